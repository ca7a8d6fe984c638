/*
 * Reads and writes 16- and 32-bit values in little-endian order and formats an int as a dotted
 * IPv4 string, most significant byte first. It also pulls the field that follows an "SFS" marker
 * from '|'-separated text. No method checks bounds or nulls.
 */
package ims.utils;

public class PacketCodec {

    public static String parseSfsValue(byte[] buf, int offset, int len) {
        String[] propPairs;
        String propPairStr = null;
        String proPsformValue = null;

        // Bytes are decoded with the platform default charset. Example: "A|SFS|x|B" returns "x".
        // Null comes back when "SFS" is missing or is the last token. Only the first "SFS" counts.
        propPairStr = new String(buf, offset, len);
        propPairs = propPairStr.split("\\|");

        if (propPairs != null) {
            int count = propPairs.length;

            if (propPairs.length > 0) {
                for (int i = 0; i < count; i++) {
                    if (propPairs[i].equals("SFS")) {
                        if (i + 1 < count) {
                            proPsformValue = propPairs[i + 1];
                        }
                        break;
                    }
                }
            }
        }
        return proPsformValue;
    }

    /** 小端序 */
    public static int readUnsignedShortLE(byte[] buf, int offset) {
        int val = 0;
        // Lowest byte first: bytes 34 12 read as 0x1234 = 4660.
        val = (buf[offset] >= 0) ? buf[offset] : (buf[offset] + 256);
        val += ((buf[offset + 1] >= 0) ? buf[offset + 1]
                : (buf[offset + 1] + 256)) << 8;
        return val;
    }

    public static int readUnsignedIntLE(byte[] buf, int offset) {
        int val = 0;
        val = (buf[offset] >= 0) ? buf[offset] : (buf[offset] + 256);
        val += ((buf[offset + 1] >= 0) ? buf[offset + 1]
                : (buf[offset + 1] + 256)) << 8;
        val += ((buf[offset + 2] >= 0) ? buf[offset + 2]
                : (buf[offset + 2] + 256)) << 16;
        val += ((buf[offset + 3] >= 0) ? buf[offset + 3]
                : (buf[offset + 3] + 256)) << 24;
        return val;
    }

    /**
     * 小端序
     */
    public static void writeIntLE(int val, byte[] buf, int offset) {
        // Example: 0x01020304 is written as 04 03 02 01.
        buf[offset] = (byte) ((val) & 0xff);
        buf[offset + 1] = (byte) ((val >> 8) & 0xff);
        buf[offset + 2] = (byte) ((val >> 16) & 0xff);
        buf[offset + 3] = (byte) ((val >> 24) & 0xff);
    }

    public static void writeShortLE(int val, byte[] buf, int offset) {
        buf[offset] = (byte) (val & 0xff);
        buf[offset + 1] = (byte) ((val >> 8) & 0xff);
    }

    public static String intToIpString(int ipInt) {
        StringBuffer sb = new StringBuffer("");
        sb.append(String.valueOf((ipInt & 0xFF000000) >>> 24)).append(".");
        sb.append(String.valueOf((ipInt & 0x00FF0000) >>> 16)).append(".");
        sb.append(String.valueOf((ipInt & 0x0000FF00) >>> 8)).append(".");
        sb.append(String.valueOf((ipInt & 0x000000FF)));
        return sb.toString();
    }

}
