/*
 * Base activity for scene screens. It carries the SceneManager singleton's token and unread count
 * across activity recreation by writing them into the saved-state Bundle and reading them back on
 * restore. It also paints the action bar with the action_bar_bg color resource.
 */
package com.nd.yuanweather.scenelib.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.scenelib.state.SceneManager;

public class BaseSceneActivity extends BaseActivity {
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys "token" and "msg_cnt" must match the ones read in onRestoreInstanceState, or
        // the restored values come back empty.
        outState.putString("token", SceneManager.getInstance().getSceneToken());
        outState.putInt("msg_cnt", SceneManager.getInstance().getUnreadCount());
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SceneManager.getInstance().setSceneToken(savedInstanceState.getString("token"));
        SceneManager.getInstance().setUnreadCount(savedInstanceState.getInt("msg_cnt"));
    }
    
    @Override
    protected void applyActionBarStyle(ActionBar actionBar) {
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_bg)));
    }
}
