/*
 * Decides where the splash screen goes after the app-info fetch. On success it stores the about
 * row, sets the first_open preference to false, and starts MainActivity before finishing the
 * splash. On failure it logs an event and shows an error dialog, and either of its buttons
 * finishes the splash activity.
 */
package app.listener;

import android.content.Intent;

import com.belvirio.birthdayreminder.R;
import com.belvirio.birthdayreminder.activities.MainActivity;
import com.belvirio.birthdayreminder.activities.SplashActivity;

import app.ui.dialog.NoticeDialogFragment;
import app.callback.DataFetchCallback;
import app.model.AppInfo;

public class SplashFetchCallback implements DataFetchCallback {

    private final SplashActivity activity;

    public SplashFetchCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFetched(AppInfo appInfo) {
        activity.database.insertAbout();
        activity.prefs.putBool("first_open", false);

        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity in the
        // task.
        activity.startActivity(new Intent(activity, MainActivity.class).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP));
        activity.finish();
    }

    @Override
    public void onFetchFailed() {
        activity.adManager.logEvent("Server_Connect_Fail");

        new NoticeDialogFragment(activity.getResources().getString(R.string.error),
                activity.getResources().getString(R.string.server_connect_fail), false,
                false, new NoticeDialogFragment.NoticeListener() {
            @Override
            public void onPositive(NoticeDialogFragment dialog) {
                activity.finish();
            }

            @Override
            public void onNegative(NoticeDialogFragment dialog) {
                activity.finish();
            }
        }).show(activity.getFragmentManager(), "InitDialogFragment");
    }
}
