/*
 * Button action for a voice in status 6: its label is the cancelling_download string resource and
 * pressing it has no effect.
 */
package com.nd.yuanweather.activity.setting;

import android.view.View;

import com.nd.yuanweather.R;

public class IdleAction implements VoiceButtonAction {
    final VoiceListAdapter2 owner;
    

    public IdleAction(VoiceListAdapter2 owner) {
        this.owner = owner;
    }

    @Override
    public void performAction(View v) {
        
    }

    @Override
    public int getLabelResId() {
        return R.string.cancelling_download;
    }
}
