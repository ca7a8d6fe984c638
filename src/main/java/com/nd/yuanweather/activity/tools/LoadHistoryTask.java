/*
 * Loads the divination history of the activity's current type and groups it by calendar day for an
 * expandable list. doInBackground fetches the records and splits them into parallel lists of dates
 * and of per-day record lists. These are kept in fields and handed to the adapter in handleResult
 * on the UI thread, which then expands every group. As a Runnable, the task posts itself so that
 * the loading UI only appears if loading takes longer than 100 ms.
 */
package com.nd.yuanweather.activity.tools;

import android.widget.Toast;

import com.ralrazo.CommData.DivineHistoryInfo;
import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.DivineManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 加载预测信息的任务.
 */
class LoadHistoryTask extends BaseAsyncTask implements Runnable {

	/**
	 * Fetched in onPreExecute on the UI thread, before doInBackground uses it.
	 */
	private DivineManager historyBusiness;
	
	/**
	 * 日期列表
	 */
	private ArrayList<Date> dates;
	
	/**
	 * 历史记录列表
	 */
	private ArrayList<ArrayList<DivineHistoryInfo>> groups;

	/**
	 * 对应的历史记录界面
	 */
	final DivineHistoryActivity activity;
	
	LoadHistoryTask(DivineHistoryActivity activity) {
		super();
		this.activity = activity;
	}


	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		
		return loadHistory((Void[])params);
		
	}
	
	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer) result);
	}
	
	protected Integer loadHistory(Void... paramas){
		
		
		// Delays the loading UI; both return paths below remove this callback, so a load that
		// finishes within 100 ms never shows it.
		activity.listView.postDelayed(this, 100);
		
		ArrayList<DivineHistoryInfo> list = new ArrayList<DivineHistoryInfo>();
		int type = activity.historyType;

		boolean bGot = historyBusiness.loadHistoryByType(activity.getApplicationContext(),type, list);
		
		if(bGot){
			Integer result = 1;

			int count = list.size();
			Calendar cal = Calendar.getInstance();
			int latestYear = -1;
			int latestMonth = -1;
			int latestDay = -1;
			dates = new ArrayList<Date>();
			groups = new ArrayList<ArrayList<DivineHistoryInfo>>();
			ArrayList<DivineHistoryInfo> yjs = null;
			// Starts a new group whenever the year, month or day differs from the previous record,
			// so only adjacent same-day records are merged. For example, times on day A, A, then B
			// give dates [A, B] and groups [[a1, a2], [b1]].
			for(int i=0; i<count; i++){
				
				DivineHistoryInfo bean = list.get(i);
				cal.setTimeInMillis(bean.update_time);
				if(latestYear!=cal.get(Calendar.YEAR)
						|| latestMonth!=cal.get(Calendar.MONTH)
						|| latestDay!=cal.get(Calendar.DAY_OF_MONTH)){
					//if start a new date, add a new ExpandableListView group!
					latestYear = cal.get(Calendar.YEAR);
					latestMonth = cal.get(Calendar.MONTH);
					latestDay = cal.get(Calendar.DAY_OF_MONTH);
					Date date = new Date(bean.update_time);
					dates.add(date);
					yjs = new ArrayList<DivineHistoryInfo>();
					
					groups.add(yjs);
				}
				
				//cache extend detail information
				bean.getExMemoObject();
				
				// yjs is never null here, because the first record always differs from the -1
				// sentinels and creates a group.
				yjs.add(bean);
			}
			
			activity.listView.removeCallbacks(this);
			return result;
		}
		activity.listView.removeCallbacks(this);
		// Null signals that loadHistoryByType failed; handleResult shows a toast for it.
		return null;
	}

	protected void handleResult(Integer result){
		
		super.onPostExecute(result);
		if(isCancelled()||activity.isFinishing()){
			return;
		}
		
		activity.hideLoading((LoadingListener) null);
		
		// Null means failure; any other value means dates and groups were filled by loadHistory.
		if(result==null){
			Toast.makeText(activity.getApplicationContext(), R.string.toast_failed_history, Toast.LENGTH_SHORT).show();
		}else{
			//set the empty view on first load
				if(activity.emptyView==null){
					activity.emptyView = activity.findViewById(R.id.common_list_empty);
					activity.listView.setEmptyView(activity.emptyView);
				}
			
				activity.adapter.setData(dates, groups);
				activity.adapter.notifyDataSetChanged();
				
				int groupCount = dates.size();
				if(groupCount>0){
					// Expands every day group so that all records are visible without tapping.
					for(int i=0;i<groupCount;i++){
						activity.listView.expandGroup(i);
					}
				}
		}
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		historyBusiness = WeatherBackgroundManager.getInstance(activity.getApplicationContext()).getBkSettings();
	}


	@Override
	public void run() {
		// Runs on the list view's thread only if the 100 ms delay passes before loadHistory
		// removes it.
		activity.showLoading((LoadingListener) null);
	}

}
