/*
 * Robolectric test of reminder alarms. It stores reminders, schedules them through AlarmScheduler
 * and finds their alarms in the shadow AlarmManager by request code. The notification time and the
 * extra-notice preference are written before scheduling. Firing an alarm must post a notification
 * that opens SplashActivity and must schedule the reminder again.
 */
package com.belvirio.birthdayreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.belvirio.birthdayreminder.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

import app.alarms.AlarmScheduler;
import app.db.PersonDatabase;
import app.model.Reminder;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records alarms instead of setting them, so their trigger times and PendingIntents
     * can be read back.
     */
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** A reminder dated the given number of days from now, 20 years back, at noon; stored and scheduled. */
    Reminder schedule(String name, int days, long timeStamp) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        // Moving the date 20 years back makes it a past birthday; the expected alarm still falls
        // this year or next.
        date.add(Calendar.YEAR, -20);
        date.set(Calendar.HOUR_OF_DAY, 12);
        date.set(Calendar.SECOND, 0);
        Reminder reminder = new Reminder(name, date.getTimeInMillis(), false, "Birthday", "", "", "", "", timeStamp);
        new PersonDatabase(app).insertPerson(reminder);
        new AlarmScheduler(app).scheduleReminder(reminder);
        return reminder;
    }

    ScheduledAlarm alarm(int requestCode) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms are matched by their PendingIntent request code. The test looks up the
            // reminder's timeStamp and timeStamp + 99.
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        // null when no scheduled alarm has that code.
        return null;
    }

    /** Now moved by days and years, at 08:15. */
    static long at815(int days, int years) {
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_MONTH, days);
        // For example, at815(-1, 1) is yesterday's date one year ahead at 08:15:00.000, the
        // expected ring time of a date already passed this year.
        expected.set(Calendar.YEAR, expected.get(Calendar.YEAR) + years);
        expected.set(Calendar.HOUR_OF_DAY, 8);
        expected.set(Calendar.MINUTE, 15);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        return expected.getTimeInMillis();
    }

    @Test
    public void alarmsRingAtTheNotificationTimeOnTheNextOccurrenceAndNotify() {
        // Stores today at 08:15 as the notification time; every expected trigger time below falls
        // at 08:15.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("notification_time_key", at815(0, 0)).commit();
        // Yesterday's date has passed this year: its alarm rings next year.
        schedule("Ray", -1, 2000L);
        // Without the additional-notice preference, the reminder gets exactly one alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(at815(-1, 1), alarm(2000).triggerAtTime);

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("additional_notification_key", "86400000").commit();
        schedule("Eve", 10, 1000L);
        assertEquals(at815(10, 0), alarm(1000).triggerAtTime);
        ScheduledAlarm dayBefore = alarm(1000 + 99);
        assertEquals(at815(9, 0), dayBefore.triggerAtTime);
        // Android 12+ refuses a PendingIntent without a mutability flag; Robolectric does not.
        assertTrue(shadowOf(dayBefore.operation).isImmutable());

        // The notification is looked up under id 1000, the reminder's timeStamp, not under the
        // alarm's request code 1099.
        alarms.fireAlarm(dayBefore);
        // Idling the main looper lets the fired alarm's receiver run and post its notification.
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1000);
        assertEquals("Eve", shadowOf(notification).getContentTitle());
        assertEquals("One day before", shadowOf(notification).getContentText());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The receiver schedules the reminder again.
        assertNotNull(alarm(1000 + 99));
    }
}
