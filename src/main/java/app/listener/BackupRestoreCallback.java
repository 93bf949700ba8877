/*
 * On success it asks BackupRestoreActivity to generate a transfer key for this activity and
 * ignores the message. On failure it shows the message as a long toast.
 */
package app.listener;

import android.widget.Toast;

import com.belvirio.birthdayreminder.activities.BackupRestoreActivity;

import app.callback.MessageCallback;

public class BackupRestoreCallback implements MessageCallback {

    private final BackupRestoreActivity activity;

    public BackupRestoreCallback(BackupRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String message) {
        BackupRestoreActivity.generateTransferKey(activity);
    }

    @Override
    public void onFailure(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
