/*
 * Shows a notice with a title, a message and an exit button in a custom layout, configured through
 * the constructor. The exit button goes to a NoticeListener, and so does the back key when the
 * dialog is not cancelable; without a listener the exit button just dismisses. show adds the
 * fragment with a commit that tolerates state loss, instead of the usual show.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belvirio.birthdayreminder.R;

@SuppressLint("ValidFragment")
public class NoticeDialogFragment extends DialogFragment {
    public boolean cancelable, showNegative;
    public NoticeListener listener;
    public String message;
    public String title;
    public TextView message_textview, title_textview;

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            // commitAllowingStateLoss lets the dialog be added after the activity has saved its
            // state, where commit would throw IllegalStateException; a dialog added this way may
            // not be restored.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.d("InitDialogFragment", "Exception", e);
        }
    }

    public NoticeDialogFragment() {
    }

    public NoticeDialogFragment(String title, String message, boolean cancelable, boolean showNegative, NoticeListener listener) {
        this.title = title;
        this.message = message;
        this.cancelable = cancelable;
        this.showNegative = showNegative;
        this.listener = listener;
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

        View v = getActivity().getLayoutInflater().inflate(R.layout.custom_notice_dialog, null);
        builder.setView(v);
        title_textview = v.findViewById(R.id.txt_notice_title);
        message_textview = v.findViewById(R.id.txt_notice_message);
        title_textview.setText(title);
        message_textview.setText(message);
        builder.setPositiveButton(getString(R.string.exit), (dialog, id) -> {
            // With a listener set, onPositive decides what happens next.
            if (listener != null)
                listener.onPositive(NoticeDialogFragment.this);
            else
                dialog.dismiss();
        });
        // This local shadows the listener field, which is why the lambda reaches the field through
        // NoticeDialogFragment.this.
        DialogInterface.OnKeyListener listener = (dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (cancelable)
                    dialog.dismiss();
                else if (NoticeDialogFragment.this.listener != null)
                    NoticeDialogFragment.this.listener.onNegative(NoticeDialogFragment.this);
                // Consuming the back key stops the system from cancelling the dialog. When the
                // dialog is not cancelable, it stays open unless onNegative closes it.
                return true;
            }
            return false;
        };
        builder.setOnKeyListener(listener);
        // The negative button only dismisses; it never calls onNegative.
        if (showNegative) {
            String negativeText = getString(android.R.string.no);
            DialogInterface.OnClickListener negativeListener = (dialog, which) ->
                    dialog.dismiss();
            builder.setNegativeButton(negativeText, negativeListener);
        }
        setCancelable(cancelable);

        return builder.create();
    }

    public interface NoticeListener {
        void onPositive(NoticeDialogFragment dialogFragment);

        void onNegative(NoticeDialogFragment dialogFragment);
    }
}
