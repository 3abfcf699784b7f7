/*
 * Loads the native scanner. On success it enables CharonModule when LIVE_GRID_ENABLED is on and
 * runs the scanner hooks, then returns whether initialization succeeded.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.common.CharonModule;
import com.quanorix.ems2.nativeapi.scanner.ScannerModule;

public class ScannerInitializer implements StartupStep {

    @Override
    public boolean init() {
        ScannerModule.initialize();

        final boolean inited = ScannerModule.isInitialized();
        if (!inited) {
            Logger.log(16, ScannerInitializer.class, new Object[]{"${186}"});
        } else {
            if (SettingsAccessor.getSetting(SettingKey.LIVE_GRID_ENABLED).booleanValue()) {
                CharonModule.enable();
            }
            ScannerHooks.onScannerLoaded();
        }
        return inited;
    }
}
