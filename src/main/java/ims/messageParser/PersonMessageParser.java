/*
 * Decodes binary bodies of one-to-one messaging commands and turns them into callbacks on
 * IMSdkEntry.INSTANCE.personMsgNotify, or into acknowledgements through MessageACKManager and
 * MessageSender. parseMessage switches on the command number and hands the MsgData to one parse
 * method. That method passes the body to the ParseCmdUtil cursor with setSrc and then reads fields
 * strictly in wire order. Batched commands are split into child records, and their text and file
 * entries are buffered in pendingBundles while the status code is 206, then delivered together
 * once 200 or 0 arrives. File events keep state between calls in the static pendingFileNames map,
 * which one event type fills and another consumes.
 */
package ims.messageParser;

import android.os.Bundle;
import android.util.Log;

import ims.IMSdkEntry;
import ims.MessageSender;
import ims.bean.MsgData;
import ims.bean.NDMessage;
import ims.cmd.PersonCmd;
import ims.manager.MessageACKManager;
import ims.outInterface.IMessageParserInterface;
import ims.utils.ImLogger;
import ims.utils.NetUtil;
import ims.utils.ParseCmdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance holds its own batch buffer, but the file-name map is static and so is common to
 * every instance.
 */
public class PersonMessageParser implements IMessageParserInterface {
    /**
     * Obtained once from ParseCmdUtil.getInstance(). Each parse method calls setSrc before its
     * first read and then consumes fields in order, so adding or dropping a read or skip shifts
     * every later field.
     */
    private ParseCmdUtil parseUtil;
    /**
     * Buffer for batch child records received under status 206. It is created lazily in
     * flushPendingBundles, emptied after delivery on status 200 or 0, and kept across calls in
     * between.
     */
    protected ArrayList<Bundle> pendingBundles;
    /**
     * Maps the sender uid concatenated with an id string (uid 42 and "abc" give "42abc") to the
     * string read as ulAddr in a type 1001 file event. Entries are removed only by
     * notifyOtherPointFile.
     */
    private static Map<String, String> pendingFileNames = new HashMap<>();

    public PersonMessageParser() {
        this.parseUtil = ParseCmdUtil.getInstance();
    }

    @Override
    public void parseMessage(int cmd, MsgData msg) {
        // Command numbers not listed fall through with no action, and 32 and 20480 share the same
        // send-feedback handling. Only some handlers catch exceptions, so a malformed body for
        // cases such as 31 or 36878 throws out of this method.
        switch (cmd) {
            case 31:
                this.parseTextMessage(msg);
                break;
            case 32:
            case 20480:
                this.parseSendFeedback(msg);
                break;
            case 39:
                this.parseOnlineStatusList(msg);
                break;
            case 51:
                this.parseSingleStatus(msg);
                break;
            case 53:
                this.parseOnlineStatusSafe(msg);
                break;
            case 71:
                this.parseShortOnly(msg);
                break;
            case 72:
                // Command 72 reads no body; only a 200 status code is logged.
                if (msg.getwStatusCode() == 200) {
                	ImLogger.verbose("IM",("del contact success"));
                }
                break;
            case 119:
                this.parseMessageBatch(msg);
                break;
            case 20481:
                this.parseFileEvent(msg);
                break;
            case 30010:
                this.parseSignature(msg);
                break;
            case 30011:
                this.parseAvatarChanged(msg);
                break;
            case 36868:
                parseOtherPointMessage(msg);
                break;
            case 36878:
                parseMultiLoginStatus(msg);
                break;
        }

    }

    private void parseOnlineStatusList(MsgData msg) {
        byte[] msgbody = msg.getBody();
        this.parseUtil.setSrc(msgbody);

        // Each of the onlineSize entries is a long uid, a short status and a string, reported one
        // at a time. A read failure here propagates to the caller, after the entries already
        // reported.
        int onlineSize = this.parseUtil.getShort();
        for (int i = 0; i < onlineSize; i++) {

            long friend_uid = this.parseUtil.getLong();
            int status = this.parseUtil.getShort();
            String msgstr = this.parseUtil.getString();
            IMSdkEntry.INSTANCE.personMsgNotify.showOnlineStatus(friend_uid, status, msgstr);
        }

    }


    /**
     * Same layout as parseOnlineStatusList, but any exception is caught and printed. Entries
     * decoded before the failure stay reported and the rest are dropped.
     */
    private void parseOnlineStatusSafe(MsgData msg) {
        try {
            byte[] msgbody = msg.getBody();
            this.parseUtil.setSrc(msgbody);

            int onlineSize = this.parseUtil.getShort();
            for (int i = 0; i < onlineSize; i++) {

                long friend_uid = this.parseUtil.getLong();
                int status = this.parseUtil.getShort();
                String msgstr = this.parseUtil.getString();
                IMSdkEntry.INSTANCE.personMsgNotify.showOnlineStatus(friend_uid, status, msgstr);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseSingleStatus(MsgData msg) {

        byte[] msgbody = msg.getBody();
        this.parseUtil.setSrc(msgbody);

        Bundle bue = new Bundle();
        bue.putInt("cmd", 51);

        // Body is a single entry (uid, short status and status string), reported through the same
        // showOnlineStatus callback as the list forms.
        long onlineuid = this.parseUtil.getLong();

        int online = this.parseUtil.getShort();

        String onlinemsg = this.parseUtil.getString();

        IMSdkEntry.INSTANCE.personMsgNotify.showOnlineStatus(onlineuid, online, onlinemsg);

    }


    private void parseShortOnly(MsgData msg) {
        byte[] msgbody = msg.getBody();
        this.parseUtil.setSrc(msgbody);
        // The value is read and discarded; nothing is reported for this command.
        this.parseUtil.getShort();
    }

    private void parseMultiLoginStatus(MsgData msg) {
        byte[] msgbody = msg.getBody();
        this.parseUtil.setSrc(msgbody);

        // Per user the layout is a uid, 2 skipped bytes, a discarded string, then a count of state
        // records; each record skips 8 bytes and reads a string.
        int size = this.parseUtil.getShort();
        for (int i = 0; i < size; i++) {
            long tempuid = this.parseUtil.getLong();
            this.parseUtil.moveIndex(2);
            this.parseUtil.getString();
            int statenum = this.parseUtil.getShort();
            // A negative count is logged and thrown as ArrayIndexOutOfBoundsException before the
            // array is allocated; parseMessage does not catch it.
            if (statenum < 0) {
                ImLogger.error("IM", "36878 parse error ");
                throw new ArrayIndexOutOfBoundsException();
            }
            int[] state = new int[statenum];
            for (int j = 0; j < statenum; j++) {
                this.parseUtil.moveIndex(8);
                String message = this.parseUtil.getString();
                // Strings that are null or at most 3 characters long leave the slot at the array
                // default 0, even though charAt(2) would exist for length 3. Example: "ab2x"
                // yields 2, "xx4y" yields 3 and "xxzy" yields 0.
                if ((message != null) && (message.length() > 3)) {
                    // the third character encodes the login state
                    char c = message.charAt(2);
                    if ((c == '3') || (c == '4'))
                        state[j] = 3;
                    else if (c == '2') {
                        state[j] = 2;
                    } else if (c == '1')
                        state[j] = 1;
                    else {
                        state[j] = 0;
                    }
                }

            }
            // Reported once per user after all its records are read, with the array indexed in
            // record order.
            this.notifyMultiLoginStatus(tempuid, state);
        }
    }

    private void parseSignature(MsgData msg) {
        byte[] msgbody = msg.getBody();
        this.parseUtil.setSrc(msgbody);

        // Body is a uid followed by the signature string.
        long uid = this.parseUtil.getLong();
        String signature = this.parseUtil.getString();
        IMSdkEntry.INSTANCE.personMsgNotify.notifySignatureChanged(uid, signature);
    }

    private void parseAvatarChanged(MsgData msg) {
        byte[] msgbody = msg.getBody();
        this.parseUtil.setSrc(msgbody);

        long uid = this.parseUtil.getLong();
        // The 4 bytes between the uid and the int id are skipped unread.
        this.parseUtil.moveIndex(4);
        int id = this.parseUtil.getInt();
        this.notifyAvatarChanged(uid, id);
    }


    private void parseTextMessage(MsgData msg) {

        byte[] msgbody = msg.getBody();
        this.parseUtil.setSrc(msgbody);
        // Layout is byte content type, long sender uid, long device id, int creation time, long
        // message id, short content length, then the text of that length.
        int msgType = this.parseUtil.getByte();
        long uidFrom = this.parseUtil.getLong();
        long multiDeviceId = this.parseUtil.getLong();
        int createDate = this.parseUtil.getInt();
        long msgId = this.parseUtil.getLong();
        int msgSize = this.parseUtil.getShort();

        // Negative or oversized lengths are rejected before reading. The exception is not caught
        // on this path, so it reaches the caller of parseMessage.
        if (msgSize < 0 || msgSize > 65536) {
        	ImLogger.error("IM","ArrayIndexOutOfBoundsException");
            throw new ArrayIndexOutOfBoundsException();
        }

        String oriMessage = this.parseUtil.getString(msgSize);

        NDMessage ndmessage = new NDMessage();
        ndmessage.oriMessage = oriMessage;
        ndmessage.uidFrom = uidFrom;
        ndmessage.createDate = createDate;
        ndmessage.messageContentType = msgType;
        ndmessage.msgId = msgId;
        ndmessage.multiId = multiDeviceId;
        // Directly received messages use ackType 0, whereas messages released from a batch use -2.
        ndmessage.ackType = 0;

        IMSdkEntry.INSTANCE.personMsgNotify.receiveTextMessage(ndmessage);
    }

    private void parseOtherPointMessage(MsgData msg) {

        byte[] msgbody = msg.getBody();
        this.parseUtil.setSrc(msgbody);

        // Layout is like parseTextMessage, but the 8 bytes after the type are skipped and the peer
        // uid is read as the recipient. The message id comes after the text and a discarded
        // string, so reordering these reads would misread msgId.
        int msgType = this.parseUtil.getByte();
        this.parseUtil.moveIndex(8);
        long uidTo = this.parseUtil.getLong();
        int createDate = this.parseUtil.getInt();
        int msgSize = this.parseUtil.getShort();
        if (msgSize < 0 || msgSize > 65536) {
            ImLogger.error("IM", "36868 parse error ");
            throw new ArrayIndexOutOfBoundsException();
        }
        String text = this.parseUtil.getString(msgSize);
        this.parseUtil.getString();
        long msgId = this.parseUtil.getLong();

        NDMessage ndmessage = new NDMessage();
        ndmessage.oriMessage = text;
        // Only uidTo is assigned here; uidFrom and multiId are not set.
        ndmessage.uidTo = uidTo;
        ndmessage.createDate = createDate;
        ndmessage.messageContentType = msgType;
        ndmessage.msgId = msgId;
        ndmessage.ackType = 0;

        IMSdkEntry.INSTANCE.personMsgNotify.receiveOtherPointMessage(ndmessage);
    }


    private void parseMessageBatch(MsgData msg) {
        try {
            byte[] msgbody = msg.getBody();
            this.parseUtil.setSrc(msgbody);
            // Body is a short record count, then per record a long id, short cmd, short child
            // length and the child payload. The status code comes from the message header and
            // applies to every record of this batch.
            int size = this.parseUtil.getShort();
            int statusCode = msg.getwStatusCode();

            // A count of zero or less still calls flushPendingBundles with a null bundle, so
            // status 200 or 0 releases whatever earlier 206 batches buffered.
            if (size > 0)
                for (int i = 0; i < size; i++) {
                    long msgID = this.parseUtil.getLong();
                    int cmd = this.parseUtil.getShort();
                    int childLength = this.parseUtil.getShort();
                    ImLogger.verbose("IM", "msg_cmd: " + cmd);
                    switch (cmd) {
                        case 31:
                            // Each handled case calls setChildindex before its child parser, and
                            // those parsers read only through the getChild* methods.
                            this.parseUtil.setChildindex();
                            parseChildMessage(cmd, msgID, statusCode);
                            break;
                        case 20481:
                            this.parseUtil.setChildindex();
                            parseChildFileMessage(cmd, msgID, statusCode);
                            break;
                        case 65360:
                            this.parseUtil.setChildindex();
                            acknowledgeMessage(msgID);
                            break;
                    }
                    // The main cursor is advanced by the declared childLength for every record, so
                    // records with an unlisted cmd are skipped by length.
                    this.parseUtil.moveIndex(childLength);
                }
            else {
                flushPendingBundles(null, -1, statusCode, -1, -1);
            }

        } catch (Exception e) {
            // Any exception, including the length check in parseChildMessage, ends the batch.
            // Records after the failing one are not processed, and buffered bundles stay pending.
            e.printStackTrace();
        }

    }


    /**
     * Collects bundles while the status code is 206 and delivers all collected ones on 200 or 0.
     */
    public void flushPendingBundles(Bundle bundle, int createDate, int statusCode, long msgId, long uidFrom) {
        int i;
        // Any status other than 206, 200 or 0 drops the given bundle and leaves the buffer
        // untouched.
        if (statusCode == 206) {
            if (this.pendingBundles == null)
                this.pendingBundles = new ArrayList<Bundle>();
            if (bundle != null)
                this.pendingBundles.add(bundle);
        } else if (statusCode == 200 || statusCode == 0) {
            if (this.pendingBundles == null)
                pendingBundles = new ArrayList<Bundle>();
            if (bundle != null)
                pendingBundles.add(bundle);
            // Delivery runs in reverse arrival order. A and B buffered under 206, then C arriving
            // with 200, give the list A, B, C, delivered as C, B, A.
            Collections.reverse(pendingBundles);

            int sizes = this.pendingBundles.size();
            for (i = 0; i < sizes; i++) {
                Bundle tempbundle = this.pendingBundles.get(i);
                long uidfrom = tempbundle.getLong("sender_uid");
                int createdate = tempbundle.getInt("send_time");
                int fileType = tempbundle.getInt("file_type");
                long msgid = tempbundle.getLong("msg_id");
                int msgType = tempbundle.getInt("msg_type");
                int msgcmd = tempbundle.getInt("msg_cmd");
                // File entries go through notifyFileMessage with device id -1 and an empty
                // generate id. Text entries become NDMessage objects with multiId -1 and ackType
                // -2.
                if (msgcmd == 20481) {

                    notifyFileMessage(fileType, uidfrom, -1, msgid, tempbundle.getString("fileowner"),
                            tempbundle.getString("fkey"), createdate, tempbundle.getString("filename"),
                            tempbundle.getLong("filesize"), "", tempbundle.getString("fileinfo"),
                            -2);

                } else {
                    String msgcontent = tempbundle.getString("msg_content");

                    NDMessage ndmessage = new NDMessage();
                    ndmessage.oriMessage = msgcontent;
                    ndmessage.uidFrom = uidfrom;
                    ndmessage.createDate = createdate;
                    ndmessage.messageContentType = msgType;
                    ndmessage.msgId = msgid;
                    ndmessage.multiId = -1;
                    ndmessage.ackType = -2;

                    IMSdkEntry.INSTANCE.personMsgNotify.receiveTextMessage(ndmessage);

                }
            }

            // Cleared after delivery so the next 206 sequence starts empty; the same list object
            // is reused.
            if (this.pendingBundles != null)
                this.pendingBundles.clear();

        }
    }

    private void parseChildMessage(int cmd, long msgID, int statusCode) {
        Bundle data = new Bundle();

        // Child layout is byte type, long sender uid, long device id, int send time, long ack id,
        // then a short length and the text. Each value goes into the bundle under the keys
        // flushPendingBundles reads back, plus msg_id and msg_cmd from the record header.
        int msgType = this.parseUtil.getChildByte();
        data.putInt("msg_type", msgType);
        long uidfrom = this.parseUtil.getChildLong();

        data.putLong("sender_uid", uidfrom);
        long multptId = this.parseUtil.getChildLong();
        data.putLong("sender_multptid", multptId);
        int createdate = this.parseUtil.getChildInt();
        data.putInt("send_time", createdate);
        long ackID = this.parseUtil.getChildLong();
        data.putLong("ackid", ackID);
        int contentSize = this.parseUtil.getChildShort();
        // This exception is caught in parseMessageBatch, which aborts the remaining records.
        if (contentSize < 0 || contentSize > 65536) {
        	ImLogger.error("IM","119 parse error ");
            throw new ArrayIndexOutOfBoundsException();
        }
        String msgcontent = this.parseUtil.getChildString(contentSize);
        data.putString("msg_content", msgcontent);
        data.putLong("msg_id", msgID);
        data.putInt("msg_cmd", cmd);
        flushPendingBundles(data, createdate, statusCode, msgID, uidfrom);
    }

    private void acknowledgeMessage(long msgID) {
        // Fields are read in order: string uid, short id, long ack id, a discarded long, long
        // group uid, short type, int time and short length. They are then passed to a new
        // GroupMessageParser's dispatchMessageContent.
        String ackeduid = this.parseUtil.getChildString();
        int msgid = this.parseUtil.getChildShort();
        long ackid = this.parseUtil.getChildLong();
        this.parseUtil.getChildLong();
        long groupuid = this.parseUtil.getChildLong();
        int msgtype = this.parseUtil.getChildShort();
        int sendtime = this.parseUtil.getChildInt();
        int msglen = this.parseUtil.getChildShort();
        GroupMessageParser groupMessageParser = new GroupMessageParser();
        groupMessageParser.dispatchMessageContent(msgtype, ackeduid, ackid, msglen, msgid, groupuid, sendtime, false, 0);

        // The acknowledgement carries the batch record's msgID, not the ackid read from the
        // payload.
        NDMessage message = new NDMessage();
        message.msgId = msgID;
        MessageSender.getInstance().sendGroupMsgAck(message);
    }


    private void parseChildFileMessage(int cmd, long msgID, int statusCode) {
        // Before the type field come a discarded long, int creation time, long sender uid, a
        // discarded long and a discarded string.
        this.parseUtil.getChildLong();

        int createTime = this.parseUtil.getChildInt();

        long senderUid = this.parseUtil.getChildLong();

        this.parseUtil.getChildLong();

        this.parseUtil.getChildString();

        int typeLength = this.parseUtil.getChildShort();
        // Only a type field of 1007 is decoded; any other value leaves the child unread and
        // buffers nothing.
        if (typeLength == 1007) {

            this.parseUtil.getChildByte();
            this.parseUtil.getChildString();

            int type = this.parseUtil.getChildByte();
            this.parseUtil.getChildByte();
            String fileName = this.parseUtil.getChildString();
            long fileSize = this.parseUtil.getChildLong();
            this.parseUtil.getChildString();

            String fileOwner = this.parseUtil.getChildString();

            String fKey = this.parseUtil.getChildString();

            String fileinfo = this.parseUtil.getChildString();


            Bundle data = new Bundle();
            data.putLong("sender_uid", senderUid);
            data.putLong("msg_id", msgID);
            data.putInt("send_time", createTime);
            data.putInt("file_type", type);
            data.putInt("msg_cmd", cmd);
            data.putString("fileowner", fileOwner);
            data.putString("fkey", fKey);
            data.putString("filename", fileName);
            data.putLong("filesize", fileSize);
            data.putString("fileinfo", fileinfo);
            // Only file types 2 and 3 are buffered, matching the two types notifyFileMessage
            // reports; others are dropped here.
            if (type == 3
                    || type == 2)
                flushPendingBundles(data, createTime, statusCode, msgID, senderUid);

        }
    }

    public void notifyFileMessage(int type, long uid, long multiDeviceId, long msgId, String fileOwner, String fKey
            , int createDate, String fileName, long fileSize,
                                  String generateId, String description, int ackType) {
        NDMessage message = new NDMessage();
        message.uidFrom = uid;
        message.multiId = multiDeviceId;
        message.msgId = msgId;
        message.fileOwner = fileOwner;
        message.fKey = fKey;
        message.createDate = createDate;
        message.fileName = fileName;
        message.totalSize = fileSize;
        message.ackType = ackType;
        message.generateId = generateId;
        message.ackType = 0;

        // Type 2 is reported as a file and 3 as audio with a duration; any other type builds the
        // message but reports nothing.
        if (type == 2) {
            IMSdkEntry.INSTANCE.personMsgNotify.receiveFileMessage(message);
        } else if (type == 3) {
            // description carries the duration; values of 1000 and more are converted to whole seconds
            int timeLengthValue = NetUtil.toInt(description);
            if (timeLengthValue >= 1000) {
                // Example: 2500 becomes ceil(2.5) = 3 and 1000 becomes 1, while 999 is kept
                // unchanged.
                timeLengthValue = (int) Math.ceil(timeLengthValue / 1000.0F);
            }
            message.duration = timeLengthValue;

            IMSdkEntry.INSTANCE.personMsgNotify.receiveAudioMessage(message);
        }
    }


    private void parseFileEvent(MsgData msg) {
        byte[] msgbody = msg.getBody();
        this.parseUtil.setSrc(msgbody);
        // Common header is long message id, int creation time, long sender uid, long device id, a
        // discarded string, short event type and a discarded byte. The rest of the layout depends
        // on the type.
        long msgId = this.parseUtil.getLong();
        int createDate = this.parseUtil.getInt();
        long uidFrom = this.parseUtil.getLong();

        long multiDeviceId = this.parseUtil.getLong();
        this.parseUtil.getString();
        int type = this.parseUtil.getShort();
        this.parseUtil.getByte();
        if (type == 1001) {
            // remember the file name until the other point reports the file as received
            String fulluid = this.parseUtil.getString();
            this.parseUtil.moveIndex(2);
            String ulAddr = this.parseUtil.getString();
            // A later type 1006 event from the same uid whose url string equals fulluid builds the
            // same key and finds this entry.
            String key = uidFrom + fulluid;
            pendingFileNames.put(key, ulAddr);
        } else if (type == 1006) {
            Log.d("debug", "receive 20481,msgType=1006");
            String fullUrl = this.parseUtil.getString();

            int fileinfo = this.parseUtil.getByte();
            // Only a flag byte of 1 triggers the lookup; any other value leaves the map entry in
            // place.
            if (fileinfo == 1) {
                notifyOtherPointFile(uidFrom, fullUrl, createDate);
            }
        }
        // Types 1001 and 1006 never equal 1007, so at most one branch runs even though this is a
        // separate if.
        if (type == 1007) {
            String generateId = this.parseUtil.getString();
            int fileType = this.parseUtil.getByte();
            this.parseUtil.getByte();
            String fileName = this.parseUtil.getString();

            long fileSize = this.parseUtil.getLong();
            this.parseUtil.getString();
            String fileOwner = this.parseUtil.getString();
            String fKey = this.parseUtil.getString();
            String description = this.parseUtil.getString();

            // Files received here carry the real device id and generate id, unlike entries
            // released from a batch.
            if (fileType == 3
                    || fileType == 2) {
                notifyFileMessage(fileType, uidFrom, multiDeviceId, msgId, fileOwner, fKey, createDate,
                        fileName, fileSize, generateId, description, 0);
            }
        }

    }


    public void notifyOtherPointFile(long uidTo, String idetify, int createDate) {
        String key = uidTo + idetify;
        // A missing key reports nothing, including a second lookup of an entry already reported,
        // so each stored entry triggers at most one notification.
        String filename = pendingFileNames.get(key);
        if (filename != null) {
            pendingFileNames.remove(key);
            NDMessage message = new NDMessage();
            message.fileName = filename;
            message.createDate = createDate;
            message.uidTo = uidTo;
            message.ackType = 0;

            IMSdkEntry.INSTANCE.personMsgNotify.notifyOtherPointReceiveFile(message);
        }
    }


    private void parseSendFeedback(MsgData msg) {
        boolean success = true;
        long uidfrom = 0;
        // Only status 200 reads the body: 4 bytes are skipped, then the uid is read. Any other
        // status acknowledges failure with uid 0.
        int statuscode = msg.getwStatusCode();

        if (statuscode == 200) {
            byte[] msgbody = msg.getBody();
            this.parseUtil.setSrc(msgbody);
            this.parseUtil.moveIndex(4);
            uidfrom = this.parseUtil.getLong();
            ImLogger.error("CHAT", "message send feed back success stautscode:" + statuscode);
        } else {
            success = false;
            ImLogger.error("CHAT", "message send feed back fail stautscode 32:" + statuscode);
        }
        // The pending send is matched by the header sequence number and tagged with
        // PersonCmd.class.
        MessageACKManager.getInstance().AckMessage(msg.getDwSeq(), uidfrom, PersonCmd.class, success);
    }

    private void notifyMultiLoginStatus(long tempuid, int[] state) {
        IMSdkEntry.INSTANCE.personMsgNotify.showMultiLoginStatus(tempuid, state);
    }

    public void notifyAvatarChanged(long uid, int id) {
        IMSdkEntry.INSTANCE.personMsgNotify.notifySysavaterChanged(uid, id);
    }

}
