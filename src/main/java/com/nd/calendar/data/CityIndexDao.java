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
	
	public int searchCities(String str, List<CityStruct> alSource);

	public String lookupCityName(String strSource);

	public int loadProvinces(List<CityStruct> alSource, String[] strArray);

	public void setDatabaseHelper(DatabaseHelper dbHelper);

	public int loadForeignCitiesOfCountry(String str, List<CityStruct> alSource);

	public int loadCountries(List<CityStruct> alSource, String[] strArray);

	public String lookupAreaCode(String strSource);

	public int loadAreasOfProvince(String str, List<CityStruct> alSource);

	public int loadCitiesOfArea(String str, List<CityStruct> alSource);

	public boolean findCitiesByName(String strSource, List<CityStruct> alSource);

	public boolean loadScenicsOfProvince(String strSource, List<CityStruct> alSource);

	public int searchScenics(String str, List<CityStruct> alSource);

	public int searchForeignCities(String str, List<CityStruct> alSource);
	
}
