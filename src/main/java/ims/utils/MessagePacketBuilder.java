/*
 * Builds packets for a family of commands whose bodies all begin with an encoded name followed by
 * a two-byte imins value. Each builder first encodes its strings with ByteCodec. It then adds
 * their byte lengths to the widths of its fixed fields to get the body length and hands that to
 * PacketWriter.writeHeader, which sizes the buffer at 28 header bytes plus the body. The writes
 * that follow must add up to exactly that body length. The header sequence comes from
 * SeqGenerator.nextWseq() unless the builder passes a caller-supplied wseq, sequence or seq
 * instead.
 */
package ims.utils;

import java.util.UUID;

import ims.SeqGenerator;

public class MessagePacketBuilder {

    /**
     * The 13 counts the fixed fields after the name: imins 2, sessionId 8, wseq 2 and status 1.
     * For a name that encodes to 10 bytes and a text that encodes to 20, the body length is 43 and
     * the returned array is 71 bytes. The caller's wseq goes into the body, while the header gets
     * a fresh SeqGenerator sequence.
     */
    static public byte[] buildSignedText(String name, int imins, long sessionId, int wseq, int status, String msg) {
        byte[] dataName = ByteCodec.encodeString(name);
        int len = dataName.length;
        byte[] dataText = ByteCodec.encodeString(msg);
        int textLen = dataText.length;
        PacketWriter writer = new PacketWriter();
        writer.writeHeader(65062, SeqGenerator.nextWseq(), len + 13 + textLen);
        writer.writeBytes(dataName);
        writer.writeShort(imins);
        writer.writeLong(sessionId);
        writer.writeShort(wseq);
        writer.writeByte(status);
        writer.writeBytes(dataText);
        // toByteArray returns the writer's own buffer. A new writer is made on every call, so each
        // packet is a separate array.
        return writer.toByteArray();
    }

    static public byte[] buildBatchNotify(String name, int imins, int ts, int status, int nParam, long sessionId) {
        byte[] dataName = ByteCodec.encodeString(name);
        int len = dataName.length;
        PacketWriter writer = new PacketWriter();
        // 16 counts imins, ts, status and nParam at 2 bytes each, plus the 8-byte sessionId.
        writer.writeHeader(65064, SeqGenerator.nextWseq(), len + 16);
        writer.writeBytes(dataName);
        writer.writeShort(imins);
        writer.writeShort(ts);
        writer.writeShort(status);
        writer.writeShort(nParam);
        writer.writeLong(sessionId);
        return writer.toByteArray();
    }

    static public byte[] buildEventNotify(String name, int imins, long sessionId, int wseq) {
        byte[] dataName = ByteCodec.encodeString(name);
        int len = dataName.length;
        PacketWriter writer = new PacketWriter();
        // Unlike most builders here, the header sequence is the caller's wseq rather than a
        // SeqGenerator value. The 12 is imins 2, the constant short 1 written next, and sessionId
        // 8.
        writer.writeHeader(65063, wseq, len + 12);
        writer.writeBytes(dataName);
        writer.writeShort(imins);
        writer.writeShort(1);
        writer.writeLong(sessionId);
        return writer.toByteArray();
    }

    static public byte[] buildSimpleCommand(String name, int imins) {
        // Goes through writeHeaderWithFlag, so the header's flag field carries 0xc8 instead of the
        // 0 that writeHeader writes.
        return buildCodedCommandWithType(0xff01, 0xc8, name, imins);
    }

    static public byte[] buildCommandOne(String name, int imins) {
        return buildCodedCommand(0xfe01, name, imins);
    }

    static public byte[] buildCommandTwo(String name, int imins) {
        return buildCodedCommand(0xfe02, name, imins);
    }

    static public byte[] buildTimedCommand(String name, int imins, int ts, long sessionId) {
        byte[] dataName = ByteCodec.encodeString(name);
        int len = dataName.length;
        PacketWriter writer = new PacketWriter();
        // 12 is imins 2, ts 2 and sessionId 8.
        writer.writeHeader(0xfe03, SeqGenerator.nextWseq(), len + 12);
        writer.writeBytes(dataName);
        writer.writeShort(imins);
        writer.writeShort(ts);
        writer.writeLong(sessionId);
        return writer.toByteArray();
    }

    static public byte[] buildTargetedCommand(String name, int imins, String groupId, int wseq) {
        // A wseq of 0 means there is no caller sequence, so buildNamedCommand writes the same
        // name, imins and groupId body under a SeqGenerator sequence. Any other value is used as
        // the header sequence as given. Both branches send opcode 0xfe20 with identical bodies.
        if (wseq == 0) {
            return buildNamedCommand(name, imins, groupId);
        } else {
            byte[] dataName = ByteCodec.encodeString(name);
            int len = dataName.length;
            byte[] dataGroupId = ByteCodec.encodeString(groupId);
            int groupLen = dataGroupId.length;
            PacketWriter writer = new PacketWriter();
            writer.writeHeader(0xfe20, wseq, len + 2 + groupLen);
            writer.writeBytes(dataName);
            writer.writeShort(imins);
            writer.writeBytes(dataGroupId);
            return writer.toByteArray();
        }
    }

    /**
     * Private, and reached only from buildTargetedCommand when its wseq is 0.
     */
    static private byte[] buildNamedCommand(String name, int imins, String groupId) {
        byte[] dataPrefix = ByteCodec.encodeString(name);
        int prefixLen = dataPrefix.length;
        byte[] dataSuffix = ByteCodec.encodeString(groupId);
        int param4Len = dataSuffix.length;
        PacketWriter writer = new PacketWriter();
        writer.writeHeader(0xfe20, SeqGenerator.nextWseq(), prefixLen + 2 + param4Len);
        writer.writeBytes(dataPrefix);
        writer.writeShort(imins);
        writer.writeBytes(dataSuffix);
        return writer.toByteArray();
    }

    static public byte[] buildCommandThree(String name, int imins) {
        return buildCodedCommand(0xfe21, name, imins);
    }

    static public byte[] buildCommandFour(String name, int imins) {
        return buildCodedCommand(0xfe22, name, imins);
    }

    static public byte[] buildListCommand(String name, int imins, long[] groupIds, String groupId, int wseq) {
        byte[] dataName = ByteCodec.encodeString(name);
        int len = dataName.length;
        byte[] dataGroupId = ByteCodec.encodeString(groupId);
        int groupLen = dataGroupId.length;
        int itemsLen = groupIds.length;
        PacketWriter writer = new PacketWriter();
        // 4 is imins 2 plus the 2-byte item count, and each id adds 8. With 3 ids, a name of 6
        // bytes and a groupId of 5 bytes, the body is 6 + 4 + 24 + 5 = 39.
        writer.writeHeader(0xfe25, wseq, len + 4 + itemsLen * 8 + groupLen);
        writer.writeBytes(dataName);
        writer.writeShort(imins);
        writer.writeShort(itemsLen);
        for (int i = 0; i < itemsLen; i++) {
            writer.writeLong(groupIds[i]);
        }
        writer.writeBytes(dataGroupId);
        return writer.toByteArray();
    }

    static public byte[] buildTargetedCommandDefault(String name, int imins, String suffix) {
        byte[] dataName = ByteCodec.encodeString(name);
        int len = dataName.length;
        byte[] dataSuffix = ByteCodec.encodeString(suffix);
        int suffixLen = dataSuffix.length;
        PacketWriter writer = new PacketWriter();
        // Same body layout as buildNamedCommand, but under opcode 0xfe24 and always with a
        // SeqGenerator sequence.
        writer.writeHeader(0xfe24, SeqGenerator.nextWseq(), len + 2 + suffixLen);
        writer.writeBytes(dataName);
        writer.writeShort(imins);
        writer.writeBytes(dataSuffix);
        return writer.toByteArray();
    }

    static public byte[] buildValueCommand(String name, int imins, long sessionId) {
        byte[] dataName = ByteCodec.encodeString(name);
        int len = dataName.length;
        PacketWriter writer = new PacketWriter();
        // 10 is imins 2 plus sessionId 8. buildValueCommandB, C and D write the same bytes and
        // differ only in opcode: 0xfe43, 0xfe45 and 0xfe47 against 0xfe41 here.
        writer.writeHeader(0xfe41, SeqGenerator.nextWseq(), len + 10);
        writer.writeBytes(dataName);
        writer.writeShort(imins);
        writer.writeLong(sessionId);
        return writer.toByteArray();
    }

    static public byte[] buildValueCommandB(String name, int imins, long sessionId) {
        byte[] dataName = ByteCodec.encodeString(name);
        int len = dataName.length;
        PacketWriter writer = new PacketWriter();
        writer.writeHeader(0xfe43, SeqGenerator.nextWseq(), len + 10);
        writer.writeBytes(dataName);
        writer.writeShort(imins);
        writer.writeLong(sessionId);
        return writer.toByteArray();
    }

    static public byte[] buildValueCommandC(String name, int imins, long sessionId) {
        byte[] dataName = ByteCodec.encodeString(name);
        int len = dataName.length;
        PacketWriter writer = new PacketWriter();
        writer.writeHeader(0xfe45, SeqGenerator.nextWseq(), len + 10);
        writer.writeBytes(dataName);
        writer.writeShort(imins);
        writer.writeLong(sessionId);
        return writer.toByteArray();
    }

    static public byte[] buildValueCommandD(String name, int imins, long sessionId) {
        byte[] dataName = ByteCodec.encodeString(name);
        int len = dataName.length;
        PacketWriter writer = new PacketWriter();
        writer.writeHeader(0xfe47, SeqGenerator.nextWseq(), len + 10);
        writer.writeBytes(dataName);
        writer.writeShort(imins);
        writer.writeLong(sessionId);
        return writer.toByteArray();
    }

    static public byte[] buildRangeCommand(String name, int imins, long timeRange, long offset, long limit) {
        byte[] dataName = ByteCodec.encodeString(name);
        int len = dataName.length;
        PacketWriter writer = new PacketWriter();
        // 26 is imins 2 plus three 8-byte values, written in the order timeRange, offset, limit.
        writer.writeHeader(0xfe51, SeqGenerator.nextWseq(), len + 26);
        writer.writeBytes(dataName);
        writer.writeShort(imins);
        writer.writeLong(timeRange);
        writer.writeLong(offset);
        writer.writeLong(limit);
        return writer.toByteArray();
    }

    static public byte[] buildCodedCommand(int op, String name, int imins) {
        byte[] dataName = ByteCodec.encodeString(name);
        int len = dataName.length;
        PacketWriter writer = new PacketWriter();
        // Shared by buildCommandOne through Four, which pass opcodes 0xfe01, 0xfe02, 0xfe21 and
        // 0xfe22. The body is only the name and imins, hence the extra 2.
        writer.writeHeader(op, SeqGenerator.nextWseq(), len + 2);
        writer.writeBytes(dataName);
        writer.writeShort(imins);
        return writer.toByteArray();
    }

    static public byte[] buildCodedCommandWithType(int op, int flag, String name, int imins) {
        byte[] dataName = ByteCodec.encodeString(name);
        int nameLen = dataName.length;
        PacketWriter writer = new PacketWriter();
        // Same as buildCodedCommand, except that the header's flag short carries the given flag
        // rather than 0.
        writer.writeHeaderWithFlag(op, flag, SeqGenerator.nextWseq(), nameLen + 2);
        writer.writeBytes(dataName);
        writer.writeShort(imins);
        return writer.toByteArray();
    }

    /**
     * Falls back to the short form when wseq is 0 or when msgId, fileKey or fileOwner is null.
     * sequence always becomes the header sequence, while wseq is written into the body.
     */
    static public byte[] buildExtendedCommand(String name, int imins, int wseq, int sequence, String text, String msgId, long sessionId, String fileKey, String fileOwner, int status, String duration) {
        if (wseq == 0) {
            return buildExtendedCommandDefault(name, imins, wseq, sequence, text);
        } else if (msgId == null || fileKey == null || fileOwner == null) {
            return buildExtendedCommandDefault(name, imins, wseq, sequence, text);
        } else {
            byte[] dataName = ByteCodec.encodeString(name);
            int nameLen = 0 + dataName.length;
            // A new random UUID string is generated on every call and written as the first string
            // after wseq. The caller's msgId goes into a later field, after the status byte and a
            // zero byte.
            byte[] dataMsgId = ByteCodec.encodeString(UUID.randomUUID().toString());
            int msgIdLen = dataMsgId.length;
            byte[] dataMsgHash = ByteCodec.encodeString(msgId);
            int msgHashLen = dataMsgHash.length;
            byte[] zeroBytes = ByteCodec.encodeString("");
            int zeroLen = zeroBytes.length;
            byte[] dataFileOwner = ByteCodec.encodeString(fileOwner);
            int fileOwnerLen = dataFileOwner.length;
            byte[] dataFileKey = ByteCodec.encodeString(fileKey);
            int fileKeyLen = dataFileKey.length;
            byte[] dataDuration = ByteCodec.encodeString(duration);
            int durationLen = dataDuration.length;
            // Adds the encoded length of every string, including the generated UUID and the
            // encoded empty string. The 14 covers the fixed fields: imins 2, wseq 2, status 1, the
            // zero byte 1 and sessionId 8.
            int totalLen = nameLen + msgIdLen + msgHashLen + zeroLen + fileOwnerLen + fileKeyLen + durationLen;
            PacketWriter writer = new PacketWriter();
            // 65088 is 0xfe40 and is shared with buildExtendedCommandDefault, so both forms go out
            // under one opcode and differ only in body layout.
            writer.writeHeader(65088, sequence, totalLen + 14);
            writer.writeBytes(dataName);
            writer.writeShort(imins);
            writer.writeShort(wseq);
            writer.writeBytes(dataMsgId);
            writer.writeByte(status);
            writer.writeByte(0);
            writer.writeBytes(dataMsgHash);
            writer.writeLong(sessionId);
            writer.writeBytes(zeroBytes);
            // fileOwner is written before fileKey. The order on the wire follows these writes, not the
            // order of the arguments.
            writer.writeBytes(dataFileOwner);
            writer.writeBytes(dataFileKey);
            writer.writeBytes(dataDuration);
            return writer.toByteArray();
        }
    }

    /**
     * The 4 is imins 2 plus wseq 2. The text bytes follow.
     */
    static private byte[] buildExtendedCommandDefault(String name, int imins, int wseq, int sequence, String text) {
        byte[] dataName = ByteCodec.encodeString(name);
        int len = dataName.length;
        byte[] dataText = ByteCodec.encodeString(text);
        int textLen = dataText.length;
        PacketWriter writer = new PacketWriter();
        // The encoded text follows wseq directly. The msgId, sessionId, status and file fields of
        // the long form are not sent in this form.
        writer.writeHeader(65088, sequence, len + 4 + textLen);
        writer.writeBytes(dataName);
        writer.writeShort(imins);
        writer.writeShort(wseq);
        writer.writeBytes(dataText);
        return writer.toByteArray();
    }
}
