package unnamed;

/**
 * The work of a SettingsTask and its result: type 11 is an import, 10 an export.
 */
public class SettingsTaskData {
	private final int type;
	private final Object data;

	public SettingsTaskData(int type, Object data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
