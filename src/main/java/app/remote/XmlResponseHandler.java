/*
 * Handles the reply to a restore request. For each entry of the top-level array it reads xml_path
 * and asks BackupRestoreActivity to download that backup file for the RestoreTaskCallback's
 * activity. The callback is cast to RestoreTaskCallback on every path, and its progress dialog is
 * dismissed on success, on a parse error and on HTTP failure. A parse error also shows its message
 * through BirthdaySync.showError; an HTTP failure only dismisses the dialog and prints the
 * message.
 */
package app.remote;

import android.util.Log;

import com.belvirio.birthdayreminder.activities.BackupRestoreActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.listener.RestoreTaskCallback;
import app.sync.BirthdaySync;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class XmlResponseHandler extends AsyncHttpResponseHandler {
    public final RestoreCallback callback;

    public XmlResponseHandler(RestoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
        try {
            JSONObject response = new JSONObject(new String(responseBody));
            // The progress dialog is dismissed before any restore starts, also when no entry came.
            // The error paths dismiss it too, so it never stays open.
            ((RestoreTaskCallback) callback).progress.dismissProgress();
            if (response.has("BIRTHDAY_REMINDER_APP")) {

                JSONArray jsonArray = response.getJSONArray("BIRTHDAY_REMINDER_APP");
                for (int j = 0; j < jsonArray.length(); j++) {

                    // Missing keys fall back to empty strings, so an entry without xml_path still
                    // calls downloadBackupFile with an empty path.
                    String xml_text = "";
                    if (jsonArray.getJSONObject(j).has("xml_text")) {
                        xml_text = jsonArray.getJSONObject(j).getString("xml_text");
                    }

                    String xml_path = "";
                    if (jsonArray.getJSONObject(j).has("xml_path")) {
                        xml_path = jsonArray.getJSONObject(j).getString("xml_path");
                    }

                    Log.e("Response", "xml_text > " + xml_text);
                    Log.e("Response", "xml_path > " + xml_path);

                    RestoreTaskCallback restoreTaskCallback = (RestoreTaskCallback) callback;
                    // One download starts per entry, so several entries start several downloads.
                    BackupRestoreActivity.downloadBackupFile(restoreTaskCallback.activity, xml_path);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            RestoreTaskCallback restoreTaskCallback = (RestoreTaskCallback) callback;
            restoreTaskCallback.progress.dismissProgress();
            BirthdaySync.showError(restoreTaskCallback.activity, e.getMessage());
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        System.out.println(throwable.getMessage());
        RestoreTaskCallback restoreTaskCallback = (RestoreTaskCallback) callback;
        restoreTaskCallback.progress.dismissProgress();
    }
}
