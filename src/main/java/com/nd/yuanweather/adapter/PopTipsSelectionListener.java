package com.nd.yuanweather.adapter;

/**
 * 小贴士多选事件回调
 */
public interface PopTipsSelectionListener {
    /**
     * 选择变化
     */
    void onSelectionChanged(boolean selected);
}
