/*
 * Declares city lookup by name, code, province, area and country, together with almanac queries
 * for day texts, good days, yi/ji counts and explanations, all over a DatabaseHelper supplied from
 * outside. Most lookups take the caller's List or ArrayList to fill and return an int or a boolean
 * rather than a new list. Nothing is implemented here, so the meaning of each int result is set by
 * the implementing class.
 */
package com.nd.yuanweather.business.data;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;
import com.nd.calendar.data.DatabaseHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public interface CityNameResolver {

	public abstract String resolveName(String cityName);

	/**
	 * getDatabase and setDatabase use the same DatabaseHelper type as getConfig and init further
	 * down; the interface does not say whether they share one instance.
	 */
	public abstract DatabaseHelper getDatabase();

	public abstract void setDatabase(DatabaseHelper database);

	public abstract int loadCities(String cityName, List<CityStruct> result);

	public abstract boolean hasCity(String cityName, List<CityStruct> result);

	public abstract boolean queryCities(String cityName,
			ArrayList<CityStruct> result);

	public abstract int countCities(String cityName, List<CityStruct> result);

	public abstract int insertCities(String cityName, List<CityStruct> result);

	public abstract int updateCities(String cityName, List<CityStruct> result);

	public abstract int deleteCities(String cityName, List<CityStruct> result);

	public abstract int findCities(String cityName, List<CityStruct> result);

	public abstract int updateNames(List<String> resolvedNames);

	public abstract LinkedHashMap<DateInfo, String> getDayTexts(DateInfo dateInfo);

	public abstract ArrayList<String> getYjcNames(DateInfo dateInfo);

	/**
	 * Takes the cities as a List and the names as a String array; no rule on their lengths is
	 * declared.
	 */
	public abstract int saveCities(List<CityStruct> cities,
			String[] resolvedNames);

	public abstract int updateCityNames(List<CityStruct> cities,
			String[] resolvedNames);

	public abstract int removeNames(List<String> resolvedNames);

	public abstract YjcInfo getYjc(DateInfo dateInfo);

	public abstract boolean insertYjc(DateInfo dateInfo, YjcInfo yjcInfo);

	public abstract boolean updateYjc(DateInfo dateInfo, YjcInfo yjcInfo);

	/**
	 * Range queries take a start and end DateInfo plus two output lists, one for YjcInfo records
	 * and one for DateInfo values, and return an int.
	 */
	public abstract int fetchYjcByRange(DateInfo start, DateInfo end,
			String code, String name,
			List<YjcInfo> getYjcs, List<DateInfo> getDates);

	public abstract boolean saveYjc(DateInfo dateInfo, YjcInfo yjcInfo);

	/**
	 * Differs from fetchYjcByRange in taking a state string and a boolean in place of the code and
	 * name strings.
	 */
	public abstract int fetchYjcByRangeFlag(DateInfo start, DateInfo end,
			String state, boolean typeName,
			List<YjcInfo> getYjcs, List<DateInfo> getDates);

	public abstract boolean loadExplains(int areaCode, String string,
			List<HuangLiExplainInfo> huangLiList);

	/*
	 * AlmanacService's own calls under its names (the callers' names); the declarations above are
	 * answered by them.
	 */
	public boolean fillDayInfo(DateInfo oDate, YjcInfo oYjcInfo);

	public LinkedHashMap<DateInfo, String> getGoodDays(DateInfo oBeginDate);

	public boolean fillYi(DateInfo today, YjcInfo oYJC);

	public boolean fillChong(DateInfo today, YjcInfo oYJC);

	/**
	 * bDoMatch is a boolean switch passed with sTitle; its effect is left to the implementation.
	 */
	public int collectDates(DateInfo oBegin, DateInfo oEnd, String sTitle, boolean bDoMatch,
			List<YjcInfo> vData, List<DateInfo> vDates);

	public int collectWeddingDates(DateInfo oBegin, DateInfo oEnd, String taisui, String dir,
			List<YjcInfo> vData, List<DateInfo> vDates);

	public int countYi(List<String> arraySelected);

	public int countJi(List<String> arraySelected);

	public boolean fillExplain(int nItem, String sText, List<HuangLiExplainInfo> vResult);

	public String lookupCityName(String sCityCode);

	public String getCityName(String sCityCode);

	public int loadCountries(List<CityStruct> vData, String[] sCodes);

	public int reloadProvinces(List<CityStruct> vData, String[] sCodes);

	public int loadForeignCitiesOfCountry(String sCountryCode, List<CityStruct> vCities);

	public int searchForeignCities(String sFilter, List<CityStruct> vCities);

	public ArrayList<String> getJiXiong(DateInfo info);

	public YjcInfo getDirections(DateInfo info);

	public DatabaseHelper getConfig();

	public void init(DatabaseHelper calendarOpenHelper);

	public int searchCity(String sKeyword, List<CityStruct> vResult);

	public int loadAreasOfProvince(String sProvCode, List<CityStruct> vResult);

	public int loadCitiesOfArea(String sAreaCode, List<CityStruct> vResult);

	/**
	 * Has the same shape as queryCities: a name and an ArrayList to fill, with a boolean result.
	 */
	public boolean findCitiesByName(String sCityName, ArrayList<CityStruct> vCities);

	public boolean loadScenicsOfProvince(String sProvName, List<CityStruct> vResult);

	public int searchScenics(String sKeyword, List<CityStruct> vResult);
}
