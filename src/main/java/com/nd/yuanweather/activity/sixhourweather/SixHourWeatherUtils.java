/*
 * Helpers for the six-hour weather display that turn raw strings into display values: wind
 * direction text becomes an angle or an icon choice, wind scale text becomes a number or a short
 * label, temperatures get a sign-aligned string, and long text is split into lines. checkTimeSlot
 * and parseHourOfTime work together to place the current time before, inside or after a forecast
 * slot, including slots that cross midnight. Every method is static and keeps no state between
 * calls.
 */
package com.nd.yuanweather.activity.sixhourweather;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.ralrazo.CommData.ExactWeather.TimeWeather;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SixHourWeatherUtils {

	// 根据风向获取风向角度
	public static int getWindDirectionAngle(String wind) {
		// Any text outside the eight basic directions falls through to 0, the same angle as west.
		// Example: "东北风" gives 135, midway between east at 180 and north at 90.
		int nDegreeValue = 0;

		if (wind.equals("东风")) {
			nDegreeValue = 180;
		} else if (wind.equals("西风")) {
			nDegreeValue = 0;
		} else if (wind.equals("南风")) {
			nDegreeValue = 270;
		} else if (wind.equals("北风")) {
			nDegreeValue = 90;
		} else if (wind.equals("东北风")) {
			nDegreeValue = 135;
		} else if (wind.equals("西北风")) {
			nDegreeValue = 45;
		} else if (wind.equals("西南风")) {
			nDegreeValue = 315;
		} else if (wind.equals("东南风")) {
			nDegreeValue = 225;
		}

		return nDegreeValue;
	}

	// 检测风向是否是以下风向之一："东风","西风","南风","北风","东北风","西北风","西南风","东南风"
	public static boolean isBasicWindDirection(String windDirction) {
		if (windDirction.equals("东风")) {
			return true;
		}
		if (windDirction.equals("西风")) {
			return true;
		}
		if (windDirction.equals("南风")) {
			return true;
		}
		if (windDirction.equals("北风")) {
			return true;
		}
		if (windDirction.equals("东北风")) {
			return true;
		}
		if (windDirction.equals("西北风")) {
			return true;
		}
		if (windDirction.equals("西南风")) {
			return true;
		}
		if (windDirction.equals("东南风")) {
			return true;
		}

		return false;
	}

	// 解析"小于N"、"N-M"(取平均值)或单个数字，解析失败返回-1
	public static float getWindLevelValue(String s) {
		// The -1 default is also what comes back for null, for "小于" with no digits, or for a
		// leading '-' such as "-3", because the empty left part fails to parse and the exception
		// is swallowed.
		float f = -1;
		try {
			int nPos = s.indexOf("小于");
			if (nPos != -1) {
				// "小于" is two characters long, so stepping past it leaves only the number.
				// Example: "小于3" gives 3.0.
				nPos += 2;
				f = Integer.parseInt(s.substring(nPos));
				return f;
			}

			int iPos = s.indexOf('-');
			if (iPos != -1) {
				int iValue1 = Integer.parseInt(s.substring(0, iPos));
				int iValue2 = Integer.parseInt(s.substring(iPos + 1));
				// Example: "3-4" gives (3 + 4) / 2.0 = 3.5; a value with more than one '-' fails
				// to parse and stays -1.
				f = (iValue1 + iValue2) / 2.0f;
			} else {
				f = Integer.parseInt(s);
			}
		} catch (Exception ex) {

		}

		return f;
	}

	public static String formatTemperatureWithSign(int nTemperature) {
		String strTemperature;

		// 负数自带负号'-'，0°以上温度前面加一个空格
		if (nTemperature > 0) {
			// Example: 5 gives " 5°", 0 gives "0°" and -3 gives "-3°".
			strTemperature = " " + nTemperature + "°";
		} else {
			strTemperature = nTemperature + "°";
		}

		return strTemperature;
	}

	// /////////////////////////////////////////////////
	// 时间段比较：当前时刻在开始时间之前返回1，在结束时间之后返回-1，
	// 在时间段内返回0
	// /////////////////////////////////////////////////
	public static int checkTimeSlot(TimeWeather tmWeather, Calendar curCalendar,
			SimpleDateFormat sdf_) {
		int iRet = 0;
		try {
			// sdf_ must accept the slot's date and time joined by one space, or the parse throws
			// and the result is 1.
			Date date = sdf_.parse(tmWeather.curDate + " "
					+ tmWeather.beginTime);
			Calendar calWeatherBegin = Calendar.getInstance();
			calWeatherBegin.setTime(date);
			// Only the slot boundaries have seconds and milliseconds cleared; curCalendar is
			// compared as given, so a current time equal to the begin minute counts as inside the
			// slot.
			calWeatherBegin.set(Calendar.SECOND, 0);
			calWeatherBegin.set(Calendar.MILLISECOND, 0);

			// 判断当前时刻是否已经进入时间段
			if (curCalendar.getTimeInMillis() >= calWeatherBegin
					.getTimeInMillis()) {
				// 如果是进入了时间段,要判断是否在结束时间之前
				calWeatherBegin.setTime(sdf_.parse(tmWeather.curDate + " "
						+ tmWeather.endTime));
				// The same Calendar object is reused, now holding the end time instead of the
				// begin time.
				int iBeginHour = parseHourOfTime(tmWeather.beginTime);

				// 跨天的把日期设定为明天的
				if (parseHourOfTime(tmWeather.endTime) < iBeginHour) {
					// Example: begin "22:00" and end "02:00" give end hour 2, which is less than
					// 22, so the end is moved to 02:00 on the next day.
					calWeatherBegin.add(Calendar.DATE, 1);
				}

				calWeatherBegin.set(Calendar.SECOND, 0);
				calWeatherBegin.set(Calendar.MILLISECOND, 0);

				// 当前时刻在结束时间之前(表示在时间段内)
				if (curCalendar.before(calWeatherBegin)) {

				} else {
					// 当前时刻在结束时间之后
					iRet = -1;
				}
			} else {
				// 当前时刻在开始时间之前
				iRet = 1;
			}

		} catch (Exception e) {
			// 出现异常当成时间就在将来
			iRet = 1;
			e.printStackTrace();
		}

		return iRet;
	}

	/**
	 * 通过从时分秒的时间字符串中解析出小时。
	 * 
	 * @param sTimeHour
	 *            时分秒的时间字符串
	 * @return 返回小时值，如果找不到':'返回-1
	 */
	public static int parseHourOfTime(String sTimeHour) {
		int iHour = -1;
		int iPos = sTimeHour.indexOf(':');
		// 如果找不到':'符号，返回-1
		if (iPos != -1) {
			// Example: "08:30:00" gives 8. A non-numeric part before the colon throws
			// NumberFormatException, which this method does not catch.
			iHour = Integer.parseInt(sTimeHour.substring(0, iPos));
		}
		return iHour;
	}

	public static void setViewRightEdge(View _view, int iRight) {
		if (_view != null) {
			// View.setRight is only available from Honeycomb on. Below it the right edge becomes
			// the current left plus iRight; from Honeycomb on iRight is used directly as the right
			// coordinate.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				int iLeft = _view.getLeft();
				_view.layout(iLeft, _view.getTop(), (iLeft + iRight),
						_view.getBottom());
			} else {
				_view.setRight(iRight);
			}
			_view.requestLayout();
		}
	}

	// 当文字超过3个时分成两行
	// 文字较长时第一行显示前4个字，其余显示在第二行
	public static String[] splitIntoLines(String sText) {
		String[] sLines = null;
		// Null or empty text gives null rather than an array.
		if (TextUtils.isEmpty(sText)) {
			return sLines;
		}

		int iLength = sText.length();
		if (iLength > 3) {
			sLines = new String[2];

			// 长于4个字时拆分为两行，否则第二行为空
			if (iLength > 4) {
				sLines[0] = sText.substring(0, 4);
				sLines[1] = sText.substring(4);
			} else {
				sLines[0] = sText;
				sLines[1] = null;
			}
		} else {
			sLines = new String[1];
			sLines[0] = sText;
		}

		return sLines;
	}

	// 检查风向图标的转向,如果风向不规则的取等级相应的风向
	public static Drawable getWindDirectionIcon(String windDirection, Drawable[] drawCaches) {
		Drawable wind_results = null;
		// drawCaches needs at least three entries: index 1 is for the eight basic directions,
		// index 2 is for rotating or tornado winds, and index 0 is for everything else.
		if (SixHourWeatherUtils.isBasicWindDirection(windDirection)) {
			// 规则风向
			wind_results = drawCaches[1];
		} else if (windDirection.indexOf("旋转风") != -1
				|| windDirection.indexOf("龙卷风") != -1) {
			// 旋转风,用旋转风图标
			wind_results = drawCaches[2];
		} else {
			wind_results = drawCaches[0];
		}
		return wind_results;
	}

	public static String getWindLevelLabel(String sWindScale) {
		String strResult;

		// 用符号"<"代替"小于"两个字
		int nLessNum = sWindScale.indexOf("小于");
		if (nLessNum != -1) {
			// substring(2) always drops the first two characters, so the replacement only lines up
			// when the text begins with "小于". Example: "小于3" gives "< 3".
			strResult = "< " + sWindScale.substring(2);
		} else {
			strResult = sWindScale;
		}

		return strResult;
	}

}
