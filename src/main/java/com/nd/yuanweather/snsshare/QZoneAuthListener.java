/*
 * Handles the result of the QZone authorization that SnsShareHelper.shareToQZone starts when the
 * platform is not yet valid. On completion it calls shareToQZone again with the saved text, image
 * path and title URL. Errors and cancels are passed on to the helper's shared listener.
 */
package com.nd.yuanweather.snsshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * Qq空间授权成功后再分享一次
 */
class QZoneAuthListener implements PlatformActionListener {
    final SnsShareHelper owner;
    final Context context;
    final String text;
    final String imagePath;
    final String titleUrl;

    QZoneAuthListener(SnsShareHelper helper, Context context1, String s, String s1, String s2) {
        owner = helper;
        context = context1;
        text = s;
        imagePath = s1;
        titleUrl = s2;
    }

    public void onComplete(Platform platform, int i, HashMap<String, Object> hashmap) {
        owner.shareToQZone(context, text, imagePath, titleUrl);
    }

    public void onError(Platform platform, int i, Throwable throwable) {
        owner.listener.onError(platform, i, throwable);
    }

    public void onCancel(Platform platform, int i) {
        owner.listener.onCancel(platform, i);
    }

}
