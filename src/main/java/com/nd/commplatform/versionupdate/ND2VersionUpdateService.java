/*
 * Service that starts one update download for each onStart call. It reads url, path, name, size
 * and notify id from the intent, initialises NdCommplatform, and cancels any session already
 * recorded for that notify id. It then posts a message to a main-looper Handler, which runs
 * ND2VersionUpdateAct and records the returned session id in updateIdMap under the notify id. An
 * exception thrown within onStart stops the service.
 */
package com.nd.commplatform.versionupdate;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.nd.net.request.RequestManager;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.entry.NdAppInfo;

import java.util.HashMap;

public class ND2VersionUpdateService extends Service{
	
	private Handler handler;
	static final Object lock = new Object();
	/**
	 * Maps a notify id to the session id of its latest download; ND2VersionUpdateNotify removes
	 * the entry once the notification is handled.
	 */
	public static HashMap<Integer, Integer> updateIdMap = new HashMap<Integer, Integer>();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override 
	public void onStart(Intent intent, int startId) { 
		super.onStart(intent, startId);
		try{
			
			String url = intent.getStringExtra("url");
			String sdCardPath = intent.getStringExtra("sdCardPath");
			String name = intent.getStringExtra("name");
			long size = intent.getLongExtra("size", 0);
			// Defaults to -1 when absent; ND2VersionUpdateUtil supplies the process id.
			int notifyId = intent.getIntExtra("notifyId", -1);		
			
			NdAppInfo info = new NdAppInfo();
			info.setContext(this);
			info.setAppId(0);
			info.setAppKey("YOUR_APP_KEY");
			NdCommplatform.getInstance().init(0, info);
			
			cancelPreviousDownload(this, notifyId);			
			startUpdate(url, sdCardPath, name, size, notifyId, startId, this);
		} catch(Exception e) {
			stopSelf();
		}
	}
	
    private void cancelPreviousDownload(Context context, int notifyId){
    	Log.d("cancelPreDown", String.valueOf(notifyId));
		// Returns without cancelling when no session is recorded for the id or the recorded id is
		// 0.
		if(updateIdMap == null || updateIdMap.isEmpty() || updateIdMap.get(Integer.valueOf(notifyId)) == null || updateIdMap.get(Integer.valueOf(notifyId)) == 0) return;
		RequestManager.getInstance().cancel(updateIdMap.get(Integer.valueOf(notifyId)), null);
    }
	
    private void startUpdate(final String url, final String sdCardPath, final String name, final long size, final int notifyId, final int startId, final Context context){
    	// createHandler replaces the handler field on each call, capturing this call's arguments,
    	// so the message sent next runs with them.
    	createHandler(url, sdCardPath, name, size, notifyId, startId, context);
        Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
    }
    
    private void createHandler(final String url, final String sdCardPath, final String name, final long size, final int notifyId, final int startId, final Context context){
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                
                ND2VersionUpdateAct updateAct = new ND2VersionUpdateAct();
                int sessionId = updateAct.start(url, sdCardPath, name, size, notifyId, startId, ND2VersionUpdateService.this);
                // A later onStart with the same notify id overwrites this entry, and
                // cancelPreviousDownload cancels the session stored here.
                updateIdMap.put(notifyId, sessionId);
            }
        };	
    }
}
