/*
 * Declares storage operations for saved cities, image ads, pop-tip ads and their groups,
 * electricity supplier records and a config string. Every method except registerListener and
 * setDatabaseHelper takes an Android Context. Reads such as loadPopTips, loadPopTipsGroups,
 * loadSendSuggests and loadCachedLoadingAds take a caller-supplied collection instead of returning
 * one, and report through a boolean.
 */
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

public interface CityAdStore {

	public int getCityCount(Context context);

	public CityInfo getCity(Context context, int cityId);

	public boolean setCityEnabled(Context context, int whichCity,
			boolean isEnabled);

	/**
	 * Unlike the other write methods, saving a city returns an int; the isCurrent flag also
	 * appears in updateCityState.
	 */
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

	/**
	 * One of two methods taking a DatabaseHelper, along with setDatabaseHelper.
	 */
	public void registerListener(DatabaseHelper databaseHelper);

	public boolean setAdShown(Context context, int whichAd, boolean isShown);

	public String getConfigString(Context context);

	public boolean loadSendSuggests(Context context,
			List<SendSuggestInfo> adInfos);

	/**
	 * The map form keys pop-tip ads by Integer in a LinkedHashMap, which keeps insertion order.
	 */
	public boolean loadPopTipsMap(Context context,
			LinkedHashMap<Integer, PopTipsAdInfo> popTipsMap);

	public boolean savePopTips(Context context,
			ArrayList<PopTipsAdInfo> popTipsList);

	/**
	 * groupId picks the group (its clsid); the map and group variants read across groups.
	 */
	public boolean loadPopTips(Context context, int groupId,
			ArrayList<PopTipsAdInfo> popTipsList, boolean shown);

	public boolean deletePopTipsGroups(Context context,
			ArrayList<PopTipsGroup> popTipsGroupList);

	/**
	 * Takes a shownOnly flag, as loadPopTips takes a shown flag.
	 */
	public boolean loadPopTipsGroups(Context context,
			ArrayList<PopTipsGroup> popTipsGroupList, boolean shownOnly);

	public boolean saveElecSuppliers(Context context, ArrayList<ElecSupplierInfo> elecSuppliers);

	/*
	 * AppDataStore's own calls under its names (the callers' names); the declarations above are
	 * answered by them.
	 */
	public void setDatabaseHelper(DatabaseHelper dbHelper);

	/**
	 * Returns an int rather than a boolean, like getCityCount and saveCity.
	 */
	public int clearSoftInfoAds(Context context);

	public String getCurrentCityCode(Context context);

	public boolean updatePopTipsGroups(Context context, ArrayList<PopTipsGroup> groups);

	/**
	 * Same shape as setCityEnabled, setAdShown and setPopTipsShown: an int key and a boolean flag.
	 */
	public boolean setPopTipsEnabled(Context context, int id, boolean isEnabled);

	public boolean loadCachedLoadingAds(Context context, ArrayList<ImageAd> adList);
}
