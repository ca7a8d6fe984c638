package com.nd.yuanweather.business.data;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;
import com.nd.calendar.data.DatabaseHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * City lookups and almanac data over a DatabaseHelper that the caller can swap with setDatabase.
 * Most methods take a caller-supplied list, or two lists for the range fetches, and return an int
 * count or boolean flag.
 */
public interface CityNameResolver {
	boolean fillDayInfo(DateInfo oDate, YjcInfo oYjcInfo);
	LinkedHashMap<DateInfo, String> getGoodDays(DateInfo oBeginDate);
	boolean fillYi(DateInfo today, YjcInfo oYJC);
	boolean fillChong(DateInfo today, YjcInfo oYJC);
	int collectDates(DateInfo oBegin, DateInfo oEnd, String sTitle, boolean bDoMatch, List<YjcInfo> vData, List<DateInfo> vDates);
	int collectWeddingDates(DateInfo oBegin, DateInfo oEnd, String taisui, String dir, List<YjcInfo> vData, List<DateInfo> vDates);
	int countYi(List<String> arraySelected);
	int countJi(List<String> arraySelected);
	boolean fillExplain(int nItem, String sText , List<HuangLiExplainInfo> vResult);
	String normalizeCityName(String sCityName);
	int loadCities(List<CityStruct> vData, String[] sCodes);
	int reloadCities(List<CityStruct> vData, String[] sCodes);
	int searchCityByFullName(String sFilter, List<CityStruct> vCities);
	int searchCityByAlias(String sFilter, List<CityStruct> vCities);
	ArrayList<String> getJiXiong(DateInfo info);
	YjcInfo getDirections(DateInfo info);
	DatabaseHelper getConfig();
	void init(DatabaseHelper calendarOpenHelper);
	int searchCity(String sKeyword, List<CityStruct> vResult);
	int searchCityByCode(String sKeyword, List<CityStruct> vResult);
	int searchCityByPrefix(String sKeyword, List<CityStruct> vResult);
	boolean matchCities(String sCode, ArrayList<CityStruct> vCities);
	boolean matchCityNames(String sCodeList, List<CityStruct> vResult);
	int searchCityByPinyin(String sKeyword, List<CityStruct> vResult);

	default int getProvinces(List<CityStruct> out, String[] skip) {
		return reloadCities(out, skip);
	}

	default int getCountries(List<CityStruct> out, String[] skip) {
		return loadCities(out, skip);
	}

	default int getCitiesByCountryCode(String code, List<CityStruct> out) {
		return searchCityByFullName(code, out);
	}

	default int getCitiesByProvinceCode(String code, List<CityStruct> out) {
		return searchCityByCode(code, out);
	}

	/** The counties of the area of that name: its province's areas are searched for the name. */
	default int getCountiesByCityName(String name, List<CityStruct> out) {
		ArrayList<CityStruct> provinces = new ArrayList<CityStruct>();
		ArrayList<CityStruct> areas = new ArrayList<CityStruct>();
		getProvinces(provinces, null);
		for (CityStruct province : provinces) {
			areas.clear();
			getCitiesByProvinceCode(province.getCode(), areas);
			for (CityStruct area : areas) {
				if (area.getName().equals(name)) {
					return searchCityByPrefix(area.getCode(), out);
				}
			}
		}
		return 0;
	}

	default int getTownsByDistrictCode(String code, List<CityStruct> out) {
		return searchCityByPrefix(code, out);
	}

	default int searchScenicSpots(String keyword, List<CityStruct> out) {
		return searchCityByPinyin(keyword, out);
	}

	default int searchForeignCities(String keyword, List<CityStruct> out) {
		return searchCityByAlias(keyword, out);
	}

	default int search(DateInfo begin, DateInfo end, String title, boolean doMatch, List<YjcInfo> data, List<DateInfo> dates) {
		return collectDates(begin, end, title, doMatch, data, dates);
	}

	default int searchWedding(DateInfo begin, DateInfo end, String taisui, String dir, List<YjcInfo> data, List<DateInfo> dates) {
		return collectWeddingDates(begin, end, taisui, dir, data, dates);
	}

	default boolean fillYjcInfo(DateInfo date, YjcInfo info) {
		return fillDayInfo(date, info);
	}

	/** The name of the city of that code. */
	default String getForecast(String cityCode) {
		return normalizeCityName(cityCode);
	}
}
