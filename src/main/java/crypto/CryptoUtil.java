package crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's encryption of account values (phone numbers, account id) sent to the server.
 *
 * AES/CBC/PKCS5Padding with the app's fixed key and IV, so one value always gives the same text
 * and the server can decrypt it with this same class. The cipher text is URL-safe Base64 without
 * padding, so it can be put into a query string unchanged.
 */
public class CryptoUtil {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static final byte[] KEY = "mobile.traffic.k".getBytes(StandardCharsets.UTF_8);

	private static final byte[] IV = "traffic.app.iv16".getBytes(StandardCharsets.UTF_8);

	/**
	 * @return the cipher text, or null for null
	 */
	public static String encrypt(String plain) {
		if (plain == null) {
			return null;
		}
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the plain text, or null for null or for text this class did not produce
	 */
	public static String decrypt(String encrypted) {
		if (encrypted == null) {
			return null;
		}
		try {
			byte[] data = Base64.getUrlDecoder().decode(encrypted);
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException | GeneralSecurityException e) {
			return null;
		}
	}

	private static Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		return cipher;
	}
}
