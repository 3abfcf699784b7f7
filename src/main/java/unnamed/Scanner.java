package unnamed;

import java.util.List;

/**
 * A scan engine session: opened by startScan, then scans, then getThreats, closed by stopScan.
 */
public interface Scanner {
    boolean startScan(ScanSettings settings);

    void stopScan();

    void cancelScan();

    void pauseScan();

    void continueScan();

    void scanFile(String filePath);

    /** Scans a file and copies it to destPathNonInfected when it is clean. */
    void scanFileTo(String filePath, String destPathNonInfected, int settings);

    void scanFolders2(String[] scanDirectories);

    /** Threats found since the last call, or null when there are none. */
    List<Threat> getThreats();

    ScanProgress getScanProgress();

    boolean isRunning();

    boolean isSuspended();
}
