package app.listener;

import android.widget.Toast;

import app.sync.BackupImporter;

import com.belvirio.birthdayreminder.R;
import com.belvirio.birthdayreminder.activities.BackupRestoreActivity;

import prdownloader.OnDownloadListener;

import java.io.File;

/**
 * Keeps the backup screen and a title for the OnDownloadListener interface.
 */
public class BackupDownloadListener implements OnDownloadListener {

    private final BackupRestoreActivity activity;
    private final String title;

    public BackupDownloadListener(BackupRestoreActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    /**
     * Imports the downloaded file, which downloadBackupFile saved as title in the app's
     * "Birthday Reminder" folder.
     */
    @Override
    public void onDownloadComplete() {
        File file = new File(new File(activity.getExternalFilesDir(""), "Birthday Reminder"), title);
        new BackupImporter(activity).importFromPath(activity, file.getAbsolutePath());
    }

    @Override
    public void onError(String message) {
        Toast.makeText(activity, activity.getString(R.string.lfile_DownloadFailed, message), Toast.LENGTH_LONG).show();
    }
}
