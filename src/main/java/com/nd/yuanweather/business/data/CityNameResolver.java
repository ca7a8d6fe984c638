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
}
