/*
 * Serializable holder for one user's login data: user id, session key, credentials, server,
 * remember and auto-login flags, profile JSON, contact details and counters. Values go in through
 * setters; profileJson, code and the session key, through getSessionId, are the only fields read
 * back.
 */
package com.nd.rj.common.model.login;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    /** userId */
    private long userId;

    private String sessionKey;
    /** 用户密码 */
    private String password;
    /** 用户服务器 */
    private String server;
    /** 是否记住密码 */
    private boolean remember;
    /** 是否自动登录 */
    private boolean autoLogin;
    /**
     * reset sets it to 0.
     */
    private int state;
    private long timestamp;
    /**
     * Set to 0 by the constructor only; reset leaves it alone.
     */
    private int mode;
	private String profileJson;
	private int code;
	private String account;
	/** 昵称**/
	private String nickname;
	private String email;
	/** 联系电话**/
	private String phone;
	private String address;
	/** 尝试次数**/
	private int retryCount;

	/**
	 * Calls reset so every string field starts as an empty string, never null, except server.
	 */
	public LoginInfo() {
		mode = 0;
		reset();
	}

	/**
	 * 重置登录信息
	 */
	public void reset() {
		
		state = 0;
		sessionKey = "";
		password = "";
		nickname = "";
		email = "";
		phone = "";
		address = "";
		profileJson = "";
		account = "";
		remember = true;
	}

	/**
	 * @param state
	 *            要设置的 state
	 */
	public void setState(int state) {
		this.state = state;
	}

	public String getProfileJson() {
		return profileJson;
	}

	public int getCode() {
		return code;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setRemember(boolean remember) {
		this.remember = remember;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public void setProfileJson(String profileJson) {
		this.profileJson = profileJson;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}


	/** The session key that setSessionKey stores. */
	public String getSessionId() {
		// Returns the value stored by setSessionKey, or "" after reset.
		return sessionKey;
	}
}
