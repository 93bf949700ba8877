/*
 * Moves the picker up one folder when its back control is clicked. It rewrites the activity's
 * current path, the path label, the file list and the adapter state, then redraws the list and
 * scrolls to the top.
 */
package filepicker.listener;

import android.view.View;

import com.belvirio.filepickerlibrary.ui.LFilePickerActivity;

import app.helper.AppUtils;

import java.io.File;
import java.util.List;

/**
 * Lists the folder above the current one, as openDirectory lists a folder below it.
 */
public class BackClickListener implements View.OnClickListener {
    private final LFilePickerActivity activity;

    public BackClickListener(LFilePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String parent = new File(activity.currentPath).getParent();
        // A root path has no parent, so the click then changes nothing.
        if (parent == null) {
            return;
        }
        activity.currentPath = parent;
        activity.pathTextView.setText(parent);
        List<File> files = AppUtils.listFiles(parent, activity.fileFilter, activity.settings.greater, activity.settings.fileSize);
        activity.files = files;
        activity.adapter.fileList = files;
        // checkedFlags is indexed by row position, so new all-false flags sized to the new list
        // keep old checks off the new rows.
        activity.adapter.checkedFlags = new boolean[files.size()];
        activity.adapter.notifyDataSetChanged();
        activity.recyclerView.scrollToPosition(0);
    }
}
