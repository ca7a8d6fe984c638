/*
 * Shows CalendarFragment full screen in a themed activity with the custom action bar.
 */
package com.nd.yuanweather.activity.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.yuanweather.activity.base.BaseThemeActivity;

/**
 * 日历Activity：单独打开的月历页面
 */
public class CalendarActivity extends BaseThemeActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CalendarActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment fills the activity's whole content area; no layout file is used.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new CalendarFragment()).commit();
    }

    @Override
    protected boolean shouldShowCustomActionBar() {
        return true;
    }
}
