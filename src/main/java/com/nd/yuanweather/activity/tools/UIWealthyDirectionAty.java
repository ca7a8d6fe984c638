/*
 * Shows a compass screen with today's lucky directions and the fortune of the current two-hour
 * period. Orientation sensor readings turn the CompassView, and the view reports back through
 * CompassListener, so turns are animated by a DirectionRotateTask or sensing stops when the
 * compass is locked. onResume registers the sensor and calls refreshFortune, which loads
 * fortuneInfo. The radio group's check handler reads fortuneInfo to place the chosen direction on
 * the compass and to slide the cursor. The cursor can only move after onWindowFocusChanged has
 * measured itemWidth.
 */
package com.nd.yuanweather.activity.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.business.ShareHelper;
import com.nd.yuanweather.widget.CompassListener;
import com.nd.yuanweather.widget.CompassView;

import java.util.List;

public class UIWealthyDirectionAty extends BaseSettingActivity implements SensorEventListener, OnClickListener, RadioGroup.OnCheckedChangeListener, CompassListener {
	CompassView compassView;
	SensorManager sensorManager;
	private YjcInfo fortuneInfo;
	private TextView fortuneLabel, directionText, detailText, shichenText;
	private TextView toggleShowView,toggleHideView ,infoText;
	private View closeView;
	private View headerView;
	private View panelView;
	private RadioGroup directionGroup;
	private View cursorView;
	private int itemWidth, lastIndex;
	private DirectionRotateTask directionTask;
	/**
	 * Last heading read from the sensor, compared with each new reading to measure how far the
	 * device turned.
	 */
	private float sensorAngle = 0.0f;
	
	/**
	 * angleDelta sums the turning since the compass was last updated.
	 */
	float pendingAngle = 0, angleDelta = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uiwealthydirection);
		initViews();
		trackPage("jis");
	}
	
	/**
	 * Any exception while finding or wiring views is swallowed, so a layout without one of these
	 * ids leaves the later fields null.
	 */
	private void initViews() {
		try{
			compassView = (CompassView) findViewById(R.id.compassView);
			compassView.setListener(this);
			sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
			fortuneLabel = (TextView)findViewById(R.id.fortuneLabel);
			directionText = (TextView)findViewById(R.id.directionText);
			detailText = (TextView)findViewById(R.id.detailText);
			shichenText = (TextView)findViewById(R.id.shichenText);
			toggleShowView = (TextView)findViewById(R.id.toggleShowView);
			toggleHideView = (TextView)findViewById(R.id.toggleHideView);
			panelView = findViewById(R.id.panelView);
			closeView = findViewById(R.id.closeView);
			cursorView = findViewById(R.id.cursorView);
			infoText = (TextView)findViewById(R.id.infoText);
			headerView = findViewById(R.id.headerView);
			directionGroup = (RadioGroup)findViewById(R.id.directionGroup);
			findViewById(R.id.caishenRadio).setOnClickListener(this);
			findViewById(R.id.manRadio).setOnClickListener(this);
			findViewById(R.id.manFortuneRadio).setOnClickListener(this);
			findViewById(R.id.womanRadio).setOnClickListener(this);
			findViewById(R.id.womanFortuneRadio).setOnClickListener(this);
			directionGroup.setOnCheckedChangeListener(this);
			toggleShowView.setOnClickListener(this);
			toggleHideView.setOnClickListener(this);
			closeView.setOnClickListener(this);
			setRadioIcon((RadioButton)findViewById(R.id.manFortuneRadio), R.drawable.xi_btn);
			setRadioIcon((RadioButton)findViewById(R.id.caishenRadio), R.drawable.cai_btn);
			setRadioIcon((RadioButton)findViewById(R.id.manRadio), R.drawable.man_btn);
			setRadioIcon((RadioButton)findViewById(R.id.womanRadio), R.drawable.woman_btn);
			setRadioIcon((RadioButton)findViewById(R.id.womanFortuneRadio), R.drawable.fu_btn);
		}catch(Exception e){
			
		}
	}

	/**
	 * setCompoundDrawables draws only within the bounds the drawable already has, so they are set
	 * by hand to a 42dp square before the icon is put above the button text.
	 */
	private void setRadioIcon(RadioButton button, int resId) {
		Drawable logoDrawable = getResources().getDrawable(resId);
		int side = CommonUtils.dpToPx(this, 42);
		logoDrawable.setBounds(0, 0, side, side);
		button.setCompoundDrawables(null, logoDrawable, null, null);
	}
	
	/**
	 * Fills the header from the current period's text and stores today's directions in
	 * fortuneInfo, which onCheckedChanged and shareFortune read later; any failure is swallowed
	 * and leaves fortuneInfo as it was.
	 */
	private void refreshFortune(){
		try{
			DateInfo today = LunarCalendarUtil.today();
			String[] texts = getHourTexts(today);
			if(texts != null && texts.length > 1){
				String fortune = texts[0];
				// The two characters are split into the direction label and the detail label.
				String[] gans = splitTwoChars(texts[1]);
				fortuneLabel.setText(fortune);
				directionText.setText(gans[0]);
				detailText.setText(gans[1]);
				// Header and label share one background, chosen by whether fillHourText marked the
				// period "吉".
				if(fortune.equals("吉")){
					headerView.setBackgroundResource(R.drawable.hunlipandui_bg_jx);
					fortuneLabel.setBackgroundResource(R.drawable.hunlipandui_bg_jx);
				}else{
					headerView.setBackgroundResource(R.drawable.hunlipandui_bg_xx);
					fortuneLabel.setBackgroundResource(R.drawable.hunlipandui_bg_xx);
				}
			}
			String shichen = getShichenName(today);
			shichenText.setText(shichen);
			fortuneInfo = backgroundManager.getAlmanacService().getDirections(today);
		}catch(Exception e){
			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.caishenRadio:
		case R.id.womanRadio:
        case R.id.womanFortuneRadio:
        case R.id.manRadio:
        case R.id.manFortuneRadio:
        	panelView.setVisibility(View.VISIBLE);
        	break;
        case R.id.closeView:
        	panelView.setVisibility(View.GONE);
        	break;
        case R.id.toggleShowView:
        case R.id.toggleHideView:
        	// Flips the show view between VISIBLE and INVISIBLE, then the next line reads that new
        	// state, so exactly one of the two toggle views is shown afterwards.
        	toggleShowView.setVisibility(toggleShowView.getVisibility()==View.VISIBLE?View.INVISIBLE:View.VISIBLE);
        	toggleHideView.setVisibility(toggleShowView.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
        	break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ORIENTATION:
			float deltaAngle = event.values[0];
        	// Readings are headings in degrees, and the compass only redraws once the summed
        	// change passes 1 degree. For example, readings of 10.0, 10.4 and 10.8 sum to 0.8 with
        	// no update, and 11.3 brings the sum to 1.3, which redraws and resets the sum. A wrap
        	// from 359 to 0 adds 359, so it redraws at once.
        	angleDelta += Math.abs(deltaAngle-sensorAngle);
        	if(angleDelta>1){
        		// Negated so the dial turns against the device's heading.
        		compassView.setAngle(-deltaAngle);
        		angleDelta = 0;
        	}
        	sensorAngle = deltaAngle;
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so readings arrive only while the screen is
		// in the foreground. refreshFortune runs on every resume, so the period shown follows the
		// clock.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_FASTEST);
        refreshFortune();
	}

	@Override
    protected void onPause() {
		sensorManager.unregisterListener(this);
        super.onPause();
    }

	@Override
	public void onStop() {
		sensorManager.unregisterListener(this);
		super.onStop();
	}

	private void stopCompass(){
		try{
			compassView.releaseBitmaps();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// The latest rotation task is cancelled too, so it does not keep working against a
		// destroyed view.
		stopCompass();
		if(directionTask!=null)
			directionTask.cancelTask();
		super.onDestroy();
	}

	/**
	 * Returns the fortune mark and the two leading characters for the current period. The one- and
	 * two-character defaults stay in place if the lookup throws, so callers always get two entries
	 * and splitTwoChars has two characters to split.
	 */
	public String[] getHourTexts(DateInfo today) {
		String[] texts = {"　","　　"}; 
		try{
			int index =  hourIndex(today.hour);
			List<String> list = LunarCalendarUtil.getInstance().getShiChenList(today);
			String shichen = list.get(index);
			fillHourText(shichen, texts);
		}catch(Exception e){
			
		}
		return texts;
	}

	/**
	 * The period counts as "吉" if that character appears anywhere in its text, and as "凶"
	 * otherwise.
	 */
	private void fillHourText(String shichen, String[] texts) {
		if (shichen.indexOf("吉") == -1) {
			texts[0] = "凶";
		}else{
			texts[0] = "吉";
		}
		texts[1] = shichen.substring(0, 2);
	}
	
	/**
	 * Maps a clock hour to one of 12 two-hour periods that begin at 23:00. For example, 23 and 0
	 * give 0, 1 and 2 give 1, and 22 gives 11.
	 */
	private int hourIndex(int hour){
		if(hour == 23)
			hour = 0;
		hour++;
		return hour / 2;
	}

	/**
	 * Takes the first and second characters of src, which must hold at least two characters or
	 * substring throws.
	 */
	public String[] splitTwoChars(String src) {
		String[] twoChars = new String[2];
		if (twoChars.length > 0 && twoChars != null) {
			twoChars[0] = src.substring(0, 1);
			twoChars[1] = src.substring(1, 2);
		}
		return twoChars;
	}

	public String getShichenName(DateInfo today) {
		String shichenName = null;
		// For example, hour 1 gives 1, hour 4 gives 2, and hour 22 gives 11. The loop only assigns
		// when i equals index, so an index past the array's end returns null.
		int index = (today.hour + 1) / 2;
		String[] keywords = getResources().getStringArray(R.array.shichen);
		for (int i = 0; i < keywords.length; i++) {
			if (index == i) {
				shichenName = keywords[index].substring(0, 2);
			}
		}
		return shichenName;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		try{
			// Selecting any direction reopens the panel and resets the toggle to its show state
			// before the details change.
			panelView.setVisibility(View.VISIBLE);
			toggleShowView.setVisibility(View.VISIBLE);
			toggleHideView.setVisibility(View.GONE);
			String direction = null;
			int iconId = 0;
			int tipId = 0;
			int nameId = 0;
			int infoId = 0;
			int index = 0;
			// Each case picks the direction text from fortuneInfo, the string and icon resources,
			// and the cursor slot. The slots go cai 0, xi 1, fu 2, man 3, woman 4. If fortuneInfo
			// is still null, the exception is caught and the compass, texts and cursor stay
			// unchanged.
			switch (checkedId) {
			case R.id.caishenRadio:
                direction = fortuneInfo.getStrCaiShen();
                tipId = R.string.direction_caishen_btn;
                nameId = R.string.direction_caishen_name;
                iconId = R.drawable.cai_btn;
                infoId = R.string.direction_describe_caishen;
                index = 0;
                trackEvent("js_cai");
                break;
            case R.id.womanRadio:
                direction = fortuneInfo.getStrWomenVIP();
                tipId = R.string.direction_vip_btn;
                nameId = R.string.direction_woman_name;
                iconId = R.drawable.woman_btn;
                infoId = R.string.direction_describe_woman;
                index = 4;
                trackEvent("js_nv");
                break;
            case R.id.womanFortuneRadio:
                direction = fortuneInfo.getStrFuShen();
                tipId = R.string.direction_womanfortune_btn;
                nameId = R.string.direction_womanfortune_name;
                iconId = R.drawable.fu_btn;
                infoId = R.string.direction_describe_womanfortune;
                index = 2;
                trackEvent("js_fu");
                break;
            case R.id.manRadio:
                direction = fortuneInfo.getStrMenVIP();
                tipId = R.string.direction_vip_btn;
                nameId = R.string.direction_man_name;
                iconId = R.drawable.man_btn;
                infoId = R.string.direction_describe_man;
                index = 3;
                trackEvent("js_nan");
                break;
            case R.id.manFortuneRadio:
                direction = fortuneInfo.getStrXiShen();
                tipId = R.string.direction_manfortune_btn;
                nameId = R.string.direction_manfortune_name;
                iconId = R.drawable.xi_btn;
                infoId = R.string.direction_describe_manfortune;
                index = 1;
                trackEvent("js_xi");
                break;
			}
			// The ids stay 0 when checkedId matches no case, so these updates are skipped, but the
			// cursor still goes to slot 0.
			if (iconId > 0)
				compassView.setDirection(direction, iconId, getString(tipId),getString(nameId));
			if(infoId > 0)
				infoText.setText(String.format(getString(infoId), direction));
			if (tipId > 0){
				toggleShowView.setText(tipId);
				toggleHideView.setText(tipId);
			}
			animateCursorTo(index);
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Slides the cursor from the last slot to the new one by offsets in pixels. For example, with
	 * itemWidth 100, going from slot 1 to slot 4 translates from 100 to 400. Before itemWidth is
	 * measured, nothing moves and lastIndex is not updated.
	 */
	private void animateCursorTo(int toIndex){
		if(itemWidth>0){
			int fromX = itemWidth*lastIndex;
			int toX = itemWidth*toIndex;
			Animation animation = new TranslateAnimation(fromX, toX,
					0, 0);// 平移动画
			// Offsets are always measured from the cursor's laid-out position, which is why the
			// animation must keep its last frame.
			animation.setFillAfter(true);// 动画终止时停留在最后一帧~不然会回到没有执行前的状态
			animation.setDuration(300);// 动画持续时间
			cursorView.startAnimation(animation);
			lastIndex = toIndex;
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		checkSensorAvailable();
		// Checking the first radio runs onCheckedChanged, so the screen opens on the cai
		// direction.
		directionGroup.check(R.id.caishenRadio);
	}
	
	private void checkSensorAvailable(){
		try{
			if (sensorManager == null)
				sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
			// Only when the device lists no orientation sensor is a centred toast shown, with an
			// icon inserted before its text.
			if(list.isEmpty()){
				Toast toast = Toast.makeText(this, R.string.direction_sensor_blank, Toast.LENGTH_LONG);  
		        toast.setGravity(Gravity.CENTER, 0, 0);  
		        LinearLayout drawableToastView = (LinearLayout) toast.getView();  
		        drawableToastView.setGravity(Gravity.CENTER_VERTICAL );
		        drawableToastView.setOrientation(LinearLayout.HORIZONTAL);
		        ImageView drawableView = new ImageView(this);   
		        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(  
		        		LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);  
		        params.setMargins(0, 0, CommonUtils.dpToPx(this,5), 0);  
		        drawableView.setLayoutParams(params);   
		        drawableView.setImageResource(R.drawable.alram);  
		        drawableToastView.addView(drawableView,0);    
		        toast.show(); 
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Shares the whole window together with today's date, fortuneInfo and the key of the selected
	 * direction.
	 */
	final void shareFortune() {
		ShareHelper.getInstance(this).shareFortuneDirection(backgroundManager, 
				getWindow().getDecorView(), LunarCalendarUtil.today(),
				fortuneInfo,getCheckedKey());
	}
	
	/**
	 * Uses the same keys that onCheckedChanged tracks, and returns an empty string when no radio
	 * is checked.
	 */
	private String getCheckedKey(){
		String key = "";
		switch(directionGroup.getCheckedRadioButtonId()){
		case R.id.caishenRadio:
			key = "js_cai";
			break;
		case R.id.manRadio:
			key = "js_nan";
			break;
		case R.id.manFortuneRadio:
			key = "js_xi";
			break;
		case R.id.womanRadio:
			key = "js_nv";
			break;
		case R.id.womanFortuneRadio:
			key = "js_fu";
			break;
		}
		return key;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Measured once, on the first focus gain, when layout widths are known. For example, a
		// 500px group gives itemWidth 100, and a 20px cursor gets a left margin of 40, which
		// centres it under slot 0.
		if(hasFocus&&itemWidth==0){
			itemWidth = directionGroup.getWidth()/5;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)cursorView.getLayoutParams();
			params.leftMargin = itemWidth/2-cursorView.getWidth()/2;
			cursorView.setLayoutParams(params);
		}
	}

	@Override
	public void onDirectionChanged(float fromAngle, float toAngle) {
		// Both angles are reduced mod 360, so 370 becomes 10. Only the newest task is kept, so
		// later cancels reach just that one.
		directionTask = new DirectionRotateTask(this, fromAngle%360, toAngle%360);
		directionTask.execute();
	}

	@Override
	public void onCompassLockChanged(boolean isLockCompass) {
		// Locking stops sensor input and the running rotation. Unlocking does not register the
		// sensor here; that happens again on the next onResume.
		if(isLockCompass){
			sensorManager.unregisterListener(this);
			if(directionTask!=null)
				directionTask.cancelTask();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSherlock().getMenuInflater();
		inflater.inflate(R.menu.share_actionbar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.shareIcon:
			// The share runs from a posted Runnable 30 ms later on the UI thread, not inside the
			// menu callback.
			headerView.postDelayed(new Runnable() {
				@Override
				public void run() {
					shareFortune();
				}
			}, 30);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	
}
