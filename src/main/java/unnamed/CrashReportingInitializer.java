/*
 * Installs the native crash handler and removes old crash dumps. It then marks the update-lock
 * stamp once with flag 1 and starts crash reporting, always returning true.
 */
package unnamed;

import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.nativeapi.crashreporting.NativeCrashHandler;

public class CrashReportingInitializer implements StartupStep {

    @Override
    public boolean init() {
        NativeCrashHandler.initialize(ServiceLocator2.get(EmsApplication.class));
        NativeCrashCleaner.deleteCrashDumps(ServiceLocator2.get(EmsApplication.class));

        FileStamp fileStamp = new FileStamp(VirusDatabaseUpdater.updateLockPath);
        // The log line is written only the first time an existing stamp is found without flag 1.
        if (fileStamp.exists() && !fileStamp.hasFlag(1)) {
            fileStamp.addFlags(1);
            Logger.log(16, CrashReportingInitializer.class, new Object[]{"${184}", "DO_NOT_PRINT_STACK_TRACE"});
        }
        CrashReporting.start();
        return true;
    }
}
