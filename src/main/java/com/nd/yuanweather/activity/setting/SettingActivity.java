/*
 * Makes SettingFragment the whole settings screen. start opens it from any Context. onCreate lets
 * the base setting activity initialise, then places a new fragment into android.R.id.content, and
 * showBackButton answers true.
 */
package com.nd.yuanweather.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.yuanweather.activity.base.BaseSettingActivity;

public class SettingActivity extends BaseSettingActivity {


    private SettingFragment settingFragment;

    public static void start(Context context){
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingFragment = new SettingFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, settingFragment).commit();
    }

    protected boolean showBackButton() {
        return true;
    }
}
