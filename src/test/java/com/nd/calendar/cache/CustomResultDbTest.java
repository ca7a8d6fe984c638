package com.nd.calendar.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nd.calendar.data.CityIndexDao;
import com.nd.calendar.data.YiJiChecker;
import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled database is copied from res/raw on first use and answers city and almanac lookups. */
@RunWith(RobolectricTestRunner.class)
public class CustomResultDbTest {

	@Test
	public void citiesAndAlmanacFromTheBundledDatabase() {
		CustomResultDb db = CustomResultDb.getInstance(RuntimeEnvironment.getApplication());
		assertNotNull(db);
		CityIndexDao cities = SqlCityProvider.getInstance(db);

		// the name of a code: domestic codes in weather_city, codes starting with 2 abroad
		assertEquals("厦门", cities.lookupCityName("101230201"));
		assertEquals("东京", cities.lookupCityName("202010100"));
		assertEquals("1012302", cities.lookupAreaCode("101230201"));
		ArrayList<CityStruct> found = new ArrayList<CityStruct>();
		assertTrue(cities.searchCities("gz", found) > 0);
		assertEquals("101280101", found.get(0).getCode());
		assertEquals("广东", found.get(0).getProvName());
		ArrayList<CityStruct> provinces = new ArrayList<CityStruct>();
		// the count is of all rows read, the list leaves the skipped province out
		assertEquals(6, cities.loadProvinces(provinces, new String[] { "北京" }));
		assertEquals(5, provinces.size());
		ArrayList<CityStruct> scenic = new ArrayList<CityStruct>();
		assertTrue(cities.searchScenics("gly", scenic) > 0);
		assertEquals("鼓浪屿", scenic.get(0).getName());

		YiJiChecker checker = new YiJiChecker();
		checker.setDatabaseHelper(db);
		YjcInfo yjc = new YjcInfo();
		// 2024-02-10 (寅 month after 立春, day 甲辰): officer 满; its 月德 is 丙, its 天德 丁: neither
		assertTrue(checker.fillYiJi(new DateInfo(2024, 2, 10), yjc));
		assertEquals("祭祀 祈福 开市 交易", yjc.getStrYi());
		assertTrue(yjc.getStrJi().contains("安葬"));
		assertEquals("", yjc.getStrJiSheng());
		// 2024-02-13 is 丁未: 天德 of the 寅 month
		assertTrue(checker.fillYiJi(new DateInfo(2024, 2, 13), yjc));
		assertTrue(yjc.getStrJiSheng().contains("天德"));
		StringBuilder item = new StringBuilder();
		assertTrue(checker.translateTitle("结婚典礼", item));
		assertEquals("嫁娶", item.toString());
		assertFalse(checker.matchDay(new DateInfo(2024, 2, 10), new YjcInfo(), "嫁娶", true));
		ArrayList<String> all = new ArrayList<String>();
		assertTrue(checker.countYi(all) > 10);
		assertFalse(all.contains("诸事不宜"));
	}
}
