/*
 * Turns the server's notice list into Notice objects and hands the whole list to
 * NoticeListCallback.onLoaded in one call. A missing key takes a default: empty strings for id,
 * title, description and date, "0" for is_read and "1" for is_new. JSON errors and HTTP failures
 * both end in onError with the same fixed message. A reply without the top-level key calls neither
 * method.
 */
package app.remote;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.listener.NoticeListCallback;
import app.model.Notice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NoticeResponseHandler extends AsyncHttpResponseHandler {
    public final NoticeCallback callback;

    public NoticeResponseHandler(NoticeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
        try {
            Log.e("Response", new String(responseBody));
            JSONObject response = new JSONObject(new String(responseBody));
            if (response.has("BIRTHDAY_REMINDER_APP")) {
                JSONArray jsonArray = response.getJSONArray("BIRTHDAY_REMINDER_APP");
                // The list is built in full before the callback, so an empty array still calls
                // onLoaded, with an empty list.
                ArrayList<Notice> noticeList = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {

                    String id = "";
                    if (jsonArray.getJSONObject(j).has("id")) {
                        id = jsonArray.getJSONObject(j).getString("id");
                    }

                    String notice_title = "";
                    if (jsonArray.getJSONObject(j).has("notice_title")) {
                        notice_title = jsonArray.getJSONObject(j).getString("notice_title");
                    }

                    String notice_description = "";
                    if (jsonArray.getJSONObject(j).has("notice_description")) {
                        notice_description = jsonArray.getJSONObject(j).getString("notice_description");
                    }

                    String created_date = "";
                    if (jsonArray.getJSONObject(j).has("created_date")) {
                        created_date = jsonArray.getJSONObject(j).getString("created_date");
                    }

                    String is_read = "0";
                    if (jsonArray.getJSONObject(j).has("is_read")) {
                        is_read = jsonArray.getJSONObject(j).getString("is_read");
                    }

                    String is_new = "1";
                    if (jsonArray.getJSONObject(j).has("is_new")) {
                        is_new = jsonArray.getJSONObject(j).getString("is_new");
                    }


                    // Notice takes the values by position in this order; the flags stay the
                    // strings as received.
                    noticeList.add(new Notice(id, notice_title, notice_description, created_date, is_read, is_new));
                }

                ((NoticeListCallback)callback).onLoaded(noticeList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ((NoticeListCallback)callback).onError("Something went wrong");
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        System.out.println(throwable.getMessage());
        ((NoticeListCallback)callback).onError("Something went wrong");
    }
}
