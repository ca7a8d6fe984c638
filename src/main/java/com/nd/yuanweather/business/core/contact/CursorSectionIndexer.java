/*
 * Maps between cursor positions and alphabet sections given as a string of characters, keyed by
 * the pinyin initials of one column. getPositionForSection binary-searches the cursor, starting
 * from the previous section's cached row, and caches the row it finds per section character. The
 * cache is cleared whenever the cursor reports a change or invalidation. Comparisons use a
 * Collator at PRIMARY strength, which ignores case and accents.
 */
package com.nd.yuanweather.business.core.contact;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.util.SparseIntArray;
import android.widget.SectionIndexer;

import com.nd.calendar.util.pinyin.PinyinInitials;

import java.text.Collator;

/**
 * 字母索引器的基础实现
 */
public class CursorSectionIndexer extends DataSetObserver implements
		SectionIndexer {
	/** 和这个索引器关联的Table Cursor */
	protected Cursor cursor;

	/** 用来拼写索引器的列的索引 */
	protected int sectionColumn;

	/** 索引器中的前导字符 */
	protected CharSequence sectionChars;

	/** 字母表大小 */
	private int sectionCount;

	/** 对应于sectionChars的段落名称，按顺序 */
	private String[] sectionNames;

	/** 保存先前的结果可以加快未命中的速度 */
	private SparseIntArray positionCache;

	/** 用于比较索引表项的校验器 */
	private Collator collator;

	/**
	 * 基于指定的Cursor创建一个新的字母表索引器，从给定的列拼写索引器 字母表的Character列表也被接受 <br>
	 * 这个类通过监听指定的游标的内容变化来即使更新索引器
	 * 
	 * @param cursor
	 *            关联的光标
	 * @param sectionColumn
	 *            使用的Cursor列的索引号
	 * @param chars
	 *            表示字母表的字符
	 */
	public CursorSectionIndexer(Cursor cursor, int sectionColumn,
			CharSequence chars) {
		this.cursor = cursor;
		this.sectionColumn = sectionColumn;
		this.sectionChars = chars;
		this.sectionCount = sectionChars.length();
		
		sectionNames = new String[sectionCount];
		for (int i = 0; i < sectionCount; i++) {
			sectionNames[i] = Character.toString(sectionChars.charAt(i));
		}
			
		positionCache = new SparseIntArray(sectionCount);

		//监听数据集合的更新
		if (cursor != null) {
			// Registering is what lets onChanged and onInvalidated clear stale cached positions.
			cursor.registerDataSetObserver(this);
		}
		
		collator = Collator.getInstance();
		//两个字符不同,也认为"相等"
		collator.setStrength(Collator.PRIMARY);
	}

	public Object[] getSections() {
		return sectionNames;
	}

	/**
	 * 此方法默认情况下执行阈值字符之间的相等比较。
	 * 
	 * @param sectionChar
	 *            对应于当前部分的字符串
	 * @param userChar
	 *            正在比较的用户输入字符串
	 * @return 如果两个段落相等, 返回0, 如果第一个段落小于第二个返回负的, 否则返回正的（与Stringcomparator相同）
	 */
	protected int compareSection(String sectionChar, String userChar) {
		// Only the first character of the item's initials is compared, so "ZS" falls in section
		// "Z"; an empty string becomes a space.
		sectionChar = (sectionChar.length() == 0) ? " " : sectionChar
				.substring(0, 1);
		return collator.compare(sectionChar, userChar);
	}

	/**
	 * 初始化实现,通过二分查找和查找一个单元对应的可视化分区段落
	 * 
	 * @param sectionIndex
	 *            段落索引
	 * @return 与段落相关的位置
	 */
	public int getPositionForSection(int sectionIndex) {
		final SparseIntArray positionCache = this.positionCache;
		final Cursor cursor = this.cursor;

		// 如果段落列表为空
		if (cursor == null || sectionChars == null || sectionIndex <= 0) {
			// Index 0 and any negative index map to row 0.
			return 0;
		}

		// 确保索引不会超过段落列表
		if (sectionIndex >= sectionCount) {
			sectionIndex = sectionCount - 1;
		}

		final int oldPosition = cursor.getPosition();
		final int length = cursor.getCount();

		final char currentSection = sectionChars.charAt(sectionIndex);
		final String currentSectionStr = Character.toString(currentSection);

		// startPos acts as the exclusive upper bound of the search and endPos as the lower bound,
		// which is seeded below from the previous section's cached row.
		int startPos = length; // 段落终止位置
		int endPos = 0; // 段落的起始位置

		// 从缓存中看结果
		int cachePos = positionCache.get(currentSection, Integer.MIN_VALUE);
		if (Integer.MIN_VALUE != cachePos) {
			if (cachePos >= 0) {// 不是负的
				return cachePos;
			} else {
				// 负值表明前一个段落为空
				startPos = -cachePos;
			}
		} 
		
		// 以前节的结束位置作为开始位置
		if (sectionIndex > 0) {
			char prevSection = sectionChars.charAt(sectionIndex - 1);
			cachePos = positionCache.get(prevSection, Integer.MIN_VALUE);
			if (cachePos != Integer.MIN_VALUE) {
				endPos = Math.abs(cachePos);
			} 
		} 
		
		// 二分查找分段
		int searchPoint = (startPos + endPos) / 2;
		// On a match, the upper bound moves down unless the probe is already at the lower bound,
		// which makes it the first row. On a smaller item, the lower bound moves past the probe.
		// For example, with 10 rows and the section starting at row 3, the probes are 5, 2, 4 and
		// 3, and 3 is returned.
		while (searchPoint < startPos) {
			cursor.moveToPosition(searchPoint);
			String itemStr = PinyinInitials.toInitials(cursor.getString(sectionColumn));
			if (itemStr != null) {
				int result = compareSection(itemStr, currentSectionStr);
				if (result == 0) {
					if (endPos == searchPoint) {
						break;
					} else {
						startPos = searchPoint;
						searchPoint = (endPos + startPos) / 2;
					}
				} else if (result < 0) { // 该节中第一个项目在该点之后
					if (++searchPoint >= length) {
						searchPoint = length;
						break;
					}
					endPos = searchPoint;
					searchPoint = (endPos + startPos) / 2;
				} else {// 该节中第一个项目在该点之前
					startPos = searchPoint;
					searchPoint = (endPos + startPos) / 2;
				}
			} else {
				// Rows without initials are passed over by stepping back one row; at row 0 the
				// search stops.
				if (searchPoint == 0) {
					break;
				}
				searchPoint--;
			}
		}
		// 缓存分段的起始位置
		positionCache.put(currentSection, searchPoint);
		// 恢复原来的位置
		cursor.moveToPosition(oldPosition);
		return searchPoint;
	}

	public int getSectionForPosition(int position) {
		final int oldPosition = cursor.getPosition();
		cursor.moveToPosition(position);
		String item = PinyinInitials.toInitials(cursor.getString(sectionColumn));
		//恢复原来的位置
		cursor.moveToPosition(oldPosition);
		
		if (item != null) {
			// Scans linearly and returns the first matching section; rows with no initials or no
			// matching character give section 0.
			for (int i = 0; i < sectionCount; i++) {
				if (compareSection(item, Character.toString(sectionChars.charAt(i))) == 0) {
					return i;
				}
			}
		}
		
		return 0;
	}

	@Override
	public void onChanged() {
		super.onChanged();
		// Positions may have shifted, so all cached results are dropped.
		positionCache.clear();
	}

	@Override
	public void onInvalidated() {
		super.onInvalidated();
		positionCache.clear();
	}
}
