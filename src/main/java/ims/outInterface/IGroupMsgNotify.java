/*
 * Callbacks that receive group messages, with one method per kind of message: text, audio, shared
 * file, app and unit messages.
 */
package ims.outInterface;

import ims.bean.NDMessage;

public interface IGroupMsgNotify {
	void receiveTextMessage(final NDMessage message);
	void receiveAudioMessage(final NDMessage message);
	void receiveShareFileMessage(final NDMessage message);
	void receiveAppMessage(NDMessage ndMessage);
	
	void receiveUnitMessage(NDMessage unitMessage);
}
