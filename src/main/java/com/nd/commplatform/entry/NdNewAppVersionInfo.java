/*
 * Details of a newer app version: name, release note, description, download URL, MD5, version code
 * and file size, held with setters and a few getters. The file size starts at -1 until setFileSize
 * is called.
 */
package com.nd.commplatform.entry;

public class NdNewAppVersionInfo 
{	
	private String versionName;					/* 新版本名称 */
	private String releaseNote;					/* 更新日志 */
	private String description;					/* 更新描述 */
	private String downloadUrl;					/* 新版本下载地址 */
	private String md5;
	private int versionCode;					/* 新版本编号 */
	private long fileSize;
	
	
	
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setReleaseNote(String releaseNote)
	{
		this.releaseNote = releaseNote;
	}
	public void setVersionCode(int versionCode)
	{
		this.versionCode = versionCode;
	}
	public String getVersionName() 
	{
		return versionName;
	}
	public void setVersionName(String versionName) 
	{
		this.versionName = versionName;
	}
	public String getDescription() 
	{
		return description;
	}
	public void setDescription(String description) 
	{
		this.description = description;
	}
	
	/**
	 * 获取新版应用的文件大小.
	 * @return 文件大小，默认为-1
	 */
	public long getFileSize() {
		return fileSize;
	}
	/**
	 * 设置新版应用的文件大小.
	 * @param fileSize 文件大小
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public NdNewAppVersionInfo()
	{
		// -1 is what getFileSize returns until setFileSize is called, which keeps it apart from
		// any real size of 0 or more.
		this.fileSize = -1;
	}
}
