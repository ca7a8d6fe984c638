/*
 * Card adapter for home entries: on every data-set change it first passes the binder's item list
 * to HomeDataInfoList.handleHomeDataList, and only then lets the base CardAdapter refresh.
 */
package com.nd.yuanweather.scenelib.adapter;

import android.view.LayoutInflater;

import com.cards.adapter.CardAdapter;
import com.cards.adapter.CardBinder;
import com.cards.adapter.CardFactory;
import com.nd.yuanweather.business.model.HomeDataInfo;
import com.nd.yuanweather.business.model.HomeDataInfoList;
import com.nd.yuanweather.scenelib.adapter.cards.MixedListData;

public class HomeDataAdapter extends CardAdapter<HomeDataInfo> {

    public HomeDataAdapter(LayoutInflater inflater, CardFactory factory, CardBinder<HomeDataInfo> cardBinder) {

        super(inflater, factory, cardBinder);
    }

    @Override
    public void notifyDataSetChanged() {

        // The binder must be a MixedListData or this cast throws ClassCastException. The items are
        // handled before the super call so the refresh sees the result.
        HomeDataInfoList.handleHomeDataList(((MixedListData) getBinder()).items);

        super.notifyDataSetChanged();
    }
}
