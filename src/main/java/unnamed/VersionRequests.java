/*
 * Builds the version-check request XML from product and device data, parses the server reply into
 * an UpdateInfo, and compares dotted version strings. The device's CPU ABI string is mapped to the
 * CpuAbi enum before going into the request. The secondary ABI is used when the primary one is
 * unknown or plain armeabi.
 */
package unnamed;

/**
 * Builders and parsers for version requests.
 */
public class VersionRequests {

    public enum CpuAbi {

        UNKNOWN_SET("unknown"), BASE_ARM_SET("armeabi"), ARM_6SET("armeabi-v6"), ARM_7SET("armeabi-v7"), ARM_8SET("armeabi-v8");

        private String abiName;

        private CpuAbi(String abi) {
            this.abiName = abi;
        }

        public String getAbiName() {
            return abiName;
        }

        /**
         * Exact name match comes first; e.g. "armeabi-v7" maps to ARM_7SET.
         */
        public static CpuAbi fromAbiName(String abiName) {
            CpuAbi abi = UNKNOWN_SET;
            for (CpuAbi name : CpuAbi.values()) {
                if (name.abiName.equals(abiName)) {
                    abi = name;
                    break;
                }
            }

            // Prefix fallback, trace for "armeabi-v7a": it has no exact match, and "unknown" does
            // not prefix it. BASE_ARM_SET is excluded even though "armeabi" would prefix it, and
            // "armeabi-v6" does not prefix it, so ARM_7SET matches.
            if (abi.equals(UNKNOWN_SET)) {
                for (CpuAbi name : CpuAbi.values()) {
                    if (abiName.startsWith(name.abiName) && !name.equals(BASE_ARM_SET)) {
                        abi = name;
                        break;
                    }
                }
            }

            return abi;
        }
    }

    /**
     * Compose request XML for checking latest versions available.
     */
    public static String buildVersionRequest(VersionRequestData versionInfo) {
        XmlWriter xmlWriter = new XmlWriter();
        // With null input the method only logs and returns whatever the unused writer produces.
        if (versionInfo != null) {
            xmlWriter.openTag("VERSIONSERVICE");
            xmlWriter.openTagWithAttr("SECTION", "ID", "1000103");
            xmlWriter.openTag("VERSIONREQUEST");
            xmlWriter.writeString("ProductType", versionInfo.getProductType());
            xmlWriter.writeString("Version", versionInfo.getVersion());
            xmlWriter.writeDword("Language", 0L);
            xmlWriter.writeString("Platform", "android");
            xmlWriter.writeDword("Flags", 9L);
            long dealCode = versionInfo.getDealCode();
            // Optional fields are written only when set: a non-zero deal code, a positive partner
            // id (written as hex), a non-empty reseller id and a non-empty CPU.
            if (dealCode != 0) {
                xmlWriter.writeString("DealCode", Long.toString(dealCode));
            }
            long partnerId = versionInfo.getPartnerId();
            if (partnerId > 0) {
                xmlWriter.writeHexDword("PartnerID", partnerId);
            }
            String publicResellerID = versionInfo.getPublicResellerId();
            if (!TextUtils2.isEmpty(publicResellerID)) {
                xmlWriter.writeString("PublicResellerID", publicResellerID);
            }
            String arch = versionInfo.getCpu();
            if (!TextUtils2.isEmpty(arch)) {
                xmlWriter.writeString("CPU", arch);
            }
            xmlWriter.closeAll();
        } else {
            Logger.log(16, VersionRequests.class, new Object[]{"${143}"});
        }
        return xmlWriter.toString();
    }

    private static String resolveCpuAbi(String fullABI, String backwardCompatibleABI) {
        CpuAbi abi = CpuAbi.fromAbiName(fullABI);
        // Falls back to the secondary ABI when the primary is unknown or plain armeabi; e.g.
        // primary "armeabi" with secondary "armeabi-v7a" gives "armeabi-v7". An unknown result
        // becomes the empty string, so the CPU field is left out of the request.
        if (abi.equals(CpuAbi.UNKNOWN_SET) || abi.equals(CpuAbi.BASE_ARM_SET)) {
            CpuAbi secondaryAbi = CpuAbi.fromAbiName(backwardCompatibleABI);
            if (!secondaryAbi.equals(CpuAbi.UNKNOWN_SET)) {
                abi = secondaryAbi;
            }
        }
        return !abi.equals(CpuAbi.UNKNOWN_SET) ? abi.getAbiName() : "";
    }

    public static VersionRequestData createCurrentVersionInfo() {
        // Both the product code and the deal code are taken for the PREMIUM licence type.
        return new VersionRequestData(DeviceInfo.getVersion(),
                String.valueOf(ProductInfoProvider.getProductInfo().getProductCode(LicenseManager.LicenseType.PREMIUM)),
                ProductInfoProvider.getProductInfo().getDealCode(LicenseManager.LicenseType.PREMIUM),
                ProductInfoProvider.getProductInfo().partnerId,
                ProductInfoProvider.getProductInfo().publicResellerId,
                resolveCpuAbi(DeviceInfo.getCpuAbi(), DeviceInfo.getCpuAbi2()));
    }

    /**
     * Parse XML response for version info.
     * 
     * @return Version info if any.
     */
    public static UpdateInfo parseVersionResponse(XmlTreeParser xmlTreeParser) {
        UpdateInfo versionInfo = null;
        if (xmlTreeParser != null) {
            String versionNumber = xmlTreeParser.getValue("Version");
            String downloadUrl = xmlTreeParser.getValue("DwnlLink");
            long size = xmlTreeParser.getLong("Size", 0L);
            // Both the version and the download link must be non-empty, or null is returned; a
            // missing size defaults to 0.
            if (!TextUtils2.isEmpty(versionNumber) && !TextUtils2.isEmpty(downloadUrl)) {
                versionInfo = new UpdateInfo(versionNumber, downloadUrl, size);
            }
        } else {
            Logger.log(16, VersionRequests.class, new Object[]{"${144}"});
        }
        return versionInfo;
    }

    /**
     * Compare current and newly received version. Return undefined in case new value is not yet
     * available.
     */
    public static VersionState compareVersions(String currentVersion, String newVersionAvailable) {
        VersionState result = VersionState.UNDEFINED_VERSION;

        // Empty check only in second param as first is considered to be always present
        if (!TextUtils2.isEmpty(newVersionAvailable)) {

            if (currentVersion.equals(newVersionAvailable)) {
                result = VersionState.EQUAL_VERSION_WITH_CURRENT;
            } else {

                // split takes a regular expression, hence the escaped dot.
                String[] newVersionTokens = newVersionAvailable.split("\\.");
                String[] currentVersionTokens = currentVersion.split("\\.");

                int checkLength = Math.min(currentVersionTokens.length, newVersionTokens.length);

                for (int i = 0; i < checkLength; i++) {
                    // Tokens are compared as integers, so "1.10" is newer than "1.9"; a
                    // non-numeric token makes parseInt throw NumberFormatException.
                    if (Integer.parseInt(newVersionTokens[i]) > Integer.parseInt(currentVersionTokens[i])) {
                        result = VersionState.NEW_VERSION_AVAILABLE;
                        break;
                    } else if (Integer.parseInt(newVersionTokens[i]) < Integer
                            .parseInt(currentVersionTokens[i])) {
                        result = VersionState.OLD_VERSION;
                        break;
                    }
                }

                // Reached when all shared tokens are equal but the strings differ. The longer new
                // version counts as newer, e.g. new "2.1.1" against current "2.1". Anything else
                // becomes OLD_VERSION, including "2.01" against "2.1", whose tokens parse equal at
                // the same length.
                if (result == VersionState.UNDEFINED_VERSION) {
                    if (newVersionTokens.length > currentVersionTokens.length) {
                        result = VersionState.NEW_VERSION_AVAILABLE;
                    } else {
                        result = VersionState.OLD_VERSION;
                    }
                }

            }

        }

        return result;
    }

}
