package lib.codec.crypto.util;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's symmetric cipher: AES (ECB, PKCS5 padding) under a 128-bit key made from the MD5 of the
 * key text or bytes it is given.
 */
public class KeyCipher {
	private final byte[] key;

	public KeyCipher(String key) {
		this(key == null ? new byte[0] : key.getBytes(Charset.forName("UTF-8")));
	}

	public KeyCipher(byte[] key) {
		this.key = ByteEncoder.digest(key == null ? new byte[0] : key);
	}

	public byte[] encrypt(byte[] data) throws GeneralSecurityException {
		return run(Cipher.ENCRYPT_MODE, data);
	}

	public byte[] encrypt(String text) throws GeneralSecurityException {
		return encrypt(text.getBytes(Charset.forName("UTF-8")));
	}

	public byte[] decrypt(byte[] data) throws GeneralSecurityException {
		return run(Cipher.DECRYPT_MODE, data);
	}

	/** encrypt under key, for callers that handle no failure: a failure gives null. */
	public static byte[] encrypt(byte[] key, byte[] data) {
		try {
			return new KeyCipher(key).encrypt(data);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}

	private byte[] run(int mode, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}

	static MessageDigest md5() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
