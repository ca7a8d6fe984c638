package com.nd.calendar.util.pinyin;

/**
 * Pinyin of the Han characters U+5E67..U+6ECE, in code order.
 */
final class PinyinTableB {
	static final String[] table = PinyinTables.range(24167, 28366);

	private PinyinTableB() {
	}
}
