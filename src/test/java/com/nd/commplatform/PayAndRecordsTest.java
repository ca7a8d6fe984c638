package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nd.commplatform.entry.NdBaseProductInfo;
import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.entry.NdPagination;
import com.nd.commplatform.entry.NdPayRecord;
import com.nd.commplatform.entry.NdSetEnum;
import com.nd.commplatform.entry.NdVirtualCurrencyBalance;
import com.nd.commplatform.entry.NdVirtualPayResult;
import com.nd.commplatform.more.views.NDMoreBeanRechargeView;
import com.nd.commplatform.more.views.NDMoreConsumesView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Paying stays unpaid, the balance is 0 until the test sets one, records are empty, the screens open. */
@RunWith(RobolectricTestRunner.class)
public class PayAndRecordsTest {
	@Rule
	public final SdkRun sdk = new SdkRun("erin", "pw2", true);

	@Test
	public void payIsRefusedAndTheBalanceIsTheTestsOwn() {
		assertEquals(0.0, balance(), 0);
		sdk.accounts.setBalance("erin", 25);
		assertEquals(25.0, balance(), 0);

		NdBaseProductInfo product = new NdBaseProductInfo();
		product.setProductId("p1");
		product.setProductName("gold");
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		final AtomicReference<NdVirtualPayResult> result = new AtomicReference<NdVirtualPayResult>();
		NdCommplatformShell.getInstance().pay(0, product, 1, sdk.host, new NdCallbackListener<NdVirtualPayResult>() {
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
		NdCommplatformSdk.getInstance().getConsumRecords(page, sdk.context, new NdCallbackListener<NdPageList<NdPayRecord>>() {
			@Override
			public void a(int status, NdPageList<NdPayRecord> data) {
				records.set(data);
				code.set(status);
			}
		});
		assertEquals(Integer.valueOf(0), SdkRun.await(code));
		assertEquals(0, records.get().getTotalCount());
		assertTrue(records.get().getItems() == null || records.get().getItems().isEmpty());

		assertEquals(0, NdCommplatform.a().a(NdSetEnum.RECHARGE, sdk.host));
		assertNotNull(SdkRun.find(SdkRun.openedScreens(sdk.host), NDMoreBeanRechargeView.class));
		SdkRun.close();
		assertEquals(0, NdCommplatform.a().a(NdSetEnum.CONSUME_RECORDS, sdk.host));
		assertNotNull(SdkRun.find(SdkRun.openedScreens(sdk.host), NDMoreConsumesView.class));
	}

	private double balance() {
		final AtomicReference<Double> balance = new AtomicReference<Double>();
		NdCommplatformSdk.getInstance().getVirtualBalance(sdk.context, new NdCallbackListener<NdVirtualCurrencyBalance>() {
			@Override
			public void a(int status, NdVirtualCurrencyBalance data) {
				balance.set(status == 0 ? data.getBalance() : -1);
			}
		});
		return SdkRun.await(balance);
	}
}
