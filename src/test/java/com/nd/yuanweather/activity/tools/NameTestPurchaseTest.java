package com.nd.yuanweather.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.huangli.DivinePayActivity;
import com.nd.yuanweather.activity.weather.StartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.CalendarModule;
import server.ReplacementServer;

/** Buying the paid part of a name test: the order is placed, the payment stand-in answers unpaid, nothing unlocks. */
@RunWith(RobolectricTestRunner.class)
public class NameTestPurchaseTest {
	private ReplacementServer server;

	@Before
	public void start() throws Exception {
		StartTest.online();
		server = ReplacementServer.start();
		CalendarModule.install(server);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void theOrderIsPlacedButStaysUnpaid() throws Exception {
		final NameTestAty result = NameTestFlowTest.result("李明");
		assertEquals(View.VISIBLE, result.findViewById(R.id.view_pay).getVisibility());

		// pay to see: the price comes from the server, then the pay order screen opens
		result.findViewById(R.id.btn_payforsee).performClick();
		final ShadowActivity shadow = shadowOf(result);
		final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		ConverterAndHolidayTest.waitUntil(() -> {
			// past the screens it started before (requestCode -1)
			for (ShadowActivity.IntentForResult next; (next = shadow.getNextStartedActivityForResult()) != null;) {
				found[0] = next;
			}
			return found[0] != null && found[0].requestCode == 1002;
		});
		ShadowActivity.IntentForResult order = found[0];
		assertNotNull(order);
		assertEquals(DivinePayActivity.class.getName(), order.intent.getComponent().getClassName());

		final DivinePayActivity pay = Robolectric.buildActivity(DivinePayActivity.class, order.intent).setup().get();
		pay.findViewById(R.id.btn_pay).performClick();
		ConverterAndHolidayTest.waitUntil(() -> ShadowToast.getLatestToast() != null);
		// the order was placed (else the toast is the app's own failure text); the cashier's answer is
		// "left unpaid" (6001): the screen stays with no result, and the paid part stays locked
		assertEquals("6001", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		assertEquals(View.VISIBLE, result.findViewById(R.id.view_pay).getVisibility());
	}
}
