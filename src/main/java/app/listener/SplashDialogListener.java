/*
 * Closes the splash screen whichever button of the notice dialog is pressed, since both onPositive
 * and onNegative call finish on the activity.
 */
package app.listener;

import com.belvirio.birthdayreminder.activities.SplashActivity;

import app.ui.dialog.NoticeDialogFragment;

public class SplashDialogListener implements NoticeDialogFragment.NoticeListener {

    private final SplashActivity activity;


    public SplashDialogListener(SplashActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onPositive(NoticeDialogFragment dialog) {
        activity.finish();
    }

    @Override
    public void onNegative(NoticeDialogFragment dialog) {
        activity.finish();
    }
}
