package com.nd.yuanweather.activity;

import android.content.Context;
import android.util.Log;

import com.ralrazo.CommData.CityInfo;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;

public class UIWidgetCityMgr extends CityManagerActivity {
    @Override
    protected void onCitySelected(int position) {
        super.onCitySelected(position);
        try {
            CityInfo city = cityItems.get(position).getCityInfo();
            refreshWidget(city);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCityAdded(CityInfo newCity) {
        super.onCityAdded(newCity);
        refreshWidget(newCity);
    }

    void refreshWidget(CityInfo city) {
        if (city != null) {
            int cityId = city.getId();
            Log.d("CityMgr", "id = " + cityId);
			if(cityId!= -1) {
				Context context = getApplicationContext();
				WidgetHelper.scheduleTimeService(context, cityId);
			}
        }
    }
}
