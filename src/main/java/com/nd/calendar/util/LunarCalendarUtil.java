/*
 * Chinese calendar helpers built around one lazily created CalendarJni bridge. Instance methods
 * forward to native code and catch UnsatisfiedLinkError. They log it and return null, "" or a
 * fixed default, so callers must handle those values when the library is not loaded. Static
 * methods work in Java from the tables here: day numbers, weekday indexes, month lengths, stem and
 * branch positions, the 28-mansion and 12-officer cycles, and the Gregorian festival table. Text
 * and two-hour lists built from a time of 23:00 or later use hour 0 of the next day.
 */
package com.nd.calendar.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.Jni.CalendarJni;
import com.nd.calendar.common.CalendarConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class LunarCalendarUtil {

	private CalendarJni jni = null;
	/**
	 * Common-year lengths with index 0 = January; getDayNumber and getMonthDays add the leap day
	 * themselves.
	 */
	static final int[] daysInMonth = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	/**
	 * Index 0 is Sunday, matching getWeekIndex and Calendar.DAY_OF_WEEK - 1.
	 */
	static final String[] weekDaysShort = new String[] { "周日", "周一", "周二", "周三", "周四",
			"周五", "周六" };
	static final String[] weekDaysFull = new String[] { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };
	public final static String[] earthlyBranches = { "子", "丑", "寅", "卯", "辰",
			"巳", "午", "未", "申", "酉", "戌", "亥" };
	public final static String[] heavenlyStems = { "甲", "乙", "丙", "丁", "戊",
			"己", "庚", "辛", "壬", "癸" };
	private static final String[] dayOfficers = {
        "建", "除", "满", "平", "定", "执", "破", "危", "成", "收", "开", "闭" };
	
    /**
     * Picked by getLunarMansion from the day number modulo 28.
     */
    private static final String[] lunarMansions = {
        "心月狐宿星","尾火虎宿星","箕水豹宿星","斗木獬宿星",
        "牛金牛宿星","女士蝠宿星","虚日鼠宿星","危月燕宿星",
        "室火猪宿星","璧水偷宿星","奎水狼宿星","娄金狗宿星",
        "胃土雉宿星","昴日鸡宿星","毕月乌宿星","觜火猴宿星",
        "参水猿宿星","井木犴宿星","鬼金羊宿星","柳土獐宿星",
        "星日马宿星","张月鹿宿星","翼火蛇宿星","轸水蚓宿星",
        "角木蛟宿星","亢金龙宿星","氐土貉宿星","房日鬼宿星",
    };
    
    // Keyed by month * 100 + day
    final static SparseArray<String> festivals = new SparseArray<String>() {{
        // These puts run in the initialiser of an anonymous SparseArray subclass. Keys are month *
        // 100 + day, so October 1 is 1001.
        put(101, "元旦节");
        put(214, "情人节");
        put(308, "妇女节");
        put(312, "植树节");
        put(315, "消益日");
        put(401, "愚人节");
        put(501, "劳动节");
        put(504, "青年节");
        put(531, "无烟日");
        put(601, "儿童节");
        // Key 312 is put again with the same text; SparseArray.put replaces the value, so one
        // entry remains.
        put(312, "植树节");
        put(801, "建军节");
        put(909, "毛逝纪");
        put(910, "教师节");
        put(918, "九一八");
        put(1001, "国庆节");
        put(1002, "国庆节");
        put(1003, "国庆节");
        put(1010, "辛亥纪");
        put(1013, "国际教师节");
        put(1213, "南京纪");
        put(1224, "平安夜");
        put(1225, "圣诞节");
    }};
    
	private static LunarCalendarUtil instance = null;
    /**
     * The method is already synchronized, so the inner block adds no exclusion. The first call
     * builds the single instance and later calls return it.
     */
    public static synchronized LunarCalendarUtil getInstance() {
    	if (instance == null) {
    		synchronized(LunarCalendarUtil.class) {
    			if (instance == null)
    				instance = new LunarCalendarUtil("CppCalendar29");
    		}
    	}
    	return instance;
    }
    
    private LunarCalendarUtil(String switchName) {
    	jni = new CalendarJni(switchName);
    }
	
	/**
	 * Kind codes and table sizes that indexOfGanZhiPart uses to choose between heavenlyStems and
	 * earthlyBranches.
	 */
	private int stemKind = 0;
	private int branchKind = 1;
	private int stemCount = 10;
	private int branchCount = 12;
	
	
	public LunarInfo getLunarInfo(DateInfo d) {
		LunarInfo info = null;
		try {
			// Null when the native library is not linked; other errors propagate.
			info = jni.GetLunarInfoByYanLi(d);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public LunarInfo getLunarInfoEx(DateInfo d) {
		LunarInfo info = null;
		try {
			info = jni.GetLunarInfoByYanLiEx(d);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public String getDayGanZhi(DateInfo d) {
		String ret = null;
		try {
			// Works on a new DateInfo so the caller's time stays as is. The time is fixed at
			// 22:59, before the 23:00 point that getFullLunarText treats as the next day.
			d = new DateInfo(d);
			d.setHour(22);
			d.setMinute(59);
			ret = jni.GetLlGZDay(d);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public String getMonthGanZhi(DateInfo d) {
		String ret = null;
		try {
			d = new DateInfo(d);
			d.setHour(22);
			d.setMinute(59);
			ret = jni.GetLlGZMonth(d);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static int indexOfBranch(String s) {
		// -1 if s is not in the table; a null s throws NullPointerException.
		for (int i = 0; i < 12; i++) {
			if (s.equals(earthlyBranches[i])) {
				return i;
			}
		}
		return -1;
	}
	
	public static int indexOfStem(String s) {
		for (int i = 0; i < 10; i++) {
			if (s.equals(heavenlyStems[i])) {
				return i;
			}
		}
		return -1;
	}
	
	public static long getDayNumber(DateInfo date) {
        int year = date.getYear();
        int mon = date.getMonth();
        int mday = date.getDay();
        // Counts 365 days per earlier year plus the leap days of years up to year - 1, less
        // 693960; month is 1-based. For 1900-01-01: 693500 + 474 - 18 + 4 - 693960 + 1 = 1.
        long j = year * 365 + (year - 1) / 4 - (year - 1) / 100
                + (year - 1) / 400 - 693960;
        for (int i = 0; i < mon - 1; i++) {
            j += daysInMonth[i];
        }
        j += mday;
        // The leap day counts only after February of a leap year.
        if (((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) && mon > 2) {
            j++;
        }
        return j;
    }
	
	public static int getMonthDays(int year, int mon) {
		// Month is 0-based here (1 = February), unlike getDaysInMonth, and a month outside 0..11
		// gives 0.
		if (mon > 11 || mon < 0) {
			return 0;
		}
		if (mon == 1) {
			return ((year % 4 == 0) && (year % 100 != 0)) ||
			(year % 400 == 0) ? 29 : 28;
		}
		return daysInMonth[mon];
	}
	
	public static String getWeekDayShort(DateInfo date) {
		return weekDaysShort[getWeekIndex(date)];
	}
	
	public static int getWeekIndex(DateInfo date) {
        int year = date.year;
        int month = date.month;
        int day = date.day;
        
        if (month == 1 || month == 2) {
            month += 12;
            --year;
        }
        // January and February count as months 13 and 14 of the previous year. Without day++ the
        // formula gives 0 for Monday, and the extra day makes 0 Sunday. For 2000-01-01: 2 + 26 + 8
        // + 1999 + 499 - 19 + 4 = 2519, and 2519 % 7 = 6, Saturday.
        day++;
        
        return ((day + 2 * month + 3 * (month + 1) / 5 + year + year / 4 - year / 100 + year / 400) % 7);
    }
	
	public String getSolarTermNearby(DateInfo d) {
		String ret = null;
		try {
			// The native call gets a new DateInfo set to 00:00:00, so the result depends only on
			// the date.
			d = new DateInfo(d);
			d.setHour(0);
			d.setMinute(0);
			d.setSecond(0);
			ret = jni.GetBefOrAferJieQi(d);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public FestivalInfo getFestivalInfo(DateInfo d) {
		FestivalInfo ft = null;
		try {
			// The boolean, false here and true in getLunarFestivalInfo, is the only difference
			// between the two methods.
			ft = jni.GetFestivalInfo(d, false);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		return ft;
	}
	
	public FestivalInfo getLunarFestivalInfo(DateInfo d) {
		FestivalInfo ft = null;
		try {
			ft = jni.GetFestivalInfo(d, true);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		return ft;
	}
	
	public String getFestivalText(DateInfo d) {
		String text = null;
		try {
			// Gives strNlFtv and a space, then strGlFtv. If both are empty the result is "", and
			// null comes only from a link failure.
			FestivalInfo info = jni.GetFestivalInfo(d, false);
			StringBuilder sb = new StringBuilder();
			if (info.strNlFtv.length() > 0) {
				sb.append(info.strNlFtv).append(" ");
			}
			if (info.strGlFtv.length() > 0) {
				sb.append(info.strGlFtv);
			}
			text = sb.toString();
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		return text;
	}
	
	public static int getDaysInMonth(int year, int month) {
		int isLeapYear = 0;
		
		if (year % 400 == 0 || 
				(year % 4 == 0 && year % 100 != 0)) {
			isLeapYear = 1;
		}
		
		int days = 0;
		
		// Month is 1-based. Through July odd months get 31; from August even months do, so 8 gives
		// 31 and 9 gives 30. Zero or below gives 0, and values over 12 still get 30 or 31.
		if (month > 0 && month < 8) {
			if (month % 2 != 0) {
				days = 31;
			} else if (month == 2 && isLeapYear == 1) {
				days = 29;
			} else if (month == 2 && isLeapYear != 1) {
				days = 28;
			} else {
				days = 30;
			}
		} else if (month >= 8) {
            if (month % 2 == 0) {
                days = 31;
            } else {
                days = 30;
            }
        }
		
		return days;
	}


	public static DateInfo today() {
		return new DateInfo(new Date(System.currentTimeMillis()));
	}

	public static DateInfo parseDateInfo(String s) {
		return new DateInfo(CommonUtils.parseDateString(s));
	}
	
	public static int monthIndex(String l) {
    	for (int i = 0; i < 12; i++) {
            // The position of l among the first 12 CalendarConstants.zodiacAnimalNames, or -1.
            if (CalendarConstants.zodiacAnimalNames[i].equals(l)) {
                return i;
            }
        }
    	return -1;
    }
	
	public DateInfo getLunar(DateInfo d) {
		DateInfo result = null;
		try {
			result = jni.Lunar(d);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String formatTimestamp(String timestamp) {
    	SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	long t = 0;
        try {
             // The input is in seconds and is scaled to milliseconds; SimpleDateFormat accepts the
             // Long as a Number. Unparsable text leaves t at 0, so the epoch is formatted in the
             // default time zone.
             t = Long.parseLong(timestamp);
             t = t * 1000;
        } catch (Exception e) {
             e.printStackTrace();
        }

        String dt = "";
        try {
             dt = mSimpleDateFormat.format(t);
        } catch (Exception e) {
             e.printStackTrace();
        }
        return dt;
    }
	
	public static String getLunarMansion(DateInfo d) {
        long n = getDayNumber(d);
        // Day numbers rise by one per day, so mansions repeat every 28 days. Day 1 (1900-01-01)
        // gives (1 + 27) % 28 = 0, the first entry.
        return lunarMansions[(int)((n + 27) % 28)];
    }
    
    public static String getDayOfficer(int monthEb, int dayEb) {
        // Both arguments are branch indexes 0..11, and + 12 keeps the difference non-negative:
        // month 2 with day 1 gives 11, the last officer.
        return dayOfficers[(dayEb - monthEb + 12) % 12];
    }
    
    public static String getWeekDayName(Date date) {
    	Calendar c = Calendar.getInstance();
    	c.setTime(date);
    	// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weekDaysShort.
    	int weekday = c.get(Calendar.DAY_OF_WEEK) - 1;
    	weekday = weekday < 0 ? 0 : weekday;
    	return weekDaysShort[weekday];
    }
    
    public int getMonthDaysNative(int year, int month) {
    	// Defaults used when native code is missing: 30 here, 0 in getLeapMonth, 28 in
    	// getLeapDays, 0 in getNthWeekInYear.
    	int days = 30;
    	try {
    		days = jni.MonthDays(year, month);
    	} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
    	return days;
    }
    
    public DateInfo getSolarDate(DateInfo d) {
    	DateInfo result = null;
    	try {
			result = jni.GetGlDate(d);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    public int getLeapMonth(int year) {
    	int month = 0;
    	try {
    		month = jni.GetLeapMonth(year);
    	} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
    	return month;
    }
    
    public DateInfo getFestivalOfDate(int supportYears, String key, DateInfo d, int y) {
    	DateInfo result = null;
    	try {
			result = jni.FestivalOfDateForType(supportYears, key, d, y);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    public int getYearByGanZhi(int year, String nlGz) {
    	int gzyear = 0;
    	try {
    		gzyear = jni.GetYearByGanZhi(year, nlGz);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			// Date.getYear counts from 1900, so this falls back to the current calendar year.
			gzyear = new Date(System.currentTimeMillis()).getYear() + 1900;
		}
    	return gzyear;
    }
    
    public int getLeapDays(int year) {
    	int ndays = 28;
    	try {
    		ndays = jni.GetLeapDays(year);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
    	return ndays;
    }
    
    public int getDayDiff(String gzDay, String firstDayOfYear) {
		// Both are positions 0..59 in the 60-pair cycle. The difference wraps into 0..59 and + 1
		// makes it 1-based, so equal pairs give 1 and the pair just before the reference gives 60.
		int index = ganZhiIndex(gzDay);
		String ganZhi = getGanZhiByOffset(firstDayOfYear);
		int pos = ganZhiIndex(ganZhi);
		int ret = index - pos;
		if (ret < 0) {
			ret = ret + 60;
		}
		
		ret = ret + 1;
		
		return ret;
    }
    
    private int ganZhiIndex(String ganZhiString) {
		String stem = ganZhiString.substring(0, 1);
		String branch = ganZhiString.substring(1);
		
		int stemIndex = indexOfGanZhiPart(stem, stemKind);
		return branchOffset(stemIndex, branch);
	}
    
    private int indexOfGanZhiPart(String ganZhiString, int kind) {
    	int offset = 0;
		if (kind == stemKind) {
			// Keeps the last match and gives 0 when nothing matches, so unknown text reads as the
			// first entry.
			for (int i = 0; i < stemCount; i ++) {
				if (heavenlyStems[i].equals(ganZhiString)) {
					offset = i;
				}
			}
		} else {
			for (int i = 0; i < branchCount; i ++) {
				if (earthlyBranches[i].equals(ganZhiString)) {
					offset = i;
				}
			}
		}
		return offset;
	}
    
    private int branchOffset(int stemIndex, String branch) {
		int index = stemIndex;
		
		// Stem s paired with branch s sits at position s, and each branch two steps back adds 10.
		// For stem 0 with branch 8, pos 10 misses and pos 8 matches, so the result is 0 + 2 * 10 =
		// 20. The loop ends only when the branch index has the same parity as the stem index, as
		// in every valid pair.
		if (!earthlyBranches[stemIndex].equals(branch)) {
			int stepper = 0;
			
			int pos = index;
			while (true) {
				pos = pos - 2;
				if (pos < 0) {
					pos = pos + 12;
				}
				
				if (earthlyBranches[pos].equals(branch)) {
					break;
				}
				stepper ++;
			}
			
			int tenDiff = (stepper + 1) * 10;
			index += tenDiff;
		}
		
		return index;
	}
    
    public String getGanZhiByOffset(String yearGZ) {
    	String ret = null;
    	if (yearGZ != null) {
			String stem = yearGZ.substring(0, 1);
			String branch = yearGZ.substring(1);
			
			int i = indexOfGanZhiPart(stem, stemKind);
			int j = indexOfGanZhiPart(branch, branchKind);
			
			// Moves the stem 4 places and the branch 6, each wrapped to its table: stem 8 with
			// branch 9 becomes stem 2 with branch 3. A null input gives null.
			int offsetStem = i + 4;
			if (offsetStem >= 10) {
				offsetStem = offsetStem - 10;
			}
			
			int offsetBranch = j + 6;
			if (offsetBranch >= 12) {
				offsetBranch = offsetBranch - 12;
			}
			
			ret = heavenlyStems[offsetStem] + earthlyBranches[offsetBranch];
    	}
		return ret;
	}
    
    public String getFullLunarText(DateInfo date) {
		DateInfo nextDateInfo = new DateInfo(date);
		// From 23:00 the next day is used with the hour reset to 0, so the hour pair takes branch
		// index 0.
		if (nextDateInfo.getHour() >= 23) {
			nextDateInfo = CommonUtils.shiftDays(1, nextDateInfo);
			nextDateInfo.setHour(0);
		}

		String lunarYear = null;
		
		LunarInfo lunarInfo = getLunarInfo(nextDateInfo);
		if (lunarInfo != null) {
			// lunarYear holds the month pair. The result joins the year stem and branch, one
			// space, then the month, day and hour pairs separated by two spaces; it is null if the
			// lunar info or the day pair is missing.
			lunarYear = getMonthGanZhi(nextDateInfo);
			String ganZhiDate = getDayGanZhi(nextDateInfo);
			if (!TextUtils.isEmpty(ganZhiDate)) {
				String stem = ganZhiDate.substring(0, 1);
				String hour = getHourGanZhi(stem, nextDateInfo.getHour());
				return lunarInfo.getTiangan() + lunarInfo.getDizhi() + " " + lunarYear 
						+ "  " + ganZhiDate + "  " + hour;
			}
		}
		return null;
	}
    
    public int getHourIndex(int h) {
		int hour = h;
		// Two-hour slots: 23 and 0 give 0, 1-2 give 1, 3-4 give 2, and so on up to 21-22, which
		// give 11.
		if (hour == 23) {
			hour = 0;
		}
		return (hour + 1) / 2;
	}
    
    public String getHourGanZhi(String stem, int hour) {
		String hourGanZhi = "";
		try {
			// Hours outside 0..23 return "" without calling native code.
			if (hour >= 0 && hour < 24) {
				int index = getHourIndex(hour);
				hourGanZhi = jni.GetLlGZHour(stem, earthlyBranches[index]);
			}
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		return hourGanZhi;
	}
    
    public int getNthWeekInYear(boolean isLunar, DateInfo d) {
    	int weekOffset = 0;
    	try {
    		weekOffset = jni.GetNWeekInYear(isLunar, d);
    	} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
    	return weekOffset;
    }
    
    public ArrayList<String> getShiChenList(DateInfo date) {
    	ArrayList<String> shichen = null;
    	try {
    		 DateInfo nextDateInfo = new DateInfo(date);
    		 // Same 23:00 rollover as getFullLunarText, so the list matches the day its text
    		 // describes.
    		 if (nextDateInfo.getHour() >= 23) {
    			 nextDateInfo = CommonUtils.shiftDays(1, nextDateInfo);
    			 nextDateInfo.setHour(0);
    		 }
    		shichen = jni.GetTimeJX(nextDateInfo);
    	} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
    	return shichen;
    }
    
    public static String getFestivalByDate(DateInfo date, String festivalText) {
    	// Fixed dates come from the festivals table; December 25 looks up key 1225.
    	int mdd = date.month * 100 + date.day;
    	String festivalResult = festivals.get(mdd);
    	if (festivalResult == null) {
			// Only when there is no fixed entry, a day from May 8 to 14 returns that holiday text
			// if festivalText already contains it; otherwise the result is null.
			if (date.month == 5) {
				if (date.day >= 8 && date.day <= 14) {
					if (festivalText != null && festivalText.indexOf("母亲节") != -1) {
						festivalResult = "母亲节";
					}
				}
			}
		}
		return festivalResult;
    }
}
