/*
 * Answers city, area, province, country and scenic-spot lookups by building SQL text, running it
 * through the shared DatabaseHelper, and turning each cursor row into a CityStruct. Callers get
 * the single instance from getInstance, which wires in the helper. While that helper is null,
 * every query method returns an empty result: 0, false or null. Most list methods append to the
 * caller's list, but loadCountries and findCitiesByName clear it first. The search methods share
 * one matching rule: abbreviation and name may match anywhere, full pinyin only as a prefix.
 */
package com.nd.calendar.cache;

import android.database.Cursor;
import android.text.TextUtils;

import com.ralrazo.CommData.CityStruct;
import com.nd.calendar.data.CityIndexDao;
import com.nd.calendar.data.DatabaseHelper;

import java.util.List;

public class SqlCityProvider implements CityIndexDao{
	/**
	 * Lazily created singleton, volatile so that the unlocked read in getInstance sees the write
	 * made inside the lock.
	 */
	private static volatile CityIndexDao instance;
	/**
	 * Null until setDatabaseHelper runs; every query method checks it before touching the
	 * database.
	 */
	private DatabaseHelper dbHelper;
	
	static{
		instance = null;
	}
	public SqlCityProvider(){
		dbHelper = null;
	}
	/**
	 * Only the first call's dbHelper is used; later calls return the existing instance and ignore
	 * their argument, so switching helpers goes through setDatabaseHelper.
	 */
	public static CityIndexDao getInstance(DatabaseHelper dbHelper){
		if(instance==null){
			synchronized (SqlCityProvider.class) {
				if(instance==null) {
					instance  = new SqlCityProvider();
					instance.setDatabaseHelper(dbHelper);
				}
			}
		}
		return instance;
	}
	
	// 转义单引号，避免拼接SQL时被注入
	private static String escapeSql(String value) {
		// Doubling each quote keeps it inside the SQL literal, so O'Brien becomes O''Brien; null
		// is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	@Override
	public void setDatabaseHelper(DatabaseHelper dbHelper){
		this.dbHelper = dbHelper;
	}
	/**
	 * Replaces the list's contents with all countries ordered by pinyin, leaving out rows whose
	 * name equals a skipList entry; a null skipList keeps every row. Returns the list size after
	 * filling, so skipped rows are not counted.
	 */
	@Override
	public int loadCountries(List<CityStruct> cities, String[] skipList) {
		int count = 0;
		if (dbHelper != null) {
			cities.clear();
			String sql = "select areacode,areaname from foreign_countries order by pinyin;";
			Cursor cursor = dbHelper.query(sql);
			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						if(skipList != null) {
							boolean contain = false;
							for(String name : skipList) {
								// Column 1 is areaname, so the skip test is an exact,
								// case-sensitive match on the display name, not on the code.
								if(cursor.getString(1).equals(name)) {
									contain = true;
									break;
								}
							}
							if(contain) continue;
						}
						
						CityStruct city = new CityStruct();
						city.setCode(cursor.getString(0));
						city.setName(cursor.getString(1));
						cities.add(city);
					}
				} finally {
					cursor.close();
				}
				count = cities.size();
			}
		}
		return count;
	}
	/**
	 * Appends the weather_area rows whose provcode equals parentCode; the inner join drops areas
	 * with no matching province row. Returns the cursor's row count.
	 */
	@Override
	public int loadAreasOfProvince(String parentCode, List<CityStruct> cities) {
		int count = 0;
		if (dbHelper != null) {
			String sql = String
					.format("select a.areacode, a.areaname from weather_area as a inner join weather_prov as b "
							+ "on a.provcode = b.provcode where b.provcode = '%s'",
							escapeSql(parentCode));
			Cursor cursor = dbHelper.query(sql);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CityStruct city = new CityStruct();
					city.setCode(cursor.getString(0));
					city.setName(cursor.getString(1));
					cities.add(city);
				}
				count = cursor.getCount();
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Appends foreign cities whose py contains the query, whose pinyin starts with it, or whose
	 * cityname contains it, each with its country name in provName. For "lo" the filters are py
	 * like '%lo%', pinyin like 'lo%' and cityname like '%lo%'. Cities whose areacode has no
	 * foreign_countries row drop out of the join.
	 */
	@Override
	public int searchForeignCities(String qPinyin, List<CityStruct> cities) {
        int count = 0;
        if (dbHelper != null) {
            String prefix_param = escapeSql(qPinyin) + "%";
            String fuzzy_param = "%" + escapeSql(qPinyin) + "%";
            // 查询国外城市，关联foreign_countries得到国家名

            String sql = String.format("select w.citycode,w.cityname,foreign_countries.areaname from (select distinct * from foreign_cities where py" +
                    " like '%s' or pinyin like '%s' or cityname like '%s' ORDER BY cityname) w join foreign_countries on foreign_countries.areacode = " +
                    "w.areacode ",fuzzy_param, prefix_param, fuzzy_param);
            Cursor cursor = dbHelper.query(sql);
            if (cursor != null) {
                CityStruct city;
                while (cursor.moveToNext()) {
                    city = new CityStruct();
                    city.setCode(cursor.getString(0));
                    city.setName(cursor.getString(1));
                    city.setProvName(cursor.getString(2));
                    cities.add(city);
                }
                count = cursor.getCount();
                cursor.close();
            }
        }
        return count;
	}

	/**
	 * Appends every weather_city row with this areacode and returns how many rows the query
	 * produced.
	 */
	@Override
	public int loadCitiesOfArea(String areaCode, List<CityStruct> cities) {
		int count = 0;
		if (dbHelper != null) {
			String sql = String
					.format("select  citycode ,cityname  from  weather_city where areacode = '%s'",
							escapeSql(areaCode));

			Cursor cursor = dbHelper.query(sql);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CityStruct city = new CityStruct();
					city.setCode(cursor.getString(0));
					city.setName(cursor.getString(1));
					cities.add(city);
				}
				count = cursor.getCount();
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Filters like loadCountries but appends without clearing outCities. It returns
	 * cursor.getCount(), which includes skipped rows: with 34 rows and 2 skipped, 32 are appended
	 * and 34 is returned.
	 */
	@Override
	public int loadProvinces(List<CityStruct> outCities, String[] skipList) {
		int count = 0;
		if (dbHelper != null) {
			String sql = "select provcode,provname from weather_prov order by pinyin;";
			Cursor cursor = dbHelper.query(sql);
			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						if (skipList != null) {
							boolean contain = false;
							for (String name : skipList) {
								if (cursor.getString(1).equals(name)) {
									contain = true;
									break;
								}
							}
							if (contain)
								continue;
						}

						CityStruct city = new CityStruct();
						city.setCode(cursor.getString(0));
						city.setName(cursor.getString(1));
						outCities.add(city);
					}
					count = cursor.getCount();
				} finally {
					cursor.close();
				}
			}
		}

		return count;
	}

	/**
	 * Replaces the list with the cities whose name exactly equals cityName, joining city to area
	 * to province to fill provName. Returns true when at least one row came back.
	 */
	@Override
	public boolean findCitiesByName(String cityName, List<CityStruct> cities) {
		boolean result = false;
		if (dbHelper != null) {
			cities.clear();
			// 本地可查询的sql：
			String sql = String.format("select weather_prov.provname, w.citycode, w.cityname from " +
                    "(select * from weather_city where cityname='%s') w join weather_area on " +
                    "weather_area.areacode=w.areacode join weather_prov on weather_prov.provcode=weather_area.provcode;"
            ,escapeSql(cityName));

			Cursor cursor = dbHelper.query(sql);
			if (cursor != null) {
				CityStruct city;
				while (cursor.moveToNext()) {
					city = new CityStruct();
					city.setProvName(cursor.getString(0));
					city.setCode(cursor.getString(1));
					city.setName(cursor.getString(2));
					cities.add(city);
				}
				if (cursor.getCount() > 0)
					result = true;
				if (cursor != null)
					cursor.close();
			}
		}

		return result;
	}

	/**
	 * Appends the scenic spots whose sProv equals provName, sorted by sPy, passing scenic name
	 * then city code to the CityStruct constructor. Returns true when any row matched.
	 */
	@Override
	public boolean loadScenicsOfProvince(String provName, List<CityStruct> cities) {
		boolean result = false;
		if (dbHelper != null) {
			String sql = String.format("select sProv,CityCode,sScenicName from scenic where sProv='%s' order by sPy asc;", escapeSql(provName));
			Cursor cursor = dbHelper.query(sql);
			if (cursor != null) {
				CityStruct city;
				while (cursor.moveToNext()) {

					city = new CityStruct(cursor.getString(2),cursor.getString(1));
					city.setProvName(cursor.getString(0));
					cities.add(city);
				}
				result = cursor.getCount() > 0;
				cursor.close();
			}
		}
		return result;
	}

    /**
     * 按拼音首字母、拼音或名称模糊查询景点，输出景点的name, code, provName
     * @param qPinyin    查询关键字
     * @param cities     输出所有符合条件的景点
     * @return           返回符合条件的景点数量
     */
	@Override
	public int searchScenics(String qPinyin, List<CityStruct> cities) {
		int count = 0;
		if (dbHelper != null) {
			// Same three-way rule as the city searches: sPyAbb and sScenicName match anywhere, sPy
			// only as a prefix, and distinct collapses repeated rows.
			String prefix_param = escapeSql(qPinyin) + "%";
			String fuzzy_param = "%" + escapeSql(qPinyin) + "%";
			// 用scenic做表，做为通用本地sql查询

			String sql = String.format(
					"select distinct sProv,CityCode,sScenicName from scenic where sPyAbb like '%s' or sPy like '%s' or sScenicName like '%s' ORDER BY sScenicName",
					fuzzy_param, prefix_param, fuzzy_param);
			Cursor cursor = dbHelper.query(sql);
			if (cursor != null) {
				CityStruct city;
				while (cursor.moveToNext()) {
					city = new CityStruct(cursor.getString(2),
							cursor.getString(1));
					city.setProvName(cursor.getString(0));
					cities.add(city);
				}
				count = cursor.getCount();
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Takes the first matching row only; returns null when there is no match or no helper.
	 */
	@Override
	public String lookupAreaCode(String cityCode) {
        String areaCode = null;
        if (dbHelper != null) {
            StringBuilder sql = new StringBuilder();
            sql.append("select areacode from weather_city where citycode='");
            sql.append(escapeSql(cityCode)).append("';");
            Cursor cursor = dbHelper.query(sql.toString());
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        areaCode = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return areaCode;
	}

	/**
	 * Chooses the table from the first character of the code, so 213300024 is read from
	 * foreign_cities and 101010100 from weather_city. Returns null for a null or empty code, for a
	 * missing helper, or when no row matches.
	 */
	@Override
	public String lookupCityName(String cityCode) {
		if (dbHelper != null && !TextUtils.isEmpty(cityCode)) {
			String sql;
			if (cityCode.startsWith("2")) {
				sql = "select cityname from foreign_cities where citycode="
						+ cityCode;
			} else {
				sql = "select cityname from weather_city where citycode="
						+ cityCode;
			}
			Cursor cursor = dbHelper.query(sql);
			if (cursor != null) {
				try {
					if (cursor.moveToNext()) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * Domestic counterpart of searchForeignCities, matching py, pinyin and cityname on
	 * weather_city the same way and reaching the province name through weather_area and
	 * weather_prov. Returns the number of rows appended.
	 */
	@Override
	public int searchCities(String keyword, List<CityStruct> cities) {
        if (dbHelper != null) {
            String prefix_param = escapeSql(keyword) + "%";
            String fuzzy_param = "%" + escapeSql(keyword) + "%";
            // 查询城市，关联weather_area和weather_prov得到省名

            String sql = String.format("select w.citycode,w.cityname,weather_prov.provname from (select distinct * from weather_city where py" +
                        " like '%s' or pinyin like '%s' or cityname like '%s' ORDER BY cityname) w join weather_area on weather_area.areacode = " +
                            "w.areacode join weather_prov on weather_prov.provcode = weather_area.provcode;",fuzzy_param, prefix_param, fuzzy_param);
            Cursor cursor = dbHelper.query(sql);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CityStruct city = new CityStruct();
                    city.setCode(cursor.getString(0));
                    city.setName(cursor.getString(1));
                    city.setProvName(cursor.getString(2));
                    cities.add(city);
                }
                int count = cursor.getCount();
                cursor.close();
                return count;
            } else {
                return 0;
            }
        }
        return 0;
	}

	/**
	 * Appends every foreign city under this country areacode, each carrying the country name in
	 * provName, and returns the row count.
	 */
	@Override
	public int loadForeignCitiesOfCountry(String countryCode, List<CityStruct> cities) {
        if (dbHelper != null) {
            String sql = String.format("select w.citycode,w.cityname,foreign_countries.areaname from " +
                    "(select distinct * from foreign_cities where areacode = '%s' ORDER BY cityname) w join foreign_countries on foreign_countries.areacode = " +
                    "w.areacode ",escapeSql(countryCode));


            Cursor cursor = dbHelper.query(sql);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CityStruct city = new CityStruct();
                    city.setCode(cursor.getString(0));
                    city.setName(cursor.getString(1));
                    city.setProvName(cursor.getString(2));
                    cities.add(city);
                }
                int count = cursor.getCount();
                cursor.close();
                return count;
            } else {
                return 0;
            }
        }
        return 0;
	}
}
