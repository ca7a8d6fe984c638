/*
 * Declares city and weather storage in which cities are addressed by an int id. City records go in
 * and out as CityInfo and weather as CityWeatherJson, and every method takes a Context first. List
 * loads fill a list the caller passes in.
 */
package com.nd.calendar.data;

import android.content.Context;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.WarningInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Weather and warning loads take the id of the city they belong to.
 */
public interface CityWeatherDao
{
	
/************************************* City Related Operations *****************************************/
	
	public int saveCity(Context cxt, CityInfo ci, boolean fUpdateExisting);
	
	public boolean removeCity(Context cxt, CityInfo ci);

	/**
	 * saveCity returns an int rather than a boolean. Its fUpdateExisting flag and updateCity's
	 * fClearWeather flag are the only switches on city writes.
	 */
	public boolean updateCity(Context cxt, CityInfo ci, boolean fClearWeather);
	
	public int getNextCityId(Context cxt, int iCityId);

	public int getFirstCityId(Context cxt);
	
	/**
	 * Unlike the other city getters, this takes the city id as a String and picks the value by an
	 * int field selector.
	 */
	public String getCityValue(Context cxt, String strCityId, int iField);

	public String getCityCode(Context cxt, int iCityId);
	
	public String getCityName(Context cxt, int iCityId);

	public String getCurrentCityCode(Context cxt);

	public CityInfo getCity(Context cxt, int iCityId);
	
/************************************* Weather Related Operations *****************************************/
	public int getWeatherCount(Context cxt);

	public boolean updateWeather(Context cxt, CityWeatherJson cwj);
	
	public boolean loadWeather(Context cxt, int iCityId, CityWeatherJson cwj);
	
	public boolean updateWeatherInfo(Context cxt, CityWeatherJson cwj);
	
	/**
	 * Takes the same arguments as loadWeather; the two differ only in name here.
	 */
	public boolean loadWeatherOrFirst(Context cxt, int iCityId, CityWeatherJson cwj);

	/**
	 * Both list loads exist: loadWeatherSummaries accepts any List, while loadWeatherList accepts
	 * only an ArrayList.
	 */
	public boolean loadWeatherSummaries(Context cxt, List<CityWeatherJson> alData);
	
	public boolean loadWeatherList(Context cxt, ArrayList<CityWeatherJson> alArray);
	
	public boolean loadWarnings(Context cxt, int iCityId, ArrayList<WarningInfo> alArray);
	
}
