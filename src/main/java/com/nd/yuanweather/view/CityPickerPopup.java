/*
 * Pops up two linked wheels for choosing a province and then one of its cities, with names from
 * AccountManager's area provider. Provinces are read once at construction, and the city wheel is
 * refilled whenever the province changes, either by a finished scroll or by select(). The chosen
 * position is kept in provinceIndex and cityIndex, and the getters turn these back into names.
 */
package com.nd.yuanweather.view;

import android.view.View;
import android.widget.PopupWindow;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.AccountManager;

import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.WheelView;

/**
 * 省市选择弹窗
 *
 */
public class CityPickerPopup extends PopupWindow implements View.OnClickListener, thirdParty.WheelView.OnWheelScrollListener {
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private int provinceIndex;
	private int cityIndex;
	private String selectedProvince;
	private String selectedCity;
	private View rootView;
	private String[] provinces;
	private final AccountManager regionManager;

	public CityPickerPopup(View rootView, int width, int height, boolean focusable) {
		super(rootView, width, height, focusable);
		this.rootView = rootView;
		regionManager = AccountManager.getInstance(rootView.getContext());
		provinces = regionManager.getAreaProvider().getProvinces();

		initViews();
		setupWheels();
	}

	private void initViews() {
		provinceWheel = (WheelView) rootView.findViewById(R.id.province);
		cityWheel = (WheelView) rootView.findViewById(R.id.city);

		rootView.findViewById(R.id.btn_picker_close).setOnClickListener(this);
	}

	/**
	 * An empty province list makes provinces[0] throw; the exception is printed and the city wheel
	 * gets no adapter.
	 */
	private void setupWheels() {
		try {
			setupWheel(provinceWheel, provinces, false);
			setupWheel(cityWheel, regionManager.getAreaProvider().getCities(provinces[0]), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call builds a new adapter for the given names, shows three rows and registers this
	 * popup as the wheel's scroll listener.
	 */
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
	 * Fetches the province's city list again, so the answer follows the two indices rather than
	 * the cached name fields.
	 */
	public String getSelectedCity() {
		return regionManager.getAreaProvider().getCities(provinces[provinceIndex])[cityIndex];
	}

	public String getSelectedProvince() {
		return provinces[provinceIndex];
	}

	/**
	 * If no entry matches, the earlier index and name stay in place; the same holds for the city
	 * search below.
	 */
	public void select(String province, String city) {
		for (int i = 0; i < provinces.length; i++) {
			if (provinces[i].equals(province)) {
				provinceIndex = i;
				selectedProvince = province;
				break;
			}
		}
		provinceWheel.setCurrentItem(provinceIndex);

		String[] cities = regionManager.getAreaProvider().getCities(selectedProvince);
		for (int i = 0; i < cities.length; i++) {
			if (cities[i].equals(city)) {
				cityIndex = i;
				selectedCity = city;
				break;
			}
		}
		// The city wheel is rebuilt with this province's list before it is positioned, so
		// cityIndex points into the right list.
		setupWheel(cityWheel, cities, false);
		cityWheel.setCurrentItem(cityIndex);
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	/**
	 * Re-reads the province from its wheel after every finished scroll. Only a province scroll
	 * rebuilds the city wheel and resets it to the first city, so moving to province 3 gives
	 * cityIndex 0 and the first city of provinces[3]. Exceptions are caught and dropped.
	 */
	@Override
	public void onScrollingFinished(WheelView wheel) {
		try {
			provinceIndex = provinceWheel.getCurrentItem();
			selectedProvince = provinces[provinceIndex];

			String[] cities = regionManager.getAreaProvider().getCities(selectedProvince);
			if (wheel.getId() == R.id.province) {
				setupWheel(cityWheel, cities, false);
				cityWheel.setCurrentItem(0);
			}

			cityIndex = cityWheel.getCurrentItem();
			selectedCity = cities[cityIndex];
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
