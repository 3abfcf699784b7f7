package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Key derivation for the engine calls that are keyed by the licence or the device.
 */
public class CryptoUtils2 {

    private CryptoUtils2() {
    }

    /**
     * SHA-256 of the derivation value followed by the key (both UTF-8); null parts count as empty.
     */
    public static byte[] computeHash(String key, String keyDerivationValue) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(Asserts.nullToEmpty(keyDerivationValue).getBytes("UTF-8"));
            digest.update(Asserts.nullToEmpty(key).getBytes("UTF-8"));
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            Logger.log(16, CryptoUtils2.class, e);
        } catch (UnsupportedEncodingException e) {
            Logger.log(16, CryptoUtils2.class, e);
        }
        return new byte[0];
    }
}
