/*
 * Handles a tap on a row by its position in activity.files. In multi mode it keeps the adapter's
 * checkedFlags and the activity's selectedPaths in step and shows the count on the add button.
 */
package filepicker.listener;

import com.belvirio.filepickerlibrary.ui.LFilePickerActivity;

import filepicker.Strings;
import filepicker.adapter.FileListAdapter;

import java.io.File;

/**
 * Opens a tapped folder. A tapped file is returned at once in single mode and checked or
 * cleared in multi mode.
 */
public class ItemClickListener implements FileListAdapter.OnItemClickListener {
    private final LFilePickerActivity activity;

    public ItemClickListener(LFilePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        File file = activity.files.get(position);
        if (file.isDirectory()) {
            LFilePickerActivity.openDirectory(activity, position);
            return;
        }
        String path = file.getAbsolutePath();
        if (!activity.settings.multiMode) {
            activity.selectedPaths.clear();
            activity.selectedPaths.add(path);
            LFilePickerActivity.finishWithSelection(activity);
            return;
        }
        FileListAdapter adapter = activity.adapter;
        // Toggling the flag and then adding or removing the absolute path keeps selectedPaths
        // matching the checked rows.
        adapter.checkedFlags[position] = !adapter.checkedFlags[position];
        if (adapter.checkedFlags[position]) {
            activity.selectedPaths.add(path);
        } else {
            activity.selectedPaths.remove(path);
        }
        adapter.notifyItemChanged(position);
        // The label is addText, or the lfile_Selected string when addText is null, followed by the
        // count; for example, three checked files give that text plus "( 3 )".
        activity.addButton.setText(
            (activity.settings.addText != null ? activity.settings.addText : activity.getString(Strings.lfile_Selected))
                + "( "
                + activity.selectedPaths.size()
                + " )");
    }
}
