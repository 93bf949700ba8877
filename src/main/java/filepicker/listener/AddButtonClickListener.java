package filepicker.listener;

import android.view.View;

import com.belvirio.filepickerlibrary.ui.LFilePickerActivity;

/**
 * Returns the checked files, or the current folder when the picker chooses folders.
 */
public class AddButtonClickListener implements View.OnClickListener {
    private final LFilePickerActivity activity;

    public AddButtonClickListener(LFilePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LFilePickerActivity.finishWithSelection(activity);
    }
}
