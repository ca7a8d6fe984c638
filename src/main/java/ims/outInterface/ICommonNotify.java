/*
 * Callbacks through which the SDK reports message-send results, identity expiry and going offline,
 * and passes session values such as network state, connection state and multi-login id.
 */
package ims.outInterface;

import ims.bean.NDMessage;

public interface ICommonNotify {
	void notifyMessageSendResult(NDMessage message);
	void notifyIdentityExpired(boolean expired);
	void notifyOffline(boolean dueToKick);
	void setExpiredSid();
	void setNetworkState(int state);
	void loginAllGroup();
	void saveOnlineState( int status);
	void setSFSFromLBS(String sfsIp);
	void setLocalMultiId(long multiId);
	void setConnectState(int state);
}
