/*
 * Integer codes of the group commands, held as compile-time constants, so code that uses them has
 * the values inlined when it is compiled. Every value is distinct, which lets one code map to
 * exactly one handler case.
 */
package ims.cmd;

/**
 * The group commands GroupMessageParser handles; MessageParserFactory registers it for each of them.
 */
public class GroupCmd {
	/**
	 * Every value lies between 65025 and 65360. That is above what a signed short can hold but
	 * within 16 bits, so code that carries a command in two bytes must read it as unsigned.
	 */
	public static final int LOGIN_FEEDBACK = 65025;
	public static final int LOGIN_FEEDBACK_STATUS = 65139;
	public static final int RECEIVE_FEEDBACK = 65027;
	public static final int RECEIVE_FEEDBACK_STATUS = 65141;
	public static final int MOD_NOTICE = 65056;
	public static final int DISMISS = 65057;
	public static final int QUIT = 65058;
	public static final int JOIN = 65060;
	public static final int ADD_MEMBER = 65061;
	public static final int DELETE_MEMBER = 65063;
	public static final int TRANSFER = 65064;
	public static final int ALIVE_CHECK = 65281;
	public static final int FRIEND_STATUS_LIST = 65285;
	public static final int MESSAGE_ACK = 65088;
	public static final int MULTI_MESSAGE = 65344;
	public static final int SINGLE_MESSAGE = 65360;
	public static final int MESSAGE_LIST = 65346;
	public static final int MESSAGE_LIST_FLAG = 65348;
	public static final int MESSAGE_LIST_SAVE = 65350;
	public static final int MESSAGE_LIST_NO_TIME = 65352;
}
