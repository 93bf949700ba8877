package com.belvirio.birthdayreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.belvirio.birthdayreminder.activities.MainActivity;
import com.belvirio.birthdayreminder.activities.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import app.db.PersonDatabase;
import app.model.Reminder;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final TestSupport.Server api = new TestSupport.Server();

    /**
     * Set by open(); tap, choose and the tests read the activity from it, so open must run before
     * them.
     */
    private ActivityController<SettingsActivity> settings;

    private void open() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // setup() can leave work posted to the main looper; idling runs it before the preference
        // list is searched.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the adapter index of the first Preference with this key; a missing key fails the
     * test with the key as message instead of clicking some other row.
     */
    private static int position(ListView list, String key) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
                return i;
            }
        }
        throw new AssertionError(key);
    }

    /** Taps the preference's row in the settings list. */
    private void tap(String key) {
        ListView list = settings.get().findViewById(android.R.id.list);
        // The click passes no view and id 0, so the row is chosen by its position alone.
        list.performItemClick(null, position(list, key), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the preference and picks the entry at index in its list dialog. */
    private void choose(String key, int index) {
        tap(key);
        // The tap has just shown the preference's list dialog as the latest AlertDialog; the index
        // counts its entries from 0.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A reminder born 30 years ago, its birthday 20 days from now. */
    private static Reminder storeReminder(Context context) {
        // Now plus 20 days, minus 30 years: the birthday falls 20 days ahead and is the 30th,
        // which the age check expects as "30".
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, 20);
        date.add(Calendar.YEAR, -30);
        Reminder reminder = new Reminder("Ann", date.getTimeInMillis(), false, "Birthday", "", "", "", "", 1000L);
        // Inserted before open() so that screens and alarm scheduling find it.
        new PersonDatabase(context).insertPerson(reminder);
        return reminder;
    }

    @Test
    public void generalChoicesReachTheScreensThatReadThem() throws Exception {
        // The mode MainActivity applies for the default preference, set first so that applying
        // it there recreates no screen.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        storeReminder(RuntimeEnvironment.getApplication());
        open();
        choose("start_page_key", 2);
        choose("upcoming_days_key", 2);
        choose("displayed_age_key", 1);

        // Built only after the three choices, so it reads them when created: start page 2, one
        // upcoming reminder, age "30".
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, main.viewPager.getCurrentItem());
        assertEquals(1, main.pagerAdapter.upcomingFragment.adapter.getItemCount());
        TextView age = main.pagerAdapter.allFragment.recyclerView.findViewById(R.id.textview_all_age);
        assertEquals("30", age.getText().toString());
    }

    /**
     * The switch recreates every open AppCompat screen, also those left by earlier tests, so the
     * looper is not run after it and the mode is set back.
     */
    @Test
    public void nightModeSwitchAppliesTheTheme() {
        open();
        ListView list = settings.get().findViewById(android.R.id.list);
        try {
            list.performItemClick(null, position(list, "night_mode_key"), 0);
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
            assertTrue(PreferenceManager.getDefaultSharedPreferences(settings.get()).getBoolean("night_mode_key", false));
        } finally {
            // Runs even when an assertion fails, so later tests never start in night mode.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    @Test
    public void notificationTimeAndAdditionalNoticeRescheduleTheAlarms() {
        storeReminder(RuntimeEnvironment.getApplication());
        open();
        tap("notification_time_key");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 45);
        // The positive button hands the 7:45 set by updateTime to the dialog's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.get().getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // One stored reminder gives exactly one alarm, at the chosen time.
        assertEquals(1, scheduled.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduled.get(0).getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));

        choose("additional_notification_key", 1);
        scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        Calendar dayBefore = Calendar.getInstance();
        // The earlier of the two alarms is taken, since the list order is not relied on; one day
        // after it must equal the 7:45 alarm, so it is the notice a day before.
        dayBefore.setTimeInMillis(Math.min(scheduled.get(0).getTriggerAtMs(), scheduled.get(1).getTriggerAtMs()));
        dayBefore.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(at.getTimeInMillis(), dayBefore.getTimeInMillis());
    }

    @Test
    public void syncUploadsThenRestores() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Reminder reminder = storeReminder(context);
        open();
        choose("settings_sync_key", 0);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Birthdays synced to the cloud", ShadowToast.getTextOfLatestToast());

        new PersonDatabase(context).deletePerson(reminder.timeStamp);
        choose("settings_sync_key", 1);
        // Waits for this exact text, because the sync toast is still the latest one until the
        // restore answers.
        TestSupport.waitFor(() -> "Restore successful".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Ann", new PersonDatabase(context).personDao.getAll().get(0).name);
    }
}
