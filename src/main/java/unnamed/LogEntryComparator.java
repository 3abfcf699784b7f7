/*
 * Orders log entries newest first by negating the ascending time comparison: times 5 and 9 give 1,
 * so 9 sorts first.
 */
package unnamed;

import java.util.Comparator;

        class LogEntryComparator implements Comparator {
            @Override
            public int compare(Object o, Object o1) {
                return compareEntries((LogEntry) o, (LogEntry) o1);
            }

            public int compareEntries(LogEntry o1, LogEntry o2) {
                return -Long.valueOf(o1.getTime()).compareTo(o2.getTime());
            }
        }
