/*
 * Represents a recent-conversation entry of type 2, keyed only by extraId. Opening and launching
 * do the same thing: both start the activity class the registry maps to this contact's message and
 * pass the cached name. It uses a fixed resource title, clears any avatar image, and ignores
 * forwarding.
 */
package com.nd.android.chat.message.request.base;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.widget.ImageView;

import com.common.Entity.ForwardingParam;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.u.chat.R;
import com.nd.android.chat.message.factory.MessageBuilderRegistry;
import com.nd.android.chat.message.model.ChatMessage;

//系统通知会话
public class SystemContact extends RecentContact {
	@Override
	public int getType() {
		return 2;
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
		if (!(o instanceof SystemContact)) {
			result = false;
		} else { 
			SystemContact other = (SystemContact) o;
			// Equality and hashCode depend on extraId alone, so subType does not tell two entries
			// apart here.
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
		if(displayText == null) {
			displayText = buildText(lastMsg, 0, lastMsgId);
		}
		return displayText;
	}
	
	@Override
	public void open(Context context) {
		launch(context);
	}

	@Override
	public void launch(Context context) {
		Intent intent = new Intent(context, getActivityClass());
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public String getTitle(Context context) {
		if(name == null) {
			// A non-null name set earlier is kept; only a missing name falls back to the resource.
			name = context.getString(R.string.notify_system);
		}
		return name;
	}

	@Override
	public void loadAvatar(ImageView view) {
		DownloadRegistry.INSTANCE.imageLoader.
			clear(view);
	}
	
	@Override
	public void forward(Activity activity, ForwardingParam param) {
		//do nothing
	}

	@Override
	public boolean isOpenable() {
		return hasId();
	}

	@Override
	protected ChatMessage buildMessage() {
		// Unlike equality, message building uses subType together with extraId.
		return MessageBuilderRegistry.INSTANCE.
				createByServiceKey(extraId, subType);
	}
}
