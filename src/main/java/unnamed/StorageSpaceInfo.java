package unnamed;

/**
 * Holds specific info related to used/total storage space
 */
public class StorageSpaceInfo implements StorageInfo {

    private long total;
    private long used;

    public StorageSpaceInfo(long totalSpace, long usedSpace) {
        total = totalSpace;
        used = usedSpace;
    }

    public long getTotal() {
        return total;
    }

    public long getUsed() {
        return used;
    }

    /**
     * Double division: 512 used of 1024 total gives 50.0. A total of 0 gives Infinity, or NaN when
     * used is also 0.
     */
    public double getUsedPercent() {
        return 100.0 * used / total;
    }

    @Override
    public boolean isLowStorage() {
        // thresholds in bytes: 256 MiB above 1 GiB of total space, 50 MiB otherwise
        return total > 1073741824L ? getTotal() - getUsed() < 268435456L : getTotal() - getUsed() < 52428800L;
    }
}
