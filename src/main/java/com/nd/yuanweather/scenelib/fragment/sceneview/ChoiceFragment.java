/*
 * Two-button either/or selector whose host activity must implement SceneCallback. createView
 * inflates the layout, connects both buttons to onClick and applies the stored choice. A click on
 * the left button counts as left and any other click as right; the host is told through
 * onChoiceChanged. setChecked changes the marks without telling the host.
 */
package com.nd.yuanweather.scenelib.fragment.sceneview;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.nd.yuanweather.R;

public class ChoiceFragment extends BaseFragment2 implements OnClickListener{

	private TextView leftButton;
	private TextView rightButton;
	private Activity activity;//宿主对象
	private SceneCallback callback;//请求父类
	/**
	 * True means left; it defaults to true, so the left button is marked the first time the view
	 * is created.
	 */
	private boolean checked=true;

	public View createView(Activity activity){
		this.activity=activity;
		view = activity.getLayoutInflater().inflate(R.layout.scene_fragment_choice, null);
		if(!(this.activity instanceof SceneCallback)){
			throw new IllegalArgumentException("Callback error");
		}
		this.callback=(SceneCallback)this.activity;
		leftButton=(TextView)view.findViewById(R.id.choise_btn_left);
		rightButton=(TextView)view.findViewById(R.id.choise_btn_right);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		// With checked false nothing is marked here, so neither button starts selected.
		if(checked==true){
			setChecked(checked);
		}
		return view;
	}

	
	@Override
	public void onClick(View v) {
		boolean leftSelected=false;
		switch (v.getId()) {
		case R.id.choise_btn_left:
			leftSelected=true;
			break;
		default:
			break;
		}
		updateSelection(leftSelected);
	}
	
	private void updateSelection(boolean leftSelected){
		if(leftSelected){
			leftButton.setSelected(true);
			rightButton.setSelected(false);
			callback.onChoiceChanged(true);
		}else{
			rightButton.setSelected(true);
			leftButton.setSelected(false);
			callback.onChoiceChanged(false);
		}
		checked=leftSelected;
	}
	
	/**
	 * Needs createView to have run first, because the buttons are null before it.
	 */
	public void setChecked(boolean checked){
		if(checked){
			leftButton.setSelected(true);
			rightButton.setSelected(false);
		}else{
			rightButton.setSelected(true);
			leftButton.setSelected(false);
		}
		this.checked=checked;
	}
}
