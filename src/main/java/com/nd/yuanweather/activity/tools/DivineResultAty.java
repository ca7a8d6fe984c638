/*
 * Shows one divination result and lets the user pay to unlock its analysis. The data comes from
 * intent extras, either as a parcelable result or as a JSON-serialized history entry, and
 * bindResult is posted to run once the views are laid out. Paying runs a chain of callbacks: the
 * pay button loads a price with this activity as the purchase callback, onPurchased opens the pay
 * screen with request code 1002, and a successful result starts a dialog task. That task supplies
 * a new result through onItemSelected, and onSuccess posts a fresh bind. Two radio bars drive
 * nested ViewFlippers; the second-level panel is inflated lazily the first time it is shown.
 */
package com.nd.yuanweather.activity.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ralrazo.CommData.DivineHistoryInfo;
import com.ralrazo.CommData.DivineInfo;
import com.ralrazo.CommData.DivineMeiHuaEx;
import com.ralrazo.CommData.DivinePersonInfo;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.huangli.DivinePayActivity;
import com.nd.yuanweather.business.ShareHelper;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.scenelib.customeview.SlideAnimation;
import com.nd.yuanweather.view.DivineImage;
import com.nd.yuanweather.view.PayForSeeButton;
import com.nd.yuanweather.view.PurchaseCallback;

public class DivineResultAty extends BaseDivineAty implements View.OnClickListener,
	RadioGroup.OnCheckedChangeListener, DivineHistoryCallback, PurchaseCallback, Runnable{
	/**
	 * Null when the intent carries no usable result; every binding path runs only once this is
	 * set.
	 */
	private DivineInfo divineInfo = null;
	private String thingName = null;
	
	/**
	 * 0 means the detail panel has not been measured yet; togglePanel caches the height here on
	 * first use.
	 */
	private int panelHeight = 0;
	private View detailPanel = null;
	private ImageView toggleIcon;
	boolean expanded = false;
	/**
	 * The extra panel and ycPanel stay null until they are first shown, then are reused.
	 */
	private View extraPanel = null;
	private View ycPanel = null;
	private ViewFlipper mainFlipper = null, subFlipper = null;
	private TextView titleView, analysisView;
	/**
	 * -1 when the intent has no result_type; ToolsUtil lookups then decide whether a name or event
	 * code exists.
	 */
	private int thingType;
	private PayForSeeButton payButton;
	private DivinePersonInfo personInfo;
	private String guaCode, exMemo, payKey;
	private int ruleId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		UpdateHelper.enableHardwareAcceleration(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.divine_result);
		toggleIcon = (ImageView) findViewById(R.id.divine_result_detail_toggle_icon);
		toggleIcon.setOnClickListener(this);
		detailPanel = findViewById(R.id.divine_result_detail_panel);
		detailPanel.setVisibility(View.GONE);
		RadioGroup extraBar = (RadioGroup)findViewById(R.id.divine_result_radio_bar);
		extraBar.setOnCheckedChangeListener(this);
		payButton = (PayForSeeButton)findViewById(R.id.pay_for_see);
		payButton.setOnClickListener(this);
		findViewById(R.id.divine_result_share).setOnClickListener(this);
		final int width = UpdateHelper.getMinScreenSize(this);
		payButton.getLayoutParams().width = (int)(width * 0.58f);
		loadIntentData();
		if (divineInfo != null) {
			// Binding is posted through a view so it runs on the UI thread after the current
			// layout pass, via run().
			extraBar.post(this);
		}
	}

	private void loadIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			// A non-empty intent_history JSON string, as put by startFromHistory, overrides the
			// parcelable result_data.
			divineInfo = intent.getParcelableExtra("result_data");
			personInfo = intent.getParcelableExtra("result_person");
			String serializedInfo = intent.getStringExtra("intent_history");
			if (!TextUtils.isEmpty(serializedInfo)) {
				divineInfo = DivineInfo.deserializeFromJson(serializedInfo);
			}
			thingType = intent.getIntExtra("result_type", -1);
			exMemo = intent.getStringExtra("intent_exmemo");
			payKey = intent.getStringExtra("intent_pay_key");
			ruleId = DivineHistoryInfo.getDivineRuleId(thingType);
			final int resThingName = ToolsUtil.getResIdForType(thingType);
			if (resThingName != 0) {
				thingName = getString(resThingName);
			}
			if (divineInfo != null) {
				payButton.showPrices(divineInfo.sourprice, divineInfo.price);
				guaCode = divineInfo.guacode;
				// For an unpaid result the price is loaded with no purchase callback, so only the
				// displayed price changes.
				if (divineInfo.isPay == 0) {
					payButton.loadPrice(ruleId, null);
				}
			}
			// When the ex-memo parses as a DivineMeiHuaEx, its person info replaces the parcelable
			// result_person.
			final DivineMeiHuaEx meiHuaEx = (DivineMeiHuaEx)DivineHistoryInfo
					.getExMemo(3, exMemo);
			if (meiHuaEx != null) {
				personInfo = meiHuaEx.personInfo;	
			}
			
		}
		// Called even when thingName stayed null because the type had no name resource.
		setTitleText(thingName);
	}
	
	/**
	 * Request code 1002 is matched in onActivityResult. The prices come from the pay button, so
	 * they reflect whatever loadPrice last fetched.
	 */
	private void startPay() {
		DivinePayActivity.PayOrderInfo payOrder = new DivinePayActivity.PayOrderInfo();
		payOrder.type = 3;
		payOrder.ruleId = ruleId;
		payOrder.price = payButton.getPrice();
		payOrder.originalPrice = payButton.getOriginalPrice();
		payOrder.payKey = payKey;
		payOrder.exMemo = exMemo;
		payOrder.description = ToolsUtil.getDescription(this, payOrder.ruleId);
		DivinePayActivity.startForResult(this, 1002, payOrder);
	}

	/**
	 * The history's ex-memo object must be a non-null DivineMeiHuaEx, because it is cast and
	 * dereferenced for the person and thing type. The history's custominfo becomes the pay key.
	 */
	public static void start(Context context, DivineInfo info, DivineHistoryInfo history) {
		final Intent starter = new Intent(context, DivineResultAty.class);
		final DivineMeiHuaEx exmemo = (DivineMeiHuaEx)history.getExMemoObject();
		starter.putExtra("result_data", info);
		starter.putExtra("result_person", exmemo.personInfo);
		starter.putExtra("result_type", exmemo.thingtype);
		starter.putExtra("intent_exmemo", history.exmemo);
		starter.putExtra("intent_pay_key", history.custominfo);
		context.startActivity(starter);
	}
	
	/**
	 * Only the JSON result and the ids are passed; the thing type is derived from the history's
	 * rule id.
	 */
	public static void startFromHistory(Context context, DivineHistoryInfo history) {
		final Intent starter = new Intent(context, DivineResultAty.class);
		starter.putExtra("intent_history", history.divineResult);
		starter.putExtra("result_type", DivineHistoryInfo.getDivineThingType(history.ruleid));
		starter.putExtra("intent_exmemo", history.exmemo);
		starter.putExtra("intent_pay_key", history.custominfo);
		context.startActivity(starter);
	}
	
	private void togglePanel() {
		Animation an;
		if (panelHeight == 0) {
			// measure(0, 0) uses unspecified specs on both axes, giving the panel's natural height
			// even while it is GONE.
			detailPanel.measure(0, 0);
			panelHeight = detailPanel.getMeasuredHeight();
		}
		// SlideAnimation mode 1 is used when collapsing and mode 0 when expanding, with the arrow
		// icon swapped to match; the flag flips only after the animation starts.
		if (expanded) {
			an = new SlideAnimation(detailPanel, 1, panelHeight);
			toggleIcon.setImageResource(R.drawable.arrow_down);
		} else {
			an = new SlideAnimation(detailPanel, 0, panelHeight);
			toggleIcon.setImageResource(R.drawable.arrow_up);
		}
		an.setDuration(300);
		detailPanel.startAnimation(an);
		expanded = !expanded;
	}
	
	/**
	 * Views are looked up again on every call because onSuccess re-posts this bind after a
	 * purchase.
	 */
	private void bindResult() {
		TextView name = (TextView) findViewById(R.id.divine_result_name);
		TextView birthyear = (TextView) findViewById(R.id.divine_result_birthyear);
		TextView sex = (TextView)findViewById(R.id.divine_result_sex);
		TextView gz = (TextView)findViewById(R.id.divine_result_gz);
		TextView xk = (TextView)findViewById(R.id.divine_result_xk);
		TextView upateFlag = (TextView)findViewById(R.id.divine_result_update_flag);
		
		DivineImage[] lineViews = new DivineImage[5];
		TextView[] guaNameViews = new TextView[5];
		TextView[] guaInfoViews = new TextView[3];
		
		lineViews[0] = (DivineImage)findViewById(R.id.divine_table);
		lineViews[1] = (DivineImage)findViewById(R.id.divine_table_fgua);
		lineViews[2] = (DivineImage)findViewById(R.id.divine_table_bgua);
		lineViews[3] = (DivineImage)findViewById(R.id.divine_table_cgua);
		lineViews[4] = (DivineImage)findViewById(R.id.divine_table_zgua);
		guaNameViews[0] = (TextView) findViewById(R.id.divine_table_name);
		guaNameViews[1] = (TextView) findViewById(R.id.divine_table_fgua_name);
		guaNameViews[2] = (TextView) findViewById(R.id.divine_table_bgua_name);
		guaNameViews[3] = (TextView) findViewById(R.id.divine_table_cgua_name);
		guaNameViews[4] = (TextView) findViewById(R.id.divine_table_zgua_name);
		guaInfoViews[0] = (TextView) findViewById(R.id.divine_result_datetime);
		guaInfoViews[1] = (TextView) findViewById(R.id.divine_result_nldate);
		guaInfoViews[2] = (TextView) findViewById(R.id.divine_result_jqinfo);

		for (int i = 0; i < lineViews.length; i++) {
			lineViews[i].setLineColor(0xff9c6129);
		}
		
		titleView = (TextView)findViewById(R.id.divine_result_title);
		analysisView = (TextView)findViewById(R.id.divine_result_analysis);
		mainFlipper = (ViewFlipper)findViewById(R.id.divine_result_view_flipper);
		name.setText(divineInfo.sName);
		sex.setText(divineInfo.sSex);
		// The female icon is chosen only when the sex string equals the fixed character literal;
		// anything else, including null, gets the male icon.
		sex.setCompoundDrawablesWithIntrinsicBounds(0, 0, 
				"\u5973".equals(divineInfo.sSex) ? R.drawable.ic_female : R.drawable.ic_male, 0);
		birthyear.setText(String.valueOf(divineInfo.iBirthYear));
		guaInfoViews[0].setText(divineInfo.qgDate.getDateTime("%04d-%02d-%02d %02d:%02d"));
		guaInfoViews[1].setText(divineInfo.sNlDate);
		guaInfoViews[2].setText(divineInfo.sJqInfo);
		gz.setText(divineInfo.sGzInfo);
		xk.setText(divineInfo.sXkInfo);
		guaNameViews[0].setText(divineInfo.sGuaName);
		guaNameViews[1].setText(divineInfo.sFguaName);
		guaNameViews[2].setText(divineInfo.sBguaName);
		guaNameViews[3].setText(divineInfo.sCguaName);
		guaNameViews[4].setText(divineInfo.sZguaName);
		lineViews[0].setLines(divineInfo.vecgua, divineInfo.iDy);
		lineViews[1].setLines(divineInfo.vecfgua);
		lineViews[2].setLines(divineInfo.vecbgua);
		lineViews[3].setLines(divineInfo.veccgua);
		lineViews[4].setLines(divineInfo.veczgua);
		bindPayState();
		// Pay state is bound before the update flag, which is wrapped in parentheses.
		upateFlag.setText("(" + divineInfo.sUpdateFlag + ")");
	}
	
	private void bindPayState() {
		// isPay values 1 and 2 both count as paid; any other value shows the pay button instead of
		// the analysis.
		if (divineInfo.isPay == 1 || divineInfo.isPay == 2) {
			final SpannableString mainTitle = new SpannableString("\u3010" + thingName + "\u3011 " + divineInfo.sJxFlag);
			final int jxColor = ToolsUtil.getColorForText(divineInfo.sJxFlag);
			final int sLen = mainTitle.length();
			// The colour span covers only the trailing sJxFlag text. For example, a title of
			// length 10 with a 2-character flag is coloured from 8 to 10.
			mainTitle.setSpan(new ForegroundColorSpan(jxColor), sLen - divineInfo.sJxFlag.length(), sLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleView.setText(mainTitle);
			String analysis = divineInfo.sDsResult;
			/* remove the last line */
			if (!TextUtils.isEmpty(analysis)) {
				// Everything from the last newline on is dropped; "a\nb\nc" becomes "a\nb", and
				// text with no newline is kept whole.
				final int last = analysis.lastIndexOf('\n');
				if (last != -1) {
					analysis = analysis.substring(0, last);
				}
			}
			analysisView.setText(analysis);
			analysisView.setVisibility(View.VISIBLE);
			payButton.setVisibility(View.GONE);
		} else {
			analysisView.setVisibility(View.GONE);
			payButton.setVisibility(View.VISIBLE);
			payButton.showPrices(divineInfo.sourprice, divineInfo.price);
			titleView.setText("\u3010" + thingName + "\u3011");
		}
	}
	
	/**
	 * Flag 1 advances the main flipper, building the extra panel on first use; any other flag goes
	 * back one page.
	 */
	private void flipExtra(int flag) {
		/* show mo */
		if (flag == 1) {
			if (extraPanel == null) {
				extraPanel = getLayoutInflater().inflate(R.layout.divine_result_extra, null);
				TextView moTitle = (TextView) extraPanel.findViewById(R.id.divine_result_mo_analysis_title);
				if (!TextUtils.isEmpty(divineInfo.sTitle)) {
					// The title is split just after the first occurrence of a fixed character, and
					// the part up to it is enlarged 1.1x. For example, a marker at index 2 gives
					// dot 3, a newline inserted at 3, and a span from 0 to 3; without the marker
					// the title is set unchanged.
					int dot = divineInfo.sTitle.indexOf('\u5366');
					if (dot != -1) {
						dot++;
						final String splitTitle = divineInfo.sTitle.substring(0, dot) 
								+ '\n' + divineInfo.sTitle.substring(dot);
						final SpannableString spanTitle = new SpannableString(splitTitle);
						spanTitle.setSpan(new RelativeSizeSpan(1.1f), 0, dot, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						moTitle.setText(spanTitle);
					} else {
						moTitle.setText(divineInfo.sTitle);
					}
				}
				((TextView) extraPanel.findViewById(R.id.divine_result_mo_analysis_title_info)).setText(divineInfo.sGcInfo);
				fillInfoRows((ViewGroup)extraPanel.findViewById(R.id.divine_result_mo_info_list), divineInfo.vecGuaTitle, divineInfo.vecGuaInfo);
				subFlipper = (ViewFlipper) extraPanel.findViewById(R.id.divine_result_view_flipper);
				final RadioGroup ycBar = (RadioGroup)extraPanel.findViewById(R.id.divine_result_yc_radio_bar);
				// The inner radio bar also reports to this activity, and onCheckedChanged sends
				// any group other than the main bar to flipYc.
				ycBar.setOnCheckedChangeListener(this);
				mainFlipper.addView(extraPanel);
			}
			final String code = ToolsUtil.getCode(thingType);
			if (code != null) {
				String pageName = code + "_mo";
				trackPage(pageName);
			}
			// The page-tracking event is named after the type's code plus "_mo" and is sent on
			// each forward flip, not just the first.
			mainFlipper.showNext();
		} else {
			mainFlipper.showPrevious();
		}
	}
	
	/**
	 * Has no effect until flipExtra has built the extra panel and set subFlipper.
	 */
	private void flipYc(int flag) {
		if (subFlipper != null) {
			if (flag == 1) {
				if (ycPanel == null) {
					ycPanel = extraPanel.findViewById(R.id.divine_result_ztxy);
					fillInfoRows((ViewGroup)ycPanel, 
							divineInfo.vecYcTitle, divineInfo.vecYcInfo);
				}
				subFlipper.showNext();
			} else {
				subFlipper.showPrevious();
			}
		}
	}
	
	/**
	 * Adds a title and an info view per pair, and adds nothing when either array is null or their
	 * lengths differ. Each entry of infos must be non-null.
	 */
	private void fillInfoRows(final ViewGroup list, final String[] titles, final String[] infos) {
		if (titles == null || infos == null || titles.length != infos.length) {
			return;
		}
		ForegroundColorSpan leftTextColor = new ForegroundColorSpan(0xffcc680a), savedColor = null;
		final LayoutInflater inflater = getLayoutInflater();
		final LinearLayout dummyParent = new LinearLayout(this);
		for (int i = 0; i < titles.length; i++) {
			// With a non-null root, inflate attaches the row to dummyParent and returns
			// dummyParent, so the lookups below search that temporary parent.
			final View row = inflater.inflate(R.layout.divine_result_mo_info_item, dummyParent);
			final TextView title = (TextView)row.findViewById(R.id.divine_result_mo_analysis_title);
			title.setText(titles[i]);
			final TextView info = (TextView)row.findViewById(R.id.divine_result_analysis);
			String orignalInfo = infos[i];
			// The text up to the first space is coloured. If a newline is followed later by a
			// space, the text between them is coloured too. For "A B\nC D", "A" (0..1) and "C"
			// (4..5) are coloured.
			int cnIndex = orignalInfo.indexOf(' ', 0);
			if (cnIndex != -1) {
				final SpannableString dyText = new SpannableString(orignalInfo);
				dyText.setSpan(leftTextColor, 0, cnIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				int lineIdx = orignalInfo.indexOf('\n');
				if (lineIdx != -1) {
					int nextIndex = orignalInfo.indexOf(' ', lineIdx);
					if (nextIndex != -1) {
						if (savedColor == null) {
							savedColor = new ForegroundColorSpan(0xffcc680a);
						}
						dyText.setSpan(savedColor, lineIdx + 1, nextIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				info.setText(dyText);
			} else {
				info.setText(orignalInfo);
			}
			// The title and info views must be detached from the temporary parent before they can
			// be added to list.
			dummyParent.removeAllViews();
			list.addView(title);
			list.addView(info);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.divine_result_detail_toggle_icon:
			togglePanel();
			break;
		case R.id.pay_for_see:
			// This activity is passed as the purchase callback, and onPurchased is what starts the
			// payment. The tap is logged as the type's code plus "1".
			payButton.loadPrice(ruleId, this);
			final String payCode = ToolsUtil.getCode(thingType);
			if (payCode != null) {
				final String sub = payCode + "1";
				EventLogger.getInstance(DivineResultAty.this, AppConfig.getChannel()).logEvent(sub);
			}
			break;
		case R.id.divine_result_share:
			saveScreenshot();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPurchased() {
		startPay();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1002:
			// A successful payment must carry data holding the pay_trade number, because data is
			// read without a null check. The task is kept in payTask so onDestroy can cancel it.
			if (resultCode == Activity.RESULT_OK) {
				final String payEvent = ToolsUtil.getCode(thingType);
				if (payEvent != null) {
					final String complete = payEvent + "1_a_suc";
					EventLogger.getInstance(this, AppConfig.getChannel()).logEvent(complete);
				}
				final DivineDialogTask task = new DivineDialogTask(this, personInfo, thingType, guaCode);
				task.setListener(this);
				final String outTradeNo = data.getStringExtra("pay_trade");
				task.setOutTradeNo(outTradeNo);
				payTask = task;
				task.execute();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int radioId = group.getId();
		if (radioId == R.id.divine_result_radio_bar) {
			// Checking the radio_mo button maps to flag 0, which goes back a page; any other
			// button maps to 1, which goes forward.
			flipExtra(checkedId == R.id.divine_result_radio_mo ? 0 : 1);
		} else {
			flipYc(checkedId == R.id.divine_result_radio_mo ? 0 : 1);
		}
	}

	@Override
	public void run() {
		// Guards both the first posted bind and the one re-posted from onSuccess against running
		// after the activity is finishing.
		if (!isFinishing()) {
			bindResult();
		}
	}
	
	private void saveScreenshot() {
		Bitmap screenShot = null;
		if (divineInfo != null) {
			try {
				final View resultView = (View)findViewById(R.id.container);
				final int contentHeight = resultView.getMeasuredHeight();
				final int actionBarHeight = getSherlock().getActionBar().getHeight();
				// The bitmap is as wide as the screen and as tall as the content plus the action
				// bar; RGB_565 uses 2 bytes per pixel, half of ARGB_8888.
				final int w = WeatherBackgroundManager.getInstance(this).getScreenWidth();
				final int h = contentHeight + actionBarHeight;
				System.gc();
				screenShot = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(screenShot);
				canvas.save();
				View bg = findViewById(R.id.action_bar_container);
				final int bgHeight = bg.getMeasuredHeight();
				int remain = h;
				// The action bar container is drawn repeatedly down the full height as a tiled
				// background. For example, with h 1000 and bgHeight 300 it is drawn at 0, 300, 600
				// and 900.
				while (remain > 0) {
					bg.draw(canvas);
					canvas.translate(0, bgHeight);
					remain -= bgHeight;
				}
				canvas.restore();
				canvas.save();
				View bar = getActionBarContainer();
				canvas.save();
				// The action bar is drawn clipped to its own bounds, then the canvas moves down by
				// its height so the result view is drawn below it.
				canvas.clipRect(bar.getLeft(), bar.getTop(), bar.getRight(), bar.getBottom());
				bar.draw(canvas);
				canvas.restore();
				canvas.translate(0, actionBarHeight);
				resultView.draw(canvas);
				canvas.restore();
				try {
					// Detaches the bitmap from the canvas; any failure here is ignored so sharing
					// still goes ahead.
					canvas.setBitmap(null);
				} catch (Exception e) {
				}
				ShareHelper.getInstance(this).shareDivine(screenShot, thingName, divineInfo);
			} catch (Exception e) {
				if (screenShot != null) {
					screenShot.recycle();
				}
			} catch (OutOfMemoryError e) {
				Toast.makeText(this, R.string.memory_low, Toast.LENGTH_LONG).show();
				if (screenShot != null) {
					screenShot.recycle();
				}
				System.gc();
			} finally {
				System.gc();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater menuInflater = getSherlock().getMenuInflater();
		menuInflater.inflate(R.menu.divine_result_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.menu_history:	
			// Type 3 opens the history screen on page 3 through pageIndexFor.
			DivinePayHistoryActivity.start(this, 3);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public void onItemSelected(Object result, DivineHistoryInfo info) {
		// Replaces the data shown but does not rebind; the rebind is posted from onSuccess.
		divineInfo = (DivineInfo) result;
		exMemo = info.exmemo;
		payKey = info.custominfo;
		guaCode = divineInfo.guacode;
	}

	@Override
	public void onServerError() {
	}

	@Override
	public void onSuccess() {
		if (!isFinishing()) {
			// Posts run() so bindResult redraws with the data that onItemSelected just stored,
			// including the new pay state.
			payButton.post(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (payTask != null && !payTask.isCancelled()) {
			payTask.cancel(true);
		}
	}

	/**
	 * Shared by onActivityResult and onTaskAttached; whichever task was stored last is the one
	 * onDestroy cancels if it is still running.
	 */
	private BaseAsyncTask payTask = null;
	
	@Override
	public void onTaskAttached(BaseAsyncTask task) {
		payTask = task;
	}
	
}
