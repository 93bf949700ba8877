/*
 * Maps a server status reply onto MessageCallback, turning each entry of the top-level array into
 * onSuccess or onFailure with its message. Parse errors and HTTP failures both go to onFailure,
 * carrying the exception's or throwable's message.
 */
package app.remote;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.callback.MessageCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each array entry triggers its own onSuccess or onFailure. An empty array or a missing top-level
 * key triggers no callback.
 */
public final class StatusResponseHandler extends AsyncHttpResponseHandler {
    public final MessageCallback callback;

    public StatusResponseHandler(MessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
        try {
            JSONObject response = new JSONObject(new String(responseBody));
            if (response.has("BIRTHDAY_REMINDER_APP")) {
                JSONArray jsonArray = response.getJSONArray("BIRTHDAY_REMINDER_APP");
                for (int j = 0; j < jsonArray.length(); j++) {
                     // A missing status counts as false, so an entry with neither key calls
                     // onFailure with an empty message; getBoolean also accepts "true" or "false"
                     // as strings.
                     Boolean status = false;
                    if (jsonArray.getJSONObject(j).has("status")) {
                        status = jsonArray.getJSONObject(j).getBoolean("status");
                    }

                    String message = "";
                    if (jsonArray.getJSONObject(j).has("message")) {
                        message = jsonArray.getJSONObject(j).getString("message");
                    }

                    if (status) {
                        callback.onSuccess(message);
                    } else {
                        callback.onFailure(message);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error after some entries were handled adds one more onFailure call to those
            // already made.
            callback.onFailure(e.getMessage());
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        System.out.println(throwable.getMessage());
        // getMessage may be null, so onFailure can receive null.
        callback.onFailure(throwable.getMessage());
    }

}
