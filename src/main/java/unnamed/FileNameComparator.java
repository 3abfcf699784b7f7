package unnamed;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name, in descending order.
 */
public class FileNameComparator implements Comparator<File> {
    @Override
    public int compare(File first, File second) {
        return second.getName().compareTo(first.getName());
    }
}
