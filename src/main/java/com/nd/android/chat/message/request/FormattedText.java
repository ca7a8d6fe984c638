/*
 * Serializable font description rendered as an "&<fmt>...<fmt>&" string with five colon-separated
 * fields; defaultFormat returns a fixed string of the same shape.
 */
package com.nd.android.chat.message.request;

import java.io.Serializable;

public final class FormattedText implements Serializable {

	public static String defaultFormat() {
		return "&<fmt>4278190079:67108864:9:0:Tahoma<fmt>&";
	}

	/**
	 * Fields print in the order name, color, size, style, face; unset strings print as "null".
	 */
	public String toString() {
		String format = "&<fmt>" + fontName + ":"
				+ fontColor + ":" + fontSize + ":" + fontStyle + ":"
				+ fontFace + "<fmt>&";
		return format;
	}

	private String fontName;

	private String fontColor;

	private int fontSize;

	private int fontStyle;

	private String fontFace;
}
