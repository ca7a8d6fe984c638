package com.nd.calendar.util.pinyin;

/**
 * Pinyin of the Han characters U+6ECF..U+7F36, in code order.
 */
final class PinyinTableC {
	static final String[] table = PinyinTables.range(28367, 32566);

	private PinyinTableC() {
	}
}
