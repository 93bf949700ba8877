/*
 * Reports a restore result as a long toast. On success the widget is refreshed first, before the
 * message appears. Neither branch switches threads, so both toasts are made on the caller's
 * thread.
 */
package app.listener;

import android.widget.Toast;

import com.belvirio.birthdayreminder.activities.BackupRestoreActivity;

import app.callback.MessageCallback;
import app.helper.DateUtils;

public class BackupRestoreToastCallback implements MessageCallback {

    private final BackupRestoreActivity activity;

    public BackupRestoreToastCallback(BackupRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String message) {
        DateUtils.refreshWidget(activity);
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
