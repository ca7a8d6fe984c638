/*
 * A goods row inflated from XML. After inflation it looks up its name, price, description, image
 * and flag views by id and exposes them as public fields for a list to fill. Each field stays null
 * until `onFinishInflate` runs, or when its id is absent from the inflated layout.
 */
package com.nd.commplatform.widget.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.r.R;

public class NdGoodsListItem extends RelativeLayout {
	public TextView nameView;
	public TextView priceView;
	public TextView contentView;
	public ImageView imageView;
	public ImageView flagView;
	
	public NdGoodsListItem(Context context) {
		super(context);
	}
	
	public NdGoodsListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NdGoodsListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
    protected void onFinishInflate() {
		super.onFinishInflate();
		// Binding after `super.onFinishInflate` guarantees the XML children have been added before
		// the lookups run.
		bindViews();
	}

    private void bindViews() {
        nameView = (TextView) findViewById(R.id.nd_goods_name_txt);
        priceView = (TextView) findViewById(R.id.nd_goods_price_txt);
        contentView = (TextView) findViewById(R.id.nd_goods_content);
        imageView = (ImageView) findViewById(R.id.nd_goods_image);
        flagView = (ImageView) findViewById(R.id.nd_goods_flag_image);
    }
}
