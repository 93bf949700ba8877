package app.helper;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where backups are written and how they are copied.
 */
public class StorageUtils {

    /**
     * From API 29 scoped storage leaves the document picker as the way to shared files.
     */
    public static boolean useDocumentPicker() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static File getExportFolder(Context context) {
        File folder = new File(context.getExternalFilesDir(null), "Birthday Reminder");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public static String getBackupFileName() {
        return "backup_" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".xml";
    }

    /**
     * The export folder goes with the app; a copy in shared storage outlives it, where shared
     * storage can be written directly.
     */
    public static boolean canCopyBackup() {
        return !useDocumentPicker();
    }

    public static File getBackupCopyFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Birthday Reminder");
    }

    public static File getDownloadsDirectory(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    public static void copyFile(File file, File folder) throws IOException {
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        if (!copyStream(new FileInputStream(file), new FileOutputStream(new File(folder, file.getName())))) {
            throw new IOException("Cannot copy " + file);
        }
    }

    /**
     * Copies until the end of the input and closes both streams; false when an IOException stops
     * it.
     */
    public static boolean copyStream(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
