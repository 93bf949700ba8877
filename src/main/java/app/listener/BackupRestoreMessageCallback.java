/*
 * Ends a backup call by closing the progress indicator and then showing the returned message in an
 * alert dialog. The dialog is posted through runOnUiThread, so this may be called from a
 * background thread.
 */
package app.listener;

import com.belvirio.birthdayreminder.activities.BackupRestoreActivity;

import app.helper.DialogUtils;
import app.helper.ProgressHelper;
import app.remote.BackupCallback;

public class BackupRestoreMessageCallback implements BackupCallback {

    public final BackupRestoreActivity activity;
    public final ProgressHelper progress;

    public BackupRestoreMessageCallback(BackupRestoreActivity activity, ProgressHelper progress) {
        this.activity = activity;
        this.progress = progress;
    }

    public void onMessage(final String message) {
        progress.dismissProgress();
        activity.runOnUiThread(() -> DialogUtils.showAlertDialog(activity, message));
    }
}
