/*
 * Builds an AlmanacService on the CustomResultDb of the Robolectric application and uses it only
 * through its CityNameResolver interface. The picker test goes down the levels: the province list,
 * then areas by a province code, then counties by an area code, and it finally resolves a code
 * back to a name. The explanation test passes a string of items separated by spaces. The expected
 * counts come from the bundled database, so changing that data changes them.
 */
package com.nd.yuanweather.business.almanac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.calendar.cache.CustomResultDb;
import com.nd.yuanweather.business.data.CityNameResolver;
import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.HuangLiExplainInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The city picker's walk (provinces, a province's areas, an area's counties, as SelectCityActivity
 * asks them) and the almanac's explanations, over the bundled database.
 */
@RunWith(RobolectricTestRunner.class)
public class AlmanacServiceTest {
	private CityNameResolver resolver;

	@Before
	public void open() {
		// init has to run before the service is used; open runs it before each test, so each test
		// starts from a newly initialised service.
		AlmanacService service = new AlmanacService();
		service.init(CustomResultDb.getInstance(RuntimeEnvironment.getApplication()));
		resolver = service;
	}

	@Test
	public void pickerWalksFromProvinceToCounties() {
		ArrayList<CityStruct> provinces = new ArrayList<CityStruct>();
		resolver.reloadProvinces(provinces, null);
		assertEquals(6, provinces.size());
		ArrayList<CityStruct> areas = new ArrayList<CityStruct>();
		resolver.loadAreasOfProvince("10123", areas);
		assertEquals(2, areas.size());

		ArrayList<CityStruct> counties = new ArrayList<CityStruct>();
		resolver.loadCitiesOfArea("1010101", counties);
		assertEquals(2, counties.size());
		assertEquals("海淀", counties.get(1).getName());
		assertEquals("厦门", resolver.lookupCityName("101230201"));
	}

	@Test
	public void explainsEachItemItKnows() {
		ArrayList<HuangLiExplainInfo> out = new ArrayList<HuangLiExplainInfo>();
		// Three items give two explanations, in input order: the unknown third item is skipped
		// rather than failing the call.
		assertTrue(resolver.fillExplain(0, "嫁娶 移徙 无此项", out));
		assertEquals(2, out.size());
		assertEquals("结婚", out.get(0).getModernName());
		assertEquals("嫁娶", out.get(0).getOrigName());
		assertEquals("搬家", out.get(1).getModernName());
		// When every item is unknown, nothing is filled and the call returns false.
		assertFalse(resolver.fillExplain(0, "无此项", new ArrayList<HuangLiExplainInfo>()));
	}
}
