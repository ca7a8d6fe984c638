/*
 * Shows either a message or a current price beside a struck-through original price, switching
 * between the two areas with showMessage and showPrices. onFinishInflate must run first, since it
 * looks up the child views that every other method uses. loadPrice starts a DivineLoadTask only
 * when the network is available and otherwise shows the network error string. The running task is
 * kept in loadTask so it can be cancelled when the view is detached.
 */
package com.nd.yuanweather.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.calendar.util.BaseAsyncTask;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.tools.ToolsUtil;

public class PayForSeeButton  extends LinearLayout {

    private TextView messageView;

    private View dataView;

    private BaseAsyncTask loadTask;

    private TextView priceView;

    private TextView originalPriceView;

    private String price;

    private String originalPrice;

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public PayForSeeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        originalPriceView = (TextView) findViewById(R.id.original_price_text_view);
        priceView = (TextView)findViewById(R.id.price_text_view);
        messageView = (TextView)findViewById(R.id.message_view);
        dataView = findViewById(R.id.data_layout);

        // Setting the flags replaces the paint's existing flags, so the original price is drawn
        // anti-aliased with a line through it.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * No task is started offline, so in that case loadTask keeps whatever task it held before.
     */
    public void loadPrice(int divineId, PurchaseCallback payCallback) {

        if (HttpUtil.isNetworkAvailable(getContext())) {
            loadTask = new DivineLoadTask(this, divineId, payCallback);
            loadTask.execute(new Void[0]);
        } else {
            showMessage(R.string.network_error_home);
        }
    }

    public void showPrices(String originalPrice, String price) {

        messageView.setVisibility(View.GONE);
        dataView.setVisibility(View.VISIBLE);

        this.price = price;
        this.originalPrice = originalPrice;

        // Both prices are shown with a yuan sign in front and are stored for the getters.
        priceView.setText("￥" + price);
        originalPriceView.setText("￥" + originalPrice);

        // The original price is shown only when ToolsUtil.isGreaterThan(originalPrice, price)
        // returns true; otherwise only the current price remains visible.
        if(ToolsUtil.isGreaterThan(originalPrice, price)){
            originalPriceView.setVisibility(View.VISIBLE);
        } else{
            originalPriceView.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a string resource id, not text, and hides the price area while the message is shown.
     */
    final void showMessage(int message) {

        dataView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);

        messageView.setText(message);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling with interruption stops a pending price load once the view leaves the window.
        if(loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }
}
