package unnamed;

/**
 * Telephony facts the activation depends on.
 */
public class TelephonyUtils {

	/**
	 * @return the identity a telecom activation is bound to: the encoded subscriber id when the
	 *   device has a SIM, else the user's Google account
	 */
	public static TelecomActivationHandler.IdentityType getIdentityType() {
		return TextUtils2.isEmpty(SimInfo.getSubscriberId())
				? TelecomActivationHandler.IdentityType.GOOGLE_ACCOUNT
				: TelecomActivationHandler.IdentityType.ENCODED_IMSI;
	}
}
