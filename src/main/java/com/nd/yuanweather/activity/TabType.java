/*
 * Lists the tab kinds a TabItem can carry: msg, scene, setting.
 */
package com.nd.yuanweather.activity;

enum TabType{
    msg,scene,setting
}
