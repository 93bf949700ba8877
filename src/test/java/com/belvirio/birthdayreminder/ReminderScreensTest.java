/*
 * Robolectric tests that drive the reminder screens end to end: adding a reminder through the
 * contact picker and pickers, the add and edit forms' checks, keeping a picked date across
 * recreation, and the detail screen's countdown, edit and delete. Each test builds activities,
 * feeds them intents and results by hand, and runs the main looper with idle() so that posted
 * work, dialogs and fragments exist before it asserts. Results are checked in the stored rows,
 * read through a fresh PersonDatabase, and in the alarms scheduled on the shadow AlarmManager.
 * Static fields such as AppConfig.bannerAd and AddReminderActivityN.reminderListener are set by
 * the tests themselves.
 */
package com.belvirio.birthdayreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belvirio.birthdayreminder.activities.AddReminderActivityN;
import com.belvirio.birthdayreminder.activities.DetailActivity;
import com.belvirio.birthdayreminder.activities.EditActivity;
import com.belvirio.birthdayreminder.activities.MainActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import apistub.ApiServer;
import app.db.PersonDatabase;
import app.helper.AppConfig;
import app.helper.DateUtils;
import app.model.Reminder;

@RunWith(RobolectricTestRunner.class)
public class ReminderScreensTest {

    /** The contacts the picker hands back: contact 7, Carol. */
    public static class Contacts extends ContentProvider {
        /**
         * Answers every query with one single-column row whose value depends on the URI's last
         * segment: "contacts" gives the name, "phones" the phone, "emails" the email, and any
         * other segment is echoed back, so contacts/7 yields "7".
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor.addRow needs one value per column, so a caller's projection must name
            // exactly one column; with no projection the row goes under "_id".
            MatrixCursor cursor = new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
            String last = uri.getLastPathSegment();
            cursor.addRow(new Object[]{last.equals("contacts") ? "Carol" : last.equals("phones") ? "5550100"
                    : last.equals("emails") ? "carol@example.com" : last});
            return cursor;
        }

        /**
         * Only reads are served; inserts, deletes and updates change nothing and report null or
         * zero.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText runs the view's text listeners as typing would, which refusedUntilMended relies on
     * to clear an error.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Only hour and minute are set, on today's date, and the value goes through the same
     * DateUtils.formatTime the screens use, so the strings compare equal.
     */
    static String time(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return DateUtils.formatTime(calendar.getTimeInMillis());
    }

    /**
     * Runs the tasks queued on the paused main looper, such as fragment transactions and dialog
     * shows; assertions made before this would see none of them.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment is added asynchronously, so idle() must run before the lookup; the tag must be
     * the one the screen shows the picker under.
     */
    static void opensPicker(AppCompatActivity activity, int id, String tag) {
        activity.findViewById(id).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    /**
     * The item index must lie inside AppConfig.categories, and the dialog's list must be in the
     * same order for the field to show categories[item].
     */
    static void picksCategory(Activity activity, int id, int item) {
        activity.findViewById(id).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        assertEquals(AppConfig.categories[item], text(activity, id));
    }

    /** Clicks a row of one of the main screen's lists; gives the intent it started. */
    static Intent clickRow(MainActivity main, RecyclerView list, int position) {
        // A RecyclerView creates view holders only during layout; without measuring and laying it
        // out, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Drops intents started earlier, such as the one from the add button, so the intent
        // returned belongs to this click.
        shadowOf(main).clearNextStartedActivities();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Alarms still scheduled on the application's AlarmManager shadow; cancelled ones drop out of
     * the list.
     */
    static List<?> alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms();
    }

    static PersonDatabase database() {
        return new PersonDatabase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void addStoresSchedulesRefreshesTheListsAndCloses() throws Exception {
        // Registers the stub under the contacts authority, so the picker result URI below resolves
        // to it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // The server is stopped in the finally block even when an assertion fails.
        ApiServer server = TestSupport.startServer();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.fab_main).performClick();
            // Feeding the intent the main screen started builds the add screen as it would really
            // be launched.
            AddReminderActivityN add = Robolectric.buildActivity(AddReminderActivityN.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();

            add.findViewById(R.id.button_dialog_afc).performClick();
            Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // Delivers contact 7 as the picker's result; the three fields below are filled from
            // the stub's rows.
            shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
            assertEquals("Carol", text(add, R.id.edt_reminder_title));
            assertEquals("5550100", text(add, R.id.edt_phone));
            assertEquals("carol@example.com", text(add, R.id.edt_email));

            picksCategory(add, R.id.edt_category, 1);

            opensPicker(add, R.id.edt_date, "DatePickerDialog");
            // The date callback is called directly instead of through the dialog; months are
            // zero-based, so MARCH is 2.
            add.onDateSet(null, 1990, Calendar.MARCH, 5);
            // The expected text is built from a Calendar that keeps the current time of day,
            // formatted as the screen formats it.
            Calendar date = Calendar.getInstance();
            date.set(1990, Calendar.MARCH, 5);
            assertEquals(DateUtils.formatDate(date.getTimeInMillis()), text(add, R.id.edt_date));

            opensPicker(add, R.id.edt_time, "TimePickerDialog");
            add.onTimeSet(null, 9, 30, 0);
            assertEquals(time(9, 30), text(add, R.id.edt_time));
            type(add, R.id.edt_custom_note, "Flowers");

            shadowOf(add).clickMenuItem(R.id.save_reminder);
            idle();
            assertTrue(add.isFinishing());
            List<Reminder> stored = database().personDao.getAll();
            assertEquals(1, stored.size());
            Reminder reminder = stored.get(0);
            assertEquals("Carol", reminder.name);
            assertEquals(AppConfig.categories[1], reminder.category);
            assertEquals(Calendar.MARCH, reminder.getMonth());
            assertEquals("Flowers", reminder.note);
            // One stored reminder schedules exactly one alarm.
            assertEquals(1, alarms().size());

            // The listener rebuilt the pages, and the new row (after its month's header) opens
            // the detail screen.
            assertTrue(main.pagerAdapter.allFragment.adapter.getItem(1).isReminder());
            Intent detail = clickRow(main, main.pagerAdapter.allFragment.recyclerView, 1);
            assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
            // The detail screen is told which reminder to show by its timestamp.
            assertEquals(reminder.timeStamp, detail.getLongExtra("TIME_STAMP", 0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void addRefusesAnEmptyTitleABadPhoneOrEmailAndAFutureDateWithAKnownYear() {
        AddReminderActivityN add = Robolectric.buildActivity(AddReminderActivityN.class).setup().get();
        // Saving an empty form marks the title field and stores nothing.
        shadowOf(add).clickMenuItem(R.id.save_reminder);
        assertEquals(add.getString(R.string.error_hint), add.titleField.getError());
        type(add, R.id.edt_reminder_title, "Dan");
        type(add, R.id.edt_phone, "call me");
        shadowOf(add).clickMenuItem(R.id.save_reminder);
        assertEquals(add.getString(R.string.invalid_phone), add.phoneField.getError());
        // An empty phone passes, so clearing it lets the save reach the email check.
        type(add, R.id.edt_phone, "");
        type(add, R.id.edt_email, "dan@");
        shadowOf(add).clickMenuItem(R.id.save_reminder);
        assertEquals(add.getString(R.string.invalid_email), add.emailField.getError());
        assertFalse(add.isFinishing());
        assertEquals(0, database().personDao.getAll().size());

        // The date field's text before any pick, used below to show that a refused pick leaves it
        // unchanged.
        String today = text(add, R.id.edt_date);
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        add.onDateSet(null, nextYear, Calendar.MAY, 1);
        // The refusal notice is a dialog shown through the looper, so it exists only after idle().
        idle();
        assertEquals(today, text(add, R.id.edt_date));
        assertEquals(add.getString(R.string.invalid_future_date),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_notice_message)).getText().toString());

        // With the year unknown the same future date is accepted and shown without its year.
        add.findViewById(R.id.year_unknown_switch).performClick();
        add.onDateSet(null, nextYear, Calendar.MAY, 1);
        Calendar may = Calendar.getInstance();
        may.set(nextYear, Calendar.MAY, 1);
        assertEquals(DateUtils.formatDateNoYear(may.getTimeInMillis()), text(add, R.id.edt_date));
        // Switching back shows the full date of the picked day again.
        add.findViewById(R.id.year_unknown_switch).performClick();
        assertEquals(DateUtils.formatDate(may.getTimeInMillis()), text(add, R.id.edt_date));

        // Discard closes the screen and stores nothing, though the form would now save.
        type(add, R.id.edt_email, "");
        shadowOf(add).clickMenuItem(R.id.discard_reminder);
        assertTrue(add.isFinishing());
        assertEquals(0, database().personDao.getAll().size());
    }

    @Test
    public void addKeepsThePickedDateOnRotationAndSavesWithNoMainScreenOpen() {
        // As when the app's process comes back on this screen: no main screen listens.
        AddReminderActivityN.reminderListener = null;
        ActivityController<AddReminderActivityN> screen = Robolectric.buildActivity(AddReminderActivityN.class).setup();
        type(screen.get(), R.id.edt_reminder_title, "Eve");
        screen.get().onDateSet(null, 1990, Calendar.MARCH, 5);
        // recreate() destroys and rebuilds the activity through its saved state; the save then
        // writes the date the rebuilt screen shows.
        AddReminderActivityN add = screen.recreate().get();
        shadowOf(add).clickMenuItem(R.id.save_reminder);
        assertTrue(add.isFinishing());
        assertEquals(text(add, R.id.edt_date), DateUtils.formatDate(database().personDao.getAll().get(0).date));
    }

    /** Bob, born 30 years ago three days from now; year known. */
    static Reminder storeBob() {
        // The current time of day is kept; Bob turns 30 three days from now, so his age today is
        // 29.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, 3);
        date.add(Calendar.YEAR, -30);
        // The last argument, 1000L, is the timestamp the edit tests load and look Bob up by.
        Reminder bob = new Reminder("Bob", date.getTimeInMillis(), false, "Birthday", "5551234", "bob@example.com",
                "", "Likes jazz", 1000L);
        database().insertPerson(bob);
        return bob;
    }

    @Test
    public void detailShowsTheReminderCountsDownEditsAndDeletes() throws Exception {
        Reminder bob = storeBob();
        ApiServer server = TestSupport.startServer();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent opened = clickRow(main, main.pagerAdapter.upcomingFragment.recyclerView, 0);
            // Set before the detail screen is built so it loads its ad; it is reset in the finally
            // block because a static field outlives the test.
            AppConfig.bannerAd = true;
            DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, opened).setup().get();
            assertTrue(detail.adLoaded);

            assertEquals("Bob", text(detail, R.id.detail_name));
            assertEquals("Birthday", text(detail, R.id.detail_category));
            assertEquals(DateUtils.formatDate(bob.date), text(detail, R.id.detail_date));
            // The age label followed by 29, as Bob's 30th birthday is still three days off.
            assertEquals(detail.getString(R.string.age) + 29, text(detail, R.id.detail_age));
            assertEquals("5551234", text(detail, R.id.detail_phone));
            assertEquals("bob@example.com", text(detail, R.id.detail_email));
            assertEquals("Likes jazz", text(detail, R.id.detail_note));
            // Midnight of the day three days ahead is two days and some hours away.
            assertEquals("02", text(detail, R.id.detail_days));

            shadowOf(detail).clickMenuItem(R.id.detail_edit);
            // The edit screen is started for a result; passing its result code and intent back
            // below makes the detail screen refresh.
            Intent editIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
            EditActivity edit = Robolectric.buildActivity(EditActivity.class, editIntent).setup().get();
            type(edit, R.id.reminder_title, "Robert");
            edit.findViewById(R.id.year_unknown_switch).performClick();
            shadowOf(edit).clickMenuItem(R.id.menu_edit_ok);
            shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
            assertEquals("Robert", text(detail, R.id.detail_name));
            // With the year marked unknown the date drops its year and the age row is hidden.
            assertEquals(DateUtils.formatDateNoYear(bob.date), text(detail, R.id.detail_date));
            assertEquals(View.GONE, detail.findViewById(R.id.detail_age).getVisibility());
            // After the edit exactly one alarm is scheduled.
            assertEquals(1, alarms().size());

            shadowOf(detail).clickMenuItem(R.id.detail_delete);
            idle();
            TextView question = ShadowDialog.getLatestDialog().findViewById(R.id.txt_notice_message);
            // The delete question names the reminder's current name, so the edit must already be
            // shown.
            assertTrue(question.getText().toString().contains("Robert"));
            ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
            idle();
            assertTrue(detail.isFinishing());
            assertEquals(0, database().personDao.getAll().size());
            // Deleting removes both the row and its alarm.
            assertEquals(0, alarms().size());
        } finally {
            AppConfig.bannerAd = false;
            server.stop();
        }
    }

    @Test
    public void editKeepsThePickedDateOnRotation() {
        storeBob();
        // The edit screen loads the stored reminder whose timestamp the extra names.
        ActivityController<EditActivity> screen = Robolectric.buildActivity(EditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("TIME_STAMP", 1000L)).setup();
        screen.get().onDateSet(null, 1991, Calendar.APRIL, 2);
        EditActivity edit = screen.recreate().get();
        shadowOf(edit).clickMenuItem(R.id.menu_edit_ok);
        assertEquals(text(edit, R.id.set_date), DateUtils.formatDate(database().personDao.findByTimeStamp(1000L).date));
    }

    /** OK with a bad value shows the error on the field's layout; typing a good one clears it. */
    static void refusedUntilMended(EditActivity edit, int field, int layout, String bad, String good, int message) {
        type(edit, field, bad);
        shadowOf(edit).clickMenuItem(R.id.menu_edit_ok);
        assertEquals(edit.getString(message), ((TextInputLayout) edit.findViewById(layout)).getError());
        type(edit, field, good);
        assertNull(((TextInputLayout) edit.findViewById(layout)).getError());
    }

    @Test
    public void editRefusesBadFieldsAndAFutureDateWithAKnownYearThenSavesAndReschedules() {
        Reminder bob = storeBob();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("TIME_STAMP", 1000L))
                .setup().get();
        assertEquals("Bob", text(edit, R.id.reminder_title));
        assertEquals(DateUtils.formatDate(bob.date), text(edit, R.id.set_date));

        refusedUntilMended(edit, R.id.reminder_phone, R.id.til_reminder_phone, "call me", "5550199", R.string.invalid_phone);
        refusedUntilMended(edit, R.id.reminder_email, R.id.til_reminder_email, "bob@", "robert@example.com",
                R.string.invalid_email);
        assertFalse(edit.isFinishing());

        // Index 3 requires AppConfig.categories to hold at least four entries.
        picksCategory(edit, R.id.set_category, 3);

        opensPicker(edit, R.id.set_time, "TimePickerDialog");
        edit.onTimeSet(null, 7, 45, 0);
        assertEquals(time(7, 45), text(edit, R.id.set_time));

        opensPicker(edit, R.id.set_date, "DatePickerDialog");
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        edit.onDateSet(null, nextYear, Calendar.JULY, 4);
        idle();
        // The refused future date leaves Bob's stored date in the field.
        assertEquals(DateUtils.formatDate(bob.date), text(edit, R.id.set_date));
        assertEquals(edit.getString(R.string.invalid_future_date),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_notice_message)).getText().toString());
        edit.findViewById(R.id.year_unknown_switch).performClick();
        assertEquals(DateUtils.formatDateNoYear(bob.date), text(edit, R.id.set_date));
        // The same future date is accepted now that the year is unknown.
        edit.onDateSet(null, nextYear, Calendar.JULY, 4);

        shadowOf(edit).clickMenuItem(R.id.menu_edit_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        Reminder saved = database().personDao.findByTimeStamp(1000L);
        assertEquals(AppConfig.categories[3], saved.category);
        assertEquals("5550199", saved.phone);
        assertEquals("robert@example.com", saved.email);
        assertTrue(saved.yearUnknown);
        assertEquals(Calendar.JULY, saved.getMonth());
        assertEquals(1, alarms().size());
        // Only month and day of the trigger are checked, since the year of the next occurrence
        // depends on today.
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(((ShadowAlarmManager.ScheduledAlarm) alarms().get(0)).triggerAtTime);
        assertEquals(Calendar.JULY, trigger.get(Calendar.MONTH));
        assertEquals(4, trigger.get(Calendar.DAY_OF_MONTH));
    }
}
