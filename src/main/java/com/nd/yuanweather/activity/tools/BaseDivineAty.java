package com.nd.yuanweather.activity.tools;

import com.nd.yuanweather.activity.base.BaseSettingActivity;

/**
 * Base of the divination screens (name test, plum-blossom input and result).
 */
public abstract class BaseDivineAty extends BaseSettingActivity {
}
