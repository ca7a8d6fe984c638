package com.nd.yuanweather.activity.info;

/**
 * 资讯详情，从通知栏的资讯通知打开
 */
public class NotifyInfoDetailActivity extends InfoDetailActivity {
}
