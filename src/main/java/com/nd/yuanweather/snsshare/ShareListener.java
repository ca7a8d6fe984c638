/*
 * Turns ShareSDK callbacks into messages for SnsShareHelper. Completion sends what 1, error sends
 * 2 and cancel sends 3, each with the platform as obj. The messages go through ShareSDK's
 * UIHandler with the helper as callback, so the helper's handleMessage shows the toast and closes
 * the progress dialog.
 */
package com.nd.yuanweather.snsshare;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;

import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CommonUtils;

import java.util.HashMap;

class ShareListener implements PlatformActionListener {
    final SnsShareHelper helper;

    ShareListener(SnsShareHelper helper) {
        this.helper = helper;
    }

    public void onComplete(Platform p, int action,
                           HashMap<String, Object> rst) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = p;
        UIHandler.sendMessage(msg, helper);

        //记录最后一次分享成功的时间
        ConfigHelper configHelper = ConfigHelper.getInstance(helper.context);
        // Only a successful share records CommonUtils' current key under last_share_date, and
        // commit on the same ConfigHelper follows the put.
        configHelper.putString("last_share_date", CommonUtils.getCurrentKey());
        configHelper.commit();
    }

    public void onError(Platform p, int action, Throwable t) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = p;
        UIHandler.sendMessage(msg, helper);
        t.printStackTrace();
    }

    public void onCancel(Platform p, int action) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = p;
        UIHandler.sendMessage(msg, helper);
    }
}
