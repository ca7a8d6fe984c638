/*
 * Applies a widget skin sent by another app's broadcast. It acts only when the action matches, the
 * extra skinAppID equals ThemeUtil.getSkinAppId() and a non-empty skinPath is present. It then
 * sets the skin, updates the time service state and shows a success toast.
 */
package com.nd.yuanweather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nd.hilauncherdev.lib.theme.ThemeUtil;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;

/**
 * 第三方向元气发送皮肤替换广播
 */
public class PandaSkinAppReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null && intent.getAction().equals("nd.pandahome.external.request.skin.apply")) {
            String skinAppID = intent.getStringExtra("skinAppID");
            // Requests carrying another app's ID are ignored, and an empty or missing ID is
            // rejected before equals is reached.
            if(!TextUtils.isEmpty(skinAppID) && skinAppID.equals(ThemeUtil.getSkinAppId())) {
                String skinPath = intent.getStringExtra("skinPath");
                if(!TextUtils.isEmpty(skinPath)) {
                    Log.v("PandaSkinAppReceiver","onReceive skinPath = " + skinPath);
                    WidgetHelper.setSkin(context, skinPath, true);
                    WidgetHelper.updateTimeServiceState(context,false);
                    Toast.makeText(context, "插件皮肤设置成功！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
