/*
 * Schedules and cancels exact wake-up alarms that broadcast to AlarmReceiver for a reminder. One
 * alarm fires on the reminder's date. A second fires earlier by the additional-notification delay
 * when that preference is nonzero. scheduleReminder calls scheduleAlarm and
 * scheduleAdditionalAlarm; each builds an Intent with name, label and time-stamp extras, gets the
 * instant from computeTriggerTime and passes a PendingIntent to setAlarm. The two alarms differ
 * only in request code, (int) timeStamp and (int) timeStamp + 99, and cancelAlarms rebuilds both
 * codes from one id.
 */
package app.alarms;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.belvirio.birthdayreminder.R;
import com.belvirio.birthdayreminder.alarm.AlarmReceiver;

import app.helper.DateUtils;
import app.model.Reminder;

import java.util.Calendar;

public class AlarmScheduler {

    /**
     * Fixed epoch-millisecond value shifted by the device's timezone offset; computeTriggerTime
     * reads only its hour and minute, as the fallback when no notification time is stored.
     */
    public long defaultReminderTime = 645703200000L - DateUtils.getTimezoneOffset();
    public AlarmManager alarmManager;
    public SharedPreferences preferences;
    public Context context;
    /**
     * Last delay read from the additional_notification_key preference, in milliseconds as
     * subtracted in computeTriggerTime; zero means no second alarm. Every scheduling or cancel
     * call overwrites it.
     */
    public long additionalDelay;

    public AlarmScheduler(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getApplicationContext().
                getSystemService(Context.ALARM_SERVICE);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * If the first alarm throws SecurityException, the second is not attempted. The error toast
     * appears only when the context is an Activity; otherwise the exception is swallowed. A
     * non-numeric preference string makes parseLong throw NumberFormatException, which is not
     * caught here.
     */
    public void scheduleReminder(Reminder reminder) {
        try {
            scheduleAlarm(reminder);
            additionalDelay = Long.parseLong(preferences.getString("additional_notification_key",
                    "0"));
            if (additionalDelay != 0) {
                scheduleAdditionalAlarm(reminder);
            }
        } catch (SecurityException e) {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.security_exception,
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * id must equal the timeStamp used when scheduling, since cancel finds a PendingIntent only by
     * the same request code and an Intent for the same component; extras are ignored when
     * matching, so a bare Intent to AlarmReceiver is enough.
     */
    public void cancelAlarms(long id) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) id,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);

        additionalDelay = Long.parseLong(
                preferences.getString("additional_notification_key", "0"));
        // The second alarm is cancelled whatever the delay preference is now, since it may have
        // been scheduled under an earlier one.
        intent = new Intent(context, AlarmReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(context, (int) id + 99,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * The WHEN label comes from matching the delay against the entry-values array and taking the
     * string at the same index of the delays array, so both arrays must stay parallel. The search
     * starts at index 1 and has no break, so the last match wins, and delay stays null when
     * nothing matches.
     */
    public final void scheduleAdditionalAlarm(Reminder reminder) {
        additionalDelay = Long.parseLong(
                preferences.getString("additional_notification_key", "0"));
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("NAME", reminder.name);

        String delay = null;
        String[] delays = context.getResources().getStringArray(
                R.array.additional_notification_delay);
        String[] entryValues = context.getResources().getStringArray(
                R.array.additional_notification_entry_values);
        for (int i = 1; i < entryValues.length; i++) {
            if (additionalDelay == Long.parseLong(entryValues[i])) {
                delay = delays[i];
            }
        }
        intent.putExtra("WHEN", delay);
        intent.putExtra("TIME_STAMP", reminder.timeStamp);

        long triggerMillis = computeTriggerTime(reminder, additionalDelay);

        // The + 99 offset keeps this PendingIntent distinct from the first alarm's; with an equal
        // code both would be the same PendingIntent and one alarm would replace the other.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                (int) reminder.timeStamp + 99,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        setAlarm(alarmManager, triggerMillis, pendingIntent);
    }

    public final void scheduleAlarm(Reminder reminder) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("NAME", reminder.name);
        // The on-day alarm is labelled with the localized today string and is computed with a
        // delay of 0.
        intent.putExtra("WHEN", context.getString(R.string.today));
        intent.putExtra("TIME_STAMP", reminder.timeStamp);
        long triggerMillis = computeTriggerTime(reminder, 0);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                (int) reminder.timeStamp,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        setAlarm(alarmManager, triggerMillis, pendingIntent);
    }

    /**
     * setExactAndAllowWhileIdle (API 23 and up) can fire during Doze; setExact (API 19 and up) is
     * needed because plain set is inexact from API 19; below that, set is still exact. RTC_WAKEUP
     * treats triggerMillis as wall-clock time and wakes the device.
     */
    public final void setAlarm(AlarmManager alarmManager, long triggerMillis,
                          PendingIntent pendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerMillis, pendingIntent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerMillis, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerMillis, pendingIntent);
            }
        }
    }

    // Next occurrence of the reminder date (shifted by the delay) at the configured notification time
    public final long computeTriggerTime(Reminder reminder, long additionalDelay) {
        // Example: a date of 10 March, a one-day delay (86,400,000 ms) and a stored time of 09:30
        // give 9 March of the current year at 09:30. Run on 1 June, that has passed, so 9 March
        // next year is returned; run on 1 February, it stays in this year.
        long now = Calendar.getInstance().getTimeInMillis();
        long defaultTime = preferences.getLong("notification_time_key", defaultReminderTime);
        Calendar defaultCalendar = Calendar.getInstance();
        defaultCalendar.setTimeInMillis(defaultTime);
        int hour = defaultCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = defaultCalendar.get(Calendar.MINUTE);
        // The delay is subtracted before the year is replaced, so a shift across New Year still
        // lands in the current year: 1 January minus one day becomes 31 December of this year.
        long millis = reminder.date - additionalDelay;
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.YEAR, currentYear);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.MILLISECOND, 0);

        // The year moves forward at most once, so the result always lies in the current or the
        // next year.
        if (now > c.getTimeInMillis()) {
            c.set(Calendar.YEAR, currentYear + 1);
        }

        return c.getTimeInMillis();
    }
}
