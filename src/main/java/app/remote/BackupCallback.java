/*
 * Marker interface with no methods; BackupResponseHandler casts it to
 * BackupRestoreMessageCallback.
 */
package app.remote;

public interface BackupCallback {
}
