package lib.codec.crypto.util;

import android.util.Base64;

/** Bytes as text: Base64 ({@link #encode}/{@link #decode}) for values sent or stored, hex for digests. */
public class TextCodec {

	public static String encode(byte[] data) {
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return text == null ? null : Base64.decode(text, Base64.DEFAULT);
	}

	public static String toText(byte[] data) {
		StringBuilder hex = new StringBuilder(data.length * 2);
		for (byte b : data) {
			hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}
}
