/*
 * Handles the end of a backup-or-restore call by first closing the progress indicator. On success
 * it then pulls birthdays from the cloud with BirthdaySync. The first success message is never
 * shown; the dialog shows the sync's own message after the widget is refreshed. A failure is
 * reported as a dialog at the first stage and as a toast at the sync stage.
 */
package app.listener;

import android.widget.Toast;

import com.belvirio.birthdayreminder.activities.BackupRestoreActivity;

import app.callback.MessageCallback;
import app.helper.DateUtils;
import app.helper.DialogUtils;
import app.helper.ProgressHelper;
import app.sync.BirthdaySync;

public class BackupAndRestoreCallback implements MessageCallback {

    private final BackupRestoreActivity activity;
    private final ProgressHelper progress;

    public BackupAndRestoreCallback(BackupRestoreActivity activity, ProgressHelper progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void onSuccess(final String message) {
        progress.dismissProgress();
        new BirthdaySync(activity, activity.adManager).syncFromCloud(new MessageCallback() {
            @Override
            public void onSuccess(final String message) {
                DateUtils.refreshWidget(activity);
                activity.runOnUiThread(() -> DialogUtils.showAlertDialog(activity, message));
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onFailure(final String message) {
        progress.dismissProgress();
        activity.runOnUiThread(() -> DialogUtils.showAlertDialog(activity, message));
    }
}
