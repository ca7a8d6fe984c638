package com.nd.yuanweather.activity.setting;

import android.view.View;

import com.nd.yuanweather.R;

/**
 * Bound for status 4, a download that waits to start. Clicking does nothing.
 */
public class WaitingAction implements VoiceButtonAction {
    final VoiceListAdapter2 owner;

    public WaitingAction(VoiceListAdapter2 owner) {
        this.owner = owner;
    }

    @Override
    public void performAction(View v) {
    }

    @Override
    public int getLabelResId() {
        return R.string.waiting;
    }
}
