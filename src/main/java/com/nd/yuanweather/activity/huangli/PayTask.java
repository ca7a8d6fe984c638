/*
 * Runs an Alipay payment as a background task and reports the outcome to DivinePayActivity.
 * onPreExecute runs first: it takes the order service from the activity and shows a spinner
 * dialog, and pay2 needs both on the background thread. pay2 asks the server for an order, passes
 * its param string to AliPay, parses the reply and, on success, asks the server to confirm the
 * trade status. pay2 records the outcome in the returned Integer and in the shared order and
 * payError fields. showPayResult reads those fields on the UI thread to either show a toast or
 * return the trade number to the activity.
 */
package com.nd.yuanweather.activity.huangli;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.android.app.lib.Result;
import com.alipay.android.app.sdk.AliPay;
import com.ralrazo.CommData.PayOrder;
import com.ralrazo.error.ConfigException;
import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.data.DivineManager;

/**
 * 支付宝支付请求
 */
class PayTask extends BaseAsyncTask {
	final DivinePayActivity activity;
	private DivineManager orderService;
	/** 进度对话框 */
	ProgressDialog progressDialog;
	private PayOrder order = null;
	
	PayTask(DivinePayActivity activity) {
		this.activity = activity;
	}

	/**
	 * 进度条显示
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101001:
				if (!progressDialog.isShowing())
					progressDialog.show();
				break;
			case 101002:
				if (progressDialog.isShowing())
					progressDialog.dismiss();

				break;
			}
		}
	};

	@Override
	protected Integer doInBackground(Void... params) {
		return pay2(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		showPayResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The service is fetched here, not in the constructor, so that it is set before pay2 runs
		// on the worker thread.
		this.orderService = activity.backgroundManager.getDivineService();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(activity.getString(R.string.loading));
		progressDialog.show();
	}

	/**
	 * Set only when Alipay reports failure, so that showPayResult can show its status instead of
	 * the generic message.
	 */
	private String payError = null;

	/**
	 * Returns 1 only when the order request, the Alipay result and the server status query all
	 * succeed; every other path returns null.
	 */
	protected Integer pay2(Void... params) {
		final Context context = activity.getApplicationContext();
		long uid = AccountManager.getInstance(context).getCurrentUid();
		try {
			String key = UpdateHelper.getStoredKey(context);
			// On ConfigException the order stays null and the null check below ends the task.
			order = orderService.requestPayOrder(uid, key,
					activity.orderInfo.ruleId,
					activity.orderInfo.payKey
					, this.activity.productType, activity.orderInfo.price);
		} catch (ConfigException exception) {
			exception.printStackTrace();
		}

		// A null order or any nonzero errcode means the server refused the order, so payment never
		// starts.
		if (order == null || order.errcode != 0) {
			return null;
		}
		
		// Hides the spinner before the Alipay screen takes over.
		handler.sendEmptyMessage(101002);
		AliPay aliPay = new AliPay(activity, handler);
		String result = aliPay.pay(order.param);

		Result resultObj = new Result(result);
		// 判断是否支付成功
		boolean isPayOk = resultObj.parseResult();
		if (isPayOk) {
			// Shows the spinner again while the server confirms the trade.
			handler.sendEmptyMessage(101001);
			// 确认支付状态
			try {
				boolean ok = orderService.queryPayStatus(uid,
						order.tradeno, 1, activity.productType
						);
				return ok ? 1 : null;
			} catch (ConfigException exception) {
				exception.printStackTrace();
			}
		} else {
			// A failed status query returns null without a message, so the generic failure text is
			// used later.
			payError = resultObj.resultStatus;
		}

		return null;
	}

	/**
	 * 显示支付结果
	 */
	protected void showPayResult(Integer result) {
		// Hides the spinner, then either shows a toast with payError or the failure string, or
		// returns the trade number under "pay_trade" with RESULT_OK.
		super.onPostExecute(result);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (result == null) {
			Context context = activity.getApplicationContext();
			if (payError == null) {
				payError = context.getString(R.string.payed_failed);
			}
			Toast.makeText(context, payError, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("pay_trade", order.tradeno);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
