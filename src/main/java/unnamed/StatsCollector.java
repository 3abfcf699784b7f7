/*
 * Accumulates success and error counts and run durations per task name under one lock. It renders
 * them as a text report ordered by total run time, largest first, using TotalTimeComparator.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StatsCollector {

    /*
     * Statistics of a single task
     */
    class TaskStats {
        private int successes;
        private int failures;
        /**
         * Starts at Long.MAX_VALUE so the first recorded duration always becomes the minimum.
         */
        private long minDuration = Long.MAX_VALUE;
        private long maxDuration = 0;
        /**
         * Package-visible so TotalTimeComparator can sort by it.
         */
        long totalDuration = 0;

        private TaskStats() {

        }
    }

    private HashMap<String, TaskStats> statsByKey = new HashMap<String, TaskStats>();
    private Object lock = new Object();

    /**
     * Records event in internal statistics
     * 
     * @param task Task that has been run
     * @param result Task result
     */
    public void record(BillingCallbacks task, TaskResult result) {
        // A null task is ignored; the first result for a task name creates its stats entry.
        if (task != null) {
            synchronized (lock) {
                String key = task.getTaskName();
                TaskStats stats;

                if (statsByKey.containsKey(key)) {
                    stats = statsByKey.get(key);
                } else {
                    stats = new TaskStats();
                    statsByKey.put(key, stats);
                }

                // Durations are added for every result, but only the FINISHED and
                // FINISHED_WITH_ERROR statuses raise the counters.
                if (result.getStatus() == TaskStatus.FINISHED) {
                    stats.successes++;
                }

                if (result.getStatus() == TaskStatus.FINISHED_WITH_ERROR) {
                    stats.failures++;
                }

                long time = result.getDuration();

                stats.totalDuration += time;

                if (stats.minDuration > time) {
                    stats.minDuration = time;
                }

                if (stats.maxDuration < time) {
                    stats.maxDuration = time;
                }
            }

        }
    }

    /**
     * Creates report of collected statistics.
     * 
     * @return Statistics report
     */
    public String getReport() {
        StringBuilder sb = new StringBuilder();

        synchronized (lock) {
            sb.append("--------[Runtime statistics]--------\n");

            // The entries are copied into a list so they can be sorted without touching the map.
            List<Map.Entry<String, TaskStats>> sortedSet = new LinkedList<Map.Entry<String, TaskStats>>(statsByKey.entrySet());
            Collections.sort(sortedSet, new TotalTimeComparator(this));

            for (Map.Entry<String, TaskStats> item : sortedSet) {
                TaskStats st = item.getValue();

                // S, L and T are the shortest, longest and total durations divided by 1000 with
                // three decimals; a total of 1500 prints as 1.500.
                sb.append(String.format("[%1$s] Succ:%2$d Err:%3$d \nRun(sec) S:%4$.3f L:%5$.3f T:%6$.3f\n", //
                                        item.getKey(),
                                        st.successes,
                                        st.failures,
                                        st.minDuration / 1000.0d,
                                        st.maxDuration / 1000.0d,
                                        st.totalDuration / 1000.0d));
                sb.append("\n");
            }
        }

        return sb.toString();
    }
}
