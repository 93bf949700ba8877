/*
 * A plain serializable set of picker options with public fields and no checks. The picker and its
 * listeners read the fields directly, for example multiMode and addText.
 */
package filepicker.model;

import java.io.Serializable;

/**
 * The file picker's settings, handed to LFilePickerActivity in the "param" extra.
 */
public class FilePickerConfig implements Serializable {
    public String title;
    public String titleColor;
    public int titleStyle;
    public int theme;
    public String backgroundColor;
    public boolean multiMode;
    public String addText;
    public int itemStyle;
    public String[] fileTypes;
    public String notFoundFiles;
    public int maxNum;
    public boolean fileMode;
    public String path;
    /**
     * fileSize and greater are passed together to AppUtils.listFiles whenever a folder is listed.
     */
    public long fileSize;
    public boolean greater;
}
