/*
 * Aliases the app's view and menu ids used by the file picker, so its code reads them from one
 * class instead of from R.
 */
package filepicker;

import com.belvirio.birthdayreminder.R;

/**
 * The ids of the file picker's views and menu items.
 */
public class ViewIds {
    public static final int toolbar = R.id.toolbar;
    public static final int tv_path = R.id.tv_path;
    public static final int tv_back = R.id.tv_back;
    public static final int recylerview = R.id.recylerview;
    public static final int empty_view = R.id.empty_view;
    public static final int btn_addbook = R.id.btn_addbook;
    public static final int action_selecteall_cancel = R.id.action_selecteall_cancel;
    /**
     * These four are looked up in each list row by FileListAdapter's holder.
     */
    public static final int lfile_icon = R.id.lfile_icon;
    public static final int lfile_name = R.id.lfile_name;
    public static final int lfile_detail = R.id.lfile_detail;
    public static final int lfile_checkbox = R.id.lfile_checkbox;
}
