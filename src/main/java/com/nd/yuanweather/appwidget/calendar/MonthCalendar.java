/*
 * Builds the cells of a month grid for the calendar widget, with week-start and festival
 * preferences held in static fields. Call loadPreferences and applyTheme first, then setMonth,
 * which works out the first day's column and fills the per-month holiday and schedule caches.
 * fillCell is then called once per grid offset, reusing the caller's DayCell. It reads those
 * caches, picks a festival or lunar label, and records today as the selected date for
 * getSelectedSchedules. WeekCalendar overrides the layout, date mapping and cache keys so the same
 * fillCell drives a seven-day strip.
 */
package com.nd.yuanweather.appwidget.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.CommData.LunarInfo;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.todo.task.entity.Bounds;
import com.nd.todo.task.entity.Schedule;
import com.nd.yuanweather.R;
import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.business.ScheduleManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.HolidayLoader;

import java.util.ArrayList;

public class MonthCalendar {
	protected Resources resources;
	protected Context context;
	/**
	 * Shared by every instance, so the last constructor call sets the value used by all of them.
	 */
	private static LunarCalendarUtil calendarUtil;
	protected HolidayLoader holidayProvider;
	protected ScheduleManager scheduleManager;

	protected DateInfo monthStart;
	protected DateInfo selectedDate;
	protected DateInfo today;

	/**
	 * Set from stored preferences by loadPreferences; the stored default is false, unlike this
	 * initial value.
	 */
	public static boolean weekStartsMonday = true;
	/**
	 * Chooses which festival kind resolveFestival tries first; the other kinds are only fallbacks.
	 */
	public static int festivalMode = 0;	// 0=24jieqi, 1=nongli, 2=gongli
	public static boolean solarTermPriority, lunarFestivalPriority, westernFestivalPriority;

	protected int grayTextColor = Color.GRAY;
	/**
	 * Zero means no highlight: fillCell recolors today only when this is non-zero.
	 */
	protected int highlightColor = 0;
	protected int textColor; // 一般日期颜色
	public int daysInMonth = 0;
	public int firstWeekday = 0;
	/**
	 * One-based grid column (1 to 7) holding day 1 of the month, computed in setMonth.
	 */
	protected int leadingOffset = 0;
	protected int rowCount = 2;

	protected DateInfo rangeEnd = new DateInfo();
	protected DateInfo rangeStart = new DateInfo();

	protected SparseArray<HolidayInfo> holidayCache = new SparseArray<HolidayInfo>();
	protected SparseArray<Bounds> scheduleCache = new SparseArray<Bounds>();

	/**
	 * Scratch date reused for every cell; fillDayInfo overwrites it, and day 0 marks an offset
	 * outside the shown range.
	 */
	protected CalDateInfo cellDate;
	/**
	 * Reused by lunarDayName to avoid a new builder per cell; this makes that method unsafe to
	 * call from several threads at once.
	 */
	protected StringBuilder textBuffer = new StringBuilder();

	protected MonthCalendar(Context context) {
		if (this.context == null) {
			this.context = context;
			resources = context.getResources();
			calendarUtil = LunarCalendarUtil.getInstance();
		}
		holidayProvider = WeatherBackgroundManager.getInstance(this.context)
				.getHolidayLoader();
		scheduleManager = ScheduleManager.getInstance();
		cellDate = new CalDateInfo();
		today = LunarCalendarUtil.today();
	}

	/**
	 * Must run before setMonth and fillCell, since they read the static fields it sets.
	 */
	public static void loadPreferences(Context context) {
		SharedPreferences prefs = WidgetActions.getWidgetPrefs(context,
				"calendarSet");
		weekStartsMonday = prefs.getBoolean("Week", false);
		festivalMode = prefs.getInt("jieriSingle", 0);
		solarTermPriority = prefs.getBoolean("jieriYouXianJQ", true);
		lunarFestivalPriority = prefs.getBoolean("jieriYouXianNL", true);
		westernFestivalPriority = prefs.getBoolean("jieriYouXianXL", true);
	}

	/**
	 * Themes 3 and 4 use the light date color with a translucent secondary color and white today
	 * highlight; theme 1 keeps the normal colors but also highlights today; every other theme
	 * leaves highlighting off.
	 */
	public void applyTheme(int theme) {
		if (theme == 3 || theme == 4) {
			textColor = resources.getColor(R.color.NormalDateColor_light);
			grayTextColor = 0x80ffffff;
			highlightColor = 0xffffffff;
		} else {
			textColor = resources.getColor(R.color.NormalDateColor);
			grayTextColor = Color.GRAY;

			if (theme == 1)
				highlightColor = 0xffffffff;
			else
				highlightColor = 0;
		}
	}

	public void setMonth(DateInfo base) {
		// today is refreshed here so a long-lived instance marks the correct day after midnight.
		today = LunarCalendarUtil.today();
		monthStart = new DateInfo(base);
		monthStart.day = 1;
		monthStart.minute = 0;
		monthStart.hour = 0;
		daysInMonth = LunarCalendarUtil.getDaysInMonth(monthStart.year,
				monthStart.month);
		// 0=周日, ... 6=周六
		firstWeekday = LunarCalendarUtil.getWeekIndex(monthStart);
		// 第一天所在的列, 1~7
		leadingOffset = firstWeekday;
		// When true, Sunday (index 0) goes to column 1 and Saturday to column 7; otherwise Monday
		// goes to column 1 and Sunday is moved from 0 to column 7.
		if (weekStartsMonday) {
			++leadingOffset;
		}
		else {
			if (leadingOffset == 0)
				leadingOffset = 7;
		}
		// The caches are keyed by the month set above, so they must be reloaded after monthStart
		// changes and before any fillCell call.
		loadHolidays();
		loadSchedules();
	}

	/**
	 * Maps a zero-based grid offset to a day of the month: with day 1 in column 3 of a 30-day
	 * month, offsets 2 to 31 give days 1 to 30 (offset 2 gives 2 - 3 + 2 = 1), and any other
	 * offset sets day 0.
	 */
	protected void fillDayInfo(int offset) {
		if (leadingOffset - 1 <= offset
				&& offset < leadingOffset + daysInMonth - 1) {
			cellDate.year = monthStart.year;
			cellDate.month = monthStart.month;
			cellDate.day = offset - leadingOffset + 2;
			cellDate.hour = monthStart.hour;
			cellDate.minute = monthStart.minute;
		} else
			cellDate.day = 0;
	}

	// 设定日期
	public DayCell fillCell(int offset, DayCell cell) {
		fillDayInfo(offset);
		if (cellDate.day > 0) {
			// UI - 星期六日用别的颜色
			int weekDay = LunarCalendarUtil.getWeekIndex(cellDate);
			// Index 0 is Sunday and 6 is Saturday, so weekend days get a fixed color, whatever the
			// theme.
			if (weekDay == 0 || weekDay == 6)
				cell.textColor = 0xfff09222;
			else
				cell.textColor = textColor;

			// 是否是今天
			cell.text = Integer.toString(cellDate.day);
			cell.isToday = isSameDay(cellDate, today);
			if (cell.isToday) {
				// Only the cell that is today sets selectedDate, so getSelectedSchedules gives
				// null until today's cell has been filled.
				selectedDate = new DateInfo(cellDate);
			}

			cell.festival = resolveFestival(cellDate);

			// 需要高亮显示
			if (cell.isToday && highlightColor != 0) {
				cell.textColor = highlightColor;
				if (cell.festival != null) {
					cell.festival.color = highlightColor;
				}
			}

			// 节假日
			try {
				// Cleared first because the cell object is reused; a day with no holiday entry
				// must not keep the previous day's icon.
				cell.iconRes = 0;
				HolidayInfo hday = getHoliday(cellDate);
				if (hday != null) {
					// A rest flag of 1 shows the holiday icon; any other entry is treated as a
					// working day.
					if (hday.getRest() == 1) {
						cell.iconRes = R.drawable.icon_holiday;
					} else {
						cell.iconRes = R.drawable.icon_work;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 其他日程
			try {
				Bounds sch = getSchedule(cellDate);
				// The schedule mark is visible only when the cache has bounds for this date.
				cell.visibility = (sch != null ? View.VISIBLE : View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			cell = null;
		}
		return cell;
	}

	/**
	 * Picks one label: first the kind chosen by festivalMode, then solar term, lunar and western
	 * festivals in that order (skipping the preferred kind and any with its priority flag off),
	 * and finally the lunar day name. Returns null if any lookup throws.
	 */
	private FestivalLabel resolveFestival(DateInfo date) {
		FestivalLabel ret = null;
		try {
			String tdayFestival = null;
			int tdayColor = grayTextColor;
			// A null result means no festival data for the date, which goes straight to the lunar
			// day name.
			FestivalInfo info = calendarUtil.getLunarFestivalInfo(date);
			if (info != null) {
				String solarTerm = info.strJqFtv;
				String isoFestival = info.strGlFtv;
				String lunarFestival = info.strNlFtv;

				// 优先显示所选类型的节日
				switch (festivalMode) {
				case 0:
					if (!TextUtils.isEmpty(solarTerm) && solarTermPriority) {
						tdayFestival = solarTerm;
						tdayColor = 0xff2c8e21;
					}
					break;
				case 1:
					if (!TextUtils.isEmpty(lunarFestival)
							&& lunarFestivalPriority) {
						tdayFestival = lunarFestival;
						tdayColor = 0xff2c8e21;
					}
					break;
				case 2:
					if (!TextUtils.isEmpty(isoFestival)
							&& westernFestivalPriority) {
						String csFestivalDate = LunarCalendarUtil
								.getFestivalByDate(date, isoFestival);
						// A non-null result from getFestivalByDate replaces the raw western
						// festival text and gets its own color; otherwise the raw text is kept and
						// the color stays grayTextColor.
						if (csFestivalDate != null) {
							tdayFestival = csFestivalDate;
							tdayColor = 0xffb45d61;
						} else
							tdayFestival = isoFestival;
					}
					break;
				}

				// Reached when the preferred kind is empty or disabled for this date.
				if (tdayFestival == null) {
					if (festivalMode != 0 && !TextUtils.isEmpty(solarTerm)
							&& solarTermPriority) {
						tdayFestival = solarTerm;
						tdayColor = 0xff2c8e21;
					} else if (festivalMode != 1
							&& !TextUtils.isEmpty(lunarFestival)
							&& lunarFestivalPriority) {
						tdayFestival = lunarFestival;
						tdayColor = 0xff2c8e21;
					} else if (festivalMode != 2
							&& !TextUtils.isEmpty(isoFestival)
							&& westernFestivalPriority) {
						String csFestivalDate = LunarCalendarUtil
								.getFestivalByDate(date, isoFestival);
						if (csFestivalDate != null) {
							tdayFestival = csFestivalDate;
							tdayColor = 0xffb45d61;
						} else {
							tdayFestival = isoFestival;
						}
					} else {
						tdayFestival = lunarDayName(calendarUtil
								.getLunarInfoEx(date));
						tdayColor = grayTextColor;
					}
				}
			} else {
				// 非节日， 显示农历日期
				tdayFestival = lunarDayName(calendarUtil.getLunarInfoEx(date));
				tdayColor = grayTextColor;
			}
			
			ret = new FestivalLabel();
			ret.text = tdayFestival;
			ret.color = tdayColor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * On the first day of a lunar month, returns the month name plus the month character, prefixed
	 * by the leap marker in a leap month; on any other day, returns the day name as is.
	 */
	private String lunarDayName(LunarInfo info) {
		// 注意: 每个月的初一一定显示月份
		String index = "";
		// Empties the shared buffer left over from the previous call.
		textBuffer.delete(0, textBuffer.length());
		if (info.dayname.equals("初一")) {
			if (info.isLeepMonth()) {
				textBuffer.append("闰");
			}
			textBuffer.append(info.monthname).append("月");
			index = textBuffer.toString();
		} else {
			index = info.dayname;
		}
		return index;
	}

	protected boolean isSameDay(DateInfo d1, DateInfo d2) {
		if (d1.month == d2.month && d1.year == d2.year)
			return d1.day == d2.day;
		else
			return d1.day == 1;
	}

	/**
	 * Fills holidayCache with entries keyed by day of month; on failure the cache stays empty and
	 * cells show no holiday icon.
	 */
	protected void loadHolidays() {
		try {
			holidayCache.clear();
			holidayProvider.loadHolidaysByMonth(context, monthStart.year,
					monthStart.month, holidayCache);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void loadSchedules() {
		try {
			scheduleCache.clear();
			// Replaces the cache with the map from the manager, keyed by day of month to match
			// getSchedule.
			scheduleCache = ScheduleManager.getInstance().getMonthMarks(
					monthStart, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected HolidayInfo getHoliday(DateInfo date) {
		// Key is the day of the month, which is valid only because the cache holds a single month.
		return holidayCache.get(date.getDay());
	}

	protected Bounds getSchedule(DateInfo date) {
		return scheduleCache.get(date.getDay());
	}

	/**
	 * Reads schedules for the date last marked as today by fillCell, as a year-month-day string
	 * with four- and two-digit zero-padded fields.
	 */
	public ArrayList<Schedule> getSelectedSchedules() {
		if (selectedDate == null)
			return null;
		else {
			String ymd = selectedDate.getDateTime("%04d-%02d-%02d");
			return ScheduleManager.getInstance().getSchedulesWithTasks(
					context, ymd);
		}
	}
}
