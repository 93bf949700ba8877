/*
 * Singleton with no state that passes a sync-setting change to SettingsFragment.onSyncChanged. It
 * returns true, so Android keeps the new value.
 */
package app.listener;

import android.preference.Preference;

import com.belvirio.birthdayreminder.activities.SettingsActivity;

public final class SyncPreferenceListener implements Preference.OnPreferenceChangeListener {

    public static final SyncPreferenceListener INSTANCE = new SyncPreferenceListener();

    private SyncPreferenceListener() {
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        SettingsActivity.SettingsFragment.onSyncChanged(preference, obj);
        return true;
    }
}
