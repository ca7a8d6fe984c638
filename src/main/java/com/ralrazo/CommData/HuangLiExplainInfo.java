/*
 * Holds one explanation entry: a noun used as its title, an old and a modern name, a description,
 * and an optional URL whose kind is one of the EI_URL_* values.
 */
package com.ralrazo.CommData;

public class HuangLiExplainInfo {
	/** 无URL */
	public static final int EI_URL_NULL = 0;
	/** 网络URL */
	public static final int EI_URL_WEB = 1;
	/** 文件URL */	
	public static final int EI_URL_FILE = 2;
	
	private String noun = null;
	private String origName = null;
	private String modernName = null;
	private String describe = null;
	private String url = null;
	private int urlType = EI_URL_NULL;
	/**
	 * The argument order differs from the field order: newVal fills modernName, oldVal fills
	 * origName and title fills noun. url stays null and urlType stays EI_URL_NULL.
	 */
	public HuangLiExplainInfo(String newVal, String oldVal,String des,String title){
		origName    = oldVal;
		modernName  = newVal;
		describe    = des;
		noun = title;
	}
	
	/**
	 * type is stored as given, with no check against the EI_URL_* values.
	 */
	public HuangLiExplainInfo(String newVal, String oldVal, String des,
			String title, String url, int type) {
		origName    = oldVal;
		modernName  = newVal;
		describe    = des;
		noun = title;
		this.url = url;
		this.urlType = type;
	}
	public String getNoun() {
		return noun;
	}

	public void setNoun(String noun) {
		this.noun = noun;
	}

	public String getOrigName() {
		return origName;
	}
	public void setOrigName(String origName) {
		this.origName = origName;
	}
	public String getModernName() {
		return modernName;
	}
	public void setModernName(String modernName) {
		this.modernName = modernName;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getUrl() {
		return url;
	}
	
	public int getUrlType() {
		return urlType;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setUrlType(int type) {
		this.urlType = type;
	}
	
	
}
