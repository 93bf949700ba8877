/*
 * Single shared dialog button listener that cancels the dialog it is clicked in; showError uses it
 * for its OK button.
 */
package app.sync;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE = new CancelClickListener();
    @Override
    public final void onClick(DialogInterface di, int i) {
        di.cancel();
    }

    private CancelClickListener() {
    }
}
