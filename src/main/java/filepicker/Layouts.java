/*
 * Aliases the app's layout ids so the file picker code reads them from one class.
 */
package filepicker;

import com.belvirio.birthdayreminder.R;

/**
 * The file picker's layouts.
 */
public class Layouts {
    public static final int activity_lfile_picker = R.layout.activity_lfile_picker;
    public static final int lfile_listitem = R.layout.lfile_listitem;
}
