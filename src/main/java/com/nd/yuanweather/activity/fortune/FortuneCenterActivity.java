/*
 * Makes FortuneCenterFragment the whole screen. start opens this activity from any Context.
 * onCreate first lets the themed base activity set up, then replaces android.R.id.content with a
 * new fragment instance.
 */
package com.nd.yuanweather.activity.fortune;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.yuanweather.activity.base.BaseThemeActivity;
import com.nd.yuanweather.fragment.FortuneCenterFragment;

public class FortuneCenterActivity extends BaseThemeActivity {


    private FortuneCenterFragment fortuneFragment;
    public static void start(Context context){
        Intent intent = new Intent(context, FortuneCenterActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fortuneFragment = new FortuneCenterFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fortuneFragment).commit();
    }



}
