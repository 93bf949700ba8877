package filepicker;

import com.belvirio.birthdayreminder.R;

/**
 * The file picker's menus.
 */
public class Menus {
    public static final int menu_main_toolbar = R.menu.menu_main_toolbar;
}
