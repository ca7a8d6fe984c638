package com.nd.yuanweather.activity.tools;

import com.ralrazo.CommData.DivineHistoryInfo;
import com.nd.calendar.util.BaseAsyncTask;

/**
 * 历史记录列表行选择回调函数.
 */
public interface DivineHistoryCallback {

	/**
	 * 服务器返回错误时调用
	 */
	public void onServerError();
	
	/**
	 * 列表项被选中
	 * @param object 选中的对象
	 * @param info 对应的预测历史记录
	 */
	public void onItemSelected(Object object, DivineHistoryInfo info);
	
	/**
	 * 任务成功结束、进度框关闭后调用
	 */
	public void onSuccess();

	/**
	 * 绑定加载任务
	 * @param task 加载任务
	 */
	void onTaskAttached(BaseAsyncTask task);
}
