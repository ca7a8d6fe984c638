package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdBaseProductInfo;
import com.nd.commplatform.entry.NdPayRecord;
import com.nd.commplatform.entry.NdProductInfo;
import com.nd.commplatform.entry.NdVirtualPayResult;
import com.nd.commplatform.more.views.NDMoreBeanRechargeView;
import com.nd.commplatform.more.views.NDMoreConsumesView;
import com.nd.commplatform.r.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Paying stays unpaid; from the account centre the top-up page opens and the records are empty. */
@RunWith(RobolectricTestRunner.class)
public class PayAndRecordsTest {
	@Rule
	public final SdkRun sdk = new SdkRun("erin", "pass22", false);

	@Test
	public void payIsRefused() {
		assertEquals(0, SdkRun.login(sdk.context, "erin", "pass22"));

		NdBaseProductInfo product = new NdBaseProductInfo();
		product.setProductId("p1");
		product.setProductName("gold");
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		final AtomicReference<NdVirtualPayResult> result = new AtomicReference<NdVirtualPayResult>();
		NdCommplatformShell.getInstance().pay(0, product, 1, sdk.host, new NdCallbackListener<NdVirtualPayResult>() {
			@Override
			public void onResult(int status, NdVirtualPayResult data) {
				result.set(data);
				code.set(status);
			}
		});
		assertEquals(Integer.valueOf(-18003), SdkRun.await(code));
		assertFalse(result.get().isSuccess());
	}

	@Test
	public void topUpPageAndEmptyRecordsFromTheAccountCentre() throws Exception {
		Activity account = sdk.signedIn();
		SdkRun.tap(account, com.nd.yuanweather.R.id.accountCenter);
		sdk.open(account);
		// top-up: the pay server's page for this session
		sdk.tap(R.id.nd_more_more_recharge);
		NDMoreBeanRechargeView topUp = SdkRun.find(SdkRun.screens(), NDMoreBeanRechargeView.class);
		android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) topUp.getChildAt(0)).getChildAt(1);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("SessionId=" + NdCommplatformSdk.getInstance().getSessionId()));
		UtilControlView.showPreview(null);
		SdkRun.settle();

		sdk.tap(R.id.nd_more_more_records);
		sdk.tap(R.id.nd_more_records_recharges);
		assertEquals(sdk.context.getString(R.string.nd_more_recharges_no_recharge_tip), sdk.text(R.id.nd_empty_listview_no_data_txt));
		UtilControlView.showPreview(null);
		SdkRun.settle();
		sdk.tap(R.id.nd_more_records_consumes);
		assertEquals(sdk.context.getString(R.string.nd_more_consumes_no_consume_tip), sdk.text(R.id.nd_empty_listview_no_data_txt));
	}

	/** A product that the store gives with no original price (a blank field) still reaches the caller, with its sale price. */
	@Test
	public void aProductWithoutAnOriginalPriceReachesTheCaller() {
		assertEquals(6.0, product("", "6").getSalePrice(), 0);
	}

	/** On a phone set to German (a comma before the decimals) a product's price still loads. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "de-rDE")
	public void aProductPriceLoadsOnAGermanPhone() {
		assertEquals(6.5, product("8", "6.5").getSalePrice(), 0);
	}

	/** Signed in, asks the SDK for the store's product p1 with these prices; returns what it delivers with result 0. */
	private NdProductInfo product(String originPrice, String salePrice) {
		String[] fields = {"ProductId", "p1", "ProductName", "gold", "CateId", "", "OriginPrice", originPrice, "SalePrice", salePrice,
				"CheckSum", "", "Unit", "", "GoodsDesc", "", "FeeType", "", "FeeInfo", "{\"Money\":\"0\",\"Limited\":1}"};
		for (int i = 0; i < fields.length; i += 2) {
			sdk.accounts.product.put(fields[i], fields[i + 1]);
		}
		assertEquals(0, SdkRun.login(sdk.context, "erin", "pass22"));
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		final AtomicReference<NdProductInfo> product = new AtomicReference<NdProductInfo>();
		NdCommplatformSdk.getInstance().getProductInfo(sdk.context, "p1", new NdCallbackListener<NdProductInfo>() {
			@Override
			public void onResult(int status, NdProductInfo data) {
				product.set(data);
				code.set(status);
			}
		});
		assertEquals(Integer.valueOf(0), SdkRun.await(code));
		return product.get();
	}

	/**
	 * A purchase record's detail, opened from the records list with the record it loaded (as its row's tap hands it on):
	 * the Item line names what was bought, the App line where.
	 */
	@Test
	public void aPurchaseDetailNamesTheItemBought() throws Exception {
		sdk.accounts.consumeRecords.add("A1,Gold,2024-05-01 08:00,Weather Club,1,6.0");
		Activity account = sdk.signedIn();
		SdkRun.tap(account, com.nd.yuanweather.R.id.accountCenter);
		sdk.open(account);
		sdk.tap(R.id.nd_more_more_records);
		sdk.tap(R.id.nd_more_records_consumes);
		NDMoreConsumesView records = SdkRun.find(SdkRun.screens(), NDMoreConsumesView.class);
		android.widget.ListView list = com.nd.yuanweather.activity.weather.StartTest.find(records, android.widget.ListView.class);
		records.onItemClicked((NdPayRecord) list.getAdapter().getItem(0), null);
		SdkRun.settle();
		assertEquals("Gold", sdk.text(R.id.nd_more_consume_detail_item_product));
		assertEquals("Weather Club", sdk.text(R.id.nd_more_consume_detail_item_app));
	}
}
