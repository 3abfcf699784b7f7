package com.quanorix.ems2.nativeapi.common;

/**
 * Binding to the native updater of the engine modules.
 */
public class UpdaterModule {

    /**
     * Updates the engine modules from the given source.
     *
     * @return 0 updated, 1 already the latest version, -1 failed, -2 the licence needs a resync
     */
    public static native int performUpdate(String url, int updateType, String userAgent,
                                           String username, String password, int periodSeconds);
}
