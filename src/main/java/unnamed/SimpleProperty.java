/*
 * A property with a fixed key and value whose children live in the inherited PropertySet map.
 */
package unnamed;

public class SimpleProperty extends PropertySet implements Property {
    private String key;
    private String value;

    public SimpleProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getAttribute(String key) {
        // Every call throws, so callers cannot read attributes from this type.
        throw new UnsupportedOperationException("getAttributeValue is not supported");
    }
}
