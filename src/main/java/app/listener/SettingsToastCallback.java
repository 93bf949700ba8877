/*
 * Shows a settings result as a long toast on the fragment's activity. Success is posted through
 * runOnUiThread, so it may arrive from a background thread. Failure makes its toast directly on
 * the calling thread.
 */
package app.listener;

import android.widget.Toast;

import com.belvirio.birthdayreminder.activities.SettingsActivity;

import app.callback.MessageCallback;

public class SettingsToastCallback implements MessageCallback {

    private final SettingsActivity.SettingsFragment fragment;

    public SettingsToastCallback(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(final String message) {
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onFailure(String message) {
        Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
