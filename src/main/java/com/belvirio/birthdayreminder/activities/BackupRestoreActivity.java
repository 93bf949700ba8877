/*
 * Runs the backup and restore screen: each tile or button either syncs local birthdays to a
 * server, asks the server for an XML backup or a transfer key, or writes or reads an XML file on
 * device storage. Local backup and restore use the system document picker or, when StorageUtils
 * says otherwise, a storage permission check and a bundled file picker. The chosen target comes
 * back through onActivityResult and is handed to ExportHelper or BackupImporter. When permission
 * is missing, the request code records which action to resume, and onRequestPermissionsResult
 * replays that action once permission is present. Server calls post one encoded data field built
 * from a ParamMap whose method_name picks the operation. Static helpers take the activity as
 * context, read its adManager and logTag, and show the transfer key dialog or queue a download of
 * a server-side XML file.
 */
package com.belvirio.birthdayreminder.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.belvirio.birthdayreminder.R;
import com.belvirio.filepickerlibrary.ui.LFilePickerActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import app.helper.AppUtils;
import app.api.ParamMap;
import filepicker.model.FilePickerConfig;
import prdownloader.Status;
import prdownloader.core.Core;
import prdownloader.internal.DownloadRequestQueue;
import prdownloader.internal.DownloadRunnable;
import prdownloader.request.DownloadRequest;
import prdownloader.request.DownloadRequestBuilder;
import app.callback.MessageCallback;
import app.db.PersonDatabase;
import app.listener.BackupRestoreCallback;
import app.listener.BackupRestoreMessageCallback;
import app.listener.RestoreTaskCallback;
import app.listener.BackupDownloadListener;
import app.listener.BackupAndRestoreCallback;
import app.listener.BackupRestoreToastCallback;
import app.listener.BackupRestoreUiCallback;
import app.remote.BackupResponseHandler;
import app.remote.XmlResponseHandler;
import app.remote.StatusResponseHandler;
import app.sync.ExportHelper;
import app.sync.BackupImporter;
import app.sync.BirthdaySync;
import app.sync.BirthdaySyncer;
import app.helper.AppConfig;
import app.helper.StorageUtils;
import app.helper.AdManager;
import app.helper.ProgressHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Request codes come in two separate sets. Activity results use 1 to create a backup document, 2
 * to open a document for restore and 5 for the file picker. Permission requests use 2 for SD
 * backup, 3 for SD restore and 4 for XML generation, so 2 means different things in
 * onActivityResult and onRequestPermissionsResult.
 */
public class BackupRestoreActivity extends AppCompatActivity {

    /**
     * Read by downloadBackupFile through context.logTag to tag its progress log lines.
     */
    public String logTag = BackupRestoreActivity.class.getSimpleName();

    /**
     * Created in onCreate and null until then; the click handlers and the static server helpers
     * read it for the Android id and to encode request data, so none of them may run earlier.
     */
    public AdManager adManager;

    /**
     * Sets up the toolbar with an up arrow, creates adManager, then binds each tile and button;
     * each tile handler receives its own layout so it can play the fade-in animation on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_backup_restore);

        Toolbar toolbar = findViewById(R.id.toolbar_backup_restore);

        setTitle(getResources().getString(R.string.action_backup_and_restore));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set just above, so it is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The click handlers below use adManager, so it has to exist before they are attached.
        adManager = new AdManager(BackupRestoreActivity.this);
        adManager.applyStatusBarStyle(getWindow());
        adManager.applyRtlLayout(getWindow());
        adManager.logScreenView(BackupRestoreActivity.class);

        final LinearLayout cloudRestoreLayout = findViewById(R.id.ll_cloud_restore);
        final LinearLayout cloudBackupLayout = findViewById(R.id.ll_cloud_backup);
        final LinearLayout sdRestoreLayout = findViewById(R.id.ll_sd_restore);
        final LinearLayout sdBackupLayout = findViewById(R.id.ll_sd_backup);

        Button btnRestoreFromAnother = findViewById(R.id.btnRestoreFromAnother);
        Button btnTransfer = findViewById(R.id.btnTransfer);

        final Button btnGenerateXml = findViewById(R.id.btn_generate_xml);


        cloudRestoreLayout.setOnClickListener(view -> onCloudRestoreClicked(cloudRestoreLayout, view));

        cloudBackupLayout.setOnClickListener(view -> onCloudBackupClicked(cloudBackupLayout, view));

        sdRestoreLayout.setOnClickListener(view -> onSdRestoreClicked(sdRestoreLayout, view));

        sdBackupLayout.setOnClickListener(view -> onSdBackupClicked(sdBackupLayout, view));

        btnRestoreFromAnother.setOnClickListener(view -> showRequestTransferKeyDialog());

        btnTransfer.setOnClickListener(this::onTransferClicked);

        // Without storage permission the request uses code 4, and onRequestPermissionsResult calls
        // startBackupGeneration once permission is granted.
        btnGenerateXml.setOnClickListener(view -> {
            if (AppUtils.hasStoragePermission(BackupRestoreActivity.this))
                startBackupGeneration();
            else
                AppUtils.requestStoragePermission(BackupRestoreActivity.this, 4);
        });

    }

    /**
     * With an empty database it only shows a toast. Otherwise it first syncs local birthdays, and
     * only the sync's onSuccess leads to generateXmlBackup; a failed sync shows its message and
     * sends no XML request.
     */
    public final void startBackupGeneration() {
        PersonDatabase personDatabase = new PersonDatabase(BackupRestoreActivity.this);
        if (personDatabase.personDao.getAll().size() > 0) {
            new BirthdaySyncer(BackupRestoreActivity.this, adManager).syncBirthdays(new MessageCallback() {
                @Override
                public void onSuccess(String message) {
                    generateXmlBackup(BackupRestoreActivity.this);
                }

                @Override
                public void onFailure(String message) {
                    Toast.makeText(BackupRestoreActivity.this, message, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(BackupRestoreActivity.this, getString(R.string.add_one_birthday), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The positive button gets a null listener on the builder, so the real handler attached after
     * show decides whether the dialog closes.
     */
    public final void showRequestTransferKeyDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(BackupRestoreActivity.this);
        View view = getLayoutInflater().inflate(R.layout.request_transfer_key_dialog, null);
        builder.setView(view);

        TextView txtNoticeTitle = view.findViewById(R.id.txt_notice_title);
        TextView txtNoticeMessage = view.findViewById(R.id.txt_notice_message);
        EditText edtNoticeKey = view.findViewById(R.id.edt_notice_key);

        // AllCaps turns typed letters into upper case, so a key entered as abc12 is sent as ABC12.
        edtNoticeKey.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        txtNoticeTitle.setText(getString(R.string.transfer_birthdays));
        txtNoticeMessage.setText(getString(R.string.enter_transfer_key));

        builder.setPositiveButton(R.string.ok_button, null);

        builder.setNegativeButton(R.string.cancel_button, (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.show();
        // Set after show so that an empty key keeps the dialog open with its error.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> sendTransferRequest(edtNoticeKey, dialog, DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * An empty key sets an error on the field and returns with the dialog still open. Otherwise
     * the dialog is cancelled, a progress indicator is shown and the request is posted
     * asynchronously. StatusResponseHandler passes the server's answer to the callback, which also
     * holds the progress helper.
     */
    public void sendTransferRequest(EditText editText, DialogInterface dialog, int which) {
        String key = editText.getText().toString();
        if (TextUtils.isEmpty(key)) {
            editText.setError(getString(R.string.empty_transfer_key));
        } else {
            dialog.cancel();
            ProgressHelper progressHelper = new ProgressHelper(BackupRestoreActivity.this);
            progressHelper.showProgress("Sending transfer request...");
            BackupAndRestoreCallback callback = new BackupAndRestoreCallback(BackupRestoreActivity.this, progressHelper);

            try {
                // method_name picks the server operation; the same endpoint also serves
                // generate_xml and generate_key in the static helpers below.
                ParamMap data = new ParamMap();
                data.addString("method_name", "transfer_birthdays");
                data.addString("uuid", adManager.getAndroidId());
                data.addString("transfer_key", key);
                data.addString("device_name", AppUtils.getDeviceName());
                data.addString("android_version", Build.VERSION.RELEASE);
                RequestParams params = new RequestParams();
                // The whole map is sent as one encoded field named data, not as separate form
                // fields.
                params.put("data", adManager.buildEncodedParams(data));

                AsyncHttpClient client = new AsyncHttpClient();
                client.post(AppConfig.serverUrl + "/birthdays/api.php", params, new StatusResponseHandler(callback));
            } catch (Exception e) {
                // Only failures while building or encoding the request land here; the reply to the
                // asynchronous post arrives through the response handler instead.
                e.printStackTrace();
                callback.onFailure(e.getMessage());
            }
        }
    }

    /**
     * Unlike the backup paths, restore from the cloud starts without checking whether the local
     * database has entries.
     */
    public void onCloudRestoreClicked(LinearLayout cloudRestoreLayout, View view) {
        cloudRestoreLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
        new BirthdaySync(BackupRestoreActivity.this, adManager).syncFromCloud(new BackupRestoreToastCallback(BackupRestoreActivity.this));
    }

    public void onCloudBackupClicked(LinearLayout cloudBackupLayout, View view) {
        cloudBackupLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
        PersonDatabase db = new PersonDatabase(BackupRestoreActivity.this);
        if (db.personDao.getAll().size() > 0) {
            new BirthdaySyncer(BackupRestoreActivity.this, adManager).syncBirthdays(new BackupRestoreUiCallback(BackupRestoreActivity.this));
        } else {
            Toast.makeText(BackupRestoreActivity.this, getString(R.string.add_one_birthday), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On the document picker path the result returns under code 2. Otherwise a storage permission
     * check guards the bundled picker, which returns under code 5.
     */
    public void onSdRestoreClicked(LinearLayout sdRestoreLayout, View view) {
        sdRestoreLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
        if (StorageUtils.useDocumentPicker()) {
            // ACTION_OPEN_DOCUMENT exists only from KitKat, so below it this branch does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // The wildcard type together with EXTRA_MIME_TYPES lets the system picker offer
                // only files of the two listed XML types.
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/xml", "text/xml"});
                startActivityForResult(intent, 2);
            }
        } else {
            if (AppUtils.hasStoragePermission(BackupRestoreActivity.this)) {
                try {
                    int fileTheme = R.style.FileTheme;
                    int style = R.style.LFileToolbarTextStyle;
                    // The picker opens in the app's export folder and lists files ending in .xml.
                    String backupDir = StorageUtils.getExportFolder(BackupRestoreActivity.this).getAbsolutePath();
                    String[] suffixes = {".xml"};
                    Intent intentXml = new Intent(BackupRestoreActivity.this, LFilePickerActivity.class);
                    FilePickerConfig paramsXml = new FilePickerConfig();
                    paramsXml.title = null;
                    paramsXml.theme = fileTheme;
                    paramsXml.titleColor = null;
                    paramsXml.titleStyle = style;
                    paramsXml.backgroundColor = null;
                    paramsXml.multiMode = false;
                    paramsXml.addText = null;
                    paramsXml.itemStyle = 0;
                    paramsXml.fileTypes = suffixes;
                    paramsXml.notFoundFiles = null;
                    paramsXml.maxNum = 0;
                    paramsXml.fileMode = true;
                    paramsXml.path = backupDir;
                    paramsXml.fileSize = 0;
                    paramsXml.greater = true;
                    Bundle bundleXml = new Bundle();
                    // The config travels as a Serializable extra. The same setup is repeated in
                    // onRequestPermissionsResult for code 3, so a change here belongs there too.
                    bundleXml.putSerializable("param", paramsXml);
                    intentXml.putExtras(bundleXml);
                    startActivityForResult(intentXml, 5);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackupRestoreActivity.this, R.string.recover_records_error, Toast.LENGTH_LONG).show();
                }
            } else {
                // Code 3 makes onRequestPermissionsResult open this same picker once permission is
                // granted.
                ActivityCompat.requestPermissions(BackupRestoreActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            }
        }
    }

    /**
     * The document picker path only asks for a target file here; the emptiness check and the write
     * happen in onActivityResult under code 1. The storage path exports at once when there is at
     * least one birthday.
     */
    public void onSdBackupClicked(LinearLayout sdBackupLayout, View view) {
        sdBackupLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
        if (StorageUtils.useDocumentPicker()) {
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/xml");
            // The suggested name comes from StorageUtils, and the user may change it in the system
            // dialog.
            intent.putExtra(Intent.EXTRA_TITLE, StorageUtils.getBackupFileName());
            startActivityForResult(intent, 1);
        } else {
            if (AppUtils.hasStoragePermission(BackupRestoreActivity.this)) {
                PersonDatabase db = new PersonDatabase(BackupRestoreActivity.this);
                if (db.personDao.getAll().size() > 0) {
                    new ExportHelper(BackupRestoreActivity.this).exportBackup();
                } else {
                    Toast.makeText(BackupRestoreActivity.this, getString(R.string.add_one_birthday), Toast.LENGTH_LONG).show();
                }
            } else {
                // Code 2 makes onRequestPermissionsResult call exportBackup directly once
                // permission is granted.
                ActivityCompat.requestPermissions(BackupRestoreActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
    }

    /**
     * Uses the same empty-database guard as the cloud backup, but the sync result goes to
     * BackupRestoreCallback.
     */
    public void onTransferClicked(View view) {
        PersonDatabase db = new PersonDatabase(BackupRestoreActivity.this);
        if (db.personDao.getAll().size() > 0) {
            new BirthdaySyncer(BackupRestoreActivity.this, adManager).syncBirthdays(new BackupRestoreCallback(BackupRestoreActivity.this));
        } else {
            Toast.makeText(BackupRestoreActivity.this, getString(R.string.add_one_birthday), Toast.LENGTH_LONG).show();
        }
    }

    /*
    Handles the results of the file pickers and document requests started from this screen
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bundled picker returns the chosen paths in the paths extra, and only the first entry
        // is imported.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            List<String> list = data.getStringArrayListExtra("paths");
            new BackupImporter(BackupRestoreActivity.this).importFromPath(BackupRestoreActivity.this, list.get(0));
        }
        // Code 1 carries the URI of the document the user created. It proceeds whenever data is
        // non-null, and the export runs only if the database has entries.
        if (requestCode == 1) {
            if (data != null) {
                Uri uri = data.getData();

                PersonDatabase db = new PersonDatabase(BackupRestoreActivity.this);
                if (db.personDao.getAll().size() > 0) {
                    // ExportToUriTask is an inner class of ExportHelper, so it is created through
                    // an ExportHelper instance with the outer.new syntax; execute starts the write
                    // to the chosen URI.
                    ExportHelper exportHelper = new ExportHelper(BackupRestoreActivity.this);
                    //noinspection deprecation
                    exportHelper.new ExportToUriTask(uri).execute();
                } else {
                    Toast.makeText(BackupRestoreActivity.this, getString(R.string.add_one_birthday), Toast.LENGTH_LONG).show();
                }
            }
        }
        // Code 2 is the opened XML document. The stream is opened here, so a missing file shows a
        // toast on this thread. The import itself runs on a separate non-daemon thread so the UI
        // thread is not held while the file is read.
        if (requestCode == 2) {
            if (data != null) {
                try {
                    Uri uri = data.getData();
                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    BackupImporter importer = new BackupImporter(BackupRestoreActivity.this);
                    Thread t = new Thread(() -> importer.importFromStream(inputStream));
                    t.setDaemon(false);
                    t.start();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(BackupRestoreActivity.this, R.string.helper_import_invalid, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the current permission state rather than grantResults, so a denial does nothing
        // for any code. When permission is present, the code picks the action to resume: 2
        // exports, 4 generates the XML and 3 opens the file picker.
        if (AppUtils.hasStoragePermission(BackupRestoreActivity.this)) {
            if (requestCode == 2) {
                new ExportHelper(BackupRestoreActivity.this).exportBackup();
            } else if (requestCode == 4) {
                startBackupGeneration();
            } else if (requestCode == 3) {
                try {
                    int fileTheme = R.style.FileTheme;
                    int style = R.style.LFileToolbarTextStyle;
                    String backupDir = StorageUtils.getExportFolder(BackupRestoreActivity.this).getAbsolutePath();
                    String[] suffixes = {".xml"};
                    Intent intentXml = new Intent(BackupRestoreActivity.this, LFilePickerActivity.class);
                    FilePickerConfig paramsXml = new FilePickerConfig();
                    paramsXml.title = null;
                    paramsXml.theme = fileTheme;
                    paramsXml.titleColor = null;
                    paramsXml.titleStyle = style;
                    paramsXml.backgroundColor = null;
                    paramsXml.multiMode = false;
                    paramsXml.addText = null;
                    paramsXml.itemStyle = 0;
                    paramsXml.fileTypes = suffixes;
                    paramsXml.notFoundFiles = null;
                    paramsXml.maxNum = 0;
                    paramsXml.fileMode = true;
                    paramsXml.path = backupDir;
                    paramsXml.fileSize = 0;
                    paramsXml.greater = true;
                    Bundle bundleXml = new Bundle();
                    bundleXml.putSerializable("param", paramsXml);
                    intentXml.putExtras(bundleXml);
                    startActivityForResult(intentXml, 5);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackupRestoreActivity.this, R.string.recover_records_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow is routed through onBackPressed so it gets the same exit
            // animation.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the custom animation replaces the default one for the finishing
        // activity.
        overridePendingTransition(R.anim.activity_primary_in, R.anim.activity_secondary_out);
    }

    /**
     * Static, but reads context.adManager, so it may only run after onCreate has set it. When the
     * check fails, the permission is requested with code 4 and startBackupGeneration runs again
     * from onRequestPermissionsResult.
     */
    public static void generateXmlBackup(final BackupRestoreActivity context) {
        if (AppUtils.hasStoragePermission(context)) {
            final ProgressHelper progressHelper = new ProgressHelper(context);
            progressHelper.showProgress("Generating XML...");
            // The callback holds progressHelper, and the catch below closes it through
            // callback.progress, so both refer to the same helper.
            RestoreTaskCallback callback = new RestoreTaskCallback(context, progressHelper);
            try {
                ParamMap data = new ParamMap();
                data.addString("method_name", "generate_xml");
                data.addString("uuid", context.adManager.getAndroidId());
                data.addString("device_name", AppUtils.getDeviceName());
                data.addString("android_version", Build.VERSION.RELEASE);
                RequestParams params = new RequestParams();
                params.put("data", context.adManager.buildEncodedParams(data));

                AsyncHttpClient client = new AsyncHttpClient();
                // XmlResponseHandler passes the server reply to RestoreTaskCallback; this method
                // returns before the reply arrives.
                client.post(AppConfig.serverUrl + "/birthdays/api.php", params, new XmlResponseHandler(callback));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                callback.progress.dismissProgress();
            }

        } else {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
        }
    }

    /**
     * Needs adManager set, like generateXmlBackup. A failure while building or encoding the
     * request reports a fixed message through the callback.
     */
    public static void generateTransferKey(final BackupRestoreActivity context) {
        // Unlike generateXmlBackup, it posts without a storage permission check.
        final ProgressHelper progressHelper = new ProgressHelper(context);
        progressHelper.showProgress("Generating transfer key...");
        BackupRestoreMessageCallback callback = new BackupRestoreMessageCallback(context, progressHelper);
        try {
            ParamMap data = new ParamMap();
            data.addString("method_name", "generate_key");
            data.addString("uuid", context.adManager.getAndroidId());
            data.addString("device_name", AppUtils.getDeviceName());
            data.addString("android_version", Build.VERSION.RELEASE);
            RequestParams params = new RequestParams();
            params.put("data", context.adManager.buildEncodedParams(data));

            AsyncHttpClient client = new AsyncHttpClient();
            // BackupResponseHandler hands the reply to BackupRestoreMessageCallback, which holds
            // the progress helper shown above.
            client.post(AppConfig.serverUrl + "/birthdays/api.php", params, new BackupResponseHandler(callback));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onMessage("Something went wrong");
        }
    }

    public static void showTransferKeyDialog(final BackupRestoreActivity context, String responseMessage, final String key) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = context.getLayoutInflater().inflate(R.layout.transfer_key_dialog, null);
        builder.setView(view);

        TextView txtNoticeTitle = view.findViewById(R.id.txt_notice_title);
        TextView txtNoticeMessage = view.findViewById(R.id.txt_notice_message);
        TextView txtNoticeKey = view.findViewById(R.id.txt_notice_key);

        txtNoticeTitle.setText(context.getString(R.string.title_your_key));
        txtNoticeMessage.setText(responseMessage);
        txtNoticeKey.setText("Key : " + key);

        builder.setPositiveButton(R.string.dialog_copy_key, (dialog, which) -> {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip holds only the bare key, without the Key : prefix shown in the dialog, and
            // is labelled with the copy button's string.
            ClipData clip = ClipData.newPlainText(context.getString(R.string.dialog_copy_key), key);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, context.getString(R.string.transfer_key_copied_success), Toast.LENGTH_SHORT).show();
        });

        builder.setNegativeButton(R.string.cancel_button, (dialog, which) -> dialog.cancel());

        builder.show();
    }

    /**
     *
     * @param context Activity object
     * @param url path of the file on the server
     */
    public static void downloadBackupFile(final BackupRestoreActivity context, String url){

        // The name is Online_ followed by the current local time as yyyyMMdd_HHmmss and .xml. Two
        // calls within the same second therefore produce the same name and, below, the same
        // download id.
        String fileName = "Online_";
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        fileName += format.format(new Date());
        fileName+= ".xml";

        String baseUrl = AppConfig.serverUrl + "/birthdays/";
        // url is a path relative to the server's birthdays folder; a value like files/b.xml
        // becomes serverUrl/birthdays/files/b.xml.
        url = baseUrl + url;

        // Files go to a Birthday Reminder folder inside the app-specific external files directory,
        // and mkdir creates only this last level.
        File file = new File(context.getExternalFilesDir(""), "Birthday Reminder");
        if (!file.exists()) {
            file.mkdir();
        }
        String dirPath = file.getAbsolutePath();

        // The request is queued by hand below, so each field that the queue and the runnable use
        // is set explicitly before submit.
        DownloadRequestBuilder requestBuilder = new DownloadRequestBuilder(url, dirPath, fileName);
        DownloadRequest downloadRequest = new DownloadRequest(requestBuilder);

        // The listener receives the same generated fileName as the request.
        BackupDownloadListener downloadCallback = new BackupDownloadListener(context, fileName);
        // Computes currentBytes * 100 / totalBytes in long because of 100L, so a large count cannot
        // overflow an int before the division; for example, 512 and 2048 log 25.
        downloadRequest.onProgressListener = progress -> Log.i(context.logTag, " progress:" + (progress.currentBytes * 100L / progress.totalBytes));
        downloadRequest.onDownloadListener = downloadCallback;

        // Download id: hash of the MD5 hex digest of url, directory and file name
        String idSource = downloadRequest.url + File.separator + downloadRequest.dirPath + File.separator + downloadRequest.fileName;
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(idSource.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
            // rethrown unchecked rather than declared.
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        // Each byte becomes two hex digits, so the 16-byte MD5 digest gives a 32-character string.
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte value : digest) {
            // Masking with 0xff turns a negative byte into the range 0 to 255, so -1 becomes 255
            // and prints as ff instead of a sign-extended int.
            int unsigned = value & 0xff;
            // Integer.toHexString drops leading zeros, so a value such as 10 gives a, which is
            // padded here to 0a to keep two digits per byte.
            if (unsigned < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(unsigned));
        }
        // String.hashCode folds the hex digest into an int. The id is the map key below, so it
        // must be set first.
        downloadRequest.downloadId = hex.toString().hashCode();

        // Register the request in the download queue and run it on the download executor
        DownloadRequestQueue queue = DownloadRequestQueue.getInstance();
        queue.currentRequestMap.put(downloadRequest.downloadId, downloadRequest);
        // Status and sequence number are set before submit because the runnable may start as soon
        // as the executor receives it.
        downloadRequest.status = Status.QUEUED;
        // incrementAndGet gives each queued request a larger number than the one before it.
        downloadRequest.sequenceNumber = queue.sequenceGenerator.incrementAndGet();
        // submit returns at once, and progress and completion arrive through the two listeners set
        // above.
        Core.getInstance().executorSupplier.downloadExecutor.submit(new DownloadRunnable(downloadRequest));

    }
}
