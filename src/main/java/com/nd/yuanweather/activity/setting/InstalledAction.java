package com.nd.yuanweather.activity.setting;

import android.view.View;

/**
 * Bound for an installed, current voice pack. It has no label, so only the use button shows.
 */
public class InstalledAction implements VoiceButtonAction {
    final VoiceListAdapter2 owner;

    public InstalledAction(VoiceListAdapter2 owner) {
        this.owner = owner;
    }

    @Override
    public void performAction(View v) {
    }

    @Override
    public int getLabelResId() {
        return 0;
    }
}
