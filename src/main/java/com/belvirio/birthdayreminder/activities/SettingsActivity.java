/*
 * Hosts the settings fragment under a toolbar. The fragment loads the preferences from XML and
 * hands changes of theme, extra notification and sync to singleton listeners. It sets the
 * notification time through a TimePickerDialog. The static handlers do the work for those
 * listeners: onNotificationChanged cancels and reschedules every reminder's alarms around writing
 * the new value, onSyncChanged uploads or restores through the cloud classes, and onThemeChanged
 * switches night mode.
 */
package com.belvirio.birthdayreminder.activities;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.belvirio.birthdayreminder.R;

import app.alarms.AlarmScheduler;
import app.db.PersonDatabase;
import app.helper.AdManager;
import app.helper.DateUtils;
import app.listener.NotificationPreferenceListener;
import app.listener.SettingsSyncCallback;
import app.listener.SettingsToastCallback;
import app.listener.SyncPreferenceListener;
import app.listener.ThemePreferenceListener;
import app.model.Reminder;
import app.sync.BirthdaySync;
import app.sync.BirthdaySyncer;

import java.util.Calendar;
import java.util.List;

/**
 * The preferences screen. The values live in the default SharedPreferences, where the rest of the
 * app reads them.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        AdManager adManager = new AdManager(this);
        adManager.applyStatusBarStyle(getWindow());
        adManager.applyRtlLayout(getWindow());
        adManager.logScreenView(SettingsActivity.class);

        Toolbar toolbar = findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.settings_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // On recreation the fragment manager restores the fragment it already holds, so adding one
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_primary_in, R.anim.activity_secondary_out);
    }

    public static class SettingsFragment extends PreferenceFragment {

        /**
         * The shown fragment, for the static handlers that the preference listeners call.
         */
        public static SettingsFragment current;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Static and set here, so it points at the latest fragment created; onSyncChanged
            // depends on it having been set first.
            current = this;
            addPreferencesFromResource(R.xml.settings_preferences);

            findPreference("night_mode_key").setOnPreferenceChangeListener(ThemePreferenceListener.INSTANCE);
            findPreference("additional_notification_key").setOnPreferenceChangeListener(NotificationPreferenceListener.INSTANCE);
            findPreference("settings_sync_key").setOnPreferenceChangeListener(SyncPreferenceListener.INSTANCE);

            // The time is stored as a long, which no platform preference does, so a picker sets it.
            final Preference timePreference = findPreference("notification_time_key");
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            final Calendar time = Calendar.getInstance();
            // Falls back to AlarmScheduler's default when no time has been stored yet.
            time.setTimeInMillis(prefs.getLong("notification_time_key", new AlarmScheduler(getActivity()).defaultReminderTime));
            timePreference.setSummary(DateUtils.formatTime(time.getTimeInMillis()));
            timePreference.setOnPreferenceClickListener(preference -> {
                // The picker opens at the stored hour and minute, in 24-hour form when the system
                // uses it.
                new TimePickerDialog(getActivity(), (view, hourOfDay, minute) -> {
                    // Only hour and minute change; the rest of the stored millis stays. The same
                    // Calendar carries the choice into the next opening of the picker.
                    time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    time.set(Calendar.MINUTE, minute);
                    // The value passed is a Long, so onNotificationChanged stores it with putLong.
                    onNotificationChanged(timePreference, time.getTimeInMillis());
                    timePreference.setSummary(DateUtils.formatTime(time.getTimeInMillis()));
                }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE),
                        DateFormat.is24HourFormat(getActivity())).show();
                // Returning true marks the click as handled.
                return true;
            });
        }

        /**
         * Reschedules every stored reminder for a new notification time or additional delay: the
         * alarms are cancelled while the old value is in force, then set with the new one.
         */
        public static void onNotificationChanged(Preference preference, Object value) {
            Context context = preference.getContext();
            AlarmScheduler scheduler = new AlarmScheduler(context);
            // Read once, so the same list is both cancelled and rescheduled.
            List<Reminder> reminders = new PersonDatabase(context).personDao.getAll();
            for (Reminder reminder : reminders) {
                scheduler.cancelAlarms(reminder.timeStamp);
            }
            SharedPreferences.Editor editor = scheduler.preferences.edit();
            if (value instanceof Long) {
                // The picked time arrives as a Long; any other value, such as a list choice, is
                // saved as its string form.
                editor.putLong(preference.getKey(), (Long) value);
            } else {
                editor.putString(preference.getKey(), String.valueOf(value));
            }
            // apply changes the in-memory values at once and writes to disk later, so reads
            // through scheduler.preferences right after already see the new value.
            editor.apply();
            for (Reminder reminder : reminders) {
                scheduler.scheduleReminder(reminder);
            }
        }

        /**
         * "upload" sends the stored reminders to the cloud, "restore" brings them back from it.
         */
        public static void onSyncChanged(Preference preference, Object value) {
            // Activity of the fragment created last; null if that fragment is no longer attached.
            Activity activity = current.getActivity();
            // Only "restore" takes the cloud-to-device path; every other value uploads.
            if ("restore".equals(value)) {
                new BirthdaySync(activity, new AdManager(activity)).syncFromCloud(new SettingsSyncCallback(current));
            } else {
                new BirthdaySyncer(activity, new AdManager(activity)).syncBirthdays(new SettingsToastCallback(current));
            }
        }

        public static void onThemeChanged(Preference preference, Object value) {
            // The switch stores the value only after this returns, so the new value is applied
            // directly.
            AppCompatDelegate.setDefaultNightMode((Boolean) value
                    ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        }
    }
}
