/*
 * Pops up a two-level picker over parallel arrays from ProfileDictionary: mode 100 uses the
 * marital lists and mode 101 the occupation lists. cities[i] holds the second-level items for
 * provinces[i]. Positions are kept as indices, and the names are refreshed on select() and on each
 * finished scroll.
 */
package com.nd.yuanweather.view;

import android.view.View;
import android.widget.PopupWindow;

import com.nd.yuanweather.R;
import com.nd.yuanweather.config.ProfileDictionary;

import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.WheelView;

/**
 * 两级列表选择弹窗，数据由 mode 决定（100 或 101）
 */
public class RegionPickerPopup extends PopupWindow implements View.OnClickListener, thirdParty.WheelView.OnWheelScrollListener {
	private String[] provinces;
	private String[][] cities;
	private int provinceIndex;
	private int cityIndex;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private View rootView;
	private String selectedProvince;
	private String selectedCity;
	private int mode;

	public RegionPickerPopup(View rootView, int width, int height, boolean focusable, int mode) {
		super(rootView, width, height, focusable);
		this.rootView = rootView;
		this.mode = mode;

		initViews();
		setupData();
	}

	private void initViews() {
		provinceWheel = (WheelView)rootView.findViewById(R.id.province);
		cityWheel = (WheelView)rootView.findViewById(R.id.city);

		rootView.findViewById(R.id.btn_picker_close).setOnClickListener(this);
	}

	/**
	 * Any other mode leaves both arrays null, so an exception follows; it is caught and printed.
	 */
	private void setupData() {
		try {
			if (mode == 100) {
				provinces = ProfileDictionary.maritalStatusNames;
				cities = ProfileDictionary.maritalStageNames;
			} else if (mode == 101) {
				provinces = ProfileDictionary.occupationNames;
				cities = ProfileDictionary.occupationStageNames;
			}

			setupWheel(provinceWheel, provinces, false);
			setupWheel(cityWheel, cities[0], false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupWheel(WheelView wheel, String[] datas, boolean cyclic) {
		final ArrayWheelAdapter adapter = new ArrayWheelAdapter<String>(rootView.getContext(), datas);
		adapter.setTextSize(22);
		adapter.setTextColor(0xFF000000);

		wheel.setViewAdapter(adapter);
		wheel.setCyclic(cyclic);
		wheel.setVisibleItems(3);
		wheel.addScrollingListener(this);
		wheel.setScaleRatio(0.1f);
	}

	/**
	 * For example, A and B give （A、B）. Before any select or scroll both names are null and print
	 * as null.
	 */
	public String getSelectedText() {
		return "（" + selectedProvince + "、" + selectedCity + "）";
	}

	public int getProvinceIndex() {
		return provinceIndex;
	}

	public int getCityIndex() {
		return cityIndex;
	}

	/**
	 * Indices are not checked, so an out-of-range value throws ArrayIndexOutOfBoundsException. The
	 * city wheel is refilled from row provinceIndex before it is positioned.
	 */
	public void select(int provinceIndex, int cityIndex) {
		this.provinceIndex = provinceIndex;
		provinceWheel.setCurrentItem(this.provinceIndex);

		this.cityIndex = cityIndex;
		setupWheel(cityWheel, cities[this.provinceIndex], false);
		cityWheel.setCurrentItem(this.cityIndex);

		selectedProvince = provinces[this.provinceIndex];
		selectedCity = cities[this.provinceIndex][this.cityIndex];
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	/**
	 * A province scroll refills the city wheel from cities[provinceIndex] and resets it to item 0.
	 * Either kind of scroll then re-reads both indices and names. Exceptions are caught and
	 * dropped.
	 */
	@Override
	public void onScrollingFinished(WheelView wheel) {
		try {
			provinceIndex = provinceWheel.getCurrentItem();
			selectedProvince = provinces[provinceIndex];

			if (wheel.getId() == R.id.province) {
				setupWheel(cityWheel, cities[provinceIndex], false);
				cityWheel.setCurrentItem(0);
			}

			String[] items = cities[provinceIndex];
			cityIndex = cityWheel.getCurrentItem();
			selectedCity = items[cityIndex];
		} catch (Exception ex) {
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_picker_close:
				dismiss();
				break;
		}
	}

}
