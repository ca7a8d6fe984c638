/*
 * Describes one software package (name, icon, preview, package name, license, download URL, rating
 * and version) and is filled from a JSON string by SetJsonString. SetJsonString parses the text
 * with DataUtil.parseJson and copies fixed keys into the fields in a set order. The getters and
 * setters expose the fields, some under two names. GetType always returns 0 and ToJsonObject
 * always returns null.
 */
package com.ralrazo.CommData;

import com.nd.calendar.util.DataUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class SoftInfo implements ICommData,Serializable{

	private String 	softIcoPath;
	private String 	softName;
	private String 	softDescribe;
	/**
	 * SetJsonString fills this field from the "sPreviewPath" key, not previewPath.
	 */
	private String 	softPreview;
	private String 	softPackageName;
	private String 	license;
	private String 	softUrl;
	private int 	uid;
	private float 	softRating;
	private String 	softCompany;
	
	/**
	 * No key in SetJsonString sets this; only setmSoftVersionName does.
	 */
	private String softVersionName;
	private int softVersion;
	/**
	 * Only setmSPreviewPath writes this, so after SetJsonString getmSPreviewPath still returns the
	 * old value while getSoftPreview returns the parsed path.
	 */
	private String previewPath;
	
	public String getLicense() {
		return license;
	}
	public void setLicense(String license) {
		this.license = license;
	}
	public String getSoftCompany() {
		return softCompany;
	}
	public void setSoftCompany(String softCompany) {
		this.softCompany = softCompany;
	}
	public float getSoftRating() {
		return softRating;
	}
	public void setSoftRating(float softRating) {
		this.softRating = softRating;
	}
	public String getSoftPreview() {
		return softPreview;
	}
	public void setSoftPreview(String softPreview) {
		this.softPreview = softPreview;
	}
	
	public String getSoftPackageName() {
		return softPackageName;
	}
	public void setSoftPackageName(String softPackageName) {
		this.softPackageName = softPackageName;
	}
	public String getSoftName() {
		return softName;
	}
	public void setSoftName(String softName) {
		this.softName = softName;
	}
	public String getSoftIcoPath() {
		return softIcoPath;
	}
	public void setSoftIcoPath(String softIcoPath) {
		this.softIcoPath = softIcoPath;
	}
	public String getSoftDescribe() {
		return softDescribe;
	}
	public void setSoftDescribe(String softDescribe) {
		this.softDescribe = softDescribe;
	}
	
	public String getSoftUrl() {
		return softUrl;
	}
	public void setSoftUrl(String softUrl) {
		this.softUrl = softUrl;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	/**
	 * Reads the same field as getLicense; setmLicense and setLicense are likewise interchangeable.
	 */
	public String getmLicense() {
		return license;
	}
	public void setmLicense(String license) {
		this.license = license;
	}
	
	@Override
	public  int GetType(){
		return 0;
	}
	
	@Override
	public JSONObject ToJsonObject(){
		return null;
	}
	/**
	 * Fields are assigned one key at a time, so a failure keeps the values already copied. For
	 * example, if "sLicense" is missing, uid through softDescribe hold new values while license,
	 * softUrl and softRating keep their old ones, and the method returns false.
	 */
	@Override
	public boolean SetJsonString(String sJsonString){
		boolean bSuc = true;
		try {
			JSONObject json = DataUtil.parseJson(sJsonString);
			
			uid = json.getInt("nSoftInfoId");
			softVersion = json.getInt("nSoftInfoversion");
			softName = json.getString("sSoftName");
			softCompany = json.getString("sScompany");
			softPreview = json.getString("sPreviewPath");
			softPackageName = json.getString("sPackageName");
			softIcoPath = json.getString("sIcoPath");
			softDescribe = json.getString("sDsescribe");
			license = json.getString("sLicense");
			softUrl = json.getString("sSoftUrl");
			// The JSON number is read as a double and narrowed to float, so extra precision is
			// dropped.
			softRating = (float)json.getDouble("fRating");
			
		} catch (Exception e) {
			e.printStackTrace();
			bSuc = false;
		}
		return bSuc;
	}
	public String getmSoftVersionName() {
		return softVersionName;
	}
	public void setmSoftVersionName(String softVersionName) {
		this.softVersionName = softVersionName;
	}
	public int getmNSoftversion() {
		return softVersion;
	}
	public void setmNSoftversion(int softVersion) {
		this.softVersion = softVersion;
	}
	public String getmSPreviewPath() {
		return previewPath;
	}
	public void setmSPreviewPath(String previewPath) {
		this.previewPath = previewPath;
	}
	
}
