/*
 * Shared constants for the messaging SDK: the maximum message length, a keep-alive action string,
 * status and login codes, and the multi-point presence descriptions 0 to 3.
 */
package ims;

public class IMConst {
	public static final int MAX_MSG_LEN = 65536;		// 最大消息长度
	public static final int TICKETLOGIN = 1;
	public static final String ACTION_KEEPALIVE = "com.nd.android.u.oap.91nd.action.ACTION_KEEPALIVE";
	
	public static final int SUCCESSSTATUSCODE = 200;  //成功状态码
	
	public static final int GETNONELOGIN = 5; //未登录状态
	
	public static final int USEMULTIPOINT = 1; //使用多点上线
	
	public static final int KEEPALIVESKIP = 6;  //延长心跳间隔
	//多点在线状态描述
	public static final int MULTI_POINT_DESC_OFFLINE = 0;
	public static final int MULTI_POINT_DESC_WEB = 1;
	public static final int MULTI_POINT_DESC_PC = 2;
	public static final int MULTI_POINT_DESC_MOBILE = 3;
}
