/*
 * Orders StatsCollector entries by total duration, largest first.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

class TotalTimeComparator implements Comparator {
    final StatsCollector collector;

    TotalTimeComparator(StatsCollector collector) {
        this.collector = collector;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(Object o1, Object o2) {
        StatsCollector.TaskStats t1 = ((Map.Entry<String, StatsCollector.TaskStats>) o1).getValue();
        StatsCollector.TaskStats t2 = ((Map.Entry<String, StatsCollector.TaskStats>) o2).getValue();

        // Comparing t2 against t1 reverses the order: totals 500 and 2000 put the 2000 entry
        // first.
        return Long.valueOf(t2.totalDuration).compareTo(t1.totalDuration);
    }
}
