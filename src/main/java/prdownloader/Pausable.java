/*
 * Contract with one onPause hook that implementers run when paused.
 */
package prdownloader;

public interface Pausable{
    public void onPause();
}
