/*
 * Date helpers built on SimpleDateFormat, Calendar and raw millisecond arithmetic, mostly working
 * on yyyy-MM-dd text in the default time zone. Weekdays appear in three codings that the methods
 * convert between: Calendar's Sunday=1..Saturday=7, a Monday=1..Sunday=7 index, and bit flags with
 * Sunday=1, Monday=2 up to Saturday=64. Many methods catch exceptions and fall back to null, empty
 * text, -1, 0, 1 or the current time instead of throwing.
 */
package com.nd.todo.common;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils2 {
	/**
	 * Read once at class load, so toTicks keeps this zone even if the device zone changes later.
	 */
	private static TimeZone defaultTimeZone = TimeZone.getDefault();
	
	public static String formatNow(final String format) {
		return new SimpleDateFormat(format).format(System.currentTimeMillis());
	}
	
	/**
	 * @Explain :返回给定日期的weekday字串表示形式
	 */ 
	public static String getWeekday(String date) {	
		// 实体数组局部变量
		String week[] = {"周天", "周一", "周二", "周三", "周四", "周五", "周六"};			
		SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormats.DATE_PATTERN);
		Date datetime = new Date();
		
		try {
			datetime = dateFormat.parse(date);
		} catch (ParseException ex) {
			Log.e("com.nd.android.todo", "getWeekday parse error");
			// Unparsable text yields null, not a weekday.
			return null;
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(datetime);
		
		// DAY_OF_WEEK runs Sunday=1..Saturday=7, so subtracting one indexes the Sunday-first
		// array.
		int weekno = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		
		// 判断边界值
		if (weekno < 0) {
			weekno = 0;
		}

		// Weekday 0..6 -> 0-Sunday
		return week[weekno];
	}

	// 取某段日期中的每一天
	// 包括起始日和结束日
	public static ArrayList<Date> getDatesBetween(Date dateStart, Date dateEnd){
		ArrayList<Date> dates = new ArrayList<Date>();
		// The result is the start, then each later day at the start's time of day that is strictly
		// before the end, then the end. From Jan 1 00:00 to Jan 3 00:00 the loop adds Jan 2 and
		// stops at Jan 3, giving three dates. Equal inputs give the same date twice.
		dates.add(dateStart);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dateStart);
		while (true) {
			calendar.add(Calendar.DATE, 1);
			if (!dateEnd.after(calendar.getTime())) {
				break;
			}
			dates.add(calendar.getTime());
		}
		dates.add(dateEnd);
		
		return dates;
	}
	
	public static int weekdayFlagToIndex(int weekdayFlag) {
		int weekday = weekdayFlag; 
		
		// Maps a flag to Monday=1..Sunday=7, so 8 gives 3; a value that is not one day's flag,
		// such as 3, comes back unchanged.
		switch (weekdayFlag) {
		case 1: weekday = 7; break; // sunday
		
		case 2: weekday = 1; break; // monday
		case 4: weekday = 2; break; // tuesday
		case 8: weekday = 3; break; // wed...
		case 16: weekday = 4; break;
		case 32: weekday = 5; break;
		case 64: weekday = 6; break;
		}
		
		return weekday;
	}
	
	public static boolean isAfterOrEqual(String date1, String date2) {
		// Plain string comparison, which orders dates only when both use the same zero-padded
		// pattern, such as yyyy-MM-dd.
		return date1.compareTo(date2) >= 0;
	}
	
	/**
	 * @descr 返回给定日期的前days天日期
	 */
	public static Date minusDays(int days, Date date) {
		Date dateMinus = null;
		try {
			long dateTime = date.getTime();
			// 24L keeps the product in long. Each day is a fixed 24-hour span, so crossing a
			// daylight-saving change shifts the clock time. A null date ends in the catch, and
			// null is returned.
			Long dateMinusL = dateTime - days * 24L * 60 * 60 * 1000;
			dateMinus = new Date(dateMinusL);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateMinus;
	}
	
	/**
	 * @descr 返回给定时间之前minutesCount分钟的时间
	 */
	public static Date minusMinutes(Date date, long minutesCount) {
		Date dateMinus = null;
		try {
			long dateTime = date.getTime();
			Long dateMinusL = dateTime - minutesCount * 60 * 1000;
			dateMinus = new Date(dateMinusL);

		} catch (Exception e) {
			// A null date gives the current time instead.
			e.printStackTrace();
			dateMinus = new Date();
		}
		return dateMinus;
	}
	
	public static long toTicks(Date date) {
		long ticks_raw = -1;
		try {
			// in ticks (1/10,000 of a millisecond), shifted by the raw offset of the default time zone
			Calendar cal = Calendar.getInstance(defaultTimeZone);
			cal.setTime(date);
			long ticks_gmt = cal.getTimeInMillis();
			
			// The raw offset leaves out daylight saving; in a GMT+8 zone the epoch instant becomes
			// 28,800,000 ms.
			ticks_raw = ticks_gmt + cal.getTimeZone().getRawOffset();
			
			final long ZERO_TIME = 621355968000000000L; 
			// Each millisecond becomes 10,000 ticks added to the fixed base, so 28,800,000 ms adds
			// 288,000,000,000; a null date ends in the catch with -1.
			ticks_raw = ZERO_TIME + ticks_raw * 10000;
		} catch (Exception ex) {
			ticks_raw = -1;
		}
		
		return ticks_raw;
	}
	
	/**
	 * 
	 * @param weekday
	 * @return -- Monday is the first day of week
	 */
	public static int weekdayIndexToFlag(int weekday) {
		int weekdayFlag = weekday; 
		
		// Inverse of weekdayFlagToIndex: 1 (Monday) becomes 2 and 7 (Sunday) becomes 1, and other
		// values pass through unchanged.
		switch (weekday) {
		case 1: weekdayFlag = 2; break; // monday
		case 2: weekdayFlag = 4; break; // tuesday
		case 3: weekdayFlag = 8; break; // wed...
		case 4: weekdayFlag = 16; break;
		case 5: weekdayFlag = 32; break;
		case 6: weekdayFlag = 64; break;
		case 7: weekdayFlag = 1; break; // sunday
		}
		
		return weekdayFlag;
	}
	
	public static Date daysFromNow(int days) {
		Calendar calendar = Calendar.getInstance();
		
		calendar.add(java.util.Calendar.DAY_OF_YEAR, days);
		
		return calendar.getTime();
	}
	
	public static String parseJsonDate(String dateStr) {
		// Removing slashes, the word Date and the parentheses turns /Date(1234567890000)/ into
		// millisecond digits; any other leftover text, such as an offset after the number, makes
		// parseLong throw.
		dateStr = dateStr.replace("/", "");
		dateStr = dateStr.replace("Date", "");
		dateStr = dateStr.replace("(", "");
		dateStr = dateStr.replace(")", "");

		long tick_s;
		tick_s = Long.parseLong(dateStr);
		
		Date date = new Date(tick_s);
		return DateUtils2.formatDateGmt8("yyyy-MM-dd HH:mm:ss", date);
	}
	
	public static String keepFirst(String str, String tag) {
		return str;
	}

	/**
	 * 日期转换成字符串
	 */
	public static String formatDate(String style, Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(style);
		return dateFormat.format(date);
	}
	
	/**
	 * 按照GMT+8时区格式化
	 */
	/**
	 * A local time text of the given style, written in GMT+8 with the same style; the text as it
	 * is when it doesn't parse.
	 */
	public static String formatDateGmt8(String dateText, String style) {
		try {
			return formatDateGmt8(style, parseDate(style, dateText));
		} catch (Exception e) {
			return dateText;
		}
	}

	/**
	 * The overloads differ in their second parameter: a Date picks this one, with the style first,
	 * while the String overload takes the text first.
	 */
	public static String formatDateGmt8(String style, Date date) {
		SimpleDateFormat df = new SimpleDateFormat(style);		
		df.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        return df.format(date);
	}
	
	/**
	 * 
	 * @param style -- for example, "yyyy-MM-dd hh:mm:ss"
	 * @param dateString -- for example, 2009-08-08
	 * @throws ParseException
	 */
	public static Date parseDate(String style, String dateString) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat(style);

        // Parses in the default zone with a lenient formatter, so out-of-range fields such as a
        // 13th month roll over instead of failing.
        return dateFormat.parse(dateString);
	}

	public static boolean isLeapYear(Date date){
		// getYear counts from 1900; 1900 is not a leap year, while 2000 and 2024 are.
		int year = date.getYear() + 1900;
		
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}
	
	/**
	 * @descr 返回给定时间与当前时间的分钟数差
	 */
	public static long minutesFromNow(Date time) {
		long minutes = 0;
		
		try {
			Calendar dt = Calendar.getInstance();
			dt.setTimeInMillis(System.currentTimeMillis());
			// Seconds are cleared on both sides before subtracting. The division truncates toward
			// zero, and any exception, such as a null time, leaves 0.
			dt.set(Calendar.SECOND, 0);
			long t_now = dt.getTimeInMillis();

			dt.setTimeInMillis(time.getTime());
			dt.set(Calendar.SECOND, 0);
			long t_time = dt.getTimeInMillis();
			
			minutes = (t_time - t_now) / (1000 * 60);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	
		return minutes;
	}

	/**
	 * to get previous day
	 * 
	 * @param date -- date string with format "yyyy-MM-dd"
	 */
	public static String previousDay(String date) {
		String date_p;
		
		try {
			Date pivot = parseDate("yyyy-MM-dd", date);
			
			long dt_millis = pivot.getTime();
			// 86,400,000 fits in an int, so this product does not overflow. The date moves back
			// one fixed 24-hour step and is formatted in the default zone. Unparsable input gives
			// an empty string.
			Long dt_p = dt_millis - 24 * 60 * 60 * 1000;
			
			date_p = formatDate("yyyy-MM-dd", new Date(dt_p));
		} catch (Exception ex) {
			date_p = "";
			ex.printStackTrace();
		}
		
		return date_p;
	}
	
	/**
	 * 
	 * @param date -- pivot date
	 * @param daysOffset
	 * @param style
	 */
	public static String formatDateOffset(Date date, int daysOffset, String style) {
		String date_p = "";
		
		try {
			long dt_millis = date.getTime();
			// 24L keeps the product in long; on failure, such as a null date, the empty string is
			// returned.
			Long dt = dt_millis + daysOffset * 24L * 60 * 60 * 1000;
			date_p = formatDate(style, new Date(dt));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return date_p;
	}
	
	/**		
	 * 根据日期获取该日所在月的月末最后一天
	 */
	@SuppressWarnings("deprecation")
	public static Date lastDayOfMonth(Date date) {
		// Starts from now, so the result keeps the current time of day rather than the input's.
		Date lastDate = new Date();
		
		int year = date.getYear();
		int day = date.getDate();
		int month = date.getMonth();	// [0-11]
			
		// For example, 2024-02-10 has month 1, so case 2 applies and isLeapYear gives 29.
		switch (month+1) {
			case 1: // Jan
			case 3: // Mar
			case 5:
			case 7:
			case 8:
			case 10:
			case 12: day = 31; break;
			
			case 4:
			case 6:
			case 9:
			case 11: day = 30; break;
			
			case 2: day = isLeapYear(date) ? 29 : 28; break;
		}
		
		// keep the day valid while year and month change
		lastDate.setDate(1);
		lastDate.setYear(year);
		lastDate.setMonth(month);
		lastDate.setDate(day);
		
		return lastDate;
	}
	
	public static int daysInMonth(String strYearMonth) {
		int days = 1;
		
		try {
			// Parsing yyyy-MM gives the first of that month, so 2023-02 yields 28; unparsable text
			// returns 1.
			Date date = parseDate("yyyy-MM", strYearMonth);
			days = lastDayOfMonth(date).getDate();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return days;
	}
	
	/**
	 * @Explain :返回某天在一周中的序号，周一为1，周日为7
	 */
	@SuppressWarnings("deprecation")
	public static int getWeekdayNumber(String date_string) throws ParseException {
		int weekno = 0;

		Calendar calendar = Calendar.getInstance();
		calendar.setTime( parseDate("yyyy-MM-dd", date_string) );

		weekno = calendar.get(Calendar.DAY_OF_WEEK);

		// Converts to Monday=1..Sunday=7: Monday's 2 becomes 1, and Sunday's 1 becomes 0 and then
		// 7. Parse errors propagate to the caller.
		if (--weekno == 0) // sunday
			weekno = 7;

		return weekno;
	}
	
	/**
	 * @Explain :取某天所在一周的日期列表（周一至周日）
	 * 
	 * @param : date_string 	字符串,支持 yyyy-MM-dd 日期格式
	 * @return : weekDates
	 * @throws ParseException 
	 */
	public static String[] getWeekDates(String date_string) throws ParseException {
		
		String[] weekDates = new String[7];
		
		// 获取指定日期在该周的第几天(1-7表示)
	    int weekno = getWeekdayNumber(date_string);
	     
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTime( parseDate("yyyy-MM-dd", date_string) );
	    // 指定日期的前(weekno-1)天
	    calendar.add(Calendar.DAY_OF_YEAR, -weekno + 1);
	    
	    // 提取前(weekno-1)天开始到后(7-weekno)天的日期共七天的日期
	    for (int i = 1; i < 8; i++) {
	    	// Each day is copied from the Monday and offset by i-1. For Wednesday 2024-05-15
	    	// (weekno 3) the Monday is 05-13, and the array runs from 05-13 to 05-19.
	    	Calendar tmp = Calendar.getInstance();
	    	tmp.setTime(calendar.getTime());
	    	tmp.add(Calendar.DAY_OF_YEAR, i - 1);
	    	// 构造字符串
	    	weekDates[i - 1] = formatDate("yyyy-MM-dd", tmp.getTime());
	    }
	    
	    return weekDates;
	} 
	
	public static String getPreviousWeekEnd(String weekLastDay) throws ParseException {
		int weekno = getWeekdayNumber(weekLastDay);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime( parseDate("yyyy-MM-dd", weekLastDay) );
		
		// Moves back to the Monday of that week, then one more day to the Sunday before. Both
		// 2024-05-15 and Sunday 2024-05-19 give 2024-05-12.
		calendar.add(Calendar.DAY_OF_YEAR, -weekno + 1);
		Calendar tmp = Calendar.getInstance();
    	tmp.setTime(calendar.getTime());
    	tmp.add(Calendar.DAY_OF_YEAR, -1);
    	
    	return formatDate("yyyy-MM-dd", tmp.getTime());
	}
	
	//計算兩個日期之間相差月份數目
    public static int monthsBetweenDates(String firstDate, String secondDate) throws ParseException{
    	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date first = df.parse(firstDate);
        Date second = df.parse(secondDate);
        int firstYear = first.getYear();
        int firstMonth = first.getMonth();
        int secondYear = second.getYear();
        int secondMonth = second.getMonth();
        // Counts both end months and ignores the days: 2024-01-31 to 2024-03-01 gives 0*12 + 2 + 1
        // = 3, and two dates in the same month give 1.
        int monthsSchedule = (secondYear - firstYear) * 12 + 
        	(secondMonth - firstMonth) + 1;

        return monthsSchedule;
    }
    
    public static int daysBetween(String date1, Date dt1, String date2, Date dt2) {
    	long interval = 0;
    	
    	try {
	    	// A non-null date1 switches to string mode: the first ten characters of both strings
	    	// are parsed and the Date arguments are replaced. The result is dt1 minus dt2 in whole
	    	// days, truncated toward zero, and it is 0 after any exception.
	    	if (date1 != null) {
	    		dt1 = parseDate("yyyy-MM-dd", date1.substring(0, 10));
	    		dt2 = parseDate("yyyy-MM-dd", date2.substring(0, 10));
	    		interval = (dt1.getTime() - dt2.getTime()) / (1000 * 60 * 60 * 24);
	    	} else {
		    	interval = (dt1.getTime() - dt2.getTime()) / (1000 * 60 * 60 * 24);
	    	}
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    	return Integer.parseInt(String.valueOf(interval));
    }
    
    public static String padTwoDigits(int number) {
    	// 7 gives 07; 10 and above are unchanged.
    	return number < 10 ? "0" + String.valueOf(number) : String.valueOf(number);
    }

    //取出完整日期中的时分: yyyy-MM-dd HH:mm -> 24小时
    public static String getTimeOfDay(String timedate) throws ParseException {
    	Date dt = parseDate("yyyy-MM-dd HH:mm", timedate);
    	return formatDate("HH:mm", dt);
    }
    
    /** 
     * 根据指定日历页面，根据行列取得指定的日期
     * 
     * @param year - 指定日历年份  
     * @param month - 指定日历月份  
     * @param line - 指定日历单元格对应的行  
     * @param column - 指定日历单元格对应的列  
     * @return - 返回该单元格所显示的日期  
     */  
    public static String getCalendarCellDate(int year, int month, int line, int column) {    
    	line --;    
    	Calendar cal = Calendar.getInstance();    
    	cal.set(year, month -1, 1);    
    	int first = cal.get(Calendar.DAY_OF_WEEK);    	
    	int date;    
    	if(Calendar.SUNDAY != first)    {        
    		date = line *7 + column + 1 - (first - 1);    
    	}    
    	else     
    	{        
    		date = (line - 1) * 7 + column + 1;    
    	}    
    	cal.set(Calendar.DATE, date);    
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    	return format.format(cal.getTime());     
    }
    
    public static long getTicksDaysAgo(int index) {
    	
    	// 182 days is the default for any index other than 2 or 3; index 3 uses 730 days, with no
    	// leap adjustment.
    	long ticks_from_date = toTicks(DateUtils2.daysFromNow(-182));
    	switch (index) {
    	case 1: // sixMonthsAgo
			ticks_from_date = toTicks(DateUtils2.daysFromNow(-1 * 182));
			break;
    	case 2: // oneYearAgo
    		ticks_from_date = toTicks(DateUtils2.daysFromNow(-1 * 365));
    		break;
    	case 3: // twoYearsAgo
    		ticks_from_date = toTicks(DateUtils2.daysFromNow(-1 * 365 * 2));
    		break;
    	}

    	return ticks_from_date;
    }
    
    //计算两个日期之间相差的天数
    @SuppressWarnings("deprecation")  
    public static int daysBetweenDates(Date firstDate, Date secondDate)
    {    
    	Calendar fDate = Calendar.getInstance();    
    	Calendar sDate = Calendar.getInstance();    
    	fDate.setTime(firstDate);    
    	sDate.setTime(secondDate);    
    	// Clears the hour, minute and second of both dates, then divides the difference in seconds
    	// by 86,400; the sign is second minus first.
    	fDate.set(Calendar.HOUR_OF_DAY, 0);    
    	fDate.set(Calendar.MINUTE, 0);    
    	fDate.set(Calendar.SECOND, 0);    
    	sDate.set(Calendar.HOUR_OF_DAY, 0);    
    	sDate.set(Calendar.MINUTE, 0);    
    	sDate.set(Calendar.SECOND, 0);    
    	long day = ( (int) (sDate.getTime().getTime() / 1000) - (int) (fDate.getTime().getTime() / 1000)) / 3600 / 24;      
    	return (int) day;  
    }

    public static boolean isTimeOrdered(String timeStart, String timeEnd){
    	// Characters 11-13 and 14-16 are the hour and minute of yyyy-MM-dd HH:mm text. The result
    	// is true when the start is at or after the end: 10:30 against 10:15 gives true, and 09:00
    	// against 10:00 gives false.
    	int hs = Integer.parseInt(timeStart.substring(11, 13));
    	int he = Integer.parseInt(timeEnd.substring(11, 13));
    	int ms = Integer.parseInt(timeStart.substring(14, 16));
    	int me = Integer.parseInt(timeEnd.substring(14, 16));
    	boolean result = true;
    	
    	if(hs<=he){
    		if(he > hs){
    			result = false;
    		}else{
    			result = (ms >= me ? true:false);
    		}
    	}
    	
    	return result;
    }
    
    public static int getWeekdayFlag(String date_string) {
    	// Sunday=1 through Saturday=64, the flags weekdayFlagToIndex reads; unparsable text
    	// returns 0, which is no day's flag.
    	int session[] = {1,2,4,8,16,32,64};
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date datetime = new Date();
		
		int id = 0; // sunday
		
		try {
			datetime = dateFormat.parse(date_string);
		} catch (ParseException ex) {
				return id;
		}

		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(datetime);
		
		id = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		
		// 判断边界值
		if (id < 0) {
			id = 0;
		}

		return session[id];
    }
    
    public static int getWeekdayFlagMondayFirst(String date_string) {
    	// Indexed by DAY_OF_WEEK minus one, so Sunday maps to 7 and Monday to 1; unparsable text
    	// returns 0.
    	int session[] = {7,1,2,3,4,5,6};
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date datetime = new Date();
		
		int id = 0;
		
		try {
			datetime = dateFormat.parse(date_string);
		} catch (ParseException ex) {
				return id;
		}

		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(datetime);
		
		id = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		
		// 判断边界值
		if (id < 0) {
			id = 0;
		}

		return session[id];
    }
}
