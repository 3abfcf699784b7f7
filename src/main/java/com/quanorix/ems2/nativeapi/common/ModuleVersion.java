/*
 * Holds a module's version as reported by the native loadModuleVersion, which fills one-element
 * arrays used as out-parameters. The load method yields null when the native call returns 0 or
 * less. The packed build date is split into year, month and day only for toString, while
 * displayVersion strips parenthesized text.
 */
package com.quanorix.ems2.nativeapi.common;

import unnamed.Asserts;
import unnamed.TextUtils2;

public class ModuleVersion {
    private final int typeId;
    private final int revision;
    private final int buildDate;
    private String versionText = "";

    private ModuleVersion(int typeId, int rev, int bdate, String txt) {
        this.typeId = typeId;
        this.revision = rev;
        this.buildDate = bdate;
        this.versionText = txt;
    }

    /**
     * Loads stored information about module version.
     *
     * @param moduleId Id of module.
     * @return ModuleVersion version of module, or null if it could not be loaded.
     */
    public static ModuleVersion load(int moduleId) {
        final int[] typeId = new int[1];
        final int[] revision = new int[1];
        final int[] buildDate = new int[1];
        final String[] versionTxt = new String[1];

        // Only a positive native result builds an instance; the arrays keep their zero or null
        // defaults otherwise.
        final int loadResult = loadModuleVersion(moduleId, typeId, revision, buildDate, versionTxt);
        if (loadResult > 0) {
            return new ModuleVersion(typeId[0], revision[0], buildDate[0], versionTxt[0]);
        } else {
            return null;
        }
    }

    private static native int loadModuleVersion(int moduleId, int[] typeId, int[] revision,
                                                int[] buildDate, String[] versionTxt);

    /**
     * The build date is packed as years since 1970 in bits 16 and up, the month in bits 8 to 15,
     * and the day in bits 0 to 7.
     */
    private int getYear() {
        return 1970 + (buildDate >> 16);
    }

    private int getMonth() {
        return 0x000000ff & (buildDate >> 8);
    }

    private int getDay() {
        return buildDate & 0x000000ff;
    }

    /**
     * Returns version text without parenthesized parts.
     *
     * @return String version text.
     */
    public String displayVersion() {
        // removes any parenthesized part
        return getRawVersion().replaceAll("\\(.*\\)", "").trim();
    }

    private String getRawVersion() {
        return Asserts.nullToEmpty(versionText);
    }

    @Override
    public String toString() {
        String delim;
        // A text that ends with a parenthesized part is returned untouched, without trimming. Any
        // other text is trimmed and gets the date appended as " (yyyyMMdd)", with the month and
        // day zero-padded to two digits.
        if (getRawVersion().matches(".*\\(.*\\)")) {
            return getRawVersion();
        } else {
            delim = " (" + getYear() + TextUtils2.format("%02d", getMonth()) + TextUtils2.format("%02d", getDay()) + ")";
        }

        return getRawVersion().trim() + delim;
    }
}
