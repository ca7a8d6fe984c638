/*
 * Builds the core session packets: login, heartbeat, acknowledgements, chat and status messages,
 * file transfer and header-only requests. Most go through PacketWriter, whose 28-byte header
 * matches the one buildHeader fills directly for bodiless requests. Both read the heartbeat time
 * from SessionState, which buildLogin sets. buildHeartbeat alone uses a separate 20-byte header
 * written with PacketCodec. Each builder's length argument must equal the number of bytes it
 * writes after the header.
 */
package ims.utils;

import java.util.UUID;

import ims.SeqGenerator;
import ims.SessionState;

public class PacketBuilder {

    static public byte[] buildHeartbeat() {
        // Uses the 20-byte PacketCodec header rather than the 28-byte one the other builders
        // share, and carries no body.
        return buildPacketHeader((short) 7);
    }

    static public byte[] buildLogin(String name, long tokenVersion) {
        // Stores tokenVersion in SessionState before writeHeader reads it, so this login packet
        // and later headers carry the new value until it is set again. The body is only the
        // encoded name, so its length is the header length.
        SessionState.getInstance().setHeartbeatTime(tokenVersion);
        byte[] dataName = ByteCodec.encodeString(name);
        int len = dataName.length;
        PacketWriter writer = new PacketWriter();
        writer.writeHeader(117, SeqGenerator.nextWseq(),
                len);
        writer.writeBytes(dataName);
        return writer.toByteArray();
    }

    static public byte[] buildSendMessage(int msgtype, String selfName,
                                          int selfLevel, String msgJson, int bodyFlag, int fromType, int regSerial) {
        byte[] dataName = ByteCodec.encodeString(selfName);
        int selfNameLen = dataName.length;
        byte[] dataBody = ByteCodec.encodeString(msgJson);
        int bodyLen = dataBody.length;
        PacketWriter writer = new PacketWriter();
        // 10 is msgtype 2, selfLevel 1, bodyFlag 2, fromType 4 and regSerial 1. Unlike the
        // name-first builders, msgtype comes before the name.
        writer.writeHeader(36864,
                SeqGenerator.nextWseq(), selfNameLen + 10 + bodyLen);
        writer.writeShort(msgtype);
        writer.writeBytes(dataName);
        writer.writeByte(selfLevel);
        writer.writeBytes(dataBody);
        writer.writeShort(bodyFlag);
        writer.writeInt(fromType);
        writer.writeByte(regSerial);
        return writer.toByteArray();
    }

    static public byte[] buildAck(long id) {
        PacketWriter writer = new PacketWriter();
        // 8 is the single long id. buildLogout and buildPing use the same shape under 30030 and
        // 30001.
        writer.writeHeader(119, SeqGenerator.nextWseq(), 8);
        writer.writeLong(id);
        return writer.toByteArray();
    }

    static public byte[] buildLogout(long seq) {
        PacketWriter writer = new PacketWriter();
        writer.writeHeader(30030, SeqGenerator.nextWseq(), 8);
        writer.writeLong(seq);
        return writer.toByteArray();
    }

    static public byte[] buildPing(long seq) {
        PacketWriter writer = new PacketWriter();
        writer.writeHeader(30001, SeqGenerator.nextWseq(), 8);
        writer.writeLong(seq);
        return writer.toByteArray();
    }

    static public byte[] buildInfoRequest() {
        // buildHeader returns only the 28 header bytes with a length of 0, so no PacketWriter is
        // needed; buildSessionRequest and buildCloseRequest work the same way.
        return buildHeader(0x11, SeqGenerator.nextWseq(), 0);
    }

    static public byte[] buildSessionRequest() {
        return buildHeader(0x09, SeqGenerator.nextWseq(), 0);
    }

    static private byte[] buildChatMessage(int type, long reqSeq, String msg) {
        byte[] dataJson = ByteCodec.encodeString(msg);
        int len = dataJson.length;
        PacketWriter writer = new PacketWriter();
        // 9 is the type byte plus the 8-byte reqSeq.
        writer.writeHeader(0x20, SeqGenerator.nextWseq(), 9 + len);
        writer.writeByte(type);
        writer.writeLong(reqSeq);
        writer.writeBytes(dataJson);
        return writer.toByteArray();
    }

    static public byte[] buildChatMessageTo(int type, long reqSeq, int to,
                                            String msg) {
        // A to of 0 falls back to a SeqGenerator sequence; any other value goes into the header
        // sequence field as given. The body is identical either way.
        if (to == 0) {
            return buildChatMessage(type, reqSeq, msg);
        } else {
            byte[] dataJson = ByteCodec.encodeString(msg);
            int len = dataJson.length;
            PacketWriter writer = new PacketWriter();
            writer.writeHeader(0x20, to, 9 + len);
            writer.writeByte(type);
            writer.writeLong(reqSeq);
            writer.writeBytes(dataJson);
            return writer.toByteArray();
        }
    }

    static public byte[] buildUpdateStatus(long from, long to, long type) {
        PacketWriter writer = new PacketWriter();
        // 24 is three longs. buildStatusPush writes the same layout under 0x9005.
        writer.writeHeader(0x900d, SeqGenerator.nextWseq(), 24);
        writer.writeLong(from);
        writer.writeLong(to);
        writer.writeLong(type);
        return writer.toByteArray();
    }

    static public byte[] buildTimeSync(long seq) {
        PacketWriter writer = new PacketWriter();
        // 10 is a constant short 1 followed by the 8-byte seq. buildPresenceQuery uses the same
        // shape under 0x9003.
        writer.writeHeader(0x900e, SeqGenerator.nextWseq(), 10);
        writer.writeShort((short) 1);
        writer.writeLong(seq);
        return writer.toByteArray();
    }

    static public byte[] buildStatusPush(long from, long to, long type) {
        PacketWriter writer = new PacketWriter();
        writer.writeHeader(0x9005, SeqGenerator.nextWseq(), 24);
        writer.writeLong(from);
        writer.writeLong(to);
        writer.writeLong(type);
        return writer.toByteArray();
    }

    static public byte[] buildFileTransfer(long from, String name, long len, String path, String md5, String description, int toID, int newSeq) {
        String to201 = "";
        // A new random UUID string is generated on every call for the first string field.
        byte[] dataToId = ByteCodec.encodeString(UUID.randomUUID().toString());
        int idLen = dataToId.length;
        byte[] dataFileName = ByteCodec.encodeString(name);
        int fileNameLen = dataFileName.length;
        byte[] dataTo = ByteCodec.encodeString(to201);
        int toLen = dataTo.length;
        byte[] dataMd5 = ByteCodec.encodeString(md5);
        int md5Len = dataMd5.length;
        byte[] dataPath = ByteCodec.encodeString(path);
        int pathLen = dataPath.length;
        byte[] dataDescription = ByteCodec.encodeString(description);
        int descriptionlen = dataDescription.length;
        int bodyLength = 0 + idLen + fileNameLen + toLen + md5Len + pathLen + descriptionlen;
        PacketWriter writer = new PacketWriter();
        // 37 counts the fixed fields: from 8, a zero long 8, the short 1007 2, the byte 5 1, toID
        // 1, a zero byte 1, len 8 and the trailing zero long 8. The header sequence is newSeq as
        // given.
        writer.writeHeader(20480, newSeq, 37 + bodyLength);
        writer.writeLong(from);
        writer.writeLong(0);
        writer.writeShort(1007);
        writer.writeByte(5);
        writer.writeBytes(dataToId);
        // writeByte keeps only the low 8 bits, so a toID of 300 goes out as 44.
        writer.writeByte(toID);
        writer.writeByte(0);
        writer.writeBytes(dataFileName);
        writer.writeLong(len);
        writer.writeBytes(dataTo);
        writer.writeBytes(dataMd5);
        writer.writeBytes(dataPath);
        writer.writeBytes(dataDescription);
        writer.writeLong(0);
        return writer.toByteArray();
    }

    static public byte[] buildPresenceQuery(long from) {
        PacketWriter writer = new PacketWriter();
        writer.writeHeader(0x9003, SeqGenerator.nextWseq(), 10);
        writer.writeShort((short) 1);
        writer.writeLong(from);
        return writer.toByteArray();
    }

    static public byte[] buildCloseRequest() {
        return buildHeader(0x42, SeqGenerator.nextWseq(), 0);
    }

    static public byte[] buildTextRequest(String str) {
        byte[] dataStr = ByteCodec.encodeString(str);
        int dataStrLn = dataStr.length;
        PacketWriter writer = new PacketWriter();
        writer.writeHeader(30010, SeqGenerator.nextWseq(),
                dataStrLn);
        writer.writeBytes(dataStr);
        return writer.toByteArray();
    }

    static public byte[] buildIdPair(int from, int to) {
        PacketWriter writer = new PacketWriter();
        writer.writeHeader(0x753b, SeqGenerator.nextWseq(), 8);
        writer.writeInt(from);
        writer.writeInt(to);
        return writer.toByteArray();
    }

    static public byte[] buildHeader(int cmd, int seq, int len) {
        // 28 bytes: magic 4, flag 2, heartbeat 8, proto 4, cmd 2, seq 4 and len 4, in the same
        // order PacketWriter.writeHeader uses. The len field is written, but no space for a body
        // is allocated.
        int head_len = 4 + 2 + 8 + 4 + 2 + 4 + 4;
        byte[] packet = new byte[head_len];
        int flag = 0;
        long heartbeat = SessionState.getInstance().getHeartbeatTime();
        int proto = 0;
        int offset = 0;
        ByteCodec.writeInt(magic, packet, offset);
        offset += 4;
        ByteCodec.writeShort(flag, packet, offset);
        offset += 2;
        ByteCodec.writeLong(heartbeat, packet, offset);
        offset += 8;
        ByteCodec.writeInt(proto, packet, offset);
        offset += 4;
        ByteCodec.writeShort(cmd, packet, offset);
        offset += 2;
        ByteCodec.writeInt(seq, packet, offset);
        offset += 4;
        ByteCodec.writeInt(len, packet, offset);
        return packet;
    }

    /**
     * Same value as the magic in PacketWriter, so header-only packets open with the same bytes as
     * writer-built ones.
     */
    private static final int magic = 0x0000d438;
    /**
     * Used only by buildPacketHeader.
     */
    private static final int version = 0x01000000;

    static private byte[] buildPacketHeader(short cmd) {
        // 4 + 2 + 4 + 2 + 4 + 4 = 20: magic, the short 2, seq 0, cmd, version and a trailing 0.
        int head_len = 4 + 2 + 4 + 2 + 4 + 4;
        byte[] packet = new byte[head_len];
        // This local shadows the class field magic, so the heartbeat header opens with a different
        // constant than the 28-byte header.
        int magic = 0x1d2d3d4d;
        int offset = 0;
        PacketCodec.writeIntLE(magic, packet, offset);
        offset += 4;
        PacketCodec.writeShortLE((short) 2, packet, offset);
        offset += 2;
        int seq = 0;
        PacketCodec.writeIntLE(seq, packet, offset);
        offset += 4;
        PacketCodec.writeShortLE(cmd, packet, offset);
        offset += 2;
        PacketCodec.writeIntLE(version, packet, offset);
        offset += 4;
        PacketCodec.writeIntLE(0, packet, offset);
        return packet;
    }

}
