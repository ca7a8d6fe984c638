package com.nd.yuanweather.business.almanac;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.SunInfo;
import com.ralrazo.CommData.WarningInfo;
import com.ralrazo.CommData.WindInfo;
import com.ralrazo.CommData.YbtxInfo;
import com.nd.calendar.data.CityWeatherDao;
import com.nd.calendar.data.DatabaseHelper;
import com.nd.calendar.net.client.WeatherHttpClient;
import com.nd.yuanweather.R;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The city weather source: the weather icon of each weather code, and each city's weather, fetched
 * from the forecast server and kept in the weather cache (CityWeatherDao). Fetch results: 0 saved,
 * -1 no answer from the server, -2 the answer could not be read, -3 the server knows no such
 * city, -4 the cache refused it, -5 the cache was still fresh so nothing was fetched.
 */
public class WeatherIcons {
	public static final int OK = 0;
	public static final int NET_ERROR = -1;
	public static final int DATA_ERROR = -2;
	public static final int NO_CITY = -3;
	public static final int SAVE_ERROR = -4;
	public static final int FRESH = -5;

	/** How long the weather of now stays fresh, and the auto update interval (kind 3). */
	private static final long NOW_TTL = 2 * 3600 * 1000L;
	private static final long AUTO_TTL = 6 * 3600 * 1000L;

	/** Icon name of each weather code (index), day and night where they differ. */
	private static final String[] DAY = { "sunny", "cloudy", "overcast", "showers", "thunderstorm",
			"thunderstorm", "sleet", "rain", "moderate_rain", "heavy_rain", "storm", "hard_rain",
			"big_storm", "chance_of_snow", "light_snow", "snow", "heavy_snow", "storm_snow", "fog",
			"icy", "storm_dust", "moderate_rain", "heavy_rain", "storm", "hard_rain", "big_storm",
			"snow", "heavy_snow", "storm_snow", "floating_dust", "blowing_sand", "storm_dust",
			"snow_rain" };
	private static final String[] TEXT = { "晴", "多云", "阴", "阵雨", "雷阵雨", "冰雹", "雨夹雪", "小雨",
			"中雨", "大雨", "暴雨", "大暴雨", "特大暴雨", "阵雪", "小雪", "中雪", "大雪", "暴雪", "雾", "冻雨",
			"沙尘暴", "小到中雨", "中到大雨", "大到暴雨", "暴雨到大暴雨", "大暴雨到特大暴雨", "小到中雪", "中到大雪",
			"大到暴雪", "浮尘", "扬沙", "强沙尘暴", "雨雪" };
	private static final int HAZE = 53;

	private Context context;
	private CityWeatherDao cityStore;
	private DatabaseHelper database;

	public WeatherIcons(Context context) {
		this.context = context.getApplicationContext();
		cityStore = com.nd.calendar.data.cache.CityWeatherDao.getInstance(this.context);
	}

	public void init(DatabaseHelper database, Context context) {
		this.database = database;
	}

	// ---- icons ----

	private static String iconName(int code, boolean night) {
		String name;
		if (code == HAZE) {
			name = "dust";
		} else if (code < 0 || code >= DAY.length) {
			return null;
		} else {
			name = DAY[code];
		}
		if (night && (code <= 1 || code == 3 || code == 4 || code == 13)) {
			name += "_n";
		}
		return name;
	}

	private static final String[] NAMES = { "sunny", "sunny_n", "cloudy", "cloudy_n", "overcast",
			"showers", "showers_n", "thunderstorm", "thunderstorm_n", "sleet", "rain", "moderate_rain",
			"heavy_rain", "storm", "hard_rain", "big_storm", "chance_of_snow", "chance_of_snow_n",
			"light_snow", "snow", "heavy_snow", "storm_snow", "fog", "icy", "storm_dust", "floating_dust",
			"blowing_sand", "snow_rain", "dust" };
	private static final int[] ICONS = { R.drawable.white_sunny1, R.drawable.white_sunny_n1,
			R.drawable.white_cloudy1, R.drawable.white_cloudy_n1, R.drawable.white_overcast1,
			R.drawable.white_showers1, R.drawable.white_showers_n1, R.drawable.white_thunderstorm1,
			R.drawable.white_thunderstorm_n1, R.drawable.white_sleet1, R.drawable.white_rain1,
			R.drawable.white_moderate_rain1, R.drawable.white_heavy_rain1, R.drawable.white_storm1,
			R.drawable.white_hard_rain1, R.drawable.white_big_storm1, R.drawable.white_chance_of_snow1,
			R.drawable.white_chance_of_snow_n1, R.drawable.white_light_snow1, R.drawable.white_snow1,
			R.drawable.white_heavy_snow1, R.drawable.white_storm_snow1, R.drawable.white_fog1,
			R.drawable.white_icy1, R.drawable.white_storm_dust1, R.drawable.white_floating_dust1,
			R.drawable.white_blowing_sand1, R.drawable.white_snow_rain1, R.drawable.white_dust1 };

	/** The weather icon of a code, by day or night; an unknown code gets the cloudy icon. */
	public static int getIconResId(int code, boolean night) {
		String name = iconName(code, night);
		int i = java.util.Arrays.asList(NAMES).indexOf(name == null ? iconName(1, night) : name);
		return ICONS[i];
	}

	public static int getIconRes(int code, boolean night) {
		return getIconResId(code, night);
	}

	public static int getIconResource(int code, boolean night) {
		return getIconResId(code, night);
	}

	public static int getWeatherIconRes(int code, boolean night) {
		return getIconResId(code, night);
	}

	public static int getWhiteIcon(int code, boolean night) {
		return getIconResId(code, night);
	}

	public static int getBlackIcon(int code, boolean night) {
		return getIconResId(code, night);
	}

	/** The icon file of a code in a skin folder, e.g. "sunny_n.png". */
	public static String getIconFileName(int code, boolean night) {
		String name = iconName(code, night);
		return (name == null ? iconName(1, night) : name) + ".png";
	}

	/** The code the server gave, or else the code of the weather the text starts with ("小雨转阴" gives 7). */
	public static int getImgCode(String weather, int img) {
		if ((img >= 0 && img < DAY.length) || img == HAZE) {
			return img;
		}
		if (!TextUtils.isEmpty(weather)) {
			if (weather.contains("霾")) {
				return HAZE;
			}
			int best = -1;
			for (int i = 0; i < TEXT.length; i++) {
				if (weather.startsWith(TEXT[i]) && (best < 0 || TEXT[i].length() > TEXT[best].length())) {
					best = i;
				}
			}
			return best;
		}
		return -1;
	}

	/** Night is before sunrise or from sunset on; time is HHmm (06:00 and 18:00 without sun data). */
	public static boolean isNightTime(SunInfo sunInfo, int time) {
		int rise = 600, set = 1800;
		try {
			if (sunInfo != null) {
				rise = Integer.parseInt(sunInfo.getSunriseString().replace(":", ""));
				set = Integer.parseInt(sunInfo.getSunsetString().replace(":", ""));
			}
		} catch (Exception e) {
			rise = 600;
			set = 1800;
		}
		return time < rise || time >= set;
	}

	/** The highest wind level named in a text such as "3-4级" ("4"), or "" when there is none. */
	public static String getWindLevel(String windpwd) {
		String level = "";
		if (windpwd != null) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+").matcher(windpwd);
			while (m.find()) {
				level = m.group();
			}
		}
		return level;
	}

	public static boolean isSuccess(int status) {
		return status == OK || status == FRESH;
	}

	// ---- cities ----

	public int getCurrentCityId(Context context) {
		return cityStore.getFirstCityId(context);
	}

	public int getDefaultCityId(Context context) {
		return cityStore.getFirstCityId(context);
	}

	public int getNextCityId(Context context, int cityId) {
		return cityStore.getNextCityId(context, cityId);
	}

	public String getCityCode(Context context, int cityId) {
		return cityStore.getCityCode(context, cityId);
	}

	public String getCityName(Context context, int cityId) {
		return cityStore.getCityName(context, cityId);
	}

	public String getCityNameById(Context context, int cityId) {
		return cityStore.getCityName(context, cityId);
	}

	public int getCityCount(Context context) {
		ArrayList<CityWeatherJson> rows = new ArrayList<CityWeatherJson>();
		cityStore.loadWeatherList(context, rows);
		return rows.size();
	}

	public int getWeatherCount(Context context) {
		return getCityCount(context);
	}

	public boolean loadCities(Context context, List<CityWeatherInfo> cities) {
		return loadCityWeatherList(context, cities);
	}

	// ---- cached weather ----

	private CityWeatherJson loadJson(Context context, int cityId) {
		CityWeatherJson json = new CityWeatherJson();
		return cityStore.loadWeather(context, cityId, json) ? json : null;
	}

	public boolean loadCityWeather(Context context, int cityId, CityWeatherInfo info) {
		CityWeatherJson json = loadJson(context, cityId);
		if (json == null || info == null) {
			return false;
		}
		info.setCityJson(json);
		return true;
	}

	public boolean loadCityWeatherFromCache(Context context, int cityId, CityWeatherInfo info) {
		return loadCityWeather(context, cityId, info);
	}

	public boolean fillCityWeather(Context context, int cityId, CityWeatherInfo info) {
		return loadCityWeather(context, cityId, info);
	}

	/** The city of the id, or the first city when there is none of that id. */
	public boolean getCityWeather(Context context, int cityId, CityWeatherInfo info) {
		int id = cityId > 0 && loadJson(context, cityId) != null ? cityId : getDefaultCityId(context);
		return id > 0 && loadCityWeather(context, id, info);
	}

	public boolean loadCityWeatherList(Context context, List<CityWeatherInfo> cities) {
		ArrayList<CityWeatherJson> rows = new ArrayList<CityWeatherJson>();
		if (!cityStore.loadWeatherList(context, rows)) {
			return false;
		}
		for (CityWeatherJson row : rows) {
			CityWeatherInfo info = new CityWeatherInfo();
			info.setCityJson(row);
			cities.add(info);
		}
		return true;
	}

	public boolean loadWarnings(Context context, int cityId, ArrayList<WarningInfo> warnings) {
		return cityStore.loadWarnings(context, cityId, warnings);
	}

	public boolean loadWarningInfo(Context context, int cityId, CityWeatherInfo info) {
		ArrayList<WarningInfo> warnings = new ArrayList<WarningInfo>();
		if (!loadWarnings(context, cityId, warnings)) {
			return false;
		}
		WarningInfo first = warnings.get(0);
		first.setWarnCount(warnings.size());
		info.setWarningInfo(first);
		return true;
	}

	public boolean loadYbtxInfo(Context context, int cityId, YbtxInfo info) {
		CityWeatherJson json = loadJson(context, cityId);
		return json != null && !TextUtils.isEmpty(json.getYbtxJson()) && info.setJsonString(json.getYbtxJson());
	}

	public boolean fillWindInfo(Context context, int cityId, WindInfo info, String date) {
		CityWeatherJson json = loadJson(context, cityId);
		return json != null && !TextUtils.isEmpty(json.getWindJson()) && info.setJsonString(json.getWindJson(), date);
	}

	// ---- freshness ----

	private static long age(String time) {
		try {
			return System.currentTimeMillis() - format().parse(time).getTime();
		} catch (Exception e) {
			return Long.MAX_VALUE;
		}
	}

	private static boolean sameDay(String time, Date day) {
		return time != null && time.length() >= 10 && time.substring(0, 10).equals(format().format(day).substring(0, 10));
	}

	private static SimpleDateFormat format() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	}

	/** True when the weather of now saved at nowTime is older than kind hours. */
	public boolean checkWeatherExpired(Context context, int cityId, String nowTime, int hours) {
		return age(nowTime) > hours * 3600 * 1000L;
	}

	/**
	 * Whether the city's cache is due on day: 1 the forecast is not of that day, 2 the weather of
	 * now is stale, 3 the auto update interval has passed, 4 the sun times are not of that day.
	 */
	public boolean isDueAt(Context context, int cityId, Date day, int kind) {
		CityWeatherJson json = loadJson(context, cityId);
		if (json == null) {
			return true;
		}
		switch (kind) {
		case 1:
			return !sameDay(json.getDayWeatherTime(), day);
		case 2:
			return age(json.getNowWeatherTime()) > NOW_TTL;
		case 3:
			return age(json.getNowWeatherTime()) > AUTO_TTL;
		default:
			return !sameDay(json.getSunTime(), day);
		}
	}

	/** Whether the cached row of the city holds another name than name (kind 2). */
	public boolean isDueFor(Context context, int cityId, String name, int kind) {
		CityWeatherJson json = loadJson(context, cityId);
		return json != null && name != null && !name.equals(json.getName());
	}

	// ---- server ----

	/** Fetches only when the cached weather of now is stale, else answers FRESH. */
	public int fetchCachedWeather(Context context, int cityId, String cityCode, CityWeatherInfo info, boolean warnings) {
		CityWeatherJson json = loadJson(context, cityId);
		if (json != null && age(json.getNowWeatherTime()) <= NOW_TTL) {
			if (info != null) {
				info.setCityJson(json);
			}
			return FRESH;
		}
		return fetchWeather(context, cityCode, cityId, warnings, info == null ? new CityWeatherInfo() : info);
	}

	/**
	 * Asks the forecast server for the city's weather, saves each part with the time it came and
	 * loads the saved row into info.
	 */
	public int fetchWeather(Context context, String cityCode, int cityId, boolean warnings, CityWeatherInfo info) {
		if (TextUtils.isEmpty(cityCode)) {
			return NO_CITY;
		}
		StringBuilder body = new StringBuilder();
		int http = new WeatherHttpClient(context).get("weather/city?code=" + cityCode + "&warn=" + (warnings ? 1 : 0), body);
		if (http < 200 || http >= 300 || body.length() == 0) {
			return http == 404 ? NO_CITY : NET_ERROR;
		}
		CityWeatherJson json = new CityWeatherJson();
		try {
			JSONObject o = new JSONObject(body.toString());
			String now = format().format(new Date());
			json.setId(cityId);
			json.setNowWeatherJson(part(o, "now"));
			json.setDayWeatherJson(part(o, "days"));
			json.setSunJson(part(o, "sun"));
			json.setPMJson(part(o, "pm"));
			json.setIndexJson(part(o, "index"));
			json.setWindJson(part(o, "wind"));
			json.setYbtxJson(part(o, "ybtx"));
			CityWeatherJson old = warnings ? null : loadJson(context, cityId);
			json.setWarningJson(old != null ? old.getWarningJson() : part(o, "warning"));
			json.setExactJson(part(o, "exact"));
			json.setExactTime(now);
			json.setNowWeatherTime(now);
			json.setDayWeatherTime(now);
			json.setSunTime(now);
			json.setPMTime(now);
			json.setIndexTime(now);
			json.setWindTime(now);
			json.setWarnTime(old != null ? old.getWarnTime() : now);
			if (json.getNowWeatherJson() == null && json.getDayWeatherJson() == null) {
				return DATA_ERROR;
			}
			if (json.getWarningJson() == null) {
				json.setWarningJson("[]");
			}
		} catch (Exception e) {
			return DATA_ERROR;
		}
		if (!cityStore.updateWeatherInfo(context, json)) {
			return SAVE_ERROR;
		}
		if (info != null) {
			loadCityWeather(context, cityId, info);
		}
		return OK;
	}

	private static String part(JSONObject o, String name) {
		Object v = o.opt(name);
		return v == null || v == JSONObject.NULL ? null : v.toString();
	}
}
