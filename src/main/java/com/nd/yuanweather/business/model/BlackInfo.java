/*
 * Holds one blacklist entry: user id, names, friend id and a remark. A comparator orders entries
 * by nickname. Nicknames whose first char is Chinese sort after all others, and each group is
 * ordered by its own locale collator.
 */
package com.nd.yuanweather.business.model;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

/** 好友黑名单项 */
public class BlackInfo{

	public long uid;
	public String username;
	public String realname;
	/**
	 * Sort key for BlackInfo.BlackInfoComparator; it must be non-null and non-empty.
	 */
	public String nickname;
	public long   friendid;
	public String comment;//备注
	
	/** 按名字排序比较器 */
	public static class BlackInfoComparator implements Comparator<BlackInfo> {
		/**
		 * Two collators are built once per comparator, one for English-ordered names and one for
		 * Chinese-ordered names.
		 */
		RuleBasedCollator englishCollator;
		RuleBasedCollator chineseCollator;
	
		public BlackInfoComparator() {
			englishCollator = (RuleBasedCollator) Collator.getInstance(Locale.ENGLISH);
			chineseCollator = (RuleBasedCollator) Collator.getInstance(Locale.CHINESE);
		}
	
		@Override
		public int compare(BlackInfo object1, BlackInfo object2) {
			// -1 is the default result; it covers a non-Chinese first name against a Chinese
			// second name, and any exception.
			int returnValue = -1;
			try {
				String nickname1 = object1.nickname;
				String nickname2 = object2.nickname;

				// Only the first char of each nickname decides the group, so "a中" sorts with the
				// English names.
				if (isChinese(nickname1.charAt(0))) {
					if (isChinese(nickname2.charAt(0))) {//中文比较
						returnValue = chineseCollator.compare(nickname1, nickname2);
					} else {//中文比英文大，所以返回1
						returnValue = 1;
					}
				} else {
					if (isChinese(nickname2.charAt(0))) {//中文比英文大，所以返回-1
					} else {//英文比较
						returnValue = englishCollator.compare(nickname1, nickname2);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return returnValue;
		}

		private boolean isChinese(char c) {
			// A char cannot exceed 0xFFFF, so every char from 0x4E00 upward returns true.
			if (c >= 0x4E00 && c <= 0x29FA5) {
				return true;
			}
			return false;
		}

	}
}
