package com.quanorix.ems2.nativeapi.crashreporting;

import android.content.Context;

import java.io.File;

import unnamed.CrashError;
import unnamed.CrashReportStorage;

/**
 * Keeps the reports of crashes in native code: each one is written to the report folder, and the
 * latest report left by an earlier run is logged once at start-up.
 */
public class NativeCrashHandler {
    private static CrashReportStorage storage;

    public static synchronized void initialize(Context context) {
        storage = new CrashReportStorage(context.getFilesDir().getAbsolutePath() + File.separator
                + "crashreports" + File.separator);
        storage.logLatestReport();
        storage.clearReports();
    }

    /**
     * Called by the engine when it catches a fatal signal.
     */
    public static synchronized void onNativeCrash(String description) {
        if (storage != null) {
            storage.writeReport(new CrashError(description));
            storage.trimReports();
        }
    }
}
