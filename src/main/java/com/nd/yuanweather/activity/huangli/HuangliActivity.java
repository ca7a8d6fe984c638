/*
 * Hosts one HuangliFragment that fills the whole content area, and offers a static start helper
 * that launches the screen.
 */
package com.nd.yuanweather.activity.huangli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.nd.yuanweather.activity.base.BaseThemeActivity;

/**
 * 黄历Activity
 */
public class HuangliActivity extends BaseThemeActivity {

    private HuangliFragment fragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, HuangliActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragment = new HuangliFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // This replaces whatever is in android.R.id.content, so a fragment restored after
        // recreation is swapped for the new one.
        trans.replace(android.R.id.content, fragment);
        trans.commit();
    }

    @Override
    protected boolean shouldShowCustomActionBar() {
        return true;
    }

}
