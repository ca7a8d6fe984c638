package com.common.chat;

import java.util.HashMap;

/**
 * 消息分发管理器
 */
public enum ProtocolDispatcher
{
	INSTANCE ;

	private HashMap<Integer, PacketHandler> handlers = new HashMap<Integer, PacketHandler>();

	/** The app hands in the handler of a class of requests. */
	public void register(int iClass, PacketHandler handler)
	{
		handlers.put(iClass, handler);
	}

	/**
	 * 根据类型分发消息
	 */
	public int dispatch(int iClass, int iOption, ChatAppAdapter protocol)
	{
		// Stays -1000 when no handler is registered for iClass.
		int result = -1000;

		PacketHandler handler = handlers.get(iClass);
		if (handler != null)
		{
			result = handler.handle(iOption, protocol);
		}

		return result;
	}
}
