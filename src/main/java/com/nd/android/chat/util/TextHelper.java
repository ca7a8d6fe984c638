/*
 * Small string helpers for chat text: size and null-text formatting, link detection, reading a uid
 * out of a URL, hex decoding and charset re-encoding. The Linkify filters turn "@name " mentions
 * into URLs held in the shared static mentionUrls map, and turn "#topic#" tags into escaped topic
 * strings.
 */
package com.nd.android.chat.util;

import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper {
	static HashMap<String, String> mentionUrls = new HashMap<String, String>();
	private static final Pattern mentionPattern = Pattern.compile("@.+?\\s");
	private static final Pattern topicPattern = Pattern.compile("#\\w+#");

	private static Pattern formerUserPattern = Pattern
			.compile("@<a href=\"http:\\/\\/fanfou\\.com\\/(.*?)\" class=\"former\">(.*?)<\\/a>");

	protected static DecimalFormat sizeFormat = new DecimalFormat("#.#");

 
	public static String formatSizeKb(long size) {
		// Divides by 1024 and keeps at most one decimal: 1536 gives "1.5KB" and 1024 gives "1KB".
		return sizeFormat.format(size / 1024.0D) + "KB";
	}

	public static boolean isNullOrEmptyText(String text) {
		return (text == null) || (text.length() == 0) || (text.equals("null"));
	}
 
	/**
	 * Mention Linkify
	 */
	private static final Linkify.MatchFilter mentionMatchFilter = new Linkify.MatchFilter() {
		public final boolean acceptMatch(CharSequence s, int start, int end) {
			// Skips the leading @ and trims the trailing whitespace the pattern requires. The
			// mention links only if that name is a key in mentionUrls.
			String value = s.subSequence(start + 1, end).toString().trim();
			return mentionUrls.containsKey(value);
		}
	};

	private static final Linkify.TransformFilter mentionTransformFilter = new Linkify.TransformFilter() {
		public String transformUrl(final Matcher match, String url) {
			String value = url.subSequence(1, url.length()).toString().trim();
			return mentionUrls.get(value);
		}
	};

	/**
	 * Topic Linkify
	 */
	private static final Linkify.TransformFilter topicTransformFilter = new Linkify.TransformFilter() {
		public final String transformUrl(final Matcher match, String url) {
			// Replaces both # delimiters with %23, so "#news#" becomes "%23news%23".
			return (url.length() > 1) ? "%23" + url.substring(1, url.length() - 1) + "%23" : "";
		}
	};

	public static String nullToEmpty(String str) {
		return str != null && !str.equals("null") ? str.trim() : "";
	}

	public static boolean containsHttpLink(String content) {
		if (TextUtils.isEmpty(content)) {
			return false;
		}
		String lowerContent = content.toLowerCase();
		return lowerContent.contains("http://");
	}

 
	public static long parseUidFromUrl(String url) {
		long uid = 0;
		// Takes the digits between "?uid=" and "&k=", so "x?uid=42&k=abc" yields 42. A missing
		// marker, "&k=" before "?uid=", or a non-numeric value yields 0.
		int startIndex = url.indexOf("?uid=");
		int endIndex = url.indexOf("&k=");
		if (startIndex < 0 || endIndex < 0) {
			return uid;
		}

		try {
			String uidStr = url.substring(startIndex + "?uid=".length(), endIndex);
			uid = Long.parseLong(uidStr);
		} catch (StringIndexOutOfBoundsException ex) {
			Log.e("TextHelper", "get uid index out of bounds");
			ex.printStackTrace();
		} catch (Exception ex) {
		}

		return uid;
	}

	private static byte hexCharToNibble(char hexStrChar) {
		return (byte) "0123456789ABCDEF".indexOf(hexStrChar);
	}

	public static byte[] hexStringToBytes(String hexStr) {
		byte[] bytes = null;
		// null or "" gives null. Each pair of characters forms one byte, high nibble first, so
		// "0aFF" gives {0x0A, (byte)0xFF}. With odd length the last character is ignored.
		if (hexStr != null && !hexStr.equals("")) {
			hexStr = hexStr.toUpperCase();
			int byteSize = hexStr.length() / 2;
			char[] hexStrChars = hexStr.toCharArray();
			bytes = new byte[byteSize];

			for (int i = 0; i < byteSize; i++) {
				int indx = i * 2;
				int num1 = hexCharToNibble(hexStrChars[indx]);
				int num2 = hexCharToNibble(hexStrChars[indx + 1]);
				int sum = num1 << 4 | num2;
				bytes[i] = (byte) sum;
			}
		}

		return bytes;
	}

	public static String convertCharset(String str, String originCharsetName, String targetCharsetName) {
		if (str != null) {
			try {
				// Encodes with the origin charset and decodes those bytes as the target. An
				// unknown charset name or a null input returns "".
				byte[] targetBytes = str.getBytes(originCharsetName);
				String targetStr = new String(targetBytes, targetCharsetName);
				return targetStr;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
}
