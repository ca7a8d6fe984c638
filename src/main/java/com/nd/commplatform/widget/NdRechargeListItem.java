/*
 * Recharge-record row built in code: the constructor inflates the same item layout as
 * NdPayRecordListItem into this RelativeLayout and exposes its four text views.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.r.R;

/**
 * 充值记录列表控件
 */
public class NdRechargeListItem extends RelativeLayout{
	public TextView typeText;//支付方式文本
	public TextView countText;//购买数量方式文本
	public TextView moneyText;//购买金额文本
	public TextView timeText;//购买时间文本

	public NdRechargeListItem(Context context) {
		super(context);
		
		// With no parent, the layout's root params are ignored, and the child is sized to fill
		// this item instead.
		View view = inflate(context, R.layout.nd_more_records_item, null);
		addView(view, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		typeText = (TextView)findViewById(R.id.nd_type_text);
		countText = (TextView)findViewById(R.id.nd_count_text);
		moneyText = (TextView)findViewById(R.id.nd_money_text);
		timeText = (TextView)findViewById(R.id.nd_time_text);
	}
	
}
