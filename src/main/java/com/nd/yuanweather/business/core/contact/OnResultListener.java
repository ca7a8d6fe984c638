package com.nd.yuanweather.business.core.contact;

/**
 * 电话返回结果监听器
 * 
 */
public interface OnResultListener {
	/**
	 * 电话返回结果
	 * 
	 * @param number
	 *            联系人号码
	 * @param name
	 *            联系人昵称
	 */
	public void onResult(String number, String name);

}
