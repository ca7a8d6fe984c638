/*
 * Two-button switch whose left button carries a title given by the caller. newInstance sets the
 * initial mark and the title, and createView applies them. Each click marks the pressed button,
 * tells the host through onModeChanged and saves the choice with ScenePrefs.saveNeedWeather,
 * passing true for the left button and false otherwise.
 */
package com.nd.yuanweather.scenelib.fragment.sceneview;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;

public class TextSwitchFragment extends BaseFragment2 implements OnClickListener{

	private TextView leftButton;//左边按钮
	private TextView rightButton;//右边按钮
	private String title;//左边按钮提示信息
	private Activity activity;
	private SceneCallback callback;//请求的父类
	/**
	 * True marks the left button at creation, false the right one.
	 */
	private boolean checked;//是场景显示还是天气显示

	public static TextSwitchFragment newInstance(boolean bChecked, String key){
		TextSwitchFragment fragment=new TextSwitchFragment();
		fragment.checked=bChecked;
		fragment.title=key;
		return fragment;
	}

	public View createView(Activity activity){
		this.activity=activity;
		view = activity.getLayoutInflater().inflate(R.layout.scene_fragment_text_switch, null);
		if(!(this.activity instanceof SceneCallback)){
			throw new IllegalArgumentException("Callback error");
		}
		this.callback=(SceneCallback)this.activity;
		
		leftButton=(TextView)view.findViewById(R.id.text_switch_btn_left);
		rightButton=(TextView)view.findViewById(R.id.text_switch_btn_right);
		
		leftButton.setText(title);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		// Unlike a click, these initial marks neither notify the host nor save anything.
		if(checked==true){
			leftButton.setSelected(true);
			rightButton.setSelected(false);
		}else {
			leftButton.setSelected(false);
			rightButton.setSelected(true);
		}

		return view;
	}

	
	@Override
	public void onClick(View v) {
		boolean leftSelected=false;
		switch (v.getId()) {
		// Only the left button logs the usage event; any other id falls through as a right-button
		// choice.
		case R.id.text_switch_btn_left:
			leftSelected=true;
			EventLogger.getInstance(activity,AppConfig.getChannel()).logEvent("wea");
			break;
		default:
			break;
		}
		updateSelection(leftSelected);
	}
	
	//刷新选中状态
	private void updateSelection(boolean leftSelected){
		// Runs on every click, so pressing the button that is already selected still notifies the
		// host and writes the saved value again.
		if(leftSelected){
			leftButton.setSelected(true);
			rightButton.setSelected(false);
			callback.onModeChanged(true);
		}else{
			rightButton.setSelected(true);
			leftButton.setSelected(false);
			callback.onModeChanged(false);
		}
		ScenePrefs sceneManager = ScenePrefs.getInstance(activity);
		sceneManager.saveNeedWeather(leftSelected);//存储下配置
	}
}
