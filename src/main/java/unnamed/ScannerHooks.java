package unnamed;

import com.quanorix.ems2.nativeapi.scanner.impl.NativeScanner;

/**
 * Work that needs the scanner engine loaded.
 */
public class ScannerHooks {

    /**
     * Hands the engine the hash of the current licence, as a licence change does later.
     */
    public static void onScannerLoaded() {
        NativeScanner.configureHash(LicenseStatus.getLicenseKey(), LicenseStatus.getLicenseName());
    }
}
