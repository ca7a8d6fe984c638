/*
 * Enum singleton holding the process-wide settings the SDK reads. These are the Android context
 * that IMSdk.loginIMS uses, the application's notification callbacks and parameter supplier, a
 * verification flag, and three IP and port pairs.
 */
package ims;

import android.content.Context;

import ims.outInterface.ICommonNotify;
import ims.outInterface.IGroupFeedbackNotify;
import ims.outInterface.IGroupMsgNotify;
import ims.outInterface.IGroupSystemMsgNotify;
import ims.outInterface.IPersonMessageNotify;
import ims.outInterface.ISdkParaSupplier;

public enum IMSdkEntry {
	INSTANCE;

	public  Context context;	
	public  IGroupFeedbackNotify   groupFeedbackNotify; 
	public  IGroupSystemMsgNotify  groupSystemMsgNotify; 
	public  IPersonMessageNotify   personMsgNotify; 
	public  IGroupMsgNotify        groupMsgNotify;
	public  ICommonNotify          commonNotify;
	public  ISdkParaSupplier       sdkDataSupplier;
	/***没有校验过SDK请置成false*/
	public boolean isVerifySDK = false;
	
	public int CTCCPORT;
	public int CUCCPORT;
	public int CMCCPORT;
	
	public String CTCCIP;
	public String CUCCIP;
	public String CMCCIP;
}
