/*
 * Exercises the main screen and what surrounds it through Robolectric activities backed by a real
 * PersonDatabase and the stub ApiServer: the splash's other branches, the upcoming, all and quotes
 * pages, search, delete with undo, the contacts import and the home screen widget. setUp resets
 * shared test state, starts a server, opens the database and marks the welcome info as already
 * shown. tearDown stops the server and gives DateUtils.today a fresh Calendar, because several
 * tests move that static date. Reminders are written straight to the database with store before
 * the screen is opened with open, which idles the main looper. Lists are measured and laid out by
 * hand with layout before their rows are read.
 */
package com.belvirio.birthdayreminder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belvirio.birthdayreminder.activities.AddReminderActivityN;
import com.belvirio.birthdayreminder.activities.AlarmIssuesActivity;
import com.belvirio.birthdayreminder.activities.BackupRestoreActivity;
import com.belvirio.birthdayreminder.activities.DetailActivity;
import com.belvirio.birthdayreminder.activities.HelpActivity;
import com.belvirio.birthdayreminder.activities.IntroSliderActivity;
import com.belvirio.birthdayreminder.activities.MainActivity;
import com.belvirio.birthdayreminder.activities.NoticeActivity;
import com.belvirio.birthdayreminder.activities.PrivacyPolicy;
import com.belvirio.birthdayreminder.activities.SettingsActivity;
import com.belvirio.birthdayreminder.activities.SplashActivity;
import com.belvirio.birthdayreminder.widget.WidgetListService;
import com.belvirio.birthdayreminder.widget.WidgetProvider;
import com.facebook.ads.AdView;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import apistub.ApiServer;
import app.alarms.AlarmScheduler;
import app.db.PersonDatabase;
import app.helper.AppConfig;
import app.helper.DateUtils;
import app.model.Reminder;
import app.ui.fragments.QuotesFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    private ApiServer server;
    private PersonDatabase db;
    /**
     * Starts at 1000, and each store adds 100 before using it, so the first reminder gets 1100 and
     * the second 1200, which keeps stamps unique within a test.
     */
    private long stamp = 1000;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        db = new PersonDatabase(app);
        // With info_show false the welcome dialog stays away, so ShadowDialog.getLatestDialog
        // finds the dialog a test opens; the welcome test removes the key again.
        prefs().edit().putBoolean("info_show", false).commit();
    }

    @After
    public void tearDown() {
        server.stop();
        // Tests set DateUtils.today to fixed days, and a new Calendar gives the next test the
        // current date.
        DateUtils.today = Calendar.getInstance();
    }

    // Job 1: the launch's other branches (LaunchTest runs the first open)

    @Test
    public void laterOpenGoesStraightToTheMainScreen() {
        // With first_open already false, the splash goes straight to MainActivity.
        prefs().edit().putBoolean("first_open", false).commit();
        SplashActivity splash = splash();
        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkTheNoticeClosesTheApp() {
        offline();
        SplashActivity splash = splash();
        assertNoticeCloses(splash, R.string.no_internet);

        // Turned while the notice shows, the splash shows it anew.
        ActivityController<SplashActivity> turned = Robolectric.buildActivity(SplashActivity.class).setup();
        // The first instance gets two seconds to reach its notice before recreate rebuilds it as a
        // rotation would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNoticeCloses(turned.get(), R.string.no_internet);
    }

    @Test
    public void failedFetchShowsTheServerNotice() throws Exception {
        // A path the stub does not answer makes the app info fetch fail.
        AppConfig.serverUrl = server.baseUrl() + "/missing";
        SplashActivity splash = splash();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNoticeCloses(splash, R.string.server_connect_fail);
        // first_open is still true after the failed fetch, so the launch still counts as a first
        // open.
        assertTrue(prefs().getBoolean("first_open", true));

        // An answer whose only entry is a status brings no app info either.
        AppConfig.serverUrl = server.baseUrl();
        server.appDetails().put("success", "0");
        // The earlier notice is kept so that the wait below ends only once the new splash has
        // shown its own notice.
        Dialog shown = ShadowDialog.getLatestDialog();
        SplashActivity answered = splash();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != shown);
        assertNoticeCloses(answered, R.string.server_connect_fail);
    }

    // Job 2: the main screen

    @Test
    public void mainScreenOpensOnTheStoredPageWithTheWelcomeDialog() {
        // Removing info_show lets the welcome dialog appear on this open.
        prefs().edit().remove("info_show").commit();
        // start_page_key 0 opens the upcoming page, whose tab shows the count of its one reminder.
        settings().edit().putString("start_page_key", "0").commit();
        store("Ann", inDays(1, 1988), false, "Birthday", "", "");
        MainActivity main = open();
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals("Upcoming(1)", MainActivity.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Quotes", MainActivity.tabLayout.getTabAt(2).getText().toString());
        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(welcome.isShowing());
        assertFalse(prefs().getBoolean("info_show", true));
        // After info_show is written false, a second open shows no new dialog, so the latest
        // dialog is still the dismissed welcome.
        open();
        assertSame(welcome, ShadowDialog.getLatestDialog());

        // Turned while the welcome shows, the screen shows it anew.
        prefs().edit().remove("info_show").commit();
        // recreate rebuilds the activity as a rotation would, and the rebuilt screen must offer
        // the welcome again.
        Robolectric.buildActivity(MainActivity.class).setup().recreate();
        idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(prefs().getBoolean("info_show", true));
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity main = open();
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // 2100 ms lets the back-press window lapse, so the next press only shows the toast again,
        // and the press after it, inside the new window, finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void warningBarAndItsDialogsOpenTheBatterySettings() {
        MainActivity main = open();
        assertEquals(View.VISIBLE, main.ll_warning.getVisibility());
        // The button and the warning text each open a dialog whose positive button closes it and
        // starts the battery optimization settings.
        for (View opener : new View[]{main.btnDisable, main.textWarning}) {
            opener.performClick();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.button_positive).performClick();
            idle();
            assertFalse(dialog.isShowing());
            assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, started(main).getAction());
        }
        // Turned while the dialog shows, the screen opens again without it.
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        turned.get().btnDisable.performClick();
        idle();
        turned.recreate();
        idle();
        assertFalse(turned.get().isFinishing());
        // After recreate the latest dialog is the one opened before the rotation, and it is no
        // longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void menusDrawerAndFabOpenTheirScreens() throws Exception {
        MainActivity main = open();
        // The app info fetch is let finish before the menus and the drawer are used.
        TestSupport.waitFor(() -> AppConfig.appInfo != null);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertScreen(SettingsActivity.class, started(main));
        shadowOf(main).clickMenuItem(R.id.action_backup);
        assertScreen(BackupRestoreActivity.class, started(main));
        main.fab.performClick();
        idle();
        assertScreen(AddReminderActivityN.class, started(main));
        NavigationView drawer = main.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_notice, R.id.nav_alarm_issues, R.id.nav_help, R.id.nav_privacy_policy, R.id.nav_intro};
        Class<?>[] screens = {NoticeActivity.class, AlarmIssuesActivity.class, HelpActivity.class, PrivacyPolicy.class, IntroSliderActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the drawer item as a tap would, and each started intent
            // is checked against the screen at the same index.
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertScreen(screens[i], started(main));
        }
        drawer.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        // Feedback and website go out through choosers, so chosen unwraps them.
        assertEquals("mailto", chosen(main).getData().getScheme());
        drawer.getMenu().performIdentifierAction(R.id.nav_website, 0);
        assertEquals(Uri.parse("https://example.com"), chosen(main).getData());
    }

    @Test
    public void appInfoBringsTheBannerTheInterstitialAndTheUpdateCheck() throws Exception {
        // With show_update set in the app details, opening the screen creates an update manager,
        // which the test waits for.
        server.appDetails().put("show_update", "true");
        // Clearing the interstitial first shows that opening the screen loads a new one.
        MyApplication.interstitialHelper.interstitial = null;
        MainActivity main = open();
        TestSupport.waitFor(() -> main.appUpdateManager != null);
        LinearLayout bottom = main.findViewById(R.id.linearLayout_main);
        // The banner ad is added as the first child of the bottom layout.
        assertTrue(bottom.getChildAt(0) instanceof AdView);
        assertTrue(MyApplication.interstitialHelper.isAdLoaded());
        // No Play store on this machine: the check ends without an update, and no flow starts.
        Task<AppUpdateInfo> check = main.appUpdateManager.getAppUpdateInfo();
        TestSupport.waitFor(check::isComplete);
        idle();
        assertFalse(check.isSuccessful());
        // The next started intent is the permission request and not an update flow.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started(main).getAction());
        assertNull(main.findViewById(com.google.android.material.R.id.snackbar_text));
        assertFalse(main.isFinishing());
    }

    @Test
    public void fabHidesWhileAListScrollsDown() {
        // Twenty reminders 15 days apart give the All list enough rows to scroll.
        for (int i = 0; i < 20; i++) {
            store("P" + i, inDays(i * 15, 1988), false, "Birthday", "", "");
        }
        MainActivity main = open();
        RecyclerView all = main.pagerAdapter.allFragment.recyclerView;
        // Dragging from 300 to 50 moves the finger up and scrolls the list down, which hides the
        // fab; the reverse drag brings it back.
        drag(all, 300, 50);
        assertEquals(View.INVISIBLE, main.fab.getVisibility());
        drag(all, 50, 300);
        assertEquals(View.VISIBLE, main.fab.getVisibility());
    }

    // Job 3: All

    @Test
    public void allListsByMonthUnderHeadersAndOpensTheDetail() throws Exception {
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".com.squareup.picasso").close();
        store("Ida", on(1988, Calendar.MARCH, 5), false, "Birthday", "", "");
        Reminder jon = store("Jon", on(2000, Calendar.JANUARY, 1), false, "Wedding Anniversary", "", "");
        store("Kim", on(1970, Calendar.MARCH, 1), true, "Birthday", "", "");
        MainActivity main = open();
        RecyclerView all = main.pagerAdapter.allFragment.recyclerView;
        layout(all);
        // Rows run by month, then by day, with the year ignored: Jon on January 1, then Kim on
        // March 1 before Ida on March 5. A header row comes before each month, and Kim's unknown
        // year leaves her date without a year.
        String[] rows = {"January", "Jon|Jan 1, 2000", "March", "Kim|Mar 1", "Ida|Mar 5, 1988"};
        for (int i = 0; i < rows.length; i++) {
            View row = all.getChildAt(i);
            String shown = row instanceof TextView ? text(row, R.id.textview_separator)
                    : text(row, R.id.textview_all_name) + "|" + text(row, R.id.textview_all_date);
            assertEquals(rows[i], shown);
        }
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Jon's age is this year minus 2000, and Kim's age is hidden because her year is unknown.
        assertEquals(String.valueOf(year - 2000), text(all.getChildAt(1), R.id.textview_all_age));
        assertEquals(View.GONE, all.getChildAt(3).findViewById(R.id.textview_all_age).getVisibility());
        // The drawable follows the category, so Jon's anniversary and Kim's birthday get different
        // avatars.
        assertEquals(R.drawable.contact_potential_couple, avatar(all.getChildAt(1)));
        assertEquals(R.drawable.contact_boss, avatar(all.getChildAt(3)));
        all.getChildAt(1).performClick();
        // The looper is advanced a second so that the click's posted work has run before the
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent detail = started(main);
        assertScreen(DetailActivity.class, detail);
        // The detail screen receives the reminder's time stamp as the TIME_STAMP extra.
        assertEquals(jon.timeStamp, detail.getLongExtra("TIME_STAMP", 0));
    }

    @Test
    public void deleteAsksThenUndoBringsBackOrTheReminderGoes() {
        Reminder bob = store("Bob", inDays(3, 1988), false, "Birthday", "", "");
        // An alarm is scheduled first so the test can see the delete cancel it and the undo
        // restore it.
        new AlarmScheduler(app).scheduleReminder(bob);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        MainActivity main = open();
        RecyclerView all = main.pagerAdapter.allFragment.recyclerView;
        RecyclerView upcoming = main.pagerAdapter.upcomingFragment.recyclerView;
        assertEquals(1, upcoming.getAdapter().getItemCount());
        // Row 1 is Bob, under his month header in row 0.
        confirmDelete(all, 1);
        assertEquals(app.getString(R.string.delete_record_text) + "Bob?", text(ShadowDialog.getLatestDialog(), R.id.txt_notice_message));
        // The row leaves the list at once, while the snackbar's undo action can still bring it
        // back.
        assertEquals(0, all.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.record_deleted), text(main.findViewById(com.google.android.material.R.id.snackbar_text)));
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the undo, the header and Bob are back, which makes two items, and the record and
        // its alarm are in place again.
        assertEquals(2, all.getAdapter().getItemCount());
        assertEquals(1, db.personDao.getAll().size());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        confirmDelete(all, 1);
        // Once five seconds pass without an undo, the record, its alarm and its upcoming card are
        // gone, and the tab count drops to zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, db.personDao.getAll().size());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(0, upcoming.getAdapter().getItemCount());
        assertEquals("Upcoming(0)", MainActivity.tabLayout.getTabAt(0).getText().toString());
    }

    @Test
    public void aTapAfterADeleteOpensTheTappedReminder() {
        // One day in four years: All lists them Dan, Cal, Ben, Amy; Upcoming Amy, Ben, Cal, Dan.
        // Cal goes, and the rows after it move up.
        String[] names = {"Amy", "Ben", "Cal", "Dan"};
        Reminder[] stored = new Reminder[4];
        for (int i = 0; i < 4; i++) {
            // In All, row 0 is the header and rows 1 to 4 are Dan, Cal, Ben and Amy, so deleting
            // row 2 removes Cal and moves Ben up into row 2.
            stored[i] = store(names[i], inDays(2, 1988 + 4 * i), false, "Birthday", "", "");
        }
        MainActivity main = open();
        RecyclerView all = main.pagerAdapter.allFragment.recyclerView;
        RecyclerView upcoming = main.pagerAdapter.upcomingFragment.recyclerView;
        // Upcoming is laid out before and after the delete, so the tap lands on rows bound after
        // the change.
        layout(upcoming);
        confirmDelete(all, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        layout(all);
        layout(upcoming);
        all.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(stored[1].timeStamp, started(main).getLongExtra("TIME_STAMP", 0));
        // card finds Dan by title rather than by position, because Cal's removal shifted the
        // cards.
        card(upcoming, "Dan").findViewById(R.id.cardview_card).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(stored[3].timeStamp, started(main).getLongExtra("TIME_STAMP", 0));
    }

    // Job 4: Upcoming

    @Test
    public void upcomingCardsShowDaysAgeTimeAndContactButtons() {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 8);
        time.set(Calendar.MINUTE, 30);
        // The stored reminder time is a full millisecond value, and the card shows it as
        // DateUtils.formatTime renders it.
        settings().edit().putLong("notification_time_key", time.getTimeInMillis()).putString("upcoming_days_key", "30").commit();
        store("Ann", inDays(0, 1992), false, "Birthday", "555 0101", "ann@example.com");
        store("Dan", inDays(2, 1988), false, "Engagement Anniversary", "", "");
        store("Eli", inDays(20, 1988), false, "Birthday", "", "");
        // In a 30-day window Cid, 40 days away, is left out, so three cards show.
        store("Cid", inDays(40, 2000), false, "Birthday", "555 0102", "");
        MainActivity main = open();
        RecyclerView upcoming = main.pagerAdapter.upcomingFragment.recyclerView;
        layout(upcoming);
        assertEquals(3, upcoming.getChildCount());
        View ann = card(upcoming, "Ann"), dan = card(upcoming, "Dan");
        assertEquals(app.getString(R.string.today), text(ann, R.id.textview_card_left));
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1992;
        assertEquals(app.getString(R.string.age) + age, text(ann, R.id.textview_card_age));
        assertEquals(DateUtils.formatTime(time.getTimeInMillis()), text(ann, R.id.text_remind_time));
        // Dan's card counts down two days.
        assertTrue(text(dan, R.id.textview_card_left).startsWith("2 "));
        // Dan's engagement anniversary shows no age line.
        assertEquals(View.GONE, dan.findViewById(R.id.textview_card_age).getVisibility());

        ann.findViewById(R.id.imagebutton_card_email).performClick();
        assertEquals(Uri.parse("mailto:ann@example.com"), chosen(main).getData());
        ann.findViewById(R.id.imagebutton_card_call).performClick();
        assertEquals(Intent.ACTION_DIAL, chosen(main).getAction());
        ann.findViewById(R.id.imagebutton_card_chat).performClick();
        assertEquals(Uri.parse("smsto:555 0101"), chosen(main).getData());
        // Dan has no phone or email, so all three contact buttons are disabled.
        for (int button : new int[]{R.id.imagebutton_card_email, R.id.imagebutton_card_call, R.id.imagebutton_card_chat}) {
            assertFalse(dan.findViewById(button).isEnabled());
        }
    }

    @Test
    public void upcomingListsTheSoonestFirstAcrossTheYearEnd() {
        // With today fixed to December 17, 2026, January 2 falls 16 days later in the next year
        // and still fits the 30-day window.
        DateUtils.today.set(2026, Calendar.DECEMBER, 17);
        settings().edit().putString("upcoming_days_key", "30").commit();
        for (int[] day : new int[][]{{Calendar.JANUARY, 2}, {Calendar.DECEMBER, 17}, {Calendar.DECEMBER, 29}, {Calendar.DECEMBER, 22}}) {
            // Each name is the zero-based month and the day, so 11/17 is December 17 and 0/2 is
            // January 2.
            store(day[0] + "/" + day[1], on(1990, day[0], day[1]), false, "Birthday", "", "");
        }
        RecyclerView upcoming = open().pagerAdapter.upcomingFragment.recyclerView;
        layout(upcoming);
        // Soonest first: today, then 5, 12 and 16 days ahead.
        String[] soonest = {"11/17", "11/22", "11/29", "0/2"};
        for (int i = 0; i < soonest.length; i++) {
            assertEquals(soonest[i], text(upcoming.getChildAt(i), R.id.textview_card_title));
        }
    }

    // Job: search

    @Test
    public void searchListsOnlyTheNamesThatHoldTheText() {
        // Today is January 5 with a 30-day window, so Ann (5 days away) and Bob (27 days away) are
        // upcoming and Joanna is not.
        DateUtils.today.set(2026, Calendar.JANUARY, 5);
        settings().edit().putString("upcoming_days_key", "30").commit();
        store("Ann", on(1990, Calendar.JANUARY, 10), false, "Birthday", "", "");
        store("Bob", on(1990, Calendar.FEBRUARY, 1), false, "Birthday", "", "");
        store("Joanna", on(1990, Calendar.MARCH, 5), false, "Birthday", "", "");
        MainActivity main = open();
        RecyclerView all = main.pagerAdapter.allFragment.recyclerView;
        RecyclerView upcoming = main.pagerAdapter.upcomingFragment.recyclerView;
        main.searchView.findViewById(androidx.appcompat.R.id.search_button).performClick();
        ((TextView) main.searchView.findViewById(androidx.appcompat.R.id.search_src_text)).setText("AN");
        assertEquals(List.of("January", "Ann", "March", "Joanna"), rows(all));
        assertEquals(1, upcoming.getAdapter().getItemCount());
        // Closing the search brings back the full lists.
        main.searchView.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        assertEquals(List.of("January", "Ann", "February", "Bob", "March", "Joanna"), rows(all));
        assertEquals(2, upcoming.getAdapter().getItemCount());
    }

    // Job 5: Quotes

    @Test
    public void quotesLoadPageByPageAndCopy() throws Exception {
        // start_page_key 2 opens the Quotes page.
        settings().edit().putString("start_page_key", "2").commit();
        MainActivity main = open();
        QuotesFragment quotes = quotesPage(main);
        TestSupport.waitFor(() -> quotes.adapter != null);
        RecyclerView list = quotes.recyclerView;
        layout(list);
        // The first page brings ten quotes, and scrolling to row 9, the last, makes the fragment
        // fetch the next page, giving 20.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        layout(list);
        idle();
        TestSupport.waitFor(() -> quotes.quotes.size() > 10);
        assertEquals(20, list.getAdapter().getItemCount());
        assertFalse(quotes.quotes.contains(null));

        list.scrollToPosition(0);
        layout(list);
        // Tapping a quote opens a dialog with its title, and the negative button copies the body
        // to the clipboard and shows a toast.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(quotes.quotes.get(0).title, text(dialog, R.id.txt_notice_title));
        dialog.findViewById(R.id.button_negative).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(quotes.quotes.get(0).body, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copied_success), ShadowToast.getTextOfLatestToast());

        // A change to the reminders makes the pages anew: the quotes show again from page 1.
        main.onDataChanged();
        // The page is looked up again after onDataChanged, since the earlier fragment is no longer
        // the one to read.
        QuotesFragment again = quotesPage(main);
        TestSupport.waitFor(() -> again.adapter != null);
        assertEquals(10, again.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void quotesWithoutNetworkShowAMessage() {
        offline();
        open();
        // Offline, the quotes page shows a dialog whose android.R.id.message holds the connection
        // message.
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.internet_connection), text(message, android.R.id.message));
    }

    // Job 6: contacts import

    @Test
    public void allowedContactsAreImportedOnceScheduledAndListed() {
        // The test's Contacts provider is registered under the contacts authority so that the
        // import reads from it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        MainActivity main = open();
        // Opening the screen asks for READ_CONTACTS with request code 1.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, asked.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The grant result is delivered twice, and the two stored reminders afterwards show that
        // each contact is imported only once.
        for (int grant = 0; grant < 2; grant++) {
            main.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            idle();
        }
        List<Reminder> stored = db.personDao.getAll();
        assertEquals(2, stored.size());
        Reminder eve = stored.get(0), fay = stored.get(1);
        // Eve's full date keeps its year, while Fay's --07-08 has no year, so she is stored with
        // yearUnknown and shown as month and day only.
        assertEquals("Eve|Mar 4, 1992|555 0123", eve.name + "|" + DateUtils.formatDate(eve.date) + "|" + eve.phone);
        assertEquals("Fay|Jul 8|fay@example.com", fay.name + "|" + DateUtils.formatDateNoYear(fay.date) + "|" + fay.email);
        assertTrue(fay.yearUnknown);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Each imported reminder gets its own alarm.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        // All shows four items: the two reminders, each under its March or July header.
        assertEquals(4, main.pagerAdapter.allFragment.adapter.getItemCount());
    }

    @Test
    public void refusedContactsOfferTheAppSettings() {
        MainActivity main = open();
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(app.getString(R.string.permission_required), text(main.findViewById(com.google.android.material.R.id.snackbar_text)));
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent settings = started(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
    }

    // Job 7: the widget

    @Test
    public void widgetListsTheRemindersAndRefreshes() throws Exception {
        store("Gus", on(1990, Calendar.MAY, 6), false, "Birthday", "", "");
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.widget_layout);
        // The launcher's side: the widget's views in a host view, whose list binds the service.
        Field infos = ShadowAppWidgetManager.class.getDeclaredField("widgetInfos");
        infos.setAccessible(true);
        // The shadow keeps each widget's last RemoteViews in a private map keyed by widget id, and
        // applying them inflates the list a launcher would show.
        Object info = ((Map<?, ?>) infos.get(shadowOf(manager))).get(id);
        Field last = info.getClass().getDeclaredField("lastRemoteViews");
        last.setAccessible(true);
        ListView list = ((RemoteViews) last.get(info)).apply(app, new AppWidgetHostView(app)).findViewById(R.id.listview_widget);
        // The adapter's intent names the service that feeds the list.
        Intent bound = ((RemoteViewsAdapter) list.getAdapter()).getRemoteViewsServiceIntent();
        assertEquals(WidgetListService.class.getName(), bound.getComponent().getClassName());
        // onGetViewFactory on the started service gives the factory the list reads from.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetListService.class).onGetViewFactory(bound);
        // The system's side: a change told for this widget's list reloads its factory.
        Field service = AppWidgetManager.class.getDeclaredField("mService");
        service.setAccessible(true);
        Class<?> type = Class.forName("com.android.internal.appwidget.IAppWidgetService");
        // The proxy replaces the manager's service, so the change call arrives here with the
        // widget ids in args[1] and the list id in args[2], and it makes the factory reload.
        service.set(manager, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            assertArrayEquals(new int[]{id}, (int[]) args[1]);
            assertEquals(R.id.listview_widget, args[2]);
            factory.onDataSetChanged();
            return null;
        }));
        // Hal is added after the factory was made, so a count of 2 shows that the refresh reloaded
        // it.
        store("Hal", on(1980, Calendar.JUNE, 7), true, "Birthday", "", "");
        DateUtils.refreshWidget(app);
        idle();
        assertEquals(2, factory.getCount());
        View hal = factory.getViewAt(1).apply(app, list);
        // Hal's unknown year leaves only the month and day.
        assertEquals("Hal|Jun 7", text(hal, R.id.widget_item_name) + "|" + text(hal, R.id.widget_item_date));
        // Rows keep calendar order, with Gus in May first.
        assertEquals("May 6, 1990", text(factory.getViewAt(0).apply(app, list), R.id.widget_item_date));
    }

    /** The contacts provider: two contact birthdays, in the two forms contacts store them. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row values must match the projection the app passes, in the same column order.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(ContactsContract.Data.CONTENT_URI)) {
                cursor.addRow(new Object[]{"1", "Eve", "1992-03-04"});
                cursor.addRow(new Object[]{"2", "Fay", "--07-08"});
            } else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) && args[0].equals("1")) {
                cursor.addRow(new Object[]{"555 0123"});
            } else if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI) && args[0].equals("2")) {
                cursor.addRow(new Object[]{"fay@example.com"});
            }
            // Any other query gets an empty cursor.
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Reminder store(String name, long date, boolean yearUnknown, String category, String phone, String email) {
        // stamp += 100 runs before the call, so the reminder gets the new value.
        Reminder reminder = new Reminder(name, date, yearUnknown, category, phone, email, "", "", stamp += 100);
        db.insertPerson(reminder);
        return reminder;
    }

    /** Today's date moved by some days, in the given year. */
    private static long inDays(int days, int year) {
        // The days are added first and the year set after, so the month and day follow today's.
        // Under the lenient Calendar, February 29 set into a non-leap year rolls to March 1.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        date.set(Calendar.YEAR, year);
        return date.getTimeInMillis();
    }

    private static long on(int year, int month, int day) {
        // The month is zero-based as in Calendar, and the time of day stays the current one.
        Calendar date = Calendar.getInstance();
        date.set(year, month, day);
        return date.getTimeInMillis();
    }

    private void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each known network is replaced by a disconnected one, so connectivity checks through
        // this manager find no connection.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, network.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
    }

    private static SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds on the looper let the splash's delayed work run before the test looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    private static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Activity activity) {
        // Takes the intent off the queue, so each call returns the next one, or null when none is
        // left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The intent offered through the chooser that the activity started last. */
    private static Intent chosen(Activity activity) {
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // EXTRA_INTENT holds the intent the chooser offers.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private SharedPreferences prefs() {
        // This is the app's own preferences file, which holds first_open and info_show.
        return app.getSharedPreferences("preferences", 0);
    }

    private SharedPreferences settings() {
        // The default preferences hold the settings keys such as start_page_key and
        // upcoming_days_key.
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** The splash's notice tells the message, and its button closes the app. */
    private void assertNoticeCloses(SplashActivity splash, int message) {
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(message), text(notice, R.id.txt_notice_message));
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(splash.isFinishing());
    }

    private static void layout(View view) {
        // A fixed 480 by 1600 frame gives the list room for several rows; until it is measured and
        // laid out, it has no child rows to read.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    /** The names and month headers that the All list shows. */
    private static List<String> rows(RecyclerView all) {
        layout(all);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < all.getChildCount(); i++) {
            View row = all.getChildAt(i);
            // Month headers are plain TextViews, and reminder rows are read by their name field.
            rows.add(row instanceof TextView ? text(row) : text(row, R.id.textview_all_name));
        }
        return rows;
    }

    private static QuotesFragment quotesPage(MainActivity main) {
        return (QuotesFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof QuotesFragment).findFirst().get();
    }

    private static View card(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.textview_card_title).equals(name)) {
                return list.getChildAt(i);
            }
        }
        // Returns null when no laid-out card has that title, and the caller then fails with a
        // NullPointerException.
        return null;
    }

    /** Long-presses a row of the All list and confirms the delete. */
    private static void confirmDelete(RecyclerView all, int row) {
        layout(all);
        // The long press opens the delete confirmation, and its positive button is clicked once
        // the looper has shown the dialog.
        all.getChildAt(row).performLongClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        idle();
    }

    /** The drawable the row's avatar got from Picasso, which decodes it off the main thread. */
    private static int avatar(View row) throws InterruptedException {
        ImageView image = row.findViewById(R.id.image);
        // Each check advances the looper 100 ms, so Picasso's result, posted back to the main
        // thread, gets applied.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() != null;
        });
        // The shadow records the resource id the drawable was created from.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static void drag(View view, float fromY, float toY) {
        // The drag is a down event, then ten moves 10 ms apart that each cover a tenth of the
        // distance, then an up event at 120 ms; the one-second idle lets the scroll and the fab
        // change settle.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
