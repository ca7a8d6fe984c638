/*
 * Reads an ampersand-separated app description, and if external storage is mounted and a download
 * URL is present, asks the user in a modal dialog showing name, version and formatted size before
 * passing the download to ND2UIUpdateApp.startAppDownload. handleDownloadRequest stores the frame
 * content and context in fields that buildSizeTip, getNetworkKind and startDownload read later, so
 * it must run before any of them. A package of at least 20 MiB while not on wifi adds an extra
 * warning to the message.
 */
package com.nd.commplatform.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class DownAppUtil {
	private NdFrameInnerContent frameContent;
	
	Context context;
	private int appId = -1;
	
	public boolean handleDownloadRequest(NdFrameInnerContent frameContent, Context context, String appInfoStr)
	{
		this.frameContent = frameContent;
		
		this.context = context;
		
		// Shows a toast and still returns true; every path through this method returns true.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(this.context, R.string.nd_unmounted_sdcard, Toast.LENGTH_LONG).show();
			return true;
		}
		String appName = null;
		String appUrl = null;
		String packageName = null;
		String version = null;
		int packageSize = 0;
		// parsed id is kept local; the field only supplies the default
		int parsedAppId = appId;
		String [] str = appInfoStr.split("&");
		Map<String, String> map = new HashMap<String, String>();
		String tmp[] = null;
		// Each segment goes to the first branch whose key appears anywhere in it, so branch order
		// decides matches; e.g. "name=Foo" stores "Foo" under "name".
		for(int i = 0; i < str.length; i++){
			if(str[i].indexOf("name=") != -1){
				// With limit -1, "name=" with no value splits to two empty strings, so tmp[1] is
				// "" rather than out of range.
				tmp = str[i].split("name=", -1);
				map.put("name", tmp[1]);
			}else if(str[i].indexOf("url=") != -1){
				tmp = str[i].split("url=", -1);
				map.put("url",tmp[1]);
			}else if(str[i].indexOf("package=") != -1){
				tmp = str[i].split("package=", -1);
				map.put("package",tmp[1]);
			}else if(str[i].indexOf("appID=") != -1){
				// Without a limit, "appID=" with no value splits to a one-element array, so tmp[1]
				// throws; the catch then keeps the default id.
				tmp = str[i].split("appID=");
				try{
					parsedAppId = Integer.parseInt(tmp[1]);
				}catch(Exception e){
					
				}
			}else if(str[i].indexOf("packagesize=") != -1){
				tmp = str[i].split("packagesize=");
				try{
					packageSize = Integer.parseInt(tmp[1]);
				}catch(Exception e){
					
				}
			}else if(str[i].indexOf("version=") != -1){
				tmp = str[i].split("version=");
				try{
					version = tmp[1];
				}catch(Exception e){
					
				}
			}
		}
		
		appName = map.get("name");
		// A blank name is left undecoded.
		if(appName != null && (!appName.trim().equals("".trim()))){
			appName = URLDecoder.decode(appName);
		}
		String rawUrl = map.get("url");
		appUrl = rawUrl == null ? null : URLDecoder.decode(rawUrl);
		// With no URL or a blank one, no dialog appears and nothing is downloaded.
		if(appUrl != null && (!appUrl.trim().equals("".trim()))){
			packageName = map.get("package");
			final String url = appUrl;
			final String name = appName;
			final String pack = packageName;
			final int id = parsedAppId;
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
			// The dialog cannot be dismissed with back or by touching outside, so only its two
			// buttons close it; cancel does nothing further.
			dialog.setTitle(R.string.nd_app_download_title_tip)
				.setCancelable(false)
				.setPositiveButton(R.string.nd_app_download_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startDownload(url, name, pack, id);
					}
				})
				.setNegativeButton(R.string.nd_cancel, new DialogInterface.OnClickListener() {
                    
					public void onClick(DialogInterface dialog, int which) {
						
					}
					
				});
			dialog.setMessage(Html.fromHtml(buildSizeTip(appName, version, packageSize)));
								
			AlertDialog dlg = dialog.show();
			dlg.setCanceledOnTouchOutside(false);
		}
		return true;
	}
	
	/**
	 * Sizes use strict thresholds: 1048576 bytes is not above 1048576, so it shows as "1024KB",
	 * while 5000000 bytes shows as "4.77MB"; zero or negative shows "--".
	 */
	private String buildSizeTip(String appName, String version, long l) {				
		StringBuilder sb = new StringBuilder();
		DecimalFormat df = new DecimalFormat("##.##");
		if (l > 1048576) {
			sb.append(df.format((double) l / 1048576));
			sb.append("MB");
		} else if (l > 1024) {
			sb.append(df.format((double) l / 1024));
			sb.append("KB");
		} else if (l <= 0) {
			sb.append("--");
		} else {
			sb.append(l);
			sb.append("B");
		}
		if (version == null) {
			version = "--";
		}
		
		// The format string is given three arguments in order (name, version, size text), with
		// name and version HTML-escaped because the result is passed to Html.fromHtml.
		StringBuilder sb2 = new StringBuilder(context.getString(R.string.nd_app_download_too_big_tip));
		if (isLargeOverMobile(l)) {
			sb2.append(context.getString(R.string.nd_app_download_too_big_tip_1));
		}
		
		String ret = String.format(
				sb2.toString(),				
				appName == null ? null : TextUtils.htmlEncode(appName),
				TextUtils.htmlEncode(version), sb.toString());
		
		return ret;		
	}

	
	/**
	 * 当且仅当不是wifi网络，并且apk的大小不小于20M时才需要提示用户
	 */
	private boolean isLargeOverMobile(long l){		
		
		// The limit is inclusive: exactly 20971520 bytes on a non-wifi network triggers the
		// warning.
		if ((l >= 20 * 1024 * 1024) && (! getNetworkKind().equalsIgnoreCase("wifi"))) {
			return true;
		}
		
		return false;		
	}

	/**
	 * 返回网络类型，wifi/GPRS/other
	 */
	private String getNetworkKind() {
        final ConnectivityManager connectivityManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo wifiInfo =
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wifi must be both available and connected to count.
        if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected()) {
                return "wifi";
        } else {
            final NetworkInfo mobileInfo =
                    connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null && mobileInfo.isAvailable() && mobileInfo.isConnected()) {
                final TelephonyManager tManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // Only GPRS is told apart; other mobile types and the no-connection case all yield
                // "other", which still triggers the large-size warning.
                switch (tManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return "GPRS";

                 default:
                     return "other";
                }
            } else {
                return "other";
            }
        }
    }
	
	final void startDownload(String url, String name, String pack, int id){
		NdCallbackListener<Integer> myListener = new NdCallbackListener<Integer>() {
			
			@Override
			public void onResult(int responseCode, Integer t) {
		    	// Only response code 0 with state 8 produces the failure toast; all other results
		    	// are ignored here.
		    	switch (responseCode) {
					case 0:
						// download state 8: download failed
                        if (t.intValue() == 8) {
                        	Toast.makeText(context, R.string.nd_downapp_failure, Toast.LENGTH_LONG).show();
                        }
						break;
					default:
						break;
				}
			}
		};
		
		// The listener is registered on the frame content before the download starts, so it is in
		// place for the first result.
		frameContent.addListener(myListener);
		ND2UIUpdateApp.startAppDownload(false, false, url, context, name, id, pack, myListener);
	}
}
