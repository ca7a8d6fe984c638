/*
 * City manager for widgets. Whenever a city is selected or added, the base handling runs first,
 * and then the widget time service is rescheduled for that city.
 */
package com.nd.yuanweather.activity;

import android.content.Context;
import android.util.Log;

import com.ralrazo.CommData.CityInfo;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;

public class UIWidgetCityMgr extends CityManagerActivity {
    @Override
    protected void selectCity(int position) {
        super.selectCity(position);
        // An out-of-range position or a failed lookup is logged, and the refresh is skipped.
        try {
            CityInfo city = cityInfos.get(position).getCityInfo();
            refreshWidget(city);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void addCity(CityInfo newCity) {
        super.addCity(newCity);
        refreshWidget(newCity);
    }

    void refreshWidget(CityInfo city) {
        if (city != null) {
            int cityId = city.getId();
            Log.d("CityMgr", "id = " + cityId);
			// Id -1 is skipped, so no service is scheduled for it.
			if(cityId!= -1) {
				Context context = getApplicationContext();
				WidgetHelper.scheduleTimeService(context, cityId);
			}
        }
    }
}
