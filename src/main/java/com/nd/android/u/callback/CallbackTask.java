package com.nd.android.u.callback;

import android.os.AsyncTask;

/**
 * A background job that reports its start, its end (with what it produced in result) and its cancel to one
 * Listener on the main thread.
 */
public abstract class CallbackTask extends AsyncTask<ParamMap, Object, ResultCode> {
	private Listener listener;
	public Object result;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	protected abstract ResultCode doTask(ParamMap... params);

	@Override
	protected void onPreExecute() {
		if (listener != null) listener.onStart(this);
	}

	@Override
	protected ResultCode doInBackground(ParamMap... params) {
		return doTask(params);
	}

	@Override
	protected void onPostExecute(ResultCode code) {
		if (listener != null) listener.onFinish(this, code);
	}

	@Override
	protected void onCancelled() {
		if (listener != null) listener.onCancel(this);
	}
}
