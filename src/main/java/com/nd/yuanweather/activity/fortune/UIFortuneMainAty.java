/*
 * Shows a person's fortune in four tabs (today, tomorrow, this month, this year) and lets the user
 * share it as an image. Selecting a tab calls loadFortune, which starts a FortuneLoadTask; that
 * task fetches data through requestResult and buildResult off the UI thread, and onLoadResult then
 * renders the outcome. The day tabs are drawn by showDayInfo and the month and year tabs by
 * showFortuneInfo; otherwise a login prompt or an empty message is shown. tabType, currentStream
 * and peopleParam are shared by all of these steps. The static refreshPending flag is checked in
 * onResume, which re-reads the person's data and either shows the setup view or reloads the
 * current tab.
 */
package com.nd.yuanweather.activity.fortune;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.fortune.DayFortuneStreamInfo;
import com.ralrazo.CommData.fortune.FortuneStreamBase;
import com.ralrazo.CommData.fortune.FortuneStreamInfo;
import com.ralrazo.CommData.fortune.PeopleParam;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.activity.huangli.HuangliFragment;
import com.nd.yuanweather.activity.tools.UIHLiShenXiaoAty;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.ShareHelper;
import com.nd.yuanweather.business.data.FortuneCalculator;
import com.nd.yuanweather.widget.tabindicator.TabChangeListener;
import com.nd.yuanweather.widget.tabindicator.TabIndicator;

import java.util.Date;

public class UIFortuneMainAty extends BaseActivity implements View.OnClickListener, LoadingListener,  TabChangeListener{
	/**
	 * Each title's index is also its tab type (0 to 3), and the cases in buildResult and the
	 * display methods use the same numbers, so this order must not change.
	 */
	private final String tabTitles[] = { "今日运势", "明日运势","本月运势", "今年运势"};
	/** 外部修改标志，为true时onResume重新读取人员参数*/
	public static boolean refreshPending = false;

	private View 			loadingView = null;
	private ViewGroup 		contentContainer = null;
	private ViewGroup 		detailContainer = null;
	private FortuneDayView	dayPanel = null;
	private FortuneLunarBarView	monthPanel = null;
	private FortuneMonthBarView	yearPanel = null;
	private FortuneView			detailPanel = null;
	private FortuneExplainView	summaryPanel = null;
	private ViewGroup headerContainer;
	TextView		emptyView;
	private View	extraView = null;
	private View	setupView = null;
	private TextView	fortuneText;
	private boolean loaded = false;
	private FortuneCalculator	fortuneManager;
	private PeopleParam	peopleParam = null;
	private Context appContext;
	private boolean headerVisible = false;
	private View settingsView;
	private Button shenXiaoButton;
	private ScrollView scrollView;
	private TextView shareHint;
	TabIndicator tabIndicator;
	
	/**
	 * It holds 0 to 3 and is updated by initFromIntent, onTabSelected and every onLoadResult, so
	 * the display methods always switch on the tab that was loaded last.
	 */
	int tabType = 0;//当前显示标签对应类型
	/**
	 * Holds the last loaded result and is null after a failed load or while the setup view is
	 * shown; shareAsImage refuses to share while it is null.
	 */
	private FortuneStreamBase currentStream = null;
	// 异步加载器
	private FortuneLoadTask loadTask = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity itself; buildResult uses it to look up the account on the worker thread.
		appContext = this;
		AccountManager accountManager = AccountManager.getInstance(this.getApplicationContext());
		long uid = accountManager.getValidUid();

		fortuneManager = backgroundManager.getFortuneService();
		// May be null when no person has been set up; in that case onTabSelected and loadFortune
		// start nothing until onResume reads it again.
		peopleParam = fortuneManager.getPeopleParam(this, uid);
		setContentView(R.layout.ui_aty_fortune_main);
		
		// 初始化布局
		initViews();
		initFromIntent();
	}
	
	
	@Override
	protected void onDestroy() {
		if(dayPanel != null) dayPanel.recycleBitmap();
		if( contentContainer != null) contentContainer.removeAllViews();
		if( detailContainer != null) detailContainer.removeAllViews();
		
		// 停止当前的加载
		if (loadTask != null) {
			loadTask.cancelTask();
		}
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		super.onStart();
		trackPage("Fortune");
	}
	private void initViews() {
		emptyView = (TextView) findViewById(R.id.fortune_empty_root);
		emptyView.setOnClickListener(this);
		// Starts on the first title; onTabSelected updates it once setTabs selects the tab from
		// the intent.
		setTitleText(tabTitles[0]);
		contentContainer = (ViewGroup)findViewById(R.id.fortune_content_container);
		detailContainer = (ViewGroup)findViewById(R.id.fortune_detail_container);
		fortuneText = (TextView)findViewById(R.id.fortune_text);
		settingsView = findViewById(R.id.btn_fortune_settings);
		shenXiaoButton = (Button)findViewById(R.id.btn_shenxiao);
		scrollView = (ScrollView)findViewById(R.id.fortune_outlayer_scroll);
		shenXiaoButton.setOnClickListener(this);
		settingsView.setOnClickListener(this);
		tabIndicator = (TabIndicator)findViewById(R.id.fortune_tabs);
		shareHint = (TextView)findViewById(R.id.fortune_shared_hint);
		shareHint.setOnClickListener(this);
		// Html.fromHtml renders the colour and underline; tapping this hint is handled in onClick,
		// which launches the other app.
		String htmlText = "更多个人运势、姓名测试、爱情婚缘等，<br>点击下载\""
				+ "<font color='#78cef8'><u>" + "龙易运势" + "</u></font>"+"\"";
		shareHint.setText(Html.fromHtml(htmlText));
	}

	private void initFromIntent() {
		Intent intent = getIntent();
		// The "type" extra picks the starting tab and defaults to 0; it must be within 0 to 3
		// because it indexes tabTitles.
		tabType = intent.getIntExtra("type", 0);
		// setTabs' first selection loads this tab (onTabSelected); a second load here put the overlay in twice
		tabIndicator.setTabs(tabTitles, tabType, this);
	}
	

	public static void setRefresh(boolean flag) {
		refreshPending = flag;
	};
	
	/** 异步加载指定类型的运势*/
	private void loadFortune(int tab) {
		if (peopleParam != null) {
			if (loadTask != null) {
				loadTask.cancelTask();
				// a cancelled load skips its hide: take its overlay down before the next one shows it
				detachOverlay(this);
			}

			// Only the newest task is kept in loadTask, so a later call or onDestroy cancels only
			// this one.
			loadTask = new FortuneLoadTask(this, tab);
			loadTask.execute();
		}
	}
	
	/**按时间显示运势(月，年)*/
	private void showFortuneInfo(FortuneStreamInfo info){
		View container = null;
		switch (tabType) {
		case 2://月
			if (monthPanel == null) {
				monthPanel = new FortuneLunarBarView(this);
			}
			container = monthPanel.getView();
			if(info != null )
			{
				monthPanel.bindInfo(info);
				reportEvent("mk_mth");
			}
			break;
		case 3://年
			if (yearPanel == null) {
				yearPanel = new FortuneMonthBarView(this);
			}
			container = yearPanel.getView();
			if(info != null ) {
				yearPanel.bindInfo(info);	
				reportEvent("mk_year");
			}
			break;
		default:
			return;
		}
		// Clearing first keeps a panel from a previously shown tab from staying under the new one.
		contentContainer.removeAllViews();
		
		if(summaryPanel == null) summaryPanel = new FortuneExplainView(this);
		summaryPanel.bindInfo(info, tabType);
		View detailView = summaryPanel.getView();

		detailContainer.removeAllViews();
		if (detailView != null) {
			detailContainer.addView(detailView);
		}
		
		if(info != null)
		{
			contentContainer.addView(container);
			
			// The text is only replaced when both explanations are present; otherwise fortuneText
			// keeps what it showed before.
			if(info.dzFateInfo != null && info.dzFateInfo.sBzFateExp != null
					&& info.dzFateInfo.sZwStarExp != null ){
				String bazi = info.dzFateInfo.sBzFateExp.replace("。", "");				
				String ziwei = info.dzFateInfo.sZwStarExp.replace("。", "");

				// Worked example: "A，命宫主星为B。" loses its full stop and becomes "A", a newline, two
				// full-width spaces, then "主星B", so each part of the text starts on its own
				// indented line.
				ziwei = ziwei.replace("，命宫主星为", "\n　　主星");
				ziwei = ziwei.replace("，借对宫星", "\n　　借对宫星");

				setBaziAndZiweiText(bazi, ziwei);
			}
			
			scrollView.setVisibility(View.VISIBLE);
			scrollView.scrollTo(0, 0);
		}


		if(loadingView != null) loadingView.setVisibility(View.GONE);
	}

	private void setBaziAndZiweiText(String bazi, String ziwei) {
		// Builds two headed sections separated by a blank line and colours only the two headings.
		String baziString = "八字运程：\n　　";
		String junweiString = "紫微运程：\n　　";
		baziString += bazi;
		junweiString += ziwei;
		baziString += "\n\n" + junweiString;			
		Spannable span = new SpannableString(baziString);
		
		// 5 is the length of the heading, counting its full-width colon; the first heading always
		// begins at index 0.
		span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fortune_bazi_and_ziwei_key_text_color)), 0 , 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		int junweiSpanStart = baziString.indexOf("紫微运程：");
		span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fortune_bazi_and_ziwei_key_text_color)), junweiSpanStart , junweiSpanStart + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		fortuneText.setText(span);
	}
	
	/**按天显示运势(当天，明天)*/
	private void showDayInfo(DayFortuneStreamInfo day){
		// Called only from the success branch of onLoadResult after peopleParam has been checked
		// for null, so pepInfo is read without a check here.
		String sex =peopleParam.pepInfo.sSex;
		View container = null;
		switch (tabType) {
		// Today and tomorrow share one FortuneDayView; the two cases differ only in the event name
		// they report.
		case 0://当天运势
			if(dayPanel == null) dayPanel = new FortuneDayView(this);
			container = dayPanel.getView();
			if( day != null) {
				dayPanel.bindInfo(day);
				dayPanel.setGender(sex);
				reportEvent("mk_td");
			}
			break;
		case 1:
			if(dayPanel == null) dayPanel = new FortuneDayView(this);
			container = dayPanel.getView();
			if( day != null) {
				dayPanel.bindInfo(day);
				dayPanel.setGender(sex);
				reportEvent("mk_tomr");			
			}
			break;
		default:
			return;
		}
		contentContainer.removeAllViews();
		if(detailPanel == null)	detailPanel = new FortuneView(this);
		// The detail panel is updated even when day is null, so it never keeps an earlier person's
		// or day's data.
		detailPanel.updateDayFortune(day);
		detailPanel.updateForPeople(peopleParam);
		View detailView = detailPanel.getView();

		detailContainer.removeAllViews();
		if (detailView != null) {
			detailContainer.addView(detailView);
		}
		
		if(day != null){
			contentContainer.addView(container);
			if (day.dzFateInfo != null && day.dzFateInfo.sBzFateExp != null
					&& day.dzFateInfo.sZwStarExp != null) {
				String bazi = day.dzFateInfo.sBzFateExp.replace("。", "");				
				String ziwei = day.dzFateInfo.sZwStarExp.replace("。", "");
				ziwei = ziwei.replace("，命宫主星为", "\n　　主星");
				ziwei = ziwei.replace("，借对宫星", "\n　　借对宫星");
				
				setBaziAndZiweiText(bazi, ziwei);
			}

			scrollView.setVisibility(View.VISIBLE);
			scrollView.scrollTo(0, 0);
		}

		if(loadingView != null) loadingView.setVisibility(View.GONE);
	}
	
	/**
	 * A ViewStub can inflate only once, and after that its id is no longer found, so the inflated
	 * view is kept in extraView and only its visibility changes later.
	 */
	private void setExtraVisible(boolean visibility) {
		if ( visibility ){
			if(extraView == null){
				extraView 	= ((ViewStub)findViewById(R.id.fortune_stub_layout)).inflate();		
				extraView.findViewById(R.id.btn_get_fortune).setOnClickListener(this);
			}
			
			extraView.setVisibility(View.VISIBLE);
		}
		else {
			if(extraView != null) extraView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the overlay while login runs. On success it hides the prompts and reloads the current
	 * tab; on any other result it only removes the overlay, so the login prompt stays.
	 */
	private void requestFortune(Context context) {
		AccountManager mgr = AccountManager.getInstance(this);
		attachOverlay(this);
		mgr.login(context, new LoginCallback() {
			@Override
			public void onLoginResult(int result) {
				// A late callback after the activity is finishing must not touch its views.
				if (isFinishing()) {
					return;
				}
				detachOverlay(UIFortuneMainAty.this);
				if(result == AccountManager.successCode){
					emptyView.setVisibility(View.GONE);
					setExtraVisible(false);
					tabIndicator.selectTab(tabType);
					// Called directly so the load starts even when selectTab itself starts none.
					onTabSelected(0, tabType);
				}
			}});
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_shenxiao:
		{
			Intent intent = new Intent(this, UIHLiShenXiaoAty.class);
			// The flag is set on a plain activity start.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			reportEvent("btn_mk_sx");
		}
			break;
		case R.id.btn_get_fortune:
			requestFortune(this);
			break;
		case R.id.fortune_empty_root:
			// Tapping the empty message retries the current tab.
			onTabSelected(0,tabType); 
			break;
		case R.id.btn_fortune_settings:
		// Both settings buttons, the one in the main layout and the one in the inflated setup
		// view, open the settings screen.
		case R.id.btn_fortune_settings1:
			startActivity(new Intent(this, UIFortuneSetAty.class));
			break;
		case R.id.fortune_shared_hint:
			UpdateHelper.launchLongYiApp(this,"");
			break;
		default:
			break;
		}
	}
	/**
	 * With true it clears currentStream so sharing is refused, inflates the setup stub once and
	 * hides every other state. With false it hides the setup view and reloads the current tab.
	 */
	private void showSetupView(boolean visibility) {
		if(visibility) {			
			currentStream = null;
			if(setupView == null) {
				setupView = ((ViewStub)findViewById(R.id.fortune_settings_stub)).inflate();
				setupView.findViewById(R.id.btn_fortune_settings1).setOnClickListener(this);
			}
			scrollView.setVisibility(View.GONE);
			setExtraVisible(false);
			emptyView.setVisibility(View.GONE);
			setupView.setVisibility(View.VISIBLE);
		}
		else {
			if( setupView != null) setupView.setVisibility( View.GONE );
			onTabSelected(0, tabType);
		}
	}
	
	
	/** 分享为图片*/
	private void shareAsImage() {
		if(currentStream == null) {
			Toast.makeText(this, R.string.share_failed_no_data, Toast.LENGTH_SHORT).show();
			return;
		}
		// The height of the header container is subtracted from the image while that container is
		// hidden for the capture.
		int extraY = 0;
		if (headerVisible && headerContainer != null) {
			extraY = headerContainer.getMeasuredHeight();
			headerContainer.setVisibility(View.GONE);
		}
		Bitmap copyBitmap = null;
		try {
			FrameLayout parent = (FrameLayout)findViewById(R.id.fl_main_aty);
			

			View tabs = findViewById(R.id.fortune_tabs);
			View weather = findViewById(R.id.rl_fortune_header);
			FrameLayout cutLayout =  parent;	

		
			int height = weather.getMeasuredHeight();
			View actionBar = getActionBarContainer();
			int actionLayoutWidth = actionBar.getWidth();
			int actionLayoutHeight = actionBar.getHeight();

			// The height is the sum of the header, the action bar and the tabs, adjusted by the
			// bottom padding. Example: 600 + 96 + 80 with no padding gives a 776 px tall bitmap as
			// wide as the action bar.
			int totalHeight = height + actionLayoutHeight + tabs.getHeight() ;

			totalHeight += cutLayout.getPaddingBottom() - extraY;

			System.gc();
			copyBitmap = Bitmap.createBitmap(actionLayoutWidth, totalHeight, Bitmap.Config.RGB_565);
			Canvas copyCanvas = new Canvas();

			copyCanvas.setBitmap(copyBitmap);
			copyCanvas.save();

			Bitmap currentPageBackBmp = backgroundManager.getBackgroundOrBlurred(true);
			Rect abcd = new Rect(0, 0, copyCanvas.getWidth(),
					copyCanvas.getHeight());
			// Takes the left part of the background with the canvas's aspect ratio. Example: a
			// 720×776 canvas and a 1280 px tall background give int(720/776×1280) = 1187, so the
			// region 1187×1280 is scaled into 720×776.
			Rect bcde = new Rect(0, 0, (int) ((float) copyCanvas.getWidth()
					/ copyCanvas.getHeight() * currentPageBackBmp.getHeight()),
					 currentPageBackBmp.getHeight());
			copyCanvas.drawBitmap(currentPageBackBmp, bcde, abcd, new Paint());

			drawActionBarBackdrop(copyCanvas);
			
			copyCanvas.save();
			// The clip keeps the action bar's drawing inside its own bounds; after the restore,
			// each translate moves down past the section just drawn, so the tabs and then the
			// header are drawn below it.
			copyCanvas.clipRect(actionBar.getLeft(), actionBar.getTop(),
					actionBar.getRight(), actionBar.getBottom());
			actionBar.draw(copyCanvas);
			copyCanvas.restore();
			copyCanvas.translate(0, actionLayoutHeight);
			tabs.draw(copyCanvas);
			copyCanvas.translate(0, tabs.getMeasuredHeight());
			weather.draw(copyCanvas);

			// Matches the first save, undoing the translations.
			copyCanvas.restore();
			try {
				copyCanvas.setBitmap(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Passes tabType and currentStream so the shared text matches the tab on screen.
			ShareHelper.getInstance(this).shareFortune(backgroundManager,copyBitmap, tabType, currentStream);
		} catch (Exception e) {
			e.printStackTrace();
			if (copyBitmap != null) {
				copyBitmap.recycle();
			}
		} catch (OutOfMemoryError e) {
			Toast.makeText(this, R.string.toast_memory_not_enough, Toast.LENGTH_LONG).show();
			if (copyBitmap != null) {
				copyBitmap.recycle();
			}
			System.gc();
		} finally {
			if (headerVisible && headerContainer != null) {
				headerContainer.setVisibility(View.VISIBLE);
			}
			System.gc();
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 可能外部修改了当前户数据的问题
		if (refreshPending) {
			AccountManager accountManager = AccountManager.getInstance(this.getApplicationContext());
			long uid = accountManager.getValidUid();
			peopleParam = fortuneManager.getPeopleParam(this, uid);
			refreshPending = false;
			showSetupView( peopleParam == null );
		}
	}

	/** 供FortuneLoadTask在后台线程中获取运势结果*/
	static Message requestResult(UIFortuneMainAty activity, int type) {
		return activity.buildResult(type);
	}
	
	/**
	 * Fetching needs the server date; if it is null, the result is code 404 with no data.
	 * Tomorrow's fortune is fetched only for an account with a valid uid or after sharing today;
	 * otherwise the code is 402. Any exception yields 404.
	 */
	private Message buildResult(int type) {
		FortuneStreamBase	info = null;
		int resString = 404;
		
		try {
			Date date = fortuneManager.getServerDate();
			if( date != null )
			{
				boolean needLogin = false;
				switch (type) {
				case 0:
					info = fortuneManager.getDayFortune(this, peopleParam, date);
					break;
				case 1:
				{
					boolean shared =  false;
					String dateKey = ConfigHelper.getInstance(this).getString("last_share_date", null);
					// shared is true only when the saved share key equals today's key, so a share
					// on an earlier day does not unlock tomorrow's fortune.
					if(!TextUtils.isEmpty(dateKey) &&  dateKey.equals( CommonUtils.getCurrentKey() ))
					{
						shared = true;
					}
					if( AccountManager.getInstance(appContext).getValidUid() > 0 || shared )
					{
						info = fortuneManager.getTomorrowFortune(this, peopleParam, date);
						HuangliFragment.setSkipDateCheck(true);
					}
					else
					{
						info = null;
						needLogin = true;
					}
				}
					break;
				case 2:
					info = fortuneManager.getYunShiFortune(this, peopleParam, date);
					break;
				case 3:
					info = fortuneManager.getFortuneStream(this, peopleParam, date);
					break;
				default:
					break;
				}
				
				if( info == null )
				{
					if( needLogin )
					{
						resString = 402;
					}
					else
					{
						resString = 404;
					}
				}
				else
				{
					if(info.dateInfo == null)
					{
						// Gives the views a date from the server when the result lacks one.
						info.dateInfo = new DateInfo(date);
					}
					resString = 401;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resString = 404;
		}
	
	
		// The Message carries the status code in arg1 and the stream in obj, which is null for 402
		// and 404.
		Message msg = new Message();
		msg.arg1 = resString;
		msg.obj = info;
	
		return msg;
	
	}

	/**
	 * 运势异步结果处理显示
	 *  type 0:当天运势,1:明天运势,2:本月运势,3:今年运势
	 *  result 401:运势成功,402:未登录,404:当前不可用
	 * */
	final void  onLoadResult(int type, int result, FortuneStreamBase	info) {
		// Set before the switch, so a failed load also clears what shareAsImage would send.
		currentStream = info;
		switch (result) {
			case 402:
				tabType = type;
				setExtraVisible(true);
				scrollView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				// Clears the previous bar panel only when the tab is 2 or 3, since showFortuneInfo
				// returns early for the day tabs.
				showFortuneInfo(null);
			break;
			case 401:
				tabType = type;
				// Guards against the person's data being removed while the load ran; nothing is
				// rendered.
				if(peopleParam == null){
					emptyView.setVisibility(View.GONE);
					setExtraVisible(false);
					return;
				}

				// The runtime class of the stream, not the tab number, picks the day renderer or
				// the month and year renderer.
				if (currentStream instanceof DayFortuneStreamInfo) {
					showDayInfo((DayFortuneStreamInfo)info);
				} else {
					showFortuneInfo((FortuneStreamInfo)currentStream);
				}
				emptyView.setVisibility(View.GONE);
				setExtraVisible(false);
			break;			
			case 404:
				tabType = type;
				scrollView.setVisibility(View.GONE);
				showFortuneInfo(null);
				emptyView.setVisibility(View.VISIBLE);
				// The empty view stays clickable, so this message also lets the user retry.
				emptyView.setText(R.string.fortune_no_left_count_error);
				setExtraVisible(false);
			break;
			default:
			break;

		}
	}


	@Override
	public void onTabSelected(int index, int id) {
		// id is the tab type and indexes tabTitles, so it must lie within 0 to 3.
		tabType  = id;		
		setTitleText( tabTitles[tabType] );
		if(peopleParam != null)  loadFortune(tabType);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater mi = getSherlock().getMenuInflater();
		mi.inflate(R.menu.fortune, menu);
		return true;
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch( item.getItemId() )
		{
			case R.id.action_share:
				// Sharing is done here, and the item is then still passed to the base class.
				shareAsImage();
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onLoadingChanged(boolean isLoading) {
		menuTextView.setEnabled(isLoading);
	}
}
