/*
 * A plain holder for one cached city row: identity fields plus the raw JSON of each weather part,
 * most paired with the time that part was saved. CityWeatherInfo.setCityJson reads the identity
 * fields and every JSON string except ybtxJson. Of the times it reads only the forecast and
 * real-time ones.
 */
package com.ralrazo.CommData;

/**
 * One cached city row: the raw JSON of each weather part with the time it was saved.
 */
public class CityWeatherJson {
	private int id;
	private String code;
	private String name;
	private int sort;
	private int fromGps;
	/**
	 * Raw forecast JSON. CityWeatherInfo treats the row as empty only when both this and
	 * nowWeatherJson are empty.
	 */
	private String dayWeatherJson;
	/**
	 * Used by CityWeatherInfo as the publish time when the forecast's own date has no hour and
	 * minute.
	 */
	private String dayWeatherTime;
	private String nowWeatherJson;
	/**
	 * Read by CityWeatherInfo.isOutTime as "yyyy-MM-dd HH:mm:ss"; an empty or unparseable value
	 * counts as out of date.
	 */
	private String nowWeatherTime;
	private String indexJson;
	private String indexTime;
	/**
	 * Holds a JSON array of warnings, of which CityWeatherInfo parses the first and counts the
	 * rest.
	 */
	private String warningJson;
	private String warnTime;
	private String PMJson;
	private String PMTime;
	private String sunJson;
	private String sunTime;
	private String windJson;
	private String windTime;
	/**
	 * The one JSON part with no matching time field; CityWeatherInfo.setCityJson does not parse
	 * it.
	 */
	private String ybtxJson;
	private String exactJson;
	private String exactTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getDayWeatherJson() {
		return dayWeatherJson;
	}

	public void setDayWeatherJson(String dayWeatherJson) {
		this.dayWeatherJson = dayWeatherJson;
	}

	public String getDayWeatherTime() {
		return dayWeatherTime;
	}

	public void setDayWeatherTime(String dayWeatherTime) {
		this.dayWeatherTime = dayWeatherTime;
	}

	public String getNowWeatherJson() {
		return nowWeatherJson;
	}

	public void setNowWeatherJson(String nowWeatherJson) {
		this.nowWeatherJson = nowWeatherJson;
	}

	public String getNowWeatherTime() {
		return nowWeatherTime;
	}

	public void setNowWeatherTime(String nowWeatherTime) {
		this.nowWeatherTime = nowWeatherTime;
	}

	public String getIndexJson() {
		return indexJson;
	}

	public void setIndexJson(String indexJson) {
		this.indexJson = indexJson;
	}

	public String getIndexTime() {
		return indexTime;
	}

	public void setIndexTime(String indexTime) {
		this.indexTime = indexTime;
	}

	public String getWarningJson() {
		return warningJson;
	}

	public void setWarningJson(String warningJson) {
		this.warningJson = warningJson;
	}

	public String getWarnTime() {
		return warnTime;
	}

	public void setWarnTime(String warnTime) {
		this.warnTime = warnTime;
	}

	public String getPMJson() {
		return PMJson;
	}

	public void setPMJson(String PMJson) {
		this.PMJson = PMJson;
	}

	public String getPMTime() {
		return PMTime;
	}

	public void setPMTime(String PMTime) {
		this.PMTime = PMTime;
	}

	public String getSunJson() {
		return sunJson;
	}

	public void setSunJson(String sunJson) {
		this.sunJson = sunJson;
	}

	public String getSunTime() {
		return sunTime;
	}

	public void setSunTime(String sunTime) {
		this.sunTime = sunTime;
	}

	public String getWindJson() {
		return windJson;
	}

	public void setWindJson(String windJson) {
		this.windJson = windJson;
	}

	public String getWindTime() {
		return windTime;
	}

	public void setWindTime(String windTime) {
		this.windTime = windTime;
	}

	public String getYbtxJson() {
		return ybtxJson;
	}

	public void setYbtxJson(String ybtxJson) {
		this.ybtxJson = ybtxJson;
	}

	public String getExactJson() {
		return exactJson;
	}

	public void setExactJson(String exactJson) {
		this.exactJson = exactJson;
	}

	public String getExactTime() {
		return exactTime;
	}

	public void setExactTime(String exactTime) {
		this.exactTime = exactTime;
	}
}
