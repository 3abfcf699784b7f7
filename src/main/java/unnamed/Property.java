/*
 * A key-value entry that can also hold child properties through PropertyContainer.
 */
package unnamed;

public interface Property extends PropertyContainer {
	String getKey();
	
	String getValue();

    public String getAttribute(String key);
}
