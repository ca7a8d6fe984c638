/*
 * Home card for app-type entries: on top of the date and location views handled by HomeCardHolder,
 * it shows a title, a description and an icon chosen by the entry's app_id.
 */
package com.nd.yuanweather.scenelib.adapter.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.model.HomeDataInfo;

public class AppCardHolder extends HomeCardHolder {

    private TextView titleText;
    private ImageView iconView;
    private TextView descText;
    private TextView extraText;

    public AppCardHolder(View.OnLongClickListener trigger) {

    }

    @Override
    protected void findViews(View view) {
        // The superclass finds the date and location views that its bindData fills.
        super.findViews(view);
        titleText = (TextView) view.findViewById(R.id.card_app_title);
        iconView = (ImageView) view.findViewById(R.id.card_app_icon);
        descText = (TextView) view.findViewById(R.id.card_app_desc);
        extraText = (TextView) view.findViewById(R.id.card_app_extra);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected View createView(LayoutInflater mInflater, ViewGroup parent) {
        return mInflater.inflate(R.layout.card_app_holder, null);
    }

    @Override
    public void bindData() {
        // Lets HomeCardHolder fill the date and location before the app-specific fields are set.
        super.bindData();
        HomeDataInfo homeDataInfo = getData();
        titleText.setText(homeDataInfo.title);
        descText.setText(homeDataInfo.desc);
        // Ids 2 and 5 get the save-money icon and ids 3 and 6 the save-carbon icon, each case
        // hiding the extra text; any other id leaves the icon and the extra text as they are.
        switch (homeDataInfo.app_id) {
            case 2:
                iconView.setImageResource(R.drawable.icon_save_money);
                extraText.setVisibility(View.GONE);
                break;
            case 3:
                iconView.setImageResource(R.drawable.icon_save_carbon);
                extraText.setVisibility(View.GONE);
                break;
            case 5:
                iconView.setImageResource(R.drawable.icon_save_money);
                extraText.setVisibility(View.GONE);
                break;
            case 6:
                extraText.setVisibility(View.GONE);
                iconView.setImageResource(R.drawable.icon_save_carbon);
                break;
            default:
                break;
        }
    }
}
