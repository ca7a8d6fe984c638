/*
 * Lets the user pick a festival or solar term with two wheels: a category wheel over three names
 * and an item wheel over that category's list. The static map from category name to items feeds
 * both wheels. Scrolling rewrites selectedIndex and selectedName from the wheel positions.
 * setSelectedName goes the other way: it finds the category holding a name and positions both
 * wheels. selectedIndex holds the category position, not the item position.
 */
package com.nd.yuanweather.view;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupWindow;

import com.nd.yuanweather.R;

import java.util.HashMap;
import java.util.Set;

import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.WheelView;

public class FestivalPickerPopup extends PopupWindow implements OnClickListener, thirdParty.WheelView.OnWheelScrollListener {

	/**
	 * The order here fixes the category wheel's order and the positions that selectedIndex refers
	 * to.
	 */
	private static final String[] categoryNames = { "农历节日", "节气", "公历节日" };
	private static final HashMap<String, String[]> festivalsByCategory;
	static {
		festivalsByCategory = new HashMap<String, String[]>();
		// 农历节日
		festivalsByCategory.put(categoryNames[0], new String[] {
				"春节", "元宵节", "寒食节", "姊妹节", "端午节",
				"龙船节", "火把节", "七夕情人节",
				"中元节", "中秋节", "重阳节", "苗年",
				"下元节", "腊八节", "小年", "除夕"
		});
		// 节气 
		festivalsByCategory.put(categoryNames[1], new String[] {
			"立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
			"立夏", "小满", "芒种", "夏至", "小暑", "大暑",
			"立秋", "处暑", "白露", "秋分", "寒露", "霜降",
			"立冬", "小雪", "大雪", "冬至", "小寒", "大寒"
		});
		// 公历节日
		festivalsByCategory.put(categoryNames[2], new String[] {
			"元旦", "情人节", "妇女节", "植树节", "愚人节", "劳动节",
			"青年节", "儿童节", "香港回归纪念日", "中国共产党诞辰", 
			"国庆节", "辛亥革命纪念日", "彝族年", 
			"平安夜", "圣诞节", "感恩节"
		});
	}
	
	private View contentView;
	
	private String selectedName;
	private int selectedIndex;
	
	private WheelView categoryWheel;
	private WheelView itemWheel;
	private Button okButton;
	
	public FestivalPickerPopup(View popupWindow, int width, int height,
			boolean focusable) {
		super(popupWindow, width, height, focusable);
		contentView = popupWindow;
		findViews();
		// findViews runs first, since fillWheels configures the wheels it finds.
		setup();
	}
	
	void setup() {
		fillWheels();
	}
	
	void findViews() {
		categoryWheel = (WheelView) contentView.findViewById(R.id.wheel_festival_category);
		itemWheel = (WheelView) contentView.findViewById(R.id.wheel_festival_item);
		okButton = (Button) contentView.findViewById(com.nd.yuanweather.R.id.btn_ok);
		
		okButton.setOnClickListener(this);
	}
	
	void fillWheels() {
		try {
			setupWheel(categoryWheel, categoryNames, false);
			// The item wheel starts on the first category's list, matching the category wheel's
			// first position.
			setupWheel(itemWheel, festivalsByCategory.get(categoryNames[0]), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	ArrayWheelAdapter<String> setupWheel(WheelView wheel, String[] items, boolean cycle) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(contentView.getContext(),
				items);
		adapter.setTextColor(Color.BLACK);
		adapter.setTextSize(22);
		wheel.setViewAdapter(adapter);
		wheel.setCyclic(cycle);
		wheel.setVisibleItems(3);
		wheel.addScrollingListener(this);
		wheel.setScaleRatio(0.1f);
		return adapter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			this.dismiss();
			break;
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	public String getSelectedName() {
		return selectedName;
	}
	
	public void setSelectedName(String name) {
		this.selectedName = name;
		applySelection();
	}

	private void applySelection() {
		try {
			// For example, a name from the second list gives 1, and a name found in no list gives
			// 0. The next line clamps any negative result to 0.
			selectedIndex = findCategoryIndex(selectedName);
			selectedIndex = selectedIndex < 0 ? 0 : selectedIndex; 
			
			if (categoryWheel != null) {
				categoryWheel.setCurrentItem(selectedIndex, false);
			}
			
			if (itemWheel != null) {
				// seek the item index 
				String[] items = festivalsByCategory.get(categoryNames[selectedIndex]);
				// A name missing from this list falls back to item 0. selectedName is then
				// overwritten with what the wheel shows, so a name found nowhere ends up as the
				// first entry of the first list.
				int nameIndex = indexOf(items, selectedName);
				
				// The item adapter is rebuilt because the category may have changed.
				setupWheel(itemWheel, items, false);
				itemWheel.setCurrentItem(nameIndex < 0 ? 0 : nameIndex, false);
				selectedName = items[itemWheel.getCurrentItem()];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		
	}

	/** wheel listener callback: reads the selection back from the wheels */
	@Override
	public void onScrollingFinished(WheelView wheel) {
		try {
			// The category wheel is read first, so the item list always belongs to the category
			// being shown.
			selectedIndex = categoryWheel.getCurrentItem();
			String categoryName = categoryNames[selectedIndex];
			String[] items = festivalsByCategory.get(categoryName);
			
			switch (wheel.getId()) {
			case R.id.wheel_festival_category:
				// category status changed
				setupWheel(itemWheel, items, false);
				itemWheel.setCurrentItem(0);
				break;
			}
			
			selectedName = items[itemWheel.getCurrentItem()];
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** find the index of specified string */
	private int indexOf(String[] items, String selection) {
		// Linear scan using equals. Returns the first match, or -1 when the string is missing.
		int size = items.length;
		for (int i = 0; i < size; i++) {
			if (items[i].equals(selection)) {
				return i;
			}
		}
		return -1;
	}
	
	private int findCategoryIndex(String name) {
		// Walks the map's keys, whose order a HashMap does not fix. The first key whose list
		// contains the name is converted back to its position in categoryNames.
		Set<String> keys = festivalsByCategory.keySet();
		for (String key : keys) {
			String[] array = festivalsByCategory.get(key);
			if (indexOf(array, name) != -1) {
				return indexOf(categoryNames, key);
			} 
		}
		// Names found in no list map to the first category.
		return 0;

	}

}
