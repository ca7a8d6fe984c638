package com.nd.commplatform.entry;

/** A system message: the app that sent it, its content, when it was sent and whether it was read. */
public class NdSysMsgInfo {
	private String msgId;
	private NdBaseAppInfo appInfo;
	private NdMsgContent content;
	private String sendTime;
	private boolean read;
	private boolean state;

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public NdBaseAppInfo getApp() {
		return appInfo;
	}

	public void setAppInfo(NdBaseAppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public NdMsgContent getBody() {
		return content;
	}

	public void setContent(NdMsgContent content) {
		this.content = content;
	}

	public String getTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
