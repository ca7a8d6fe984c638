package com.nd.yuanweather.activity.huangli;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.business.model.HomeDataPost;

import java.io.Serializable;

/**
 * Pay order screen of a paid divination result: shows what is bought and its price; the pay
 * button runs PayTask, which returns the trade number with RESULT_OK once the server confirms it.
 */
public class DivinePayActivity extends BaseSettingActivity implements View.OnClickListener {

	/** What is bought: rule (divination kind), type, the key and memo of the result, prices. */
	public static class PayOrderInfo implements Serializable {
		public int type;
		public int ruleId;
		public String price;
		public String originalPrice;
		public String payKey;
		public String exMemo;
		public String description;
		public String catId;
	}

	PayOrderInfo orderInfo;
	int productType;
	HomeDataPost post;

	public static void startForResult(Activity activity, int requestCode, PayOrderInfo order) {
		startForResult(activity, requestCode, order, null);
	}

	public static void startForResult(Activity activity, int requestCode, PayOrderInfo order, HomeDataPost post) {
		Intent intent = new Intent(activity, DivinePayActivity.class);
		intent.putExtra("order", order);
		intent.putExtra("post", post);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_divine_pay_order);
		orderInfo = (PayOrderInfo) getIntent().getSerializableExtra("order");
		post = (HomeDataPost) getIntent().getSerializableExtra("post");
		if (orderInfo == null) {
			finish();
			return;
		}
		productType = orderInfo.type;
		((TextView) findViewById(R.id.pay_description)).setText(orderInfo.description);
		((TextView) findViewById(R.id.pay_price)).setText(orderInfo.price);
		((TextView) findViewById(R.id.pay_original_price)).setText(orderInfo.originalPrice);
		findViewById(R.id.btn_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		new PayTask(this).execute();
	}
}
