package com.nd.yuanweather.activity.setting;

import com.nd.yuanweather.business.model.VoiceInfo;

import java.util.ArrayList;

/**
 * The voice list screen as VoiceListPresenter sees it.
 */
public interface VoiceListView {
    void showLocalVoices(ArrayList<VoiceInfo> voices);

    void showOnlineVoices(ArrayList<VoiceInfo> voices);

    void appendOnlineVoices(ArrayList<VoiceInfo> voices);

    void showError(Throwable error);
}
