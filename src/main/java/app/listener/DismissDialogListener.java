/*
 * Dismisses the dialog whichever button was pressed, because the which argument is not read.
 */
package app.listener;

import android.content.DialogInterface;

import com.belvirio.birthdayreminder.activities.HelpActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(HelpActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
