package ims.bean;

/**
 * OutgoingPacket ranks by ordinal, so declaration order is the priority order, from NORMAL
 * (lowest) to UPMOST.
 */
public enum MsgPriority {
	NORMAL    ,// 0it's a kind of priority of message, please do not change this order!!!
	MIDDLE,
	HIGH,
	UPMOST;
	}
