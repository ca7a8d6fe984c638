/*
 * Shows the follower list layout as a settings-style screen, with no data loading and no listeners
 * set up.
 */
package com.nd.yuanweather.scenelib.activity.user;

import android.os.Bundle;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;

public class FollwerListActivity  extends BaseSettingActivity
{
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follower_list_layout);
    }
}
