package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.nativeapi.scanner.impl.NativeScanner;

import java.util.LinkedList;
import java.util.List;

/**
 * Worker that runs scans on the engine. Each message is a list of scan requests, scanned in
 * order; the run ends with event -3. Events while it runs:
 * <ul>
 * <li>with the report enabled (on-demand scans), 0: a ScanProgress with counts added up over the
 * requests and the threats found since the previous one,</li>
 * <li>otherwise (on-access scans), 1: a ScanProgress; 2: a Threat found; 3: the scan target
 * (EncodableValue) found clean.</li>
 * </ul>
 */
public class ScanTask extends BillingCallbacks {
    public static final int EVENT_PROGRESS = 0;
    public static final int EVENT_STATUS_PROGRESS = 1;
    public static final int EVENT_THREAT_FOUND = 2;
    public static final int EVENT_TARGET_CLEAN = 3;

    private final int scanMode;
    private boolean reportEnabled;
    private volatile TaskStatus status = TaskStatus.IDLE;
    private volatile boolean cancelled;
    private volatile boolean paused;
    private NativeScanner scanner;

    /** Counts of the requests finished before the current one. */
    private int scannedBase;
    private int threatBase;
    private ScanProgress lastReported;
    private ScanProgress lastResult;

    public ScanTask(int scanMode) {
        this.scanMode = scanMode;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    /**
     * Makes the listener hear of the scans sent to this task from now on.
     */
    public void runScan(BillingListener listener) {
        setListener(listener);
        status = TaskStatus.RUNNING;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public synchronized void pauseScan() {
        paused = true;
        if (scanner != null) {
            scanner.pauseScan();
        }
    }

    public synchronized void resumeScan() {
        paused = false;
        if (scanner != null) {
            scanner.continueScan();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Ends the running scan and skips the requests not yet scanned.
     */
    public synchronized void cancel() {
        cancelled = true;
        if (scanner != null) {
            scanner.cancelScan();
        }
    }

    /**
     * Records the progress the listener has taken in.
     */
    public synchronized void addResult(ScanProgress progress) {
        lastResult = progress;
    }

    public synchronized ScanProgress getLastResult() {
        return lastResult;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(Object message) {
        status = TaskStatus.RUNNING;
        synchronized (this) {
            scannedBase = 0;
            threatBase = 0;
            lastReported = null;
        }
        try {
            for (ScanRequest request : (List<ScanRequest>) message) {
                if (cancelled) {
                    break;
                }
                scan(request);
            }
        } catch (RuntimeException e) {
            Logger.log(16, ScanTask.class, e);
        } finally {
            // A cancel ends this message's requests only; the next message scans again.
            cancelled = false;
            status = TaskStatus.FINISHED;
        }
    }

    private void scan(ScanRequest request) {
        NativeScanner engine = new NativeScanner(scanMode);
        if (!engine.startScan(request.getScanTarget())) {
            Logger.log(16, ScanTask.class, "startScan()", request.getScanType());
            return;
        }
        synchronized (this) {
            scanner = engine;
            if (paused) {
                engine.pauseScan();
            }
        }
        PollingTask poller = null;
        try {
            if (request.getScanType() == ScanRequest.ScanType.SCAN_ON_ACCESS) {
                scanTargets(engine, request.getScanItems());
            } else {
                if (reportEnabled) {
                    poller = new PollingTask(this);
                    MessageSender.sendMessage(poller);
                }
                engine.scanFolders2(getPaths(request));
            }
        } finally {
            if (poller != null) {
                poller.stop();
            }
            reportResult();
            synchronized (this) {
                scanner = null;
                if (lastReported != null) {
                    scannedBase = lastReported.getScannedCount();
                    threatBase = lastReported.getThreatCount();
                }
            }
            engine.stopScan();
        }
    }

    /**
     * Scans each target on its own, so each can be reported clean or infected.
     */
    private void scanTargets(NativeScanner engine, EncodableValue[] targets) {
        for (EncodableValue target : targets) {
            if (cancelled) {
                break;
            }
            Object value = target.getValue();
            String path = value instanceof InstalledApp ? ((InstalledApp) value).getApkPath() : (String) value;
            engine.scanFile(path);
            List<Threat> threats = engine.getThreats();
            if (threats == null) {
                notifyState(EVENT_TARGET_CLEAN, target);
            } else {
                for (Threat threat : threats) {
                    notifyState(EVENT_THREAT_FOUND, threat);
                }
            }
            ScanProgress progress = engine.getScanProgress();
            if (progress != null) {
                ScanProgress copy = new ScanProgress();
                copy.update(progress, progress.getScannedCount(), progress.getScanMode(), progress.getThreatCount());
                notifyState(EVENT_STATUS_PROGRESS, copy);
            }
        }
    }

    /**
     * Tells the listener the progress of the running scan, with the threats found since the
     * last report. Called from the polling task while a scan runs, and once when it ends.
     */
    public void reportResult() {
        ScanProgress update = null;
        synchronized (this) {
            if (scanner == null) {
                return;
            }
            ScanProgress progress = scanner.getScanProgress();
            List<Threat> threats = scanner.getThreats();
            if (progress != null) {
                update = new ScanProgress();
                update.update(progress, scannedBase + progress.getScannedCount(), progress.getScanMode(),
                        threatBase + progress.getThreatCount());
                if (threats != null) {
                    update.setThreats(new LinkedList<Threat>(threats));
                }
                lastReported = update;
            }
        }
        if (update != null && reportEnabled) {
            notifyState(EVENT_PROGRESS, update);
        }
    }

    private static String[] getPaths(ScanRequest request) {
        switch (request.getScanType()) {
            case SCAN_APPLICATIONS:
                return getApplicationPaths(false);
            case SCAN_SYSTEM_APPLICATIONS:
                return getApplicationPaths(true);
            default:
                return request.getScanItemNames();
        }
    }

    private static String[] getApplicationPaths(boolean system) {
        List<String> paths = new LinkedList<String>();
        Context context = ServiceLocator2.get(EmsApplication.class);
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            boolean isSystem = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (isSystem == system && app.sourceDir != null) {
                paths.add(app.sourceDir);
            }
        }
        return paths.toArray(new String[0]);
    }
}
