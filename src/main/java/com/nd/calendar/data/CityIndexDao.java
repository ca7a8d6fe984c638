package com.nd.calendar.data;

import com.ralrazo.CommData.CityStruct;

import java.util.List;

/**
 * Unlike the other DAOs here, these methods take no Context; database access comes through
 * setDatabaseHelper. Most lookups return a count, while hasCityCode and hasCityName return a
 * boolean.
 */
public interface CityIndexDao
{
	
	public int countCitiesByName(String str, List<CityStruct> alSource);

	public String lookupCityCode(String strSource);

	public int countCityNames(List<CityStruct> alSource, String[] strArray);

	public void setDatabaseHelper(DatabaseHelper dbHelper);

	public int countCitiesByKeyword(String str, List<CityStruct> alSource);

	public int countCityCodes(List<CityStruct> alSource, String[] strArray);

	public String lookupCityName(String strSource);

	public int countCitiesByCode(String str, List<CityStruct> alSource);

	public int countCitiesByAlias(String str, List<CityStruct> alSource);

	public boolean hasCityCode(String strSource, List<CityStruct> alSource);

	public boolean hasCityName(String strSource, List<CityStruct> alSource);

	public int countCitiesByPrefix(String str, List<CityStruct> alSource);

	public int countCitiesBySuffix(String str, List<CityStruct> alSource);
	
}
