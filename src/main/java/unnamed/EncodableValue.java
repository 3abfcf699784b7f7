/*
 * Wraps a string or an installed app and gives its plain and escaped text. For an app, both forms
 * come from the app's name methods. For a string, the escaped form is encoded only when the
 * escaped flag was set, and the single-argument constructor leaves that flag false.
 */
package unnamed;

public class EncodableValue {
    private Object value;
    private boolean escaped;

    public EncodableValue(Object value) {
        this.value = value;
    }

    public EncodableValue(String value, boolean escaped) {
        this.value = value;
        this.escaped = escaped;
    }

    public boolean isEscaped() {
        return this.escaped;
    }

    public String getString() {
        if ((this.value instanceof InstalledApp)) {
            return ((InstalledApp) this.value).getName();
        }
        // Any value other than an app or a String throws ClassCastException here; null returns
        // null.
        return (String) this.value;
    }

    public String getEscapedString() {
        if ((this.value instanceof InstalledApp)) {
            return ((InstalledApp) this.value).getEncodedName();
        }
        if (this.escaped) {
            return AndroidVersion.encode((String) this.value);
        }
        return (String) this.value;
    }

    public Object getValue() {
        return this.value;
    }
}
