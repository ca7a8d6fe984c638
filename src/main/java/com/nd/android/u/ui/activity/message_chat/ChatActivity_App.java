/*
 * Opens an application message chat (messageType 3) keyed by an integer app id and an app code,
 * and rejects the launch if either one is missing. When no name is passed, the title comes from
 * the app's name. The right head button opens a clear-history dialog for that app.
 */
package com.nd.android.u.ui.activity.message_chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.cache.DownloadRegistry;
import com.nd.android.u.chat.R;
import com.nd.android.chat.message.erp.AppMessage;
import com.nd.android.chat.message.factory.AppMessageFactory;
import com.nd.android.u.ui.activity.clearhistory.ClearHistoryDialog;

public class ChatActivity_App extends BaseChatMessageActivity {

	@Override
	protected boolean parseArguments(Bundle intentdata) {
		messageType = 3;
		// The id is read as an int; a missing key gives 0, which the next check rejects.
		targetId = intentdata.getInt("APPID");
		if (targetId==0) {
			Log.e("CHAT", "appid is 0");
			finish();
			return false;
		}
		appCode = intentdata.getString("APPCODE");
		if (TextUtils.isEmpty(appCode)) {
			Log.e("CHAT", "appcode is null");
			finish();
			return false;
		}
		
		if (TextUtils.isEmpty(title)) {
			
			// The app message from the factory is tried first; the registry session is asked only
			// when the factory returns null.
			AppMessage app = (AppMessage) AppMessageFactory.INSTANCE.createAppMessage((int)targetId, appCode);
			if (app!=null) {
				title = app.getAppName(this);
			} else {
				title = DownloadRegistry.INSTANCE.session.getAppName((int) targetId, appCode);
			}
			
		}
		
		return true;
	}

	@Override
	protected int getHeadResId() {
		return R.drawable.delete_title_bg;
	}

	private ClearHistoryDialog clearHistoryDialog;

	@Override
	public void onRightClick() {
		// The dialog is built once, for the id and code parsed at that time, and then reused.
		if (clearHistoryDialog == null) {
			AppMessage message = new AppMessage();
			message.appId = (int) targetId;
			message.appCode = appCode;

			clearHistoryDialog = new ClearHistoryDialog(this, message);
		}

		clearHistoryDialog.show();
	}

}
