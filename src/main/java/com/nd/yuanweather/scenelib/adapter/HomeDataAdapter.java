package com.nd.yuanweather.scenelib.adapter;

import android.view.LayoutInflater;

import com.e.a.a_2;
import com.e.a.c;
import com.e.a.d;
import com.nd.yuanweather.business.model.HomeDataInfo;
import com.nd.yuanweather.business.model.HomeDataInfoList;
import com.nd.yuanweather.scenelib.adapter.cards.MixedListData;

public class HomeDataAdapter extends c<HomeDataInfo> {

    public HomeDataAdapter(LayoutInflater inflater, d factory, a_2<HomeDataInfo> cardBinder) {

        super(inflater, factory, cardBinder);
    }

    @Override
    public void notifyDataSetChanged() {

        // Items go through handleHomeDataList before the base class notifies, so the views see the
        // processed list. a() must return a MixedListData or this cast throws.
        HomeDataInfoList.handleHomeDataList(((MixedListData) a()).items);

        super.notifyDataSetChanged();
    }
}
