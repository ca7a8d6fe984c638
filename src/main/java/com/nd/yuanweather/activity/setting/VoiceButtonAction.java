/*
 * Contract for a voice row's action button: what a press does, and which label resource it shows.
 */
package com.nd.yuanweather.activity.setting;

import android.view.View;

public interface VoiceButtonAction {
    void performAction(View view);

    int getLabelResId();
}
