/*
 * Shows one product's detail screen and drives its purchase. openDetail packs the product, an app
 * id and an optional currency into a control-center message and opens the frame. When the view
 * becomes visible, readContentMessage consumes that message and initContent fills in prices, limit
 * rows and the description. computeMaxCount sets maxCount, the starting count and the limit
 * message; onClick and readCountInput share that state while the user changes the quantity. Buy
 * checks that count is within 1..maxCount, and submitBuy starts payment with the controls locked
 * until the callback unlocks them.
 */
package com.nd.commplatform.goods;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.method.HideReturnsTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdCommplatformShell;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.InternalPayProcess;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdFeeInfo;
import com.nd.commplatform.entry.NdFeeInfoConsumer;
import com.nd.commplatform.entry.NdFeeInfoSubscribe;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.entry.NdProductInfo;
import com.nd.commplatform.entry.NdVirtualCurrency;
import com.nd.commplatform.entry.NdVirtualCurrency.NdVirtualCurrencyType;
import com.nd.commplatform.entry.NdVirtualCurrencyBalance;
import com.nd.commplatform.entry.NdVirtualPayResult;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.ND2UITitleUserInfo;
import com.nd.commplatform.util.NDProcessResult;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.text.DecimalFormat;

public class NdGoodsDetailView extends NdFrameInnerContent implements View.OnClickListener {

	/**
	 * Optional currency from the opening message; when null, prices use the nd_goods_price_fmt
	 * string, otherwise the amount is followed by the currency unit and name.
	 */
	private NdVirtualCurrency	currency;

	ImageView					icon;
	private ViewGroup			countLayout;
	private Button				addButton;
	private Button				reduceButton;
	private EditText			countEdit;
	private TextView			nameText;
	private TextView			priceOrgText;
	private TextView			priceSaleText;
	private Button				buyButton;
	private TextView			validTimeText;
	private TextView			useTimeText;
	private TextView			buyTimeText;
	private TextView			buyMaxText;
	private TextView			descText;

	/**
	 * Upper bound for count, set by computeMaxCount; readCountInput also falls back to it when the
	 * field cannot be parsed.
	 */
	private int					maxCount	= 1;
	/**
	 * Quantity to buy, kept in step with countEdit; it is 0 when the cap is not positive or the
	 * field is empty.
	 */
	int							count		= 1;
	/**
	 * String resource for the over-limit toast; 0 means showLimitToast formats the numeric
	 * maxCount and product unit instead.
	 */
	private int					limitMessageRes = 0;
	ProgressBar progress;

	private int					appId;
	NdProductInfo				product;

	public NdGoodsDetailView(Context context) {
		super(context);
	}

	public NdGoodsDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onVisibilityChanged(boolean showing, int tag) {
		// On each showing, pay state is cleared and the newest message is read; if no message
		// exists, product keeps its earlier value, and content is rebuilt only when some product
		// is set.
		if (showing) {
			InternalPayProcess.reset();

			readContentMessage();
			if (product != null) {
				initContent();
			}

		} else if (InternalPayProcess.hasPendingPay()) {
			// Hiding the view while a payment is still pending fires the stored result callback
			// first, then clears the pay state.
			NDProcessResult.fireCallback();
			InternalPayProcess.reset();
		}
	}

	private void initContent() {
		loadIcon();
		nameText.setText(product.getProductName());
		DecimalFormat df = new DecimalFormat("0.00");
		// Example: a sale price of 5 with currency unit U and name N renders as 5.00UN; without a
		// currency the amount 5.00 goes through the format string.
		if (currency == null) {
			priceOrgText.setText(String.format(getContext().getString(R.string.nd_goods_price_fmt), df.format(product.getOrigPrice())));
			priceSaleText.setText(String.format(getContext().getString(R.string.nd_goods_price_fmt), df.format(product.getSalePrice())));
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(df.format(product.getOrigPrice())).append(currency.getUnit()).append(currency.getName());
			priceOrgText.setText(sb.toString());
			sb.delete(0, sb.length());
			sb.append(df.format(product.getSalePrice())).append(currency.getUnit()).append(currency.getName());
			priceSaleText.setText(sb.toString());
		}

		// computeMaxCount also resets countEdit; a cap of 0 or less hides both the stepper and
		// Buy, and a cap of exactly 1 keeps Buy but hides the stepper.
		int count = computeMaxCount();
		countLayout.setVisibility(VISIBLE);
		buyButton.setVisibility(VISIBLE);
		if (count <= 0) {
			countLayout.setVisibility(GONE);
			buyButton.setVisibility(GONE);
		} else if (count == 1) {
			countEdit.setText(String.valueOf(count));
			countLayout.setVisibility(GONE);
		}

		// All four rows start empty and visible so a previous product's text cannot remain; the
		// flag checks below then hide what should not show.
		buyMaxText.setText("");
		buyTimeText.setText("");
		useTimeText.setText("");
		validTimeText.setText("");
		((ViewGroup)useTimeText.getParent()).setVisibility(VISIBLE);
		((ViewGroup)validTimeText.getParent()).setVisibility(VISIBLE);
		((ViewGroup)buyTimeText.getParent()).setVisibility(VISIBLE);
		((ViewGroup)buyMaxText.getParent()).setVisibility(VISIBLE);
		NdFeeInfo feeInfo = product.getFeeInfo();
		if (feeInfo != null) {
			NdFeeInfoConsumer consumer = feeInfo.getConsumer();
			if (consumer != null) {
				// A consume type other than -1 is printed as the buy limit with the product unit;
				// computeMaxCount uses the same value as maxCount.
				if (consumer.getConsumeType() != -1) {
					buyMaxText.setText(String.format(getContext().getString(R.string.nd_goods_desc_buy_limit_fmt),
							consumer.getConsumeType(), product.getUnit()));
				}
				// Consume items are joined with commas, e.g. items a and b give "a,b".
				String[] items = consumer.getConsumeItems();
				StringBuilder sb = new StringBuilder();
				for (String item : items) {
					if (sb.length() == 0)
						sb.append(String.format("%s", item));
					else
						sb.append(String.format(",%s", item));
				}
				buyTimeText.setText(sb.toString());
			}
			NdFeeInfoSubscribe subscribe = feeInfo.getSubscribe();
			if (subscribe != null) {
				int hours = subscribe.getUseLimit();
				// A negative use limit is shown with the no-limit string in place of a number of
				// hours.
				if (hours >= 0) {
					useTimeText.setText(String.format(
							getContext().getString(R.string.nd_goods_desc_use_limit_fmt), String.valueOf(hours)));
				} else {
					useTimeText.setText(String.format(
							getContext().getString(R.string.nd_goods_desc_use_limit_fmt),
							getContext().getString(R.string.nd_goods_desc_use_no_limit)));

				}
				validTimeText.setText(String.format(getContext().getString(R.string.nd_goods_desc_valid_limit_fmt),
						subscribe.getValidLimit()));
			}
			int flags = product.getFeeInfo().getFlags();
			// bit 2: show the use/valid time rows
			if ((flags & 2) != 0) {
				// Even with the flag set, a row is hidden when its text stayed blank, e.g. when
				// there is no subscribe info.
				if (useTimeText.getText().toString().trim().equals("")) {
					((ViewGroup)useTimeText.getParent()).setVisibility(GONE);
				}
				if (validTimeText.getText().toString().trim().equals("")) {
					((ViewGroup)validTimeText.getParent()).setVisibility(GONE);
				}
			} else {
				((ViewGroup)useTimeText.getParent()).setVisibility(GONE);
				((ViewGroup)validTimeText.getParent()).setVisibility(GONE);
			}
			// bit 4: show the buy time/buy limit rows
			if ((flags & 4) != 0) {
				if (buyTimeText.getText().toString().trim().equals("")) {
					((ViewGroup)buyTimeText.getParent()).setVisibility(GONE);
				}
				if (buyMaxText.getText().toString().trim().equals("")) {
					((ViewGroup)buyMaxText.getParent()).setVisibility(GONE);
				}
			} else {
				((ViewGroup)buyTimeText.getParent()).setVisibility(GONE);
				((ViewGroup)buyMaxText.getParent()).setVisibility(GONE);
			}
		} else {
			((ViewGroup)useTimeText.getParent()).setVisibility(GONE);
			((ViewGroup)validTimeText.getParent()).setVisibility(GONE);
			((ViewGroup)buyTimeText.getParent()).setVisibility(GONE);
			((ViewGroup)buyMaxText.getParent()).setVisibility(GONE);
		}
		descText.setText(product.getDescription());
		// Carriage returns in the description are hidden rather than shown as line breaks.
		descText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
	}

	/**
	 * Returns the purchase cap, resets count to 1 (or to 0 when the cap is not positive) and
	 * writes it to countEdit. Without fee or consumer info the cap is 1 and countEdit is left
	 * untouched. Example: a sale price of 250 gives 1000000/250 = 4000 with the money-limit
	 * message; a consume type of 3 then overrides the cap to 3 with the numeric message.
	 */
	private int computeMaxCount() {
		NdFeeInfo feeInfo = product.getFeeInfo();
		if (feeInfo != null) {
			NdFeeInfoConsumer consumer = feeInfo.getConsumer();
			if (consumer != null) {
				double price = product.getSalePrice();
				// A sale price below about 0.011 leaves the count unbounded, and the toast uses
				// the pay-count message.
				if (price - 0.01f < 0.001f) {
					limitMessageRes =R.string.nd_beyond_pay_max_count;
					maxCount = Integer.MAX_VALUE;
				} else {
					// the total amount of one purchase is capped
					maxCount = (int) (1000000 / price);
					maxCount = maxCount < 0 ? 1 : maxCount;
					limitMessageRes = R.string.nd_beyond_pay_max_money;
				}
				int count = consumer.getConsumeType();
				if (count != -1) {
					maxCount = count;
					limitMessageRes = 0;
				}
				// A non-positive cap, such as a consume type of 0, sets count to 0; initContent
				// then hides the stepper and Buy.
				if (maxCount <= 0) {
					this.count = 0;
					countEdit.setText(String.valueOf(this.count));
					return 0;
				}
				this.count = 1;
				countEdit.setText(String.valueOf(this.count));
				return maxCount;
			}
		}
		maxCount = 1;
		return maxCount;
	}

	/**
	 * Asynchronous icon request. When a bitmap arrives, its path is stored on the product, so a
	 * later load passes that path as the key, and the image view is updated.
	 */
	private void loadIcon() {
		String appId = product.getProductId();
		String key = product.getIconPath();
		NdCommplatformSdk.getInstance().loadGoodsIcon(appId, key, 2,
				super.getContext(), new NdCallbackListener<NdIcon>() {

					@Override
					public void onResult(int error, NdIcon data) {
						if (data != null) {
							Bitmap bitmap = data.getBitmap();
							if (bitmap != null && product != null) {
								product.setIconPath(data.getPath());
								icon.setImageBitmap(bitmap);
							}
						}
					}
				});
	}

	@Override
	protected void onCreated() {
		// Sets the frame chrome before the content view is built: a title bar with a return button
		// and the list title, no right button, hidden by default and not wrapped in a scroll view.
		Context context = super.getContext();
		titleBarVisible = true;
		returnButtonVisible = true;
		title = context.getString(R.string.nd_goods_list_title);
		rightButtonVisible = false;
		defaultVisible = false;
		wrapInScrollView = false;

	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.nd_goods_detail, null);
	}

	@Override
	protected void onViewCreated(View contentView) {
		// Looks up each widget; the two stepper buttons and Buy route their clicks to onClick.
		icon = (ImageView) findViewById(R.id.nd_goods_icon);
		countLayout = (ViewGroup) findViewById(R.id.nd_goods_count_rl);
		addButton = (Button) findViewById(R.id.nd_add_goods);
		addButton.setOnClickListener(this);
		reduceButton = (Button) findViewById(R.id.nd_reduce_goods);
		reduceButton.setOnClickListener(this);
		countEdit = (EditText) findViewById(R.id.nd_goods_count);

		nameText = (TextView) findViewById(R.id.nd_goods_name);
		priceOrgText = (TextView) findViewById(R.id.nd_goods_price_org_txt);
		priceSaleText = (TextView) findViewById(R.id.nd_goods_price_sale_txt);
		buyButton = (Button) findViewById(R.id.nd_to_buy);
		buyButton.setOnClickListener(this);
		validTimeText = (TextView) findViewById(R.id.nd_goods_valid_time_txt);
		useTimeText = (TextView) findViewById(R.id.nd_goods_use_time_txt);
		buyTimeText = (TextView) findViewById(R.id.nd_goods_buy_time_txt);
		buyMaxText = (TextView) findViewById(R.id.nd_goods_buy_max_txt);
		descText = (TextView) findViewById(R.id.nd_goods_desc_txt);
		progress = (ProgressBar) findViewById(R.id.nd_payprogress);
	}

	/**
	 * The message is removed whether or not it was found, so one openDetail call feeds only one
	 * showing.
	 */
	private void readContentMessage() {
		// 7061: id of the message carrying the detail arguments
		ContentMessage message = UtilControlView.getMessage(7061);
		if (message != null) {
			product = (NdProductInfo) message.getExtra("Product");
			appId = (Integer) message.getExtra("app");
			currency = (NdVirtualCurrency) message.getExtra("spec");
		}
		UtilControlView.removeMessage(7061);
	}

	/**
	 * Stores the arguments under the keys that readContentMessage reads back, then asks the
	 * control view to show the detail frame.
	 */
	public static void openDetail(int appId, NdProductInfo product, NdVirtualCurrency currrency) {
		ContentMessage message = new ContentMessage(7061);
		message.putExtra("Product", product);
		message.putExtra("app", appId);
		message.putExtra("spec", currrency);
		// 604: content id of the goods detail frame
		UtilControlView.showControlFrame(604, message);
	}

	private void submitBuy() {
		if (product != null) {
			if (count <= 0) {
				Toast.makeText(getContext(), R.string.nd_goods_buy_count_invalid,
						Toast.LENGTH_LONG).show();
			} else {
				// On every outcome the callback hides progress and unlocks the controls. On
				// success with result code 0, a custom-currency balance is lowered locally by sale
				// price times count, e.g. 2 items at 5.00 subtract 10.0. Error -24003 instead
				// requests a balance refresh.
				NdCallbackListener<NdVirtualPayResult> listener = new  NdCallbackListener<NdVirtualPayResult>() {
					
					@Override
					public void onResult(int error, NdVirtualPayResult data) {
						progress.setVisibility(GONE);
						enableControls();
						if (error == 0 && data != null) {
							if (data.getResultCode() == 0) {
								NdVirtualCurrencyBalance balance =  ND2UITitleUserInfo.getInstance().getCurrencyBalance();
								if (balance != null && balance.getCurrency().getType() == NdVirtualCurrencyType.CUSTOM) {
									balance.setBalance(balance.getBalance() - product.getSalePrice() * count);
								}
							}
						} else  if (error == -24003) {
							ND2UITitleUserInfo.getInstance().refreshCurrencyBalance(getContext(), null, false);
						}
					}
				};
				addListener(listener);
				// Controls stay locked while paying, so count cannot change before the callback
				// uses it for the balance.
				progress.setVisibility(VISIBLE);
				disableControls();
				NdCommplatformShell.getInstance().pay(604, product,
						count, getContext(), listener);
			}
		}
	}
	
	final void enableControls() {
		addButton.setEnabled(true);
		reduceButton.setEnabled(true);
		countEdit.setEnabled(true);
		buyButton.setEnabled(true);
	}

	private void disableControls() {
		addButton.setEnabled(false);
		reduceButton.setEnabled(false);
		countEdit.setEnabled(false);
		buyButton.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		// Each button first re-reads the typed quantity; if parsing failed, count already holds
		// maxCount and is only written back to the field.
		int id = v.getId();
		if (id == R.id.nd_add_goods) {
			if (!readCountInput()) {

				// Add stops at maxCount and shows a toast; e.g. with maxCount 3 and count 3, count
				// stays 3.
				if (count < maxCount) {
					++count;
					countEdit.setText(String.valueOf(count));
				} else {
					count = maxCount;
					showLimitToast();
					countEdit.setText(String.valueOf(count));
				}
			} else {
				countEdit.setText(String.valueOf(count));
			}

		} else if (id == R.id.nd_reduce_goods) {
			if (!readCountInput()) {
				// Reduce never goes below 1. A typed value above the cap is decremented and then
				// clamped, e.g. a typed 10 with a cap of 3 gives 3 and a toast.
				if (count > 1) {
					--count;
					if (count > maxCount) {
						count = maxCount;
						showLimitToast();
					}
					countEdit.setText(String.valueOf(count));
				} else {
					Toast.makeText(getContext(),
							getContext().getString(R.string.nd_goods_count_limit_min_fmt, product.getUnit()),
							Toast.LENGTH_SHORT).show();
					count = 1;
					countEdit.setText(String.valueOf(count));
				}
			} else {
				countEdit.setText(String.valueOf(count));
			}
		} else if (id == R.id.nd_to_buy) {
			if (!readCountInput()) {
				// Buy goes ahead only for 1..maxCount; an out-of-range value is corrected in the
				// field with a toast and no purchase starts.
				if (count <= 0) {
					count = 1;
					countEdit.setText(String.valueOf(count));
					Toast.makeText(getContext(),
							getContext().getString(R.string.nd_goods_count_limit_min_fmt, product.getUnit()),
							Toast.LENGTH_SHORT).show();
				} else if (count > maxCount) {
					count = maxCount;
					countEdit.setText(String.valueOf(count));
					showLimitToast();
				} else {
					countEdit.setText(String.valueOf(count));
					submitBuy();
				}
			} else {
				countEdit.setText(String.valueOf(count));
			}
		}
	}

	private void showLimitToast() {
		if (limitMessageRes == 0) {
			Toast.makeText(getContext(),
					getContext().getString(R.string.nd_goods_count_limit_fmt, maxCount, product.getUnit()),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getContext(), getContext().getString(limitMessageRes),
					Toast.LENGTH_SHORT).show();
		}
		
	}

	/** Reads the count field; returns true if it could not be parsed. */
	private boolean readCountInput() {
		try {
			// An empty field counts as 0, which Buy then rejects with the minimum toast; a
			// non-numeric or overflowing entry such as 99999999999 falls back to maxCount.
			String input = countEdit.getEditableText().toString().trim();
			if (input.length() == 0) {
				count = 0;
				return false;
			} else {
				count = Integer.parseInt(input);
				return false;
			}
		} catch (Exception e) {
			count = maxCount;
			return true;
		}
	}

}
