/*
 * Runs the settings About screen: its rows start a version check, open external pages in a
 * browser, or copy the app's shared preferences to external storage. The Subscription returned by
 * the version check is kept so onDestroy can unsubscribe from it.
 */
package com.nd.yuanweather.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import rx.Subscription;

import com.nd.calendar.common.FileHelper;
import com.nd.calendar.util.RawResourceUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.base.BaseSettingActivity;

import java.io.File;

/**
 * 日历设置/关于页面
 */
public class UISettingAboutAty extends BaseSettingActivity implements
        View.OnClickListener {
    private LinearLayout updateLayout, websiteLayout;
    private LinearLayout weiboLayout;
    private ImageView logoView;
    /**
     * Each tap on update replaces this field, so only the latest check is unsubscribed in
     * onDestroy.
     */
    private Subscription updateHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_setting_about);
        logoView = (ImageView) findViewById(R.id.logo_view);
        websiteLayout = (LinearLayout) findViewById(R.id.settings_about_website);
        updateLayout = (LinearLayout) findViewById(R.id.settings_about_update);
        weiboLayout = (LinearLayout) findViewById(R.id.settings_about_weibo);
        updateLayout = (LinearLayout) findViewById(R.id.settings_about_update);
        updateLayout.setOnClickListener(this);
        websiteLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        findViewById(R.id.cloud_font_bnt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any exception from these actions, such as no activity to handle a view intent, is
        // printed and swallowed.
        try {
            switch (v.getId()) {
            case R.id.settings_about_update:
                updateHelper = UpdateHelper.checkVersionAsync(this);
                break;
            case R.id.settings_about_weibo:
                Intent weiboIntent = new Intent(Intent.ACTION_VIEW);
                weiboIntent.setData(Uri.parse("http://weibo.com/example"));
                startActivity(weiboIntent);
                break;
            case R.id.settings_about_website:
                Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
                websiteIntent.setData(Uri.parse("http://website.example"));
                startActivity(websiteIntent);
                break;
            case R.id.cloud_font_bnt:
                backupPreferences(this);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void backupPreferences(Context context) {
        // The shared_prefs directory is found as a sibling of the cache directory in the app's
        // data directory. When the SD path is non-empty, the existing Yuan_Data backup on external
        // storage is deleted and recreated before copying, so the backup is replaced rather than
        // merged. With no SD path, nothing happens.
        try {
            File preferencesDir = new File(context.getCacheDir().getParentFile(),
                    "shared_prefs");
            String sdcardRoot = FileHelper.getSDPath();
            if (!TextUtils.isEmpty(sdcardRoot)) {
                File backupDir = new File(Environment.getExternalStorageDirectory(),
                        "Yuan_Data");
                if (backupDir.exists()) {
                    RawResourceUtil.deleteRecursively(backupDir);
                }
                backupDir.mkdirs();
                RawResourceUtil.copyDirectory(preferencesDir, backupDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        try {
            // Detaches the logo background's callback before finishing. A failure, such as the
            // logo having no background, is ignored.
            logoView.getBackground().setCallback(null);
        } catch (Exception e) {
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateHelper != null) {
            updateHelper.unsubscribe();
        }
    }

}
