/*
 * Checks pure date arithmetic from LunarCalendarUtil, CommonUtils and DataUtil on fixed dates, so
 * no server or database is involved. The cases sit on edges: leap and century years, month ends,
 * year changes and relative day counts.
 */
package com.nd.calendar.util;

import static org.junit.Assert.assertEquals;

import com.ralrazo.CommData.DateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Perpetual-calendar arithmetic: weekdays, month lengths, day numbers and relative dates. */
@RunWith(RobolectricTestRunner.class)
public class CalendarArithmeticTest {
	@Test
	public void weekdaysAndMonthLengths() {
		// getWeekIndex gives 0 for Sunday and 1 for Monday, so Thursday is 4.
		assertEquals(1, LunarCalendarUtil.getWeekIndex(new DateInfo(2024, 1, 1)));  // Monday
		assertEquals(4, LunarCalendarUtil.getWeekIndex(new DateInfo(2024, 2, 29))); // Thursday
		assertEquals(0, LunarCalendarUtil.getWeekIndex(new DateInfo(2023, 12, 31))); // Sunday
		// leap rules: 1900 is not a leap year, 2000 is; getMonthDays counts months from 0
		assertEquals(28, LunarCalendarUtil.getMonthDays(1900, 1));
		// 2000 is divisible by 400 and leaps, while 1900 is divisible by 100 but not by 400 and
		// does not.
		assertEquals(29, LunarCalendarUtil.getMonthDays(2000, 1));
		// getDaysInMonth counts months from 1, so (1900, 2) is the same month as
		// getMonthDays(1900, 1).
		assertEquals(28, LunarCalendarUtil.getDaysInMonth(1900, 2));
		assertEquals(29, LunarCalendarUtil.getDaysInMonth(2024, 2));
		assertEquals(31, LunarCalendarUtil.getDaysInMonth(2024, 7));
		assertEquals(31, LunarCalendarUtil.getDaysInMonth(2024, 8));
		assertEquals(30, LunarCalendarUtil.getDaysInMonth(2024, 9));
		// Index 12 lies past December under 0-based counting and yields 0 rather than an
		// exception.
		assertEquals(0, LunarCalendarUtil.getMonthDays(2024, 12));
	}

	@Test
	public void dayNumbersAndShiftsCrossMonthsAndYears() {
		// Day numbers count 1900-01-01 as day 1.
		assertEquals(1, LunarCalendarUtil.getDayNumber(new DateInfo(1900, 1, 1)));
		// 2024 is a leap year, so its two year ends are 366 days apart.
		assertEquals(366, LunarCalendarUtil.getDayNumber(new DateInfo(2024, 12, 31))
				- LunarCalendarUtil.getDayNumber(new DateInfo(2023, 12, 31)));
		// Shifting from 2024-02-28 lands on the 29th because February has 29 days that year.
		DateInfo d = CommonUtils.shiftDays(1, new DateInfo(2024, 2, 28));
		assertEquals("2024-02-29", d.getDateTime("%04d-%02d-%02d"));
		d = CommonUtils.shiftDays(-1, new DateInfo(2024, 1, 1));
		assertEquals("2023-12-31", d.getDateTime("%04d-%02d-%02d"));
	}

	@Test
	public void relativeDatesCountWholeDays() {
		DateInfo today = new DateInfo(2024, 2, 27);
		assertEquals("今日08:00 开会", DataUtil.formatRelativeDate("开会 2024/2/27 08:00", today, true));
		// From 2024-02-27, the 28th, the 29th and 3/1 make 3 days, giving "3天后" before the title.
		assertEquals("3天后开会", DataUtil.formatRelativeDate("开会 2024/3/1", today, true));
		assertEquals("开会 3/1", DataUtil.formatRelativeDate("开会 3/1", today, false));
		// The unreadable date element makes parseDate return null.
		assertEquals(null, DataUtil.parseDate(today, new String[] {"x", "bad/date"}));
	}
}
