/*
 * Broadcast receiver for taps on the update notification. For an intent with the update action and
 * a non-zero notify id, it cancels the download session and the notification. When the finish flag
 * is set and a path is present, it opens the downloaded file in a package-install view. It then
 * removes the id from ND2VersionUpdateService.updateIdMap.
 */
package com.nd.commplatform.versionupdate;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.net.request.RequestManager;

import java.io.File;

public class ND2VersionUpdateNotify extends BroadcastReceiver{
	
	private Context appContext;
	
	@Override
	public void onReceive(Context ctx, Intent intent) {
		appContext = ctx.getApplicationContext();
		if (intent.getAction().equals("android.intent.nd.sns.commplatform.versionupdate.notify")   ){  
			NotificationManager mNotMan = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);  
			// Missing extras read as 0, false or null, and an intent without a notify id changes
			// nothing.
			int i_notifyId = 0;
			int i_sessionId = 0;
			boolean b_finished = false;	//判断是否完成
			String filepath = null;
			try{
				i_notifyId = intent.getIntExtra("nd2snsNotifyId", 0);
				i_sessionId = intent.getIntExtra("nd2snsSessionid", 0);
				b_finished = intent.getBooleanExtra("nd2downfinishFlag", false);
				filepath = intent.getStringExtra("nd2appFilePath");
			}catch (Exception e) {
			}
			if(i_notifyId != 0){
				// Runs whether or not the download finished, and passes no callbacks object.
				RequestManager.getInstance().cancel(i_sessionId, null);
				mNotMan.cancel(i_notifyId);
				if ( b_finished == true ) {
	                 
	                   // A null or blank path skips the install view, though the notification is
	                   // still cancelled and the map entry removed.
	                   if (filepath != null && !filepath.trim().equals("".trim())){  
						Uri uri = Uri.fromFile( new File (filepath) );
						Intent it = new Intent(Intent.ACTION_VIEW); 
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.setDataAndType(uri, "application/vnd.android.package-archive" );  
		                appContext.startActivity(it);  
	                   }
				}
				ND2VersionUpdateService.updateIdMap.remove(i_notifyId);
				System.gc();
			}
		}
	}
		
}
