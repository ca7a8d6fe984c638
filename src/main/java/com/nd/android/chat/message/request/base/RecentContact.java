/*
 * Holds the shared state of one row in the recent-conversation list and maps it to and from the
 * database. loadFromCursor reads the columns and toContentValues writes them, while each subclass
 * adds its own key through parseKey and putExtraValues. Subclasses decide the type, identity,
 * title, avatar, opening and forwarding. This class supplies ordering by pin time and recency,
 * validity checks, the forwarding confirmation dialog, numeric id parsing, display text building
 * and read acknowledgement. buildMessage is the hook that ties a contact to a ChatMessage; it is
 * used both for acknowledgements and to find the activity class that opens the chat.
 */
package com.nd.android.chat.message.request.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.common.Entity.ForwardingParam;
import com.common.smiley.Smileyhelper;
import com.nd.android.u.chat.R;
import com.nd.android.chat.config.cache.DaoManager;
import com.nd.android.chat.message.factory.MessageBuilderRegistry;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.DbRecord;
import com.nd.android.chat.message.model.MessageDao;
import com.nd.android.chat.util.FileLogger;
import com.nd.android.chat.util.StringUtils;

import ims.IMSdk;
import ims.IMSdkEntry;

import java.util.Locale;

/**
 * 会话页面基础数据，
 */
public abstract class RecentContact implements Comparable {
	
	/*
	 * 会话的类型
	 *
	 * @return 类型
	 */
	public abstract int getType();
	
	/**
	 * 主题，包括单聊、群聊等
	 */
	protected volatile String extraId;
	protected volatile int unreadCount;
	private volatile long time;
	protected long multipleId;
    protected String lastMsg;
    private volatile int lastState;
    protected volatile String lastMsgId;
    protected long lastMsgServerId;
    protected int lastMsgType;
	
	protected int subType; //子类型
	/**
	 * duration and parent start at -1 and are overwritten from the cursor on load.
	 */
	protected int duration = -1;
	public int version = 0;
	protected int ackType;
	protected int parent = -1;
	/**
	 * Cache used by the subclasses' getDisplayText; null means it has not been built yet.
	 */
	protected SpannableString displayText;
	public String name;
	protected volatile String tag;
	/**
	 * A larger topTime sorts an entry ahead of every entry with a smaller topTime, before time is
	 * considered.
	 */
	protected long topTime;
	public String location;
	@Override
	public int compareTo(Object o) {
		// Casts without a check, so comparing with an object that is not a RecentContact throws
		// ClassCastException.
		return compareByRecency((RecentContact)o);
	}
	public String getLastMsg() {
		return lastMsg;
	}

	public void setExtraId(String extraId){
		this.extraId = extraId;
	}
	public String getExtraId(){
		return extraId;
	}
	public void setUnreadCount(int count){
		this.unreadCount = count;
	}

	public int getUnreadCount(){
		return this.unreadCount;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getTime(){
		return this.time;
	}

	public void setMultipleId(long multipleId){
		this.multipleId = multipleId;
	}
	public void setLastState(int lastState) {
		this.lastState = lastState;
	}
	
	public int getLastState(){
		return this.lastState;
	}
	
	public void setLastMsg(String lastMsg){
		this.lastMsg = lastMsg;
	}

	public void setLastMsgId(String lastMsgId){
		this.lastMsgId = lastMsgId;
	}
	
	public String getLastMsgId(){
		return this.lastMsgId;
	}
	
	public void setLastMsgServerId(long lastMsgServerId){
		this.lastMsgServerId = lastMsgServerId;
	}
	
	public long getLastMsgServerId(){
		return this.lastMsgServerId;
	}

    public void setLastMsgType(int lastMsgType){
        this.lastMsgType = lastMsgType;
    }
	
	public int getLastMsgType(){
		return this.lastMsgType;
	}

	/**
	 * 设置回执类型
	 */
	public void setAckType(int ackType) {
		this.ackType = ackType;
	}

	/**
	 * 设置子类型
	 */
 	public void setSubType(int subtype){
		this.subType = subtype;
	}

 	public void setTag(String tag) {
 		this.tag = tag;
 	}

 	public String getTag() {
 		return tag;
 	}
 	
	/**
	 * 从cursor中读取数据，构造当前对象
	 * 
	 * @param cursor
	 */
	public void loadFromCursor(Cursor cursor) {
		// parseKey runs first so the subclass sets its identity fields from extra_id. Overrides
		// that read extra columns, such as GroupContact's, call this before doing their own reads.
		parseKey(cursor.getString(cursor.getColumnIndex("extra_id")));
		unreadCount = cursor.getInt(cursor.getColumnIndex("count"));
		time = cursor.getLong(cursor.getColumnIndex("time"));
		
		multipleId = cursor.getLong(cursor.getColumnIndex("multiple_id"));
		lastMsg = cursor.getString(cursor.getColumnIndex("last_msg"));
		lastState = cursor.getInt(cursor.getColumnIndex("last_state"));
		lastMsgId = cursor.getString(cursor.getColumnIndex("last_msg_id"));
		lastMsgServerId = cursor.getLong(cursor.getColumnIndex("last_msg_server_id"));
        lastMsgType = cursor.getInt(cursor.getColumnIndex("last_msg_type"));
		duration = cursor.getInt(cursor.getColumnIndex("duration"));
		version = cursor.getInt(cursor.getColumnIndex("version"));
		ackType = cursor.getInt(cursor.getColumnIndex("acktype"));
		parent = cursor.getInt(cursor.getColumnIndex("parent"));
		topTime = cursor.getLong(cursor.getColumnIndex("toptime"));
		location = cursor.getString(cursor.getColumnIndex("location"));
	}

	/**
	 * 根据最近联系时间比较
	 * <br>若mTopTime更大，说明会话置顶，则mTopTime所在Contact在前面
	 * <br>若mTopTime相等，则按时间排序，时间较大那个在前面
	 * <br>若时间也相等，则按类型排序
	 */
	public int compareByRecency(RecentContact o) {
		// Worked cases: topTime 5 against 0 returns -1, so the pinned entry comes first. With
		// equal topTime, time 200 against 100 returns -1. With equal topTime and time, the higher
		// getType comes first. A smaller topTime, or an equal topTime with a smaller time, falls
		// through to 1.
		if(topTime > o.topTime){
			return -1;
		}
		if(topTime == o.topTime){
			if (time == o.time) {
				if (getType() > o.getType()) {
					return -1;
				}
				return 1;
			}else if(time > o.time){
				return -1;
			}
		}
		return 1;
	}
	
	/**
	 * 转换为DB中的ContentValues
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		// type is written from getType but is never read back in loadFromCursor, so the right
		// subclass must be chosen before loading, for example through RecentFactory.create.
		values.put("type", getType());
		values.put("count", unreadCount);
		values.put("time", time);
		
		values.put("multiple_id", multipleId);
		values.put("last_msg", lastMsg);
		values.put("last_state", lastState);
		values.put("last_msg_id", lastMsgId);
		values.put("last_msg_server_id", lastMsgServerId);
        values.put("last_msg_type", lastMsgType);
		values.put("duration", duration);
		values.put("version", version);
		values.put("acktype", ackType);
		values.put("toptime",topTime);
		values.put("parent", parent);
		values.put("location", location);
		// Called last so the subclass can add extra_id; GroupContact adds sub_type in its own
		// override instead.
		putExtraValues(values);
		return values;
	}
	
	public String getLocation() {
		return location;
	}
	
	public void setLocationParts(String[] array){
		// Only a two-element array is accepted; null or any other length leaves location
		// unchanged. For example, {"12","34"} gives "12:34".
		if(array==null||array.length!=2){
			return;
		}
		location = array[0]+":"+array[1];
	}
	
	
	
	/**
	 * 解析数据库中保存的标识
	 * 
	 * @param key
	 */
	protected abstract void parseKey(String key);
	
	/**
	 * 把extra相关的信息转换为ContentValues
	 * 
	 * @param values
	 */
	public abstract void putExtraValues(ContentValues values);
	
	/**
	 * 获取唯一标识
	 */
	public abstract String getKey();

	protected int hashBase() {
		// Base hash for the subclasses' hashCode. It dereferences extraId, so extraId must be set
		// before any hashing.
		return extraId.hashCode() + 0x20f;
	}
	
	public void setDisplayText(SpannableString text) {
		displayText = text;
	}

	/**
	 * 获取消息展示的文本内容
	 */
	public abstract SpannableString getDisplayText();
	
	/**
	 * 打开此联系人对应的界面
	 * 
	 * @param context
	 */
	public abstract void open(Context context);
	
	/**
	 * 打开此联系人对应的聊天界面
	 * 
	 * @param context
	 */
	public abstract void launch(Context context);
	
	/**
	 * 获取联系人名称，或主题描述
	 */
	public abstract String getTitle(Context context);

	/**
	 * 加载头像
	 */
	public abstract void loadAvatar(ImageView view);

	/**
	 * 清空的数值，默认清空未读个数
	 */
	public ContentValues toClearedValues() {
		// Only the count column is included, so an update using these values touches no other
		// column.
		ContentValues values = new ContentValues();
		values.put("count", 0);
		return values;
	}
	
	/**
	 * 将消息转发给当前联系人
	 * 
	 * @param param 转发参数
	 */
	public abstract void forward(Activity activity, ForwardingParam param);
	
	public boolean isValid() {
		// The checks run in order: openable, then a non-negative unread count, a non-null lastMsg
		// and a non-empty lastMsgId. Evaluation stops at the first check that fails.
		return isOpenable()
				&& unreadCount >= 0
				&& lastMsg != null
				&& !TextUtils.isEmpty(lastMsgId);
	}
	
	/**
	 * 是否可打开
	 */
	public abstract boolean isOpenable();
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		int type = getType();
		builder.append("MessageType：").append(type).append('，');
		builder.append("mId：").append(extraId).append('，');
		builder.append("mUnreadCount：").append(unreadCount).append('，');
		builder.append("mLastMsgContent：");
		if(lastMsg == null) {
			builder.append("null");
		} else {
			builder.append(lastMsg.toString());
		}
		builder.append('，');
		builder.append("mLastMsgState：");
		builder.append(lastState).append('，');
		builder.append("mLastMsgId：");
		if(lastMsgId == null) {
			builder.append("null");
		} else {
			builder.append(lastMsgId);
		}
		builder.append('，');
		return builder.toString();
	}

	/**
	 * 确认转发
	 * 
	 * @param activity
	 */
	public void confirmForward(final Activity activity, final Intent intent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.forwarding_msg)
			.setMessage(String.format(Locale.getDefault(), activity.getString(R.string.forwarding_msg_tip), getTitle(activity)));
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming starts the prepared intent and then finishes the current activity;
				// the cancel button only dismisses the dialog.
				activity.startActivity(intent);
				activity.finish();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	/**
	 * 是否有id
	 */
	protected boolean hasId() {
		return !TextUtils.isEmpty(extraId);
	}
	
	/**
	 * 获取整型Id，解析失败时返回-1
	 */
	public long getLongId() {
		long result = -1;
		try {
			// A non-numeric or null extraId ends in NumberFormatException and leaves -1. For
			// example, "123" gives 123 and "abc" gives -1, while "-5" gives -5, which callers also
			// reject because they test for a negative value.
			result = Long.valueOf(extraId);
		} catch(NumberFormatException e) {
		}
		return result;
	}
	
	/**
	 * 创建文本，子类可直接使用
	 * 
	 * @param text 消息文本
	 * @param categore 表情解析参数
	 * @param id 最后一条消息ID
	 */
	protected SpannableString buildText(String text, int categore, String id) {
		
		// text must not be null, because equals is called on it below.
		String audio = IMSdkEntry.INSTANCE.context.getString(R.string.chat_audio);
		SpannableString result =  Smileyhelper.getInstance()
				.buildSpannableText(text, categore, 16);
		if(text.equals(audio)) {
			// The last message is looked up to decide the colouring only when the text equals the
			// audio string resource.
			int messagetype = StringUtils.parseIdSegment(id);
			ChatMessage msg = MessageBuilderRegistry.INSTANCE.
					create(messagetype, "0", 0);
			msg.setSubject(id);
			
			DbRecord record = msg.getRecord();
			MessageDao dao = DaoManager.getInstance().getDao(messagetype);
			// The sender check below runs only when markRead returns true.
			boolean flag = dao.markRead(record);
			if(flag) {
				int laststatus = msg.getSenderId();
				// The whole text turns red only when getSenderId is 3 or 20480 and isSent is
				// false.
				if((laststatus == 3 || laststatus == 20480)
						&& !msg.isSent()) {
					
					// 未读的语音消息标红
					ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
					result.setSpan(span, 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return result;
	}
	
	public int getParent() {
		return parent;
	}
	
	public void setParent(int id) {
		this.parent = id;
	}
	/**
	 * 发送消息已读回执
	 */
	public void ackMessage() {
		// Uses the DAO for type 0 whatever this contact's own type is.
		MessageDao dao = DaoManager.getInstance().
				getDao(0);
		// A null message from the subclass is only logged. Otherwise, the acknowledgement is sent
		// through IMSdk only if markRead returns true.
		ChatMessage msg = buildMessage();
		if(msg == null) {
			FileLogger.error("CHAT", "recentcontact ack msg error:null message " + lastMsgId +"," + lastMsg);
		}else {
			msg.setSubject(lastMsgId);
			if (dao.markRead(msg.getRecord())) {
				IMSdk.ackReceiveMessage(msg.getNDMessage());
			}
		}
	}

	protected Class<?> getActivityClass() {
		// Builds a fresh message on every call, only to ask the registry which activity class
		// handles it.
		ChatMessage msg = buildMessage();
		return MessageBuilderRegistry.INSTANCE.
				getBuilderClass(msg);
	}
	
	protected abstract ChatMessage buildMessage();
}
