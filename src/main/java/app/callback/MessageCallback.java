/*
 * Reports whether an operation succeeded or failed, with a message text in either case.
 */
package app.callback;

public interface MessageCallback {
    void onSuccess(String message);

    void onFailure(String message);
}
