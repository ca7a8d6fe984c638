/*
 * Picks a two-character value from a stem wheel and a dependent item wheel. The stems come from
 * LunarCalendarUtil, and the items from a fixed table of six entries per stem position. A finished
 * scroll reads both positions and concatenates stem and item into selectedValue. setSelectedValue
 * splits a value into its first and second characters and positions the wheels to match.
 * Exceptions in these paths are caught and printed, leaving the earlier state in place.
 */
package com.nd.yuanweather.view;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupWindow;

import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;

import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.WheelView;

public class GanzhiPickerPopup extends PopupWindow implements OnClickListener, thirdParty.WheelView.OnWheelScrollListener {

	private String[] stems;
	/**
	 * Keyed by stem positions 0 to 9. Each entry lists the six items the item wheel shows for that
	 * stem.
	 */
	private SparseArray<String[]> branchesByStem;
	private View anchorView;

	private String selectedValue;

	private WheelView categoryWheel;
	private WheelView itemWheel;
	private Button cancelButton;

	public GanzhiPickerPopup(View popupWindow, int width, int height,
			boolean focusable) {
		super(popupWindow, width, height, focusable);
		anchorView = popupWindow;
		findViews();
		setup();
	}
	
	void setup() {
		fillData();
	}
	
	void findViews() {
		categoryWheel = (WheelView) anchorView.findViewById(R.id.wheel_ganzhi_category);
		itemWheel = (WheelView) anchorView.findViewById(R.id.wheel_ganzhi_item);
		cancelButton = (Button) anchorView.findViewById(R.id.btn_cancel);

		// Listeners are attached only here, because setupWheel does not add them, so refilling the
		// item wheel never registers it again.
		categoryWheel.addScrollingListener(this);
		itemWheel.addScrollingListener(this);
		
		cancelButton.setOnClickListener(this);
	}
	
	void fillData() {
		try {
			branchesByStem = new SparseArray<String[]>();
			// These stems fill the category wheel, and their positions are the keys of
			// branchesByStem.
			stems = LunarCalendarUtil.heavenlyStems;
			branchesByStem.put(0 , new String[] { "子", "戌", "申", "午", "辰", "寅" });
			branchesByStem.put(1 , new String[] { "丑", "亥", "酉", "未", "巳", "卯" });
			branchesByStem.put(2 , new String[] { "寅", "子", "戌", "申", "午", "辰" });
			branchesByStem.put(3 , new String[] { "卯", "丑", "亥", "酉", "未", "巳" });
			branchesByStem.put(4 , new String[] { "辰", "寅", "子", "戌", "申", "午" });
			branchesByStem.put(5 , new String[] { "巳", "卯", "丑", "亥", "酉", "未" });
			branchesByStem.put(6 , new String[] { "午", "辰", "寅", "子", "戌", "申" });
			branchesByStem.put(7 , new String[] { "未", "巳", "卯", "丑", "亥", "酉" });
			branchesByStem.put(8 , new String[] { "申", "午", "辰", "寅", "子", "戌" });
			branchesByStem.put(9 , new String[] { "酉", "未", "巳", "卯", "丑", "亥" });
			setupWheel(categoryWheel, stems, false);
			// Starts on the list for stem 0, matching the category wheel's first position.
			setupWheel(itemWheel, branchesByStem.get(0), false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	ArrayWheelAdapter<String> setupWheel(WheelView wheel, String[] items, boolean cycle) {
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(anchorView.getContext(),
				items);
		wheelAdapter.setTextColor(Color.BLACK);
		wheel.setViewAdapter(wheelAdapter);
		wheel.setCyclic(cycle);
		wheel.setVisibleItems(3);
		wheel.setScaleRatio(0.1f);
		return wheelAdapter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			this.dismiss();
			break;
		}
	}
	
	/** get ganzhi like 癸未 */
	public String getSelectedValue() {
		return selectedValue;
		
	}
	
	public void setSelectedValue(String value) {
		this.selectedValue = value;
		applySelectedValue();
	}

	private void applySelectedValue() {
		try {
			// Only the first two characters are used. A shorter or null value throws here and is
			// caught below, leaving the wheels where they were.
			String selectedCat = selectedValue.substring(0, 1);
			String selectedItem = selectedValue.substring(1, 2);
			
			int selectedStem = indexOf(stems, selectedCat);
			// An unknown first character falls back to stem 0.
			if (selectedStem < 0) {
				selectedStem = 0;
			}
			
			if (categoryWheel != null) {
				categoryWheel.setCurrentItem(selectedStem, false);
			}
			
			if (itemWheel != null) {
				// seek the item index 
				String[] items = branchesByStem.get(selectedStem);
				int itemIndex = indexOf(items, selectedItem);
				
				setupWheel(itemWheel, items, false);
				// An item missing from that stem's list falls back to the first entry, while
				// selectedValue keeps the value exactly as passed.
				itemWheel.setCurrentItem(itemIndex >= 0 ? itemIndex : 0, false);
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
			int selectedStem = categoryWheel.getCurrentItem();
			// For example, category position 2 and item position 1 give stems[2] followed by the
			// second entry of list 2.
			String[] items = branchesByStem.get(selectedStem);
			
			switch (wheel.getId()) {
			case R.id.wheel_ganzhi_category:
				// A stop on the category wheel refills the item wheel and resets it to its first
				// entry. A stop on the item wheel keeps its list.
				setupWheel(itemWheel, items, false);
				itemWheel.setCurrentItem(0);
				break;
			}
			
			String selectedItem = items[itemWheel.getCurrentItem()];
			selectedValue = stems[selectedStem] + selectedItem;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first position equal to selection, or -1.
	 */
	private int indexOf(String[] items, String selection) {
		int size = items.length;
		for (int i = 0; i < size; i++) {
			if (items[i].equals(selection)) {
				return i;
			}
		}
		return -1;
	}
	
}
