/*
 * Hashes strings with SHA-1, either as raw bytes or as Base64 without line breaks. It also wraps
 * input streams in AES cipher streams keyed by the first 16 bytes of the password's SHA-1 digest.
 * encrypt and decrypt both route through crypt and differ only in the cipher mode, so a stream
 * written by encrypt is read back by decrypt with the same password. Failures are logged and yield
 * null rather than an exception.
 */
package unnamed;

import android.util.Base64;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import unnamed.Trace.TraceTag;

public class CryptoUtils
{

	private CryptoUtils()
	{
	}

	public static byte[] sha1(String str)
	{
		byte[] hash = null;
		if (str != null)
		{
			try
			{
				MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
				// getBytes() uses the platform default charset, so the digest of non-ASCII text
				// depends on it.
				messageDigest.update(str.getBytes());
				hash = messageDigest.digest();
			} catch (NoSuchAlgorithmException e)
			{
				Logger.log(16, CryptoUtils.class, "${256}", e); //$NON-NLS-1$									
			}
		}
		return hash;
	}

	public static String sha1Base64(String str)
	{
		Trace.begin(TraceTag.CORE, "getEncodedHash()");

		// A null input skips hashing and is returned as null.
		if (str != null)
		{
			str = Base64.encodeToString(sha1(str), Base64.NO_WRAP);
		}

		Trace.end(TraceTag.CORE, "getEncodedHash()");

		return str;
	}

	public static InputStream encrypt(String password, InputStream cleartextStream)
	{
		return crypt(password, cleartextStream, Cipher.ENCRYPT_MODE);
	}

	public static InputStream decrypt(String password, InputStream cryptedStream)
	{
		return crypt(password, cryptedStream, Cipher.DECRYPT_MODE);
	}

	private static InputStream crypt(String password, InputStream cleartextStream, int cryptMode)
	{
		byte[] sha1Pass = sha1(password);
		byte[] passHash = new byte[16];
		// SHA-1 yields 20 bytes, so the copy keeps bytes 0 to 15 and drops the last 4, giving a
		// 128-bit AES key.
		System.arraycopy(sha1Pass, 0, passHash, 0, sha1Pass.length > 16 ? 16 : sha1Pass.length);

		SecretKeySpec keySpec = new SecretKeySpec(passHash, "AES"); //$NON-NLS-1$

		CipherInputStream cryptedStream = null;
		try
		{
			// "AES" alone leaves the mode and padding to the provider's defaults, so both
			// directions must run with the same defaults.
			Cipher crypt = Cipher.getInstance("AES"); //$NON-NLS-1$

			crypt.init(cryptMode, keySpec);

			// Work is done lazily: bytes are encrypted or decrypted as the caller reads, and
			// closing this stream closes the wrapped one.
			cryptedStream = new CipherInputStream(cleartextStream, crypt);

		} catch (InvalidKeyException e)
		{
			Logger.log(16, CryptoUtils.class, "${257}", e); //$NON-NLS-1$									
		} catch (NoSuchAlgorithmException e)
		{
			Logger.log(16, CryptoUtils.class, "${258}"); //$NON-NLS-1$						
		} catch (NoSuchPaddingException e)
		{
			Logger.log(16, CryptoUtils.class, "${259}", e); //$NON-NLS-1$									
		}
		return cryptedStream;
	}
}
