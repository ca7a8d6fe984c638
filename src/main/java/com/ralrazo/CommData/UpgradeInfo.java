/*
 * Carries upgrade settings as public fields and decides from them whether to download
 * automatically and whether an update is due. isNeedUpdate may rewrite downUrl or sWifiSoftId, so
 * read those fields after calling it.
 */
package com.ralrazo.CommData;

import android.content.Context;
import android.text.TextUtils;

import com.nd.calendar.util.AppUtils;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.HttpUtil;

public class UpgradeInfo
{
	public int versionCode;
	public String versionName;
	public String downUrl;
	public int bUpdate;
	public String sInfo;
	public int lMinVer;
	public int bShowInfo;
	public int isGameStop = 0;
	public int holidayVer;
	public int indexCommentVer;
	public int iImageFlag = 1;
	public int iDataSour = 1;
	public int iSdkUpdate = 1;
	
	public String pulishInfo;
	public int pulishId;

	public int bWifiDown = 0; //0代表手动下载，1代表wifi下自动下载，2代表自动下载
	public String sWifiSoftId;
	public String sWifiDownUrl;

	public boolean isAutoDown(Context context)
	{
		boolean bRes = false;
		// Value 1 gives true only on a wifi connection; any value other than 1 or 2 gives false.
		switch (bWifiDown)
		{
			case 0://手动下载
				break;
			case 1://wifi下自动下载
				bRes = HttpUtil.isWifi(context);
				break;
			case 2://自动下载
				bRes = true;
				break;
			default:
				break;
		}
		return bRes;
	}

	public boolean isNeedUpdate(Context context)
	{
		boolean bNeedUpdate = false;
		// When both the soft id and its URL are set, an update is due only if that package is not
		// installed, and then downUrl is redirected to sWifiDownUrl.
		if(!TextUtils.isEmpty(sWifiSoftId) && !TextUtils.isEmpty(sWifiDownUrl))
		{
			bNeedUpdate = true;
			if(CommonUtils.isPackageInstalled(context, sWifiSoftId))
			{
				bNeedUpdate = false;
			}

			if(bNeedUpdate)
			{
				downUrl = sWifiDownUrl;
			}
		}
		else
		{
			// Otherwise it compares version codes, for example 30 against an installed 28 gives
			// true, and it fills sWifiSoftId with this app's own package name as a side effect.
			sWifiSoftId = context.getPackageName();
			if(versionCode > AppUtils.getVersionCode(context))
			{
				return true;
			}
		}
		return bNeedUpdate;
	}
}
