/*
 * Holds the backup screen and its progress helper as public fields for a RestoreCallback. It
 * declares no methods of its own.
 */
package app.listener;

import com.belvirio.birthdayreminder.activities.BackupRestoreActivity;

import app.helper.ProgressHelper;
import app.remote.RestoreCallback;

public class RestoreTaskCallback implements RestoreCallback {

    public final BackupRestoreActivity activity;
    public final ProgressHelper progress;

    public RestoreTaskCallback(BackupRestoreActivity activity, ProgressHelper progress) {
        this.activity = activity;
        this.progress = progress;
    }

}
