package com.nd.yuanweather.business.model;

import java.io.File;

public class VoiceInfo {

	public int voiceid;
	public String voicename;
	public String imgUrl;
	public String downUrl;
	
	public int star;
	
	/** 作者*/
	public String author;
	public String version;
	public int versionnum;
	
	/** 大小，含单位 */
	public String size;
	
	/** 完整文件的大小 */
	public long totalSize;
	
	/**
	 * Starts at -1 rather than 0 until set. status holds a download state; compare it against
	 * VoiceInfo.VoiceDownStatus constants.
	 */
	public long downloadSize = -1;
	
	public int downCnt;
	
	public String voiceExt = ".wav";  //后缀
	
	public boolean needUpdate;
	
	/** 当前使用 */
	public boolean inUse;
	
	/** 下载状态 */
	public int status;
	
	/** 对应的文件 */
	public File  file;
	
	/**
	 * Values are not contiguous (there is no 2); compare by constant, not by range.
	 */
	public static final class VoiceDownStatus {
		/** 完成 */
		public static final int DOWNLOADED = 1;
		/** 未下载 */
		public static final int NOT_DOWNLOADED = 3;
		/** 解压中 */
		public static final int UNZIPPING = 4;
		/** 下载中 */
		public static final int DOWLOADING = 5;
		/** 取消中 */
		public static final int CANCELLING_DOWNLOAD  = 6;
	}
}
