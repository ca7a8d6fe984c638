/*
 * Callbacks for group system notices, with one method for each kind of notice.
 */
package ims.outInterface;

import android.os.Bundle;

import ims.bean.NDMessage;

/**
 * System notices of the groups the user is in.
 */
public interface IGroupSystemMsgNotify {
	void groupAuthUpdate(NDMessage message);

	void groupUpdateMember(NDMessage message);

	void groupDismissed(NDMessage message);

	void groupMsgQuit(NDMessage message);

	void groupToApprovalMember(NDMessage message);

	void groupApprovalMember(NDMessage message);

	void joinGroup(NDMessage message);

	/**
	 * This is the only callback that takes a Bundle instead of an NDMessage, so its data arrives
	 * as keyed extras.
	 */
	void groupMemberRefreshStatus(Bundle bundle);

	void groupChangeInfo(NDMessage message);

	void depMemberChangeNotifi(NDMessage message);
}
