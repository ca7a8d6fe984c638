/*
 * Sorts integer message types into private (2, 4, 8) or group (0, 7, -1). Other values match
 * neither.
 */
package com.nd.android.chat.message;

public class ChatTypeUtils {
    public static boolean isPrivateType(int msgType) {
        return msgType == 2 || msgType == 4 || msgType == 8;
    }

    public static boolean isGroupType(int msgType){
        return msgType == 0 || msgType == 7 || msgType == -1;
    }
}
