package unnamed;

/**
 * A browser of the device for the anti-phishing screen: protection state 0 when its history is
 * checked, 1 when not, and how many of its pages were checked.
 */
public class BrowserItem {

    private final String name;
    private final String packageName;
    private final int protectionState;
    private final int count;

    public BrowserItem(String name, String packageName, int protectionState, int count) {
        this.name = name;
        this.packageName = packageName;
        this.protectionState = protectionState;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getProtectionState() {
        return protectionState;
    }

    public int getCount() {
        return count;
    }
}
