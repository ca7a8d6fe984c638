package ims.outInterface;

import ims.bean.MsgData;

/**
 * A parser of the packets of the commands it is registered for in MessageParserFactory.
 */
public interface IMessageParserInterface {
	void parseMessage(int cmd, MsgData msgData);
}
