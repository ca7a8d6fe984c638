/*
 * Declares storage for pop-tip ads and their groups, image ads and electricity supplier records.
 * Ads and groups have shown flags set by id or class id, ads also have a deleted flag, and loads
 * take a flag naming which ones to read. Loads fill an ArrayList or map supplied by the caller.
 */
package com.nd.calendar.data;

import android.content.Context;

import com.ralrazo.CommData.ElecSupplierInfo;
import com.ralrazo.CommData.ImageAd;
import com.ralrazo.CommData.PopTipsAdInfo;
import com.ralrazo.CommData.PopTipsGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public interface PopTipsDao
{
	/**
	 * Unlike the other methods, this returns an int instead of a boolean.
	 */
	public int clearSoftInfoAds(Context ctx);

	public boolean loadPopTips(Context ctx, int iClsId, ArrayList<PopTipsAdInfo> alPopTipAdArray, boolean fShown);

	public boolean setPopTipsGroupShown(Context ctx, int iClsId, boolean fTipsShown);

	/**
	 * Reads the image ads valid today for the area and city codes.
	 */
	public boolean loadImageAds(Context ctx, String strAreaCode, String strCityCode, ArrayList<ImageAd> alImageAdArray);

	public boolean saveElecSuppliers(Context ctx, ArrayList<ElecSupplierInfo> alInfoArray);

	public boolean loadPopTipGroups(Context ctx, ArrayList<PopTipsGroup> alPopTipsGroupArray, boolean fShownOnly);

	/**
	 * A LinkedHashMap iterates in insertion order, so callers see ads in the order the loader puts
	 * them in.
	 */
	public boolean loadPopTipMap(Context ctx, LinkedHashMap<Integer, PopTipsAdInfo> hmPopTipsMap);
	
	public boolean setPopTipDeleted(Context ctx, int iAdId, boolean fDeleted);

	public boolean updatePopTipGroups(Context ctx, ArrayList<PopTipsGroup> alGroupArray);
	
	public boolean setPopTipShown(Context ctx, int iAdId, boolean fShown);
	
	public boolean savePopTipList(Context ctx, ArrayList<PopTipsAdInfo> alArray);

	public boolean saveImageAds(Context ctx, ArrayList<ImageAd> alAdArray);

	public boolean loadUpcomingImageAds(Context ctx, ArrayList<ImageAd> alAdArray);
	
}
