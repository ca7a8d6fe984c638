/*
 * Holds one saved login as a name and sign pair, and converts it to and from a JSON object whose
 * two fields are encrypted with KeyCipher and turned into text with TextCodec. decrypt undoes
 * encrypt by running TextCodec.decode and then cipher.decrypt. Any failure in either direction is
 * printed and becomes an empty string, so a corrupt entry loads as an account with empty fields
 * instead of throwing.
 */
package com.nd.commplatform.account;

import lib.codec.crypto.util.KeyCipher;
import lib.codec.crypto.util.TextCodec;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {
	public Account(String name, String sign) {
		mName = name;
		mSign = sign;
	}

	public Account(JSONObject item) {
		// A missing key defaults to "", and decrypt returns "" for that without touching the
		// cipher.
		mName = decrypt(item.optString("name", ""));
		mSign = decrypt(item.optString("sign", ""));
	}

	public JSONObject toJson() throws JSONException {
		JSONObject ret = new JSONObject();

		ret.put("name", encrypt(mName));
		ret.put("sign", encrypt(mSign));

		return ret;
	}

	/**
	 * Returns this or null, so callers get the match and a found flag in one value; a null name
	 * argument never matches.
	 */
	public Account matchAccount(String name) {
		boolean ret = mName.equals(name);

		return ret ? this : null;
	}

	public String getUserName() {
		return mName;
	}

	public String getUserSign() {
		return mSign;
	}

	@Override
	public String toString() {
		return "Account [mName=" + mName + ", mSign=" + mSign + "]";
	}

	private static String encrypt(String text) {
		// Null or empty input skips the cipher, so empty fields round-trip as "".
		if (TextUtils.isEmpty(text)) {
			return "";
		}

		// The cipher is built on every call from this fixed key string; decrypt builds it from the
		// same string, which the round trip depends on.
		KeyCipher cipher = new KeyCipher("ACCOUNT_CIPHER_KEY_PLACEHOLDER");
		String encrypted = "";

		try {
			// getBytes uses the platform default charset, matching new String in decrypt.
			encrypted = TextCodec.encode(cipher.encrypt(text.getBytes()));

		} catch (InvalidKeyException e1) {
			e1.printStackTrace();
			encrypted = "";

		} catch (NoSuchPaddingException e2) {
			e2.printStackTrace();
			encrypted = "";

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			encrypted = "";

		} catch (BadPaddingException e) {
			e.printStackTrace();
			encrypted = "";

		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			encrypted = "";

		} catch (Exception e) {
			e.printStackTrace();
			encrypted = "";
		}

		return encrypted;
	}

	private static String decrypt(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}

		KeyCipher cipher = new KeyCipher("ACCOUNT_CIPHER_KEY_PLACEHOLDER");
		String decrypted = "";

		try {
			decrypted = new String(cipher.decrypt(TextCodec.decode(text)));

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			decrypted = "";
			
		} catch (Exception e) {
			e.printStackTrace();
			decrypted = "";
		}

		return decrypted;
	}

	private String mName;
	private String mSign;
}
