/*
 * Holds the child views of one voice list row, looked up once in the constructor from the inflated
 * row, so a recycled row can be rebound without repeated findViewById calls. The fields are final
 * and set only here.
 */
package com.nd.yuanweather.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.yuanweather.R;

/**
 * The views of one voice row, looked up once when the row is inflated.
 */
class VoiceViewHolder {
    final TextView nameView;
    final TextView downloadCountView;
    final TextView sizeView;
    /**
     * A ProgressBar that serves as the star display.
     */
    final ProgressBar starBar;
    final Button actionButton;
    final Button useButton;
    final ProgressBar downloadProgress;
    final ImageView iconView;

    /**
     * The view must come from the layout that holds all these ids; any id it lacks leaves that
     * field null.
     */
    VoiceViewHolder(VoiceListAdapter2 adapter, View view) {
        nameView = (TextView) view.findViewById(R.id.voice_name);
        downloadCountView = (TextView) view.findViewById(R.id.voice_download_count);
        sizeView = (TextView) view.findViewById(R.id.voice_size);
        starBar = (ProgressBar) view.findViewById(R.id.voice_star);
        actionButton = (Button) view.findViewById(R.id.voice_action_button);
        useButton = (Button) view.findViewById(R.id.voice_use_button);
        downloadProgress = (ProgressBar) view.findViewById(R.id.voice_download_progress);
        iconView = (ImageView) view.findViewById(R.id.voice_icon);
    }
}
