package com.nd.calendar.data;

import com.ralrazo.CommData.CityStruct;

import java.util.List;

/**
 * Unlike the other DAOs here, these methods take no Context; database access comes through
 * setDatabaseHelper. Most lookups return a count, while findCitiesByName and
 * loadScenicsOfProvince return a boolean.
 */
public interface CityIndexDao
{
	
	public int searchCities(String keyword, List<CityStruct> cities);

	public String lookupCityName(String cityCode);

	public int loadProvinces(List<CityStruct> cities, String[] skipNames);

	public void setDatabaseHelper(DatabaseHelper dbHelper);

	public int loadForeignCitiesOfCountry(String countryCode, List<CityStruct> cities);

	public int loadCountries(List<CityStruct> cities, String[] skipNames);

	public String lookupAreaCode(String cityCode);

	public int loadAreasOfProvince(String provCode, List<CityStruct> cities);

	public int loadCitiesOfArea(String areaCode, List<CityStruct> cities);

	public boolean findCitiesByName(String cityName, List<CityStruct> cities);

	public boolean loadScenicsOfProvince(String provName, List<CityStruct> cities);

	public int searchScenics(String keyword, List<CityStruct> cities);

	public int searchForeignCities(String keyword, List<CityStruct> cities);
	
}
