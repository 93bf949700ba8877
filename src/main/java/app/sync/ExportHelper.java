/*
 * Writes every stored reminder as XML, either to a backup file in the export folder or to a Uri,
 * each on its own AsyncTask. Both tasks show a progress dialog in onPreExecute, then read all
 * reminders from PersonDatabase and serialize them with buildXml in doInBackground. They dismiss
 * the dialog and report through an alert in onPostExecute. Every alert here comes from showAlert,
 * posted to the UI thread when raised from background work. exportBackup starts the file task,
 * while ExportToUriTask takes its target Uri in its constructor.
 */
package app.sync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import androidx.appcompat.app.AlertDialog;

import com.belvirio.birthdayreminder.R;

import app.db.PersonDatabase;
import app.helper.DateUtils;
import app.helper.ProgressHelper;
import app.helper.StorageUtils;
import app.model.Reminder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Exports the records as xml to a local file or to a given Uri
 */
public class ExportHelper {

    public Activity activity;

    /**
     * Shared by both tasks: when false, onPostExecute skips its result message. Only the storage
     * check below sets it, and nothing shown sets it back to true, so later tasks on the same
     * helper also stay silent.
     */
    public boolean showResult = true;

    public ExportHelper(Activity activity) {
        this.activity = activity;
    }

    public static void showAlert(Activity context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.alert));
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok_button, CancelDialogListener.INSTANCE);
        builder.show();
    }

    /**
     * Posts showAlert to the UI thread, so it can be called from doInBackground and from
     * buildXml's error handlers.
     */
    public void showMessageOnUiThread(final Activity context, final String message) {
        context.runOnUiThread(() -> showAlert(context, message));
    }

    /**
     * Starts the file export; its result arrives later through onPostExecute on the UI thread.
     */
    public void exportBackup() {
        ExportToFileTask exportToFileTask = new ExportToFileTask();
        exportToFileTask.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public class ExportToFileTask extends AsyncTask<Void, Void, File> {

        public ProgressHelper progress;

        public ExportToFileTask() {
            progress = new ProgressHelper(activity);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progress.showProgress(activity.getString(R.string.exporting_records));
        }

        @Override
        public File doInBackground(Void... params) {
            // Without mounted external storage nothing is written: the error is posted, showResult
            // is cleared so onPostExecute stays silent, and null is returned.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                try {
                    Log.e("ExportHelper", "folder > " + StorageUtils.getExportFolder(activity).getAbsolutePath());

                    // The file goes into the export folder under the name from getBackupFileName;
                    // createNewFile returns false if the file already exists, and the
                    // FileOutputStream then overwrites its content.
                    File exportFile = new File(StorageUtils.getExportFolder(activity) + File.separator + StorageUtils.getBackupFileName());
                    exportFile.createNewFile();
                    FileOutputStream out = new FileOutputStream(exportFile);

                    List<Reminder> users = new PersonDatabase(activity).personDao.getAll();

                    String xmlString = buildXml(users);
                    // getBytes uses the platform default charset, which on Android is UTF-8,
                    // matching the encoding buildXml declares in the header.
                    byte[] xml = xmlString.getBytes();
                    out.write(xml);
                    out.close();
                    return exportFile;
                } catch (FileNotFoundException e) {
                    Log.e("ExportHelper", "FileNotFoundException");
                    showMessageOnUiThread(activity, "FileNotFoundException");
                } catch (IOException e) {
                    Log.e("ExportHelper", "IOException");
                    showMessageOnUiThread(activity, "IOException");
                }
            } else {
                showResult = false;
                showMessageOnUiThread(activity, activity.getString(R.string.ext_storage_error));
            }
            return null;
        }

        @Override
        public void onPostExecute(File file) {
            super.onPostExecute(file);
            progress.dismissProgress();
            if (showResult) {
                try {
                    // The extra copy is made only for a written file and when canCopyBackup allows
                    // it; a failed copy is just logged, and the finished message is still shown.
                    if (file != null && StorageUtils.canCopyBackup()) {
                        StorageUtils.copyFile(file, StorageUtils.getBackupCopyFolder());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String message = "";
                if (file != null) {
                    // The message is the backup_finished text followed directly by the export
                    // folder's absolute path, with nothing in between.
                    message = activity.getString(R.string.backup_finished) + StorageUtils.getExportFolder(activity).getAbsolutePath();
                } else {
                    message = activity.getString(R.string.something_went_wrong);
                }
                showMessageOnUiThread(activity, message);
            }
        }
    }

    public class ExportToUriTask extends AsyncTask<Void, Void, Object> {

        public ProgressHelper progress = new ProgressHelper(activity);

        public final Uri uri;

        /**
         * The uri is the destination the XML is written to through the ContentResolver.
         */
        public ExportToUriTask(Uri uri) {
            this.uri = uri;
        }

        @Override
        public Object doInBackground(Void... params) {
            try {
                File downloadsDirectory = StorageUtils.getDownloadsDirectory(activity);

                // temp.xml in the downloads directory is opened as the source for copyStream;
                // since the XML is written to out first, whatever that file holds is appended
                // after the XML.
                File myFile = new File(downloadsDirectory, "temp.xml");
                myFile.createNewFile();

                Uri link = Uri.fromFile(myFile);

                InputStream in = activity.getContentResolver().openInputStream(link);

                OutputStream out = activity.getContentResolver().openOutputStream(uri);

                PersonDatabase db = new PersonDatabase(activity);
                List<Reminder> users = db.personDao.getAll();

                String xmlString = buildXml(users);
                byte[] xml = xmlString.getBytes();
                out.write(xml);

                // copyStream closes both streams.
                boolean copied = StorageUtils.copyStream(in, out);

                if (!copied) {
                    // A false result is turned into an exception so it takes the same path as
                    // other failures: logged, temp.xml left in place, and null returned.
                    throw new Exception("Copy failed");
                }

                Log.e("BackUp", "Copy Succeeded");

                myFile.delete();
                return uri;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object value) {
            // doInBackground returns the Uri once written, and null on failure.
            super.onPostExecute(value);
            progress.dismissProgress();
            if (showResult) {
                showMessageOnUiThread(activity, activity.getString(value != null ? R.string.backup_completed : R.string.something_went_wrong));
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progress.showProgress(activity.getString(R.string.exporting_records));
        }

    }

    /**
     * Creates an xml using given user data
     *
     * @return xml
     */
    public String buildXml(List<Reminder> users) {

        // Writes a records element with one person per reminder, each holding name, date,
        // year_unknown, phone_number, email, birthday_image, category and custom_note in that
        // order. year_unknown is written as "true" or "false", and a category for which
        // isEmptyText is true stays empty, unlike the "Birthday" default used when syncing.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // Declares UTF-8 and standalone="yes" in the XML header.
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "records");
            // An empty list yields just an empty records element.
            for (Reminder user : users) {
                serializer.startTag(null, "person");
                {
                    serializer.startTag(null, "name");
                    serializer.text(user.name);
                    serializer.endTag(null, "name");
                }
                {
                    serializer.startTag(null, "date");
                    serializer.text(String.valueOf(user.date));
                    serializer.endTag(null, "date");
                }
                {
                    serializer.startTag(null, "year_unknown");
                    serializer.text(String.valueOf(user.yearUnknown));
                    serializer.endTag(null, "year_unknown");
                }
                {
                    serializer.startTag(null, "phone_number");
                    String phoneNumber = user.phone;
                    String formattedPhoneNumber = "";
                    // Fields for which isEmptyText is true are written as empty elements rather than
                    // omitted.
                    if (!DateUtils.isEmptyText(phoneNumber)) {
                        formattedPhoneNumber = phoneNumber;
                    }
                    serializer.text(formattedPhoneNumber);
                    serializer.endTag(null, "phone_number");
                }
                {
                    serializer.startTag(null, "email");
                    String email = user.email;
                    String formattedEmail = "";
                    if (!DateUtils.isEmptyText(email)) {
                        formattedEmail = email;
                    }
                    serializer.text(formattedEmail);
                    serializer.endTag(null, "email");
                }
                {
                    serializer.startTag(null, "birthday_image");
                    String image = user.image;
                    String formattedImage = "";
                    if (!DateUtils.isEmptyText(image)) {
                        formattedImage = image;
                    }
                    serializer.text(formattedImage);
                    serializer.endTag(null, "birthday_image");
                }
                {
                    serializer.startTag(null, "category");
                    String category = user.category;
                    String formattedCategory = "";
                    if (!DateUtils.isEmptyText(category)) {
                        formattedCategory = category;
                    }
                    serializer.text(formattedCategory);
                    serializer.endTag(null, "category");
                }
                {
                    serializer.startTag(null, "custom_note");
                    String note = user.note;
                    String formattedNote = "";
                    if (!DateUtils.isEmptyText(note)) {
                        formattedNote = note;
                    }
                    serializer.text(formattedNote);
                    serializer.endTag(null, "custom_note");
                }
                serializer.endTag(null, "person");
            }

            serializer.endTag(null, "records");

            serializer.endDocument();
            // flush pushes any buffered output into the StringWriter before it is read below.
            serializer.flush();
        } catch (IllegalArgumentException e) {
            // These handlers run on the caller's thread, a background thread for both tasks, so
            // the alert is posted to the UI thread; the text written before the failure is still
            // returned and written out by the caller.
            activity.runOnUiThread(() -> showAlert(activity, "IllegalArgumentException"));
        } catch (IllegalStateException e) {
            activity.runOnUiThread(() -> showAlert(activity, "IllegalStateException"));
        } catch (IOException e) {
            activity.runOnUiThread(() -> showAlert(activity, "IOException"));
        }
        return writer.toString();
    }

}
