package ims.outInterface;

/**
 * Replies of the group server to the group requests the business layer sent.
 */
public interface IGroupFeedbackNotify {
	void groupLoginFeedbak(String gid, int groupType, int statusCode);

	void groupReceiveMsgFeedbak(String gid, int groupType, int statusCode);

	void quitGroup(String groupId, int groupType, int statusCode);

	void addGroupMemmber(int groupType, int statusCode);

	void deleteGroupMemmber(int groupType, int statusCode);

	void modGroupNotice(int groupType, int statusCode);

	void groupTransf(String gid, int groupType, int statusCode);

	void groupDismiss(String groupID, int groupType, int statusCode);
}
