/*
 * Stateless singleton that forwards a notification-setting change to
 * SettingsFragment.onNotificationChanged. It returns true, so Android accepts and stores the new
 * value.
 */
package app.listener;

import android.preference.Preference;

import com.belvirio.birthdayreminder.activities.SettingsActivity;

public final class NotificationPreferenceListener implements Preference.OnPreferenceChangeListener {

    public static final NotificationPreferenceListener INSTANCE = new NotificationPreferenceListener();

    private NotificationPreferenceListener() {
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        SettingsActivity.SettingsFragment.onNotificationChanged(preference, obj);
        return true;
    }
}
