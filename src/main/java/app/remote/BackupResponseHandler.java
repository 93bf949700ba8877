/*
 * Handles the server reply to a backup upload and reports each result entry to the caller. Each
 * array entry is read with optional status, message and transfer_key. A true status dismisses the
 * progress dialog and shows the transfer key; any other entry passes its message to onMessage. The
 * callback is cast to BackupRestoreMessageCallback whenever something is reported, so another
 * implementation throws ClassCastException. A reply without the top-level key reports nothing.
 */
package app.remote;

import com.belvirio.birthdayreminder.activities.BackupRestoreActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.listener.BackupRestoreMessageCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackupResponseHandler extends AsyncHttpResponseHandler {
    public final BackupCallback callback;

    public BackupResponseHandler(BackupCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
        try {
            JSONObject response = new JSONObject(new String(responseBody));
            if (response.has("BIRTHDAY_REMINDER_APP")) {

                JSONArray jsonArray = response.getJSONArray("BIRTHDAY_REMINDER_APP");
                for (int j = 0; j < jsonArray.length(); j++) {

                    //Check if success
                    Boolean status = false;
                    if (jsonArray.getJSONObject(j).has("status")) {
                        status = jsonArray.getJSONObject(j).getBoolean("status");
                    }

                    String message = "";
                    if (jsonArray.getJSONObject(j).has("message")) {
                        message = jsonArray.getJSONObject(j).getString("message");
                    }

                    String transfer_key = "";
                    if (jsonArray.getJSONObject(j).has("transfer_key")) {
                        transfer_key = jsonArray.getJSONObject(j).getString("transfer_key");
                    }

                    // Each entry is handled on its own, so a reply with several entries can show
                    // several dialogs or messages.
                    if (status) {
                        BackupRestoreMessageCallback messageCallback = (BackupRestoreMessageCallback) callback;
                        messageCallback.progress.dismissProgress();
                        BackupRestoreActivity.showTransferKeyDialog(messageCallback.activity, message, transfer_key);
                    } else ((BackupRestoreMessageCallback) callback).onMessage(message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ((BackupRestoreMessageCallback) callback).onMessage("Something went wrong");
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        System.out.println(throwable.getMessage());
        ((BackupRestoreMessageCallback) callback).onMessage("Something went wrong");
    }

}
