package unnamed;

/**
 * A new portal account to register this device with. RdmProvider fills in the device name,
 * language and time before it is sent.
 */
public class RegistrationInfo {

	private final String email;
	private final String password;
	private String deviceName;
	private String languageCode;
	private long timestamp;

	public RegistrationInfo(String email, String password) {
		this.email = email;
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
