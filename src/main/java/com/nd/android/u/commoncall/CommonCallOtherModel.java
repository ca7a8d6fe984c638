/*
 * Static helpers that send two requests through ProtocolDispatcher, each with a fresh
 * ChatAppAdapter, and log any non-zero return code under one tag.
 */
package com.nd.android.u.commoncall;

import android.content.Context;
import android.util.Log;

import com.common.chat.ChatAppAdapter;
import com.common.chat.ProtocolDispatcher;

public class CommonCallOtherModel
{

    public static void receivePoint(Context context)
    {
        ChatAppAdapter adapter = new ChatAppAdapter();
        adapter.context = context;
        // A non-zero return is only logged, never thrown, so callers get no signal that the
        // dispatch failed.
        int ret = ProtocolDispatcher.INSTANCE.dispatch(9, 92003, adapter);
        if (ret != 0)
        {
            Log.e("AllCommonCallOtherModel", (new StringBuilder("toReceivePoint:")).append(ret).toString());
        }
    }

    public static String getLoginSid()
    {
        String sid = "";
        ChatAppAdapter adapter = new ChatAppAdapter();
        int ret = ProtocolDispatcher.INSTANCE.dispatch(9, 91002, adapter);
        if (ret != 0)
        {
            Log.e("AllCommonCallOtherModel", (new StringBuilder("getRelginSid:")).append(ret).toString());
        }
        
        // The sid is read from adapter.result even after a non-zero return; a result that is not a
        // String, including null, leaves the empty default.
        if (adapter.result instanceof String)
        {
            sid = (String)adapter.result;
        }
        
        return sid;
    }
}
