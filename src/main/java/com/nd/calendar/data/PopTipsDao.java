package com.nd.calendar.data;

import android.content.Context;

import com.ralrazo.CommData.ElecSupplierInfo;
import com.ralrazo.CommData.ImageAd;
import com.ralrazo.CommData.PopTipsAdInfo;
import com.ralrazo.CommData.PopTipsGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Storage for pop-up tips, tip groups, image ads and elec supplier entries.
 */
public interface PopTipsDao
{
	public int getPopTipsCount(Context ctx);

	public boolean savePopTips(Context ctx, int iSource, ArrayList<PopTipsAdInfo> alPopTipAdArray, boolean fInsert);

	public boolean setPopTipsShown(Context ctx, int iAdId, boolean fTipsShown);

	/**
	 * Image ads are saved together with the begin and end time strings passed alongside them.
	 */
	public boolean saveImageAds(Context ctx, String strBeginTime, String strEndTime, ArrayList<ImageAd> alImageAdArray);

	public boolean saveElecSuppliers(Context ctx, ArrayList<ElecSupplierInfo> alInfoArray);

	public boolean savePopTipGroups(Context ctx, ArrayList<PopTipsGroup> alPopTipsGroupArray, boolean fInsert);

	/**
	 * LinkedHashMap keeps the tips in insertion order, keyed by integer.
	 */
	public boolean savePopTipMap(Context ctx, LinkedHashMap<Integer, PopTipsAdInfo> hmPopTipsMap);
	
	public boolean updatePopTipsState(Context ctx, int iAdId, boolean fRead);

	public boolean updatePopTipGroups(Context ctx, ArrayList<PopTipsGroup> alGroupArray);
	
	public boolean deletePopTips(Context ctx, int iAdId, boolean fIsMonth);
	
	public boolean deletePopTipList(Context ctx, ArrayList<PopTipsAdInfo> alArray);

	public boolean deleteImageAds(Context ctx, ArrayList<ImageAd> alAdArray);

	public boolean updateImageAds(Context ctx, ArrayList<ImageAd> alAdArray);
	
}
