package unnamed;

/**
 * Turns a device identifier, such as the subscriber id, into the form sent to the licence server,
 * which never carries the identifier itself: the hex of its SHA-1.
 */
public class IdentifierEncoder {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String encode(String identifier) {
		byte[] hash = CryptoUtils.sha1(identifier == null ? "" : identifier);
		StringBuilder sb = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
		}
		return sb.toString();
	}
}
