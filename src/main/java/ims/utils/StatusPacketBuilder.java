/*
 * Builds status packets in the same name-then-imins body layout as MessagePacketBuilder, through a
 * lazily created shared instance. The four one-argument builders differ only in opcode, 0xfe71 to
 * 0xfe74, and delegate to the private three-argument buildCodedStatus. The others add a wseq,
 * sessionId or token after imins.
 */
package ims.utils;

import ims.SeqGenerator;

public class StatusPacketBuilder {

    static private StatusPacketBuilder instance = null;
    /**
     * The builders keep no per-instance state, so the shared instance and any other one produce
     * the same layouts.
     */
    public static StatusPacketBuilder getInstance() {
        if (StatusPacketBuilder.instance == null) {
            StatusPacketBuilder.instance = new StatusPacketBuilder();
            return StatusPacketBuilder.instance;
        } else {
            return StatusPacketBuilder.instance;
        }
    }
    public byte[] buildStatusQuery(String name, int imins) {
        return buildCodedStatus(0xfe71, name, imins);
    }

    public byte[] buildStatusUpdate(String name, int imins) {
        return buildCodedStatus(0xfe72, name, imins);
    }

    public byte[] buildStatusSync(String name, int imins) {
        return buildCodedStatus(0xfe73, name, imins);
    }

    public byte[] buildStatusReport(String name, int imins) {
        return buildCodedStatus(0xfe74, name, imins);
    }

    public byte[] buildStatusTimed(String name, int imins, int wseq, long sessionId) {
        byte[] dataName = ByteCodec.encodeString(name);
        int len = dataName.length;
        PacketWriter writer = new PacketWriter();
        // 12 is imins 2, wseq 2 and sessionId 8. The header sequence is a fresh SeqGenerator
        // value, and wseq appears only in the body.
        writer.writeHeader(0xfe75, SeqGenerator.nextWseq(), len + 12);
        writer.writeBytes(dataName);
        writer.writeShort(imins);
        writer.writeShort(wseq);
        writer.writeLong(sessionId);
        return writer.toByteArray();
    }

    public byte[] buildStatusNamed(String name, int imins, String token, int seq) {
        byte[] dataName = ByteCodec.encodeString(name);
        int len = dataName.length;
        byte[] dataToken = ByteCodec.encodeString(token);
        int tokenLen = dataToken.length;
        PacketWriter writer = new PacketWriter();
        // seq becomes the header sequence as given, with no fallback for 0.
        writer.writeHeader(0xfe76, seq, len + 2 + tokenLen);
        writer.writeBytes(dataName);
        writer.writeShort(imins);
        writer.writeBytes(dataToken);
        return writer.toByteArray();
    }

    /**
     * This public overload takes a sessionId; 10 is imins 2 plus the 8-byte sessionId.
     * buildCodedStatusB writes the same bytes.
     */
    public byte[] buildCodedStatus(int command, String name, int imins, long sessionId) {
        byte[] dataName = ByteCodec.encodeString(name);
        int len = dataName.length;
        PacketWriter writer = new PacketWriter();
        writer.writeHeader(command, SeqGenerator.nextWseq(), len + 10);
        writer.writeBytes(dataName);
        writer.writeShort(imins);
        writer.writeLong(sessionId);
        return writer.toByteArray();
    }

    public byte[] buildCodedStatusB(int command, String name, int imins, long sessionId) {
        byte[] dataName = ByteCodec.encodeString(name);
        int len = dataName.length;
        PacketWriter writer = new PacketWriter();
        writer.writeHeader(command, SeqGenerator.nextWseq(), len + 10);
        writer.writeBytes(dataName);
        writer.writeShort(imins);
        writer.writeLong(sessionId);
        return writer.toByteArray();
    }

    private byte[] buildCodedStatus(int command, String name, int imins) {
        byte[] dataName = ByteCodec.encodeString(name);
        int len = dataName.length;
        PacketWriter writer = new PacketWriter();
        // The body is only the name and imins, hence the length plus 2.
        writer.writeHeader(command, SeqGenerator.nextWseq(), len + 2);
        writer.writeBytes(dataName);
        writer.writeShort(imins);
        return writer.toByteArray();
    }

}
