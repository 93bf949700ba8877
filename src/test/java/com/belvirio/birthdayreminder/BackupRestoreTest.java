/*
 * Robolectric tests of the backup screen. They cover cloud backup and restore, local backup and
 * restore, server-generated XML, and transfer between devices by key. Local backup and restore go
 * through the app's file picker on API 28 or the system document picker at the run's default
 * level. Each test talks to an ApiServer started in setUp, with external storage mounted and
 * ANDROID_ID set to phone-a. Work done off the main thread is awaited with TestSupport.waitFor,
 * and outcomes are read from toasts, dialogs, the database and the shadow AlarmManager.
 */
package com.belvirio.birthdayreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belvirio.birthdayreminder.activities.BackupRestoreActivity;
import com.belvirio.filepickerlibrary.ui.LFilePickerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apistub.ApiServer;
import app.helper.ProgressHelper;
import app.listener.RestoreTaskCallback;
import app.db.PersonDatabase;
import app.model.Reminder;
import app.remote.XmlResponseHandler;
import filepicker.model.FilePickerConfig;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    private ApiServer server;
    /**
     * Saves the run's API level so tearDown can restore SDK_INT after tests that lower it to 28.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Robolectric reports external storage as removed unless told otherwise.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Cloud backups are kept per device id; the server's map is read below under the key
        // "phone-a".
        device("phone-a");
    }

    @After
    public void tearDown() {
        // SDK_INT is a static field changed by reflection, so it is put back for the tests that
        // follow.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        server.stop();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static void device(String uuid) {
        // Writes ANDROID_ID; switching it to phone-b lets a test act as a second device.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, uuid);
    }

    /** Runs the file-path branches (no document picker before API 29), storage permission granted. */
    private static void oldSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void store(String name, long date) {
        // The timeStamp is date + 7, so Ann stored at 100000000 gets id 100000007, the value later
        // passed to deletePerson.
        new PersonDatabase(context()).insertPerson(new Reminder(name, date, false, "Birthday", "", "", "", "", date + 7));
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (Reminder reminder : new PersonDatabase(context()).personDao.getAll()) {
            names.add(reminder.name);
        }
        // Sorting keeps the comparisons independent of the database's row order.
        names.sort(null);
        return names;
    }

    private static int alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    private static BackupRestoreActivity open() {
        // setup takes the activity through create, start and resume, so its views are ready to
        // click.
        return Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the AlertDialog shown last, or null while another dialog is the latest. */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog also gives null, so waiting for a message cannot match a dialog
        // already closed.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /**
     * A backup in the records/person layout, holding Ann and Bob. Importing it adds 1 reminder
     * when Ann is already stored and 2 when nothing is.
     */
    private static final String BACKUP = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><records>"
            + "<person><name>Ann</name><date>100000000</date><year_unknown>false</year_unknown><category>Birthday</category></person>"
            + "<person><name>Bob</name><date>200000000</date><year_unknown>true</year_unknown><category></category></person></records>";

    private static File write(File folder, String name, String text) throws Exception {
        // mkdirs comes first because Files.write fails when the parent folder is missing.
        folder.mkdirs();
        return Files.write(new File(folder, name).toPath(), text.getBytes()).toFile();
    }

    private static File backupFolder() {
        // The app-specific external folder where the file-path backup is expected and where the
        // tests put files for the picker.
        return new File(context().getExternalFilesDir(null), "Birthday Reminder");
    }

    private static void tap(RecyclerView list, int position) {
        // Idling first lets pending adapter updates reach the list. The manual measure and layout
        // give it child views to click, and the last idle lets the click's effects run.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> listed(LFilePickerActivity picker) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's current list, which the listeners replace on every folder change.
        for (File file : picker.adapter.fileList) {
            names.add(file.getName());
        }
        return names;
    }

    @Test
    public void cloudBackupUploadsOnlyWhenRemindersAreStored() throws Exception {
        // With no reminders stored, the click only toasts add_one_birthday. After one is stored,
        // the upload finishes off the main thread, hence the wait for its toast.
        BackupRestoreActivity activity = open();
        activity.findViewById(R.id.ll_cloud_backup).performClick();
        assertEquals(activity.getString(R.string.add_one_birthday), toast());

        store("Ann", 100000000L);
        activity.findViewById(R.id.ll_cloud_backup).performClick();
        TestSupport.waitFor(() -> "Birthdays synced to the cloud".equals(toast()));
    }

    @Test
    public void cloudRestoreStoresTheRemindersNotStoredYet() throws Exception {
        store("Ann", 100000000L);
        BackupRestoreActivity activity = open();
        activity.findViewById(R.id.ll_cloud_backup).performClick();
        TestSupport.waitFor(() -> "Birthdays synced to the cloud".equals(toast()));
        // Removes Ann locally (id 100000007) and adds Bob, so the restore has to bring back Ann
        // from the cloud.
        new PersonDatabase(activity).deletePerson(100000007L);
        store("Bob", 200000000L);

        activity.findViewById(R.id.ll_cloud_restore).performClick();
        TestSupport.waitFor(() -> "Restore successful".equals(toast()));
        assertEquals(List.of("Ann", "Bob"), names());
        // store() schedules nothing, so the single alarm is the one the restore set.
        assertEquals(1, alarms());

        // An entry without a date is told of in a dialog.
        Map<String, JSONArray> cloud = ReflectionHelpers.getField(server, "birthdays");
        cloud.get("phone-a").put(new JSONObject().put("name", "Cy"));
        activity.findViewById(R.id.ll_cloud_restore).performClick();
        TestSupport.waitFor(() -> dialogMessage() != null);
        // The dateless entry is not stored; the names stay Ann and Bob.
        assertEquals(List.of("Ann", "Bob"), names());
    }

    @Test
    public void localBackupWritesTheXmlToTheBackupFolder() throws Exception {
        oldSdk();
        store("Ann", 100000000L);
        BackupRestoreActivity activity = open();
        activity.findViewById(R.id.ll_sd_backup).performClick();
        TestSupport.waitFor(() -> dialogMessage() != null);
        // The finished message ends with the backup folder's absolute path, and exactly one file
        // is expected there.
        assertEquals(activity.getString(R.string.backup_finished) + backupFolder().getAbsolutePath(), dialogMessage());
        File[] files = backupFolder().listFiles();
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath())).contains("<name>Ann</name>"));
    }

    @Test
    public void withoutTheStoragePermissionLocalBackupAndRestoreAskForItAndGoOnOnceGranted() throws Exception {
        // Lowers SDK_INT as oldSdk does but grants nothing, so both clicks must ask for the
        // permission.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        store("Ann", 100000000L);
        BackupRestoreActivity activity = open();
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        activity.findViewById(R.id.ll_sd_backup).performClick();
        // Backup asks with request code 2 and restore with 3; the result handler uses the code to
        // go on with the matching action.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.findViewById(R.id.ll_sd_restore).performClick();
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Clears the recorded starts so the next started activity read below is the one opened
        // after the grant.
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // Delivers the grant by calling the handler directly. Code 2 must finish the pending
        // backup and code 3 must open the app's picker.
        activity.onRequestPermissionsResult(2, permission, granted);
        TestSupport.waitFor(() -> dialogMessage() != null);
        assertEquals(1, backupFolder().listFiles().length);
        activity.onRequestPermissionsResult(3, permission, granted);
        assertEquals(LFilePickerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void localBackupWritesTheXmlToTheCreatedDocument() throws Exception {
        store("Ann", 100000000L);
        BackupRestoreActivity activity = open();
        // At the run's default level, local backup asks the system to create a document instead of
        // writing into the backup folder.
        activity.findViewById(R.id.ll_sd_backup).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.getAction());
        File document = new File(activity.getCacheDir(), "chosen.xml");
        // The result carries a file Uri in the cache dir as the created document, and the XML must
        // be written there.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        TestSupport.waitFor(() -> dialogMessage() != null);
        assertEquals(activity.getString(R.string.backup_completed), dialogMessage());
        assertTrue(new String(Files.readAllBytes(document.toPath())).contains("<name>Ann</name>"));

        // A document that cannot be written is told as a failure.
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.ll_sd_backup).performClick();
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // No folder named gone is created, so the write has no parent directory to open.
        File unwritable = new File(activity.getCacheDir(), "gone/chosen.xml");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(unwritable)));
        TestSupport.waitFor(() -> dialogMessage() != null);
        assertEquals(activity.getString(R.string.something_went_wrong), dialogMessage());
    }

    @Test
    public void localRestoreImportsTheFileChosenInTheAppsPicker() throws Exception {
        oldSdk();
        store("Ann", 100000000L);
        write(backupFolder(), "backup.xml", BACKUP);
        BackupRestoreActivity activity = open();
        activity.findViewById(R.id.ll_sd_restore).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker is built from the same intent the activity started, so it receives the same
        // param config.
        LFilePickerActivity picker = Robolectric.buildActivity(LFilePickerActivity.class, request).setup().get();
        // backup.xml is the folder's only entry. A tap in single mode finishes the picker with its
        // path.
        tap(picker.recyclerView, 0);
        assertTrue(picker.isFinishing());
        // Passes the picker's result code and intent back to the activity.
        shadowOf(activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestSupport.waitFor(() -> dialogMessage() != null);
        // The count is 1 because Ann was already stored, so only Bob from BACKUP is new.
        assertEquals(activity.getString(R.string.helper_import_done, 1), dialogMessage());
        assertEquals(List.of("Ann", "Bob"), names());
        assertEquals(1, alarms());
    }

    /** Picks the file in the document picker that local restore opens; the message shown. */
    private static String restoreDocument(BackupRestoreActivity activity, File file) throws Exception {
        activity.findViewById(R.id.ll_sd_restore).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestSupport.waitFor(() -> dialogMessage() != null);
        String message = dialogMessage();
        // Dismissed so the next call's wait sees only its own dialog.
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    @Test
    public void localRestoreImportsTheChosenDocumentAndRefusesAFileThatIsNoBackup() throws Exception {
        BackupRestoreActivity activity = open();
        File other = write(activity.getCacheDir(), "notes.xml", "<notes><name>Ann</name></notes>");
        // notes.xml is not in BACKUP's records/person layout; it is refused and nothing is stored.
        assertEquals(activity.getString(R.string.helper_import_invalid), restoreDocument(activity, other));
        assertEquals(List.of(), names());

        File backup = write(activity.getCacheDir(), "backup.xml", BACKUP);
        // With nothing stored, both Ann and Bob are new, so the count is 2.
        assertEquals(activity.getString(R.string.helper_import_done, 2), restoreDocument(activity, backup));
        assertEquals(List.of("Ann", "Bob"), names());
    }

    @Test
    public void filePickerBrowsesFoldersAndReturnsTheChosenFile() throws Exception {
        oldSdk();
        File root = backupFolder();
        write(new File(root, "old"), "a.xml", BACKUP);
        write(root, "b.xml", BACKUP);
        write(root, "notes.txt", "");
        new File(root, "empty").mkdirs();
        BackupRestoreActivity activity = open();
        activity.findViewById(R.id.ll_sd_restore).performClick();
        LFilePickerActivity picker = Robolectric.buildActivity(LFilePickerActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        // Expected order is the two folders, then b.xml. The empty folder is listed, and notes.txt
        // is not.
        assertEquals(List.of("empty", "old", "b.xml"), listed(picker));

        // Tapping old at position 1 opens it; back then lists the parent again through
        // BackClickListener.
        tap(picker.recyclerView, 1);
        assertEquals(List.of("a.xml"), listed(picker));
        picker.findViewById(R.id.tv_back).performClick();
        assertEquals(List.of("empty", "old", "b.xml"), listed(picker));
        tap(picker.recyclerView, 0);
        // The empty folder shows empty_view, and going back hides it again.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.empty_view).getVisibility());
        picker.findViewById(R.id.tv_back).performClick();
        assertEquals(View.GONE, picker.findViewById(R.id.empty_view).getVisibility());

        // Position 2 is b.xml. In single mode the tap returns its absolute path in the paths extra
        // with RESULT_OK.
        tap(picker.recyclerView, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(List.of(new File(root, "b.xml").getAbsolutePath()),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("paths"));
    }

    @Test
    public void filePickerWithoutStorageTakesSelectAll() throws Exception {
        oldSdk();
        BackupRestoreActivity activity = open();
        activity.findViewById(R.id.ll_sd_restore).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The config travels serialized in param. It is read, switched to multi mode and put back
        // before the picker is built.
        FilePickerConfig config = (FilePickerConfig) request.getSerializableExtra("param");
        config.multiMode = true;
        // The picker is then created while storage is reported unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        LFilePickerActivity picker = Robolectric.buildActivity(LFilePickerActivity.class,
                request.putExtra("param", config)).setup().get();
        // With multi mode on, the select-all menu item must be present and its click handled even
        // though storage is unavailable.
        assertTrue(shadowOf(picker).clickMenuItem(R.id.action_selecteall_cancel));
    }

    @Test
    public void generateXmlDownloadsTheServersBackupAndImportsIt() throws Exception {
        store("Ann", 100000000L);
        BackupRestoreActivity activity = open();
        activity.findViewById(R.id.btn_generate_xml).performClick();
        TestSupport.waitFor(() -> dialogMessage() != null);
        // Zero are imported because the server's backup holds only Ann, who is already stored.
        assertEquals(activity.getString(R.string.helper_import_done, 0), dialogMessage());
        File[] files = backupFolder().listFiles();
        assertEquals(1, files.length);
        // The downloaded backup is saved in the backup folder under a name starting with Online_.
        assertTrue(files[0].getName().startsWith("Online_"));
        assertTrue(new String(Files.readAllBytes(files[0].toPath())).contains("<name>Ann</name>"));

        // An answer without a backup closes the progress too.
        ProgressHelper progress = new ProgressHelper(activity);
        progress.showProgress("Generating XML...");
        // Calls the handler straight on the main thread with status 200 and the body {}, with no
        // network involved.
        new XmlResponseHandler(new RestoreTaskCallback(activity, progress)).onSuccess(200, null, "{}".getBytes());
        assertFalse(progress.progressDialog.isShowing());
    }

    /** Uploads the stored reminders and returns the key shown, with its dialog. */
    private static String transferKey(BackupRestoreActivity activity) throws Exception {
        activity.findViewById(R.id.btnTransfer).performClick();
        // Waits for an AlertDialog that holds txt_notice_key, since another dialog may be the
        // latest one first.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_notice_key) != null);
        TextView key = ShadowDialog.getLatestDialog().findViewById(R.id.txt_notice_key);
        // The label reads "Key : " followed by the key, so the prefix is cut off.
        return key.getText().toString().substring("Key : ".length());
    }

    @Test
    public void transferShowsAKeyThatCopyPutsOnTheClipboard() throws Exception {
        store("Ann", 100000000L);
        BackupRestoreActivity activity = open();
        String key = transferKey(activity);
        // A transfer key is expected to be 8 characters long.
        assertEquals(8, key.length());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the copy action run before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(key, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.transfer_key_copied_success), toast());
    }

    @Test
    public void restoreFromAnotherDeviceBringsItsRemindersHere() throws Exception {
        store("Ann", 100000000L);
        BackupRestoreActivity activity = open();
        String key = transferKey(activity);
        ShadowDialog.getLatestDialog().dismiss();
        // Ann is deleted and the device id changes to phone-b, so only the transfer from phone-a
        // can bring her back.
        new PersonDatabase(activity).deletePerson(100000007L);
        device("phone-b");

        activity.findViewById(R.id.btnRestoreFromAnother).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.edt_notice_key);
        // Pressing the positive button with the field empty must set the empty_transfer_key error
        // on the field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.empty_transfer_key), field.getError().toString());

        activity.findViewById(R.id.btnRestoreFromAnother).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_notice_key)).setText(key);
        // With phone-a's key entered, the restore brings phone-a's reminders onto phone-b.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.waitFor(() -> dialogMessage() != null);
        assertEquals("Restore successful", dialogMessage());
        // Only Ann comes back because phone-a's upload held her alone.
        assertEquals(List.of("Ann"), names());
    }
}
