package com.nd.crashcollection.lib;

import android.content.Context;

import com.nd.todo.common.http.HttpRequest2;
import com.nd.todo.common.http.HttpSender;

/** Gives the sender that crash reports are posted with. */
final class CrashReportFactory {
    private CrashReportFactory() {
    }

    static HttpSender createSender(Context context) {
        return new HttpRequest2(context);
    }
}
