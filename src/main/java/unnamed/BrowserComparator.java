package unnamed;

import java.util.Comparator;

class BrowserComparator implements Comparator {

    final AntiphishingHandler handler;

    BrowserComparator(AntiphishingHandler handler) {
        this.handler = handler;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareBrowsers((BrowserItem) lhs, (BrowserItem) rhs);
    }

    /**
     * Compares two BrowserItems for ordering.
     *
     * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second.
     */
    public int compareBrowsers(BrowserItem lhs, BrowserItem rhs) {
        int result;

        // Protection state 0 sorts before any other state. Within the same state, names sort with
        // String.compareTo, which is case-sensitive.
        if (lhs.getProtectionState() != rhs.getProtectionState()) {
            result = (lhs.getProtectionState() == 0) ? -1 : 1;
        } else {
            result = lhs.getName().compareTo(rhs.getName());
        }

        return result;
    }

}
