/*
 * Builds Chinese almanac data for a date into YjcInfo objects: clash, day taboos, lucky
 * directions, year/month/day ganzhi text, lunar month text and hour pillars. Yi/ji lookups go to a
 * YiJiChecker, and city queries go to a CityIndexDao. init must run before any method that uses
 * either one, because both fields start null and init creates them and gives them the database
 * helper. Range methods walk a DateInfo forward one day at a time and append each match to lists
 * the caller supplies. The methods at the end answer CityNameResolver's names by forwarding to the
 * methods above that have the same parameter shape.
 */
package com.nd.yuanweather.business.almanac;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.YjcInfo;
import com.nd.calendar.common.CalendarConstants;
import com.nd.calendar.data.CityIndexDao;
import com.nd.calendar.data.DatabaseHelper;
import com.nd.calendar.data.YiJiChecker;
import com.nd.calendar.cache.SqlCityProvider;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.DataUtil;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.business.data.CityNameResolver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AlmanacService implements CityNameResolver{

	/**
	 * The first ten entries are indexed by stem position and the last twelve by branch position
	 * offset by ten; fillDayInfo joins one from each half into the PenZu text.
	 */
	private static final String[]dayTaboos = new String[]{"甲不开仓", "乙不栽植", "丙不修灶", "丁不剃头", "戊不受田", "己不破券", "庚不经络", "辛不合酱", "壬不汲水", "癸不词讼",
		"子不问卜", "丑不冠带", "寅不祭祀", "卯不穿井", "辰不哭泣", "巳不远行", "午不苫盖", "未不服药", "申不安床", "酉不会客", "戌不吃犬", "亥不嫁娶"};
	/**
	 * Set only by init; getGoodDays, fillYi, fillChong, collectDates, countYi, countJi and
	 * fillExplain all need it.
	 */
	private  YiJiChecker yiJiChecker = null;
	private CityIndexDao cityStore = null;
	
	/**
	 * Each of the five direction tables has ten entries, indexed by the day's stem position 0–9 in
	 * fillDayInfo and getDirections.
	 */
	private static final String[] xiShenDirections = new String[]{"东北", "西北", "西南", "正南", "东南",
																	 "东北", "西北", "西南", "正南", "东南"};
	private static final String[] fuShenDirections = new String[]{"东南","东南","正东","正东","正北",
																	"正南","西南","西南","西北","正西"};
	private static final String[] caiShenDirections = new String[]{ "东北","东北","西南","西南","正北",
																	"正北","正东","正东","正南","正南"};
	private static final String[] menVipDirections = new String[]{"西南","西南","正西","西北","东北",
																	"正北","东北","东北","正东","东南"};
	private static final String[] womenVipDirections = new String[]{"东北","正北","西北","正西","西南",
																	"西南","西南","正南","东南","正东"};
	/**
	 * Returned as is by spltString for item 10.
	 */
	private static final String[] luckyGods = new String[]{"财神","喜神","福神","贵人"};
	
	/**
	 * Fills oYjcInfo from the day pillar of oDate. It returns false before filling anything if
	 * that pillar text is empty or its branch is unknown. Otherwise the result is whatever
	 * fillYiJi returns, and all the other fields are filled even when that is false.
	 */
	@Override
	public boolean fillDayInfo(DateInfo oDate, YjcInfo oYjcInfo) {
		boolean bHasData = false;
		
		DateInfo oToday = LunarCalendarUtil.today();
		
		boolean bCurrentTime = false;
		// For today the current clock is kept so the hour pillar is real. From 23:00 on, the day
		// is moved to the next day at hour 0, so the following day's ganzhi is used.
		if((oDate.getYear() == oToday.getYear()) && (oDate.getMonth() == oToday.getMonth()) && (oDate.getDay() == oToday.getDay())){
			bCurrentTime = true;
			if(oToday.getHour() >= 23){
				oToday = CommonUtils.shiftDays(1, oToday);
				oToday.setHour(0);
			}
		}
		else{
			// Other dates reuse the today object with the date overwritten and the time fixed at
			// 22:59, just before that rollover would apply.
			oToday.setYear(oDate.getYear());
			oToday.setMonth(oDate.getMonth());
			oToday.setDay(oDate.getDay());
			oToday.setHour(22);
			oToday.setMinute(59);
		}
		
		LunarCalendarUtil calendar = LunarCalendarUtil.getInstance();
		
		String sDayGanZhi = calendar.getDayGanZhi(oToday);
		if(TextUtils.isEmpty(sDayGanZhi))
			return false;
		// Index of the day branch, the second character of the pillar.
		int nChongPos = LunarCalendarUtil.indexOfBranch(sDayGanZhi.substring(1));
		if(nChongPos == -1)
			return false;
		
		// Adding 18 and taking mod 12 shifts the branch by six: index 0 gives 18 % 12 = 6, and
		// index 7 gives 25 % 12 = 1.
		oYjcInfo.setStrChong(CalendarConstants.zodiacClashNames[(nChongPos + 18) % 12]);
		// The first character is passed to indexOfStem; that stem index selects every direction
		// below.
		String sDayDiZhi = sDayGanZhi.substring(0,1);
		int nDayTianGanPos = LunarCalendarUtil.indexOfStem(sDayDiZhi);
		
		// For stems 0–9, (stem + 22) % 22 is just the stem. For branches 0–11, (branch + 32) % 22
		// equals branch + 10, which lands in the branch half: branch 0 gives 10 and branch 11
		// gives 21.
		String strPenZu = dayTaboos[(nDayTianGanPos + 22) % 22] + " " + dayTaboos[(nChongPos + 32) % 22];
		oYjcInfo.setStrPenZu(strPenZu);
		oYjcInfo.setStrJieQi(DataUtil.formatRelativeDate(calendar.getSolarTermNearby(oDate), oDate, true));
		oYjcInfo.setStrCaiShen(caiShenDirections[nDayTianGanPos]);
		oYjcInfo.setStrXiShen(xiShenDirections[nDayTianGanPos]);
		oYjcInfo.setStrFuShen(fuShenDirections[nDayTianGanPos]);
		oYjcInfo.setStrMenVIP(menVipDirections[nDayTianGanPos]);
		oYjcInfo.setStrWomenVIP(womenVipDirections[nDayTianGanPos]);
		
		// The year and month pillars use oToday, which may already be rolled forward. The lunar
		// month text below uses oDate.
		LunarInfo oYear =  calendar.getLunarInfo(oToday);
		String strYearJianZhi = oYear.getTiangan() + oYear.getDizhi();
		String strMonthJianZhi = calendar.getMonthGanZhi(oToday);
		StringBuilder sbChineseEra = new StringBuilder();
		oYjcInfo.setStrChineseEra(sbChineseEra.append(strYearJianZhi).append("年  ")
				.append(strMonthJianZhi).append("月  ").append(sDayGanZhi).append("日").toString());
		
		LunarInfo oLunarInfo = calendar.getLunarInfo(oDate);
		DateInfo oToLunarDate = calendar.getLunar(oToday);
		// A leap month takes the leap-month length, any other month takes the ordinary month's
		// length. Exactly 30 days is shown as a big month, any other count as small.
		int nLunarMonthDays = oLunarInfo.isLeepMonth() ? LunarCalendarUtil.getInstance().getLeapDays(oToLunarDate.getYear()) : 
				calendar.getMonthDaysNative(oToLunarDate.getYear(), oToLunarDate.getMonth());
		StringBuilder sbToLunarInfo = new StringBuilder();
		sbToLunarInfo.append(oLunarInfo.isLeepMonth() ? "闰" : "").
			append(oLunarInfo.getMonthname()).append("月").
			append("(").append(nLunarMonthDays == 30 ? "大" : "小").append(") ").
			append(oLunarInfo.getDayname()).append(" ");
		oYjcInfo.setStrNoliInfo(sbToLunarInfo.toString());
		
		StringBuilder sbBaZi = new StringBuilder();
		// Only for today is the hour pillar appended, and it is taken from oDate's hour rather
		// than oToday's.
		if(bCurrentTime){
			String sHourGanZhi = calendar.getHourGanZhi(sDayDiZhi, oDate.getHour());
			sbBaZi.append(oYear.getTiangan()).append(oYear.getDizhi()).append(" ")
				.append(strMonthJianZhi).append(" ").append(sDayGanZhi).append(" ")
				.append(sHourGanZhi);
		}
		else{
			sbBaZi.append(oYear.getTiangan()).append(oYear.getDizhi()).append(" ")
				.append(strMonthJianZhi).append(" ").append(sDayGanZhi);
		}
		oYjcInfo.setStr28Star(LunarCalendarUtil.getLunarMansion(oToday));
		
		// If the month branch is unknown, StrJianChu is left unset.
		int nMonthPos = LunarCalendarUtil.indexOfBranch(strMonthJianZhi.substring(1));
		if(nMonthPos != -1){
			oYjcInfo.setStrJianChu(LunarCalendarUtil.getDayOfficer(nMonthPos, nChongPos) + "日");
		}
		
		oYjcInfo.setStrBaZi(sbBaZi.toString());
		
		// one entry for every two-hour period of the day
		int nCount = 0;
		String[] arJiXHours = new String[12];
		// i runs through 0, 2, …, 22, which is twelve values, so arJiXHours slots 0–11 are all
		// filled.
		for(int i = 0; i < 23; i+=2)
		{
			arJiXHours[nCount] = calendar.getHourGanZhi(sDayDiZhi, i);
			nCount++;
			
		}
		oYjcInfo.setArrayJiXHours(arJiXHours);
		
		// A null list leaves the previous ArrayJiXiong in place.
		ArrayList<String> shichenlist = getJiXiong(oToday);
		if(shichenlist != null){
			oYjcInfo.setArrayJiXiong(shichenlist);
		}
		

		bHasData = yiJiChecker.fillYiJi(oToday, oYjcInfo);
		
		return bHasData;
	}

	/**
	 * Collects days from oBeginDate to the end of its week. A day qualifies when its JiSheng names
	 * any of the four markers and its yi text lacks the phrase checked below.
	 */
	@Override
	public LinkedHashMap<DateInfo, String> getGoodDays(DateInfo oBeginDate) {
		// Remaps the week index so Monday is 0 and Sunday is 6. For example, a Wednesday (3)
		// becomes 2, so the loop covers five days, Wednesday through Sunday.
		int nDayCount = LunarCalendarUtil.getWeekIndex(oBeginDate);
		if(nDayCount == 0)  // Sunday 0, Monday 1 ...
			nDayCount = 6;    // and Sunday is at last
		else
			nDayCount --;

		YjcInfo oYJCInfo = new YjcInfo();
		String[] sArrayCheck = new String[]{"天德","天德合","月德","月德合"};

		
		final LinkedHashMap<DateInfo, String> arResult = new LinkedHashMap<DateInfo, String>();
		
		DateInfo oTempDate = new DateInfo(oBeginDate);
	
		for(;nDayCount < 7; nDayCount ++){
			// Stops at the first day without yi/ji data and returns the days collected so far.
			if(!yiJiChecker.fillYiJi(oTempDate, oYJCInfo))
				break;
			
			String sJiSheng = oYJCInfo.getStrJiSheng();
			for(int i = 0; i < sArrayCheck.length; i ++)
			{
				// A day whose yi text contains that phrase is never added. continue only tries the
				// remaining markers, which meet the same text.
				if(sJiSheng.contains(sArrayCheck[i])){
		    		String strYJ = oYJCInfo.getStrYi();
		    		
			    	String yd = "诸事不宜";
			    	boolean arrikong = strYJ.contains(yd);
			    	if(arrikong != false){continue;}
			    	arResult.put(oTempDate, strYJ);
		    		break;
				}
			}
			
			// The DateInfo stored as a map key and the one advanced for the next day are separate
			// objects.
			oTempDate = new DateInfo(oTempDate);
			CommonUtils.shiftDays(1,oTempDate);
		}
		
		return arResult;
	}
	
	/**
	 * Formats the week number of the year (lunar or solar, depending on isLunar) followed by the
	 * short weekday name; context is not read.
	 */
	public static String getWeekTitle(boolean isLunar,DateInfo today, Context context){
		int nPos = LunarCalendarUtil.getInstance().getNthWeekInYear(isLunar,today);
	
		return String.format("第%d周 %s", Integer.valueOf(nPos), LunarCalendarUtil.getWeekDayShort(today));
	}

	@Override
	public boolean fillYi(DateInfo today, YjcInfo oYJC) {
		return yiJiChecker.fillYi(today, oYJC);
	}

	@Override
	public boolean fillChong(DateInfo today, YjcInfo oYJC) {

		// Sets only the clash and then fills yi. If the branch is unknown it returns false and
		// leaves oYJC untouched.
		final String sDayGanZhi = LunarCalendarUtil.getInstance().getDayGanZhi(today);
		
		int nChongPos = LunarCalendarUtil.indexOfBranch(sDayGanZhi.substring(1));
		if(nChongPos == -1)
			return false;
		
		oYJC.setStrChong(CalendarConstants.zodiacClashNames[(nChongPos + 18) % 12]);
			
		return yiJiChecker.fillYi(today, oYJC);
	}
	
	@Override
	public int collectDates(DateInfo oBegin, DateInfo oEnd, String sTitle, boolean bDoMatch,
			final List<YjcInfo> vData, final List<DateInfo> vDates) {
		StringBuilder sbHint = new StringBuilder();
		// If translateTitle succeeds, the title is replaced by the hint it writes.
		if(yiJiChecker.translateTitle(sTitle, sbHint))
			sTitle = sbHint.toString();
		

		LunarCalendarUtil calendar = LunarCalendarUtil.getInstance();
		// Both ends are inclusive: begin Jan 1 and end Jan 3 give nDays 2, and three days are
		// checked. Equal dates return 0 without checking anything.
		int nDays = (int) (LunarCalendarUtil.getDayNumber(oEnd) - LunarCalendarUtil.getDayNumber(oBegin));
		if(nDays == 0)
			return 0;
		
		// The caller's oBegin is advanced in place and finishes one day after oEnd.
		oBegin.setHour(22);
		oBegin.setMinute(59);
		for(int i = 0; i < nDays + 1; i ++){
			YjcInfo oYJC = new YjcInfo();
			if(yiJiChecker.matchDay(oBegin, oYJC, sTitle, bDoMatch)){
				final String sDayGanZhi = calendar.getDayGanZhi(oBegin);
				int nChongPos = LunarCalendarUtil.indexOfBranch(sDayGanZhi.substring(1));
				// An unknown branch ends the whole scan with 0, but matches already added stay in
				// vData.
				if(nChongPos == -1)
					return 0;
				
				oYJC.setStrChong(CalendarConstants.zodiacClashNames[(nChongPos + 18) % 12]);
				LunarInfo oLunarInfo = calendar.getLunarInfo(oBegin);
				String sMonthJianZhi = calendar.getMonthGanZhi(oBegin);
				StringBuilder sbChineseEra = new StringBuilder();
				oYJC.setStrChineseEra(sbChineseEra.append(oLunarInfo.getTiangan()).append(oLunarInfo.getDizhi()).append("年  ")
						.append(sMonthJianZhi).append("月  ").append(sDayGanZhi).append("日").toString());
				oYJC.setStrNoliInfo(new StringBuilder().append(oLunarInfo.isLeepMonth() ? "闰" : "")
						.append(oLunarInfo.getMonthname()).append("月").append(oLunarInfo.getDayname()).append(" ").toString());
				
				vData.add(oYJC);
				// Only year, month and day are copied, so the 22:59 time is not carried into
				// vDates.
				DateInfo oSaveDate = new DateInfo();
				oSaveDate.year = oBegin.year;
				oSaveDate.month = oBegin.month;
				oSaveDate.day = oBegin.day;
				
				vDates.add(oSaveDate);
			}
			
			// The month is passed minus one. Example: Jan 31 fails the test, so the date becomes
			// day 1 of month 2. Dec 31 makes month 13, which the next check turns into Jan 1 of
			// the next year.
			if(oBegin.day < LunarCalendarUtil.getMonthDays(oBegin.year, oBegin.month - 1))
				oBegin.day ++;
			else{
				oBegin.day = 1;
				oBegin.month ++;
			}
			
			if(oBegin.month > 12){
				oBegin.month = 1;
				oBegin.year ++;
			}
		}
		// The count includes anything vData already held before the call.
		return vData.size();
	}
	
	/**
	 * Runs collectDates with a fixed title and matching on, then keeps only the days whose clash
	 * text contains neither taisui nor dir. An empty taisui or dir drops every day, since indexOf
	 * of an empty string is 0. The return value is 1 whatever was found.
	 */
	@Override
	public int collectWeddingDates(DateInfo oBegin, DateInfo oEnd, String taisui, String dir, final List<YjcInfo> vData, final List<DateInfo> vDates) {
		String sTitle = "结婚典礼" ;
		
		ArrayList<YjcInfo> vDataTemp = new ArrayList<YjcInfo>();
		ArrayList<DateInfo> vDatesTemp = new ArrayList<DateInfo>();
		
		collectDates(oBegin, oEnd, sTitle, true, vDataTemp, vDatesTemp);

		// The two temporary lists are index-aligned, so entry i of each describes the same day.
		for(int i = 0; i < vDataTemp.size(); i++){
			YjcInfo yjcinfo = (YjcInfo) vDataTemp.get(i);
			String chong = yjcinfo.getStrChong();
			int index = chong.indexOf(taisui, 0);
			int index1 = chong.indexOf(dir, 0);
			if(index == -1 && index1 == -1){
				vData.add((YjcInfo) vDataTemp.get(i));
				vDates.add((DateInfo) vDatesTemp.get(i));
			}
		}
		
		return 1;
	}

	@Override
	public int countYi(List<String> arraySelected) {
		return yiJiChecker.countYi(arraySelected);
	}

	@Override
	public int countJi(List<String> arraySelected) {
		return yiJiChecker.countJi(arraySelected);
	}
	
	/**
	 * Splits sText according to nItem, reshapes the parts, and passes both the reshaped and the
	 * split arrays to the checker. An item number that spltString does not handle returns false.
	 */
	@Override
	public boolean fillExplain(int nItem, String sText
			, final List<HuangLiExplainInfo> vResult) {
		
		String[] sArray = spltString(nItem, sText);

		if(sArray == null)
			return false;

		return yiJiChecker.fillExplain(nItem, changeData(nItem, sArray), sArray, vResult);
		
	}

	/**
	 * Most items pass through unchanged. Item 4 keeps the second character of the first part, and
	 * item 5 keeps the first character of each part. Item 9 maps any part whose second character
	 * is 九 or 伏 to a group name. Other item numbers, and empty arrays for items 4 and 5, give
	 * null.
	 */
	private static String[] changeData(int nItem, String[] sArray) {
		switch(nItem){
		case 0:
		case 1:
		case 2:
		case 3:
		case 6:
		case 7:
		case 8:
		case 10:
		case 11:
		case 12:
		case 13:
			return sArray;
			
		case 4:
			if(sArray.length > 0)
			{
				String[] sArrayTemp = new String[1];
				// Needs the first part to be at least two characters long.
				sArrayTemp[0] = sArray[0].substring(1, 2);
				return sArrayTemp;
			}
			
			break;
			
		case 5:
			if(sArray.length > 0)
			{
				String[] sArrayTemp;
				sArrayTemp = new String[sArray.length];
				for(int i = 0; i < sArray.length; i++)
					sArrayTemp[i] = sArray[i].substring(0, 1);
				return sArrayTemp;
			}
			break;
		case 9:
			// Cloned so sArray keeps the original parts, since both arrays reach fillExplain.
			String[] sArrayTemp = sArray.clone();
			for(int i = 0; i < sArray.length; i++)
			{
				if(sArray[i] == null || sArray[i].length() <= 1)
					continue;
				if(sArray[i].charAt(1) == '九')
					sArrayTemp[i] = "九九天";
				else if(sArray[i].charAt(1) == '伏')
					sArrayTemp[i] = "三伏天";
			}
			return sArrayTemp;
		}
		
		return null;
	}

	/**
	 * The item number selects the split. Space-separated parts are used for most items, the whole
	 * trimmed text for 4, 6 and 8, and fixed tables for 1 and 10. Items 7 and 9 have special
	 * handling, and unknown items give null.
	 */
	private static String[] spltString(int nItem, String sText) {
		String[] sArray = null;
		switch(nItem){
		case 0:
		case 2:
		case 3:
		case 5:
		case 11:
		case 12:
		case 13:
			sArray = sText.split(" ");
			break;

		case 1:
			
			sArray = CalendarConstants.almanacTerms;
			break;
		
		case 4:
		case 6:
		case 8:
			sArray = new String[]{sText.trim()};
			break;
		
		case 7:

			sArray = sText.split(" ");
			if(sArray != null && sArray.length >= 2){
				// Keeps the part after a first part ending in 距, otherwise the first part:
				// ["a距","b"] gives "b", and ["a","b"] gives "a".
				if(sArray[0].endsWith("距"))
					sText = sArray[1];
				else
					sText = sArray[0]; 
				sArray = new String[]{sText};
				break;
			}
			// fewer than two parts: handled like case 9
			
		case 9:
			
			// The regex splits on a single space or a comma. Each part containing 天后 is cut to the
			// text after it, and parts without it are kept whole.
			sArray = sText.split(" |,");
			if(sArray != null && sArray.length > 0)
			{
				for(int i = 0; i < sArray.length; i++)
				{
					String sTemp = sArray[i];
					if(sTemp == null)
						continue;
					int nPos = sTemp.indexOf("天后");
					if(nPos == -1)
						continue;
					nPos += 2;
					sArray[i] = sTemp.substring(nPos);
				}
			}
			break;
			
		case 10:
			
			sArray = luckyGods;
			break;
		}
		
		return sArray;
	}

	@Override
	public String lookupCityName(String sCityCode) {
		return cityStore.lookupCityName(sCityCode);
	}

	/** UIPersonalInfoAty's name for the lookup above: the city of a weather city code. */
	@Override
	public String getCityName(String cityCode) {
		return lookupCityName(cityCode);
	}

	@Override
	public int loadCountries(List<CityStruct> vData, String[] sCodes) {
		return cityStore.loadCountries(vData, sCodes);
	}

	@Override
	public int reloadProvinces(List<CityStruct> vData, String[] sCodes){
		// Unlike loadCountries, this clears vData first.
		vData.clear(); 
		return cityStore.loadProvinces(vData, sCodes);	
	}
	
	@Override
	public int loadForeignCitiesOfCountry(String sCountryCode, List<CityStruct> vCities) {
		return cityStore.loadForeignCitiesOfCountry(sCountryCode, vCities);
	}

	@Override
	public int searchForeignCities(String sFilter, List<CityStruct> vCities) {
		return cityStore.searchForeignCities(sFilter, vCities);
	}

	@Override
	public ArrayList<String> getJiXiong(DateInfo info) {
		return LunarCalendarUtil.getInstance().getShiChenList(info);
	}

	/**
	 * Computes only the five directions, using the same date handling as fillDayInfo, except that
	 * days other than today use hour 0 instead of 22:59.
	 */
	@Override
	public YjcInfo getDirections(DateInfo info) {
		YjcInfo oYjcInfo = new YjcInfo();

		DateInfo oToday = LunarCalendarUtil.today();
		if((info.getYear() == oToday.getYear()) && (info.getMonth() == oToday.getMonth()) && (info.getDay() == oToday.getDay())){
			if(oToday.getHour() >= 23){
				oToday = CommonUtils.shiftDays(1, oToday);
				oToday.setHour(0);
			}
		}
		else{
			oToday.setYear(info.getYear());
			oToday.setMonth(info.getMonth());
			oToday.setDay(info.getDay());
			oToday.setHour(0);
		}
		
		String sDayGanZhi = LunarCalendarUtil.getInstance().getDayGanZhi(oToday);
		// The stem position, 0–9, indexes every direction table.
		int pos = LunarCalendarUtil.indexOfStem(sDayGanZhi.substring(0,1));
		oYjcInfo.setStrCaiShen(caiShenDirections[pos]);
		oYjcInfo.setStrXiShen(xiShenDirections[pos]);
		oYjcInfo.setStrFuShen(fuShenDirections[pos]);
		oYjcInfo.setStrMenVIP(menVipDirections[pos]);
		oYjcInfo.setStrWomenVIP(womenVipDirections[pos]);
		
		
		return oYjcInfo;
	}
	
	@Override
	public DatabaseHelper getConfig() {
		// Returns null until init has created the checker.
		return yiJiChecker != null ? yiJiChecker.getDatabaseHelper() : null;
	}

	@Override
	public void init(DatabaseHelper calendarOpenHelper) {
		// The checker is created once and the city store singleton is fetched once. Every call
		// still hands both of them the given helper, so a later call switches them to the new
		// database.
		if(yiJiChecker == null)
			yiJiChecker = new YiJiChecker();
		
		if(cityStore == null)
			cityStore = SqlCityProvider.getInstance(calendarOpenHelper);

		yiJiChecker.setDatabaseHelper(calendarOpenHelper);
		cityStore.setDatabaseHelper(calendarOpenHelper);
	}

	@Override
	public int searchCity(String sKeyword, List<CityStruct> vResult) {
		return cityStore.searchCities(sKeyword, vResult);
	}

	@Override
	public int loadAreasOfProvince(String sProvCode, List<CityStruct> vResult) {
		return cityStore.loadAreasOfProvince(sProvCode, vResult);
	}

	@Override
	public int loadCitiesOfArea(String sAreaCode, List<CityStruct> vResult) {
		return cityStore.loadCitiesOfArea(sAreaCode, vResult);
	}

	
	@Override
	public boolean findCitiesByName(String sCityName, ArrayList<CityStruct> vCities) {
		return cityStore.findCitiesByName(sCityName, vCities);
	}

	@Override
	public boolean loadScenicsOfProvince(String sProvName, List<CityStruct> vResult) {
		return cityStore.loadScenicsOfProvince(sProvName, vResult);
	}
	
	@Override
	public int searchScenics(String sKeyword, List<CityStruct> vResult) {
		return cityStore.searchScenics(sKeyword, vResult);
	}

	
	// CityNameResolver's given names, each answered by the call above of the same form (those of
	// one form in the order both declare them)

	@Override
	public String resolveName(String cityName) {
		return lookupCityName(cityName);
	}

	@Override
	public DatabaseHelper getDatabase() {
		return getConfig();
	}

	@Override
	public void setDatabase(DatabaseHelper database) {
		init(database);
	}

	@Override
	public int loadCities(String cityName, List<CityStruct> result) {
		return loadForeignCitiesOfCountry(cityName, result);
	}

	@Override
	public boolean hasCity(String cityName, List<CityStruct> result) {
		return loadScenicsOfProvince(cityName, result);
	}

	@Override
	public boolean queryCities(String cityName, ArrayList<CityStruct> result) {
		return findCitiesByName(cityName, result);
	}

	@Override
	public int countCities(String cityName, List<CityStruct> result) {
		return searchForeignCities(cityName, result);
	}

	@Override
	public int insertCities(String cityName, List<CityStruct> result) {
		return searchCity(cityName, result);
	}

	@Override
	public int updateCities(String cityName, List<CityStruct> result) {
		return loadAreasOfProvince(cityName, result);
	}

	@Override
	public int deleteCities(String cityName, List<CityStruct> result) {
		return loadCitiesOfArea(cityName, result);
	}

	@Override
	public int findCities(String cityName, List<CityStruct> result) {
		return searchScenics(cityName, result);
	}

	@Override
	public int updateNames(List<String> resolvedNames) {
		return countYi(resolvedNames);
	}

	@Override
	public LinkedHashMap<DateInfo, String> getDayTexts(DateInfo dateInfo) {
		return getGoodDays(dateInfo);
	}

	@Override
	public ArrayList<String> getYjcNames(DateInfo dateInfo) {
		return getJiXiong(dateInfo);
	}

	@Override
	public int saveCities(List<CityStruct> cities, String[] resolvedNames) {
		return loadCountries(cities, resolvedNames);
	}

	@Override
	public int updateCityNames(List<CityStruct> cities, String[] resolvedNames) {
		return reloadProvinces(cities, resolvedNames);
	}

	@Override
	public int removeNames(List<String> resolvedNames) {
		return countJi(resolvedNames);
	}

	@Override
	public YjcInfo getYjc(DateInfo dateInfo) {
		return getDirections(dateInfo);
	}

	@Override
	public boolean insertYjc(DateInfo dateInfo, YjcInfo yjcInfo) {
		return fillDayInfo(dateInfo, yjcInfo);
	}

	@Override
	public boolean updateYjc(DateInfo dateInfo, YjcInfo yjcInfo) {
		return fillYi(dateInfo, yjcInfo);
	}

	@Override
	public int fetchYjcByRange(DateInfo start, DateInfo end, String code, String name,
			List<YjcInfo> getYjcs, List<DateInfo> getDates) {
		// code and name become taisui and dir, so days whose clash text contains either one are
		// dropped.
		return collectWeddingDates(start, end, code, name, getYjcs, getDates);
	}

	@Override
	public boolean saveYjc(DateInfo dateInfo, YjcInfo yjcInfo) {
		return fillChong(dateInfo, yjcInfo);
	}

	@Override
	public int fetchYjcByRangeFlag(DateInfo start, DateInfo end, String state, boolean typeName,
			List<YjcInfo> getYjcs, List<DateInfo> getDates) {
		// state is used as the title and typeName as bDoMatch.
		return collectDates(start, end, state, typeName, getYjcs, getDates);
	}

	@Override
	public boolean loadExplains(int areaCode, String string, List<HuangLiExplainInfo> huangLiList) {
		return fillExplain(areaCode, string, huangLiList);
	}
}
