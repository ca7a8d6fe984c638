/*
 * Holds int command codes for person-to-person messaging, grouped under category comments. Each
 * hex value equals the decimal number in its trailing comment; for example, 0x77 is 119.
 */
package ims.messageParser;

public class PersonMessageCmd
{
	/*CMD--用户互动类*/
	public static final int CMD_20481_AUDIO = 0x5001;			// 语音 20481

	
	/*CMD--获取最近关注列表*/
	public static final int CMD_30010_FRIEND_SIGNATURE_CHANGED = 0x753A;	// 好友签名改变 30010
	public static final int CMD_30011_MY_PORTRAIT_CHANGED = 0x753B;			// 我的头像改变，只通知自己 30011
		/*CMD--个人办公类*/
	public static final int CMD_36868_OTHER_POINT = 0x9004;		// 行为点同步(第三方) 36868
	public static final int CMD_36878_POINT_LIST = 0x900E;		// 查询所有未处理完成的机器人消息列表(消息积分) 36878
	
	/*CMD--上线*/
	public static final int CMD_119_OFFLINE_MESSAGE = 0x77;		// 离线消息 119
	/**
	 * Online delivery, offline delivery and message feedback use codes 31, 119 and 32, all listed
	 * under the same online group.
	 */
	public static final int CMD_31_ONLINE_MESSAGE = 0x1F;		// 在线消息 31
	public static final int CMD_32_MESSAGE_FEEDBACK = 0x20;		// 消息反馈 32
	
	/*CMD--查看好友状态*/
	public static final int CMD_39_VIEW_FRIEND_STATUS = 0x27;	// 查看好友状态 39
	
	/*CMD--好友状态改变*/
	public static final int CMD_51_FRIEND_STATUS_CHANGED = 0x33;// 好友状态改变 51
	
	/*CMD--好友登录端改变*/
	public static final int CMD_53_FRIEND_LOGIN_POINT_CHANGED = 0x35; // 好友登录端改变 53
	
	/*CMD--最近联系列表*/
	public static final int CMD_71_RECENT_CONTACT_LIST = 0x47;	// 最近联系列表 71
	public static final int CMD_72_RECENT_CONTACT_DELETE = 0x48;	// 最近联系删除 72

	/*CMD--语音反馈*/
	public static final int CMD_20480_AUDIO_FEEDBACK = 0x5000;	// 语音反馈 20480
	
	
}
