package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files of a quarantine folder and skips its sub-folders (such as temp/).
 */
public class QuarantineFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isFile() && !file.isHidden();
    }
}
