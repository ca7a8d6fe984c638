package com.nd.calendar.util.pinyin;

import com.ibm.icu.text.Transliterator;

/**
 * Builds the pinyin tables of PinyinInitials (one entry per Han character of a range) from ICU4J's
 * Han-to-Latin transliteration, without tone marks.
 */
final class PinyinTables {
	private PinyinTables() {
	}

	/** Pinyin of the characters from first to last inclusive. */
	static String[] range(int first, int last) {
		Transliterator t = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		String[] table = new String[last - first + 1];
		for (int c = first; c <= last; c++) {
			String p = t.transliterate(String.valueOf((char) c)).trim();
			table[c - first] = p.length() > 0 ? p : String.valueOf((char) c);
		}
		return table;
	}
}
