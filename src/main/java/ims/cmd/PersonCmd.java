/*
 * Holds the int command codes that OutgoingPacket.buildBody switches on to choose a PacketBuilder
 * method.
 */
package ims.cmd;

public class PersonCmd {
	
	/**文本消息**/
	public static final int NORMAL_MESSAGE = 0x20;

	/**自己头像变更**/
	public static final int SELF_AVATAR_CHANGED = 0x753B;
	
	/**文件传输消息**/
	public static final int FILE_MESSAGE = 0x5000;

	/**获取登录点**/
	public static final int GET_LOGIN_POINT = 0x900E;
	
	/**订阅某个上/下线**/
	public static final int SUB_LOGIN_STATE = 0x9003;
	

}
