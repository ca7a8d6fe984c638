/*
 * Requests a name test result from the divine service in the background while a loading dialog is
 * shown. On success it saves a history record and notifies the DivineHistoryCallback. The dialog
 * also controls the task. Dismissing it cancels the task, and its retry action starts a new task
 * that shares the same dialog, listener and trade number. doInBackground returns 0 on success, a
 * server error code, or R.string.please_connect_network, and onPostExecute picks the dialog state
 * from that value.
 */
package com.nd.yuanweather.activity.tools;

import android.content.Context;
import android.content.DialogInterface;

import com.ralrazo.CommData.DivineHistoryInfo;
import com.ralrazo.CommData.DivinePersonInfo;
import com.ralrazo.CommData.NameTestInfo;
import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.DivineManager;
import com.nd.yuanweather.view.LoadingDialog;
import com.nd.yuanweather.view.RetryListener;

public class NameTestTask extends BaseAsyncTask implements
		DialogInterface.OnDismissListener, RetryListener {
	private NameTestInfo info;
	private Context context;
	private DivinePersonInfo person;
	/**
	 * Copied into the request's NameTestInfo as isFuxing.
	 */
	private boolean fuxing;
	private DivineHistoryCallback listener;
	private DivineManager divineStore;
	private LoadingDialog dialog;
	private String tag;
	/**
	 * Written into the saved history record and carried over to retry tasks.
	 */
	private String outTradeNo;

	public NameTestTask(Context context, DivinePersonInfo person,
			boolean fuxing) {
		this.context = context;
		divineStore = WeatherBackgroundManager.getInstance(context)
				.getDivineService();
		this.person = person;
		this.fuxing = fuxing;
		this.tag = null;
	}

	/**
	 * Set this before execute, because doInBackground already calls the listener.
	 */
	public void setListener(DivineHistoryCallback listener) {
		this.listener = listener;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A retry task arrives with the previous dialog already set, so the dialog is reused
		// instead of being created again.
		if (dialog == null) {
			dialog = new LoadingDialog(context);
		}
		dialog.showLoadingState();
		dialog.show();
		// The listeners are reattached to this task, so dismiss and retry act on the newest task.
		dialog.setRetryListener(this);
		dialog.setOnDismissListener(this);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		long timeStart = System.currentTimeMillis();
		info = new NameTestInfo();
		info.isFuxing = fuxing;
		long uid = AccountManager.getInstance(context).getCurrentUid();
		// The service fills info, and its errorcode and errmsg are read below when the call fails.
		boolean result = divineStore.requestDivineResult(uid, person.xing, person.ming, person.dateInfo, "", info);
		// keep the loading dialog visible for at least two seconds
		long timeDiff = System.currentTimeMillis() - timeStart;
		// Worked example: a request that takes 500 ms sleeps another 1500 ms, and one that takes
		// 2500 ms does not sleep.
		if (timeDiff < 2000) {
			try {
				Thread.sleep(2000 - timeDiff);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The result is 0 on success, after the history is saved. Otherwise it is the server's
		// error code when one is set, or else R.string.please_connect_network, which onPostExecute turns into the retry
		// state.
		if (result) {
			saveHistory();
			return 0;
		} else if (info.errorcode != 0) {
			if (listener != null) {
				// Called on the background thread, not the UI thread.
				listener.onServerError();
			}
			return info.errorcode;
		} else {
			return R.string.please_connect_network;
		}
	}
	
	/**
	 * Runs on the background thread. onItemSelected hands the saved record to the listener before
	 * onPostExecute calls onSuccess.
	 */
	private void saveHistory() {
		DivineHistoryInfo historyInfo = new DivineHistoryInfo();
		historyInfo.ruleid = 82004;
		historyInfo.custominfo = NameTestAty.fullNameOf(person);
		historyInfo.ispay = info.isPay;
		historyInfo.price = info.price;
		historyInfo.divineResult = info.serializeToJson();
		historyInfo.out_trade_no = outTradeNo;
		// The extra memo is built by NameTestAty from the result and the person.
		historyInfo.setExMemo(NameTestAty.buildExInfo(info, person));
		divineStore.saveHistory(context, historyInfo);
		if (listener != null) {
			listener.onItemSelected(info, historyInfo);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// A cancelled task only closes the dialog, and the listener hears nothing.
		if (isCancelled()) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			return;
		}
		if (result == 0) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (listener != null) {
				listener.onSuccess();
			}
		} else if (result == R.string.please_connect_network) {
			// The dialog stays open in its retry state, and its retry action calls onRetry.
			dialog.showRetry();
		} else {
			// Any other code shows the server's errmsg and leaves the dialog open.
			dialog.showMessage(info.errmsg);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// This also runs when onPostExecute dismisses the dialog itself after a success.
		cancel(true);
	}

	@Override
	public void onRetry() {
		// Builds a new task with the same inputs. Because it shares this dialog, its onPreExecute
		// switches the dialog back to loading and takes over the dialog's listeners.
		NameTestTask task = new NameTestTask(context, person, fuxing);
		task.setListener(listener);
		task.dialog = dialog;
		task.outTradeNo = outTradeNo;
		if (listener != null) {
			// Lets the caller keep a handle on the task that is now running.
			listener.onTaskAttached(task);
		}
		task.execute();
	}
}
