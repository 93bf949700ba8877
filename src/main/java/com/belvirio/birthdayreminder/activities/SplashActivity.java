/*
 * Shows the splash layout, applies night mode, status bar and layout-direction styling, then after
 * a two-second delay decides where to go. With no network it reports the error, by dialog or by
 * toast and close. On a first open it registers the device with the server and hands off to an
 * app-info fetch. Otherwise it records whether launch came from a push notification and opens
 * MainActivity. The helper and database are built in onCreate before the delayed call reads them.
 */
package com.belvirio.birthdayreminder.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvirio.birthdayreminder.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import app.helper.AppConfig;
import app.helper.AdManager;
import app.helper.DateUtils;
import app.helper.PrefsHelper;
import app.db.PersonDatabase;
import app.listener.SplashDialogListener;
import app.listener.SplashFetchCallback;
import app.remote.LogResponseHandler;
import app.ui.dialog.NoticeDialogFragment;
import app.helper.AppUtils;
import app.api.ParamMap;

public class SplashActivity extends AppCompatActivity {

    public AdManager adManager;
    public PersonDatabase database;

    public PrefsHelper prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        DateUtils.applyNightMode(PreferenceManager.getDefaultSharedPreferences(this));
        adManager = new AdManager(SplashActivity.this);
        adManager.applyStatusBarStyle(getWindow());
        database = new PersonDatabase(this);
        // Reuses the shared PrefsHelper if another screen already made it, so every screen reads
        // the same instance.
        if (PrefsHelper.instance == null) {
            PrefsHelper.instance = new PrefsHelper();
        }
        prefs = PrefsHelper.instance;
        adManager.applyRtlLayout(getWindow());
        adManager.logScreenView(SplashActivity.class);
        // The Handler posts on the creating thread, here the main thread, so openNextScreen runs
        // on the UI thread about 2000 ms later.
        new Handler().postDelayed(this::openNextScreen, 2000);
    }

    public final void openNextScreen() {
        if (adManager.isNetworkConnected()) {
            // The default of true means a missing "first_open" key counts as a first open.
            if (prefs.getBool("first_open", true)) {
                Log.d("SplashActivity", "First Open : TRUE");
                adManager.logEvent("First_Open");

                // Register Device
                ParamMap deviceData = new ParamMap();
                deviceData.addString("method_name", "register_device");
                deviceData.addString("uuid", adManager.getAndroidId());
                deviceData.addString("device_name", AppUtils.getDeviceName());
                deviceData.addString("android_version", Build.VERSION.RELEASE);
                deviceData.addString("version_name", "3.0.12");
                deviceData.addNumber("version_code", 21);
                RequestParams params = new RequestParams();
                // The whole map goes through buildEncodedParams and is sent as the single "data"
                // field.
                params.put("data", adManager.buildEncodedParams(deviceData));
                Log.e("RequestParams >> ", params.toString());
                AsyncHttpClient client = new AsyncHttpClient();
                // The post is asynchronous. fetchAppInfo on the next line starts at once and does
                // not wait for this registration's response.
                client.post(AppConfig.serverUrl + "/birthdays/api.php", params, new LogResponseHandler());
                AppUtils.fetchAppInfo(adManager, new SplashFetchCallback(this));

            } else {
                Log.d("SplashActivity", "First Open : FALSE");
                try {
                    // getExtras() is null when the intent carries no extras, so the catch turns
                    // that NullPointerException into false.
                    AppConfig.isPushNotification = getIntent().getExtras().getBoolean("isPushNotification", false);
                } catch (Exception e) {
                    AppConfig.isPushNotification = false;
                }
                Intent startMainActivityIntent = new Intent(SplashActivity.this, MainActivity.class);
                // finish() right after removes the splash from the back stack, so Back from
                // MainActivity does not return here.
                startMainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startMainActivityIntent);
                finish();
            }

        } else {
            try {
                new NoticeDialogFragment(getResources().getString(R.string.error),
                        getResources().getString(R.string.no_internet),
                        false, false,
                        new SplashDialogListener(this))
                        .show(getFragmentManager(), "InitDialogFragment");
            } catch (Exception e) {
                // Fallback when the dialog cannot be shown: a toast carries the same no-internet
                // message and the splash closes.
                Toast.makeText(SplashActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the splash directly rather than staying on it while the startup work is in
        // progress.
        finish();
        super.onBackPressed();
    }
}
