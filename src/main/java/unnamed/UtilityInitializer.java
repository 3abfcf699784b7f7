/*
 * A startup step whose result is whether the native utility module loaded.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.common.UtilityModule;

public class UtilityInitializer implements StartupStep {

    @Override
    public boolean init() {
        return UtilityModule.load();
    }
}
