/*
 * Forwards every CityAdStore operation to one of four store objects: city records and the current
 * city code go to cityStore, sent suggestions go to suggestStore, pop tips, tip groups, suppliers
 * and image ads go to popTipsStore, and area-code lookup goes to adUrlResolver. Most methods pass
 * their arguments through unchanged and return the store's result. The two image-ad methods chain
 * stores: the current city code is turned into an area code, and both values are then used to load
 * ads from popTipsStore. adUrlResolver exists only after setDatabaseHelper or registerListener has
 * run, so ad lookups made before that use the city code alone.
 */
package com.nd.yuanweather.business.almanac;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.ElecSupplierInfo;
import com.ralrazo.CommData.ImageAd;
import com.ralrazo.CommData.PopTipsAdInfo;
import com.ralrazo.CommData.PopTipsGroup;
import com.ralrazo.CommData.SendSuggestInfo;
import com.nd.calendar.data.CityIndexDao;
import com.nd.calendar.data.CityWeatherDao;
import com.nd.calendar.data.DatabaseHelper;
import com.nd.calendar.data.PopTipsDao;
import com.nd.calendar.data.SuggestDao;
import com.nd.calendar.cache.AdDataStore;
import com.nd.calendar.cache.SqlCityProvider;
import com.nd.calendar.cache.SuggestDataStore;
import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.business.data.CityAdStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 应用级别的全局性数据存储
 */
public class AppDataStore implements CityAdStore {
	private CityWeatherDao cityStore = null;
	/**
	 * Null until setDatabaseHelper runs; both image-ad lookups test for null and skip the
	 * area-code step rather than fail.
	 */
	private CityIndexDao adUrlResolver = null;
	private SuggestDao suggestStore;
	private PopTipsDao popTipsStore;

    /**
     * Only cityStore is built from a context, the one CommonUtils.getAppContext derives from the
     * argument; the other two stores come from getInstance calls that take no context.
     */
    public AppDataStore(Context context) {
    	cityStore = com.nd.calendar.data.cache.CityWeatherDao.getInstance(CommonUtils.getAppContext(context));
        suggestStore = SuggestDataStore.getInstance();
        popTipsStore = AdDataStore.getInstance();
    }
    
    @Override
	public void setDatabaseHelper(DatabaseHelper dbHelper) {
    	// Each call replaces the resolver with the one getInstance returns for this helper, so the
    	// most recent helper decides later area-code lookups.
    	adUrlResolver = SqlCityProvider.getInstance(dbHelper);
    }

    @Override
	public boolean loadSendSuggests(Context context, List<SendSuggestInfo> infos) {
		return suggestStore.loadSuggestList(context, infos);
	}

	@Override
	public boolean saveElecSuppliers(Context context, ArrayList<ElecSupplierInfo> elecSuppliers) {
        return popTipsStore.saveElecSuppliers(context, elecSuppliers);
	}
	
	@Override
	public boolean loadPopTips(Context context, int groupId, ArrayList<PopTipsAdInfo> popTips, boolean shown) {
        return popTipsStore.loadPopTips(context, groupId, popTips, shown);
	}
	
	@Override
	public boolean loadPopTipsMap(Context context, LinkedHashMap<Integer, PopTipsAdInfo> popTipsMap) {
        return popTipsStore.loadPopTipMap(context, popTipsMap);
	}
	
	@Override
	public boolean savePopTips(Context context, ArrayList<PopTipsAdInfo> popTips) {
        return popTipsStore.savePopTipList(context, popTips);
	}

	@Override
	public boolean setPopTipsShown(Context context, int adId, boolean state) {
        return popTipsStore.setPopTipDeleted(context, adId, state);
	}
	
	@Override
	public boolean setAdShown(Context context, int id, boolean state) {
        return popTipsStore.setPopTipsGroupShown(context, id, state);
	}
	
	@Override
	public int clearSoftInfoAds(Context context) {
        return popTipsStore.clearSoftInfoAds(context);
	}

	@Override
	public boolean removeCity(Context context, CityInfo city) {
		return cityStore.removeCity(context, city);
	}

	@Override
	public boolean updateCity(Context context, CityInfo city) {
		// Passes false as the third argument, where updateCityState passes the caller's isDefault;
		// the two methods differ in nothing else.
		return cityStore.updateCity(context, city, false);
	}

	@Override
	public CityInfo getCity(Context context, int cityId) {
		return cityStore.getCity(context, cityId);
	}

	@Override
	public String getCurrentCityCode(Context context) {
		return cityStore.getCurrentCityCode(context);
	}

	@Override
	public synchronized int saveCity(Context context, CityInfo city, boolean isPrimary) {
		return  cityStore.saveCity(context, city, isPrimary);
	}

	@Override
	public boolean updateCityState(Context context, CityInfo city, boolean isDefault) {
		return cityStore.updateCity(context, city, isDefault);
	}

	@Override
	public boolean updatePopTipsGroups(Context context, ArrayList<PopTipsGroup> groups) {
		return popTipsStore.updatePopTipGroups(context, groups);
	}

	@Override
	public boolean loadPopTipsGroups(Context context, ArrayList<PopTipsGroup> groups, boolean shownOnly) {
		return popTipsStore.loadPopTipGroups(context, groups, shownOnly);
	}

	@Override
	public boolean setPopTipsEnabled(Context context, int id, boolean isEnabled) {
		return popTipsStore.setPopTipsGroupShown(context, id, isEnabled);
	}

	@Override
	public boolean saveImageAds(Context context, ArrayList<ImageAd> adList) {
		return popTipsStore.saveImageAds(context, adList);
	}

	@Override
	public ImageAd getImageAd(Context context) {
		String cityId = cityStore.getCurrentCityCode(context);
		// areaCode is null when no resolver is set or no current city code exists. Ads are then
		// loaded by code alone.
		String areaCode = adUrlResolver == null || TextUtils.isEmpty(cityId) ? null : adUrlResolver.lookupAreaCode(cityId);
		ArrayList<ImageAd> imgAds = new ArrayList<ImageAd>();
		ImageAd ad = null;
		if (popTipsStore.loadImageAds(context, areaCode, cityId, imgAds) && !imgAds.isEmpty()) {
			ad = imgAds.get(0);
			// 多条广告时按第一条的 iAdrate 比例随机选取
			if (imgAds.size() > 1) {
				// la is the last decimal digit of the clock in milliseconds, a value from 0 to 9
				// used as a cheap random draw.
				long la = System.currentTimeMillis() % 10;
				if (ad.iAdrate <= 0) {
					// The default is written into the loaded ad object itself, so later reads of
					// iAdrate on that object see 60.
					ad.iAdrate = 60;
				}
				
				// Integer division turns the rate into tenths: with 60, 60 / 10 = 6, so draws 0 to
				// 6 keep the first ad (7 in 10) and draws 7 to 9 pick the second; a rate of 100 or
				// more always keeps the first. Ads after the second are never chosen.
				if (la > ad.iAdrate / 10) {
					ad = imgAds.get(1);
				}
			}
		}

		return ad;
	}

	/** Every splash ad saved for the current city, for their images to be fetched. */
	@Override
	public boolean loadCachedLoadingAds(Context context, ArrayList<ImageAd> adList) {
		String cityId = cityStore.getCurrentCityCode(context);
		// Derives the area code exactly as getImageAd does, but every loaded ad is added to adList
		// with no rate-based choice.
		String areaCode = adUrlResolver == null || TextUtils.isEmpty(cityId) ? null : adUrlResolver.lookupAreaCode(cityId);
		return popTipsStore.loadImageAds(context, areaCode, cityId, adList);
	}

	@Override
	public boolean deleteImageAds(Context context, ArrayList<ImageAd> adList) {
		return popTipsStore.saveImageAds(context, adList);
	}

	@Override
	public String getConfigString(Context context) {
		// Returns the current city code itself, the same value the image-ad lookups use as their
		// key.
		return cityStore.getCurrentCityCode(context);
	}

	// CityAdStore's given names, each answered by the call above of the same form

	@Override
	public int getCityCount(Context context) {
		return clearSoftInfoAds(context);
	}

	@Override
	public boolean setCityEnabled(Context context, int id, boolean isEnabled) {
		return setPopTipsEnabled(context, id, isEnabled);
	}

	@Override
	public void registerListener(DatabaseHelper dbHelper) {
		setDatabaseHelper(dbHelper);
	}

	@Override
	public boolean deletePopTipsGroups(Context context, ArrayList<PopTipsGroup> groups) {
		return updatePopTipsGroups(context, groups);
	}
}
