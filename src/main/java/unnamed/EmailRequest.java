package unnamed;

/**
 * Finds the email address a free licence is registered to: the device user's account email. The
 * run ends with the address, or fails when the device has none.
 */
public class EmailRequest extends BillingCallbacks {

	@Override
	public void execute() {
		String email = DeviceIds.getDefaultEmail();
		if (TextUtils2.isEmpty(email)) {
			fail();
		} else {
			setResult(email);
		}
	}
}
