/*
 * Aliases the app's string ids used by the file picker, so its code needs no direct reference to
 * R.
 */
package filepicker;

import com.belvirio.birthdayreminder.R;

/**
 * The file picker's strings.
 */
public class Strings {
    public static final int lfile_OK = R.string.lfile_OK;
    public static final int lfile_NotFoundPath = R.string.lfile_NotFoundPath;
    public static final int lfile_Selected = R.string.lfile_Selected;
    public static final int lfile_Cancel = R.string.lfile_Cancel;
    public static final int lfile_SelectAll = R.string.lfile_SelectAll;
    public static final int lfile_OutSize = R.string.lfile_OutSize;
    /**
     * Takes a count argument; the adapter fills it with a folder's entry count.
     */
    public static final int lfile_Items = R.string.lfile_Items;
}
