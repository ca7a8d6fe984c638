/*
 * Parses typed number text with two-decimal rounding through CommonUtils, and expands backslash-u
 * escapes in text.
 */
package com.nd.todo.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtils {

	// 将浮点字串转换为四舍五入后的浮点数
	public static double parseDoubleRounded(String text, int roundedDigits) {
		// Partial input such as a lone dot or minus gives 0. Null text throws, and other
		// unparsable text throws NumberFormatException.
		if (text.equals("") || text.equals(".") || text.equals("-")) {
			return 0;
		}
		
		// Thousands separators are dropped, so 1,234.567 becomes 1234.567 and then 1234.57.
		text = text.replace(",", "");
		double d = Double.parseDouble(text);
		return CommonUtils.roundTo2Decimals(d, roundedDigits); 
	}
	
	// 缺省取2位小数
	public static double parseDoubleDefault(String text) {
		return parseDoubleRounded(text, 2);
	}

	// eg. "123\\u592923he" => 123天23he
	public static String decodeUnicodeEscapes(String toEncode) {
		String pattern = "(\\\\u(\\p{XDigit}{4}))";
		Pattern re = Pattern.compile(pattern);
		Matcher m = re.matcher(toEncode);
		while (m.find ()) {
			int intVal = Integer.parseInt (m.group (2), 16);
			char c = (char) intVal;
			toEncode = toEncode.replaceAll ("\\" + m.group (1), Matcher.quoteReplacement("" + c));
		}
		return toEncode;
	}
}
