/*
 * Represents a one-to-one recent-conversation entry of type 0 whose extraId is a numeric user id.
 * Identity, the key and the hash come from extraId alone. open shows that user's info, launch
 * starts the chat screen chosen by the registry, and forward runs a series of checks before asking
 * for confirmation. Three fixed ids are excluded from opening and forwarding.
 */
package com.nd.android.chat.message.request.base;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.ImageView;

import com.common.Entity.ForwardingParam;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.u.chat.R;
import com.nd.android.chat.message.factory.MessageBuilderRegistry;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.util.ToastUtils;

/**
 * 一对一会话
 * */
public class UserContact extends RecentContact {

	@Override
	public int getType() {
		return 0;
	}

	@Override
	protected void parseKey(String key) {
		extraId = key;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = true;
		if (o == this) {
			return true;
		}
		if (!(o instanceof UserContact)) {
			result = false;
		} else {
			UserContact other = (UserContact) o;
			return extraId.equals(other.extraId);
		}

		return result;
	}

	@Override
	public int hashCode() {
		return hashBase();
	}

	@Override
	public void putExtraValues(ContentValues values) {
		values.put("extra_id", extraId);
	}

	@Override
	public String getKey() {
		return extraId;
	}

	@Override
	public SpannableString getDisplayText() {
		if (displayText == null) {
			displayText = buildText(lastMsg, 0, lastMsgId);
		}
		return displayText;
	}

	@Override
	public void open(Context context) {
		long id = getLongId();
		if (id < 0) {
			return;
		}
		// Reserved ids are skipped silently here, whereas forward shows a toast for them.
		if (isReservedId(id)) {
			return;
		}

		DownloadRegistry.INSTANCE.session.openUserInfo(context, id);
	}

	private boolean isReservedId(long id) {
		// Exactly these three fixed ids count as reserved.
		return id == 10003057
				|| id == 666666666
				|| id == 999999999
		;
	}

	@Override
	public void launch(Context context) {
		long id = getLongId();
		if (id < 0) {
			return;
		}
		Class<?> c = getActivityClass();
		Intent intent = new Intent(context, c);
		Bundle bundle = new Bundle();
		bundle.putInt("MESSAGE_TYPE", 0);
		bundle.putLong("fid", id);
		bundle.putString("name", name);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public String getTitle(Context context) {
		// Unlike the other contacts, this looks the name up again when it is empty as well as when
		// it is null. A lookup that is empty or equal to the raw extraId returns the id as text
		// without caching it, so the next call looks it up again.
		if (TextUtils.isEmpty(name)) {
			long id = getLongId();
			if (id < 0) {
				name = "";
			} else {
				String n = DownloadRegistry.INSTANCE.session.getUserName(id);
				if (TextUtils.isEmpty(n) || n.equals(extraId)) {
					return String.valueOf(id);
				}
				name = n;
			}
		}
		return name;
	}

	@Override
	public void loadAvatar(ImageView view) {
		long id = getLongId();
		if (id < 0) {
			return;
		}

		DownloadRegistry.INSTANCE.imageLoader.loadAvatar(view, id);
	}

	@Override
	public void forward(Activity activity, ForwardingParam param) {
		// The checks run in order: a numeric id, a non-null param, a reserved id, param.msgId
		// equal to the id, then the current user's id. The first failure ends the call, and each
		// of the last three shows a toast.
		long id = getLongId();
		if (id < 0) {
			return;
		}
		if (param == null) {
			return;
		}
		if (isReservedId(id)) {
			ToastUtils.showToastByResId(activity, R.string.chat_transmit_owner);
			return;
		}
		if (id == param.msgId) {
			ToastUtils.showToastByResId(activity, R.string.chat_transmit_owner);
			return;
		}
		if (id == DownloadRegistry.INSTANCE.session.getUid()) {
			ToastUtils.showToastByResId(activity, R.string.chat_transmit_self);
			return;
		}
		Intent intent = new Intent(activity, getActivityClass());
		Bundle bundle = new Bundle();
		bundle.putLong("fid", id);
		bundle.putString("name", name);
		bundle.putString("repost_data", param.content);
		intent.putExtras(bundle);
		confirmForward(activity, intent);
	}

	@Override
	public boolean isOpenable() {
		return hasId();
	}

	@Override
	protected ChatMessage buildMessage() {
		// The message used for acknowledgements and for the activity lookup does not depend on
		// this contact's id.
		return MessageBuilderRegistry.INSTANCE.createDefault();
	}
}
