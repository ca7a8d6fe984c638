/*
 * Fortune-telling ("divine") business layer: it makes remote calls for payment, name tests, name
 * matching and gua readings, and keeps a local history cache. One lazily created instance holds
 * the application context, the remote API and the history store. Most request methods pass a
 * `StringBuilder` to the remote API, which fills it with the response body when the call reports
 * success. That body is then parsed with Gson, with `JSONObject`, or by the target object's own
 * `SetJsonString`/`setJsonString`. History syncing reads the local store first and only goes to
 * the network when the cache is empty or a reload is asked for. Paid records fetched from the
 * server are written back to the store.
 */
package com.nd.yuanweather.business.data;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DivineHistoryInfo;
import com.ralrazo.CommData.DivineInfo;
import com.ralrazo.CommData.DivinePayList;
import com.ralrazo.CommData.DivinePriceInfo;
import com.ralrazo.CommData.ICommData;
import com.ralrazo.CommData.NameMatchInfo;
import com.ralrazo.CommData.PayOrder;
import com.ralrazo.error.ConfigException;
import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.nd.calendar.api.ApiCall;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.business.model.DivineIMBusIdParam;
import com.nd.yuanweather.business.model.DivineIMForwardParam;
import com.nd.yuanweather.business.model.DivineNameMatchIMParam;
import com.nd.yuanweather.business.model.DivineNameMatchResult;
import com.nd.yuanweather.business.model.DivineResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 占卜类
 * 
 */
public final class DivineManager {

	/**
	 * Application context taken in the constructor; `sendNameMatchIm` uses it, while the other
	 * request methods take their own context.
	 */
	private Context appContext = null;

	private com.nd.calendar.api.CalendarApi remoteApi = null;
	private com.nd.calendar.data.DivineHistoryDao historyStore = null;

	private static volatile DivineManager instance = null;

	/**
	 * Double-checked singleton; only the first caller's context is used, and it is reduced to the
	 * application context.
	 */
	public static DivineManager getInstance(Context context) {
		if (instance == null) {
			synchronized (DivineManager.class) {
				if (instance == null) {
					instance = new DivineManager(context);
				}
			}
		}

		return instance;
	}

	// 测运相关接口
	private DivineManager(Context context) {
		appContext = CommonUtils.getAppContext(context);
		historyStore = new com.nd.calendar.cache.DivineHistoryStore();
		remoteApi = com.nd.calendar.api.CalendarApi.getInstance(appContext);
	}

	/**
	 * 付费流程
	 */
	public PayOrder requestPayOrder(long userid, String payChannel,
			int divineId, String clientSign, int divineType, String huiyuanKey) throws ConfigException {
		// Stays null if the remote call fails, returns an empty body, or Gson parsing throws. Only
		// `ConfigException` from the signature can reach the caller.
		PayOrder payOrder = null;
		StringBuilder postBody = new StringBuilder();
		try {
			if (remoteApi.createPayOrder(userid, payChannel, divineId,
					clientSign, divineType, huiyuanKey, postBody)) {
				if (postBody.length() > 0) {
					payOrder = new com.google.gson.Gson().fromJson(
							postBody.toString(),
							PayOrder.class);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payOrder;
	}

	public boolean queryPayStatus(long userid, String outTradeNo, int cost,
			int ispay) throws ConfigException {
		boolean status = false;
		StringBuilder postBody = new StringBuilder();
		if (remoteApi.notifyPayResult(userid, outTradeNo, cost, ispay, postBody)) {
			if (postBody.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(postBody.toString());
					// `optInt` returns 0 when `errcode` is missing, so a body with no `errcode`
					// also counts as paid. Any other value, or unparsable JSON, yields false.
					status = jsonObject.optInt("errcode") == 0;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		return status;
	}

	/**
	 * 获取占卜类型ID列表
	 * 
	 * @param dataType
	 */
	private int[] getDivineTypeIds(int dataType) {
		// Maps a data type to the type ids passed to the history query. Values other than 1, 2 or
		// 3 leave the array null.
		int[] typeIds = null;
		switch (dataType) {
		case 1:
			typeIds = new int[] { 82004 };
			break;
		case 2:
			typeIds = new int[] { 82009 };
			break;
		case 3:
			typeIds = new int[] { 83007, 83003, 83004, 83005, 83001,
					83008, 83006, 83002 };
			break;
		}

		return typeIds;
	}

	/**
	 * Return codes: 0 when the list is null or the local query fails; 1 when cached records were
	 * found or after a network fetch; -1 when a fetch is needed but there is no network. A server
	 * error from `fetchPaidHistory` is thrown to the caller.
	 */
	public int syncDivineHistory(Context context, long userid, boolean loadFromDB,
			ArrayList<DivineHistoryInfo> divineHistory) throws Exception, ConfigException {

		if (divineHistory == null) {
			return 0;
		}
		
		divineHistory.clear();

		if (!loadFromDB) {
			// 先从本地加载类型为1的记录
			if (!historyStore.queryHistory(context, null, 1, divineHistory)) {
				return 0;
			}
			if (divineHistory.size() > 0) {
				return 1;
			}
		}

		if (!HttpUtil.isNetworkAvailable(context)) {
			return -1;
		}

		int source = 1;

		// 请求购买数据
		ArrayList<DivineHistoryInfo> payInfo = fetchPaidHistory(userid);
		if (payInfo != null && payInfo.size() > 0) {
			// The list receives the same objects that the loop below then marks as paid. So the
			// entries the caller sees also end up with `ispay` = 1.
			divineHistory.addAll(payInfo);
			// 缓存
			for (DivineHistoryInfo info : payInfo) {
				info.ispay = 1;
				historyStore.insert(context, info);
			}
		}

		return source;
	}

	/**
	 * 加载测运历史记录
	 * 
	 * @param datatype
	 */
	public boolean loadHistoryByType(Context context, int datatype,
	    ArrayList<DivineHistoryInfo> divineHistory) {
		boolean loadSuccess = false;
		if (divineHistory == null) {
			return false;
		}

		divineHistory.clear();
		int[] typeIds = getDivineTypeIds(datatype);

		// Passes -1 as the type argument, unlike the 1 used in `syncDivineHistory`.
		loadSuccess = historyStore.queryHistory(context, typeIds, -1, divineHistory);

		return loadSuccess;
	}

	/**
	 * 保存到缓存
	 * 
	 * @param divData
	 */
	public boolean saveHistory(Context context, DivineHistoryInfo divData) {
		boolean saveSuccess = false;
		// Update first and insert only on failure, so an existing record is overwritten rather
		// than duplicated.
		saveSuccess = historyStore.update(context, divData);

		if (!saveSuccess) {
			saveSuccess = historyStore.insert(context, divData);
		}

		return saveSuccess;
	}

	/**
	 * 获取购买记录
	 * 
	 * @throws Exception
	 */
	private ArrayList<DivineHistoryInfo> fetchPaidHistory(long userid)
			throws Exception {
		ArrayList<DivineHistoryInfo> hisRecord = null;
		// 从接口读取支付列表
		StringBuilder strBuilder = new StringBuilder();
		if (remoteApi.getPayList(userid, strBuilder)) {

			DivinePayList payList = null;
			try {
				payList = new com.google.gson.Gson().fromJson(
				    strBuilder.toString(), DivinePayList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (payList != null) {
				// An `errcode` of 0 or 1 with a non-null array is accepted. Any other code, or a
				// missing array, throws with the server's `errmsg`. Unparsable JSON or a failed
				// call returns null instead.
				if ((payList.errcode == 0 || payList.errcode == 1)
						&& payList.paylist != null) {
					hisRecord = new ArrayList<DivineHistoryInfo>(Arrays
							.asList(payList.paylist));

				} else {
					throw new Exception(payList.errmsg);
				}
			}
		}

		return hisRecord;
	}

	/** 保存到缓存 */
	public boolean saveVerifiedHistory(Context context, long userid,
			DivineHistoryInfo divData) throws ConfigException {
		// Despite the name, this removes the record. For paid entries with a trade number, the
		// server-side pay record is deleted first. If that fails, the method returns false and the
		// local row is kept. `ConfigException` is rethrown; other errors leave the result false.
		boolean success = false;
		if (divData != null) {
			try {
				// 如果是已付费的数据
				if (divData.ispay == 1
						&& (!TextUtils.isEmpty(divData.out_trade_no))) {
					StringBuilder response = new StringBuilder();
					if (!remoteApi.deletePayRecord(userid,
							divData.out_trade_no, response)) {
						return false;
					}
				}
				
				success = historyStore.deleteHistory(context, divData);
			} catch (ConfigException cex) {
				throw cex;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return success;
	}

	public DivinePriceInfo fetchPriceInfo(int dataType) throws ConfigException {
		StringBuilder result = new StringBuilder();
		// Null when the request fails or the body does not parse as price info.
		DivinePriceInfo priceInfo = null;
		if (remoteApi.getPrice(dataType, result)) {

			try {

				priceInfo = new com.google.gson.Gson().fromJson(
						result.toString(), DivinePriceInfo.class);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return priceInfo;
	}

	/**
	 * 测忖姓名
	 * 
	 * @param userid
	 */
	public boolean requestDivineResult(long userid, String name, String sex,
			DateInfo birthdate, String platType, ICommData nameTestEntity) {

		StringBuilder result = new StringBuilder();
		JSONObject jsonAddrHight = null;

		boolean success = false;
		// Zeroing the minute changes the caller's `DateInfo` object. A null birthdate sends a null
		// JSON object to the API.
		if (birthdate != null) {
			// 出生的时候不要分秒。
			birthdate.setMinute(0);
		}

		if (birthdate != null) {
			jsonAddrHight = birthdate.ToJsonObject();
		}

		if (remoteApi.nameTest(userid, name, sex, jsonAddrHight, platType,
				result)) {
			success = nameTestEntity.SetJsonString(result.toString());
		}

		return success;
	}

	/**
	 * 向服务器发起配对取名的请求
	 * 
	 * @param userid
	 */
	public boolean requestNameMatch(long userid, String uName, String uSex,
			DateInfo uBirthdate, String dName, String dSex,
			DateInfo dBirthdate, NameMatchInfo matchInfo) {

		boolean success = false;
		if (matchInfo == null)
			return success;

		StringBuilder result = new StringBuilder();
		// A missing birthdate is replaced by the current moment, and both dates then have their
		// minute set to 0. Unlike `requestDivineResult`, a null date never reaches the API.
		if (uBirthdate == null)
			uBirthdate = new DateInfo(new Date());
		if (dBirthdate == null)
			dBirthdate = new DateInfo(new Date());
		uBirthdate.setMinute(0);
		dBirthdate.setMinute(0);

		JSONObject uJsonAddrHight = uBirthdate.ToJsonObject();
		JSONObject dJsonAddrHight = dBirthdate.ToJsonObject();

		if (remoteApi.nameCompatibility(userid, uName, uSex, uJsonAddrHight,
		    dName, dSex, dJsonAddrHight, result)) {
			success = matchInfo.setJsonString(result.toString());
		}

		return success;
	}

	/**
	 * 测运功能
	 * 
	 * @param userid
	 *            用户id，接口所需
	 * @param div_type
	 *            卜卦类型，接口所需
	 * @param bd_type
	 *            为1时，若日期、时辰、姓名和性别与上次请求相同则改为2
	 * @param deviceId
	 *            设备号，接口所需
	 */
	public boolean requestDivineInfo(Context context, long userid, String sName, String sSex,
			DateInfo qgDate, DateInfo birthInfo, int div_type, int bd_type,
			String bsTime, String deviceId, DivineInfo divineInfo) {

		if (divineInfo == null)
			return false;
		StringBuilder response = new StringBuilder();
		boolean success = false;
		// For `bd_type` 1, a key is built from the day of month, the two-hour period, the name and
		// the sex. If the key matches the one saved last time, the request is sent as type 2
		// instead. The new key is always saved, so only an immediate repeat in the same period
		// matches.
		if (bd_type == 1) { // 如果是时间段卦 设置缓存
							// 把日期、时辰、姓名和性别拼在一起，判断是否发生变化
			// 获取0-23的小时
			Calendar nowC = Calendar.getInstance();
			int hour = nowC.get(Calendar.HOUR_OF_DAY);
			// 获取日期
			int day = nowC.get(Calendar.DAY_OF_MONTH);
			int anHourIndex; // 时辰 0-11;
			// Hour 23 and hour 0 share period 0. Otherwise hours 2k-1 and 2k map to period k; for
			// example hour 14 gives (14+1)/2 = 7, and hour 22 gives 11.
			if (hour == 23)
				anHourIndex = 0;
			else
				anHourIndex = (hour + 1) / 2;

			StringBuilder nowInfo = new StringBuilder();
			// Parts are joined without separators. For example, day 5, period 7, name "A", sex "M"
			// give "57AM".
			nowInfo.append(day).append(anHourIndex).append(sName).append(sSex);

			com.nd.calendar.common.ConfigHelper config = com.nd.calendar.common.ConfigHelper
					.getInstance(context);
			String lastInfo = config.getString("divine_last_info", null);
			if (!TextUtils.isEmpty(lastInfo)
					&& lastInfo.equals(nowInfo.toString())) {
				bd_type = 2; // 与上次记录相同
			}

			config.putString("divine_last_info", nowInfo.toString());
			config.commit();
		}

		// An empty body counts as failure even when the call reports success. The name, sex, birth
		// year and question date are copied into `divineInfo` before the response is parsed.
		if (remoteApi.getGuaDivination(userid, sName, sSex, qgDate,
		    birthInfo, div_type, bd_type, bsTime, deviceId, response)
				&& response.length() > 0) {
			divineInfo.sName = sName;
			divineInfo.sSex = sSex;
			if (birthInfo != null)
				divineInfo.iBirthYear = birthInfo.year;
			divineInfo.qgDate = qgDate;
			success = divineInfo.SetJsonString(response.toString());
		}

		return success;
	}

	/**
	 * 向服务器发起配对取名的请求
	 * 
	 * @param imParam
	 * @throws ResponseException
	 * @throws DataException
	 * @throws NetworkException
	 */
	public DivineResult sendNameMatchIm(DivineNameMatchIMParam imParam)
			throws NetworkException, DataException, ResponseException {

		ApiCall<DivineNameMatchIMParam, DivineResult> matchRequest = new com.nd.calendar.api.task.divine.DivineNameMatchImRequest(appContext);

		// Each remote call below is a new request object called with a one-element parameter
		// array. Network, data and response errors go to the caller.
		return matchRequest.call(new DivineNameMatchIMParam[] { imParam });
	}

	/**
	 * 加载配对取名结果
	 * 
	 * @param bussid
	 *            请求任务id
	 * @throws ResponseException
	 * @throws DataException
	 * @throws NetworkException
	 */
	public DivineNameMatchResult fetchNameMatchByBussId(Context context, long userid,
			String bussid) throws NetworkException, DataException, ResponseException {

		ApiCall<DivineIMBusIdParam, DivineNameMatchResult> matchRequest = new com.nd.calendar.api.task.divine.DivineNameMatchBusIdRequest(
		    context);
		DivineIMBusIdParam busidParam = new DivineIMBusIdParam();
		busidParam.bussid = bussid;
		busidParam.userid = String.valueOf(userid);
		return matchRequest.call(new DivineIMBusIdParam[] { busidParam });
	}

	/**
	 * 转发配对取名结果
	 * 
	 * @param forwardParam
	 * @throws ResponseException
	 * @throws DataException
	 * @throws NetworkException
	 */
	public DivineResult forwardDivineIm(Context context, DivineIMForwardParam forwardParam)
			throws NetworkException, DataException, ResponseException {

		ApiCall<DivineIMForwardParam, DivineResult> imForward = new com.nd.calendar.api.task.divine.DivineImForwardRequest(
		    context);
		return imForward.call(new DivineIMForwardParam[] { forwardParam });
	}

	public DivineResult sendNameMatch(DivineNameMatchIMParam imParam)
			throws NetworkException, DataException, ResponseException {
		// Same as `sendNameMatchIm`.
		return sendNameMatchIm(imParam);
	}
}
