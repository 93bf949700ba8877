package filepicker.filter;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories and the files whose name ends with one of fileTypes; all files when
 * fileTypes is null.
 */
public class FileListOptions implements FileFilter {
    public final String[] fileTypes;

    public FileListOptions(String[] fileTypes) {
        this.fileTypes = fileTypes;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory() || fileTypes == null) {
            return true;
        }
        for (String type : fileTypes) {
            if (file.getName().endsWith(type)) {
                return true;
            }
        }
        return false;
    }
}
