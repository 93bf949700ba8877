/*
 * Keeps the MainActivity that the welcome dialog's listener works with; the activity is set once,
 * in the constructor.
 */
package app.listener;

import com.belvirio.birthdayreminder.activities.MainActivity;

import app.ui.dialog.WelcomeDialogFragment;

/**
 * Welcome dialog listener bound to MainActivity.
 */
public class WelcomeDialogCallback implements WelcomeDialogFragment.WelcomeListener {

    public final MainActivity activity;

    public WelcomeDialogCallback(MainActivity activity) {
        this.activity = activity;
    }
}
