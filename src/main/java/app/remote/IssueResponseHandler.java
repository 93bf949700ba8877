/*
 * Fetches alarm-troubleshooting HTML and a blog link and passes them to HtmlCallback.onHtml, once
 * for each entry without a success key. On a parse error or HTTP failure it casts the callback to
 * AlarmIssuesHtmlCallback. It then logs a Server_Connect_Fail event through the activity's ad
 * manager and shows the not-found state.
 */
package app.remote;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.listener.AlarmIssuesHtmlCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IssueResponseHandler extends AsyncHttpResponseHandler {
    public final HtmlCallback callback;

    public IssueResponseHandler(HtmlCallback callback){
        this.callback = callback;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
        try {
            Log.d("Response", new String(responseBody));
            JSONObject response = new JSONObject(new String(responseBody));
            // Without the top-level key neither onHtml nor the not-found state is triggered.
            if(response.has("BIRTHDAY_REMINDER_APP")){
                JSONArray jsonArray = response.getJSONArray("BIRTHDAY_REMINDER_APP");
                for (int j = 0; j < jsonArray.length(); j++){
                    JSONObject object = jsonArray.getJSONObject(j);
                    if(!object.has("success")){
                        // Both keys are required; a missing one throws JSONException, which
                        // switches to the not-found state even after earlier entries were
                        // delivered.
                        String blog_url = object.getString("blog_url");
                        String content = object.getString("app_alarm_issues");
                        callback.onHtml(content, blog_url);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

            AlarmIssuesHtmlCallback issuesCallback = (AlarmIssuesHtmlCallback)callback;
            issuesCallback.activity.adManager.logEvent("Server_Connect_Fail");
            issuesCallback.activity.showNotFoundState();
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        System.out.println(throwable.getMessage());

        AlarmIssuesHtmlCallback issuesCallback = (AlarmIssuesHtmlCallback)callback;
        issuesCallback.activity.adManager.logEvent("Server_Connect_Fail");
        issuesCallback.activity.showNotFoundState();
    }
}
