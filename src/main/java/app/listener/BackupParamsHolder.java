package app.listener;

import com.belvirio.birthdayreminder.activities.BackupRestoreActivity;

import prdownloader.b_2;

/**
 * Keeps the backup screen and a title for the b_2 interface.
 */
public class BackupParamsHolder implements b_2 {

    private final BackupRestoreActivity activity;
    private final String title;

    public BackupParamsHolder(BackupRestoreActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }
}
