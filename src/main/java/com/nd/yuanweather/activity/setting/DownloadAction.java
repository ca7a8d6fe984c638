package com.nd.yuanweather.activity.setting;

import android.view.View;
import android.widget.Button;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.model.VoiceInfo;

/**
 * Bound for status 3: starts the download of a voice pack that is not installed. When the
 * download was handed on, the row waits (status 4).
 */
public class DownloadAction implements VoiceButtonAction {
    final VoiceListAdapter2 owner;
    final VoiceInfo voice;

    public DownloadAction(VoiceListAdapter2 owner, VoiceInfo voiceInfo) {
        this.owner = owner;
        this.voice = voiceInfo;
    }

    @Override
    public void performAction(View button) {
        if (owner.downloadManager.isPlaying(voice)) {
            voice.status = 4;
            owner.bindAction((Button) button, owner.createAction(voice));
        }
    }

    @Override
    public int getLabelResId() {
        return R.string.download;
    }
}
