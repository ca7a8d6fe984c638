/*
 * Fetches a page of up to 10 messages from the fragment's messageManager, keyed by its getLastTime
 * value, into the inherited result field.
 */
package com.nd.android.u.ui.widge.chatfragment;

import com.nd.android.u.callback.CallbackTask;
import com.nd.android.u.callback.ParamMap;
import com.nd.android.u.callback.ResultCode;

class MessageLoadTask extends CallbackTask {

	final MessageListFragment fragment;

	MessageLoadTask(MessageListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public ResultCode doTask(ParamMap... params) {
		long firstMessageId = fragment.messageManager.getLastTime();
		// Zero or below returns FAILED and leaves result unchanged.
		if (firstMessageId > 0) {
			result = fragment.messageManager.listPage(firstMessageId, 10);
			return ResultCode.OK;
		} else {
			return ResultCode.FAILED;
		}
	}
}
