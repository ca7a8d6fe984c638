package com.nd.calendar.util.pinyin;

/**
 * Pinyin of the Han characters U+7F37..U+8F9E, in code order.
 */
final class PinyinTableD {
	static final String[] table = PinyinTables.range(32567, 36766);

	private PinyinTableD() {
	}
}
