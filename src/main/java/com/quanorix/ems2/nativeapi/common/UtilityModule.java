/*
 * Wraps native utilities. readLicenseInfo calls a native routine with the license file, key file
 * and installation id, then turns its out-parameters into a LicenseInfo. LicenseInfo parses its
 * raw XML parameters lazily: getParam finds single nodes by regex, getAuxParams builds a config
 * reader, and getPurchaseType and isTrial read from that.
 */
package com.quanorix.ems2.nativeapi.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.TextUtils2;
import unnamed.XmlConfigReader;

/**
 * Common utilities from ess.so
 */
public class UtilityModule {

    public native static boolean load();

    /**
     * Reads license info from a signed file
     */
    public static LicenseInfo readLicenseInfo(String signedLicenseFile, String pubKeyFile, String installationId) {
        // The native fields are decoded whatever status it returns, so callers must check isOk
        // before trusting the other fields.
        final LicenseInfo result = new LicenseInfo();
        final long[] lexp = new long[1];
        // One buffer holds the product name, one separator byte, then the product code; their
        // combined length plus one must fit in 128 bytes, or the String constructor throws.
        final byte[] names = new byte[128];
        final int[] namesLen = new int[1];
        final int[] scodeLen = new int[1];
        final int[] seatsCount = new int[1];
        final StringBuffer buffer = new StringBuffer();


        // The string arguments are encoded with the platform default charset.
        result.status = nativeMethod1(signedLicenseFile.getBytes(), pubKeyFile.getBytes(),
                installationId.getBytes(), lexp, names, namesLen, scodeLen, buffer, seatsCount);
        // The native value is in seconds and is scaled to milliseconds; for example, 60 becomes
        // 60000.
        result.expiryTime = lexp[0] * 1000L;
        result.productName = new String(names, 0, namesLen[0]);
        // The code starts one byte past the name; with namesLen 5, the name is bytes 0 to 4 and
        // the code begins at byte 6.
        result.productCode = new String(names, namesLen[0] + 1, scodeLen[0]);
        result.seats = seatsCount[0];
        result.rawParams = buffer.toString();
        return result;
    }

    private static native int nativeMethod1(byte[] signedLicense, byte[] pubKeyFile,
                                                byte[] installationId, long[] lexp, byte[] names,
                                                int[] namesLen, int[] scodeLen, StringBuffer buffer, int[] seatsCount);

    /**
     * Purchase type enum
     */
    public static enum PurchaseType {
        /**
         * There is no code 6, so fromCode(6) falls back to PURCHASE_TYPE_UNKNOWN.
         */
        PURCHASE_TYPE_UNKNOWN           (-1),
        PURCHASE_TYPE_NEW_LICENSE       (1),
        PURCHASE_TYPE_RENEW_LICENSE     (2),
        PURCHASE_TYPE_ENLARGE_LICENSE   (3),
        PURCHASE_TYPE_NFR_LICENSE       (4), //not for resale
        PURCHASE_TYPE_TRIAL_LICENSE     (5),
        PURCHASE_TYPE_PROMO_LICENSE     (7),
        PURCHASE_TYPE_MONTHLY_INVOICED  (8),
        PURCHASE_TYPE_UPDGRADE_LICENSE  (9),
        PURCHASE_TYPE_OEM_TRIAL_LICENSE (10),
        ;

        private final int code;

        PurchaseType(int code) {
            this.code = code;
        }

        /**
         * Integer code returned from license detection
         */
        public int getCode() {
            return code;
        }

        public boolean isTrialType() {
            return this == PURCHASE_TYPE_TRIAL_LICENSE
                    || this == PURCHASE_TYPE_NFR_LICENSE //NFR is trial too
                    || this == PURCHASE_TYPE_OEM_TRIAL_LICENSE;
        }

        /**
         * Init instance from code returned in license validation
         */
        public static PurchaseType fromCode(int code) {
            // A linear scan over all constants; a code with no match, including -1 itself, yields
            // PURCHASE_TYPE_UNKNOWN.
            PurchaseType ret = PURCHASE_TYPE_UNKNOWN;
            for (PurchaseType type : PurchaseType.values()) {
                if (type.getCode() == code) {
                    ret = type;
                    break;
                }
            }
            return ret;
        }
    }

    /**
     * Info structure
     */
    public static class LicenseInfo {

        /**
         * UNKNOWN carries status -1, so isOk is false, and its other fields keep their null or
         * zero defaults.
         */
        public static final LicenseInfo UNKNOWN;
        public static final LicenseInfo TRIAL;

        static {
            UNKNOWN = new LicenseInfo();
            UNKNOWN.status = -1;

            TRIAL = new LicenseInfo();
            TRIAL.status = 0;
            TRIAL.productName="N/A";
            TRIAL.productCode="N/A";
            // The expiry is set once, when the class initializes, to 604,800,000 ms (7 days)
            // later, and is not refreshed after that.
            TRIAL.expiryTime = System.currentTimeMillis() + 7 * 24 * 3600 * 1000L;
        }

        private String productName;
        private String productCode;
        private long expiryTime;
        private int status;
        private int seats;
        /** all params from license as unescaped and unparsed xml string*/
        private String rawParams;
        /** params as "Auxilliary params" parsed to config reader instance*/
        private XmlConfigReader auxParams;
        /** Purchase type **/
        private PurchaseType purchaseType;

        public String getProductName() {
            return productName;
        }

        public String getProductCode() {
            return productCode;
        }

        public int getStatus() {
            return status;
        }

        public int getSeats() { return seats; }

        public boolean isOk() {
            return status == 0;
        }

        public boolean hasSpecialStatus() { return status == 21609; }

        public long getExpiryTime() {
            return expiryTime;
        }

        /**
         * @return true when the licence carries an expiry time and that time has passed
         */
        public boolean isExpired() {
            // An expiry time of 0 or less means the license has no expiry, so it never reports
            // expired.
            return expiryTime > 0 && expiryTime <= System.currentTimeMillis();
        }

        public boolean isTrial() {
            // A license is also a trial when its product name, lowercased by TextUtils2.toLowerUs,
            // starts with "trial", whatever the purchase type says.
            return getPurchaseType().isTrialType()
                    || (productName != null && TextUtils2.toLowerUs(productName).startsWith("trial"));
        }

        public PurchaseType getPurchaseType() {
            // The value is computed once and cached; a missing params block or a missing
            // PurchaseTypeId (default -1) caches UNKNOWN.
            if (purchaseType == null) {
                purchaseType = PurchaseType.PURCHASE_TYPE_UNKNOWN;

                XmlConfigReader auxParams = getAuxParams();
                if (auxParams != null) {
                    purchaseType = PurchaseType.fromCode((int) auxParams.getLong("PurchaseTypeId", -1));
                }
            }
            return purchaseType;
        }

        public String getParam(String name) {
            String val=null;
            if (rawParams != null) {
                // Keep in mind, we catch both order by a single regex
                Pattern p = Pattern.compile(String.format("(?:<NODE\\s+NAME=\"%1$s\"\\s+VALUE=\"(.*?)\"|<NODE\\s+VALUE=\"(.*?)\"\\s+NAME=\"%1$s\")", name));
                Matcher m = p.matcher(rawParams);
                // Only the first matching node is used, and its value is HTML-unescaped; when no
                // node matches, the result is null.
                if (m.find()) {
                   val = TextUtils2.unescapeHtml(m.group(1) != null ? m.group(1) : m.group(2));
                }
            }
            return val;
        }

        /**
         * Return auxilliary params (parsed xml) or raw params if no aux params found.
         */
        public XmlConfigReader getAuxParams() {
            if (auxParams == null) {
                String params = getParam("AuxilliaryParams");
                // With no AuxilliaryParams node, the whole raw parameter text is parsed instead.
                if (TextUtils2.isEmpty(params)) {
                    params = rawParams;
                }
                if (!TextUtils2.isEmpty(params)) {
                    auxParams = XmlConfigReader.parse3(params);
                    // A failed parse leaves the field null, so the next call parses again.
                    if(auxParams.isFailed()) {
                        auxParams = null;
                    }
                }
            }
            return auxParams;
        }
    }
}
