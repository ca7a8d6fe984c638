package com.ralrazo.CommData;

/**
 * One pop-up tip or ad: ids, type, content, image, link, target area and time window, and the
 * user's show/stop/delete flags.
 */
public class PopTipsAdInfo {
	public int iAdId;
	public int iClsId;
	public String iAdType;
	public int iGrade;
	public int iPeocls;
	public String sAdName;
	public String sAdContent;
	public String sAdImg;
	public String sAdUrl;
	public String sAdVendor;
	public String sSoftId;
	public String sAreaCode;
	public String sCityCode;
	public String sBegTime;
	public String sEndTime;
	public boolean bShow;
	public boolean bStop;
	public boolean bDelete;
}
