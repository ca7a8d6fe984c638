/*
 * Represents a recent-conversation entry of type 1, keyed by extraId alone, with subType stored as
 * an extra persisted column that also takes part in equality. subType is compared against the
 * values ContentType returns to choose which screen open and launch start and which extras they
 * pass. Display text, the title and the message are cached or delegated to RecentContact helpers
 * and MessageBuilderRegistry.
 */
package com.nd.android.chat.message.request.base;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableString;
import android.widget.ImageView;

import com.common.Entity.ForwardingParam;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.u.chat.R;
import com.nd.android.u.cloud.bean.ContentType;
import com.nd.android.chat.message.factory.MessageBuilderRegistry;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.util.ToastUtils;

public class GroupContact extends RecentContact {
	
	@Override
	public int getType() {
		return 1;
	}
	
	@Override
	protected void parseKey(String key) {
		extraId = key;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = true;
		if (o != this) {
			if (!(o instanceof GroupContact)) {
				result = false;
			} else {
				GroupContact other = (GroupContact) o;
				// Two entries with the same extraId but a different subType are distinct, and
				// hashCode folds in subType to match.
				if(!extraId.equals(other.extraId)
						|| subType != other.subType) {
					return false;
				}
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		return hashBase() * 31 
				+ subType;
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
		// Built once from lastMsg and then reused until setDisplayText replaces it; setLastMsg
		// alone does not refresh it.
		if(displayText == null) {
			displayText = buildText(lastMsg, 0, lastMsgId);
		}
		return displayText;
	}
	
	@Override
	public void open(Context context) {
		long id = getLongId();
		if(id < 0) {
			return;
		}
		
		Bundle bundle = new Bundle();
		// The first two subType cases pass the id as gid and the third passes it as deptid, all to
		// the same session call. A subType that matches none of the four branches does nothing.
		if(subType == ContentType.getVersion()){
			bundle.putLong("gid", id);
			DownloadRegistry.INSTANCE.session.openGroup(context, bundle);
		}else if(subType == ContentType.getBufferSize()){
			bundle.putLong("gid", id);
			DownloadRegistry.INSTANCE.session.openGroup(context, bundle);
		}else if(subType == ContentType.getTimeout()){
			bundle.putLong("deptid", id);
			DownloadRegistry.INSTANCE.session.openGroup(context, bundle);
		}else if(subType == ContentType.getLimit()){
			//群发消息会话
			Class<?> c = getActivityClass();
			if(c == null) {
				return;
			}
			Intent intent = new Intent(context, c);
			context.startActivity(intent);
		}
	}
	
	@Override
	public void launch(Context context) {

		Intent intent = new Intent();
		Bundle data = new Bundle();
		data.putString("name", name);
		Class<?> cls;
		// For every subType except getLimit, the id must be numeric and is sent as a long gid. The
		// getLimit case passes the raw extraId string under the same gid key.
		if(subType != ContentType.getLimit()) {
		    long groupId = getLongId();
		    if(groupId < 0) {
		        return;
		    }
		    data.putInt("MESSAGE_TYPE", 1);
		    data.putInt("grouptype", subType);
		    data.putLong("gid", groupId);
		    cls = getActivityClass();
		} else {
		    data.putString("gid", extraId);
		    cls = getActivityClass();
		}
		intent.putExtras(data);
		intent.setClass(context, cls);
		context.startActivity(intent);
	}

	@Override
	public String getTitle(Context context) {
		if(name == null) {
			if(subType == ContentType.getLimit()){
				// The getLimit subType takes its title from a string resource instead of the
				// session lookup.
				name = context.getString(R.string.broadcase);
			} else {
				long id = getLongId();
				if(id < 0) {
					name = "";
				} else {
					// Whatever the session returns is cached; if that is null, the lookup simply
					// runs again on the next call.
					name = DownloadRegistry.INSTANCE.session.getGroupName(subType, id);
				}
			}
		}
		return name;
	}

	@Override
	public void loadAvatar(ImageView view) {
		DownloadRegistry.INSTANCE.imageLoader.
			loadImage(view, extraId, subType);
	}
	
	@Override
	public void loadFromCursor(Cursor cursor) {
		super.loadFromCursor(cursor);
		// sub_type is read after super has parsed the shared columns; toContentValues writes the
		// same column, so the two must be changed together.
		subType = cursor.getInt(cursor.getColumnIndex("sub_type"));
	}
	
	@Override
	public ContentValues toContentValues() {
		ContentValues values = super.toContentValues();
		values.put("sub_type", subType);
		return values;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(super.toString());
		builder.append("mSubtype：");
		if(subType == 0) {
			builder.append("null");
		} else {
			builder.append(subType);
		}
		builder.append('，');
		return builder.toString();
	}

	@Override
	public void forward(Activity activity, ForwardingParam param) {
		// Param types 80 and 20481 are refused with a toast before the id is even checked.
		if(param.type == 80 
				|| param.type == 20481) {
			
			ToastUtils.showToastByResId(activity, R.string.chat_transmit_group);
			return;
		}
		
		long id = getLongId();
		if(id < 0) {
			return;
		}
		
        Bundle bundle = new Bundle();
        bundle.putString("repost_data", param.content);
        bundle.putLong("gid", id);
        bundle.putString("name", name);
        bundle.putInt("MESSAGE_TYPE", 1);
        bundle.putInt("grouptype", subType);
		Intent intent = new Intent(activity, getActivityClass());
		intent.putExtras(bundle);
		// The chat screen starts only after the user confirms in the dialog shown by
		// confirmForward.
		confirmForward(activity, intent);
	}

	@Override
	public boolean isOpenable() {
		// A negative subType makes the entry unopenable even when an id is present.
		if(subType < 0) {
			return false;
		}
		return hasId();
	}
	
	@Override
	protected ChatMessage buildMessage() {
		return MessageBuilderRegistry.INSTANCE.
				createByKey(extraId, subType);
	}
}
