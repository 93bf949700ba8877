/*
 * Shows the result message as a long toast. Only the success branch posts to the UI thread with
 * runOnUiThread. The failure branch makes its toast directly on whatever thread calls it.
 */
package app.listener;

import android.widget.Toast;

import com.belvirio.birthdayreminder.activities.BackupRestoreActivity;

import app.callback.MessageCallback;

public class BackupRestoreUiCallback implements MessageCallback {

    private final BackupRestoreActivity activity;

    public BackupRestoreUiCallback(BackupRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onFailure(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
