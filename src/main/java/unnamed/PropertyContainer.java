/*
 * Read access to properties by key, one at a time, as a value, or as a list.
 */
package unnamed;

import java.util.List;

public interface PropertyContainer {
    Property getProperty(String key);

    String getPropertyValue(String key);

    List<Property> getProperties();

}
