package com.nd.commplatform.entry;

/** The web login of a third-party platform: its page, a backup page and the address it returns to. */
public class NdThirdPlatformConfig {
	private String webLoginUrl;
	private final String bakWebLoginUrl;
	private final String callBackUrl;

	public NdThirdPlatformConfig(String webLoginUrl, String bakWebLoginUrl, String callBackUrl) {
		this.webLoginUrl = webLoginUrl;
		this.bakWebLoginUrl = bakWebLoginUrl;
		this.callBackUrl = callBackUrl;
	}

	public String getWebLoginUrl() {
		return webLoginUrl;
	}

	public String getBakWebLoginUrl() {
		return bakWebLoginUrl;
	}

	public String getCallbackUrl() {
		return callBackUrl;
	}

	/** Takes the backup page when the main one is missing. */
	public void init() {
		if (webLoginUrl == null || webLoginUrl.length() == 0) {
			webLoginUrl = bakWebLoginUrl;
		}
	}

	/** The login page for the platform, with extra query text appended. */
	public String buildUrl(String platformId, String extra) {
		String sep = webLoginUrl.indexOf('?') < 0 ? "?" : "&";
		return webLoginUrl + sep + "PlatformType=" + platformId + "&CallBackUrl=" + callBackUrl + extra;
	}
}
