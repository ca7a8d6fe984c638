/*
 * Starts ND2VersionUpdateService for one download, using the process id as notify id and a target
 * path in the ndcommplatform_ND/downapp/ folder under the external storage directory.
 */
package com.nd.commplatform.versionupdate;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

public class ND2VersionUpdateUtil {
	
	//name:应用名， versionName:版本号
	public static void startDownload(String url, String name, String versionName, long size, Context context){
		if(name == null || name.trim().equals("".trim())) "".trim();
		
		String sdCardPath = Environment.getExternalStorageDirectory().getPath();
		// When the storage path is null or empty this fixed path is used, and the folder suffix is
		// still appended to it.
		if (sdCardPath == null || sdCardPath.equals("")) sdCardPath = "/sdcard/ndcommplatform_ND/downapp/";
		
		String filePath = sdCardPath + "/ndcommplatform_ND/downapp/";
		
		Intent intent = new Intent(context, ND2VersionUpdateService.class);
		intent.putExtra("url", url);
		intent.putExtra("name", name);
		intent.putExtra("size", size);
		intent.putExtra("notifyId", android.os.Process.myPid());

		// Without a name the folder itself is passed; otherwise name, '_' and versionName form the
		// file name, so "game" and "1.2" give "game_1.2.apk".
		if (name == null || name.trim().equals("".trim())){
			intent.putExtra("sdCardPath", filePath);
		}
		else{
			intent.putExtra("sdCardPath", filePath + name + '_' + versionName + ".apk");
		}
		
		context.startService(intent);
	}
}
