/*
 * Represents a recent-conversation entry of type 3 whose identity is a pair: extraId plus a code
 * string, persisted together as one key. parseKey splits the stored key through CompositeId, and
 * getKey and putExtraValues join it again, so both fields round-trip through the extra_id column.
 * The numeric form of extraId drives launching, the title and the avatar, while code selects which
 * message AppMessageFactory builds.
 */
package com.nd.android.chat.message.request.base;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.ImageView;

import com.common.Entity.ForwardingParam;
import com.nd.android.u.apprecord.manager.AppRecordManager;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.chat.message.factory.AppMessageFactory;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.erp.AppMessage;
import com.nd.android.chat.util.StringUtils;
import com.nd.android.chat.util.ToastUtils;

//微应用会话
public class CodeContact extends RecentContact {
	private volatile String code;

	@Override
	public int getType() {
		return 3;
	}
	
	@Override
	public void setTag(String tag) {
		// Fills code, not the inherited tag field, so calling this changes equality, the key and
		// isOpenable.
		code = tag;
	}

	@Override
	protected void parseKey(String key) {
		CompositeId id = new CompositeId();
		// If the key does not split into exactly two parts, the CompositeId fields stay null, so
		// both extraId and code become null.
		id.parse(key);
		this.extraId = id.first;
		this.code = id.second;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = true;
		if (o != this) {
			if (!(o instanceof CodeContact)) {
				result = false;
			} else {
				CodeContact other = (CodeContact) o;
				// Equal only when both extraId and code match; hashCode combines the same two
				// fields, so equal entries hash alike.
				if(!extraId.equals(other.extraId)) {
					return false;
				}
				if(!code.equals(other.code)) {
					return false;
				}
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// For example, a base of 10 and a code hash of 3 gives 10 * 31 + 3 = 313.
		return hashBase() * 31 
				+ code.hashCode();
	}

	@Override
	public void putExtraValues(ContentValues values) {
		// Stores the joined key rather than the bare extraId, so that parseKey can recover both
		// parts when the row is loaded.
		values.put("extra_id", getKey());
	}

	@Override
	public String getKey() {
		CompositeId id = new CompositeId();
		id.first = extraId;
		id.second = code;
		return id.join();
	}

	@Override
	public SpannableString getDisplayText() {
		String result = AppRecordManager.getInstance().getDisplayName(lastMsg);
		return new SpannableString(result);
	}

	@Override
	public void open(Context context) {
		launch(context);
	}

	@Override
	public void launch(Context context) {
		long id = getLongId();
		// getLongId returns -1 for a non-numeric extraId, so an unparsable id is rejected before
		// the int cast below.
		if(id < 0) {
			ToastUtils.showGlobalToast("invalid appid:" + id);
			return;
		}
		// The long id is narrowed to int, so a value beyond the int range would wrap.
		AppMessage message = (AppMessage) AppMessageFactory.INSTANCE.
				createAppMessage((int)id, code);
		if(message != null) {
			message.startAppActivity(context);
		} else {
			ToastUtils.showGlobalToast("unknow app");
		}
	}

	@Override
	public String getTitle(Context context) {
		// name is cached only when the id is invalid or a user name is found. An empty lookup
		// returns the id as text without caching it, so the lookup repeats on the next call.
		if(name == null) {
			long id = getLongId();
			if(id < 0) {
				name = "";
			} else {
				String n = DownloadRegistry.INSTANCE.session.getUserName(id);
				if(TextUtils.isEmpty(n)) {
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
		if(id < 0) {
			return;
		}
		
		DownloadRegistry.INSTANCE.imageLoader.
			loadAvatar(view, id);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(super.toString());
		builder.append("mCode：");
		if(code == null) {
			builder.append("null");
		} else {
			builder.append(code);
		}
		builder.append('，');
		return builder.toString();
	}

	@Override
	public void forward(Activity activity, ForwardingParam param) {
	}

	@Override
	public boolean isOpenable() {
		// Openable only when both code and extraId are non-empty.
		if(TextUtils.isEmpty(code)) {
			return false;
		}
		return hasId();
	}

	@Override
	protected ChatMessage buildMessage() {
		// Builds the same kind of message as launch, but parses extraId with
		// StringUtils.parseIntSafe rather than getLongId.
		int appid = StringUtils.parseIntSafe(extraId);
		return AppMessageFactory.INSTANCE.createAppMessage(appid, code);
	}
}
