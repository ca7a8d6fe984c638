/*
 * Turns text into upper-case initials. Each char from 19968 to 40869 is looked up in one of five
 * tables split by code point, and the first character of the entry is kept. Runs of ASCII letters
 * and digits are copied as they are. Every other char is dropped.
 */
package com.nd.calendar.util.pinyin;

public class PinyinInitials {

	public static String table[] = null;

	private static char separator = ',';

	private static int firstRangeStart = 19968; // 范围只适合汉字字符
	private static int secondRangeStart = 23568 + 599;
	private static int thirdRangeStart = 23568 + 4799;
	private static int fourthRangeStart = 23568 + 8999;
	private static int fifthRangeStart = 23568 + 13199;
	
	private static int rangeEnd = 40869;

	/**
	 * 返回指定字符串的拼音首字母字符串(多音字取第一个字母)<br>
	 * 数字和字母原样返回
	 * 
	 * @param text
	 *            要转化的字符串
	 * @return 转化后的字符串
	 */
	public static String toInitials(String text) {
		StringBuilder sbuf = new StringBuilder();
		int textlength = text.length();
		for (int i = 0; i < textlength; i++) {
			char c = text.charAt(i);
			char aa = text.charAt(i);
			// The bounds choose the table and the offset into it. For example, char 20000 is below
			// 24167, so it reads PinyinTableA entry 32.
			if (aa >= firstRangeStart && aa < secondRangeStart) {
				int tindex = aa - firstRangeStart;
				sbuf.append(PinyinTableA.table[tindex].substring(0, 1));
			} else if (aa >= secondRangeStart && aa < thirdRangeStart) {
				Integer dint = Integer.valueOf(aa - secondRangeStart);
				sbuf.append(PinyinTableB.table[dint].substring(0, 1));
			} else if (aa >= thirdRangeStart && aa < fourthRangeStart) {
				int tindex = aa - thirdRangeStart;
				sbuf.append(PinyinTableC.table[tindex].substring(0, 1));
			} else if (aa >= fourthRangeStart && aa < fifthRangeStart) {
				int tindex = aa - fourthRangeStart;
				sbuf.append(PinyinTableD.table[tindex].substring(0, 1));
			} else if (aa >= fifthRangeStart && aa <= rangeEnd) {
				int tindex = aa - fifthRangeStart;
				sbuf.append(PinyinTableE.table[tindex].substring(0, 1));
			} else if (isAlphanumeric(c)) {// 非汉字
				sbuf.append(c);// 数字和字母原样输出
				// Copies the rest of an alphanumeric run. It steps i back on the first other char,
				// so the outer loop's i++ lands on that char.
				while (i < textlength - 1) {
					i++;
					c = text.charAt(i);

					if (isAlphanumeric(c)) { // 仍然是字母或数字
						sbuf.append(c);
					} else {
						i--;
						break;
					}
				}
			}
		}
		// Upper-cases the whole result, including copied ASCII letters.
		return sbuf.toString().toUpperCase();
	}

	// 最简单的判断是否为数字，字母字符
	public static boolean isAlphanumeric(char c) {
		return ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'));
	}
}
