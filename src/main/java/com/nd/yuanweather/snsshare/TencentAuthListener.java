/*
 * Handles the result of the Tencent Weibo authorization that shareToTencentWeibo starts when the
 * platform is not yet valid. On completion it posts an AuthorizeSuccessEvent on the default
 * EventBus, then calls shareToTencentWeibo again with the saved text and image path. Errors and
 * cancels go to the helper's shared listener, which reports them through handleMessage.
 */
package com.nd.yuanweather.snsshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.nd.yuanweather.event.AuthorizeSuccessEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 腾讯微博授权后的处理
 */
class TencentAuthListener implements PlatformActionListener {
    final SnsShareHelper owner;
    final Context context;
    final String text;
    final String imagePath;

    TencentAuthListener(SnsShareHelper helper, Context context1, String s, String s1) {
        owner = helper;
        context = context1;
        text = s;
        imagePath = s1;
    }

    public void onComplete(Platform platform, int i, HashMap<String, Object> hashmap) {
        EventBus.getDefault().post(new AuthorizeSuccessEvent());
        owner.shareToTencentWeibo(context, text, imagePath);
    }

    public void onError(Platform platform, int i, Throwable throwable) {
        owner.listener.onError(platform, i, throwable);
    }

    public void onCancel(Platform platform, int i) {
        owner.listener.onCancel(platform, i);
    }
}
