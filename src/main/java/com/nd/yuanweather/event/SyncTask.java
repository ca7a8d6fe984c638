package com.nd.yuanweather.event;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A sync run in the background. computeResult runs off the main thread and gives a result code
 * (0 is success); onResult gets it on the main thread. While it runs, a progress dialog (when
 * started from a screen) shows what the sync reports through messageHandler: message 1 carries
 * the progress in arg1 of the total in arg2, message 2 a text.
 */
public abstract class SyncTask extends AsyncTask<Void, Void, Integer> {
	protected final Context context;
	private ProgressDialog dialog;

	protected final Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (dialog == null) {
				return;
			}
			if (msg.what == 1) {
				dialog.setMax(msg.arg2);
				dialog.setProgress(msg.arg1);
			} else if (msg.what == 2) {
				dialog.setMessage((String) msg.obj);
			}
		}
	};

	public SyncTask(Context context) {
		this.context = context;
	}

	protected abstract int computeResult();

	protected void onResult(int result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	@Override
	protected void onPreExecute() {
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return computeResult();
	}

	@Override
	protected void onPostExecute(Integer result) {
		onResult(result);
	}
}
