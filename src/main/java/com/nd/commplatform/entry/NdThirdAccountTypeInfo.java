package com.nd.commplatform.entry;

/** A third-party account bound to the platform account: its platform type, its id there, and whether it is bound. */
public class NdThirdAccountTypeInfo {
	private int accountType;
	private String accountName;
	private boolean bound;
	private boolean hasAccessToken;

	public NdThirdAccountTypeInfo() {
	}

	public NdThirdAccountTypeInfo(int accountType, String accountName, boolean bound) {
		this.accountType = accountType;
		this.accountName = accountName;
		this.bound = bound;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	/** The account's id on the third-party platform. */
	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccount() {
		return accountName;
	}

	public String getUid() {
		return accountName;
	}

	public String getId() {
		return String.valueOf(accountType);
	}

	public String getTypeId() {
		return String.valueOf(accountType);
	}

	public boolean isBound() {
		return bound;
	}

	public boolean isValid() {
		return bound;
	}

	public void setHasAccessToken(boolean hasAccessToken) {
		this.hasAccessToken = hasAccessToken;
	}
}
