/*
 * Pairs a tab's type and data with the MainActivity that owns it.
 */
package com.nd.yuanweather.activity;

class TabItem<T>{
    TabType type;
    T data;
    final MainActivity activity;
    TabItem(MainActivity activity, TabType type, T data){
        this.activity = activity;
        this.type = type;
        this.data = data;
    }
}
