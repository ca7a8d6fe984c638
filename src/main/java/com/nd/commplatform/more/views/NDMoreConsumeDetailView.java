/*
 * Shows one payment record in detail, taken from the ContentMessage with id 1001 that
 * NDMoreConsumesView posts under the key "record" before opening frame 1106. On each show the
 * record is removed from the message and copied into six text rows, and the message itself is then
 * removed. A later show with no new message leaves the rows as they were.
 */
package com.nd.commplatform.more.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdPayRecord;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.text.DecimalFormat;

/**
 * 消费记录明细View
 * 
 */
public class NDMoreConsumeDetailView extends NdFrameInnerContent {

    protected TextView orderView;
    protected TextView dateView;
    protected TextView appView;
    protected TextView productView;
    protected TextView numberView;
    protected TextView moneyView;

    public NDMoreConsumeDetailView(Context context) {
        super(context);
    }

    @Override
    protected void onCreated() {
        titleBarVisible = true;
        returnButtonVisible = true;
        title = getContext().getString(R.string.nd_more_consume_detail_title);
        rightButtonVisible = false;
        rightButtonText = null;
        rightButtonListener = null;
        defaultVisible = false;
        wrapInScrollView = true;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nd_more_consume_detail, null);
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        this.orderView = (TextView) view.findViewById(R.id.nd_more_consume_detail_item_order);
        this.dateView = (TextView) view.findViewById(R.id.nd_more_consume_detail_item_date);
        this.appView = (TextView) view.findViewById(R.id.nd_more_consume_detail_item_app);
        this.productView = (TextView) view.findViewById(R.id.nd_more_consume_detail_item_product);
        this.numberView = (TextView) view.findViewById(R.id.nd_more_consume_detail_item_number);
        this.moneyView = (TextView) view.findViewById(R.id.nd_more_consume_detail_item_money);
    }

    @Override
    protected void onVisibilityChanged(boolean visible, int invalidateBits) {
        if (visible) {
            // If there is no message or no record, the rows are left unchanged; the message is
            // removed only after a record was read.
            ContentMessage cm = UtilControlView.getMessage(1001);
            if (cm != null) {
                NdPayRecord record = (NdPayRecord)cm.removeExtra("record");
                if (record != null) {
                    // Two fixed decimals: for example, an amount of 12.5 shows as "12.50" and 3
                    // shows as "3.00".
                    DecimalFormat df = new DecimalFormat("0.00");
                    orderView.setText(record.getOrderId());
                    dateView.setText(record.getPayTime());
                    // The app row receives the record's pay channel.
                    appView.setText(record.getPayChannel());
                    productView.setText(record.getProductName());
                    // The number row receives the status, turned into text by string
                    // concatenation.
                    numberView.setText("" + record.getStatus());
                    moneyView.setText(df.format(record.getAmount()));

                    // Removing the message stops a later show from reading the same record again.
                    UtilControlView.removeMessage(1001);
                }
            }
        }
    }

}
