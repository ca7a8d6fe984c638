/*
 * Holds the endpoint strings for the service, payment, intro, statistics and update pages as
 * public static fields that other code reads by name, such as serviceUrl for action address
 * lookup.
 */
package com.nd.commplatform.constant;

public class Constant {

	public static String serviceUrl = "http://platform-a.example/UP.aspx";
	public static String mpServiceUrl = "http://platform-a.example/mp.aspx";
	public static String commonPayUrl = "http://platform-a.example/commonpay/pay.aspx";
	public static String commonPayTestUrl = "http://platform-a.example/usercenter/CommonPay/PayTest.aspx";
	public static String creditUrl = "http://platform-a.example/CommonPay/Credit.aspx";
	public static String fpUrl = "http://platform-a.example/FP.aspx";
	public static String alUrl = "http://platform-a.example/AL.aspx";
	public static String webPayIntroUrl = "http://platform-a.example/WebPay/Recharge_Intro.aspx";
	public static String gpUrl = "http://platform-a.example/GP.ashx";
	public static String analystUrl = "http://stats-a.example/Ana.ashx";
	public static String userCenterVirtualIntroUrl = "http://platform-a.example/usercenter/VirtualPay/Recharge_Intro.aspx";
	public static String virtualMoneyIntroUrl = "http://platform-a.example/VirtualMoneyPay/Recharge_Intro.aspx";

	// 检测更新
	public static String updateBaseUrl = "http://platform-a.example/UP.aspx";
	/**
	 * Built once when the class initialises, so assigning updateBaseUrl later leaves updateUrl
	 * unchanged; Update.ashx and a version query are appended directly after the base string.
	 */
	public static String updateUrl = updateBaseUrl
			+ "Update.ashx?PlatformVersion=" + "1.0.0.2";

	/**
	 * Three characters with codes 3, 4 and 5; controlSeqB below holds codes 0, 1 and 2, and both
	 * are final.
	 */
	public final static String controlSeqA = String.valueOf((char) 3)
			+ String.valueOf((char) 4) + String.valueOf((char) 5);
	public final static String controlSeqB = String.valueOf((char) 0)
			+ String.valueOf((char) 1) + String.valueOf((char) 2);

}
