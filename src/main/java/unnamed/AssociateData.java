package unnamed;

/**
 * Portal account credentials a device is associated or disassociated with.
 */
public class AssociateData {

	private final String userName;
	private final String password;

	public AssociateData(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
