/*
 * Ends the picker activity when the navigation control is clicked, and sets no result of its own.
 */
package filepicker.listener;

import android.view.View;

import com.belvirio.filepickerlibrary.ui.LFilePickerActivity;

/**
 * Closes the picker without a choice.
 */
public class NavigationClickListener implements View.OnClickListener {
    private final LFilePickerActivity activity;

    public NavigationClickListener(LFilePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
