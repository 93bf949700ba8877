/*
 * Single shared dialog button listener that cancels the dialog it is clicked in; the private
 * constructor leaves INSTANCE as its only instance.
 */
package app.sync;

import android.content.DialogInterface;

public final class CancelButtonListener implements DialogInterface.OnClickListener {
    public static final CancelButtonListener INSTANCE = new CancelButtonListener();
    @Override
    public final void onClick(DialogInterface di, int i) {
        di.cancel();
    }

    private CancelButtonListener() {
    }
}
