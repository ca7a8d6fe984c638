package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.nd.commplatform.entry.NdBaseProductInfo;
import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.entry.NdPagination;
import com.nd.commplatform.entry.NdPayRecord;
import com.nd.commplatform.entry.NdSetEnum;
import com.nd.commplatform.entry.NdVirtualCurrencyBalance;
import com.nd.commplatform.entry.NdVirtualPayResult;
import com.nd.commplatform.more.views.NDMoreBeanRechargeView;
import com.nd.commplatform.more.views.NDMoreConsumesView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.AccountModule;
import server.ReplacementServer;

/** Paying stays unpaid, the balance is 0 until the test sets one, records are empty, the screens open. */
@RunWith(RobolectricTestRunner.class)
public class PayAndRecordsTest {
	private ReplacementServer server;
	private AccountModule billing;
	private Context context;
	private Activity host;

	@Before
	public void setUp() throws Exception {
		server = ReplacementServer.start();
		billing = AccountModule.install(server);
		billing.addAccount("erin", "pw2");
		context = SdkRun.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(0, SdkRun.login(context, "erin", "pw2"));
	}

	@After
	public void tearDown() {
		SdkRun.close();
		server.stop();
	}

	@Test
	public void payIsRefusedAndTheBalanceIsTheTestsOwn() {
		assertEquals(0.0, balance(), 0);
		billing.setBalance("erin", 25);
		assertEquals(25.0, balance(), 0);

		NdBaseProductInfo product = new NdBaseProductInfo();
		product.setProductId("p1");
		product.setProductName("gold");
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		final AtomicReference<NdVirtualPayResult> result = new AtomicReference<NdVirtualPayResult>();
		NdCommplatformShell.getInstance().pay(0, product, 1, host, new NdCallbackListener<NdVirtualPayResult>() {
			@Override
			public void a(int status, NdVirtualPayResult data) {
				result.set(data);
				code.set(status);
			}
		});
		assertEquals(Integer.valueOf(-18003), SdkRun.await(code));
		assertFalse(result.get().isSuccess());
	}

	@Test
	public void recordsAreEmptyAndTheScreensOpen() {
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		final AtomicReference<NdPageList<NdPayRecord>> records = new AtomicReference<NdPageList<NdPayRecord>>();
		NdPagination page = new NdPagination();
		page.setPage(1);
		page.setPageSize(10);
		NdCommplatformSdk.getInstance().getConsumRecords(page, context, new NdCallbackListener<NdPageList<NdPayRecord>>() {
			@Override
			public void a(int status, NdPageList<NdPayRecord> data) {
				records.set(data);
				code.set(status);
			}
		});
		assertEquals(Integer.valueOf(0), SdkRun.await(code));
		assertEquals(0, records.get().getTotalCount());
		assertTrue(records.get().getItems() == null || records.get().getItems().isEmpty());

		assertEquals(0, NdCommplatform.a().a(NdSetEnum.RECHARGE, host));
		assertNotNull(SdkRun.find(SdkRun.openedScreens(host), NDMoreBeanRechargeView.class));
		SdkRun.close();
		assertEquals(0, NdCommplatform.a().a(NdSetEnum.CONSUME_RECORDS, host));
		assertNotNull(SdkRun.find(SdkRun.openedScreens(host), NDMoreConsumesView.class));
	}

	private double balance() {
		final AtomicReference<Double> balance = new AtomicReference<Double>();
		NdCommplatformSdk.getInstance().getVirtualBalance(context, new NdCallbackListener<NdVirtualCurrencyBalance>() {
			@Override
			public void a(int status, NdVirtualCurrencyBalance data) {
				balance.set(status == 0 ? data.getBalance() : -1);
			}
		});
		return SdkRun.await(balance);
	}
}
