package com.nd.yuanweather.scenelib.state;

/**
 * 消息的类型
 * 
 */
public enum MessageType {
	/**
	 * all holds the total, and the others are counts for each unread kind.
	 */
	all, //总的条数
	comment, //未读评论
	favor, //未读被赞
	sys //未读小纸条
}
