package app.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import app.api.ParamMap;
import app.callback.DataFetchCallback;
import app.remote.AppInfoHandler;
import filepicker.filter.FileListOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers shared by the screens.
 */
public class AppUtils {

    /* Device name, e.g. "Google Pixel 7" */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Fetches the app info and ad settings. AppInfoHandler fills AppConfig and reports to the
     * callback.
     */
    public static void fetchAppInfo(AdManager adManager, DataFetchCallback callback) {
        try {
            ParamMap request = new ParamMap();
            request.addString("method_name", "get_app_details");
            RequestParams params = new RequestParams();
            params.put("data", adManager.buildEncodedParams(request));
            new AsyncHttpClient().post(AppConfig.serverUrl + "/birthdays/api.php", params, new AppInfoHandler(callback));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFetchFailed();
        }
    }

    /* Asks for the contacts; the answer comes back to the activity with request code 1 */
    public static void requestContactsPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 1);
    }

    /**
     * From Android 10 the app's own folders need no storage permission.
     */
    public static boolean hasStoragePermission(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity, int code) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
    }

    /**
     * Folders and the files that pass the filter, folders first, each by name. A size of 0 keeps
     * every file; otherwise greater keeps files of at least that size, else of at most.
     */
    public static List<File> listFiles(String path, FileListOptions filter, boolean greater, long size) {
        List<File> folders = new ArrayList<>();
        List<File> files = new ArrayList<>();
        File[] listed = new File(path).listFiles(filter);
        if (listed != null) {
            Arrays.sort(listed);
            for (File file : listed) {
                if (file.isDirectory()) {
                    folders.add(file);
                } else if (size == 0 || (greater ? file.length() >= size : file.length() <= size)) {
                    files.add(file);
                }
            }
        }
        folders.addAll(files);
        return folders;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
