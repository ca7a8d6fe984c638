/*
 * Clears history for a ClearHistoryDialog by asking its chat message's holder to updateDelivered;
 * true gives OK, false gives FAILED and logs the message direction.
 */
package com.nd.android.u.ui.activity.clearhistory;

import android.util.Log;

import com.nd.android.u.callback.CallbackTask;
import com.nd.android.u.callback.ParamMap;
import com.nd.android.u.callback.ResultCode;

class ClearHistoryTask extends CallbackTask 
{
	final ClearHistoryDialog dialog;
	
	ClearHistoryTask(ClearHistoryDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	protected ResultCode doTask(ParamMap... params) {
		int direction = dialog.chatMessage.getDirection();
		if (dialog.chatMessage.getHolder().updateDelivered()) {
			return ResultCode.OK;
		} else {
			Log.d("debug", "delete messages fail:" + direction);
			return ResultCode.FAILED;
		}
	}
}
