package com.nd.yuanweather.business.data;

import android.content.Context;

import com.ralrazo.CommData.BkItemInfo;
import com.ralrazo.CommData.ElecSupplierInfo;
import com.ralrazo.CommData.ICommData;
import com.ralrazo.CommData.ImageAd;
import com.ralrazo.CommData.PopTipsAdInfo;
import com.ralrazo.CommData.PopTipsGroup;
import com.ralrazo.CommData.UpgradeInfo;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

/**
 * FortuneCalculator treats an empty fetchServerDate result as failure. It calls fetchFortune with
 * a null callerName, and calls fetchYearFortune with the sex string as callerName and "year" as
 * the tag.
 */
public interface AdRepository {
	String fetchServerDate();
	boolean loadSkins(int iCurVersion,int iPages,ArrayList<BkItemInfo> bkInfoVec);
	boolean checkUpgrade(int mobileCode, String sVerName, UpgradeInfo upInfo);

	boolean refreshAds(final Context context,int adType);
	boolean sendStat(Context context, int flag, String statInfo1, String statInfo2);

	boolean fillFromJson(JSONArray jsonArray,ICommData obj);

	boolean loadSuppliers(ArrayList<ElecSupplierInfo> suppliers);
	boolean loadPopTips(ArrayList<PopTipsGroup> groups,ArrayList<PopTipsAdInfo> tipsInfos);

	boolean fetchFortune(String callerName, int tag, ICommData params,ICommData result, Date curDate);
	boolean fetchYearFortune(String callerName, String tag,Date currentYear,Date curDate,ICommData result);
	boolean loadImageAds(ArrayList<ImageAd> ads);
	int fetchData(final ICommData data,final int callerCode,final int commandCode);
	boolean checkAnswer(Context context, int appId);

	default boolean fetchPage(int iCurVersion, int iPages, ArrayList<BkItemInfo> bkInfoVec) {
		return loadSkins(iCurVersion, iPages, bkInfoVec);
	}

	default boolean fetchPopTips(ArrayList<PopTipsGroup> groups, ArrayList<PopTipsAdInfo> tipsInfos) {
		return loadPopTips(groups, tipsInfos);
	}

	/** Asks the server for the answers to the stored opinions and stores them. */
	boolean fetchOpinions(Context context, int appId);

	/** Sends an opinion; on success it is stored, waiting for its answer. */
	boolean submitOpinion(Context context, int appId, String content, String contact);

	/** A page (from 1) of the server's widget skins: 1, -4 past the last page, 0 without an answer. */
	int fetchSkins(com.nd.yuanweather.appwidget.weather.skin.WidgetSkinList skins, int page, int pageSize);
}
