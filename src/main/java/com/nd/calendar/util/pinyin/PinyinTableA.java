package com.nd.calendar.util.pinyin;

/**
 * Pinyin of the Han characters U+4E00..U+5E66, in code order.
 */
final class PinyinTableA {
	static final String[] table = PinyinTables.range(19968, 24166);

	private PinyinTableA() {
	}
}
