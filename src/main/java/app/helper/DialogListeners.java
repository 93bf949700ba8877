/*
 * Holds one reusable button listener that only closes the dialog it belongs to.
 */
package app.helper;

import android.content.DialogInterface;

/**
 * Shared dialog button listeners.
 */
public class DialogListeners {

    public static final DialogInterface.OnClickListener dismissListener = (dialog, which) -> dialog.dismiss();
}
