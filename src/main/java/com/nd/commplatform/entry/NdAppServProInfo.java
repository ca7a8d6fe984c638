package com.nd.commplatform.entry;

public class NdAppServProInfo {
	private String companyName;

	public String getCompanyName() {
		return companyName;
	}
	private String providerName;

	public String getProviderName() {
		return providerName;
	}
	private String servicePhone;

	public String getServicePhone() {
		return servicePhone;
	}
	private String merchant;

	public void setMerchant(String merchant) {
		this.merchant = merchant;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}
}
