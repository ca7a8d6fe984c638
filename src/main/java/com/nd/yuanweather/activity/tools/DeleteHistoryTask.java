/*
 * Deletes one divination history record off the UI thread and then updates the history screen.
 * onPreExecute shows the loading UI. The background step asks the settings business object to
 * delete the record for the current account and reduces the outcome to an Integer code. On the UI
 * thread, handleResult hides the loading UI and, on success, removes the item from the adapter's
 * group and date lists using the HistoryItemRef indices before refreshing. The indices are only
 * valid if the adapter's lists have not changed since the ref was built.
 */
package com.nd.yuanweather.activity.tools;

import android.widget.Toast;

import com.ralrazo.CommData.DivineHistoryInfo;
import com.ralrazo.error.ConfigException;
import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 删除预测历史记录任务.
 */
class DeleteHistoryTask extends BaseAsyncTask {

	/**
	 * 预测对象
	 */
	private HistoryItemRef item;

	/**
	 * Deletes one history record in the background, then removes it from the adapter's lists.
	 */
	public DeleteHistoryTask(DivineHistoryActivity activity, HistoryItemRef item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		return deleteRecord((Void[])params);
	}
	
	protected Integer deleteRecord(Void... paramas){
		Integer result = 1;
		// The delete is scoped to the account that is signed in when the task runs, not when it
		// was created.
		long uid = AccountManager.getInstance(activity.context).getCurrentUid();
		
		try {
			// 使 ConfigException 的捕获在任何情况下都合法
			if (false) {
				throw (ConfigException) null;
			}
			// Result codes: 0 means deleteHistory returned true, 1 means it returned false, and
			// null means a ConfigException was caught.
			boolean bRet = WeatherBackgroundManager.getInstance(activity.context).getBkSettings().deleteHistory(activity.context, uid, this.item.info);
			if (bRet) {
				result = 0;
			}else{
				result = 1;
			}
		} catch (ConfigException e) {
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}   
	
	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer) result);
	}
	
	protected void handleResult(Integer result){
		super.onPostExecute(result);
		
		// Skips all UI work when the task was cancelled or the activity is closing, so the
		// activity is not touched after it finishes.
		if(isCancelled()||activity.isFinishing()){
			return;
		}
		
		
		//cancel dialog
		activity.hideLoading((LoadingListener) null);
		
		// Any code other than 0 falls through to the error toast.
		if(result==0){
			// The adapter's lists are changed here on the UI thread, just before the view is
			// refreshed.
			List<ArrayList<DivineHistoryInfo>> groups = activity.adapter.getGroups();
			if (groups != null) {
				ArrayList<DivineHistoryInfo> _g = groups.get(item.groupIndex);
				
				if (_g != null) {
					// Removes by position because childIndex is an int, then drops the group
					// itself if it is now empty.
					_g.remove(item.childIndex);
					if (_g.size() == 0) {
						groups.remove(_g);
						List<Date> dates = activity.adapter.getDates();
						if (dates != null) {
							// Removing the date at the same groupIndex keeps dates and groups
							// aligned one-to-one; otherwise every header after it would show the
							// wrong day.
							dates.remove(item.groupIndex);
						}
					}

				}

			}
			activity.adapter.notifyDataSetChanged();
			// Lets the activity switch to its empty state once the last record is gone.
			if (activity.adapter.isEmpty()) {
				activity.onHistoryEmpty();
			}
			
		}else{
			Toast.makeText(activity.context, R.string.error_delete_data, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//show loading dialog
		activity.showLoading((LoadingListener) null);
		
	}
	
	final DivineHistoryActivity activity;
}
