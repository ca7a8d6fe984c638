package com.nd.commplatform.entry;

/** A third-party platform one can log in with: its type (the id), name, icon checksum and login mode. */
public class NdThirdPartyPlatform {
	private final String type;
	private final String name;
	private final String checkSum;
	private final int clientLogin;

	public NdThirdPartyPlatform(String type, String name, String checkSum, int clientLogin) {
		this.type = type;
		this.name = name;
		this.checkSum = checkSum;
		this.clientLogin = clientLogin;
	}

	public String getPlatformId() {
		return type;
	}

	public String getId() {
		return type;
	}

	public String getTypeId() {
		return type;
	}

	public String getIconKey() {
		return type;
	}

	public String getPlatformName() {
		return name;
	}

	public String getName() {
		return name;
	}

	public String getIconVersion() {
		return checkSum;
	}

	public String getSign() {
		return checkSum;
	}

	/** 1: log in in the client; otherwise through the platform's web page. */
	public int getType() {
		return clientLogin;
	}

	public int getAuthType() {
		return clientLogin;
	}
}
