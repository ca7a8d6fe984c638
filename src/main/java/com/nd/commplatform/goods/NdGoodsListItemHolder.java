/*
 * Binds one product to a goods list row. bind fills in the price, name and description and starts
 * an icon load; reset shows a loading placeholder. Both first cancel the callback of any earlier
 * icon request before the row takes new content. The price is the plain formatted amount when no
 * currency is given, otherwise the amount plus the currency unit and name. getStatusType picks the
 * corner badge from stock, time-limit and price data.
 */
package com.nd.commplatform.goods;

import android.graphics.Bitmap;
import android.text.method.HideReturnsTransformationMethod;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.entry.NdFeeInfo;
import com.nd.commplatform.entry.NdFeeInfoConsumer;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.entry.NdProductInfo;
import com.nd.commplatform.entry.NdVirtualCurrency;
import com.nd.commplatform.model.NdListItemHolder;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.goods.NdGoodsListItem;

import java.text.DecimalFormat;

public class NdGoodsListItemHolder extends NdListItemHolder {

	NdGoodsListItem					itemView;
	NdProductInfo product;
	private NdVirtualCurrency currency;
	/**
	 * Callback of the latest icon request, kept so bind and reset can cancel it; it is null before
	 * the first load and after cancellation.
	 */
	private NdCallbackListener<NdIcon> iconCallback;

	public NdGoodsListItemHolder(NdGoodsListItem itemView) {
		this.itemView = itemView;
	}

	public void bind(NdProductInfo product, NdVirtualCurrency currrency) {
		cancelIconRequest();
		this.product = product;
		this.currency = currrency;
		if (this.product != null) {
			if (this.currency == null) {
				String fmt = itemView.getContext().getString(R.string.nd_goods_price_fmt);
				itemView.priceView.setText(String.format(fmt, new DecimalFormat("0.00").format(this.product.getSalePrice())));
			} else {
				String price = new DecimalFormat("0.00").format(this.product.getSalePrice());
				String unit = this.currency.getUnit();
				String post = this.currency.getName();
				itemView.priceView.setText(price + unit + post);
			}
					
			itemView.contentView.setText(this.product.getDescription());
			itemView.contentView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			itemView.nameView.setText(this.product.getProductName());
			loadIcon();
		} else {
			itemView.imageView.setImageResource(R.drawable.nd_goods_default);
			itemView.flagView.setImageBitmap(null);
			itemView.nameView.setText("");
			itemView.priceView.setText("");
			itemView.contentView.setText("");
		}
	}

	public void reset() {
		cancelIconRequest();
		this.product = null;
		itemView.imageView.setImageResource(R.drawable.nd_goods_default);
		itemView.flagView.setImageBitmap(null);
		itemView.nameView.setText(R.string.nd_list_item_loading);
		itemView.priceView.setText("");
		itemView.contentView.setText("");
	}

	private void loadIcon() {
		// The default image shows until the load returns, while the badge is set at once from
		// getStatusType. A request needs a product id, and a null icon path is sent as an empty
		// key.
		itemView.imageView.setImageResource(R.drawable.nd_goods_default);
		if (product != null) {
			String appId = product.getProductId();
			if (appId != null) {
				String key = product.getIconPath();
				if (key == null) key = "";
				int statusTag = getStatusType(product);
				switch (statusTag) {
				case 1:
					itemView.flagView.setImageResource(R.drawable.nd_goods_no_stock);
					break;
				case 2:
					itemView.flagView.setImageResource(R.drawable.nd_goods_limit_stock);
					break;
				case 3:
					itemView.flagView.setImageResource(R.drawable.nd_goods_limit_time);
					break;
				case 4:
					itemView.flagView.setImageResource(R.drawable.nd_goods_price_down);
					break;
				default:
					itemView.flagView.setImageBitmap(null);	
					break;
				}
				// The returned path is written back into the product, so the next load for it uses
				// that path as the key.
				NdCommplatformSdk.getInstance().loadGoodsIcon(appId, key, 1, 
						itemView.getContext(), iconCallback = new NdCallbackListener<NdIcon>() {

							@Override
							public void onResult(int error, NdIcon data) {
								if (data != null) {
									Bitmap bitmap = data.getBitmap();
									if (bitmap != null && product != null) {					
										product.setIconPath(data.getPath());
										itemView.imageView.setImageBitmap(bitmap);
									}
								}
							}
							
						});
			}
		}
	}

	private void cancelIconRequest() {
		if (iconCallback != null) {
			iconCallback.cancel();
			iconCallback = null;
		}
	}

	/**
	 * 1: out of stock, 2: limited stock, 3: limited time, 4: price reduced, 0: none.
	 */
	private int getStatusType(NdProductInfo product) {
		// Stock and time checks come first: a consume limit of 0 gives 1, a positive limit gives
		// 2, and a negative limit with at least one consume item gives 3. Only when none of these
		// applies is a price drop checked, e.g. original 10.00 and sale 8.00 differ by 2.0, which
		// is at least 0.001, so the type is 4.
		int type = 0;
		NdFeeInfo feeInfo = product.getFeeInfo();
		if (feeInfo != null) {
			NdFeeInfoConsumer consumer = feeInfo.getConsumer();
			if (consumer != null) {
				int limit = consumer.getConsumeLimit();
				if (limit == 0) type = 1;
				else if (limit > 0) type = 2;
				else {
					String[] time = consumer.getConsumeItems();
					if (time != null && time.length > 0)
						type = 3;
				}
			}
		}
		if (type == 0) {
			double org = product.getOrigPrice();
			double cur = product.getSalePrice();
			if (org - cur >= 0.001f) {
				type = 4;
			}
		}
		return type;
	}

}
