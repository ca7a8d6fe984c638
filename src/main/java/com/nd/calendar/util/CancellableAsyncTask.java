/*
 * Routes AsyncTask callbacks through hooks, so a subclass supplies only computeResult, which runs
 * on the worker thread, and onResult, which runs on the UI thread. Each non-empty progress update
 * also reaches onResult with its first value.
 */
package com.nd.calendar.util;

public abstract class CancellableAsyncTask extends BaseAsyncTask {
	// AsyncTask回调转交给下面的方法
	@Override
	protected Integer doInBackground(Void... params) {
		return runInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Integer ret) {
		postResult(ret);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		postProgress(values);
	}
	
	protected Integer runInBackground(Void... params) {
		return computeResult();
	}
	
	protected void postResult(Integer ret) {
		super.onPostExecute(ret);
		onResult(ret);
	}
	
	// 进度更新时以第一个值作为结果回调
	protected void postProgress(Integer... values) {
		super.onProgressUpdate(values);
		if (values != null && values.length > 0) {
			postResult(values[0]);
		}
	}
	
	public void cancelTask() {
		// A cancelled AsyncTask skips onPostExecute, so onResult then comes only from earlier
		// progress updates.
		cancel(true);
	}
	
	protected abstract int computeResult();
	protected abstract void onResult(int ret);

}
