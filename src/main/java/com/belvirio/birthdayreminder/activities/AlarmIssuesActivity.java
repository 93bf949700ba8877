/*
 * Builds a help screen about conditions that can stop reminder alarms. It shows whether system
 * battery optimization applies to this app, shows device details and a banner ad, and posts an
 * alarm_issues request to the server. The reply goes through IssueResponseHandler to an
 * AlarmIssuesHtmlCallback that receives this activity. The screen starts in a loading state, and
 * showNotFoundState swaps the panel to its not-found text. A report button puts a plain-text
 * device summary into an email, and a blog button opens blogUrl in a browser.
 */
package com.belvirio.birthdayreminder.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.belvirio.birthdayreminder.R;
import com.belvirio.birthdayreminder.utils.LollipopFixedWebView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import app.common.platform.device.DeviceInfo;
import app.helper.AppConfig;
import app.listener.AlarmIssuesHtmlCallback;
import app.remote.IssueResponseHandler;
import app.helper.AdManager;
import app.api.ParamMap;

public class AlarmIssuesActivity extends AppCompatActivity {

    public AdManager adManager;
    public Toolbar toolbar;

    /**
     * Opened with ACTION_VIEW when the blog button is tapped.
     */
    public String blogUrl = "https://www.reminder-app.example";

    public LollipopFixedWebView webView;
    public LinearLayout infoPanel;
    public TextView infoText;
    public ProgressBar progress;
    private Button btnBlog, btnReportIssue;
    public ScrollView scrollView;
    private LinearLayout linearLayoutBannerAd;
    private TextView deviceIdText, deviceNameText, deviceAndroidVersionText, deviceOptimizationEnabled,
            deviceAlarmWorkingStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_issues);
        ButterKnife.bind(this);

        adManager = new AdManager(this);
        adManager.applyStatusBarStyle(getWindow());
        adManager.applyRtlLayout(getWindow());
        adManager.logScreenView(AlarmIssuesActivity.class);

        toolbar = findViewById(R.id.toolbar_alarm_issues);
        webView = findViewById(R.id.webView_alarm_issues);
        linearLayoutBannerAd = findViewById(R.id.linearLayout_alarm_issues);


        deviceOptimizationEnabled = findViewById(R.id.text_optimize_status);
        deviceAlarmWorkingStatus = findViewById(R.id.text_alarm_working_status);
        deviceIdText = findViewById(R.id.text_device_id);
        deviceNameText = findViewById(R.id.text_device_name);
        deviceAndroidVersionText = findViewById(R.id.text_android_version);
        scrollView = findViewById(R.id.scroll);
        infoPanel = findViewById(R.id.llPanel);
        infoText = findViewById(R.id.txtNotFound);
        progress = findViewById(R.id.pbLoading);
        btnBlog = findViewById(R.id.btnBlog);
        btnReportIssue = findViewById(R.id.button_report);

        setTitle(getResources().getString(R.string.alarm_issues));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Loading state: the content scroll view and the not-found text are hidden and the
        // progress bar is shown inside the panel.
        scrollView.setVisibility(View.GONE);
        infoPanel.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        btnBlog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view1) {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse(blogUrl));
                startActivity(intent);
            }
        });

        btnReportIssue.setOnClickListener(v -> {
            StringBuilder stringBuilder = new StringBuilder();
                    // The UUID line appears only when the Android ID from AdManager differs from
                    // DeviceInfo's deviceId; the status, name, app version, OS version and device
                    // id lines are always added.
                    stringBuilder.append(new StringBuilder("Battery Optimization Status : ").append( isBatteryOptimizationEnabled() == true ? "ENABLED" : "DISABLED").append("\n\n").toString())

                    .append(adManager.getAndroidId().equals(DeviceInfo.getInstance(AlarmIssuesActivity.this).deviceId) == false ?
                    new StringBuilder("UUID : ").append(adManager.getAndroidId()).append("\n").toString() : "")

                    .append(new StringBuilder("Device Name : ").append(DeviceInfo.getInstance(AlarmIssuesActivity.this).deviceName).append("\n").toString())
                    .append("App Version : " + DeviceInfo.getInstance(AlarmIssuesActivity.this).appVersion)
                    .append("\n")
                    .append("OS Version : " + DeviceInfo.getInstance(AlarmIssuesActivity.this).osVersion)
                    .append("\n").append("Device Id : " + DeviceInfo.getInstance(AlarmIssuesActivity.this).deviceId)
                    .append("\n");

            // ActivityNotFoundException covers a device with no app for the mailto intent and
            // shows a toast; any other failure is only printed.
            try {
                String emails = "support@reminder-app.example";
                sendEmail(new String[]{emails},
                        getString(R.string.app_name) + " | Report issue", stringBuilder.toString());

            } catch (ActivityNotFoundException e) {
                Toast.makeText(AlarmIssuesActivity.this, "No email clients installed.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        adManager.addBannerAd(linearLayoutBannerAd);

        deviceIdText.setText("Your device ID : " + adManager.getAndroidId());
        deviceNameText.setText("Device Name : " + DeviceInfo.getInstance(this).deviceName);
        deviceAndroidVersionText.setText("Android version : " + DeviceInfo.getInstance(this).osVersion);

        // The status line and its color follow isBatteryOptimizationEnabled: ENABLED in red_alert
        // with a warning text, or DISABLED in age4 with a working text.
        if( isBatteryOptimizationEnabled() )
        {
            deviceOptimizationEnabled.setText("ENABLED");
            deviceAlarmWorkingStatus.setText("Reminder status : May not working");
            deviceOptimizationEnabled.setTextColor(getResources().getColor(R.color.red_alert));
        } else {
            deviceOptimizationEnabled.setText("DISABLED");
            deviceAlarmWorkingStatus.setText("Reminder status : working");
            deviceOptimizationEnabled.setTextColor(getResources().getColor(R.color.age4));
        }

        adManager.logEvent("fetch_Alarm_Issues");

        // The request holds only method_name. It is encoded by buildEncodedParams into a single
        // "data" form field, and the reply goes through IssueResponseHandler to the callback.
        AlarmIssuesHtmlCallback callback = new AlarmIssuesHtmlCallback(this);
        ParamMap request = new ParamMap();
        request.addString("method_name", "alarm_issues");
        RequestParams params = new RequestParams();
        params.put("data", adManager.buildEncodedParams(request));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(AppConfig.serverUrl + "/birthdays/api.php", params, new IssueResponseHandler(callback));
    }

    /**
     * Returns true only on Android M (API 23) or later when PowerManager is available and the app
     * is not exempt from battery optimization; below M, or with no PowerManager, it returns false,
     * since isIgnoringBatteryOptimizations exists only from API 23.
     */
    public final boolean isBatteryOptimizationEnabled() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

            if (pm != null && !pm.isIgnoringBatteryOptimizations(getPackageName())) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }
    /**
     * Keeps the content scroll view hidden and swaps the progress bar for the not-found text
     * inside the panel.
     */
    public final void showNotFoundState()
    {
        // Hide Progress Dialog
        scrollView.setVisibility(View.GONE);
        infoPanel.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    /**
     * Builds "mailto:" plus the recipients joined by commas, then the "?subject=...&body=..."
     * query that Uri.Builder encodes; a null array leaves the address part empty, so {"a","b"}
     * gives "mailto:a,b?subject=...". ACTION_SENDTO with a mailto URI offers only apps that handle
     * email.
     */
    public void sendEmail(String[] recipients, String subject, String body) {
        Uri uri = Uri
                .parse(new StringBuilder("mailto:").append(recipients != null ? TextUtils.join(",", recipients) : "").append(new Uri.Builder()
                .appendQueryParameter("subject", subject)
                .appendQueryParameter("body", body)
                .build()).toString());
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set right after finishing, so the screen closes with these animations.
        overridePendingTransition(R.anim.activity_primary_in, R.anim.activity_secondary_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem option) {
        switch (option.getItemId()) {

            case android.R.id.home:
                // Up in the toolbar goes through onBackPressed so it plays the same closing
                // animation.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(option);
        }

    }
}
