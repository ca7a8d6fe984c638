/*
 * Mirrors Constant field for field with a second set of endpoint strings; serviceUrl and
 * mpServiceUrl point at a different host and port from the other entries.
 */
package com.nd.commplatform.constant;

public class Constant91 {

	public static String serviceUrl = "http://192.168.211.115:5555/ndsdk/uP.aspx";
	public static String mpServiceUrl = "http://192.168.211.115:5555/ndsdk/mP.aspx";
	public static String commonPayUrl = "http://platform-b.example/commonpay/pay.aspx";
	public static String commonPayTestUrl = "http://platform-b.example/usercenter/CommonPay/PayTest.aspx";
	public static String creditUrl = "http://platform-b.example/CommonPay/Credit.aspx";
	public static String fpUrl = "http://platform-b.example/FP.aspx";
	public static String alUrl = "http://platform-b.example/AL.aspx";
	public static String webPayIntroUrl = "http://platform-b.example/WebPay/Recharge_Intro.aspx";
	public static String gpUrl = "http://platform-b.example/GP.ashx";
	public static String analystUrl = "http://stats-b.example/Ana.ashx";
	public static String userCenterVirtualIntroUrl = "http://platform-b.example/usercenter/VirtualPay/Recharge_Intro.aspx";
	public static String virtualMoneyIntroUrl = "http://platform-b.example/VirtualMoneyPay/Recharge_Intro.aspx";

	// 检测更新
	public static String updateBaseUrl = "http://platform-b.example/UP.aspx";
	/**
	 * As in Constant, computed once at class initialisation from the value updateBaseUrl has then;
	 * later changes to the base are not reflected.
	 */
	public static String updateUrl = updateBaseUrl
			+ "Update.ashx?PlatformVersion=" + "1.0.0.2";

	/**
	 * Same control-character sequences as in Constant: codes 3, 4 and 5 here and 0, 1 and 2 in
	 * controlSeqB.
	 */
	public final static String controlSeqA = String.valueOf((char) 3)
			+ String.valueOf((char) 4) + String.valueOf((char) 5);
	public final static String controlSeqB = String.valueOf((char) 0)
			+ String.valueOf((char) 1) + String.valueOf((char) 2);

}
