package com.nd.yuanweather.activity.weather;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.nd.yuanweather.R;
import com.nd.yuanweather.widget.ImageViewTopCrop;

/**
 * Adapts the pull-to-refresh header from AbsDefaultHeaderTransformer. After the base setup, it
 * makes the header layout transparent and shows the owner's weather background bitmap behind it.
 */
class PullRefreshHeaderSetup extends uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.AbsDefaultHeaderTransformer {
    final WeatherView owner;

    PullRefreshHeaderSetup(final WeatherView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onViewCreated(Activity activity, View header) {
        super.onViewCreated(activity, header);
        View root = header.findViewById(R.id.pull_to_refresh_header_layout);
        root.setBackgroundColor(Color.TRANSPARENT);
        Bitmap background = owner.weatherBusiness.getBackground();
        ImageViewTopCrop bgView = (ImageViewTopCrop) header.findViewById(R.id.header_back_ground);
        // The height is the screen height minus the status bar, for example 1920 - 75 = 1845, so
        // the cropped image lines up with the visible area.
        bgView.setFixedHeight(owner.weatherBusiness.getScreenHeight() - owner.weatherBusiness.getStatusBarHeight());
        bgView.setImageBitmap(background);
    }
}
