/*
 * Record row that inflates its layout in the constructor and exposes the four text views for a
 * caller to fill.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.r.R;

/**
 * 支付记录列表控件
 */
public class NdPayRecordListItem extends LinearLayout{
	public TextView typeText;//支付方式文本
	public TextView countText;//购买数量文本
	public TextView moneyText;//购买金额文本
	public TextView timeText;//购买时间文本

	public NdPayRecordListItem(Context context) {
		super(context);
		
		// Inflated with no parent, so the layout's root params are dropped and replaced by the
		// fill params given to addView.
		View view = inflate(context, R.layout.nd_more_records_item, null);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		typeText = (TextView)findViewById(R.id.nd_type_text);
		countText = (TextView)findViewById(R.id.nd_count_text);
		moneyText = (TextView)findViewById(R.id.nd_money_text);
		timeText = (TextView)findViewById(R.id.nd_time_text);
	}

}
