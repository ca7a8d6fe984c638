/*
 * Extends SoftInfo with listing data such as sort orders, path flags, shelf text, type name and an
 * option flag. SetJsonString first lets the base class read its keys from the same string, then
 * parses the string again for the extra keys. Getters and setters expose the fields directly.
 */
package com.ralrazo.CommData;

import com.nd.calendar.util.DataUtil;

import org.json.JSONObject;

public class SoftInfoExt extends SoftInfo{
	private int softId;
	private int  softIdVersion;
	private int softSort;
	private int typeSort;
	private int previewPathFlag;
	private int icoPathFlag;
	private String shelves;
	/**
	 * No key in SetJsonString sets this; only setmNSoftInoAdId writes it.
	 */
	private int  softInfoAdId;
	private String softType;
	private int  opt;
	public int getOpt() {
		return opt;
	}
	public void setOpt(int opt) {
		this.opt = opt;
	}
	public String getSoftType() {
		return softType;
	}
	public void setSoftType(String softType) {
		this.softType = softType;
	}
	public int getSoftSort() {
		return softSort;
	}
	public void setSoftSort(int softSort) {
		this.softSort = softSort;
	}
	public int getTypeSort() {
		return typeSort;
	}
	public void setTypeSort(int typeSort) {
		this.typeSort = typeSort;
	}
	public int getmNPreviewPathFlag() {
		return previewPathFlag;
	}
	public void setmNPreviewPathFlag(int previewPathFlag) {
		this.previewPathFlag = previewPathFlag;
	}
	public int getmNIcoPathFlag() {
		return icoPathFlag;
	}
	public void setmNIcoPathFlag(int icoPathFlag) {
		this.icoPathFlag = icoPathFlag;
	}
	public String getmSShelves() {
		return shelves;
	}
	public void setmSShelves(String shelves) {
		this.shelves = shelves;
	}
	public int getmNSoftIdVersion() {
		return softIdVersion;
	}
	public void setmNSoftIdVersion(int softIdVersion) {
		this.softIdVersion = softIdVersion;
	}
	public int getmNSoftInoAdId() {
		return softInfoAdId;
	}
	public void setmNSoftInoAdId(int softInfoAdId) {
		this.softInfoAdId = softInfoAdId;
	}
	
	public int getmNSoftId() {
		return softId;
	}
	public void setmNSoftId(int softId) {
		this.softId = softId;
	}
	/**
	 * The returned flag covers only the keys read here, in order. A missing "nSoftSort" leaves
	 * softId, typeSort and softIdVersion updated, skips the rest and returns false.
	 */
	@Override
	public boolean SetJsonString(String sJsonString) {
		boolean bSuc = true;
		// The base result is discarded, so a bad "fRating" still lets this method return true if
		// every key below is present.
		super.SetJsonString(sJsonString);
		try {
			JSONObject json = DataUtil.parseJson(sJsonString);
			softId = json.getInt("nSoftId");
			typeSort = json.getInt("nTypeSort");
			softIdVersion = json.getInt("nSoftIdVersion");
			softSort = json.getInt("nSoftSort");
			opt = json.getInt("nOptFlag");
			previewPathFlag = json.getInt("nPreviewPathFlag");
			icoPathFlag = json.getInt("nIcoPathFlag");
			shelves = json.getString("sShelves");
			// The base version key is still required here; its value is kept by the base class.
			json.getInt("nSoftInfoversion");
			// softType is set only after every earlier key has been read, so it is the first field
			// left stale when one of them fails.
			softType = json.getString("sTypeName");
				
		} catch (Exception e) {
			e.printStackTrace();
			bSuc = false;
		}
		return bSuc;
	}
}
