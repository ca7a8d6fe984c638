/*
 * Every server call goes through get or post, and both hand the status and body to answer, which
 * yields a parsed JSON object or null. Each public method turns that null into its own failure
 * value (false, "", 0 or -1), and the list loaders append to the caller's lists without clearing
 * them. The opinion methods also work with SuggestDataStore: submitOpinion stores a question
 * locally only after the server accepted it, and fetchOpinions writes server answers onto stored
 * questions that share its question number.
 */
package com.nd.yuanweather.business.almanac;

import android.content.Context;

import com.ralrazo.CommData.BkItemInfo;
import com.ralrazo.CommData.ElecSupplierInfo;
import com.ralrazo.CommData.ICommData;
import com.ralrazo.CommData.ImageAd;
import com.ralrazo.CommData.PopTipsAdInfo;
import com.ralrazo.CommData.PopTipsGroup;
import com.ralrazo.CommData.SendSuggestInfo;
import com.ralrazo.CommData.UpgradeInfo;
import com.nd.calendar.cache.SuggestDataStore;
import com.nd.calendar.net.client.WeatherHttpClient;
import com.nd.yuanweather.business.data.AdRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app data of the forecast server: server date, upgrade info, ads, tips, skins, fortunes and
 * the answer flag. Each call asks the server and fills the caller's objects; false (or an empty
 * date) means no usable answer.
 */
public class WeatherDataServiceImpl implements AdRepository {
	/**
	 * One HTTP client, built from the context at construction, serves every request of this
	 * instance.
	 */
	private final WeatherHttpClient client;

	public WeatherDataServiceImpl(Context context) {
		client = new WeatherHttpClient(context);
	}

	private JSONObject get(String path) {
		StringBuilder body = new StringBuilder();
		// The builder starts empty and is handed to the client for the response body; answer reads
		// it after the call returns.
		return answer(client.get(path, body), body);
	}

	private JSONObject post(String path, JSONObject request) {
		StringBuilder body = new StringBuilder();
		return answer(client.postWithJson(path, request, null, body), body);
	}

	/**
	 * Only a 2xx status with a non-empty body is parsed. For example, 204 with no body, 404 with a
	 * body, or 200 with a body that is not a JSON object (such as an array) all give null.
	 */
	private static JSONObject answer(int status, StringBuilder body) {
		try {
			return status >= 200 && status < 300 && body.length() > 0 ? new JSONObject(body.toString()) : null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String fetchServerDate() {
		JSONObject o = get("app/date");
		// optString gives "" when the key is missing, so a parsed answer without a date looks the
		// same as a failed request.
		return o == null ? "" : o.optString("date");
	}

	@Override
	public boolean loadSkins(int iCurVersion, int iPages, ArrayList<BkItemInfo> bkInfoVec) {
		JSONObject o = get("app/backgrounds?ver=" + iCurVersion + "&page=" + iPages);
		JSONArray a = o == null ? null : o.optJSONArray("list");
		// A parsed answer with no "list" array counts as a failure, and bkInfoVec is left
		// unchanged.
		if (a == null) {
			return false;
		}
		for (int i = 0; i < a.length(); i++) {
			JSONObject b = a.optJSONObject(i);
			BkItemInfo item = new BkItemInfo();
			item.setM_strName(b.optString("name"));
			// the picture's address: downloaded from it and shown from it until then
			item.setSkinUrl(b.optString("url"));
			item.setPreviewUrl(b.optString("url"));
			item.setSkinName(b.optString("title"));
			item.setAuthor(b.optString("author"));
			item.setDetailInfo(b.optString("detail"));
			item.setDownloadCount(b.optInt("count"));
			item.setCreateTime(b.optLong("time"));
			bkInfoVec.add(item);
		}
		return true;
	}

	@Override
	public boolean checkUpgrade(int mobileCode, String sVerName, UpgradeInfo upInfo) {
		// A null version name is sent as an empty key, not as the text "null".
		JSONObject o = get("app/upgrade?appid=" + mobileCode + "&key=" + (sVerName == null ? "" : sVerName));
		if (o == null) {
			return false;
		}
		// The opt getters fill in 0 or "" for missing fields, so an answer of {} still returns
		// true with a zeroed upInfo.
		upInfo.versionCode = o.optInt("versionCode");
		upInfo.versionName = o.optString("versionName");
		upInfo.downUrl = o.optString("downUrl");
		upInfo.bUpdate = o.optInt("update");
		upInfo.bWifiDown = o.optInt("wifiDown");
		upInfo.sInfo = o.optString("info");
		upInfo.lMinVer = o.optInt("minVersion");
		upInfo.bShowInfo = o.optInt("showInfo");
		upInfo.holidayVer = o.optInt("holidayVer");
		upInfo.pulishInfo = o.optString("publishInfo");
		upInfo.pulishId = o.optInt("publishId");
		return true;
	}

	@Override
	public boolean refreshAds(Context context, int adType) {
		JSONObject o = get("app/ads?type=" + adType);
		// Only the presence of a "list" array is checked, and an empty array still gives true; the
		// ads themselves are not read here.
		return o != null && o.optJSONArray("list") != null;
	}

	@Override
	public boolean sendStat(Context context, int flag, String statInfo1, String statInfo2) {
		try {
			// Any parseable JSON answer counts as success; its content is not looked at.
			return post("app/stat", new JSONObject().put("flag", flag).put("info1", statInfo1).put("info2", statInfo2)) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/** Sends the list the app holds and fills obj with the server's; true when the server has new items. */
	@Override
	public boolean fillFromJson(JSONArray jsonArray, ICommData obj) {
		try {
			JSONObject o = post("app/skins", new JSONObject().put("arrSkinList", jsonArray));
			// The checks short-circuit: obj is filled only when an answer came back, and a missing
			// "hasNew" gives false even if obj was filled.
			return o != null && obj.SetJsonString(o.toString()) && o.optBoolean("hasNew");
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean loadSuppliers(ArrayList<ElecSupplierInfo> suppliers) {
		JSONObject o = get("app/suppliers");
		JSONArray a = o == null ? null : o.optJSONArray("list");
		if (a == null) {
			return false;
		}
		for (int i = 0; i < a.length(); i++) {
			ElecSupplierInfo info = new ElecSupplierInfo();
			info.setJson(a.optJSONObject(i));
			suppliers.add(info);
		}
		return true;
	}

	@Override
	public boolean loadPopTips(ArrayList<PopTipsGroup> groups, ArrayList<PopTipsAdInfo> tipsInfos) {
		JSONObject o = get("app/tips");
		JSONObject og = get("app/tipgroups");
		// Both requests are sent before the check, so a failure of either one leaves both caller
		// lists untouched.
		if (o == null || og == null) {
			return false;
		}
		JSONArray g = og.optJSONArray("list");
		for (int i = 0; g != null && i < g.length(); i++) {
			JSONObject j = g.optJSONObject(i);
			PopTipsGroup group = new PopTipsGroup();
			group.iClsId = j.optInt("id");
			group.sClsName = j.optString("name");
			// A group with no "show" field is shown.
			group.bShow = j.optBoolean("show", true);
			groups.add(group);
		}
		JSONArray t = o.optJSONArray("list");
		// A missing "list" adds no tips but still returns true.
		for (int i = 0; t != null && i < t.length(); i++) {
			JSONObject j = t.optJSONObject(i);
			PopTipsAdInfo tip = new PopTipsAdInfo();
			tip.iAdId = j.optInt("id");
			tip.iClsId = j.optInt("group");
			tip.iAdType = j.optString("type");
			tip.sAdName = j.optString("name");
			tip.sAdContent = j.optString("content");
			tip.sAdImg = j.optString("img");
			tip.sAdUrl = j.optString("url");
			tip.sBegTime = j.optString("begin");
			tip.sEndTime = j.optString("end");
			tipsInfos.add(tip);
		}
		return true;
	}

	@Override
	public boolean fetchFortune(String callerName, int tag, ICommData params, ICommData result, Date curDate) {
		try {
			// Both dates are sent as yyyy-MM-dd, and a null date is sent as "".
			JSONObject request = new JSONObject().put("tag", tag).put("date", day(curDate)).put("params", params.ToJsonObject());
			JSONObject o = post("fortune/day", request);
			return o != null && result.SetJsonString(o.toString());
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean fetchYearFortune(String callerName, String tag, Date currentYear, Date curDate, ICommData result) {
		try {
			// callerName is sent under the "sex" key.
			JSONObject request = new JSONObject().put("sex", callerName).put("tag", tag).put("year", day(currentYear))
					.put("date", day(curDate));
			JSONObject o = post("fortune/year", request);
			return o != null && result.SetJsonString(o.toString());
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean loadImageAds(ArrayList<ImageAd> ads) {
		JSONObject o = get("app/loading");
		JSONArray a = o == null ? null : o.optJSONArray("list");
		if (a == null) {
			return false;
		}
		for (int i = 0; i < a.length(); i++) {
			ImageAd ad = new ImageAd();
			ad.setJson(a.optJSONObject(i));
			ads.add(ad);
		}
		return true;
	}

	/** Returns 0 when the server filled data, -1 otherwise. */
	@Override
	public int fetchData(ICommData data, int callerCode, int commandCode) {
		// data is both the request body and the object filled from the answer.
		JSONObject o = post("app/data?caller=" + callerCode + "&command=" + commandCode, data.ToJsonObject());
		return o != null && data.SetJsonString(o.toString()) ? 0 : -1;
	}

	@Override
	public boolean checkAnswer(Context context, int appId) {
		JSONObject o = get("app/answer?appid=" + appId);
		JSONArray a = o == null ? null : o.optJSONArray("list");
		// Succeeds only when the list has at least one entry.
		return a != null && a.length() > 0;
	}

	private static String day(Date date) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe, so one
		// shared instance could garble dates across threads.
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	/** 1 with a page of skins, -4 past the last page, 0 without an answer. */
	@Override
	public int fetchSkins(com.nd.yuanweather.appwidget.weather.skin.WidgetSkinList skins, int page, int pageSize) {
		JSONObject o = get("app/skinpage?page=" + page + "&size=" + pageSize);
		if (o == null || !skins.SetJsonString(o.toString())) {
			return 0;
		}
		// A page past the end still parses, but with no skins, so it returns -4 rather than 0.
		return skins.isEmpty() ? -4 : 1;
	}

	@Override
	public boolean fetchOpinions(Context context, int appId) {
		ArrayList<SendSuggestInfo> pending = new ArrayList<SendSuggestInfo>();
		// Pending questions are loaded before the request, so if the server does not answer,
		// nothing in the store changes.
		SuggestDataStore.getInstance().loadPendingSuggests(context, pending);
		JSONObject o = get("app/opinion_answers?appid=" + appId);
		JSONArray a = o == null ? null : o.optJSONArray("list");
		if (a == null) {
			return false;
		}
		boolean updated = false;
		for (int i = 0; i < a.length(); i++) {
			JSONObject answer = a.optJSONObject(i);
			for (SendSuggestInfo info : pending) {
				// Every pending entry with the same question number gets the answer; updated
				// becomes true when at least one store update succeeds.
				if (info.getQuestno().equals(answer.optString("questno"))) {
					info.setFlag(1);
					info.setAnswer(answer.optString("answer"));
					info.setAnswer_time(answer.optString("answer_time"));
					updated |= SuggestDataStore.getInstance().updateSuggest(context, info);
				}
			}
		}
		return updated;
	}

	@Override
	public boolean submitOpinion(Context context, int appId, String content, String contact) {
		SendSuggestInfo info = new SendSuggestInfo();
		// The question number is the app id and the current millis joined by a dash, e.g. app 7 at
		// millis 1000 gives "7-1000".
		info.setQuestno(appId + "-" + System.currentTimeMillis());
		info.setQuest(content);
		info.setAsk_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		try {
			JSONObject request = new JSONObject().put("appid", appId).put("questno", info.getQuestno())
					.put("content", content).put("contact", contact);
			// The question is saved locally only after the server answered, so a failed send
			// leaves no pending entry for fetchOpinions to match.
			return post("app/opinion", request) != null && SuggestDataStore.getInstance().saveSuggest(context, info);
		} catch (Exception e) {
			return false;
		}
	}
}
