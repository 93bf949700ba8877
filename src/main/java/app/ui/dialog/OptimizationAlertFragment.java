/*
 * Shows an alert whose title, message, icon, checkbox and two buttons come from a custom layout.
 * They are configured through the nested Builder, which copies its fields into a new fragment and
 * shows it. Both buttons, and the back key when the alert is not cancelable, go to an
 * ActionListener; without a listener a button just dismisses. If the checkbox is shown and ticked
 * when either button is pressed, DO_NOT_SHOW_OPTIMIZATION_ALERT is saved as true in the default
 * shared preferences before the listener runs.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.belvirio.birthdayreminder.R;

@SuppressLint("ValidFragment")
public class OptimizationAlertFragment extends DialogFragment {


    /**
     * Both are null in a copy built with the no-argument constructor. onCreate keeps such a copy
     * from building a dialog, which would need them.
     */
    public final Context context;
    public final SharedPreferences preferences;
    public String title;
    public String message;
    public boolean cancelable;
    /**
     * -1 means no icon; any other value is used as a drawable resource id.
     */
    public int iconRes = -1;
    public boolean showCheckbox;
    public String negativeText;
    public String positiveText;
    public ActionListener listener;

    public TextView titleView;
    public TextView messageView;
    public ImageView iconView;
    public Button positiveButton;
    public Button negativeButton;

    public OptimizationAlertFragment() {
        this.context = null;
        this.preferences = null;
    }

    public OptimizationAlertFragment(Builder builder, Context context) {
        this.context = context;
        this.title = builder.title;
        this.message = builder.message;
        this.cancelable = builder.cancelable;
        this.iconRes = builder.iconRes;
        this.showCheckbox = builder.showCheckbox;
        this.negativeText = builder.negativeText;
        this.positiveText = builder.positiveText;
        this.listener = builder.listener;
        // Read here once so the button handlers can write the opt-out flag.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A copy that the system makes again after the activity is recreated has lost the values given
     * in code, so it shows nothing; the user opens the alert again.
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
        View v = getActivity().getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
        builder.setView(v);
        titleView = v.findViewById(R.id.txt_notice_title);
        messageView = v.findViewById(R.id.txt_notice_message);
        iconView = v.findViewById(R.id.image_alert_icon);
        positiveButton = v.findViewById(R.id.button_positive);
        negativeButton = v.findViewById(R.id.button_negative);

        final AppCompatCheckBox checkBox = v.findViewById(R.id.checkbox_alert);

        titleView.setText(title);
        messageView.setText(message);

        if (iconRes != -1) {
            positiveButton.setVisibility(View.VISIBLE);
            iconView.setBackground(ContextCompat.getDrawable(context, this.iconRes));
        } else {
            // With no icon the view is GONE and takes no space.
            iconView.setVisibility(View.GONE);
        }

        checkBox.setVisibility(showCheckbox ? View.VISIBLE : View.GONE);

        // These are views in the layout, not AlertDialog buttons, so a click does not close the
        // dialog by itself. With a listener set, closing is up to onPositive or onNegative.
        if (positiveText != null) {
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(view -> {
                if (showCheckbox && checkBox.isChecked()) {
                    // apply saves in the background and returns at once. The negative button sets
                    // the same flag, so ticking the box opts out whichever button is pressed.
                    preferences.edit().putBoolean("DO_NOT_SHOW_OPTIMIZATION_ALERT", true).apply();
                }

                if (listener != null)
                    listener.onPositive(OptimizationAlertFragment.this);
                else
                    dismiss();
            });
        } else {
            // A null text hides its button, so with both texts null the alert shows no buttons and
            // only the back key acts on it.
            positiveButton.setVisibility(View.GONE);
        }

        if (negativeText != null) {
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(view -> {
                if (showCheckbox && checkBox.isChecked()) {
                    preferences.edit().putBoolean("DO_NOT_SHOW_OPTIMIZATION_ALERT", true).apply();
                }

                if (listener != null)
                    listener.onNegative(OptimizationAlertFragment.this);
                else
                    dismiss();
            });
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        // This local shadows the listener field, so the lambda reaches the field through
        // OptimizationAlertFragment.this.
        DialogInterface.OnKeyListener listener = (dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (cancelable)
                    dialog.dismiss();
                else if (OptimizationAlertFragment.this.listener != null)
                    OptimizationAlertFragment.this.listener.onNegative(OptimizationAlertFragment.this);
                // Consuming the back key stops the system from cancelling the dialog. When the
                // alert is not cancelable, it stays open unless onNegative closes it, and the
                // checkbox is not saved on this path.
                return true;
            }
            return false;
        };

        builder.setOnKeyListener(listener);

        setCancelable(cancelable);

        return builder.create();
    }

    public interface ActionListener {
        void onPositive(OptimizationAlertFragment dialogFragment);

        void onNegative(OptimizationAlertFragment dialogFragment);
    }

    /**
     * Defaults are no icon, no checkbox, no buttons and not cancelable. Apart from setCancelable,
     * fields are set directly.
     */
    public static class Builder {
        public Context context;
        public String title;
        public String message;
        public boolean cancelable = false;
        public boolean showCheckbox = false;
        public int iconRes = -1;
        public ActionListener listener = null;
        public String positiveText = null;
        public String negativeText = null;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed.
         */
        public Builder setCancelable(Boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Builds the fragment from this builder's current fields and adds it under the tag
         * AlertDialogFragment. The returned fragment lets the caller dismiss it later.
         */
        public OptimizationAlertFragment show(Activity activity) {
            OptimizationAlertFragment alertDialogFragment = new OptimizationAlertFragment(this, context);
            alertDialogFragment.show(activity.getFragmentManager(), "AlertDialogFragment");
            return alertDialogFragment;
        }
    }
}
