/*
 * Binds a list of File objects to picker rows. Each row's icon, detail text and check box depend
 * on whether the entry is a folder. Folder counts come from AppUtils.listFiles, called with the
 * same filter and size settings the adapter was given. Check state lives in checkedFlags by list
 * index; setAllSelected rewrites it, and taps reach onItemClickListener with the tapped position.
 */
package filepicker.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvirio.birthdayreminder.R;

import app.helper.AppUtils;

import filepicker.Layouts;
import filepicker.Strings;
import filepicker.ViewIds;
import filepicker.filter.FileListOptions;

import java.io.File;
import java.util.List;

/**
 * Shows folders with the number of entries the picker would list in them, and files with their
 * size; in multi mode files carry a check box.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileHolder> {

    /**
     * Told the position of a tapped item.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public List<File> fileList;
    /**
     * Indexed like fileList and sized when the adapter is built, so a caller that replaces
     * fileList must replace this with an array of the same length.
     */
    public boolean[] checkedFlags;
    /** The icon style the caller asks for; this picker has one. */
    public int itemStyle;
    public OnItemClickListener onItemClickListener;
    private final Context context;
    /**
     * These three are passed unchanged to AppUtils.listFiles, so a folder's count matches what the
     * picker would list inside it.
     */
    private final FileListOptions filter;
    private final boolean multiMode;
    private final boolean greater;
    private final long fileSize;

    public FileListAdapter(List<File> fileList, Context context, FileListOptions filter, boolean multiMode, boolean greater, long fileSize) {
        this.fileList = fileList;
        this.context = context;
        this.filter = filter;
        this.multiMode = multiMode;
        this.greater = greater;
        this.fileSize = fileSize;
        checkedFlags = new boolean[fileList.size()];
    }

    /**
     * Checks or clears every file; folders are never checked.
     */
    public void setAllSelected(boolean selected) {
        for (int i = 0; i < fileList.size(); i++) {
            // Example: with a folder at 0 and a file at 1, selecting all gives false, true.
            checkedFlags[i] = selected && !fileList.get(i).isDirectory();
        }
        notifyDataSetChanged();
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FileHolder holder = new FileHolder(LayoutInflater.from(context).inflate(Layouts.lfile_listitem, parent, false));
        // The position is read at tap time, so it follows later changes; the listener must be set
        // before any row is tapped.
        holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        File file = fileList.get(position);
        holder.name.setText(file.getName());
        if (file.isDirectory()) {
            holder.icon.setImageResource(R.drawable.lfile_folder);
            // Lists the folder on every bind to get the count.
            holder.detail.setText(context.getString(Strings.lfile_Items, AppUtils.listFiles(file.getAbsolutePath(), filter, greater, fileSize).size()));
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.icon.setImageResource(R.drawable.lfile_file);
            holder.detail.setText(Formatter.formatFileSize(context, file.length()));
            // In single mode the check box is hidden, yet its checked state is still set from the
            // flags.
            holder.checkBox.setVisibility(multiMode ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(checkedFlags[position]);
        }
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    public static class FileHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView detail;
        final CheckBox checkBox;

        FileHolder(View view) {
            super(view);
            icon = view.findViewById(ViewIds.lfile_icon);
            name = view.findViewById(ViewIds.lfile_name);
            detail = view.findViewById(ViewIds.lfile_detail);
            checkBox = view.findViewById(ViewIds.lfile_checkbox);
        }
    }
}
