/*
 * Handler for one class of chat packets; ProtocolDispatcher.dispatch passes it the option and
 * protocol and returns its int result.
 */
package com.common.chat;

/**
 * 相应各类消息的处理器
 *
 */
public interface PacketHandler {
	public int handle(int iOption, ChatAppAdapter protocol);
}
