/*
 * A map-backed PropertyContainer keyed by each property's key, where adding a property with an
 * existing key replaces the old one. Lookups of a missing key never return null; they return the
 * shared EMPTY property, whose value is an empty string. addProperties copies entries into new
 * SimpleProperty objects, children included, rather than storing the objects it is given.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PropertySet implements PropertyContainer {
    public static final Property EMPTY = new SimpleProperty("", "");

    private HashMap<String, Property> properties = new HashMap<String, Property>();

    public PropertyContainer addProperty(Property property) {
        properties.put(property.getKey(), property);
        return this;
    }

    @Override
    public List<Property> getProperties() {
        // The order follows HashMap iteration and is unspecified.
        List<Property> list = new LinkedList<Property>();

        for(Map.Entry<String, Property> each: properties.entrySet()) {
            list.add(each.getValue());
        }

        return list;
    }

    @Override
    public Property getProperty(String key) {
        Property result = properties.get(key);
        return (result == null) ? EMPTY : result;
    }

    @Override
    public String getPropertyValue(String key) {
        return getProperty(key).getValue();
    }
	
	public long getPropertyValueLong2(String key, long defValue) {
        String value = getPropertyValue(key);
		// A missing key yields EMPTY's empty value, which fails to parse, so the method logs and
		// returns defValue.
		if(value != null) {
			try {
				return Long.valueOf(value);
			} catch(NumberFormatException ex) {
				Logger.log(4, PropertySet.class, "getPropertyValueLong(): number format exception while converting string to long: ", value);
			}
		}
		
		return defValue;
	}

    public String getValue() {
        return getPropertyValue("CONTAINER_VALUE_KEY");
    }

    public void addProperties(List<Property> properties) {
        for(Property each: properties) {
            SimpleProperty property = new SimpleProperty(each.getKey(), each.getValue());

            // SimpleProperty inherits this method, so the copy recurses through the whole child
            // tree.
            property.addProperties(each.getProperties());
            addProperty(property);
        }
    }

    public boolean hasProperty(String key) {
        return properties.containsKey(key);
    }
}
