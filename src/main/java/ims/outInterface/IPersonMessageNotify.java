/*
 * Callbacks for one-to-one chat: incoming text, audio and file messages, messages and file
 * receipts from another point, signature and avatar changes, and per-user online or multi-login
 * status.
 */
package ims.outInterface;

import ims.bean.NDMessage;

public interface IPersonMessageNotify {
	/**
	 * 收到文本
	 */
	void receiveTextMessage(final NDMessage message);

	/**
	 * 收到音频
	 */
	void receiveAudioMessage(final NDMessage message);
	
	void receiveFileMessage(final NDMessage message);
	
	void notifyOtherPointReceiveFile(final NDMessage message);
    
    void receiveOtherPointMessage(final NDMessage message);
	
	void notifySignatureChanged(final long uid , final String signature);
	
	void notifySysavaterChanged(final long uid, final int port);
	
	void showMultiLoginStatus(final long uid, final int[] status);
    
    void showOnlineStatus(final long uid, final int status, final String clientuuid);
}
