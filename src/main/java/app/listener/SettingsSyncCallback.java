/*
 * Reports a sync started from the settings screen as a long toast on the fragment's activity. On
 * success the widget is refreshed before the toast. Neither branch switches threads.
 */
package app.listener;

import android.widget.Toast;

import com.belvirio.birthdayreminder.activities.SettingsActivity;

import app.callback.MessageCallback;
import app.helper.DateUtils;

public class SettingsSyncCallback implements MessageCallback {

    private final SettingsActivity.SettingsFragment fragment;

    public SettingsSyncCallback(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String message) {
        DateUtils.refreshWidget(fragment.getActivity());
        Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(String message) {
        Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
