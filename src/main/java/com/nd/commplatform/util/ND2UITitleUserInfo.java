/*
 * Keeps one shared, lazily created holder for the current user's cached profile, third-party
 * account type, virtual currency balance and an account key. The fetch methods call
 * NdCommplatformSdk and wrap the caller's listener, so each result is stored here before it is
 * forwarded. Once user info is set it is served from the cache, whereas every balance refresh goes
 * back to the SDK. resetState clears the cached fields so the next fetch starts over.
 */
package com.nd.commplatform.util;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.entry.NdVirtualCurrency;
import com.nd.commplatform.entry.NdVirtualCurrencyBalance;
import com.nd.commplatform.r.R;

public class ND2UITitleUserInfo {
	private static ND2UITitleUserInfo instance = null;

	public static ND2UITitleUserInfo getInstance() {
		if (instance == null) {
			instance = new ND2UITitleUserInfo();
		}

		return instance;
	}

	private ND2UITitleUserInfo() {
	}

	NdUserInfo userInfo = null;
	public NdUserInfo getUserInfo() {
		return this.userInfo;
	}

	public void setUserInfo(NdUserInfo info) {
		this.userInfo = info;
	} 

	
	private NdThirdAccountTypeInfo thirdAccountType;

	public void setThirdAccountType(NdThirdAccountTypeInfo thirdAccountType) {
		this.thirdAccountType = thirdAccountType;
	}
	
	public NdThirdAccountTypeInfo getThirdAccountTypeInfo(){
		return thirdAccountType;
	}
	
	public NdThirdAccountTypeInfo getThirdAccountType() {
		return thirdAccountType;
	}

	
	
	private String currentKey;
	/**
	 * balanceValue is not cleared here, so it survives a reset.
	 */
	public void resetState() {
		userInfo = null;
		needsRefresh = true;
		currencyBalance = null;
		currentKey = null;
		
		thirdAccountType = null;
	}

	/**
	 * Returns true when both keys are null or equal. A null key against a non-null one is a
	 * mismatch: current a and new null gives false.
	 */
	private boolean matchesKey(String newKey) {
		if (newKey != null) {
			if (newKey.equals(currentKey) == false) {
				return false;
			} else {
				return true;
			}
		} else {
			if (currentKey != null) {
				if (currentKey.equals(newKey) == false) {
					return false;
				} else {
					return true;
				}
			} else {
				return true;
			}
		}
	}

	/**
	 * Returns true when the key is unchanged, storing nothing. On a change it stores newKey and
	 * returns false, so callers detect a switch by a false result.
	 */
	public boolean setKeyIfChanged(String newKey) {
		boolean matched = matchesKey(newKey);
		if (!matched) {
			currentKey = newKey;
		}
		return matched;
	}

	/**
	 * Set true by resetState and by forced refreshes. A successful balance fetch replaces it with
	 * the SDK's recharge-enabled flag.
	 */
	boolean needsRefresh = true;

	NdVirtualCurrencyBalance currencyBalance;
	private Double balanceValue;

	public NdVirtualCurrencyBalance getCurrencyBalance() {
		return currencyBalance;
	}
	
	public void setCurrencyBalance(NdVirtualCurrencyBalance balance) {
		this.currencyBalance = balance;
	}
	
	
	
	
	
	public Double getBalanceValue() {
		return balanceValue;
	}

	public void setBalanceValue(Double balanceValue) {
		this.balanceValue = balanceValue;
	}


	/**
	 * Starts from the default resource string and uses the currency's own unit only when it is not
	 * blank after trimming.
	 */
	public String getCurrencyUnit(Context ctx) {
		String strDefault = ctx.getString(R.string.nd_bean91_unit);
		if (currencyBalance != null) {
			NdVirtualCurrency curency = currencyBalance.getCurrency();
			if (curency != null && curency.getUnit().trim().equals("") == false) {
				strDefault = curency.getUnit();
			}
		}
		return strDefault;
	}

	/**
	 * Uses the same fallback rule as getCurrencyUnit, applied to the currency name.
	 */
	public String getCurrencyName(Context ctx) {
		String strValue = ctx.getString(R.string.nd_bean91);
		if (currencyBalance != null) {
			NdVirtualCurrency currency = currencyBalance.getCurrency();
			if (currency != null 
					&& currency.getName().trim().equals("") == false) {
				strValue = currency.getName();
			}
		}
		return strValue;
	}

	public void setNeedsRefresh(boolean must) {
		needsRefresh = must;
	}
	
	public void loadUserInfo(NdCallbackListener<NdUserInfo> listener, Context context){
		fetchUserInfo(context, listener);
	}
	
	public void loadIcon(NdCallbackListener<NdIcon> listener, Context context){
		fetchIcon(context, listener);
	}

	/**
	 * With must set, the cached balance is dropped before the request; either way the SDK is
	 * queried.
	 */
	public void refreshCurrencyBalance(final Context ctx, final NdCallbackListener<NdVirtualCurrencyBalance> listener, boolean must) {
		if (must) {
			needsRefresh = true;
			currencyBalance = null;
		}
		NdCallbackListener<NdVirtualCurrencyBalance> listener2 = new NdCallbackListener<NdVirtualCurrencyBalance>() {
			@Override
			public void onResult(int code_, NdVirtualCurrencyBalance info_) {
				// Only code 0 caches the balance. Other codes reach the caller unchanged and leave
				// the cache as it was.
				switch (code_) {
				case 0:
					needsRefresh = NdCommplatformSdk.getInstance().isRechargeEnabled();
					setCurrencyBalance(info_);

					if (listener != null) {
						listener.onResult(0, info_);
					}

					break;
				default:
					if (listener != null) {
						listener.onResult(code_, info_);
					}

					break;
				}
			}

		};

		NdCommplatformSdk.getInstance().getVirtualBalance(ctx, listener2);
	}

	/**
	 * When user info is cached, the callback gets code 0 and the cached object at once. Otherwise
	 * the SDK result is stored, whatever its code, before it is forwarded.
	 */
	private void fetchUserInfo(Context ctx, final NdCallbackListener<NdUserInfo> callback) {
		if(userInfo == null){
			String uin = NdCommplatformSdk.getInstance().getUin();

			NdCallbackListener<NdUserInfo> listener = new NdCallbackListener<NdUserInfo>() {
				@Override
				public void onResult(int code, NdUserInfo info) {
					setUserInfo(info);				
					if (callback != null) {
						callback.onResult(code, info);
					}
				}
			};

			NdCommplatformSdk.getInstance().getUserInfo(uin, 7,ctx,listener);
		}
		else{
			if(callback != null ){
				callback.onResult(0, userInfo);
			}
		}
	}

	private void fetchIcon(Context ctx, final NdCallbackListener<NdIcon> listener) {
		// The screen class becomes the icon style, so the portrait size follows the screen.
		int num = ND2UIUtil.getScreenClass(ctx);
		fetchIconForSize(num, ctx, listener);
	}

	private void fetchIconForSize(int style,  Context ctx, final NdCallbackListener<NdIcon> listener) {
		NdCommplatformSdk sdk = NdCommplatformSdk.getInstance();
		// Sends the cached user's checksum, or null when no user info is cached.
		sdk.loadPortraitIcon(sdk.getUin(), this.userInfo != null ? this.userInfo.getCheckSum() : null, style, ctx, listener);

	}
}
