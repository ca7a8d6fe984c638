/*
 * Activity that inherits all of its behaviour from the library's WechatHandlerActivity.
 */
package com.nd.yuanweather.wxapi;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {}
