/*
 * Holds a merchant name and a service phone; getCompanyName and getProviderName both return the
 * merchant set by setMerchant.
 */
package com.nd.commplatform.entry;

/** Who serves the app: its merchant and service phone. */
public class NdAppServProInfo {
	private String merchant;
	private String servicePhone;

	public void setMerchant(String merchant) {
		this.merchant = merchant;
	}

	public String getCompanyName() {
		return merchant;
	}

	public String getProviderName() {
		return merchant;
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}
}
