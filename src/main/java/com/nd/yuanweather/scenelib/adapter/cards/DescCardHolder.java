package com.nd.yuanweather.scenelib.adapter.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.e.a.b_2;
import com.nd.yuanweather.R;

/**
 * Card that shows only a description. It extends b_2 directly, so it has no date or location row.
 */
public class DescCardHolder extends b_2<DescHomeDataInfo> {

    private TextView descText;

    @Override
    protected void a(View view) {
        // The desc layout reuses the card_app_desc id.
        descText = (TextView) view.findViewById(R.id.card_app_desc);
    }

    @Override
    protected void b(View view) {

    }

    @Override
    protected View a(LayoutInflater mInflater, ViewGroup parent) {
        return mInflater.inflate(R.layout.card_desc_holder, null);
    }

    @Override
    public void a() {
        DescHomeDataInfo homeDataInfo = c();
        descText.setText(homeDataInfo.desc);
    }
}
