/*
 * Builds an ad tip panel from a PopTipsAdInfo and attaches it to a container, either as a ListView
 * header or as a plain child. The object is its own click listener. The expanded icon toggles a
 * checked state, which swaps the puck image, shows or hides dismiss and is reported through
 * IndexListener.scrollTo. Dismiss detaches the view and records the tip as shown in CityAdStore,
 * and the market button opens a market details page. setExpanded, reset and isExpanded let a host
 * switch the panel between its collapsed and expanded layouts.
 */
package com.nd.yuanweather.activity.tips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.PopTipsAdInfo;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.WeatherServiceProvider;
import com.nd.yuanweather.business.data.CityAdStore;
import com.nd.yuanweather.event.PopTipsHelper;
import com.nd.yuanweather.view.IndexListener;
import com.nd.yuanweather.view.PanelController;

public class AdTip implements View.OnClickListener, PanelController {
    private View tipView = null;
    /**
     * Set only by setExpanded; isExpanded reports checked instead, so this field follows the
     * layout mode rather than the toggle.
     */
    private boolean expanded = false;
    /**
     * Toggle state flipped by taps on the expanded icon; reset clears it and isExpanded returns
     * it.
     */
    private boolean checked = false;

    private ImageView expandedImage;
    private Button dismissButton;
    private TextView adNameText;
    private TextView adContentText;
    private Button marketButton;
    private ImageView collapsedImage;

    /**
     * Optional; when null, toggling the icon changes only the local views and notifies nobody.
     */
    private IndexListener listener = null;

    private Context context;
    private ViewGroup container;
    private PopTipsAdInfo adInfo;

    private WeatherServiceProvider dataManager;
    private CityAdStore cardManager;

    /**
     * The view is built and attached before the constructor returns; show=true also marks tips as
     * shown through PopTipsHelper.
     */
    public AdTip(Context context, ViewGroup container, PopTipsAdInfo adInfo, boolean show) {
        this.context = context;
        this.container = container;
        this.adInfo = adInfo;
        this.dataManager = WeatherBackgroundManager.getInstance(this.context);
        this.cardManager = dataManager.getCalendarSource();
        inflateTip(show);
    }

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }

    private void inflateTip(boolean isShow) {
        // The cast requires an Activity, and any other Context throws out of the constructor. A
        // finishing Activity gets no view, leaving tipView and every widget field null.
        if (((Activity)context).isFinishing())
            return;
        tipView = View.inflate(context, R.layout.ad_tips, null);
        collapsedImage = (ImageView) tipView.findViewById(R.id.ad_tips_collapsed_icon);
        expandedImage = (ImageView) tipView.findViewById(R.id.ad_tips_expanded_icon);
        dismissButton = (Button) tipView.findViewById(R.id.ad_tips_dismiss_button);
        marketButton = (Button) tipView.findViewById(R.id.ad_tips_market_button);
        adNameText = (TextView) tipView.findViewById(R.id.ad_name);
        adContentText = (TextView) tipView.findViewById(R.id.ad_content);

        expandedImage.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        marketButton.setOnClickListener(this);

        // A null or empty name or content leaves the layout's own text in place.
        final String adName = adInfo.sAdName;
        if (!TextUtils.isEmpty(adName))
            adNameText.setText(adName);

        final String adContent = adInfo.sAdContent;
        if (!TextUtils.isEmpty(adContent))
            adContentText.setText(adContent);

        if (tipView != null) {
            // ListView is an AdapterView, whose addView throws UnsupportedOperationException, so a
            // list takes the tip as a header instead.
            if (container instanceof ListView) {
                ((ListView) container).addHeaderView(tipView);
            } else {
                container.addView(tipView);
            }
            if (isShow) {
                markShown(context);
            }
        }
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;

        // Expanded hides the market button; collapsed shows it and hides dismiss, which only a
        // checked toggle shows again.
        if (this.expanded) {
            this.expandedImage.setVisibility(View.VISIBLE);
            this.collapsedImage.setVisibility(View.GONE);
            marketButton.setVisibility(View.GONE);
        } else {
            this.expandedImage.setVisibility(View.GONE);
            this.collapsedImage.setVisibility(View.VISIBLE);
            this.dismissButton.setVisibility(View.GONE);
            marketButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reset() {
        // Returns the toggle to the same unchecked look that a second tap in onClick produces.
        this.checked = false;
        this.expandedImage.setImageResource(R.drawable.puck_closed);
        this.dismissButton.setVisibility(View.GONE);
    }

    @Override
    public boolean isExpanded() {
        return this.checked;
    }

    /**
     * Must mirror inflateTip's choice of header or child, then records the dismissal under
     * getIndex() in the store.
     */
    public void removeTip() {
        if (container instanceof ListView) {
            ((ListView) container).removeHeaderView(tipView);
        } else {
            container.removeView(tipView);
        }
        cardManager.setPopTipsShown(context, getIndex(), true);
    }

    @Override
    public int getIndex() {
        // Fixed panel id passed to scrollTo and setPopTipsShown; each tip class returns its own
        // constant.
        return 6;
    }

    private void markShown(Context context) {
        PopTipsHelper.markTipsShown(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_tips_expanded_icon:
                // Each tap flips checked; for example, two taps return to the closed image with
                // dismiss hidden, and the listener receives false.
                checked = !checked;
                if (checked) {
                    expandedImage.setImageResource(R.drawable.puck_open);
                    dismissButton.setVisibility(View.VISIBLE);
                } else {
                    expandedImage.setImageResource(R.drawable.puck_closed);
                    dismissButton.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.scrollTo(getIndex(), checked);
                }
                break;
            case R.id.ad_tips_dismiss_button:
                removeTip();
                break;
            case R.id.ad_tips_market_button:
                // If no installed app handles the market URI, startActivity throws and a short
                // error toast is shown instead.
                try {
                    Uri uri = Uri.parse("market://details?id=com.example.weather");
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(context, R.string.market_link_go_error, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
