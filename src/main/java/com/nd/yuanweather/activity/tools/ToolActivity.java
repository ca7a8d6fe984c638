/*
 * Makes ToolFragment the whole screen. start launches the activity from any Context. onCreate lets
 * the themed base activity initialise, then puts a fresh fragment into android.R.id.content.
 */
package com.nd.yuanweather.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.yuanweather.activity.base.BaseThemeActivity;
import com.nd.yuanweather.fragment.ToolFragment;

public class ToolActivity extends BaseThemeActivity {

    private ToolFragment toolFragment;
    public static void start(Context context){
        Intent intent = new Intent(context, ToolActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolFragment = new ToolFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, toolFragment).commit();
    }
}
