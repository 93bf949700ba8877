/*
 * Singleton with no state that passes a theme-setting change to SettingsFragment.onThemeChanged.
 * It returns true, so Android keeps the new value.
 */
package app.listener;

import android.preference.Preference;

import com.belvirio.birthdayreminder.activities.SettingsActivity;

public final class ThemePreferenceListener implements Preference.OnPreferenceChangeListener {

    public static final ThemePreferenceListener INSTANCE = new ThemePreferenceListener();

    private ThemePreferenceListener() {
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        SettingsActivity.SettingsFragment.onThemeChanged(preference, obj);
        return true;
    }
}
