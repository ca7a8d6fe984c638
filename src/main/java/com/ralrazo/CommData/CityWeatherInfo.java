/*
 * Turns one cached CityWeatherJson row into parsed weather parts and derives display values from
 * them. Those values are the city-local time, day or night, staleness, the publish text, an icon
 * code and a background picture. setCityJson must run before the other readers give anything but
 * defaults. It parses sun data first, because the wind parse and the exact-weather parse both
 * depend on it. isNight, getCityGMT and getWeatherBkImg then read the sun data's time zone and
 * sunrise and sunset, and getStateText chooses text from updateState.
 */
package com.ralrazo.CommData;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import android.text.TextUtils;

import org.json.JSONArray;

import com.nd.yuanweather.R;

/**
 * A city with its weather, read from a cached CityWeatherJson row (setCityJson parses every part).
 * updateState: 0 done, 1 queued, 2 failed, 3 updating, 4 nothing loaded.
 */
public class CityWeatherInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** Data older than this many hours shows as out of date. */
	private static final long OUT_TIME_HOURS = 6;

	private int id;
	private String cityCode = "";
	private String cityName = "";
	private int sort;
	private int fromGps;
	private int ayalysinsType;
	private int updateState;
	private boolean isForceUpdate;
	private boolean isRefreshToView;
	/**
	 * The day/night state as of the last setCityJson or dayNightChange, the baseline
	 * dayNightChange compares with.
	 */
	private boolean lastNight;

	private CityWeatherJson cityJson;
	private DayWeatherInfo weatherInfo;
	private RealTimeWeatherInfo realTimeWeather;
	private IndexInfos indexInfos;
	private WarningInfo warningInfo;
	private PMIndex pmIndex;
	private SunInfo sunInfo;
	private WindInfo windInfo;
	private ExactWeather exactWeather;

	public CityWeatherInfo() {
	}

	public CityWeatherInfo(int ayalysinsType) {
		this.ayalysinsType = ayalysinsType;
	}

	public void setAyalysinsType(int ayalysinsType) {
		this.ayalysinsType = ayalysinsType;
	}

	/**
	 * Takes the row and parses each part it holds; a part that is absent or fails stays null.
	 */
	public void setCityJson(CityWeatherJson json) {
		cityJson = json;
		// Cleared on each load so the caller can mark the new data as not yet shown.
		isRefreshToView = false;
		id = json.getId();
		// A null code or name in the row keeps the previous value rather than writing null, so the
		// strings never become null here.
		if (json.getCode() != null) {
			cityCode = json.getCode();
		}
		if (json.getName() != null) {
			cityName = json.getName();
		}
		sort = json.getSort();
		fromGps = json.getFromGps();

		sunInfo = null;
		// Sun data is parsed first on purpose: getCityGMT used by the wind parse, and the
		// exact-weather parse, both read sunInfo.
		if (!TextUtils.isEmpty(json.getSunJson())) {
			sunInfo = new SunInfo();
			if (!sunInfo.setJsonString(json.getSunJson())) {
				sunInfo = null;
			}
		}
		// Unlike the other parts, the day forecast and real-time objects are always created, even
		// empty, so callers can use them without a null check after a load.
		weatherInfo = new DayWeatherInfo();
		if (!TextUtils.isEmpty(json.getDayWeatherJson())) {
			weatherInfo.setJsonString(json.getDayWeatherJson());
		}
		realTimeWeather = new RealTimeWeatherInfo();
		if (!TextUtils.isEmpty(json.getNowWeatherJson())) {
			realTimeWeather.setJsonString(json.getNowWeatherJson());
		}
		indexInfos = null;
		if (!TextUtils.isEmpty(json.getIndexJson())) {
			indexInfos = new IndexInfos();
			// The index object is given the row id and city code before parsing, and is dropped if
			// parsing fails.
			indexInfos.setId(id);
			indexInfos.setCode(cityCode);
			if (!indexInfos.setJsonString(json.getIndexJson())) {
				indexInfos = null;
			}
		}
		warningInfo = null;
		if (!TextUtils.isEmpty(json.getWarningJson())) {
			try {
				// The stored warnings form a JSON array. Only its first element is parsed, and the
				// array length is recorded as the warning count. An empty array or a parse error
				// leaves no warning.
				JSONArray a = new JSONArray(json.getWarningJson());
				if (a.length() > 0) {
					warningInfo = new WarningInfo();
					warningInfo.setJsonString(a.get(0).toString());
					warningInfo.setWarnCount(a.length());
				}
			} catch (Exception e) {
				warningInfo = null;
			}
		}
		pmIndex = null;
		if (!TextUtils.isEmpty(json.getPMJson())) {
			pmIndex = new PMIndex();
			if (!pmIndex.setJsonString(json.getPMJson())) {
				pmIndex = null;
			}
		}
		windInfo = null;
		if (!TextUtils.isEmpty(json.getWindJson())) {
			windInfo = new WindInfo();
			if (!windInfo.setJsonString(json.getWindJson(), getCityGMT())) {
				windInfo = null;
			}
		}
		exactWeather = null;
		if (!TextUtils.isEmpty(json.getExactJson())) {
			exactWeather = new ExactWeather();
			if (!exactWeather.setJsonString(json.getExactJson(), sunInfo)) {
				exactWeather = null;
			}
		}
		// Sets the baseline so the first dayNightChange after a load reports only a real change.
		lastNight = isNight();
	}

	public CityInfo getCityInfo() {
		// Returns a new CityInfo on each call, holding only the identity fields.
		CityInfo ci = new CityInfo();
		ci.setId(id);
		ci.setCode(cityCode);
		ci.setName(cityName);
		ci.setSort(sort);
		ci.setFromGps(fromGps);
		return ci;
	}

	/**
	 * The city's own date and time now, "yyyy-MM-dd HH:mm:ss", from its time zone (local when
	 * unknown).
	 */
	public String getCityGMT() {
		// Without a sun time zone the formatter keeps the device's default zone, so the time is
		// device-local.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (sunInfo != null && !TextUtils.isEmpty(sunInfo.getGMT())) {
			f.setTimeZone(TimeZone.getTimeZone(sunInfo.getGMT()));
		}
		return f.format(new Date());
	}

	/**
	 * Night is before sunrise or from sunset on, in city time (06:00 and 18:00 without sun data).
	 */
	public boolean isNight() {
		// Characters 11 to 16 are "HH:mm". Removing the colon turns "14:30" into 1430, so times
		// compare as plain integers.
		int now = Integer.parseInt(getCityGMT().substring(11, 16).replace(":", ""));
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
		// With sunrise "05:48" (548) and sunset "19:02" (1902), a time of 1430 is day while 0500
		// and 1902 are night. A sunrise or sunset that fails to parse falls back to 600 and 1800.
		return now < rise || now >= set;
	}

	/**
	 * True once each time day turns to night or back since the last call (or the last load).
	 */
	public boolean dayNightChange() {
		// Each call moves the baseline, so two callers sharing one instance would each see only
		// part of the changes.
		boolean night = isNight();
		boolean changed = night != lastNight;
		lastNight = night;
		return changed;
	}

	public boolean isNullData() {
		// Counts as empty when no row is loaded, or when the row has neither forecast nor
		// real-time JSON. Other parts alone do not count as data.
		return cityJson == null
				|| (TextUtils.isEmpty(cityJson.getDayWeatherJson()) && TextUtils.isEmpty(cityJson.getNowWeatherJson()));
	}

	/**
	 * Real-time data older than OUT_TIME_HOURS, or none at all.
	 */
	public boolean isOutTime() {
		String t = getNowWeatherTime();
		if (TextUtils.isEmpty(t)) {
			return true;
		}
		try {
			Date saved = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t);
			// The saved time is parsed in the device's zone and compared with the clock now. A
			// reading saved 7 hours ago is stale, one saved 5 hours ago is not, and an unparseable
			// time counts as stale.
			return System.currentTimeMillis() - saved.getTime() > OUT_TIME_HOURS * 3600 * 1000;
		} catch (Exception e) {
			return true;
		}
	}

	public boolean hasExactWeather() {
		return exactWeather != null && !exactWeather.getTimeWeathers().isEmpty();
	}

	public String getStateText() {
		// Queued (1) and updating (3) share the updating text. Done, nothing loaded and any other
		// value show the publish text, or the no-data text when there is none.
		switch (updateState) {
		case 1:
		case 3:
			return "正在更新...";
		case 2:
			return "更新失败";
		default:
			String text = getPublishText();
			return TextUtils.isEmpty(text) ? "暂无数据" : text;
		}
	}

	/** The forecast's publish time, or when it was saved if the server gave only its date. */
	private String getPublish() {
		String p = weatherInfo == null ? null : weatherInfo.getSysDate();
		// A publish value shorter than 16 characters lacks "HH:mm" (a bare "yyyy-MM-dd" is 10), so
		// the row's forecast save time stands in when a row is loaded.
		return (p == null || p.length() < 16) && cityJson != null ? cityJson.getDayWeatherTime() : p;
	}

	/** Publish date "MM-dd" of the forecast. */
	public String getPublishDate() {
		String p = getPublish();
		// From "yyyy-MM-dd HH:mm" characters 5 to 10 are "MM-dd"; anything shorter gives an empty
		// string.
		return p != null && p.length() >= 10 ? p.substring(5, 10) : "";
	}

	/** Publish time "HH:mm" of the forecast. */
	public String getPublishTime() {
		String p = getPublish();
		return p != null && p.length() >= 16 ? p.substring(11, 16) : "";
	}

	public String getPublishText() {
		String t = getPublishTime();
		// With no publish time the whole text is empty, even when a date exists, so getStateText
		// falls back to its no-data text.
		return TextUtils.isEmpty(t) ? "" : getPublishDate() + " " + t + "发布";
	}

	public String getTemperatureValue() {
		return realTimeWeather == null ? "" : realTimeWeather.getTempValue();
	}

	public String getTemperature() {
		return realTimeWeather == null ? "" : realTimeWeather.getTemp();
	}

	/**
	 * The real-time icon code, else today's forecast code, else -1.
	 */
	public int getWeatherImgCode() {
		// A negative real-time code means none is set, so the forecast is tried next.
		if (realTimeWeather != null && realTimeWeather.getWeatherCode() >= 0) {
			return realTimeWeather.getWeatherCode();
		}
		// The length check guards index 1. A forecast with 0 or 1 days gives -1, which
		// getWeatherBkImg maps to the default picture.
		if (weatherInfo != null && weatherInfo.getDays().length > 1) {
			return weatherInfo.getDays()[1].imgCode;
		}
		return -1;
	}

	/**
	 * Background picture for the current weather code (national weather code table) and time of
	 * day.
	 */
	public int getWeatherBkImg() {
		boolean n = isNight();
		// Night variants exist only for sunny, cloudy, overcast, snow, fog and dust. Rain and
		// storm codes use one picture day and night, and -1 or any unlisted code gets the default
		// picture.
		switch (getWeatherImgCode()) {
		case 0:
			return n ? R.drawable.wip_bk_sunny_n : R.drawable.wip_bk_sunny;
		case 1:
			return n ? R.drawable.wip_bk_coludy_n : R.drawable.wip_bk_coludy;
		case 2:
			return n ? R.drawable.wip_bk_overcast_n : R.drawable.wip_bk_overcast;
		case 3:
		case 7:
			return R.drawable.wip_bk_rain;
		case 4:
		case 5:
			return R.drawable.wip_bk_thunderstorm;
		case 6:
		case 19:
			return R.drawable.wip_bk_snow_rain;
		case 8:
		case 21:
			return R.drawable.wip_bk_moderate_rain;
		case 9:
		case 10:
		case 11:
		case 12:
		case 22:
		case 23:
		case 24:
		case 25:
			return R.drawable.wip_bk_heavy_rain;
		case 13:
		case 14:
		case 26:
			return n ? R.drawable.wip_bk_light_snow_n : R.drawable.wip_bk_light_snow;
		case 15:
		case 27:
			return n ? R.drawable.wip_bk_snow_n : R.drawable.wip_bk_snow;
		case 16:
		case 17:
		case 28:
			return n ? R.drawable.wip_bk_storm_snow_n : R.drawable.wip_bk_storm_snow;
		case 18:
		case 32:
		case 49:
		case 53:
			return n ? R.drawable.wip_bk_fog_n : R.drawable.wip_bk_fog;
		case 20:
		case 29:
		case 30:
		case 31:
			return n ? R.drawable.wip_bk_dust_n : R.drawable.wip_bk_dust;
		default:
			return R.drawable.wip_bk_na;
		}
	}

	public String getNowWeatherTime() {
		return cityJson == null ? null : cityJson.getNowWeatherTime();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getFromGps() {
		return fromGps;
	}

	public void setFromGps(int fromGps) {
		this.fromGps = fromGps;
	}

	public int getUpdateState() {
		return updateState;
	}

	public void setUpdateState(int updateState) {
		this.updateState = updateState;
	}

	public void setIsForceUpdate(boolean isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

	public boolean getIsRefreshToView() {
		return isRefreshToView;
	}

	public void setIsRefreshToView(boolean isRefreshToView) {
		this.isRefreshToView = isRefreshToView;
	}

	public DayWeatherInfo getWeatherInfo() {
		return weatherInfo;
	}

	public void setWeatherInfo(DayWeatherInfo weatherInfo) {
		this.weatherInfo = weatherInfo;
	}

	public RealTimeWeatherInfo getRealTimeWeather() {
		return realTimeWeather;
	}

	public void setRealTimeWeather(RealTimeWeatherInfo realTimeWeather) {
		this.realTimeWeather = realTimeWeather;
	}

	public IndexInfos getIndexInfos() {
		return indexInfos;
	}

	public WarningInfo getWarningInfo() {
		return warningInfo;
	}

	public void setWarningInfo(WarningInfo warningInfo) {
		this.warningInfo = warningInfo;
	}

	public PMIndex getPmIndex() {
		return pmIndex;
	}

	public SunInfo getSunInfo() {
		return sunInfo;
	}

	public WindInfo getWindInfo() {
		return windInfo;
	}

	public ExactWeather getExactWeather() {
		return exactWeather;
	}
}
