package com.nd.yuanweather.scenelib.state;

/**
 * 消息 的类型状态
 * 
 */
public class TypeState {
	/**
	 * 1 covers small notes only, and 2 covers likes, comments and notes.
	 */
	public static int typeSmall = 1; // 小纸条
	public static int typeLarge = 2; // 云场景所有的消息 （赞 评论 小纸条）
}
