package com.nd.commplatform.entry;

public class NdSysMsgInfo {
	private String app;

	public String getApp() {
		return app;
	}
	private String body;

	public String getBody() {
		return body;
	}
	private String time;

	public String getTime() {
		return time;
	}
	private NdBaseAppInfo appInfo;

	public void setAppInfo(NdBaseAppInfo appInfo) {
		this.appInfo = appInfo;
	}
	private NdMsgContent content;

	public void setContent(NdMsgContent content) {
		this.content = content;
	}
	private String msgId;

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	private boolean read;

	public void setRead(boolean read) {
		this.read = read;
	}
	private String sendTime;

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	private boolean state;

	public void setState(boolean state) {
		this.state = state;
	}
}
