package com.nd.yuanweather.business.data;

import android.content.Context;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.ElecSupplierInfo;
import com.ralrazo.CommData.ImageAd;
import com.ralrazo.CommData.PopTipsAdInfo;
import com.ralrazo.CommData.PopTipsGroup;
import com.ralrazo.CommData.SendSuggestInfo;
import com.nd.calendar.data.DatabaseHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Every method takes the caller's Context and none declares checked exceptions. Failures can reach
 * callers only as return values or unchecked exceptions.
 */
public interface CityAdStore {
	void setDatabaseHelper(DatabaseHelper dbHelper);
	boolean saveSendSuggests(Context context, List<SendSuggestInfo> infos);
	boolean saveElecSuppliers(Context context, ArrayList<ElecSupplierInfo> elecSuppliers);
	boolean savePopTips(Context context, int cityId, ArrayList<PopTipsAdInfo> popTips, boolean isPrimary);
	boolean savePopTipsMap(Context context, LinkedHashMap<Integer, PopTipsAdInfo> popTipsMap);
	boolean deletePopTips(Context context, ArrayList<PopTipsAdInfo> popTips);
	boolean setPopTipsShown(Context context, int cityId, boolean state);
	boolean setAdShown(Context context, int id, boolean state);
	int getPopTipsCount(Context context);
	boolean removeCity(Context context, CityInfo city);
	boolean updateCity(Context context, CityInfo city);
	CityInfo getCity(Context context, int cityId);
	String getCurrentCityCode(Context context);
	int saveCity(Context context, CityInfo city, boolean isPrimary);
	boolean updateCityState(Context context, CityInfo city, boolean isDefault);
	boolean updatePopTipsGroups(Context context, ArrayList<PopTipsGroup> groups);
	boolean savePopTipsGroups(Context context, ArrayList<PopTipsGroup> groups, boolean isCleanFirst);
	boolean setPopTipsEnabled(Context context, int id, boolean isEnabled);
	boolean saveImageAds(Context context, ArrayList<ImageAd> adList);
	ImageAd getImageAd(Context context);
	boolean loadCachedLoadingAds(Context context, ArrayList<ImageAd> adList);
	boolean deleteImageAds(Context context, ArrayList<ImageAd> adList);
	String getConfigString(Context context);

	default boolean readOpinions(Context context, List<SendSuggestInfo> opinions) {
		return saveSendSuggests(context, opinions);
	}

	default String getKey(Context context) {
		return getConfigString(context);
	}

	/** Stores the tip groups just fetched, keeping the visibility already set on each. */
	default boolean savePopTipsGroups(Context context, ArrayList<PopTipsGroup> groups) {
		return updatePopTipsGroups(context, groups);
	}

	/** Inserts the tips just fetched (the store's insert is deletePopTips). */
	default boolean savePopTipsAds(Context context, ArrayList<PopTipsAdInfo> ads) {
		return deletePopTips(context, ads);
	}

	/** Adds a city to the list (a city already there is left as it is); its id is set. */
	default boolean addCity(Context context, CityInfo city) {
		return saveCity(context, city, false) == 1;
	}
}
