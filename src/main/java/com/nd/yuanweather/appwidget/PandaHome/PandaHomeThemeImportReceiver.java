/*
 * Handles theme broadcasts that carry a "themeid" extra and ignores any without one. An import
 * action with a non-empty "skinPath" records the theme-to-path mapping. A delete action removes
 * the mapping and, if the removed path equals the skin the widget currently uses, resets the
 * widget skin. Both actions do their file work on a new background thread, so onReceive returns at
 * once.
 */
package com.nd.yuanweather.appwidget.PandaHome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.nd.yuanweather.appwidget.helper.WidgetHelper;

public class PandaHomeThemeImportReceiver extends BroadcastReceiver {
    
    private static final String TAG = PandaHomeThemeImportReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            final String stringExtra = intent.getStringExtra("themeid");
            Log.d(TAG, "Import themeid = " + stringExtra);
            if (!TextUtils.isEmpty(stringExtra)) {
                // Action names are compared ignoring case.
                if ("nd.pandahome.theme.THEME_91CALENDAR_IMPORT".equalsIgnoreCase(action)) {
                    final String skinPath = intent.getStringExtra("skinPath");
                    if (!TextUtils.isEmpty(skinPath)) {
                        new Thread(new Runnable() {
                            
                            @Override
                            public void run() {                               
                                // The boolean result of saveTheme is not checked here.
                                ThemeSkinStore.saveTheme(stringExtra,skinPath);
                            }
                        }).start();
                    }
                }else if("nd.pandahome.request.theme.delete.downlog".equalsIgnoreCase(action)){
                    new Thread(){
                        public void run() {
                            // Returns the removed path, or null if there was no entry or the
                            // rewrite failed, in which case nothing is reset.
                            String themePath = ThemeSkinStore.removeTheme(stringExtra);
                            if(!TextUtils.isEmpty(themePath)){
                                String skinName = WidgetHelper.getPandaSkin(context);
                                // The reset happens only when the deleted path exactly equals the
                                // current skin name.
                                if(!TextUtils.isEmpty(skinName)&&themePath.equals(skinName)){
                                    WidgetHelper.resetSkin(context);
                                }
                            }
                        };
                    }.start();                  
                }
            }
        }
    }    
}
