/*
 * Holds the views of one popup tip row, with its ad data, list position and visible flag, and
 * keeps the adapter it was created for.
 */
package com.nd.yuanweather.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.CommData.PopTipsAdInfo;

public class PopTipsViewHolder {

    ImageView backgroundView;
    TextView titleView;
    TextView contentView;
    Button actionButton;
    Button secondButton;
    ImageView iconView;
    ImageView closeIcon;
    TextView tipView;
    RelativeLayout adLayout;
    PopTipsAdInfo adInfo;
    int position;
    boolean visible;
    final PopTipsAdapter owner;

    public PopTipsViewHolder(PopTipsAdapter owner) {
        super();
        this.owner = owner;
    }

}
