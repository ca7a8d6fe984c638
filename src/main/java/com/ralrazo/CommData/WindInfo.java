/*
 * Holds a seven-day wind forecast running from yesterday onward, relative to a current date
 * string, and fills it from a JSON reply. initDays lays out the day slots and their labels from
 * currentDate. setJsonString records the date and passes the parsed object to parseJson, which
 * puts each entry into the slot given by its day distance from yesterday. getDayWindInfo turns one
 * slot into direction and force text, joining the day and night force through mergeWindLevel.
 */
package com.ralrazo.CommData;

import android.text.TextUtils;

import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.DataUtil;
import com.nd.calendar.util.DateUtil;
import com.nd.calendar.util.LunarCalendarUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class WindInfo
{
	/**
	 * Seven slots: index 0 is yesterday, 1 is today, and 2 to 6 are the following days; the array
	 * is allocated once and then reused.
	 */
	private DayWind[] days;
	private int id;
	private String cityCode = "";
	private String currentDate = null;

	public WindInfo()
	{
		initDays();
	}

	public WindInfo(String sDate)
	{
		currentDate = sDate;
		initDays();
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getCityCode()
	{
		return this.cityCode;
	}

	public void setCityCode(String cityCode)
	{
		this.cityCode = cityCode;
	}

	public DayWind[] getDays()
	{
		return days;
	}

	public boolean setJsonString(String data, String sDate)
	{
		// currentDate is replaced before parsing, so it changes even when parsing then fails and
		// false is returned.
		currentDate = sDate;

		try
		{
			JSONObject objWeather = DataUtil.parseJson(data);
			if (objWeather != null)
				return parseJson(objWeather);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	private boolean parseJson(JSONObject jsonObj)
	{
		try
		{
			Date dtCurDay = CommonUtils.parseDateString(currentDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(dtCurDay);
			int iDay = cal.get(Calendar.DATE);
			// Only the day of month of today's slot is compared. initDays relabels the slots but
			// keeps their wind fields, so slots not named in a new reply keep their earlier
			// values.
			if (days == null || days[1].day != iDay)
			{
				initDays();
			}
			if (jsonObj != null)
			{
				if (jsonObj.isNull("sysdate") || jsonObj.isNull("vecwind"))
					return false;
				String sDate = jsonObj.getString("sysdate");
				if (TextUtils.isEmpty(sDate))
					return false;

				// Keeps everything after the first ten characters; for a yyyy-MM-dd HH:mm:ss value
				// that is the space and the time, which is appended to each entry's ddate to make
				// a full timestamp.
				sDate = sDate.substring(10);

				// The calendar is moved back one day so that d matches days[0], the base from
				// which each entry's slot index is counted.
				cal.add(Calendar.DATE, -1); // 昨天
				Date d = cal.getTime(); // d就是获取到的时间
				JSONArray jsonArray = jsonObj.getJSONArray("vecwind");
				int len = jsonArray.length();
				int dayLen = days.length;
				int index = 0;
				StringBuilder date = new StringBuilder();
				JSONObject windInfo = null;
				for (int i = 0; i < len; i++)
				{
					windInfo = jsonArray.getJSONObject(i);
					date.delete(0, date.length());
					date.append(windInfo.getString("ddate")).append(sDate);
					Date sendDate = DateUtil.parseDateWith(date.toString(), "yyyy-MM-dd HH:mm:ss");

					Date correctSendDate = CommonUtils.formatDateWith(sendDate, currentDate);
					// The index is the DateUtil.dayDifference result between yesterday and the
					// entry's date.
					index = DateUtil.dayDifference(d.getTime(), correctSendDate.getTime());
					// Entries that fall outside the seven slots are skipped rather than failing
					// the whole parse.
					if (index >= dayLen || index < 0)
					{
						continue;
					}
					DayWind dayWind = days[index];
					String daywinddir = "";
					String daywindpwd = "";
					String nightwinddir = "";
					String nightwindpwd = "";
					// If any of the four split keys is missing, the older winddir and windpwd keys
					// fill the day values and the night values become the placeholder. If those
					// keys are missing too, the outer catch returns false, and any slots already
					// written stay filled.
					try
					{
						daywinddir = windInfo.getString("daywinddir");
						daywindpwd = windInfo.getString("daywindpwd");
						nightwinddir = windInfo.getString("nightwinddir");
						nightwindpwd = windInfo.getString("nightwindpwd");
					}
					catch (Exception e)
					{
						daywinddir = windInfo.getString("winddir");
						daywindpwd = windInfo.getString("windpwd");
					}
					// Empty strings and the literal text null are turned into one placeholder, so
					// later checks compare against a single value.
					if (TextUtils.isEmpty(daywinddir) || daywinddir.equals("null"))
						daywinddir = "暂无";
					if (TextUtils.isEmpty(daywindpwd) || daywindpwd.equals("null"))
						daywindpwd = "暂无";
					if (TextUtils.isEmpty(nightwinddir) || nightwinddir.equals("null"))
						nightwinddir = "暂无";
					if (TextUtils.isEmpty(nightwindpwd) || nightwindpwd.equals("null"))
						nightwindpwd = "暂无";
					// The force is always stored, but a direction is written only when a force is
					// known, with a light-breeze default when the direction is missing; otherwise
					// the slot keeps its old direction.
					dayWind.daywindpwd = daywindpwd;
					if (!daywindpwd.equals("暂无"))
					{
						if (!daywinddir.equals("暂无"))
							dayWind.daywinddir = daywinddir;
						else
							dayWind.daywinddir = "微风";
					}
					dayWind.nightwindpwd = nightwindpwd;
					if (!nightwindpwd.equals("暂无"))
					{
						if (!nightwinddir.equals("暂无"))
							dayWind.nightwinddir = nightwinddir;
						else
							dayWind.nightwinddir = "微风";
					}
				}
			}
			// Returns true even when no entry landed in the window.
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	private void initDays()
	{
		// The M.d pattern gives labels without leading zeros, so month 3 day 7 becomes 3.7.
		SimpleDateFormat sdf = new SimpleDateFormat("M.d");
		if (days == null)
		{
			days = new DayWind[7];
			for (int i = 0; i < 7; i++)
			{
				DayWind dayWind = new DayWind();
				days[i] = dayWind;
			}
		}

		Date dtCurDay = CommonUtils.parseDateString(currentDate);
		Calendar cal = Calendar.getInstance();
		cal.setTime(dtCurDay);
		cal.add(Calendar.DATE, -1); // 昨天
		Date d = cal.getTime(); // d就是获取到的时间

		DayWind dayWind;
		// Walks forward from yesterday one day per slot. Slots 0 and 1 get fixed labels and the
		// rest get the weekday name of their own date.
		for (int i = 0, size = 7; i < size; i++)
		{
			dayWind = days[i];
			dayWind.day = cal.get(Calendar.DATE);
			if (i == 0)
				dayWind.week = "昨天";
			else if (i == 1)
				dayWind.week = "今天";
			else
				dayWind.week = LunarCalendarUtil.getWeekDayName(d);
			dayWind.date = sdf.format(d);
			cal.setTime(d);
			cal.add(Calendar.DATE, 1); // 明天
			d = cal.getTime(); // 下一个要显示的时间
		}
	}

	/**
	 * Example: direction 东风 for both day and night, day force 3-4级 and night force 2级 merge to
	 * 2-4, giving 东风2-4级. An out-of-range index, or a force that cannot be parsed, is caught, and
	 * the text built so far is returned.
	 */
	public String getDayWindInfo(int index)
	{
		String info = "";
		try
		{
			DayWind wind = days[index];
			if (!TextUtils.isEmpty(wind.daywinddir) && !wind.daywinddir.equals("暂无"))
			{
				info = wind.daywinddir;
				if (!TextUtils.isEmpty(wind.nightwinddir) && !wind.nightwinddir.equals(wind.daywinddir)
						&& !wind.nightwinddir.equals("暂无"))
					info += "转" + wind.nightwinddir;
			}
			else
			{
				if (!TextUtils.isEmpty(wind.nightwinddir) && !wind.nightwinddir.equals("暂无"))
				{
					info = wind.nightwinddir;
				}
			}
			if (!TextUtils.isEmpty(wind.daywindpwd))
			{
				info += mergeWindLevel(wind);
				// The unit is added only when missing, because a day force returned unmerged, such
				// as 3级, already ends with it.
				if (!info.endsWith("级") && !TextUtils.isEmpty(info))
				{
					info += "级";
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();

		}
		return info;
	}

	/**
	 * Keeps only the part of each force before 转, strips a trailing 级, then joins day and night
	 * into the widest span: a 小于 form takes the larger bound, and ranges take the lowest start and
	 * the highest end. If the night force is unknown, the cut day force is returned; if only the
	 * day force is unknown, the night force is returned.
	 */
	private String mergeWindLevel(DayWind wind)
	{
		String daywindpwd = wind.daywindpwd;
		String nightwindpwd = wind.nightwindpwd;
		int numDay, numNight;
		if (daywindpwd.indexOf("转") != -1)
		{
			String[] dayTemp = daywindpwd.split("转");
			daywindpwd = dayTemp[0];
		}
		if (nightwindpwd.indexOf("转") != -1)
		{
			String[] nightTemp = nightwindpwd.split("转");
			nightwindpwd = nightTemp[0];
		}
		if (!TextUtils.isEmpty(nightwindpwd) && !nightwindpwd.equals("暂无"))
		{
			if (!TextUtils.isEmpty(daywindpwd) && !daywindpwd.equals("暂无"))
			{
				// 级 is assumed to be the last character, so the last character is dropped wherever
				// 级 appears.
				if (daywindpwd.indexOf("级") != -1)
					daywindpwd = daywindpwd.substring(0, daywindpwd.length() - 1);
				if (nightwindpwd.indexOf("级") != -1)
					nightwindpwd = nightwindpwd.substring(0, nightwindpwd.length() - 1);
				if (daywindpwd.indexOf("小于") != -1)
				{
					// Skips the two-character 小于 prefix, so 小于3 gives 3; non-numeric text throws
					// NumberFormatException to the caller.
					numDay = Integer.parseInt(daywindpwd.substring(2));
					if (nightwindpwd.indexOf("小于") != -1)
					{
						numNight = Integer.parseInt(nightwindpwd.substring(2));
						numDay = (numDay > numNight) ? numDay : numNight;
					}
					else if (nightwindpwd.indexOf("-") != -1)
					{
						String[] tempNight = nightwindpwd.split("-");
						numNight = Integer.parseInt(tempNight[1]);
						numDay = (numDay > numNight) ? numDay : numNight;
					}
					else
					{
						numNight = Integer.parseInt(nightwindpwd);
						numDay = (numDay > numNight) ? numDay : numNight;
					}
					daywindpwd = "小于" + numDay;
				}
				else if (daywindpwd.indexOf("-") != -1)
				{
					String[] temp = daywindpwd.split("-");
					int start = Integer.parseInt(temp[0]);
					int end = Integer.parseInt(temp[1]);
					if (nightwindpwd.indexOf("小于") != -1)
					{
						numNight = Integer.parseInt(nightwindpwd.substring(2));
						numDay = (end > numNight) ? end : numNight;
						daywindpwd = "小于" + numDay;
					}
					else if (nightwindpwd.indexOf("-") != -1)
					{
						String[] tempNight = nightwindpwd.split("-");
						int nstart = Integer.parseInt(tempNight[0]);
						int nend = Integer.parseInt(tempNight[1]);
						start = (start > nstart) ? nstart : start;
						end = (end > nend) ? end : nend;
						daywindpwd = start + "-" + end;
					}
					else
					{
						numNight = Integer.parseInt(nightwindpwd);
						start = (start > numNight) ? numNight : start;
						end = (end > numNight) ? end : numNight;
						daywindpwd = start + "-" + end;
					}
				}
				else
				{
					numDay = Integer.parseInt(daywindpwd);
					if (nightwindpwd.indexOf("小于") != -1)
					{
						numNight = Integer.parseInt(nightwindpwd.substring(2));
						numDay = (numDay > numNight) ? numDay : numNight;
						daywindpwd = "小于" + numDay;
					}
					else if (nightwindpwd.indexOf("-") != -1)
					{
						String[] tempNight = nightwindpwd.split("-");
						int nstart = Integer.parseInt(tempNight[0]);
						int nend = Integer.parseInt(tempNight[1]);
						// A plain day force against a night range spans both; for example, day 6
						// with night 3-4 gives 3-6.
						numNight = (numDay >= nstart) ? nstart : numDay;
						numDay = (numDay > nend) ? numDay : nend;
						daywindpwd = numNight + "-" + numDay;
					}
					else
					{
						numNight = Integer.parseInt(nightwindpwd);
						int low = (numDay >= numNight) ? numNight : numDay;
						numDay = (numDay > numNight) ? numDay : numNight;
						daywindpwd = low + "-" + numDay;
					}
				}
			}
			else
			{
				daywindpwd = nightwindpwd;
			}
		}
		return daywindpwd;
	}

	/**
	 * One slot: day is the day of month that parseJson uses to spot a date change, week and date
	 * are display labels, and the wind fields stay null until a parse writes them.
	 */
	public static class DayWind
	{
		public int day;
		public String week;
		public String date;
		public String daywindpwd;
		public String daywinddir;
		public String nightwinddir;
		public String nightwindpwd;
	}
}
