/*
 * Collects a person's name, birth year and gender for one divination type, then turns a one-second
 * press-and-hold on a dial button into a calculation run. initData restores the last-used NameInfo
 * from hex-encoded preferences, or uses a fixed sample person, and the input panel, history popup,
 * contact picker and birth picker all write into that shared nameInfo. A held and released press
 * calls startDivination, which saves the input, animates the button aside and posts resetRunnable;
 * that runnable replaces the animation with layout margins and executes a DivineCalcTask.
 * slideRunnable and finishRunnable slide the bottom panel up and open DivineResultAty with
 * divineInfo and historyInfo. onDestroy cancels a running task and releases the sound pool.
 */
package com.nd.yuanweather.activity.tools;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DivineHistoryInfo;
import com.ralrazo.CommData.DivineInfo;
import com.ralrazo.CommData.DivinePersonInfo;
import com.ralrazo.CommData.NameInfo;
import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.DivineManager;
import com.nd.yuanweather.event.AnimationUtils2;
import com.nd.yuanweather.scenelib.state.ObjectHexCodec;
import com.nd.yuanweather.util.TextHelper;
import com.nd.yuanweather.view.DatePickerPopup2;
import com.nd.yuanweather.view.DivineImage;
import com.nd.yuanweather.view.NameHistoryPopup;
import com.nd.yuanweather.view.NameSelectListener;
import com.nd.yuanweather.widget.PatchRotateAnimation;

import java.io.IOException;

/**
 * Handles its own clicks, the dial button's touches, the hyphen checkbox and the mode radio group.
 * Its fields and runnables are state shared between these handlers.
 */
public class DivineInputAty extends BaseDivineAty implements
		View.OnClickListener, View.OnTouchListener,
		CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener, NameSelectListener {

	/**
	 * Created lazily on the first onShowHistory call and reused after that.
	 */
	private NameHistoryPopup historyPopup;
	/**
	 * The "divine" preference file, assigned in initData. saveLastUse and onWindowFocusChanged
	 * both need it to be set first.
	 */
	private SharedPreferences prefs;
	/**
	 * Set by ACTION_MOVE when the finger leaves the button inside the first second. ACTION_UP then
	 * refuses to start.
	 */
	private boolean cancelled;
	/**
	 * Wall-clock milliseconds at ACTION_DOWN. The press must last more than 1000 ms to count.
	 */
	private long pressStartTime;

	private RadioGroup modeGroup;
	RadioGroup genderGroup;
	TextView resultText, retryText;
	TextView[] resultTexts;
	Button retryButton;
	View divineButton, loadingView;
	private View dividerView;
	/**
	 * Each of these arrays holds five slots. Slots 1 and 2 are bound to the views whose ids end in
	 * _2 and _1, so the array order is not the id order.
	 */
	ViewFlipper[] flippers;
	TextView[] titleTexts;
	EditText nameEdit;
	private TextView nameText;
	TextView birthText, statusText, hintText;
	LinearLayout bottomLayout, panelLayout;
	RelativeLayout rootLayout;
	private View sideButton, toggleButton, guideView;

	Vibrator vibrator;
	SoundPool soundPool;
	DivineInfo divineInfo;
	DivineHistoryInfo historyInfo;
	DivineCalcTask calcTask;
	DivineImage[] divineImages;
	DivineManager historyStore;
	DatePickerPopup2 birthPicker;

	/**
	 * Holds the surname in xing and the given name in ming, as split by TextHelper.splitName or
	 * hard-coded for the sample person.
	 */
	DivinePersonInfo personInfo = new DivinePersonInfo();

	private ImageView dialImage;

	private CheckBox hyphenBox;

	private View anchorView;

	String thingTitle;

	private ImageView pinImage;

	/**
	 * soundId comes from SoundPool.load in initViews. thingType is the intent extra, which
	 * defaults to 0 and selects the title and the logging codes.
	 */
	int soundId, thingType;
	// Horizontal shift of the divine button once the divination starts
	public static final int offsetPx = CommonUtils.dpToPixels(60.0F);

	/**
	 * Posted 1000 ms after ACTION_DOWN, so the vibration tells the user the hold is long enough.
	 * It is removed when the press is cancelled or released too early.
	 */
	private Runnable vibrateRunnable = new Runnable() {
		public void run() {
			vibrator.vibrate(200);
		}
	};

	/**
	 * Turns the end position of startDivination()'s animation into layout margins, then starts the calculation.
	 * CENTER_IN_PARENT and CENTER_VERTICAL are removed (value 0) so the margins take effect.
	 */
	private Runnable resetRunnable = new Runnable() {

		@Override
		public void run() {
			if (isFinishing()) {
				return;
			}

			// The animations are cleared first so the views are not drawn with the leftover
			// translation on top of the new margins.
			divineButton.clearAnimation();
			resultText.clearAnimation();

			RelativeLayout.LayoutParams divineParams = (LayoutParams) divineButton
					.getLayoutParams();
			divineParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			// For root 1000, bottom 300 and button 200, the top margin is 250, matching endYPct in
			// startDivination().
			divineParams.topMargin = (rootLayout.getHeight() - bottomLayout
					.getHeight() - divineButton.getHeight()) / 2;
			// Matches the -offsetPx shift of the animation. For width 720, offsetPx 120 and button
			// 200, the margin is 360 - 120 - 100 = 140, which is the centred left edge 260 moved
			// by -120.
			divineParams.leftMargin = rootLayout.getWidth() / 2 - offsetPx
					- divineButton.getWidth() / 2;
			divineButton.requestLayout();

			RelativeLayout.LayoutParams resultParams = (LayoutParams) resultText
					.getLayoutParams();
			resultParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			// Centres resultText on the button's new vertical centre. With root 1000, bottom 300,
			// button 200 and text 50, the margin is 250 + 75 = 325.
			resultParams.topMargin = (rootLayout.getHeight() - bottomLayout
					.getHeight() - divineButton.getHeight()) / 2
					+ (divineButton.getHeight() - resultText.getHeight()) / 2;
			resultText.requestLayout();

			// The task starts only after the views are re-laid-out in their final positions.
			calcTask = new DivineCalcTask(DivineInputAty.this);
			calcTask.execute();

		}
	};
	/**
	 * Fades out the button and the text, then slides bottomLayout up by half the space above it.
	 * For root 1000 and bottom 300 that is -350 px. fillAfter keeps the panel there.
	 */
	Runnable slideRunnable = new Runnable() {
		public void run() {
			if (isFinishing()) {
				return;
			}
			divineButton.clearAnimation();

			AnimationUtils2.fadeOutView(resultText);
			AnimationUtils2.fadeOutView(divineButton);
			TranslateAnimation slideAnim = new TranslateAnimation(0, 0, 0,
					-(rootLayout.getHeight() - bottomLayout.getHeight()) / 2);
			slideAnim.setDuration(1000l);
			slideAnim.setFillAfter(true);
			bottomLayout.startAnimation(slideAnim);
			// Starts 1300 ms after the 1000 ms slide begins, which leaves a 300 ms pause before
			// the result screen opens.
			bottomLayout.postDelayed(finishRunnable, 1300l);
		}
	};
	Runnable playSoundRunnable = new Runnable() {
		public void run() {
			// Plays the loaded sound once (loop 0) at full volume on both channels, with priority
			// 0 and rate 1.2.
			soundPool.play(soundId, 1f, 1f, 0, 0, 1.2f);
		}
	};
	Runnable rotateRunnable = new Runnable() {
		public void run() {
			if (isFinishing()) {
				return;
			}
			// spinDial casts the dial's current animation, so it expects the PatchRotateAnimation
			// from onTouch to still be running.
			spinDial();
		}
	};

	/**
	 * Logs the type code with "_nan" for rb_tools_gender_3, the button that means isMale, and
	 * "_nv" otherwise. It also fires for the programmatic check() calls whenever the selection
	 * changes.
	 */
	private RadioGroup.OnCheckedChangeListener genderListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.rb_tools_gender_3) {
				logEvent(ToolsUtil.getCode(thingType) + "_nan");
			} else {
				logEvent(ToolsUtil.getCode(thingType) + "_nv");
			}
		}
	};

	/**
	 * The current person. Every input path writes into this object, and saveLastUse serializes it.
	 */
	NameInfo nameInfo;

	/**
	 * initViews() must run before initData(), since initData() writes into the views initViews() looks up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		UpdateHelper.enableHardwareAcceleration(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_divine_input);
		initViews();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		// A missing extra gives type 0.
		thingType = intent.getIntExtra("param_thing_type", 0);
		thingTitle = getString(ToolsUtil.getResIdForType(thingType));
		setTitleText(thingTitle);
		prefs = getSharedPreferences("divine", MODE_PRIVATE);
		// Holds the hex string that ObjectHexCodec produced in saveLastUse. It is null on the
		// first run.
		String historyJSON = prefs.getString("divine_last_use", null);
		if (!TextUtils.isEmpty(historyJSON)) {
			try {
				nameInfo = (NameInfo) ObjectHexCodec
						.deserializeFromHex(historyJSON);
				if (nameInfo != null) {
					showSpacedName(nameInfo.name);
					nameEdit.setText(nameInfo.name);
					if (nameInfo.birth != null) {
						// Only the birth year is shown. The month and day stay in nameInfo.birth.
						birthText.setText(String.valueOf(nameInfo.birth.year));
					}
					hyphenBox.setChecked(nameInfo.isHyphenated);
					genderGroup
							.check(nameInfo.isMale ? R.id.rb_tools_gender_3
									: R.id.rb_tools_gender_2);
				}

			} catch (IOException e) {
				// The failure is only logged. nameInfo stays null, so the sample-person branch
				// below runs.
				e.printStackTrace();
			}
		}

		// Fallback sample person: a fixed date of 1988-06-12, female, and a hard-coded
		// surname/given-name split instead of splitName.
		if (nameInfo == null) {
			DateInfo birth = new DateInfo(1988, 6, 12);
			nameInfo = new NameInfo("王晓雨", false, birth);
			nameInfo.isMale = false;

			showSpacedName(nameInfo.name);
			nameEdit.setText(nameInfo.name);
			birthText.setText(String.valueOf(nameInfo.birth.year));
			genderGroup.check(nameInfo.isMale ? R.id.rb_tools_gender_3
					: R.id.rb_tools_gender_2);
			personInfo.xing = "王";
			personInfo.ming = "晓雨";
		} else {
			// If splitName returns null or an empty array, personInfo keeps its previous values. A
			// non-empty result must have at least two entries.
			String[] result = TextHelper.splitName(this, nameInfo.isHyphenated,
					nameInfo.name);
			if (result != null && result.length > 0) {
				personInfo.xing = result[0];
				personInfo.ming = result[1];
			}
		}

		// The guide is inflated only while "first" is still true. onWindowFocusChanged lays it out
		// and then clears the flag.
		if (prefs.getBoolean("first", true)) {
			ViewStub guideStub = (ViewStub) findViewById(R.id.stub_guide);
			guideView = guideStub.inflate();
			guideView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					removeGuide(v);
				}
			});
		}

		logEvent(ToolsUtil.getTagName(thingType));
	}

	/**
	 * Looks up the views and wires the listeners. It must run before initData, which fills these
	 * views.
	 */
	public void initViews() {
		vibrator = (Vibrator) getApplication().getSystemService(
				Service.VIBRATOR_SERVICE);
		historyStore = WeatherBackgroundManager.getInstance(this)
				.getDivineService();
		anchorView = findViewById(R.id.tools_anchor_view);

		nameEdit = (EditText) findViewById(R.id.tools_name_edit);
		nameText = (TextView) findViewById(R.id.tools_name_text);
		panelLayout = (LinearLayout) findViewById(R.id.tools_input_panel);
		bottomLayout = (LinearLayout) findViewById(R.id.tools_bottom_layout);
		rootLayout = (RelativeLayout) findViewById(R.id.divine_input_layout);
		dialImage = (ImageView) findViewById(R.id.tools_image_dial);
		statusText = (TextView) findViewById(R.id.status_text);
		birthText = (TextView) findViewById(R.id.tools_birth_spinner);
		genderGroup = (RadioGroup) findViewById(R.id.tools_gender_spinner);
		toggleButton = findViewById(R.id.tools_toggle_button);
		pinImage = (ImageView) findViewById(R.id.tools_pin);

		sideButton = findViewById(R.id.tools_side_button);
		modeGroup = (RadioGroup) findViewById(R.id.rg_divine_mode);
		retryButton = (Button) findViewById(R.id.divine_retry);
		hyphenBox = (CheckBox) findViewById(R.id.chk_tools_forbit_hyphen);

		// Index 1 takes the _2 views and index 2 takes the _1 views. The same pattern holds for
		// all four arrays.
		flippers = new ViewFlipper[5];
		divineImages = new DivineImage[5];
		flippers[0] = (ViewFlipper) findViewById(R.id.tools_flipper_view_0);
		flippers[1] = (ViewFlipper) findViewById(R.id.tools_flipper_view_2);
		flippers[2] = (ViewFlipper) findViewById(R.id.tools_flipper_view_1);
		flippers[3] = (ViewFlipper) findViewById(R.id.tools_flipper_view_3);
		flippers[4] = (ViewFlipper) findViewById(R.id.tools_flipper_view_4);
		divineImages[0] = (DivineImage) findViewById(R.id.divine_image_view_0);
		divineImages[1] = (DivineImage) findViewById(R.id.divine_image_view_2);
		divineImages[2] = (DivineImage) findViewById(R.id.divine_image_view_1);
		divineImages[3] = (DivineImage) findViewById(R.id.divine_image_view_3);
		divineImages[4] = (DivineImage) findViewById(R.id.divine_image_view_4);
		resultTexts = new TextView[5];
		resultTexts[0] = (TextView) findViewById(R.id.tools_result_text_0);
		resultTexts[1] = (TextView) findViewById(R.id.tools_result_text_2);
		resultTexts[2] = (TextView) findViewById(R.id.tools_result_text_1);
		resultTexts[3] = (TextView) findViewById(R.id.tools_result_text_3);
		resultTexts[4] = (TextView) findViewById(R.id.tools_result_text_4);
		titleTexts = new TextView[5];
		titleTexts[0] = (TextView) findViewById(R.id.divine_title_view_0);
		titleTexts[1] = (TextView) findViewById(R.id.divine_title_view_2);
		titleTexts[2] = (TextView) findViewById(R.id.divine_title_view_1);
		titleTexts[3] = (TextView) findViewById(R.id.divine_title_view_3);
		titleTexts[4] = (TextView) findViewById(R.id.divine_title_view_4);
		divineButton = findViewById(R.id.tools_divine_button);
		resultText = (TextView) findViewById(R.id.tools_multi_result_text);
		dividerView = findViewById(R.id.tools_four_divider);
		hintText = (TextView) findViewById(R.id.hint_text);

		retryText = (TextView) findViewById(R.id.error_text);

		retryButton = (Button) findViewById(R.id.divine_retry);

		loadingView = findViewById(R.id.loading_image);

		sideButton.setOnClickListener(this);
		toggleButton.setOnClickListener(this);
		birthText.setOnClickListener(this);
		genderGroup.setOnCheckedChangeListener(genderListener);
		findViewById(R.id.btn_input_ok).setOnClickListener(this);
		findViewById(R.id.btn_input_cancel).setOnClickListener(this);

		modeGroup.setOnCheckedChangeListener(this);
		divineButton.setOnTouchListener(this);
		hyphenBox.setOnCheckedChangeListener(this);

		// At most one stream plays at a time. The sound is loaded once here and played by
		// playSoundRunnable.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundId = soundPool.load(this, R.raw.tools_divine, 1);
	}

	public void startDivination() {
		// The touch listener is removed so further presses do nothing until restoreDivineLayout
		// reattaches it.
		divineButton.setOnTouchListener(null);
		nameInfo.name = nameEdit.getText().toString();
		nameInfo.isHyphenated = hyphenBox.isChecked();
		// The edited name and hyphen setting are stored before any animation, so the next launch
		// restores them.
		saveLastUse();
		AnimationUtils2.fadeOutView(statusText);
		// These are pixel positions, worked out with integer division before the result is widened
		// to float. With root 1000, button 200 and bottom 300, the start is 400 and the end is
		// 250, so the button moves up 150 and left by offsetPx.
		float startYPct = (rootLayout.getHeight() - divineButton.getHeight()) / 2;
		float endYPct = (rootLayout.getHeight() - bottomLayout.getHeight() - divineButton
				.getHeight()) / 2;
		TranslateAnimation translateAnim = new TranslateAnimation(0,
				-offsetPx, 0, -(startYPct - endYPct));
		translateAnim.setDuration(500l);
		divineButton.startAnimation(translateAnim);
		resultText.setVisibility(View.VISIBLE);
		AnimationSet deAnim = new AnimationSet(true);
		Animation alphaAnim = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in);
		alphaAnim.setFillAfter(true);
		deAnim.addAnimation(alphaAnim);
		// The same translation is added to resultText's set, so the text moves with the button
		// while it fades in.
		deAnim.addAnimation(translateAnim);
		deAnim.setFillAfter(true);
		resultText.startAnimation(deAnim);
		// The 500 ms delay matches the translation's duration, so resetRunnable fixes the layout
		// where the animation ends.
		resultText.postDelayed(resetRunnable, 500l);

		AnimationUtils2.fadeInView(bottomLayout, 0L);
	}

	/**
	 * Writes the same key initData() reads, with a synchronous commit, and adds the entry to the history
	 * popup list.
	 */
	public void saveLastUse() {
		try {
			prefs.edit()
					.putString("divine_last_use",
							ObjectHexCodec.serializeToHex(nameInfo)).commit();
		} catch (IOException e) {
			// A failed serialization is only logged. The history popup list is still updated
			// below.
			e.printStackTrace();
		}

		NameHistoryPopup.addToHistory(this, nameInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tools_birth_spinner:
			showBirthPicker(v);

			break;
		// The panel closes only when splitName accepts the name, so an unsplittable name keeps the
		// panel open. nameInfo is still updated below in both cases.
		case R.id.btn_input_ok:
			hideSoftInput();
			String inputName = nameEdit.getText().toString();
			String[] result = TextHelper.splitName(this, hyphenBox.isChecked(),
					inputName);
			if (result != null && result.length > 0) {
				hideInputPanel();
				showSpacedName(inputName);
				personInfo.xing = result[0];
				personInfo.ming = result[1];
			}
			nameInfo.isMale = genderGroup.getCheckedRadioButtonId() == R.id.rb_tools_gender_3;
			nameInfo.name = inputName;
			// A person without a birth date gets 1988-01-01, and its year is then replaced by the
			// one shown.
			if (nameInfo.birth == null) {
				nameInfo.birth = new DateInfo(1988, 1, 1);
			}
			// Expects birthText to hold a plain year. initData and both pickers only ever set it
			// that way.
			nameInfo.birth.year = Integer.parseInt(birthText.getText()
					.toString());
			// A visible retry button means the last run failed, so the idle layout is restored and
			// the user can press again.
			if (retryButton.getVisibility() == View.VISIBLE) {
				restoreDivineLayout();
			}
			break;
		case R.id.btn_input_cancel:
			hideSoftInput();
			hideInputPanel();
			if (nameInfo != null) {
				// Runs after the 500 ms panel slide and puts back the values stored in nameInfo,
				// which discards the unsaved edits.
				nameEdit.postDelayed(new Runnable() {

					@Override
					public void run() {
						genderGroup
								.check(nameInfo.isMale ? R.id.rb_tools_gender_3
										: R.id.rb_tools_gender_2);
						nameEdit.setText(nameInfo.name);
						if (nameInfo.name != null) {
							nameEdit.setSelection(nameInfo.name.length());
						}
						birthText.setText(String.valueOf(nameInfo.birth.year));
					}
				}, 500);
			}
			break;
		case R.id.tools_toggle_button:
			// Opens the panel only when it is hidden. It slides in from one parent height above.
			if (panelLayout.getVisibility() == View.GONE) {
				panelLayout.setVisibility(View.VISIBLE);
				TranslateAnimation upAnim = new TranslateAnimation(
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
						Animation.RELATIVE_TO_PARENT, -1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f);
				upAnim.setDuration(500);
				upAnim.setInterpolator(new AccelerateInterpolator());
				panelLayout.startAnimation(upAnim);
				logEvent(ToolsUtil.getCode(thingType) + "_edt");
			}
			break;
		}
	}

	/**
	 * Launches this screen with the type extra that initData reads back.
	 */
	public static void start(Activity from, int type) {
		Intent intent = new Intent(from, DivineInputAty.class);
		intent.putExtra("param_thing_type", type);
		from.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first removes the guide. If there is no guide, it closes the panel, but only when
		// the panel is visible and has no animation still running. Otherwise the default handling
		// applies.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (guideView != null) {
				removeGuide(guideView);
				return true;
			} else if (panelLayout.getVisibility() == View.VISIBLE
					&& (panelLayout.getAnimation() == null || panelLayout
							.getAnimation().hasEnded())) {
				hideInputPanel();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Hides the divider when the checked id is tools_side_button and shows it for any other
		// id.
		switch (checkedId) {
		case R.id.tools_side_button:
			dividerView.setVisibility(View.GONE);
			break;
		default:
			dividerView.setVisibility(View.VISIBLE);
		}

	}

	public void onShowHistory(View v) {
		if (historyPopup == null) {
			// Width matches the anchor and height is 160 dp. The popup opens 3 px below
			// anchorView.
			historyPopup = NameHistoryPopup.create(this, anchorView.getWidth(),
					CommonUtils.dpToPixels(160.0F));
			historyPopup.setListener(this);
		}
		historyPopup.showAsDropDown(anchorView, 0, 3);
	}

	@Override
	public void onNameSelected(NameInfo info) {
		// The selected history entry becomes the working object. An entry without a birth date
		// gets 1988-01-01 so later code can read birth.year.
		this.nameInfo = info;
		String text = info.name;
		nameEdit.setText(text);
		if (text != null) {
			nameEdit.setSelection(text.length());
		}
		if (info.birth != null) {
			birthText.setText(String.valueOf(info.birth.year));
		} else {
			birthText.setText(String.valueOf(1988));
			nameInfo.birth = new DateInfo(1988, 1, 1);
		}
		hyphenBox.setChecked(info.isHyphenated);
		genderGroup
				.check(info.isMale ? R.id.rb_tools_gender_3
						: R.id.rb_tools_gender_2);
	}

	/**
	 * Runs the calculation again without replaying the launch animation. The touch listener stays
	 * detached.
	 */
	public void onRetry(View v) {
		divineButton.setVisibility(View.VISIBLE);
		resultText.setVisibility(View.VISIBLE);
		retryText.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);

		nameInfo.name = nameEdit.getText().toString();
		nameInfo.isHyphenated = hyphenBox.isChecked();
		saveLastUse();
		calcTask = new DivineCalcTask(this);
		calcTask.execute();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consume = true;
		// While the input panel is open, the button does not consume touches.
		if (panelLayout.getVisibility() == View.VISIBLE) {
			consume = false;
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Without a network connection, the press starts nothing and the event is not
				// consumed.
				if (!UpdateHelper.checkNetwork(this)) {
					consume = false;
					break;
				}
				// Spins the dial once per second indefinitely. PatchRotateAnimation is used so
				// that spinDial can read currentDegrees.
				PatchRotateAnimation rotateAnim = new PatchRotateAnimation(0,
						360, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnim.setDuration(1000);
				rotateAnim.setRepeatCount(Animation.INFINITE);
				rotateAnim.setInterpolator(new LinearInterpolator());
				rotateAnim.setRepeatMode(Animation.RESTART);
				dialImage.startAnimation(rotateAnim);
				cancelled = false;
				pressStartTime = System.currentTimeMillis();
				statusText.setText(R.string.tools_divine_releasing);
				divineButton.postDelayed(vibrateRunnable, 1000);
				break;
			case MotionEvent.ACTION_MOVE:
				// Leaving the button cancels only within the first second. After that, moving out
				// does nothing, but ACTION_UP still requires the finger inside. For example,
				// releasing inside at 1200 ms starts the run, while releasing at 800 ms resets the
				// dial.
				if (System.currentTimeMillis() - pressStartTime < 1000
						&& !isPointInside(divineButton, (int) event.getRawX(),
								(int) event.getRawY())) {
					cancelled = true;
					dialImage.clearAnimation();
					statusText.setText(R.string.tools_divine_touch);
					divineButton.removeCallbacks(vibrateRunnable);
				}

				break;
			case MotionEvent.ACTION_UP:
				if (!cancelled
						&& System.currentTimeMillis() - pressStartTime > 1000
						&& isPointInside(divineButton, (int) event.getRawX(),
								(int) event.getRawY())) {
					startDivination();
				} else {
					divineButton.removeCallbacks(vibrateRunnable);
					dialImage.clearAnimation();
					statusText.setText(R.string.tools_divine_touch);
				}
				break;
			}
		}

		return consume;
	}

	/**
	 * Shifts the view's drawing rectangle by its on-screen position so it can be compared with the
	 * raw screen coordinates of the event.
	 */
	private boolean isPointInside(View v, int x, int y) {
		Rect rect = new Rect();
		int[] location = new int[2];
		v.getDrawingRect(rect);
		v.getLocationOnScreen(location);
		rect.offset(location[0], location[1]);
		return rect.contains(x, y);
	}

	public void onMask(View v) {
		// Do nothing, just consume the click event;
	}

	/**
	 * Logs "_fux" for changes to the hyphen checkbox, including setChecked calls that change its
	 * state.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.chk_tools_forbit_hyphen) {
			logEvent(ToolsUtil.getCode(thingType) + "_fux");
		}

	}

	/**
	 * Continues from the spinning dial's current angle, adds 270 degrees capped at 360, and
	 * decelerates over 1500 ms. At 200 degrees it turns to 360, and at 45 degrees it turns to 315.
	 * fillAfter holds the final angle.
	 */
	final void spinDial() {
		PatchRotateAnimation oldAnim = (PatchRotateAnimation) dialImage
				.getAnimation();
		float startDegrees = oldAnim.currentDegrees;
		startDegrees += 270;
		if (startDegrees > 360) {
			startDegrees = 360;
		}
		RotateAnimation rotateAnim = new RotateAnimation(
				oldAnim.currentDegrees, startDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnim.setInterpolator(new DecelerateInterpolator());
		rotateAnim.setRepeatCount(0);
		rotateAnim.setFillAfter(true);
		rotateAnim.setDuration(1500);
		dialImage.startAnimation(rotateAnim);
	}

	private void hideInputPanel() {
		// The panel's children are disabled during the 500 ms slide so they cannot be tapped while
		// it moves.
		setChildrenEnabled(false);
		Animation upAnim = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, -1);
		upAnim.setDuration(500);
		panelLayout.startAnimation(upAnim);
		// The animation has no fillAfter, so the panel would snap back without this GONE, which
		// runs when the slide ends.
		panelLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				setChildrenEnabled(true);
				panelLayout.setVisibility(View.GONE);
			}
		}, 500);
	}

	/**
	 * Affects only the panel's direct children.
	 */
	private void setChildrenEnabled(boolean enabled) {
		int count = panelLayout.getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = panelLayout.getChildAt(i);
			child.setEnabled(enabled);
		}
	}

	public void onContact(View v) {
		Intent intent = new Intent(this, ContactsPickerActivity.class);
		// The request code 0x1001 is the one onActivityResult switches on.
		startActivityForResult(intent, 0x1001);
		logEvent(ToolsUtil.getCode(thingType) + "_txl");
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0x1001:
			if (resultCode == RESULT_CANCELED) {
				return;
			}

			// Fills only the visible fields. The contact is copied into nameInfo only when OK is
			// pressed.
			String name = data.getStringExtra("contact_name");
			String birth = data.getStringExtra("contact_birth");
			nameEdit.setText(name);
			// 不可穿越，不能选择1900年以前的
			if (!TextUtils.isEmpty(birth)) {
				// The birth string is parsed as "yyyy-MM-dd". A missing birth or a year before
				// 1900 shows 1988 instead.
				DateInfo date = new DateInfo(birth, "yyyy-MM-dd");
				if (date.year < 1900) {
					birthText.setText(String.valueOf(1988));
				} else {
					birthText.setText(String.valueOf(date.year));
				}
			} else {
				birthText.setText(String.valueOf(1988));
			}

			// Opens the input panel if it is hidden, so the user can confirm the filled-in
			// contact.
			toggleButton.performClick();
			break;
		}

	}

	public void showBirthPicker(View v) {
		hideSoftInput();
		// The popup is built once. Its OK button writes the chosen year to birthText and sets
		// nameInfo.birth to January 1 of that year.
		if (birthPicker == null) {
			birthPicker = DatePickerPopup2.create(this,
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			birthPicker.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tools_picker_bkgnd));
			birthPicker.setFocusable(true);
			birthPicker.setAnimationStyle(R.style.Animation);
			birthPicker.getContentView().findViewById(R.id.ok_button)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.ok_button:
								birthPicker.dismiss();
								birthText.setText(String.valueOf(birthPicker
										.getSelectedDate().year));
								DateInfo birth = new DateInfo(Integer
										.parseInt(birthText.getText()
												.toString()), 1, 1);
								nameInfo.birth = birth;
								break;
							}

						}
					});
		}
		// Each time it opens, the picker is seeded with the current nameInfo.birth.
		birthPicker.setSelectedDate(nameInfo.birth);
		birthPicker.showAtLocation(v, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) allows the running task to be interrupted.
		if (calcTask != null && !calcTask.isCancelled()) {
			calcTask.cancel(true);
		}
		if (soundPool != null) {
			soundPool.release();
		}
		bottomLayout.removeCallbacks(resetRunnable);
		bottomLayout.removeCallbacks(finishRunnable);
		bottomLayout.removeCallbacks(rotateRunnable);
		bottomLayout.removeCallbacks(slideRunnable);
		bottomLayout.removeCallbacks(playSoundRunnable);
	}

	/**
	 * Inserts a space after every character except the last. For "ABC", i=0 gives "A BC", i=2
	 * gives "A B C", and the loop ends at i=4. The name must not be null.
	 */
	private void showSpacedName(String name) {
		StringBuilder spaceNameBuilder = new StringBuilder(name);
		for (int i = 0; i < spaceNameBuilder.length() - 1; i = i + 2) {
			spaceNameBuilder.insert(i + 1, " ");
		}
		nameText.setText(spaceNameBuilder.toString());
	}

	private void removeGuide(View guide) {
		ViewGroup parent = (ViewGroup) guide.getParent();
		parent.removeView(guide);
		// Clearing the field lets onKeyDown and onWindowFocusChanged treat the guide as gone.
		guideView = null;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The views are measured once the window has focus, so the guide is laid out then and
		// "first" is saved as false so it never shows again.
		if (hasFocus && guideView != null) {
			layoutGuide();
			prefs.edit().putBoolean("first", false).commit();
		}
	}

	public void layoutGuide() {
		// Window coordinates from getGlobalVisibleRect are shifted up by the status bar and action
		// bar height to place the tips inside guideView.
		int typeInset = WeatherBackgroundManager.getInstance(this)
				.getStatusBarHeight() + getActionBarContainer().getHeight();

		View nameTipView = findViewById(R.id.tips1);
		RelativeLayout.LayoutParams nameTipParams = (LayoutParams) nameTipView
				.getLayoutParams();
		Rect nameRect = new Rect();
		nameText.getGlobalVisibleRect(nameRect);
		// 对齐TextView
		nameTipParams.leftMargin = nameRect.left
				- CommonUtils.dpToPixels(10.0F);
		nameTipParams.topMargin = nameRect.top - typeInset
				- CommonUtils.dpToPixels(2.0F);
		nameTipParams.width = nameRect.width()
				+ CommonUtils.dpToPixels(20.0F);

		// obLeft is the right edge of the name tip. obWidth below is the gap from there to the
		// toggle tip, and tips3 fills that gap less 5 dp on each side. For obLeft 300 and toggle
		// left 500, tips3 starts at 300 + 5 dp and is 200 px - 10 dp wide.
		int obLeft = nameTipParams.leftMargin + nameTipParams.width;

		View b11 = findViewById(R.id.tips2);
		RelativeLayout.LayoutParams b11Params = (LayoutParams) b11
				.getLayoutParams();
		Rect togbRect = new Rect();
		toggleButton.getGlobalVisibleRect(togbRect);
		// 对齐ToggleButton
		b11Params.leftMargin = togbRect.left;
		b11Params.topMargin = togbRect.top - typeInset;

		int obWidth = b11Params.leftMargin - obLeft;

		View b12 = findViewById(R.id.tips3);
		RelativeLayout.LayoutParams b12Params = (LayoutParams) b12
				.getLayoutParams();
		// 在上者
		b12Params.topMargin = togbRect.top + toggleButton.getHeight() / 2
				- typeInset;
		b12Params.leftMargin = obLeft + CommonUtils.dpToPixels(5.0F);
		b12Params.width = obWidth - CommonUtils.dpToPixels(10.0F);

		View b14 = findViewById(R.id.icshot1);
		RelativeLayout.LayoutParams b14Params = (LayoutParams) b14
				.getLayoutParams();
		// icshot1 ends 2 dp right of the toggle button's centre. icshot2 sits below it, shifted
		// one icshot1 width further left.
		b14Params.leftMargin = togbRect.left + toggleButton.getWidth() / 2
				- b14.getWidth() + CommonUtils.dpToPixels(2.0F);
		// 在下者
		b14Params.topMargin = togbRect.bottom - typeInset
				+ CommonUtils.dpToPixels(5.0F);

		View b15 = findViewById(R.id.icshot2);
		RelativeLayout.LayoutParams b15Params = (LayoutParams) b15
				.getLayoutParams();
		b15Params.leftMargin = togbRect.left - b14.getWidth()
				- b15.getWidth() / 2 + CommonUtils.dpToPixels(2.0F);
		b15Params.topMargin = togbRect.bottom + b14.getHeight() - typeInset
				+ CommonUtils.dpToPixels(5.0F);

		View b16 = findViewById(R.id.tips5);
		RelativeLayout.LayoutParams b16Params = (LayoutParams) b16
				.getLayoutParams();
		Rect pinRect = new Rect();
		pinImage.getGlobalVisibleRect(pinRect);
		b16Params.leftMargin = pinRect.left;
		b16Params.topMargin = pinRect.top - typeInset;

		View b17 = findViewById(R.id.icshot3);
		RelativeLayout.LayoutParams b17Params = (LayoutParams) b17
				.getLayoutParams();
		// icshot3 and icshot5 repeat the same stacking under the pin image, offset 10 dp to the
		// right.
		b17Params.leftMargin = pinRect.left + pinImage.getWidth() / 2 - b17.getWidth()
				+ CommonUtils.dpToPixels(10.0F);
		b17Params.topMargin = pinRect.bottom - typeInset
				+ CommonUtils.dpToPixels(5.0F);

		View b18 = findViewById(R.id.icshot5);
		RelativeLayout.LayoutParams b18Params = (LayoutParams) b18
				.getLayoutParams();
		b18Params.leftMargin = pinRect.left + pinImage.getWidth() / 2 - b17.getWidth()
				- b18.getWidth() / 2 + CommonUtils.dpToPixels(10.0F);
		b18Params.topMargin = pinRect.bottom + b17.getHeight() - typeInset
				+ CommonUtils.dpToPixels(5.0F);
		guideView.requestLayout();
	}

	/**
	 * Reverses resetRunnable and startDivination(): recentres the button, clears margins and binds the touch
	 * listener again.
	 */
	private void restoreDivineLayout() {
		RelativeLayout.LayoutParams divineParams = (LayoutParams) divineButton
				.getLayoutParams();
		// Both rules are set again because resetRunnable removed them to make the margins apply.
		divineParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		divineParams.topMargin = 0;
		divineParams.leftMargin = 0;
		divineButton.requestLayout();
		RelativeLayout.LayoutParams resultParams = (LayoutParams) resultText
				.getLayoutParams();
		resultParams.addRule(RelativeLayout.CENTER_VERTICAL);
		resultParams.topMargin = 0;
		resultText.requestLayout();
		statusText.clearAnimation();
		statusText.setVisibility(View.VISIBLE);
		// The bottom panel and the result views are hidden so the screen is back to its idle
		// state.
		bottomLayout.setVisibility(View.GONE);
		divineButton.setVisibility(View.VISIBLE);
		resultText.setVisibility(View.GONE);
		retryText.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);
		statusText.setText(R.string.tools_divine_touch);
		divineButton.setOnTouchListener(this);
		dialImage.clearAnimation();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSherlock().getMenuInflater();
		inflater.inflate(R.menu.tools_divine, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// Opens the history screen with the argument 3.
		case R.id.menu_divine_history:
			DivinePayHistoryActivity.start(this, 3);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	Runnable finishRunnable = new Runnable() {

		@Override
		public void run() {
			if (isFinishing()) {
				return;
			}

			// The activity finishes before the result screen starts, so it leaves the back stack.
			// Both screens use a fade transition.
			finish();
			DivineResultAty.start(DivineInputAty.this, divineInfo,
					historyInfo);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

		}
	};
}
