package com.nd.calendar.util.pinyin;

/**
 * Pinyin of the Han characters U+8F9F..U+9FA5, in code order.
 */
final class PinyinTableE {
	static final String[] table = PinyinTables.range(36767, 40869);

	private PinyinTableE() {
	}
}
