/*
 * Declares the native switches, upload call and file registration for mobile statistics.
 * addStatisticsRecord adapts a ReportFile by passing its path and type label to the native file
 * registration.
 */
package com.quanorix.ems2.nativeapi.common;

import unnamed.ReportFile;

public class CharonModule {

    //mobile statistics
    public native static boolean isEnabled();
    public native static void enable();
    public native static void disable();
    public native static void sendFiles();
    public native static void setGlobalStatisticsData(GlobalStatisticsData globData);
    public native static boolean addMobileStatisticsFile(String filename, String filetype);

    public static boolean addStatisticsRecord(ReportFile file) {
        // Returns the native result as is; the file is only registered here, and sending happens
        // later through sendFiles.
        return addMobileStatisticsFile(file.getPath(), file.getTypeLabel());
    }

}
