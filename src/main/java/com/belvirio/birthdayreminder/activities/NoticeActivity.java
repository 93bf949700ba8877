/*
 * Shows a list of notices fetched from the app's server. onCreate sets up a RecyclerView over the
 * notices list, switches to the loading state, and posts a get_notices request for page 1. The
 * request fields are encoded by AdManager.buildEncodedParams and sent as one "data" field to
 * AppConfig.serverUrl plus /birthdays/api.php. The reply goes through NoticeResponseHandler to a
 * NoticeListCallback that holds this activity and can toggle the loading state through
 * setLoadingState.
 */
package com.belvirio.birthdayreminder.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvirio.birthdayreminder.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import app.api.ParamMap;
import app.ui.adapters.NoticeAdapter;
import app.listener.NoticeListCallback;
import app.model.Notice;
import app.remote.NoticeResponseHandler;
import app.helper.AdManager;
import app.helper.AppConfig;
import app.helper.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends AppCompatActivity {

    public String logTag = "NoticeActivity";

    public AdManager adManager;

    public RecyclerView noticeList;
    public NoticeAdapter noticeAdapter;
    /**
     * Handed to NoticeAdapter in onCreate, so the adapter is built over this list.
     */
    public List<Notice> notices = new ArrayList<>();
    public TextView notFoundText;
    public ProgressBar loadingBar;

    /**
     * Neither branch shows notFoundText; both hide it.
     */
    public final void showLoading(boolean show) {
        if (show) {
            notFoundText.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            noticeList.setVisibility(View.GONE);
        } else {
            notFoundText.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            noticeList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        Toolbar toolbar = findViewById(R.id.toolbar_notice);
        notFoundText = findViewById(R.id.text_not_found);
        loadingBar = findViewById(R.id.pb_loading);
        noticeList = findViewById(R.id.rv_notice);
        setTitle(getResources().getString(R.string.notification));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        adManager = new AdManager(this);
        adManager.applyStatusBarStyle(this.getWindow());
        adManager.applyRtlLayout(this.getWindow());
        adManager.logEvent(logTag);

        noticeAdapter = new NoticeAdapter(notices);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        noticeList.setLayoutManager(mLayoutManager);
        noticeList.setItemAnimator(new DefaultItemAnimator());
        noticeList.setAdapter(noticeAdapter);


        adManager.logEvent("fetch_notice_data");

        // The list stays hidden behind the progress bar until the loading state is switched off.
        showLoading(true);

        NoticeListCallback callback = new NoticeListCallback(this);
        // Any exception while building or posting the request goes to callback.onError with a
        // fixed message, so the screen still gets an error path.
        try {
            ParamMap request = new ParamMap();
            request.addString("method_name", "get_notices");
            request.addString("uuid", adManager.getAndroidId());
            // Only the first page of notices is requested.
            request.addNumber("page", 1);
            request.addString("device_name", AppUtils.getDeviceName());
            request.addString("android_version", Build.VERSION.RELEASE);
            RequestParams params = new RequestParams();
            params.put("data", adManager.buildEncodedParams(request));
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(AppConfig.serverUrl + "/birthdays/api.php", params, new NoticeResponseHandler(callback));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("Something went wrong");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The in/out pair mirrors the one MainActivity.startActivityMaybeAd applies on the way in.
        overridePendingTransition(R.anim.activity_primary_in, R.anim.activity_secondary_out);
    }

    /**
     * Static entry point for code that holds only the activity reference.
     */
    public static void setLoadingState(NoticeActivity activity, boolean state) {
        activity.showLoading(state);
    }
}
