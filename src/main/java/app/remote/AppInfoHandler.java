/*
 * Parses the app-information reply of an AsyncHttpClient request. It copies update and ad settings
 * into AppConfig's static fields and passes an AppInfo to the DataFetchCallback. Each read key is
 * required: a missing key throws JSONException and a non-numeric click count throws
 * NumberFormatException, and both end in onFetchFailed. Network or HTTP errors reach onFailure,
 * which also calls onFetchFailed.
 */
package app.remote;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.callback.DataFetchCallback;
import app.helper.AppConfig;
import app.model.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfoHandler extends AsyncHttpResponseHandler {
    public final DataFetchCallback listener;

    public AppInfoHandler(DataFetchCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
        try {
            // new String(byte[]) decodes with the platform default charset.
            JSONObject response = new JSONObject(new String(responseBody));
            // Without the top-level key or any entry but status ones, onFetchFailed is called.
            boolean fetched = false;
            if (response.has("BIRTHDAY_REMINDER_APP")) {
                JSONArray jsonArray = response.getJSONArray("BIRTHDAY_REMINDER_APP");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject object = jsonArray.getJSONObject(j);
                    // Entries with a "success" key are skipped. Each other entry overwrites
                    // AppConfig and calls onFetched, so with several entries the last one wins.
                    if (!object.has("success")) {
                        // getString throws JSONException for an absent key. AppConfig fields this
                        // entry already set stay changed. If an earlier entry already called
                        // onFetched, the listener then also receives onFetchFailed.
                        String app_name = jsonArray.getJSONObject(j).getString("app_name");
                        String app_logo = jsonArray.getJSONObject(j).getString("app_logo");
                        String app_description = jsonArray.getJSONObject(j).getString("app_description");
                        String app_version = jsonArray.getJSONObject(j).getString("app_version");
                        String app_author = jsonArray.getJSONObject(j).getString("app_author");
                        String app_contact = jsonArray.getJSONObject(j).getString("app_contact");
                        String app_email = jsonArray.getJSONObject(j).getString("app_email");
                        String app_website = jsonArray.getJSONObject(j).getString("app_website");
                        String app_privacy_policy = jsonArray.getJSONObject(j).getString("app_privacy_policy");
                        String app_developed_by = jsonArray.getJSONObject(j).getString("app_developed_by");
                        AppConfig.releaseVersion = jsonArray.getJSONObject(j).getString("release_version");
                        // Boolean.parseBoolean never throws: only "true" in any letter case gives
                        // true, and any other text gives false.
                        AppConfig.showUpdate = Boolean.parseBoolean(jsonArray.getJSONObject(j).getString("show_update"));
                        AppConfig.forceUpdate = Boolean.parseBoolean(jsonArray.getJSONObject(j).getString("force_update"));
                        AppConfig.bannerAdId = jsonArray.getJSONObject(j).getString("banner_ad_id");
                        AppConfig.interstitialAdId = jsonArray.getJSONObject(j).getString("interstital_ad_id");
                        AppConfig.bannerAd = Boolean.parseBoolean(jsonArray.getJSONObject(j).getString("banner_ad"));
                        AppConfig.interstitialAd = Boolean.parseBoolean(jsonArray.getJSONObject(j).getString("interstital_ad"));
                        AppConfig.publisherId = jsonArray.getJSONObject(j).getString("publisher_id");
                        // A non-numeric value throws NumberFormatException and reports failure.
                        AppConfig.interstitialAdClick = Integer.parseInt(jsonArray.getJSONObject(j).getString("interstital_ad_click"));
                        AppInfo appInfo = new AppInfo(app_name, app_logo, app_description, app_version, app_author, app_contact, app_email, app_website, app_privacy_policy, app_developed_by);
                        AppConfig.appInfo = appInfo;
                        // onFetched runs inside the try block, so a JSONException or
                        // NumberFormatException thrown by the listener itself also leads to
                        // onFetchFailed.
                        listener.onFetched(appInfo);
                        fetched = true;
                    }
                }
            }
            if (!fetched) {
                listener.onFetchFailed();
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            listener.onFetchFailed();
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        // getMessage may be null, which prints "null"; the listener is told in either case.
        System.out.println(throwable.getMessage());
        listener.onFetchFailed();
    }
}
