/*
 * Static helpers for license checks. They decode a Base64 X.509 RSA public key, verify a Base64
 * SHA1withRSA signature over a string, and build a device description for activation. The checked
 * exceptions caught here are logged and end in null or false.
 */
package unnamed;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;

public class LicenseVerifier
{
	public static PublicKey decodePublicKey(String licensePublicKey)
	{
		// Stays null if decoding or key creation fails.
		PublicKey pk = null;
		try {
			byte[] decodedKey = Base64.decode(licensePublicKey, Base64.NO_WRAP);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			pk = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		}
		catch (Exception e) {
			Logger.log(16, LicenseVerifier.class, "${32}", e);
		}

		return pk;
	}

	public static boolean verifySignature(PublicKey licensePublicKey, String data, String signature)
	{
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			// A null key from decodePublicKey makes initVerify throw InvalidKeyException, which
			// ends in false.
			sig.initVerify(licensePublicKey);
			// getBytes uses the platform default charset, so the signed data must have been
			// encoded the same way.
			sig.update(data.getBytes());
			if (sig.verify(Base64.decode(signature, Base64.NO_WRAP))) {
				return true;
			}
		}
		catch (NoSuchAlgorithmException e) {
			Logger.log(16, LicenseVerifier.class, "${33}", e);
		}
		catch (InvalidKeyException e) {
			Logger.log(16, LicenseVerifier.class, "${34}", e);
		}
		catch (SignatureException e) {
			Logger.log(16, LicenseVerifier.class, "${35}", e);
		}
		// Reached after a failed verification and after each caught exception.
		Logger.log(16, LicenseVerifier.class, "${36}");
		return false;
	}

	public static String buildActivationInfo()
	{
		// The device and account ids go in only as Base64 SHA-1 hashes, and the interval is always
		// "365".
		return String.format("deviceId:%s, accountId:%s, licenceInterval:%s", Base64.encodeToString(CryptoUtils.sha1(DeviceIds.getDeviceId()), Base64.NO_WRAP), Base64.encodeToString(CryptoUtils.sha1(DeviceIds.getAccountId()), Base64.NO_WRAP), "365");
	}
}
