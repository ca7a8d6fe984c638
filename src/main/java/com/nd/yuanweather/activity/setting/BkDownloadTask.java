/*
 * Downloads one calendar background in the background behind a progress dialog that cannot be
 * cancelled. On success it marks the intro activity's item as set up and refreshes its buttons; on
 * failure it shows a toast. setInfo must be called before the task runs, because computeResult
 * passes the stored item to the activity's downloadSkin.
 */
package com.nd.yuanweather.activity.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.ralrazo.CommData.BkItemInfo;
import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.R;

class BkDownloadTask extends CancellableAsyncTask {
	private ProgressDialog progressDialog = null;
	private BkItemInfo info = null;
	private Context context;
	final UICalendarBkIntroAty activity;

	public BkDownloadTask(UICalendarBkIntroAty activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public void setInfo(BkItemInfo info) {
		this.info = info;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is created lazily and then kept in the field.
		if (progressDialog == null)
			progressDialog = new ProgressDialog(context);

		progressDialog.setMessage("下载中...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected void onResult(int result) {
		// Skipped while the activity is finishing, so no dialog or view is touched on a screen
		// that is going away.
		if (!activity.isFinishing()) {
			progressDialog.dismiss();
			if (result == 0)
				Toast.makeText(context, R.string.downloadFailed, Toast.LENGTH_SHORT).show();
			else {
				activity.setupChanged = true;
				activity.bkInfo.setSetuped(true);
				activity.updateButtons();
			}
		}
	}

	@Override
	protected int computeResult() {
		// The boolean from downloadSkin becomes 1 or 0, which onResult tests against 0.
		return activity.downloadSkin(context, info) ? 1 : 0;
	}
}
