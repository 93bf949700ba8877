/*
 * Single shared dialog button listener that cancels the dialog it is clicked in;
 * ExportHelper.showAlert uses it for its OK button.
 */
package app.sync;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();
    @Override
    public final void onClick(DialogInterface di, int i) {
        di.cancel();
    }

    private CancelDialogListener() {
    }
}
