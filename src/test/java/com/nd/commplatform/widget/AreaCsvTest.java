package com.nd.commplatform.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The province and city list of the profile, read from city.csv in the raw resource nd_res. */
@RunWith(RobolectricTestRunner.class)
public class AreaCsvTest {

	@Test
	public void provincesCitiesAndNames() {
		AreaCsv area = AreaCsv.getInstance(RuntimeEnvironment.getApplication());
		List<String> provinces = area.getProvinceNames();
		assertTrue(provinces.containsAll(Arrays.asList("北京", "上海", "福建", "广东")));
		// cities of a province by its name; a code by its name, a name by its code
		assertEquals(Arrays.asList("广州", "深圳"), area.getChildNames("广东"));
		assertEquals("350200", area.getCodeByName("厦门"));
		assertEquals("福建", area.getNameByCode("350000"));
		// an unknown name gives no code and a list holding only ""
		assertEquals("", area.getCodeByName("nowhere"));
		assertEquals(Collections.singletonList(""), area.getChildNames("nowhere"));
	}
}
