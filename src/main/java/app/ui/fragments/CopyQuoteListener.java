/*
 * Handles the two buttons of the quote dialog built by QuotesFragment.showQuoteDialog, keeping
 * that fragment and the list position of the quote shown.
 */
package app.ui.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.belvirio.birthdayreminder.R;

import app.ui.dialog.OptimizationAlertFragment;

/**
 * Buttons of the quote dialog: the positive (OK) button only dismisses it,
 * the negative (Copy) button copies the quote text to the clipboard.
 */
public class CopyQuoteListener implements OptimizationAlertFragment.ActionListener {
    public final QuotesFragment fragment;
    public final int position;


    @Override
    public void onPositive(OptimizationAlertFragment dialog) {
        try {
            dialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNegative(OptimizationAlertFragment dialog) {
        try {
            dialog.dismiss();
            ClipboardManager clipboard = (ClipboardManager) fragment.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the raw body string of the quote, not the HTML-stripped text shown in the
            // dialog. The clip label is the Copy button's string.
            ClipData clip = ClipData.newPlainText(fragment.activity.getString(R.string.dialog_copy_text), fragment.quotes.get(position).body);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(fragment.activity, fragment.activity.getString(R.string.copied_success), Toast.LENGTH_SHORT).show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public CopyQuoteListener(QuotesFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }
}
