/*
 * Gets the DivineManager from WeatherBackgroundManager, with a ServerRun serving CalendarModule.
 * It asks for a reading, saves it as a history entry and reads the history back by type, then asks
 * for the price, a payment order and the payment status. The history entry is assembled from the
 * reading: a rule id from type 1, custom info from the date and the gua code, the pay flag, and
 * the reading as JSON.
 */
package com.nd.yuanweather.business.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DivineHistoryInfo;
import com.ralrazo.CommData.DivineInfo;
import com.ralrazo.CommData.DivinePriceInfo;
import com.ralrazo.CommData.PayOrder;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CalendarModule;

/**
 * A divination as the divine screens run it: the reading from the server, kept in the history, and its
 * paid part ordered but never granted by the payment stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DivineManagerTest {
	@Rule
	public final ServerRun servers = new ServerRun(CalendarModule::install);

	@Test
	public void aReadingIsKeptInTheHistoryAndItsPaymentStaysUnpaid() throws Throwable {
		Application app = RuntimeEnvironment.getApplication();
		DivineManager divine = WeatherBackgroundManager.getInstance(app).getDivineService();
		DateInfo ask = new DateInfo(2014, 3, 9);
		ask.hour = 10;
		DivineInfo reading = new DivineInfo();
		assertTrue(divine.requestDivineInfo(app, 7, "王晓雨", "女", ask, new DateInfo(1988, 1, 1), 1, 1, null, null,
				reading));
		// The reading comes back with six entries in vecgua and marked unpaid.
		assertEquals(6, reading.vecgua.length);
		assertEquals(0, reading.isPay);

		DivineHistoryInfo saved = new DivineHistoryInfo();
		saved.ruleid = DivineHistoryInfo.getDivineRuleId(1);
		// The custom info is the asked date as yymmdd joined to the gua code by a bar, and it is
		// what the loaded entry is compared against.
		saved.custominfo = "140309|" + reading.guacode;
		saved.ispay = reading.isPay;
		saved.divineResult = reading.serializeToJson();
		assertTrue(divine.saveHistory(app, saved));
		ArrayList<DivineHistoryInfo> history = new ArrayList<DivineHistoryInfo>();
		// The same history list is passed again below without being cleared: its size falls from 1
		// to 0, so a load replaces the list's contents rather than appending to them.
		assertTrue(divine.loadHistoryByType(app, 3, history));
		assertEquals(1, history.size());
		assertEquals(saved.custominfo, history.get(0).custominfo);
		// a name-test list holds none of the readings
		assertTrue(divine.loadHistoryByType(app, 1, history));
		assertEquals(0, history.size());

		DivinePriceInfo price = divine.fetchPriceInfo(1);
		assertEquals("6.00", price.price);
		PayOrder order = divine.requestPayOrder(7, "alipay", saved.ruleid, "sign", 1, null);
		assertNotNull(order.tradeno);
		// The status query for the new trade number returns false: the order exists, but it is
		// never marked paid.
		assertFalse(divine.queryPayStatus(7, order.tradeno, 600, 1));
	}
}
