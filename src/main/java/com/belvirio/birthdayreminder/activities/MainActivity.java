/*
 * Runs the app's main screen: a tabbed ViewPager of birthday pages under a toolbar with a search
 * box, plus a navigation drawer, a floating button and a battery-optimization warning bar. Typing
 * in the search box stores the lower-cased text in searchText and reloads the Upcoming and All
 * pages, which also reload in onResume and onRestart. Play in-app updates run from checkForUpdate
 * through one of two result handlers into startUpdate. Its request codes 123 and 124 come back to
 * onActivityResult, while onStateUpdate shows an Install snackbar once a flexible download
 * finishes. Two statics tie it to other code: tabLayout, used by setUpcomingCount, and
 * AddReminderActivityN.reminderListener, set in onCreate and cleared in onDestroy. Screens opened
 * from the menu and the drawer go through startActivityMaybeAd, which may show an interstitial
 * first.
 */
package com.belvirio.birthdayreminder.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belvirio.birthdayreminder.MyApplication;
import com.belvirio.birthdayreminder.R;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import app.ui.adapters.MainPagerAdapter;
import app.listener.WelcomeDialogCallback;
import app.listener.UpdateCheckCallback;
import app.db.PersonDatabase;
import app.ui.dialog.OptimizationAlertFragment;
import app.ui.dialog.WelcomeDialogFragment;
import app.ui.fragments.BirthdayListFragment;
import app.ui.fragments.UpcomingFragment;
import app.helper.AdManager;
import app.helper.AppConfig;
import app.helper.AppUtils;
import app.helper.BatteryOptListenerOne;
import app.helper.BatteryOptListenerThree;
import app.helper.ContactReader;
import app.helper.DateUtils;
import app.helper.PrefsHelper;

@SuppressWarnings("FieldCanBeLocal")
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, AddReminderActivityN.ReminderListener, BirthdayListFragment.BirthdayListHost, ContactReader.ContactListener, InstallStateUpdatedListener {
    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * The process-wide PrefsHelper.instance, created in onCreate when it is still null; it holds
     * the info_show flag that decides the welcome dialog.
     */
    public PrefsHelper appSettings;
    /**
     * Default SharedPreferences, read for start_page_key and WRONG_CONTACTS_FORMAT and handed to
     * the contact import.
     */
    public SharedPreferences preferences;

    /**
     * True for 2000 ms after a first back press; a second press inside that window closes the
     * activity.
     */
    public boolean exitPending = false;
    /**
     * The search box's text in lower case. The Upcoming and All pages list only the names that
     * contain it; empty lists every one.
     */
    public String searchText = "";
    public Boolean bannerLoaded;

    public AppUpdateManager appUpdateManager;
    public PersonDatabase database;
    /**
     * Static so setUpcomingCount can reach it without an instance. Each onCreate overwrites it, so
     * it points at the most recently created activity's tabs and is null before the first
     * onCreate.
     */
    public static TabLayout tabLayout;
    public LinearLayout linearLayoutMain;
    public AdManager adManager;

    /**
     * Its upcomingFragment and allFragment stay null until the pager creates those pages, so every
     * caller checks them first.
     */
    public MainPagerAdapter pagerAdapter;
    public AdView adView;
    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.container_main) public CoordinatorLayout container;
    @BindView(R.id.appbar_main) public AppBarLayout appBarLayout;
    @BindView(R.id.viewpager_main) public ViewPager viewPager;
    @BindView(R.id.fab_main) public FloatingActionButton fab;
    @BindView(R.id.toolbar_main) public Toolbar toolbar;
    @BindView(R.id.searchview_main) public SearchView searchView;
    @BindView(R.id.ll_warning) public LinearLayout ll_warning;
    @BindView(R.id.btn_disable) public Button btnDisable;
    @BindView(R.id.text_warning) public TextView textWarning;


    /**
     * Only DOWNLOADED leads on to the install step: the snackbar's Install action calls
     * completeUpdate. INSTALLED detaches this listener; the other states only log or toast.
     */
    @Override
    public void onStateUpdate(InstallState state) {
        // install status reported by the in-app update flow
        switch (state.installStatus()) {
            case InstallStatus.DOWNLOADING:
                Log.e("InAppUpdate", "Downloading update...");
                break;
            case InstallStatus.FAILED:
                Log.e("InAppUpdate", "State Update... > FAILED");
                break;
            case InstallStatus.INSTALLED:
                Log.e("InAppUpdate", "State update... > INSTALLED");
                if (appUpdateManager != null) {
                    appUpdateManager.unregisterListener(MainActivity.this);
                }
                break;
            case InstallStatus.DOWNLOADED:
                showUpdateSnackbar();
                break;
            case InstallStatus.CANCELED:
                Toast.makeText(getApplicationContext(), "Update download cancelled", Toast.LENGTH_SHORT).show();
            default:
                break;
        }
    }

    /**
     * appUpdateManager must already be set, since it is dereferenced unguarded. True routes the
     * result to the immediate handler; false routes it to onFlexibleUpdateInfo, which drives the
     * flexible path.
     */
    public final void checkForUpdate(Boolean isImmediate) {
        Task<AppUpdateInfo> task = appUpdateManager.getAppUpdateInfo();
        if (isImmediate) {
            // Both handlers run on the main thread because they start UI flows and can show a
            // snackbar.
            task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, this::onUpdateAvailable);
        } else {
            task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, this::onFlexibleUpdateInfo);
        }
    }

    /**
     * The request codes must match the ones onActivityResult tests. A SendIntentException is only
     * printed, so the flow then does not start and nothing retries.
     */
    public final void startUpdate(AppUpdateInfo result, Boolean isImmediate) {
        // request code 124 for the immediate flow, 123 for the flexible one
        try {
            if (isImmediate) {
                appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, this, 124);
            } else {
                appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.FLEXIBLE, this, 123);
            }

        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the immediate flow when an update is available and the immediate type is allowed, or
     * whenever an update the developer triggered is in progress. Any other result does nothing.
     */
    public void onUpdateAvailable(AppUpdateInfo result) {
        // && binds tighter than ||, so this reads (available and immediate allowed) or in
        // progress. A result of DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS starts the flow even when
        // the immediate type is not allowed.
        if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && result.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE)) ||
                result.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            startUpdate(result, true);
        }
    }

    /**
     * The result handler of the non-immediate check. When an update is available and the flexible
     * type is allowed, it starts the flexible flow. Otherwise an update already downloaded brings
     * the install snackbar back.
     */
    public void onFlexibleUpdateInfo(AppUpdateInfo result) {

        if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && result.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            startUpdate(result, false);
        } else {
            // For example, flexible not allowed but a download already finished: the user is still
            // offered the install.
            if (result.installStatus() == InstallStatus.DOWNLOADED) {
                showUpdateSnackbar();
            }
        }

    }

    /**
     * Takes a View so it fits a click listener; onCreate attaches it to btnDisable. What the
     * buttons do is left to BatteryOptListenerOne.
     */
    public void showBatteryDialog(View v) {
        OptimizationAlertFragment.Builder builder = new OptimizationAlertFragment.Builder(this);
        builder.title = getString(R.string.optimization_enabled);
        builder.message = getString(R.string.optimization_description);
        builder.setCancelable(Boolean.TRUE);
        builder.showCheckbox = false;
        builder.iconRes = R.drawable.ic_warning_red_24dp;
        builder.positiveText = getString(R.string.disable_button);
        builder.negativeText = getString(R.string.cancel_button);
        builder.listener = new BatteryOptListenerOne(this);
        builder.show(this);
    }

    /**
     * Attached to textWarning in onCreate; the buttons are handled by BatteryOptListenerThree.
     */
    public void showSettingsDialog(View view) {
        OptimizationAlertFragment.Builder builder = new OptimizationAlertFragment.Builder(this);
        builder.title = getString(R.string.follow_steps);
        builder.message = getString(R.string.steps_description);
        builder.setCancelable(Boolean.TRUE);
        builder.showCheckbox = false;
        builder.positiveText = getString(R.string.open_settings);
        builder.negativeText = getString(R.string.cancel_button);
        builder.listener = new BatteryOptListenerThree(MainActivity.this);
        builder.show(this);
    }

    /**
     * Opens the system details screen of this app via a "package:" URI; used as the action of the
     * permission-denied snackbar.
     */
    public void openAppSettings(View view) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + this.getPackageName()));
        startActivity(intent);
    }

    public final void showUpdateSnackbar() {
        // LENGTH_INDEFINITE keeps the snackbar up until the user acts on it or it is replaced.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.container_main), "New app is ready!", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Install", view -> {
            if (appUpdateManager != null) {
                appUpdateManager.completeUpdate();
            }
        });

        // The Install label is the action view of the SnackbarContentLayout that is the snackbar
        // view's first child; the cast assumes that layout.
        int installColor = getResources().getColor(R.color.install_color);
        ViewGroup snackBarView = (ViewGroup) snackbar.getView();
        TextView snackTextView = ((SnackbarContentLayout) snackBarView.getChildAt(0)).getActionView();
        snackTextView.setTextColor(installColor);

        snackbar.show();

    }

    /**
     * The interstitial path runs only when an ad is both loaded and enabled; otherwise the intent
     * starts at once. The slide transition is applied after either path.
     */
    public final void startActivityMaybeAd(Intent intent) {


        if (MyApplication.interstitialHelper.isAdLoaded()) {
            if (MyApplication.interstitialHelper.isAdEnabled()) {
                MyApplication.interstitialHelper.showAdThen(MainActivity.this, intent, false);
            } else {
                startActivity(intent);
            }
        } else {
            startActivity(intent);
        }
        overridePendingTransition(R.anim.activity_secondary_in, R.anim.activity_primary_out);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: bind before any bound view is touched, the adapter before
        // setAdapter, and setAdapter before setupWithViewPager so the tabs take the pager's pages.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        FirebaseAnalytics.getInstance(this);

        AppConfig.analyticsEnabled = true;

        adManager = new AdManager(this);
        adManager.applyStatusBarStyle(this.getWindow());

        // Lazily creates the shared PrefsHelper, so the first activity to get here makes it and
        // later ones reuse it.
        if (PrefsHelper.instance == null) {
            PrefsHelper.instance = new PrefsHelper();
        }
        appSettings = PrefsHelper.instance;

        adManager.applyRtlLayout(this.getWindow());

        adManager.logScreenView(MainActivity.class);

        tabLayout = findViewById(R.id.tablayout_main);
        linearLayoutMain = findViewById(R.id.linearLayout_main);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        DateUtils.applyNightMode(preferences);

        database = new PersonDatabase(this);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);

        setSupportActionBar(toolbar);

        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps the neighbouring pages alive, so reloadPages usually finds both
        // fragments created.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The pages reread the database with the new text; before the pager has made
                // them, they read it when they load.
                searchText = s.toLowerCase();
                reloadPages();
                return true;
            }
        });

        // start_page_key is stored as a string and parsed. The default "1" opens the second page,
        // and a non-numeric stored value throws NumberFormatException here.
        viewPager.setCurrentItem(Integer.parseInt(preferences.getString("start_page_key", "1")));

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The app-info fetch is skipped entirely when offline.
        if (adManager.isNetworkConnected()) {
            AppUtils.fetchAppInfo(adManager, new UpdateCheckCallback(this));
        }

        // info_show defaults to true, so the welcome dialog appears until that flag is set false.
        if (appSettings.getBool("info_show", true)) {
            WelcomeDialogFragment welcomeDialogFragment = new WelcomeDialogFragment(false, false, new WelcomeDialogCallback(this));
            welcomeDialogFragment.show(getFragmentManager(), "WelcomeDialogFragment");
        }

        // Static hook. The newest MainActivity receives onDataChanged from AddReminderActivityN.
        AddReminderActivityN.reminderListener = this;
        updateWarningVisibility();

        btnDisable.setOnClickListener(this::showBatteryDialog);

        textWarning.setOnClickListener(this::showSettingsDialog);

        // The outcome of this request is handled in onRequestPermissionsResult.
        AppUtils.requestContactsPermission(this);


    }

    /**
     * Paired with onResume, so MyApplication.isInForeground is true only while this screen is
     * resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        MyApplication.isInForeground = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Only request code 1 is handled. An empty grantResults, which Android returns when the
        // request is interrupted, counts as a denial.
        if (requestCode == 1) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Contacts are imported only while WRONG_CONTACTS_FORMAT is unset; it defaults to
                // false.
                if (!preferences.getBoolean("WRONG_CONTACTS_FORMAT", false)) {
                    ContactReader contactReader = new ContactReader(this, this.getContentResolver());
                    contactReader.importContacts(preferences);
                }
            } else {
                // On denial the snackbar's action runs openAppSettings, letting the user grant the
                // permission by hand.
                Snackbar snackbar = Snackbar.make(container, R.string.permission_required, Snackbar.LENGTH_LONG);
                snackbar.setAction(snackbar.getContext().getText(R.string.snackbar_allow_text), this::openAppSettings);
                snackbar.show();
            }
        }
    }

    /**
     * Runs when the activity comes back from being stopped, before onStart and onResume.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        reloadPages();
    }

    /**
     * Rereads the Upcoming and All pages from the database.
     */
    public final void reloadPages() {
        UpcomingFragment upcomingFragment = pagerAdapter.upcomingFragment;
        if (upcomingFragment != null) {
            upcomingFragment.loadBirthdays();
        }
        BirthdayListFragment birthdayListFragment = pagerAdapter.allFragment;
        if (birthdayListFragment != null) {
            birthdayListFragment.reloadBirthdays();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.isInForeground = true;
        // Refreshes both pages so changes made in other screens show on return. The warning bar is
        // rechecked because battery settings can change while the user is away.
        UpcomingFragment upcomingFragment = pagerAdapter.upcomingFragment;
        if (upcomingFragment != null) {
            upcomingFragment.loadBirthdays();
        }
        BirthdayListFragment birthdayListFragment = pagerAdapter.allFragment;
        if (birthdayListFragment != null) {
            birthdayListFragment.reloadBirthdays();
        }
        updateWarningVisibility();
    }

    /**
     * Renames the first tab with the count, for example setUpcomingCount(3) gives "Upcoming(3)".
     * It throws NullPointerException if called before any MainActivity has run onCreate.
     */
    public static void setUpcomingCount(int days) {
        tabLayout.getTabAt(0).setText("Upcoming(" + days + ")");
    }

    @Override
    public void onDataChanged() {
        // Tells the pager its data changed; how each page responds is up to MainPagerAdapter.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * isIgnoringBatteryOptimizations exists only from API 23, so older devices and a missing
     * PowerManager hide the bar. On API 23+ the bar shows only while the app is not exempt.
     */
    public final void updateWarningVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
            if (pm != null) {
                if (!pm.isIgnoringBatteryOptimizations(this.getPackageName())) {
                    ll_warning.setVisibility(View.VISIBLE);
                } else {
                    ll_warning.setVisibility(View.GONE);
                }
            } else {
                ll_warning.setVisibility(View.GONE);
            }
        } else {
            ll_warning.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        // 123 is the flexible flow and 124 the immediate one. RESULT_CANCELED (0) and RESULT_OK
        // (-1) only toast; any other code, such as Play Core's update-failure code, toasts and
        // checks again.
        if (requestCode == 123) {

            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Update canceled by user! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Update success! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Update Failed! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                // The retry type comes from AppConfig.showUpdateFlow, not from which flow failed,
                // so a failed flexible update may come back as an immediate one.
                checkForUpdate(AppConfig.showUpdateFlow);
            }

        }
        if (requestCode == 124) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Update canceled by user! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Update success! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Update Failed! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                checkForUpdate(AppConfig.showUpdateFlow);
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the first back press.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (exitPending) {
                super.onBackPressed();
            } else {
                exitPending = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // Example: a press at 0 s shows the toast, a press at 1.5 s exits, and a press at
                // 2.5 s only shows the toast again.
                new Handler(Looper.getMainLooper()).postDelayed(() -> exitPending = false, 2000);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Cleared only if the hook still points here, so a newer MainActivity that registered
        // itself keeps its hook.
        if (AddReminderActivityN.reminderListener == this) {
            AddReminderActivityN.reminderListener = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivityMaybeAd(intent);
        } else if (item.getItemId() == R.id.action_backup) {
            Intent intent = new Intent(this, BackupRestoreActivity.class);
            startActivityMaybeAd(intent);
        }

        // Both items also fall through to super, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Drawer menu. The website item does nothing until the app info has been fetched.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_notice) {
            startActivityMaybeAd(new Intent(this, NoticeActivity.class));
        } else if (id == R.id.nav_alarm_issues) {
            startActivityMaybeAd(new Intent(this, AlarmIssuesActivity.class));
        } else if (id == R.id.nav_help) {
            startActivityMaybeAd(new Intent(this, HelpActivity.class));
        } else if (id == R.id.nav_privacy_policy) {
            startActivityMaybeAd(new Intent(this, PrivacyPolicy.class));
        } else if (id == R.id.nav_intro) {
            startActivityMaybeAd(new Intent(this, IntroSliderActivity.class));
        } else if (id == R.id.nav_feedback) {
            // Feedback goes straight to the email helper, without the interstitial path.
            DateUtils.sendFeedbackEmail(this);
        } else if (id == R.id.nav_website && AppConfig.appInfo != null && !DateUtils.isEmptyText(AppConfig.appInfo.website)) {
            DateUtils.openWebUrl(this, AppConfig.appInfo.website);
        }
        // The drawer closes for every item, including a website tap that did nothing.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
