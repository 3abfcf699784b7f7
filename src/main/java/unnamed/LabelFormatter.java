/*
 * Turns numeric settings and durations into fixed English display labels. The switches map exact
 * codes, and the ternary chains pick the first band whose upper bound the value is under. Values
 * outside the known codes fall to an empty string or to the last label.
 */
package unnamed;

public class LabelFormatter {

    /**
     * Input is in minutes: 20160 is 14 × 1440, so it reads 'Two Weeks'. An unlisted value such as
     * 60 returns an empty string.
     */
    public static String describeDelayMinutes(int delayMinutes) {

        String label = "";

        switch (delayMinutes) {
            case 20160:
                label = "Two Weeks";
                break;

            case 10080:
                label = "One Week";
                break;

            case 4320:
                label = "Three Days";
                break;

            case 1440:
                label = "One Day";
                break;
        }

        return label;
    }

    public static String describeAction(int action) {
        // 1 gives 'Quarantine'; every other value, 0 and negatives included, gives 'Remove'.
        return action == 1 ? "Quarantine" : "Remove";
    }

    public static String describeScanType(int value) {

        String label = "";

        switch (value) {

            case 0:
                label = "Quick";
                break;

            case 1:
                label = "Smart";
                break;

            case 2:
                label = "Deep";
                break;
        }

        return label;
    }

    /**
     * Input is in milliseconds. Bounds are checked in ascending order, so 45000 fails the 30000
     * test and returns 'Less than 1 min'.
     */
    public static String describeElapsed(long elapsed) {

        //@formatter:off
        return elapsed < 30000 ? "Less than 30 sec" :
               elapsed < 60000 ? "Less than 1 min" :
               elapsed < 120000 ? "Less than 2 min" :
               elapsed < 300000 ? "Less than 5 min" :
               elapsed < 900000 ? "Less than 15 min" :
               elapsed < 1800000 ? "Less than 30 min" :
               /* else */ "More than 30 min";
    }

    public static String describeItemCount(int count) {

        //@formatter:off
        String label = count == 0 ? "Empty" :
                       count == 1 ? "One item" :
                       count == 2 ? "Two items" :
                       "More than 3 items";

        return label;
    }

    public static String describeAge(long firstSeen) {

        // A firstSeen of 0 counts as now, giving elapsed 0 and the label '1 day'. Otherwise, e.g.,
        // 200000000 ms elapsed falls under 259200000 and reads '3 days'. A month here is
        // 2592000000 ms (30 days), and a year is 360 days.
        long start = firstSeen == 0 ? System.currentTimeMillis() : firstSeen;
        long elapsed = System.currentTimeMillis() - start;

        //@formatter:off
        String label = elapsed < 86400000L ? "1 day" :
               elapsed < 259200000L ? "3 days" :
               elapsed < 604800000L ? "1 week" :
               elapsed < 2592000000L ? "1 month" :
               elapsed < 5184000000L ? "2 months" :
               elapsed < 15552000000L ? "6 months" :
               elapsed < 31104000000L ? "1 year" :
               "More than 1 year";

        return label;
    }

    /**
     * Same bands as describeAge, but from an elapsed value passed in, with the first band reaching
     * 108000000 ms, i.e. 30 hours.
     */
    public static String describeAgeCoarse(long elapsed) {

        //@formatter:off
        String label = elapsed < 108000000L ? "30 hours" :
               elapsed < 259200000L ? "3 days" :
               elapsed < 604800000L ? "1 week" :
               elapsed < 2592000000L ? "1 month" :
               elapsed < 5184000000L ? "2 months" :
               elapsed < 15552000000L ? "6 months" :
               elapsed < 31104000000L ? "1 year" :
               "More than 1 year";

        return label;
    }
}
