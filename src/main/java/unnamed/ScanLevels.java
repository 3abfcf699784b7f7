/*
 * Provides a fixed list of three scan levels, ids 0, 1 and 2, each with a label string id. The
 * list is built on first request and shared afterwards.
 */
package unnamed;

import com.quanorix.ems2.R;

import java.util.LinkedList;

public class ScanLevels
{
    private static LinkedList<ScanLevel> levels;

    public static LinkedList<ScanLevel> getLevels()
    {
        // Every call returns the same mutable list, so a change made by one caller is seen by all.
        if (levels == null) {
            levels = new LinkedList<ScanLevel>();
            levels.add(new ScanLevel(0, R.string.antivirus_scan_level_quick));
            levels.add(new ScanLevel(1, R.string.antivirus_scan_level_smart));
            levels.add(new ScanLevel(2, R.string.antivirus_scan_level_deep));
        }

        return levels;
    }

    public static class ScanLevel
    {
        private int levelId;
        private int labelId;

        public ScanLevel(int levelId, int labelId)
        {
            this.levelId = levelId;
            this.labelId = labelId;
        }

        public int getLevelId()
        {
            return levelId;
        }

        public int getLabelId()
        {
            return labelId;
        }

        @Override
        public String toString()
        {
            // Returns the localized label, so a list view that calls toString shows the level's
            // name.
            return AppResources.getString2(labelId);
        }
    }
}
