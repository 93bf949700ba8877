package app.helper;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.belvirio.birthdayreminder.R;

public class DialogUtils {

    /**
     * Builds a dialog, so it must run on the UI thread.
     */
    public static void showAlertDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.ok_button, DialogListeners.dismissListener)
                .show();
    }
}
