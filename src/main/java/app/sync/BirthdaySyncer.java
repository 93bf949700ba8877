/*
 * Uploads every locally stored reminder to a remote API in one POST and reports the server's
 * answer through a MessageCallback. syncBirthdays shows a progress dialog and turns the database
 * rows into a JSON array with buildBirthdaysJson. It wraps that array with a method name and the
 * device id, encodes the lot through AdManager and posts it asynchronously. The response handler
 * dismisses the dialog, then either calls the callback or, on transport or parse errors, shows an
 * alert through showError on the UI thread.
 */
package app.sync;

import android.app.Activity;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.belvirio.birthdayreminder.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.callback.MessageCallback;
import app.db.PersonDatabase;
import app.helper.AdManager;
import app.helper.AppConfig;
import app.helper.DateUtils;
import app.helper.ProgressHelper;
import app.model.Reminder;
import app.api.ParamMap;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Syncs the birthdays of the local db to the cloud
 */
public class BirthdaySyncer {
    public Activity activity;

    public AdManager adManager;

    /**
     * Builds one JSON object per stored Reminder, in getAll order, with every value as a string:
     * yearUnknown true becomes "1", and the date and time stamp go as their String.valueOf text.
     * An empty database gives an empty array.
     */
    public final JSONArray buildBirthdaysJson() {
        JSONArray jsonArray = new JSONArray();

        List<Reminder> userBirthdays;

        PersonDatabase personDatabase = new PersonDatabase(activity);

        userBirthdays = personDatabase.personDao.getAll();

        for (Reminder aPerson : userBirthdays) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("name", aPerson.name);
                obj.put("birth_date", String.valueOf(aPerson.date));
                // A null image or note goes as "", like the isEmptyText-guarded fields below.
                obj.put("birthday_image", DateUtils.isEmptyText(aPerson.image) ? "" : aPerson.image);
                obj.put("custom_note", DateUtils.isEmptyText(aPerson.note) ? "" : aPerson.note);
                obj.put("year_unknown", aPerson.yearUnknown ? "1" : "0");
                obj.put("time_stamp", String.valueOf(aPerson.timeStamp));
                // Category falls back to "Birthday", phone and email to "", whenever isEmptyText
                // returns true for them.
                obj.put("category", DateUtils.isEmptyText(aPerson.category) ? "Birthday" : String.valueOf(aPerson.category));
                obj.put("phone_number", DateUtils.isEmptyText(aPerson.phone) ? "" : aPerson.phone);
                obj.put("email", DateUtils.isEmptyText(aPerson.email) ? "" : aPerson.email);
            } catch (JSONException e) {
                // A failed put is only logged; the object, with whatever fields were set before
                // the failure, is still appended below.
                e.printStackTrace();
            }
            jsonArray.put(obj);
        }
        return jsonArray;
    }

    public BirthdaySyncer(Activity activity, AdManager adManager) {
        this.activity = activity;
        this.adManager = adManager;
    }

    /**
     * Returns once the request is queued, and the callback fires later from the handler. The outer
     * catch covers only setup, such as building or encoding the data, not errors raised inside the
     * handler.
     */
    public void syncBirthdays(final MessageCallback callback) {
        try {
            final ProgressHelper progress = new ProgressHelper(activity);
            progress.showProgress(activity.getString(R.string.sync_to_cloud));
            JSONArray birthdaysJson = buildBirthdaysJson();

            ParamMap params = new ParamMap();
            params.addString("method_name", "sync_birthdays");
            params.addString("uuid", adManager.getAndroidId());
            params.addString("data", String.valueOf(birthdaysJson));

            final RequestParams requestParams = new RequestParams();
            // The whole map, with the reminder array nested in it as JSON text, is encoded into
            // one string and posted as the only form field, data.
            String encodedParamString = adManager.buildEncodedParams(params);
            requestParams.put("data", encodedParamString);
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(AppConfig.serverUrl + "/birthdays/api.php", requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On a transport or HTTP error the callback is never called; the dialog closes
                    // and the error text is shown in an alert instead.
                    System.out.println(error.getMessage());
                    progress.dismissProgress();
                    activity.runOnUiThread(() -> showError(activity, error.getMessage()));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                    try {
                        Log.d("Response", new String(binaryData));
                        progress.dismissProgress();
                        // Only the BIRTHDAY_REMINDER_APP array of the response object is read; if
                        // that key is missing, no callback fires at all.
                        JSONObject obj = new JSONObject(new String(binaryData));
                        if(obj.has("BIRTHDAY_REMINDER_APP")) {
                            JSONArray jsonArray = obj.getJSONArray("BIRTHDAY_REMINDER_APP");
                            // Each element makes one callback call. A missing status counts as
                            // failure and a missing message gives "", so
                            // {"status":true,"message":"Synced"} calls onSuccess("Synced") and
                            // {"message":"Bad"} calls onFailure("Bad").
                            for (int n = 0; n < jsonArray.length(); n++) {
                                String status = "";
                                boolean success = false;
                                if (jsonArray.getJSONObject(n).has("status")) {
                                    success = jsonArray.getJSONObject(n).getBoolean("status");
                                }
                                if (jsonArray.getJSONObject(n).has("message")) {
                                    status = jsonArray.getJSONObject(n).getString("message");
                                }
                                if (success) {
                                    progress.dismissProgress();
                                    callback.onSuccess(status);
                                } else {
                                    callback.onFailure(status);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not a JSON object, or a status that cannot be read as a
                        // boolean, ends here as an alert instead of reaching the callback.
                        progress.dismissProgress();
                        activity.runOnUiThread(() -> showError(activity, e.getMessage()));
                    }
                }

            });

        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    /**
     * Builds and shows a dialog, so it must run on the UI thread, which is why the handlers post
     * to it; its OK button cancels the dialog.
     */
    public static void showError(final Activity activity, final String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(error);
        builder.setPositiveButton(R.string.ok_button,CancelClickListener.INSTANCE);
        builder.show();
    }
}
