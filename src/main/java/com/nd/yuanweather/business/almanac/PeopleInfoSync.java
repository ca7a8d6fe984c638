/*
 * Keeps one user's personal profile in a local store and reconciles it with the server through
 * versioned download and upload calls. Local edits and deletions are saved with iSyn set to 0, and
 * sync later either accepts a newer server copy or uploads the unsynced local one. The stored
 * version number, 0 for a user never synced, decides whether a removal deletes the record outright
 * or marks it for upload.
 */
package com.nd.yuanweather.business.almanac;

import android.content.Context;

import com.ralrazo.CommData.fortune.PeopleParam;
import com.nd.calendar.api.CalendarApi;
import com.nd.calendar.data.LocalDataStore;
import com.nd.yuanweather.business.data.PeopleSync;
import com.nd.yuanweather.business.data.SyncProgressListener;

import org.json.JSONObject;

public class PeopleInfoSync implements PeopleSync {
	private LocalDataStore store = null;
	private CalendarApi network = null;
	
    public PeopleInfoSync(Context context) {
    	store = new LocalDataStore();
    	network = CalendarApi.getInstance(context);
    }
    
    @Override
    public int save(Context context, PeopleParam param) {
    	// Returns 0 when the record was stored and -1 for null input or a failed write; iSyn 0
    	// flags the record for upload by sync.
    	int err = -1;
    	if (param != null) {
    		param.iSyn = 0;
    		if (store.savePeopleParam(context, param)) {
    			err = 0;
    		}
    	}
    	return err;
    }
    
    /**
     * Fills param from the server reply and returns true whenever the query succeeds and its JSON
     * parses, even if the reply has no peoinfo object; iSyn becomes 1 only when the profile text
     * is accepted.
     */
    private boolean downloadPeopleInfo(Context context, long lUid, long lVer,
    		PeopleParam param) {
    	try {
    		StringBuilder sb = new StringBuilder();
	    	if (network.queryPersonInfo(lUid, lVer, sb)) {
	    		JSONObject jsObj = new JSONObject(sb.toString());
	    		param.lUid = lUid;
	    		param.lVer = jsObj.optLong("maxver");
	    		JSONObject item = jsObj.optJSONObject("peoinfo");
	    		if (item != null) {
	    			// The love and work flags arrive beside peoinfo in the reply and are copied
	    			// into it so SetJsonString receives one object.
	    			item.put("iLoveFlag", jsObj.optInt("iLoveFlag"));
	    			item.put("iWorkFlag", jsObj.optInt("iWorkFlag"));
	    			if (param.SetJsonString(item.toString())) {
	    				param.iSyn = 1;
	    			}
	    		}
	    	} else {
	    		return false;
	    	}
	    	return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return false;
    }
    
    /**
     * Succeeds only if the server answers with a positive maxver; that version and the record, now
     * marked synced, are then saved locally.
     */
    private boolean uploadPeopleInfo(Context context, PeopleParam param) {
    	try {
    		StringBuilder sb = new StringBuilder();
	    	if (network.syncPersonInfo(param.lUid, param.lVer,
	    			param.ToJsonObject(), sb)) {
	    		JSONObject jsObj = new JSONObject(sb.toString());
	    		param.lVer = jsObj.optLong("maxver");
	    		
	    		if (param.lVer > 0) {
	    			store.saveVersion(context, param.lUid, param.lVer);
	    			param.iSyn = 1;
	    			return store.savePeopleParam(context, param);
	    		}
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return false;
    }
    
    @Override
    public int remove(Context context, PeopleParam param) {
    	// Version 0 means the server has never held this user's record, so it can be deleted
    	// locally; otherwise the deletion must be uploaded first.
    	long lVer = store.loadVersion(context, param.lUid);
    	if (lVer == 0) {
    		if (store.deletePeopleParam(context, param.lUid)) {
    			return 1;
    		}
    	} else {
    		// mark as deleted so the removal is synced later
    		param.pepInfo.iDelFlag = 2;
    		param.iSyn = 0;
    		if (store.savePeopleParam(context, param)) {
    			return 1;
    		}
    	}
    	return -1;
    }
    
    /**
     * Returns 1 after a successful download whether or not an upload was needed, -4 when an upload
     * is needed and fails, and -3 when the download fails or anything throws.
     */
    @Override
    public int sync(Context context, long lUid,
    		SyncProgressListener progListener) {
    	try {
    		if (progListener != null) {
    			progListener.onProgress(1, 3, "下载个人信息...");
    		}
    		
	    	long lVer = store.loadVersion(context, lUid);
	    	PeopleParam netParam = new PeopleParam();
	    	if (downloadPeopleInfo(context, lUid, lVer, netParam)) {
	    		boolean flag = false;
	    		// A newer server copy is applied unless this user was never synced and the server
	    		// copy is already deleted (iDelFlag 2); the version is saved either way, so the
	    		// same copy is not fetched again.
	    		if ((netParam.lVer > lVer) && (netParam.pepInfo != null)) {
	    			if (!(lVer == 0 && netParam.pepInfo.iDelFlag == 2)) {
	    				netParam.iSyn = 1;
	    				flag = store.savePeopleParam(context, netParam);
	    			}
	    			store.saveVersion(context, lUid, netParam.lVer);
	    		}
	    		
	    		// When no server copy was stored, a local record still marked unsynced is uploaded
	    		// and its new version saved.
	    		if (!flag) {
	    			if (progListener != null) {
	    				progListener.onProgress(2, 3, "上传个人信息...");
	    			}
	    			
    				PeopleParam locParam = store.loadPeopleParam(context, lUid);
    				if (locParam != null) {
    					if (locParam.iSyn == 0) {
    						flag = uploadPeopleInfo(context, locParam);
    						if (!flag) {
    							return -4;
    						}
    						store.saveVersion(context, lUid, locParam.lVer);
    					}
    				}
	    		}
	    		return 1;
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	// The final progress step is reported only on this failure path; the returns above skip
    	// it.
    	if (progListener != null) {
    		progListener.onProgress(3, 3, "同步完成");
    	}
    	return -3;
    }
    
    @Override
    public boolean isSynced(Context context, long lUid) {
    	// True only when the store's assignPeopleUid returns 1.
    	return store.assignPeopleUid(context, lUid) == 1;
    }
}
