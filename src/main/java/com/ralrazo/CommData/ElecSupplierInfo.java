/*
 * Fills supplier fields from a JSON object. Missing string keys become empty strings and a missing
 * adtype becomes 0.
 */
package com.ralrazo.CommData;

import org.json.JSONObject;

public class ElecSupplierInfo {
	public String sId ;
	public String sName ;
	public String sDesc ;
	public String sUrl ;
	public String sImgUrl;
	public int adtype;
	public String softid;
	public String sRule ;
	public boolean bStop;
	
	public void setJson(JSONObject json)
	{
		try {
			sId = json.optString("ebsid");
			sName = json.optString("ebsname");
			sDesc = json.optString("ebsdesc");
			sUrl = json.optString("ebsurl");
			sImgUrl = json.optString("imgurl");
			sRule = json.optString("srule");
			adtype = json.optInt("adtype");
			softid = json.optString("softid");
			
			// bstop arrives as a string, and only a value of 1 sets bStop true. A missing or
			// non-numeric value throws NumberFormatException, which the empty catch swallows,
			// leaving bStop unchanged.
			int bStopValue = Integer.valueOf(json.optString("bstop")).intValue();
			bStop = (bStopValue == 1);
			
		} catch (Exception e) {
		}		
	}
}
