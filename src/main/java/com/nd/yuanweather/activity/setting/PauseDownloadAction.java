/*
 * Button action for a voice whose download is running (status 5), labeled with the cancel string.
 */
package com.nd.yuanweather.activity.setting;

import android.view.View;
import android.widget.Button;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.model.VoiceInfo;

public class PauseDownloadAction implements VoiceButtonAction {
    final VoiceListAdapter2 owner;
    private VoiceInfo voice;

    public PauseDownloadAction(VoiceListAdapter2 owner, VoiceInfo voiceInfo) {
        this.owner = owner;
        this.voice = voiceInfo;
    }

    @Override
    public int getLabelResId() {
        return R.string.cancel;
    }

    @Override
    public void performAction(View button) {
        // A press moves the voice to status 6 and passes it to the owner's
        // downloadManager.startPlaying. createAction then yields an IdleAction for status 6, which
        // replaces this action on the same button.
        voice.status = 6;
        owner.downloadManager.startPlaying(voice);
        VoiceButtonAction action = owner.createAction(voice);
        owner.bindAction((Button) button, action);
    }

}
