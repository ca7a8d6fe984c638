/*
 * Holds one shared AppRecordApi set by the host and forwards most calls to it, returning a fixed
 * fallback while none is set: an empty string, 0, null, false, or true for isRecorded and
 * isLocked. A few methods skip the api and go straight to the recent-contact list, its DAO or the
 * status broadcaster.
 */
package com.nd.android.u.apprecord.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.u.apprecord.api.AppRecordApi;
import com.nd.android.u.b.b.schema.RecentContactDao;
import com.nd.android.chat.message.dispatch.StatusBroadcaster;
import com.nd.android.chat.message.sync.RecentContactList;

import java.util.ArrayList;

public class AppRecordManager {
	public static AppRecordManager instance = null;
	
	public static AppRecordManager getInstance(){
		if(null == instance){
			instance = new AppRecordManager();
		}
		return instance;
	}
	/**
	 * Null until setApi is called; every forwarding method checks it on each call, so setting it
	 * later takes effect at once.
	 */
	private AppRecordApi api;
	
	public void setApi(AppRecordApi api){
		this.api = api;
	}
	
	public String getSummary(){
		if(null != api && !TextUtils.isEmpty(api.getSid())){
			return  api.getSid();
		}
		return "";
	}	
	public long getCurrentUid(){
		return null != api ? api.getUid() : 0;
	}
	/**
	 * Only type 1 with a String value and type 2 broadcast. Type 2 unboxes an Integer, so a null
	 * or other object throws. For record(42, 2, 3) the broadcast carries "42" and "3".
	 */
	public void record(long id, int type, Object value){		
		if(type == 1 && value instanceof String){
			String mediaType= (String) value;
			StatusBroadcaster.INSTANCE.broadcastStatus(type, String.valueOf(id), mediaType, "");
		}else if(type == 2){
			int msgCount = (Integer) value;
			StatusBroadcaster.INSTANCE.broadcastStatus(type, String.valueOf(id), String.valueOf(msgCount), "");
		}
	}
	public long[] getRecentContactIds(int type){
		return RecentContactDao.listRecentIds(type);
	}

	public ArrayList<Long> loadLatestIds(long filterId) {
		return null != api ? api.getBlockedIds(filterId) : null;
	}
	
	public Object getUserField(long id, int type){
		return null != api ? api.getUserField(id, type) : null;
	}
	
	public boolean isRecorded(long id){
		return null != api ? api.canNotify(id) : true;
	}
	
	public boolean isLocked(long id){
		return null != api ? api.shouldBlock(id) : true;
	}
	
	public String getHeadImage(long id){
		return null != api ? api.getAvatarUrl(id) : "";
	}

	public String getRecordText(String key, String rid) {
		if(null == api){
			return "";
		}
		// A null from the host is mapped to "", so this method returns a string in every case.
		String r = api.formatDistance(key, rid);
		return null != r ? r : "";
	}

	public String[] getLocation() {
		return null != api ? api.getLocation() : null;
	}
	
	public void clear(){
		if(null != api){
			api.relogin();
		}
	}

	public Uri getSoundUri() {
		return null != api ? api.getRingtoneUri() : null;
	}
	public boolean isVibrateEnabled(){
		return null != api ? api.isVibrateEnabled() : false;
	}
	
	public String getDisplayName(String key){
		return null != api ? api.getMessageTitle(key) : "";
	}
	
	public void open(Context context, Bundle b, int id){
		if(null != api){
			api.onAction(context, b, id);
		}
	}

	/**
	 * This and the next two work without an api, since they use RecentContactList directly.
	 */
	public int getPendingCount() {
		return RecentContactList.INSTANCE.getUnreadTotal();
	}

	public void startPush() {
		RecentContactList.INSTANCE.loadList(100);
	}	
	
	public void stopPush(){
		RecentContactList.INSTANCE.clearAllUnread();
	}

	public void put(String key, String value) {		
		if(null != api){
			api.logEvent(key , value);
		}
	}
}
