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

	public int getCityCount(Context context);

	public CityInfo getCity(Context context, int i);

	public boolean setCityEnabled(Context context, int whichCity,
			boolean isEnabled);

	public int saveCity(Context context, CityInfo cityInfo, boolean isCurrent);

	public boolean removeCity(Context context, CityInfo cityInfo);

	public boolean updateCity(Context context, CityInfo info);

	public boolean updateCityState(Context context, CityInfo info,
			boolean isCurrent);

	public boolean deleteImageAds(Context context,
			ArrayList<ImageAd> imageAdsList);

	public boolean saveImageAds(Context context, ArrayList<ImageAd> imageAdsList);

	public boolean setPopTipsShown(Context context, int whichPopTips, boolean bHasShown);

	public ImageAd getImageAd(Context context);

	public void registerListener(DatabaseHelper databaseHelper);

	public boolean setAdShown(Context context, int whichAd, boolean isShown);

	public String getConfigString(Context context);

	public boolean saveSendSuggests(Context context,
			List<SendSuggestInfo> adInfos);

	/**
	 * Takes a LinkedHashMap, so the caller's insertion order of entries is available to
	 * implementations.
	 */
	public boolean savePopTipsMap(Context context,
			LinkedHashMap<Integer, PopTipsAdInfo> popTipsMap);

	public boolean deletePopTips(Context context,
			ArrayList<PopTipsAdInfo> popTipsList);

	/**
	 * cityId scopes this save; the map and group variants take no city.
	 */
	public boolean savePopTips(Context context, int cityId,
			ArrayList<PopTipsAdInfo> popTipsList, boolean clearBefore);

	public boolean deletePopTipsGroups(Context context,
			ArrayList<PopTipsGroup> popTipsGroupList);

	public boolean savePopTipsGroups(Context context,
			ArrayList<PopTipsGroup> popTipsGroupList, boolean clearBefore);

	public boolean saveElecSuppliers(Context context, ArrayList<ElecSupplierInfo> elecSuppliers);

	/*
	 * AppDataStore's own calls under its names (the callers' names); the declarations above are
	 * answered by them.
	 */
	public void setDatabaseHelper(DatabaseHelper dbHelper);

	public int getPopTipsCount(Context context);

	public String getCurrentCityCode(Context context);

	public boolean updatePopTipsGroups(Context context, ArrayList<PopTipsGroup> groups);

	public boolean setPopTipsEnabled(Context context, int id, boolean isEnabled);

	public boolean loadCachedLoadingAds(Context context, ArrayList<ImageAd> adList);
}
