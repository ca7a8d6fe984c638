/*
 * Card that shows only the description of a DescHomeDataInfo: it inflates card_desc_holder and
 * sets desc on each bind.
 */
package com.nd.yuanweather.scenelib.adapter.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cards.adapter.CardHolder;
import com.nd.yuanweather.R;

public class DescCardHolder extends CardHolder<DescHomeDataInfo> {

    private TextView descText;

    @Override
    protected void findViews(View view) {
        // Unlike the HomeCardHolder subclasses, it looks up no date or location views; only the
        // description is bound.
        descText = (TextView) view.findViewById(R.id.card_app_desc);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected View createView(LayoutInflater mInflater, ViewGroup parent) {
        return mInflater.inflate(R.layout.card_desc_holder, null);
    }

    @Override
    public void bindData() {
        DescHomeDataInfo homeDataInfo = getData();
        descText.setText(homeDataInfo.desc);
    }
}
