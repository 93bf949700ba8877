/*
 * Lifecycle states a download can report, plus UNKNOWN.
 */
package prdownloader;

public enum Status {
    QUEUED,RUNNING,PAUSED,COMPLETED,CANCELLED,FAILED,UNKNOWN
}
