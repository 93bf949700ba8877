package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.belvirio.birthdayreminder.R;

import app.listener.WelcomeDialogCallback;

/**
 * Welcome dialog with an ok button and an optional "no" button.
 */
@SuppressLint("ValidFragment")
public class WelcomeDialogFragment extends DialogFragment {
    public boolean cancelable, showNegative;
    public WelcomeListener listener;

    public WelcomeDialogFragment() {
    }

    public WelcomeDialogFragment(boolean cancelable, boolean showNegative, WelcomeListener listener) {
        this.cancelable = cancelable;
        this.showNegative = showNegative;
        this.listener = listener;
    }

    /**
     * A non-null listener must be a WelcomeDialogCallback, or the cast throws ClassCastException.
     * Without a listener, ok dismisses and info_show is left untouched.
     */
    public void onOkClicked(DialogInterface dialog, int id) {
        if (listener != null) {
            ((WelcomeDialogCallback) this.listener).activity.appSettings.putBool("info_show", false);
            this.dismiss();
        } else
            dialog.dismiss();
    }

    /**
     * Back is always consumed. A cancelable dialog dismisses without writing info_show, otherwise
     * it acts like ok when a listener exists.
     */
    public boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable)
                dialog.dismiss();
            else if (listener != null) {
                ((WelcomeDialogCallback) this.listener).activity.appSettings.putBool("info_show", false);
                this.dismiss();
            }
            return true;
        }
        return false;
    }

    /**
     * A copy that the system makes again after the activity is recreated has lost the values given
     * in code, so it shows nothing; the screen shows its dialog anew.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(savedInstanceState == null);
    }

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_welcome, null);
        builder.setView(v);
        builder.setPositiveButton(getString(R.string.ok_button), this::onOkClicked);
        builder.setOnKeyListener(this::onDialogKey);
        if (showNegative) {
            String negativeText = getString(android.R.string.no);
            DialogInterface.OnClickListener negativeListener = (dialog, which) ->
                    dialog.dismiss();
            builder.setNegativeButton(negativeText, negativeListener);
        }
        setCancelable(cancelable);

        return builder.create();
    }

    /**
     * Declares nothing, since the handlers cast it to WelcomeDialogCallback.
     */
    public interface WelcomeListener {
    }
}
