package com.nd.yuanweather.business.model;

/**
 * Values are not contiguous (there is no 2); compare by constant, not by range.
 */
public final class VoiceInfo$VoiceDownStatus {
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
