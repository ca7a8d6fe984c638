package com.nd.calendar.data;

import android.content.Context;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.WarningInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Weather and warning saves take the id of the city they belong to.
 */
public interface CityWeatherDao
{
	
/************************************* City Related Operations *****************************************/
	
	public int saveCity(Context cxt, CityInfo ci, boolean fFlag);
	
	public boolean insertCity(Context cxt, CityInfo ci);

	public boolean updateCity(Context cxt, CityInfo ci, boolean fFlag);
	
	public int getCityIndex(Context cxt, int iSource);

	public int getCityCount(Context cxt);
	
	public String getCityValue(Context cxt, String strName, int iSource);

	public String getCityName(Context cxt, int iCityId);
	
	public String getCityCodeById(Context cxt, int iCityId);

	public String getCurrentCityCode(Context cxt);

	public CityInfo getCity(Context cxt, int iCityId);
	
/************************************* Weather Related Operations *****************************************/
	public int getWeatherCount(Context cxt);

	public boolean updateWeather(Context cxt, CityWeatherJson cwj);
	
	public boolean saveWeather(Context cxt, int iCityId, CityWeatherJson cwj);
	
	public boolean updateWeatherInfo(Context cxt, CityWeatherJson cwj);
	
	public boolean updateWeather(Context cxt, int iCityId, CityWeatherJson cwj);

	/**
	 * Both list inserts exist: insertWeatherAll accepts any List, while insertWeatherList accepts
	 * only an ArrayList.
	 */
	public boolean insertWeatherAll(Context cxt, List<CityWeatherJson> alData);
	
	public boolean insertWeatherList(Context cxt, ArrayList<CityWeatherJson> alArray);
	
	public boolean saveWarnings(Context cxt, int iCityId, ArrayList<WarningInfo> alArray);
	
}
