/*
 * Lets the user pick love and work "attention" settings held in a PeopleParam, and hands them back
 * to the caller. start() packs six int extras into an intent and launches this screen for a
 * result. onCreate reads those extras back into a new PeopleParam, with today's date. refreshItems
 * turns them into four grid items; the first two items open picker popups whose OK button writes
 * indices into param and whose cancel button clears them. The finish menu item returns the same
 * six extras with RESULT_OK, and a static flag toggled in onStart/onStop stops start() from
 * opening a second copy.
 */
package com.nd.yuanweather.activity.fortune;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.PeopleParam;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.config.ProfileDictionary;
import com.nd.yuanweather.view.RegionPickerPopup;

import java.util.Date;

/**
 * 缘何人际关注详细页的实现。
 */
public class UIFortuneAttentionAty extends BaseSettingActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private GridView gridView;
	private Button clearButton;
	private AttentionListAdapter adapter;
	
	/**
	 * Shared by every instance and true only between onStart and onStop; start() checks it and
	 * does nothing while a copy is visible.
	 */
	private static boolean attentionVisible = false;
	
	/**
	 * Holds the current choices: a flag of 0 means nothing is chosen, a status indexes the outer
	 * ProfileDictionary table and a grade indexes its inner table.
	 */
	PeopleParam param = null;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uifortune_attention_must);
		
		gridView = (GridView)findViewById(R.id.attentionList);
		clearButton = (Button)findViewById(R.id.clear);
		
		gridView.setOnItemClickListener(this);
		clearButton.setOnClickListener(this);
		
		// A fresh instance starts with param null, so this fills it; any of the six extras that is
		// missing defaults to 0, which means "not chosen".
		if (param == null) {
			param = new PeopleParam();
			param.pepInfo = new PeopleInfo();
			DateInfo d = new DateInfo(new Date(System.currentTimeMillis()));
			param.pepInfo.iYear = d.year;
			param.pepInfo.iMonth = d.month;
			param.pepInfo.iDay = d.day;
			Intent intent = this.getIntent();
			param.iLoveFlag = intent.getIntExtra("loveflag", 0);
			param.iLoveGrade = intent.getIntExtra("lovegrade", 0);
			param.iLoveStatus = intent.getIntExtra("lovestatus", 0);
			param.iWorkFlag = intent.getIntExtra("workflag", 0);
			param.iWorkGrade = intent.getIntExtra("workgrade", 0);
			param.iWorkStatus = intent.getIntExtra("workstatus", 0);
		}
		
		// The adapter must exist before refreshItems, which clears and refills it.
		adapter = new AttentionListAdapter(this, this);
		gridView.setAdapter(adapter);
		
		refreshItems();
	}
	
	/**
	 * 向外界提供启动该Activity的方法。该方法会确保本Activity不被重复启动。
	 * @param context Context
	 * @param param PeopleParam
	 */
	public static void start(Activity context, PeopleParam param) {		
		if (!attentionVisible) {
			Intent intent = new Intent(context, UIFortuneAttentionAty.class);
			intent.putExtra("loveflag", param.iLoveFlag); 
			intent.putExtra("lovegrade", param.iLoveGrade); 
			intent.putExtra("lovestatus", param.iLoveStatus); 
			intent.putExtra("workflag", param.iWorkFlag); 
			intent.putExtra("workgrade", param.iWorkGrade); 
			intent.putExtra("workstatus", param.iWorkStatus); 
			// Request code 100 is the code the caller sees in onActivityResult when this screen
			// returns its extras.
			context.startActivityForResult(intent, 100);
		}
	}
	
	
	@Override
	public void	onStart() {
		super.onStart();
		attentionVisible = true;
	}
	
	@Override
	public void	onStop() {
		super.onStop();
		attentionVisible = false;
	}
	
	/**
	 * 刷新列表项
	 */
	private void refreshItems() {
		// Clearing first lets the clear button call this again without duplicating items; the
		// order below fixes love at index 0 and work at index 1, which onItemClick,
		// applyPopupResult and clearItem rely on.
		adapter.clearItems();
		String s1, s2;
		// The catch covers indexes outside the dictionary tables; e.g. status 2 and grade 3 read
		// maritalStatusNames[2] and maritalStageNames[2][3], and an out-of-range index leaves the
		// description empty instead of failing.
		try {
			if (param.iLoveFlag == 0) {
				s1 = "";
			} else {
				s1 = "（" + ProfileDictionary.maritalStatusNames[param.iLoveStatus] + "、" + ProfileDictionary.maritalStageNames[param.iLoveStatus][param.iLoveGrade] + "）";
			}
		} catch (Exception e) {
			e.printStackTrace();
			s1 = "";
		}
		adapter.addItem(new AttentionItem(this, R.drawable.ic_fortune_attention_love, "爱情", s1));
		try {
			if (param.iWorkFlag == 0) {
				s2 = "";
			} else {
				s2 = "（" + ProfileDictionary.occupationNames[param.iWorkStatus] + "、" + ProfileDictionary.occupationStageNames[param.iWorkStatus][param.iWorkGrade] + "）";
			}
		} catch (Exception e) {
			e.printStackTrace();
			s2 = "";
		}
		adapter.addItem(new AttentionItem(this, R.drawable.ic_fortune_attention_busi, "事业", s2));
		// The last two items get no description and have no popup, since onItemClick only handles
		// positions 0 and 1.
		adapter.addItem(new AttentionItem(this, R.drawable.ic_fortune_attention, "亲情", ""));
		adapter.addItem(new AttentionItem(this, R.drawable.ic_fortune_attention, "人际", ""));
		adapter.notifyDataSetChanged();
		updateConfirmEnabled();
	}
	
	/**
	 * 设置清除按钮的可用性
	 */
	private void updateConfirmEnabled() {
		// Clear is enabled once either love or work has been chosen.
		clearButton.setEnabled(param.iLoveFlag != 0 || param.iWorkFlag != 0);		 
	}
	
	/**
	 * 职业选择器，对应第二个列表项。
	 */
	RegionPickerPopup workPopup;
	/**
	 * 感情状态选择器，对应第一个列表项。
	 */
	RegionPickerPopup lovePopup;

	/**
	 * 显示感情状态选择框
	 * @param view 相对于哪个view去定位
	 */
	private void showLovePopup(View view) {
		// Built lazily on first show and then reused; both buttons carry tag 100 so the shared
		// popupClickListener knows which popup they belong to.
		if (lovePopup == null) {
			LayoutInflater l = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = l.inflate(R.layout.region_picker, null, false);
			lovePopup = new	RegionPickerPopup(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false, 100);
			lovePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup_date_time_picker));
			lovePopup.setFocusable(true);
			
			lovePopup.setAnimationStyle(R.style.dateTimePickerAnimation);
			// 设置回调函数
			Button okButton = (Button)v.findViewById(R.id.btMPickerOK);
			Button cancelButton = (Button)v.findViewById(R.id.btMPickerCancel);
			okButton.setTag(100);
			cancelButton.setTag(100);
			okButton.setOnClickListener(popupClickListener);
			cancelButton.setOnClickListener(popupClickListener);
		}
		// 设置原有的选择
		setPopupSelection(100);
		lovePopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * 显示就职信息。
	 * @param view 相对于哪个view去定位。
	 */
	private void showWorkPopup(View view) {
		// Same lazy setup as the love popup, with 101 as the tag that routes the button clicks.
		if (workPopup == null) {
			LayoutInflater l = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = l.inflate(R.layout.region_picker, null, false);
			workPopup = new	RegionPickerPopup(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false, 101);
			workPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup_date_time_picker));
			workPopup.setFocusable(true);
			
			workPopup.setAnimationStyle(R.style.dateTimePickerAnimation);
			// 设置回调函数
			Button okButton = (Button)v.findViewById(R.id.btMPickerOK);
			Button cancelButton = (Button)v.findViewById(R.id.btMPickerCancel);
			okButton.setTag(101);
			cancelButton.setTag(101);
			okButton.setOnClickListener(popupClickListener);
			cancelButton.setOnClickListener(popupClickListener);
		}
		// 设置原有的选择
		setPopupSelection(101);
		workPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * 恢复保存过的选择内容
	 * @param newPopupId 将被显示的区域选择框的id
	 */
	private void setPopupSelection(int newPopupId) {
		// Ids other than 100 and 101 leave both popups untouched.
		switch (newPopupId) {
		case 100:
			lovePopup.select(param.iLoveStatus, param.iLoveGrade);
			break;
		case 101:
			workPopup.select(param.iWorkStatus, param.iWorkGrade);
			break;
		}
	}
	
	/**
	 * 应用被选中的结果
	 */
	private void applyPopupResult(int popupId) {
		AttentionItem item;
		switch (popupId) {
		case 100:
			// The description becomes the popup's selected text, not the parenthesized dictionary
			// form that refreshItems builds.
			item = (AttentionItem) adapter.getItem(0);
			item.description = lovePopup.getSelectedText();
			adapter.notifyDataSetChanged();
			break;
		case 101:
			item = (AttentionItem) adapter.getItem(1);
			item.description = workPopup.getSelectedText();
			adapter.notifyDataSetChanged();
			break;
		}
		updateConfirmEnabled();
	}
	
	/**
	 * 选择框按钮的回调函数
	 */
	private View.OnClickListener popupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag was stored as an int and boxed to Integer, so this unboxes the popup id set
			// in showLovePopup or showWorkPopup.
			int popupId = (Integer)v.getTag();
			switch (v.getId()) {
			case R.id.btMPickerOK:
				if (popupId == 100) {
					lovePopup.dismiss();
					param.iLoveFlag = 1;
					// The picker's city index is stored as the grade and its province index as the
					// status, with the flag set to 1 to mark the choice as made.
					param.iLoveGrade = lovePopup.getCityIndex();
					param.iLoveStatus = lovePopup.getProvinceIndex();
				} else if (popupId == 101){
					workPopup.dismiss();
					param.iWorkFlag = 1;
					param.iWorkGrade = workPopup.getCityIndex();
					param.iWorkStatus = workPopup.getProvinceIndex();
				}
				
				applyPopupResult(popupId);
				
				break;
			// Cancel does more than close the popup: clearItem also wipes the stored choice and
			// the item's description.
			case R.id.btMPickerCancel:
				if (popupId == 100) {
					lovePopup.dismiss();
				} else if (popupId == 101){
					workPopup.dismiss();
				}
				clearItem(popupId);
				
				break;
			}
		}
	};
	
	
	/**
	 * 清除之前选好的信息
	 * @param popupId 是哪个选择框的id
	 */
	private void clearItem(int popupId) {
		AttentionItem item;
		// Stays -1 for unknown ids, so no adapter item is touched.
		int index = -1;
		switch (popupId) {
		case 100:
			index = 0;
			if (param != null) {
				param.iLoveFlag = 0;
				param.iLoveStatus = 0;
				param.iLoveGrade = 0;
			}
			break;
		case 101:
			index = 1;
			if (param != null) {
				param.iWorkFlag = 0;
				param.iWorkGrade = 0;
				// The work status goes back to 1, not 0, the same value resetParams uses.
				param.iWorkStatus = 1;
			}
			
			break;
		}
		
		if (index >= 0) {
			item = (AttentionItem) adapter.getItem(index);
			if (item != null) {
				item.description = "";
				adapter.notifyDataSetChanged();
			}		
		}
	}

	/**
	 * 重置默认值
	 */
	private void resetParams() {
		// Love fields return to 0, while the work status goes to 1 and its grade to 0; the caller
		// then rebuilds the list.
		param.iLoveFlag = 0;
		param.iWorkFlag = 0;
		param.iLoveStatus = 0;
		param.iLoveGrade = 0;
		
		param.iWorkStatus = 1;
		param.iWorkGrade = 0;
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// A null item skips the switch, and positions other than 0 and 1 do nothing.
		AttentionItem item = (AttentionItem) adapterView.getItemAtPosition(position);
		
		if (item != null) {
			switch (position) {
			case 0:
				showLovePopup(view);
				break;
			case 1:
				showWorkPopup(view);
				break;
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.clear:
			// Resetting before refreshing makes both descriptions rebuild empty and disables the
			// clear button.
			resetParams();
			refreshItems();
			break;
		}
			
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated through the ActionBarSherlock wrapper, which supplies the finish
		// item handled in onOptionsItemSelected.
		getSherlock().getMenuInflater().inflate(R.menu.activity, menu);
        return true;
	}
	
	@Override
	protected void initCustomActionBar() {
		super.initCustomActionBar();
		// titleView comes from the base class, which creates it in its own initCustomActionBar, so
		// the super call must come first.
		titleView.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Returns the six values under the same keys start() uses; if param is null, finish runs
		// without setResult, so the caller gets the default canceled result. Other menu items fall
		// through to the base class.
		case R.id.menu_finish:
			if (param != null) {
				Intent intent = new Intent();
				intent.putExtra("loveflag", param.iLoveFlag);
				intent.putExtra("lovegrade", param.iLoveGrade);
				intent.putExtra("lovestatus", param.iLoveStatus);
				intent.putExtra("workflag", param.iWorkFlag);
				intent.putExtra("workgrade", param.iWorkGrade);
				intent.putExtra("workstatus", param.iWorkStatus);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
