package unnamed;

/**
 * Helper class for storing a name, a value and the value's type
 */
public class ConfigEntry {

	private final String name;
	private final Object value;
	private final Class type;
	
	public ConfigEntry(String name, Object value, Class type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}
	
	public ConfigEntry(SettingKey<?> key, Object value) {
		this.name = key.getName();
		this.value = value;
		this.type = key.getType();
	}
	
	public String getName() {
		return name;
	}
	
	public Class getType() {
		return type;
	}
	
	public Object getValue() {
		return value;
	}
	
}
