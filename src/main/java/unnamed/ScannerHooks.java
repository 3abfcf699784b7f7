package unnamed;

import com.quanorix.ems2.nativeapi.scanner.impl.NativeScanner;

/**
 * Work that needs the scanner engine loaded.
 */
public class ScannerHooks {

    /**
     * Reads the versions of the engine modules, now in place, and hands the engine the hash of the
     * current licence, as a licence change does later.
     */
    public static void onScannerLoaded() {
        SignatureDatabase.reload();
        NativeScanner.configureHash(LicenseStatus.getLicenseKey(), LicenseStatus.getLicenseName());
    }
}
