/*
 * Describes a scan: its type, its settings and the items to scan, given as none, one or an array.
 * getScanItemNames maps each item to its plain string in order.
 */
package unnamed;

public class ScanRequest {
    private ScanType scanType;
    private ScanSettings scanTarget;
    private EncodableValue[] scanItems;

    public ScanRequest(ScanType scanType, ScanSettings scanTarget) {
        // The no-item form uses an empty array, so getScanItemNames returns an empty array.
        this(scanType, scanTarget, new EncodableValue[0]);
    }

    public ScanRequest(ScanType scanType, ScanSettings scanTarget, EncodableValue scanItem) {
        this(scanType, scanTarget, new EncodableValue[]{scanItem});
    }

    public ScanRequest(ScanType scanType, ScanSettings scanTarget, EncodableValue[] scanItems) {
        this.scanType = scanType;
        this.scanTarget = scanTarget;
        // A null array is logged at level 16 and still stored.
        if (scanItems == null) {
            Logger.log(16, ScanRequest.class, new Object[]{"${217}"});
        }
        this.scanItems = scanItems;
    }

    public ScanType getScanType() {
        return this.scanType;
    }

    public ScanSettings getScanTarget() {
        return this.scanTarget;
    }

    public EncodableValue[] getScanItems() {
        return this.scanItems;
    }

    public String[] getScanItemNames() {
        String[] scanItemNames = new String[scanItems.length];
        for (int i = 0; i < scanItems.length; i++) {
            // Each name comes from EncodableValue.getString, so app items give the app's name.
            scanItemNames[i] = scanItems[i].getString();
        }
        return scanItemNames;
    }

    public static enum ScanType {
        NONE, SCAN_APPLICATIONS, SCAN_SYSTEM_APPLICATIONS, SCAN_MEDIA, SCAN_ANDROID_SYSTEM, SCAN_ON_ACCESS
    }
}
