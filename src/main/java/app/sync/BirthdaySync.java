/*
 * syncFromCloud shows a progress dialog and takes a snapshot of the local reminders. It then posts
 * an encoded get_birthdays request, and when the asynchronous response arrives it maps each JSON
 * element to a Reminder. Elements not already present locally are inserted through PersonDatabase
 * and passed to AlarmScheduler. Both response handlers dismiss the progress. Parse errors and
 * network failures are shown with showError on the UI thread, and success goes to the
 * MessageCallback.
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

import app.alarms.AlarmScheduler;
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
 * Restores reminders from the remote API into the local database. The activity supplies strings,
 * dialogs and the UI thread, and adManager supplies the uuid and encodes the request.
 */
public class BirthdaySync {
    public Activity activity;
    public AdManager adManager;

    public BirthdaySync(Activity activity, AdManager adManager) {
        this.activity = activity;
        this.adManager = adManager;
    }

    /**
     * Static, so either response handler can call it with the captured activity. It builds and
     * shows a dialog, which is why callers reach it through runOnUiThread.
     */
    public static void showError(final Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok_button, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    public void syncFromCloud(final MessageCallback listener) {
        try {
            final ProgressHelper progress = new ProgressHelper(activity);
            progress.showProgress(activity.getString(R.string.sync_to_cloud));

            final PersonDatabase db = new PersonDatabase(activity);
            // The existing reminders are read once, before the request, and the list is not
            // updated as rows are inserted. The duplicate check in the loop therefore compares
            // only against rows that existed at the start.
            final List<Reminder> rlist = db.personDao.getAll();
            final AlarmScheduler scheduler = new AlarmScheduler(activity);
            ParamMap pMap = new ParamMap();
            pMap.addString("method_name", "get_birthdays");
            pMap.addString("uuid", adManager.getAndroidId());
            RequestParams params = new RequestParams();
            // The request carries one parameter, data, holding adManager's encoding of the two
            // entries above.
            params.put("data", adManager.buildEncodedParams(pMap));
            Log.e("RequestParams >> ", params.toString());

            AsyncHttpClient client = new AsyncHttpClient();
            // post returns at once and the handler below runs later, so code following this call
            // cannot rely on the restored rows.
            client.post(AppConfig.serverUrl + "/birthdays/api.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        Log.d("Response", new String(responseBody));
                        // Dismissed before parsing, so the progress also closes when parsing
                        // fails.
                        progress.dismissProgress();
                        JSONObject mainObject = new JSONObject(new String(responseBody));
                        // When the key is absent, nothing is inserted and neither the listener nor
                        // showError is called.
                        if (mainObject.has("BIRTHDAY_REMINDER_APP")) {

                            JSONArray Data = mainObject.getJSONArray("BIRTHDAY_REMINDER_APP");
                            for (int x = 0; x < Data.length(); x++) {
                                // A missing field falls back to an empty string, except category,
                                // which falls back to Birthday, the same default insertPerson
                                // uses.
                                String name = (Data.getJSONObject(x).has("name")) ? Data.getJSONObject(x).getString("name") : "";
                                String phone = (Data.getJSONObject(x).has("phone_number")) ? Data.getJSONObject(x).getString("phone_number") : "";
                                String email = (Data.getJSONObject(x).has("email")) ? Data.getJSONObject(x).getString("email") : "";
                                String birthDate = (Data.getJSONObject(x).has("birth_date")) ? Data.getJSONObject(x).getString("birth_date") : "";
                                String category = (Data.getJSONObject(x).has("category")) ? Data.getJSONObject(x).getString("category") : "Birthday";
                                String image = (Data.getJSONObject(x).has("birthday_image")) ? Data.getJSONObject(x).getString("birthday_image") : "";
                                String note = (Data.getJSONObject(x).has("custom_note")) ? Data.getJSONObject(x).getString("custom_note") : "";
                                String timestamp = (Data.getJSONObject(x).has("time_stamp")) ? Data.getJSONObject(x).getString("time_stamp") : "";
                                // year_unknown of "1" gives yearUnknown true. Any other value,
                                // including the default "0", gives false.
                                String ySure = (Data.getJSONObject(x).has("year_unknown")) ? Data.getJSONObject(x).getString("year_unknown") : "0";
                                Reminder r = new Reminder();
                                r.name = name;
                                // birth_date and time_stamp must be numeric. The empty default
                                // makes Long.parseLong throw NumberFormatException, which the
                                // catch below shows as an error.
                                r.date = Long.parseLong(birthDate);
                                r.category = category;
                                r.yearUnknown = ySure.equals("1");
                                r.phone = phone;
                                r.image = image;
                                r.note = note;
                                r.timeStamp = Long.parseLong(timestamp);
                                r.email = email;
                                /* Restore on local DB */
                                if (!DateUtils.containsEvent(r, rlist)) {
                                    // Only reminders that DateUtils.containsEvent does not find in
                                    // the snapshot are stored and get an alarm; matches are
                                    // skipped.
                                    db.insertPerson(r);
                                    scheduler.scheduleReminder(r);
                                }
                            }
                            // Reached only after the whole array is processed. A failure on one
                            // element stops the loop, and the elements before it stay inserted and
                            // scheduled.
                            listener.onSuccess("Restore successful");
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        progress.dismissProgress();
                        // The dialog shows the exception's own text, for example the
                        // NumberFormatException message for an empty birth_date.
                        activity.runOnUiThread(() -> showError(activity, e.getMessage()));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    System.out.println(error.getMessage());
                    progress.dismissProgress();
                    activity.runOnUiThread(() -> showError(activity, error.getMessage()));
                }
            });
        } catch (Exception e) {
            // Exceptions while building or sending the request are only printed; neither the
            // listener nor showError hears of them.
            e.printStackTrace();
        }
    }
}
