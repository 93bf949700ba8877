package app.listener;

import com.belvirio.birthdayreminder.activities.MainActivity;

import app.ui.dialog.WelcomeDialogFragment;

/**
 * Welcome dialog listener bound to MainActivity.
 */
public class OptionsDialogCallback implements WelcomeDialogFragment.WelcomeListener {

    public final MainActivity activity;

    public OptionsDialogCallback(MainActivity activity) {
        this.activity = activity;
    }
}
