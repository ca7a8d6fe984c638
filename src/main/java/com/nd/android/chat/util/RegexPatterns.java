package com.nd.android.chat.util;

import java.util.regex.Pattern;

/**
 * Patterns the chat text is checked against.
 */
public class RegexPatterns {
	public static final Pattern URL_PATTERN = Pattern.compile("(https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");
	/** Characters that may not stand in a name. */
	public static final Pattern SPECIAL_CHAR = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"]");
	private static final Pattern NUMERIC = Pattern.compile("-?\\d+(\\.\\d+)?");

	public static boolean isNumeric(String text) {
		return text != null && NUMERIC.matcher(text).matches();
	}
}
