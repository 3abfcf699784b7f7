/*
 * Makes a native module loadable, extracting it from a stream when needed. extractModule maps a
 * module id to its file name, reads a numeric version from a second stream, and asks the native
 * getESSModuleBuildId for the build. If that call returns one of four specific negative codes, the
 * module stream is written into the output directory and the call is repeated. The module counts
 * as loaded only when the final build id is positive. Neither input stream is closed here; the
 * caller owns both.
 */
package com.quanorix.ems2.nativeapi.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.Logger;

/**
 * Used to extract native modules from APK assets.
 *
 */
public class ModuleExtractor {
    /**
     * These ids are the only ones moduleFileName maps to a file; any other id makes extractModule
     * fail.
     */
    @SuppressWarnings("javadoc")
    public static final int AVNG = 0;
    @SuppressWarnings("javadoc")
    public static final int HIPS = 7;
    @SuppressWarnings("javadoc")
    public static final int UPDATER = 25;
    @SuppressWarnings("javadoc")
    public static final int ESS = 26;
    @SuppressWarnings("javadoc")
    public static final int ESR = 27;
    @SuppressWarnings("javadoc")
    public static final int DSC = 32;

    private static boolean writeStreamToFile(String filePath, InputStream iShield) {
        boolean result = true;
        IOException error = null;


        FileOutputStream oShield = null;
        File fShield = new File(filePath);

        // Any old file is removed first; if it still exists after the delete, the method gives up
        // rather than overwrite it.
        fShield.delete();

        if(fShield.exists()) {
            Logger.log(16, ModuleExtractor.class, "${274}");
            return false;
        }
        try {

            // read module from stream
            byte[] payload = new byte[4096];
            int payloadSize = 0;

            oShield = new FileOutputStream(fShield);

            do {
                // Copies in 4096-byte chunks until read reports end of stream, which it does with
                // -1.
                payloadSize = iShield.read(payload);

                if (payloadSize <= 0) {
                    break;
                }

                oShield.write(payload, 0, payloadSize);

            } while (true);


        }
        catch (IOException err) {
            error = err;
        }
        finally {
            // Closing happens even after a write error, and a close failure replaces any earlier
            // error but gives the same false result.
            try {
                if (oShield != null) {
                    oShield.close();
                }
            } catch (IOException e) {
                error = e;
            }
        }

        if (error != null) {
            Logger.log(16, ModuleExtractor.class, "${275}", error);
            result = false;
        }

        return result;
    }

    /**
     * Reads at most 16 bytes in a single read and parses only the leading ASCII digits, so "123\n"
     * gives 123. Text that starts with a non-digit, a number too large for an int, or any read
     * failure is logged and gives 0.
     */
    private static int readVersionDigits(InputStream iVersion) {
        int version = 0;
        try {
            String s;
            byte[] buf = new byte[16];
            int size = iVersion.read(buf);
            if (size > 0) {
                int digitsLen = 0;
                while ((digitsLen < size) && (buf[digitsLen] <= '9') && (buf[digitsLen] >= '0'))
                    digitsLen++;

                s = new String(buf, 0, digitsLen);
                version = Integer.parseInt(s);
            }
        } catch (Exception e) {
            Logger.log(16, ModuleExtractor.class, e);
        }
        return version;
    }

    /**
     * Checks whether the module loads; if it does not, extracts it into the passed directory and checks again
     * @param essModuleId Id of module to extract
     * @param outDir Output directory
     * @param iShield module input stream
     * @param iVersion version input stream
     * @return true when module loads correctly otherwise false
     */
    public static boolean extractModule(int essModuleId, String outDir, InputStream iShield, InputStream iVersion) {

        // An unknown id fails before either stream is read.
        final String essShieldFileName = moduleFileName(essModuleId);
        if (essShieldFileName == null) {
            return false;
        }

        int ver = readVersionDigits(iVersion);
        final String shieldPath = new File(outDir, essShieldFileName).getPath();
        int moduleBuild = getESSModuleBuildId(essModuleId, ver);

        // Only these four codes trigger extraction; any other non-positive code fails without
        // writing a file.
        if ((-1 == moduleBuild || -2 == moduleBuild ||
                -3 == moduleBuild || -4 == moduleBuild)) {
            if (writeStreamToFile(shieldPath, iShield)) {
                // If writing fails, the earlier negative code is kept, and the load reports
                // failure.
                moduleBuild = getESSModuleBuildId(essModuleId, ver);
            }
        }


        // A build id of 0 also counts as a failed load.
        boolean loadOk = moduleBuild > 0;

        if (!loadOk) {
            Logger.log(16, ModuleExtractor.class, "${276}", essModuleId, "DO_NOT_PRINT_STACK_TRACE");
        }

        return loadOk;
    }

    private static String moduleFileName(int essModuleId) {
        String result = null;
        switch (essModuleId) {
            case AVNG:
                result = "em000_32.dat";
                break;
            case HIPS:
                result = "em007_32.dat";
                break;
            case UPDATER:
                result = "em025_32.dat";
                break;
            case ESS:
                result = "em026_32.dat";
                break;
            case ESR:
                result = "em027_32.dat";
                break;
            case DSC:
                result = "em032_32.dat";
                break;
            default:
                Logger.log(16, ModuleExtractor.class, "${277}", essModuleId);
                break;
        }
        return result;
    }

    private static native int getESSModuleBuildId(int essModuleId, int ver);

}
