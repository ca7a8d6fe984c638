package ims.bean;

/**
 * One message as the SDK carries it: the parsers fill it from a packet, the business layer fills it to send
 * (IMSCmd picks the packet, see OutgoingPacket.buildBody) and ackType picks the ack that IMSdk sends back.
 */
public class NDMessage {
	public int IMSCmd;
	public int wseq;
	public String generateId;
	public boolean isPriority;
	public boolean isSuccess;
	public int ackType;
	public int optType;
	public int iPara;
	public Object object;

	public long msgId;
	public long multiId;
	public long uidFrom;
	public long uidTo;
	public String groupId;
	public int groupType;
	/** The group that sent this message (its login/logout). */
	public ims.outInterface.IGroup groupInterface;
	public int messageType;
	public int messageContentType;
	public String oriMessage;
	public long createDate;

	public String fKey;
	public String fileName;
	public String fileOwner;
	public long totalSize;
	public int duration;
}
