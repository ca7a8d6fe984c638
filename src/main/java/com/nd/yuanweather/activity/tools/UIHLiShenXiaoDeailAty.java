/*
 * Displays one zodiac's fortune, passed in by start() as a FortuneShengXiao extra together with
 * the zodiac name. onCreate binds the views and onPostCreate fills them. loadFromIntent checks the
 * extras, then showFortune sets the lucky and unlucky fields and splits the yunshi text into
 * fortune, marriage and 太岁 sections. It also loads kyurl into a web view when online and queues a
 * scroll to the top. The share item renders the action bar and pager into a bitmap and hands it,
 * with shortened text, to ShareHelper.
 */
package com.nd.yuanweather.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ralrazo.CommData.fortune.FortuneShengXiao;
import com.nd.calendar.common.CalendarConstants;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.business.ShareHelper;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIHLiShenXiaoDeailAty extends BaseSettingActivity implements
		View.OnClickListener {
	private ImageView zodiacImage = null;

	private TextView badDirText = null;
	private TextView luckyDirText = null;
	private TextView badColorText = null;
	private TextView luckyColorText = null;
	private TextView badNumText = null;
	private TextView luckyNumText = null;
	private TextView fortuneTitle = null;
	private TextView yunshiText = null;
	private TextView kyListText = null;

	private TextView loveTitleText = null;
	private TextView loveText = null;
	private TextView marriageTitleText = null;
	private TextView marriageText = null;

	private WebView webView;

	private String zodiacName;

	/**
	 * Kept in the same order as CalendarConstants.zodiacAnimalNames; iconForZodiac relies on the
	 * two arrays sharing indexes, and returns 0 for an unknown name.
	 */
	private final int zodiacIcons[] = new int[] { R.drawable.zod_luck_rat,
			R.drawable.zod_luck_ox, R.drawable.zod_luck_tiger,
			R.drawable.zod_luck_hare, R.drawable.zod_luck_dragon,
			R.drawable.zod_luck_snake, R.drawable.zod_luck_horse,
			R.drawable.zod_luck_ram, R.drawable.zod_luck_monkey,
			R.drawable.zod_luck_rooster, R.drawable.zod_luck_dog,
			R.drawable.zod_luck_pig };

	ScrollView scrollView;
	TextView kyHintText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_shengxiao_detail);
		bindViews();
	}

	@Override
	public void onStart() {
		super.onStart();
		trackEvent("zod_luk");
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate, so the views bound there already exist when showFortune fills them.
		loadFromIntent();
	}

	/**
	 * Puts the fortune under "data" and the zodiac name under "shengxiao", the two keys
	 * loadFromIntent reads back.
	 */
	public static void start(Context context, String zodiac,
			FortuneShengXiao data) {
		Intent intent = new Intent(context, UIHLiShenXiaoDeailAty.class);
		intent.putExtra("data", data);
		intent.putExtra("shengxiao", zodiac);
		context.startActivity(intent);
	}

	private void bindViews() {
		scrollView = (ScrollView) findViewById(R.id.scroll);
		zodiacImage = (ImageView) findViewById(R.id.zodImg);
		badDirText = (TextView) findViewById(R.id.badZodDir);
		luckyDirText = (TextView) findViewById(R.id.luckyZodDir);
		badColorText = (TextView) findViewById(R.id.badZodColor);
		luckyColorText = (TextView) findViewById(R.id.luckyZodColor);
		badNumText = (TextView) findViewById(R.id.badZodNumber);
		luckyNumText = (TextView) findViewById(R.id.luckyZodNumber);

		loveTitleText = (TextView) findViewById(R.id.love_text_title);
		loveText = (TextView) findViewById(R.id.love_text);
		fortuneTitle = (TextView) findViewById(R.id.fortune_title);
		yunshiText = (TextView) findViewById(R.id.yunshiText);
		kyListText = (TextView) findViewById(R.id.kyListText);
		marriageTitleText = (TextView) findViewById(R.id.marriage_title);
		marriageText = (TextView) findViewById(R.id.marriage_text);

		webView = (WebView) findViewById(R.id.web_shengxiao);
		kyHintText = (TextView) findViewById(R.id.ky_hint);
		// The hint stays hidden until showFortune starts loading the web page.
		kyHintText.setVisibility(View.GONE);

		webView.setWebViewClient(new ShengXiaoDetailWebViewClient(this));
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	int iconForZodiac(String zodiac) {
		int icon = 0;
		for (int i = 0; i < CalendarConstants.zodiacAnimalNames.length; i++) {
			if (CalendarConstants.zodiacAnimalNames[i].equals(zodiac)) {
				icon = zodiacIcons[i];
				break;
			}
		}
		return icon;
	}

	void loadFromIntent() {
		Intent intent = getIntent();

		if (intent == null) {
			finish();
			return;
		}
		Serializable data = intent.getSerializableExtra("data");
		// Finishes without showing anything if the fortune extra is missing or of another type, or
		// if the zodiac name is absent.
		if (data == null || !(data instanceof FortuneShengXiao)) {
			finish();
			return;
		}

		zodiacName = intent.getStringExtra("shengxiao");
		if (zodiacName == null) {
			finish();
			return;
		}

		FortuneShengXiao fortune = (FortuneShengXiao) data;
		showFortune(fortune);
	}

	private void showFortune(FortuneShengXiao fortune) {
		scrollView.setVisibility(View.VISIBLE);

		int iconRes = iconForZodiac(zodiacName);

		String actionBarTitle = zodiacName + "之运势";
		setTitleText(actionBarTitle);

		zodiacImage.setImageResource(iconRes);
		badDirText.setText("凶方位：" + fortune.baddir);
		luckyDirText.setText("吉方位：" + fortune.luckdir);
		badColorText.setText("凶颜色：" + fortune.badcolor);
		luckyColorText.setText("吉颜色：" + fortune.luckcolor);
		badNumText.setText("凶数字：" + fortune.badnum);
		luckyNumText.setText("吉数字：" + fortune.lucknum);
		kyListText.setText(getString(R.string.kyieilist, fortune.kylist));

		String yunshi = "";
		if (fortune.yunshi != null) {
			// Runs of CR and LF collapse into one newline, so "a\r\n\r\nb" becomes "a\nb".
			yunshi = fortune.yunshi.replaceAll("[\r\n]+", "\n");
		}
		String yunshiContent = yunshi;

		// the marriage section starts with "未婚男"
		boolean bHasMarriageText = false;
		String marriageContent = "";
		// A marker at position 0 is not split off. If nothing follows the marker, split drops the
		// empty tail and arr[1] throws. That happens before any view changes, so the exception is
		// swallowed and bHasMarriageText stays false. When a second marker exists, only the text
		// up to it goes into the marriage section.
		if (yunshi.indexOf("未婚男") > 0) {
			try {
				String[] arrYunshi = yunshi.split("未婚男");
				yunshiContent = arrYunshi[0];
				marriageContent = "未婚男" + arrYunshi[1];
				marriageText.setText(marriageContent);
				marriageText.setVisibility(View.VISIBLE);
				marriageTitleText.setVisibility(View.VISIBLE);
				bHasMarriageText = true;
			} catch (Exception e) {
			}
		}

		String trimSuiContent = null;
		String loveText = null;

		// text before the first line ending in "太岁" stays the fortune text
		String fullContent = yunshiContent;
		// .+ stops at a newline, so each match is one whole line ending in 太岁. Example: for
		// "A\nX太岁\nB\nY太岁\nC\n" the first match gives fortune text "A" and title "X太岁". The second
		// match starts at the newline before Y, so the love text is "Y太岁\nC" with the final
		// newline dropped, and "B" is not shown.
		Pattern pattern = Pattern.compile("\\n+(.+太岁)");
		Matcher matcher = pattern.matcher(fullContent);

		if (matcher.find()) {
			yunshiContent = fullContent.substring(0, matcher.start());
			trimSuiContent = matcher.group(1);

			if (matcher.find()) {
				int lenOfYunshi = fullContent.length();
				int end = lenOfYunshi;
				if (fullContent.charAt(lenOfYunshi > 0 ? lenOfYunshi - 1
						: lenOfYunshi) == '\n')
					end = lenOfYunshi - 1;

				loveText = fullContent.substring(matcher.start() + 1, end);
			}
		}
		
		if (TextUtils.isEmpty(yunshiContent)) {
			yunshiText.setVisibility(View.GONE);
		} else {
			int lenOfYunshi = yunshiContent.length();
			if (yunshiContent.charAt(lenOfYunshi - 1) == '\n')
				yunshiContent = yunshiContent.substring(0, lenOfYunshi - 1);
		}

		// Without a marriage section, the raw fortune.yunshi is shown rather than the split text,
		// and the marriage views are hidden.
		if (bHasMarriageText) {
			fortuneTitle.setText(R.string.kainaoyunshi);
			yunshiText.setText(yunshiContent);
			yunshiText.setVisibility(View.VISIBLE);
		} else {
			fortuneTitle.setText("开运锦囊及姻缘");
			yunshiText.setText(fortune.yunshi);
			marriageTitleText.setVisibility(View.GONE);
			marriageText.setVisibility(View.GONE);
		}

		// The love section appears only when a 太岁 line was found; with just one match, loveText is
		// still null.
		if (TextUtils.isEmpty(trimSuiContent)) {
			loveTitleText.setVisibility(View.GONE);
			this.loveText.setVisibility(View.GONE);
		} else {
			loveTitleText.setVisibility(View.VISIBLE);
			this.loveText.setVisibility(View.VISIBLE);

			loveTitleText.setText(trimSuiContent);
			this.loveText.setText(loveText);
		}

		// kyurl is loaded and the hint shown only with a network connection; otherwise the web
		// view is hidden.
		if (HttpUtil.isNetworkAvailable(this)) {
			webView.loadUrl(fortune.kyurl);
			kyHintText.setVisibility(View.VISIBLE);
		} else {
			webView.setVisibility(View.GONE);
		}

		// Queued instead of called directly, so the scroll to the top runs after showFortune
		// returns.
		scrollHandler.sendEmptyMessage(0);
	}

	Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				scrollView.scrollTo(0, 0);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Cuts at the last full-width comma, full stop or semicolon and appends "...". For example,
	 * "今天很好，明天" gives "今天很好...". If none is found, or the only one is at index 0, the string comes
	 * back unchanged.
	 */
	public static String trimSentence(String str) {
		String line = str;
		int index = str.lastIndexOf("，");
		int index2 = str.lastIndexOf("。");
		if (index < index2)
			index = index2;

		index2 = str.lastIndexOf("；");
		if (index < index2)
			index = index2;

		if (index > 0) {
			line = str.substring(0, index);
			line += "...";
		}

		return line;
	}

	void shareFortune() {
		// Takes the fortune text as displayed, with newlines removed. Over 100 characters, it is
		// cut to 100 and then back to the last sentence break.
		String content = yunshiText.getText().toString();
		content = content.replace("\n", "");
		content = content.trim();

		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "sorry，您当前没有什么可分享的内容^_^",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (content.length() > 100) {
			content = content.substring(0, 100);
			content = trimSentence(content);
		}

		String text = "【" + getString(R.string.app_name) + "•" + zodiacName
				+ "】" + content;

		Bitmap bitmap = null;
		try {
			View shareView = findViewById(R.id.pager);
			// The image is as wide as the pager view and as tall as the action bar plus the pager,
			// in RGB_565.
			int width = shareView.getMeasuredWidth();
			int actionBarHeight = getSupportActionBar().getHeight();
			int height = actionBarHeight + shareView.getMeasuredHeight();

			System.gc();
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

			Canvas canvas = new Canvas();
			canvas.setBitmap(bitmap);
			canvas.save();

			// draw background
			Drawable bgDrawable = findViewById(android.R.id.content)
					.getBackground();
			// The cast needs the content background to be a BitmapDrawable; otherwise the
			// exception lands in the catch below, which recycles the bitmap.
			Bitmap background = ((BitmapDrawable) bgDrawable).getBitmap();
			drawBitmapSection(canvas, background, 0, canvas.getHeight());
			drawActionBarBackdrop(canvas);

			// draw actionBar
			View barView = getActionBarContainer();
			// Draws the action bar clipped to its own bounds. The canvas then moves down by the
			// bar's height and right by the pager's left padding, so the pager is drawn beneath
			// the bar.
			canvas.save();
			canvas.clipRect(barView.getLeft(), barView.getTop(),
					barView.getRight(), barView.getBottom());
			barView.draw(canvas);
			canvas.restore();
			canvas.translate(0, actionBarHeight);

			canvas.translate(shareView.getPaddingLeft(), 0);
			shareView.computeScroll();
			shareView.draw(canvas);

			canvas.restore();
			try {
				// Detaches the bitmap from the canvas before it is shared; a failure here is only
				// logged.
				canvas.setBitmap(null);
			} catch (Exception e) {
				e.printStackTrace();
			}

			int shengxiaoIndex = indexOfZodiac(zodiacName);
			ShareHelper shareHelper = ShareHelper
					.getInstance(CommonUtils.getAppContext(this));
			shareHelper.shareShenxiao(backgroundManager, bitmap, text, shengxiaoIndex);
		} catch (Exception e) {
			if (bitmap != null) {
				bitmap.recycle();
			}
		} catch (OutOfMemoryError e) {
			Toast.makeText(this, R.string.no_memory_for_share, Toast.LENGTH_LONG)
					.show();
			if (bitmap != null) {
				bitmap.recycle();
			}
			System.gc();
		} finally {
			System.gc();
		}
	}

	/**
	 * Returns 0, the first animal's index, when the name is not found.
	 */
	private int indexOfZodiac(String zodiacName) {
		int shengxiaoIndex = 0;
		for (int i = 0; i < CalendarConstants.zodiacAnimalNames.length; i++) {
			if (CalendarConstants.zodiacAnimalNames[i].equals(zodiacName)) {
				shengxiaoIndex = i;
				break;
			}
		}
		return shengxiaoIndex;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			this.finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the web view and clears its cache before the base class tears down; errors there
		// are only logged.
		clearWebView();
		super.onDestroy();
	}

	private void clearWebView() {
		try {
			webView.stopLoading();
			webView.freeMemory();
			webView.clearCache(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSherlock().getMenuInflater();
		inflater.inflate(R.menu.share, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// After sharing, the item is still passed on to the base class.
		case R.id.action_share:
			shareFortune();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
