package com.nd.yuanweather.activity.setting;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.model.VoiceInfo;

/**
 * Bound for an installed voice pack with a newer version: downloads it again.
 */
public class UpdateAction extends DownloadAction {

    public UpdateAction(VoiceListAdapter2 owner, VoiceInfo voiceInfo) {
        super(owner, voiceInfo);
    }

    @Override
    public int getLabelResId() {
        return R.string.update;
    }
}
