/*
 * Loads the native "ess" library and runs its API initialization, calling Version.initialize and
 * setting the flag only when the native call returns 0. Any Throwable, such as a failed library
 * load, is logged and leaves the result false. Once set, the flag is never cleared.
 */
package com.quanorix.ems2.nativeapi.common;

import unnamed.Logger;

public class NativeInit {
    private static boolean initialized = false;

    /**
     * Initialization procedure.
     */
    public static boolean initialize(String pathToOpenSsl) {
        try {
            System.loadLibrary("ess");
            int result = doInitializeAPI(pathToOpenSsl);
            // A non-zero code is logged with its value, and the initialized flag is left as it
            // was.
            if(result == 0) {//no error
                Version.initialize();
                initialized = true;
            }
            else {
                Logger.log(16, NativeInit.class, "${278}", result);
            }
        }
        catch (Throwable th) {
            Logger.log(16, NativeInit.class, th);
        }
        return initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    private static native int doInitializeAPI(String pathToOpenSsl);
}
