/*
 * Gets fortune readings for a person, reading a local cache first and asking the server through
 * AdRepository on a miss, and passes people saving, removal and sync on to PeopleSync. Each cached
 * reading is keyed by a data type code plus the person (or sex) and a day, lunar month, lunar year
 * or calendar year, so it is reused for the rest of that period. Server requests need the server's
 * date, kept in ConfigHelper for the calendar day it was fetched. init must run first, since it
 * creates the store, config and sync objects every other method uses.
 */
package com.nd.yuanweather.business.data;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;
import com.ralrazo.CommData.fortune.DZYS_PALACE_JXVALUE_FORMOBILE;
import com.ralrazo.CommData.fortune.DayFortuneStreamInfo;
import com.ralrazo.CommData.fortune.FortuneParam;
import com.ralrazo.CommData.fortune.FortuneShengXiao;
import com.ralrazo.CommData.fortune.FortuneStreamInfo;
import com.ralrazo.CommData.fortune.LocalData;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.PeopleParam;
import com.ralrazo.CommData.fortune.TITLE_EXP;
import com.ralrazo.CommData.fortune.WeeklyLuck;
import com.ralrazo.CommData.fortune.WeeklyLuckParam;
import com.nd.calendar.R;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.ServiceConfig;
import com.nd.calendar.data.LocalDataStore;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.DateUtil;
import com.nd.calendar.util.HttpUtil;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.business.almanac.PeopleInfoSync;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class FortuneCalculator {
	private Context appContext;

	private LocalDataStore localStore = null;
	
	private ConfigHelper config = null;
	
	private AdRepository adRepository = null;

	private PeopleSync peopleSync = null;

	
	/**
	 * localStore and peopleSync are created only on the first init; adRepository and config are
	 * replaced on every call.
	 */
	public void init(AdRepository adRepository, Context context) {
		appContext = CommonUtils.getAppContext(context);
		
		if (localStore == null) {
			localStore = new LocalDataStore();
		}
		
		this.adRepository = adRepository;
		config = ConfigHelper.getInstance(context);
		
		if (peopleSync == null) {
			peopleSync = new PeopleInfoSync(context);
		}

	}
	

	public DayFortuneStreamInfo getDayFortune(Context context, PeopleParam people,Date date) {
		DayFortuneStreamInfo info = new DayFortuneStreamInfo();		
		// Data type 100 picks the per-day cache key and 5028 is the server tag; null means neither
		// cache nor server had the reading.
		if (!fetchFortune(context,100, people,date,5028, info))
			return null;	
		return info;
	}

	public DayFortuneStreamInfo getTomorrowFortune(Context context, PeopleParam people,Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, 1);
		date = calendar.getTime();
		
		DayFortuneStreamInfo info = new DayFortuneStreamInfo();		
		if (!fetchFortune(context,102, people,date,5028, info)) {
			return null;
		}
			
		// Set after the fetch so the returned info carries the shifted date even when it came from
		// the cache.
		info.dateInfo = new DateInfo(date);
		return info;

	}
	
	public TITLE_EXP getTitleExp(Context context, PeopleParam people,Date date) {
		TITLE_EXP exp = new TITLE_EXP();		
		if (!fetchFortune(context,101, people,date,5023, exp))
			return null;		
		return exp;
	}

	public synchronized WeeklyLuck getWeeklyLuck(Context context, PeopleParam people,Date date) {
		try {
			WeeklyLuck weeklyLuck = new WeeklyLuck();
		
			if (loadFromLocal(context, 106, people, date, weeklyLuck))
				return weeklyLuck;
	
	
			if (!HttpUtil.isNetworkAvailable(appContext))
				return null;
	
			Date serverDate = getServerDate();
			if (serverDate == null)
				return null;
	
			// Hours between the device clock and the server date, taken as absolute; e.g. a device
			// 30 hours ahead gives 30, which fails the check below.
			int timeSpan = Math.abs((int) ((System.currentTimeMillis() - serverDate
					.getTime()) / (60 * 60 * 1000)));
	
			// A gap of a day or more returns the object with error code 999 and a message instead
			// of null, so the caller can tell a clock problem from a missing reading.
			if (timeSpan >= 24) {
				weeklyLuck.iErrType = 999;
				weeklyLuck.sCause = appContext.getString(R.string.error_wrong_time_msg);	
				return weeklyLuck;
			}
	
			WeeklyLuckParam param = new WeeklyLuckParam(people.pepInfo,new DateInfo(date));
			// Calls the repository directly with tag 5027, passing the requested date as the
			// current date, rather than going through fetchFortune.
			boolean ok = adRepository.fetchFortune(null, 5027, param, weeklyLuck, date);
			if (ok) {
				saveToLocal(context, 106, people, date,weeklyLuck);
				return weeklyLuck;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return null;
	}

	public synchronized FortuneStreamInfo getYunShiFortune(Context context, PeopleParam people,Date date) {				
		TITLE_EXP exp = getTitleExp(context, people,date);
		if (exp == null)
			return null;			
		
		FortuneStreamInfo info = new FortuneStreamInfo();		
		if (!fetchFortune(context,103, people,date,5011, info)) 
			return null;
		
		if (info.vecYunShiExp != null)
			info.vecYunShiExp.add(exp);
		
		return info;
	}
		
	public synchronized FortuneStreamInfo getFortuneStream(Context context, PeopleParam people,Date date) {
		FortuneStreamInfo info = new FortuneStreamInfo();		
		if (!fetchFortune(context,104, people,date,5010, info))
			return null;							
		return info;
	}
	
	/**
	 * Type 1 to 5 picks one palace value to turn into stars; any other type, or a null jxValue,
	 * gives -1. E.g. type 2 with iFlowCaiBoGValue 65 gives 4.
	 */
	public static int calcScore(DZYS_PALACE_JXVALUE_FORMOBILE jxValue, int type) {
		if (jxValue != null) {
			// 星数：80以上为5颗
			// 60-79分为4颗
			// 40-59分为3颗
			// 20-39分为2颗
			// 1-19分为1颗
			switch (type) {
			case 1:
				return scoreLevel(jxValue.iFlowMingGValue);
			case 2:
				return scoreLevel(jxValue.iFlowCaiBoGValue);
			case 3:
				return scoreLevel(jxValue.iFlowJiErGValue);
			case 4:
				return scoreLevel(jxValue.iFlowGuanLuGValue);
			case 5:
				return scoreLevel(jxValue.iFlowFuQiGValue);
			}
		}
		return -1;
	}
	
	public synchronized FortuneShengXiao getShengXiao(Context context, String sex,Date date) {
		FortuneShengXiao info = new FortuneShengXiao();
		if (!fetchFortune(context,107, sex,date,0, info))
			return null;		
		return info;
	}
	
	public boolean clearLocalData(Context context) {
		return localStore.clearLocalData(context); 
	}
	
	/**
	 * Scores of 0 or below also fall to the last branch and give one star, not zero.
	 */
	private static final int scoreLevel(int score) {
		int level;
		// 星数：80以上为5颗
		// 60-79分为4颗
		// 40-59分为3颗
		// 20-39分为2颗
		// 1-19分为1颗
		if (score >= 80)
			level = 5;
		else if (score >= 60)
			level = 4;
		else if (score >= 40)
			level = 3;
		else if (score >= 20)
			level = 2;
		else
			level = 1;
		return level;
	}
	
	public synchronized Date getCachedServerDate() {
		String saveTimeString = config.getString("server_date_save_time",null);
		// The save time must be present, parse as a date, and be today's date.
		if (TextUtils.isEmpty(saveTimeString) || !DateUtil.isValidDateString(saveTimeString))
			return null;
		// The saved date and today are both formatted by CommonUtils.formatDate, so a value saved
		// on an earlier day no longer matches and forces a new fetch.
		if (!saveTimeString.equals(CommonUtils.formatDate(new Date(System.currentTimeMillis()))))
			return null;
		
		String serverDateString = config.getString("server_date", null);
		if (TextUtils.isEmpty(serverDateString)) {
			return null;
		}
		else {
			return CommonUtils.truncateDate(CommonUtils.parseDate(serverDateString));
		}
	}
	
	public synchronized Date getServerDate() {
		Date serverDate = getCachedServerDate();
		if (serverDate != null)
			return serverDate;
		
		// An empty answer gets one retry; a second empty answer returns null and stores nothing.
		String fetchedServerTime = adRepository.fetchServerDate();
		if (TextUtils.isEmpty(fetchedServerTime))
			fetchedServerTime = adRepository.fetchServerDate();		
			
		if (TextUtils.isEmpty(fetchedServerTime))	
			return null;
			
		// The save time is written with the value so getCachedServerDate can reject it on a later
		// day; commit writes both together.
		config.putString("server_date_save_time", CommonUtils.formatDate(new Date(
				System.currentTimeMillis())));
		config.putString("server_date", fetchedServerTime);
		config.commit();
			
		return CommonUtils.truncateDate(CommonUtils.parseDate(fetchedServerTime));
		
	}

	private boolean fetchFortune(Context context,int iDataType, Object from,Date forDate,int iDataTag,ICommData to) {
		if (loadFromLocal(context, iDataType, from, forDate, to)) {
			return true;
		} else {
			boolean hasRemoteData = false;
			Date serverDate = getServerDate();
			if (serverDate != null) {
				// Type 107 is the only caller passing a String, the sex, so every other type must
				// come with a PeopleParam for the cast below.
				if (iDataType == 107) {
					String sex = from.toString();
					hasRemoteData = adRepository.fetchYearFortune(sex, "year", forDate, getServerDate(), to);
				}
				else {
					FortuneParam params = new FortuneParam((PeopleParam)from,new DateInfo(forDate));									
					hasRemoteData = adRepository.fetchFortune(null, iDataTag, params, to,serverDate);
				}							
					
				if(hasRemoteData) {
					// A reading fetched but not saved still returns false, since the result of the
					// save is what is returned.
					return saveToLocal(context,iDataType, from, forDate, to);
				}			
			}
			//失败且网络可用时，清除缓存的服务器时间
			try {
				// Clearing server_date makes getCachedServerDate return null, so the next request
				// fetches the date anew; when offline the cached date is kept.
				if (HttpUtil.isNetworkAvailable(appContext)) {
					config.putString("server_date", null);
					config.commit();
				}
			}
			catch (Exception e) {}
			
			return false;
		}
	}		
	
	private boolean saveToLocal(Context context,int iDataType, Object from,Date forDate,ICommData to) {
		boolean ok = false;	
		// Returns false, saving nothing, when to is null, its JSON is null, or no cache key can be
		// built for this type.
		if (to != null) {
			final JSONObject jsonObject = to.ToJsonObject();
			if (jsonObject != null) {
				final String sResult = jsonObject.toString();
				if (sResult != null) {
					String sCustionInfo = buildCustomInfo(iDataType, from,forDate);
					if (sCustionInfo != null) {
						LocalData localData = new LocalData();
						localData.iDataType = iDataType;
						localData.sCustomInfo = sCustionInfo;	
						localData.sResult = sResult;
						localData.sSaveDate = CommonUtils.formatDate(new Date(System.currentTimeMillis()));
						ok = localStore.saveLocalData(context,localData);
					}				
				}			
			}		
		}	
		return ok;
	}

	/**
	 * Builds the cache key. For a person it is sex|birthday|period, the birthday being the year
	 * padded to four digits, month and day to two, then sLlHour; the period is a formatted day for
	 * types 100, 102 and 106, the lunar year-month for 101 and 103, and the lunar year for 104.
	 */
	private String buildCustomInfo(int iDataType, Object from,Date forDate) {		
		String date = null;
		switch(iDataType) {
			case 100:
			case 102:
			case 106:
				//按天
				date = CommonUtils.formatDateTime(forDate);
			break;
			case 101:
			case 103:
				//按农历月
				LunarCalendarUtil lunar = LunarCalendarUtil.getInstance();
				date = lunar.getLunar(new DateInfo(forDate)).getDateTime("%04d-%02d");			
			break;
			case 104:
				//按农历年
				lunar = LunarCalendarUtil.getInstance();
				date = String.valueOf(lunar.getLunar(new DateInfo(forDate)).getYear());
			break;
			case 107://12年生肖运气			
				// Date.getYear counts from 1900, so adding 1900 gives the calendar year; the key
				// is the sex text, a bar and that year.
				return from.toString() + "|" + String.valueOf(forDate.getYear()+1900);	
		}
		
		if (date != null) {
			PeopleInfo people = null;
			if (from instanceof PeopleParam) {
				people = ((PeopleParam)from).pepInfo;
			}
			else if (from instanceof PeopleInfo) {
				people = (PeopleInfo)from;
			}
			
			if (people != null) {
				String birthday =  String.format("%04d%02d%02d%s",people.iYear,people.iMonth,people.iDay,people.sLlHour);
				return people.sSex + "|" + birthday + "|" + date;			
			}
		}
		
		return null;
	}
	

	private boolean loadFromLocal(Context context, int iDataType, Object from,Date forDate,ICommData to) {
		LocalData localData = new LocalData();
		localData.iDataType = iDataType;
		localData.sCustomInfo = buildCustomInfo(iDataType, from,forDate);
		
		boolean loaded = localStore.loadLocalData(context,localData);
		if (loaded) {
			if (!TextUtils.isEmpty(localData.sResult))
				return to.SetJsonString(localData.sResult);
		}
		
		return false;
	}
	
	public PeopleParam getPeopleParam(Context context,long iUid) {
		PeopleParam people = localStore.loadPeopleParam(context,iUid);
		// Treated as absent when no row exists, when iDelFlag is 2, or when the person has no
		// name.
		if (people == null || people.pepInfo == null 
			|| people.pepInfo.iDelFlag == 2 
			|| TextUtils.isEmpty(people.pepInfo.sPersonName))
			return null;
		
		return people;
	}
	
	public boolean savePeople(Context context,PeopleParam people) {
		if (people != null) {		
			// Marks the person as the host before saving; save must return 0 for success, while
			// removePeople below expects 1.
			people.pepInfo.bHost = true;
			return peopleSync.save(context, people) == 0;
		}
		return false;
	}
	
	public boolean removePeople(Context context,PeopleParam people) {
		if (people != null) {
			
			int result = peopleSync.remove(context, people);
			return result == 1;
		}
		return false;
	}
	
	public int syncPeople(Context context,long iUid,SyncProgressListener listener) {
		// isSynced is called first and its result is ignored; the sync result is returned after an
		// rpt_comm event with key rpt_sync and value myacc is reported.
		peopleSync.isSynced(context, iUid);
			
		int result = peopleSync.sync(context, iUid, listener);
		
		EventLogger logger = EventLogger.getInstance(context, ServiceConfig.serviceKey);
		logger.reportSync("myacc");
		return result;
	}
		
	public void resetPeopleSync(Context context,long iUid) {
		peopleSync.isSynced(context, iUid);
	}

	/** The server's date as last stored, or null. */
	public Date getDate() {
		return getCachedServerDate();
	}

	public FortuneShengXiao getShengXiaoFortune(Context context, String shengXiao, Date date) {
		return getShengXiao(context, shengXiao, date);
	}
}
