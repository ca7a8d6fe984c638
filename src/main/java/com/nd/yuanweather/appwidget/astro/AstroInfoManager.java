/*
 * Gathers the data an astrology widget shows: today's city weather, date and lunar labels, a
 * festival label, the current two-hour fortune and the day's yi/ji text. It also renders two
 * images, a weekly luck curve and a twelve-shichen dial, to PNG files in the app's private files
 * directory and returns their absolute paths. The fields isMale and personName are filled only by
 * loadPersonParam, which runs inside getWeeklyLuck. So isMale(), getPersonName() and
 * createClockImage reflect the account's person only after createCurveImage or getWeeklyLuck has
 * run; before that they use the defaults. Failures are swallowed, and callers get null or
 * placeholder values instead.
 */
package com.nd.yuanweather.appwidget.astro;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.CommData.fortune.PeopleParam;
import com.ralrazo.CommData.fortune.WeeklyLuck;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.WeatherServiceProvider;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.nd.yuanweather.business.data.FortuneCalculator;

import java.io.FileOutputStream;
import java.util.List;

public class AstroInfoManager {
    WeatherIcons cityWeatherLoader;
    private Context context;
    private WeatherServiceProvider services;
    private FortuneCalculator fortuneCalculator;
    /**
     * Today's level (1 to 5) from the last curve render; it is reset to 0 before each render and
     * stays 0 if the render throws.
     */
    private int curveValue = 0;
    /**
     * Defaults to true until a person is loaded; it selects the chart's block style and is passed
     * to the dial renderer.
     */
    private boolean isMale = true;
    private LunarCalendarUtil calendarUtil;
    /**
     * Null until a person loads, and set to "" when loading throws.
     */
    private String personName;
    
    /**
     * Keeps the context returned by CommonUtils.getAppContext and fetches the fortune and weather
     * services from the background manager once.
     */
    public AstroInfoManager(Context context) {
    	this.context = CommonUtils.getAppContext(context);
    	services = WeatherBackgroundManager.getInstance(this.context);
    	fortuneCalculator = services.getFortuneService();
    	cityWeatherLoader = services.getCityWeatherSource();
    	calendarUtil = LunarCalendarUtil.getInstance();
    }
    
    /**
     * Asks the weather source for city index 0; when that fails, the info still gets an empty
     * CityWeatherJson attached.
     */
    public CityWeatherInfo loadCityWeather() {
        // 获取城市的天气信息
        CityWeatherInfo weatherInfo = new CityWeatherInfo(1);
        if (!cityWeatherLoader.getCityWeather(context, 0, weatherInfo)) {
        	weatherInfo.setCityJson(new CityWeatherJson());
        }

        return weatherInfo;
    }

    /**
     * Writes the bitmap as PNG under a name of prefix plus current millis plus ".png", e.g.
     * "astro_curve_1700000000000.png". It returns only the bare file name, which callers resolve
     * with getFileStreamPath. Any exception gives null.
     */
    String saveBitmap(String prefix, Bitmap bitmap) {
    	String fileName;
    	try {
            fileName = prefix + System.currentTimeMillis() + ".png";
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
        	fileName = null;
        }
    	return fileName;
    }
    
    /**
     			当前运势曲线图
     */
    public String createCurveImage() {
        try
        {
            WeeklyLuckChartRenderer chartRenderer = new WeeklyLuckChartRenderer(context);
            curveValue = 0;
            
            // getWeeklyLuck reloads the person and updates isMale, so the setSolidBlocks call
            // below sees the loaded person's sex.
            WeeklyLuck mWeeklyLuckData = getWeeklyLuck();
            
            chartRenderer.setSolidBlocks(isMale);
            Bitmap bitmap = chartRenderer.createCurveBitmap(mWeeklyLuckData);
            curveValue = chartRenderer.getCurrentValue();
            
            if (bitmap != null) {
            	String fileName = saveBitmap("astro_curve_", bitmap); 
            	// The pixels are already written to the file, so the bitmap is freed right away.
            	bitmap.recycle();
                return context.getFileStreamPath(fileName).getAbsolutePath();
            }
        }
        catch (Exception e) {
        }
        
        // Reached when the renderer returns no bitmap or any step throws.
        return null;
    }
    
    public boolean isMale() {
    	return isMale;
    }
    /**
     * 十二时辰运势盘
     */
    public String createClockImage() {
        try
        {
            AstroDialRenderer dialRenderer = new AstroDialRenderer(context);
    		
            DateInfo todayDate = LunarCalendarUtil.today();
            // Hour is zeroed before deriving the neighbouring days, so the dial gets shichen lists
            // for yesterday, today and tomorrow.
            todayDate.setHour(0); 
    		final DateInfo yesterdayDate = CommonUtils.shiftDays(-1, new DateInfo(todayDate));
    		final DateInfo tomorrowDate = CommonUtils.shiftDays(1, new DateInfo(todayDate));

            dialRenderer.setData(calendarUtil.getShiChenList(todayDate),
            		calendarUtil.getShiChenList(yesterdayDate), calendarUtil.getShiChenList(tomorrowDate)); 
            // Uses whatever isMale was last loaded; this method does not reload the person.
            Bitmap bitmap = dialRenderer.drawDial(isMale);       
            if (bitmap != null) {
            	String fileName = saveBitmap("astro_clock_", bitmap);
            	bitmap.recycle();
                return context.getFileStreamPath(fileName).getAbsolutePath(); 
            }
        }
        catch (Exception e) {
        }        
        
        return null;
    }

    /** 
     * 当日日期
     */
    public String[] getDateLabels() {
    	
    	String[] dataLabels = new String[3];
    	DateInfo todayDate = LunarCalendarUtil.today();
    	dataLabels[0] = todayDate.month + "/" + todayDate.day + "　"; // 全角空格
    	dataLabels[1] = LunarCalendarUtil.getWeekDayShort(todayDate);
    	LunarInfo lunarInfo = calendarUtil.getLunarInfo(todayDate);
    	dataLabels[2] = (lunarInfo.isLeepMonth() ? "闰" : "") 
    			+ lunarInfo.getMonthname() + "月" + lunarInfo.getDayname();
    	
    	return dataLabels;
    }
    
    public String getFestivalLabel(DateInfo date) {
    	
    	String festivalString = loadFestival(date);
    	// Strings over 10 characters become their first 8 plus "...", e.g. 12 characters become
    	// 11.
    	if (festivalString.length() > 10)
    		festivalString = festivalString.substring(0, 8) + "...";
    	
    	return festivalString;
    }
    
    /**
     * Joins the strGlFtv festival and then the strNlFtv festival with "|" when both exist. The
     * result is "" when neither exists or the lookup throws.
     */
    private String loadFestival(DateInfo date) { 
        String festivals = ""; 
        try 
        {
            FestivalInfo festivalInfo = calendarUtil.getLunarFestivalInfo(date); 
            if (!TextUtils.isEmpty(festivalInfo.strGlFtv)) 
            	festivals = festivalInfo.strGlFtv; 
            
            if (!TextUtils.isEmpty(festivalInfo.strNlFtv)) 
            { 
                if (!TextUtils.isEmpty(festivals)) 
                	festivals += "|" + festivalInfo.strNlFtv; 
                else 
                	festivals = festivalInfo.strNlFtv; 
            } 
        } 
        catch (Exception e) 
        { 
        } 
        return festivals;
    }
    
    /** 
     * 当时时辰
     */
    private int hourToIndex(int hour) { 
        // 23点归入子时，之后每两小时一个时辰
        if (hour == 23) 
        	hour = 0; 
        
        // Maps hours 0–23 to indices 0–11: 23 and 0 give 0, 1 and 2 give 1, 3 gives 2, and 22
        // gives 11.
        return (hour + 1) / 2; 
    }

    public String[] getHourFortune() {
    	
    	// Full-width space placeholders, one and two wide, are returned when the lookup fails.
    	String[] hourFortune = {"　", "　　"};
    	
    	try {
    		DateInfo todayDate = LunarCalendarUtil.today();
    		int hourId =  hourToIndex(todayDate.hour);
    		List<String> shiChenList = calendarUtil.getShiChenList(todayDate);
    		// Any exception, such as a list shorter than the index, keeps the placeholders, though
    		// fillFortune may already have set the first slot.
    		fillFortune(shiChenList.get(hourId), hourFortune);
    	} catch (Exception e) {
    	} 

    	return hourFortune;
    }
    
    
    /**
     * Slot 0 becomes 吉 when the text contains 吉 anywhere, otherwise 凶. Slot 1 is the text's first
     * two characters, and a shorter text throws there.
     */
    private void fillFortune(String fortune, String[] output) {
    	if (fortune.indexOf("吉") == -1)
    		output[0] = "凶";
    	else
    		output[0] = "吉";
    	output[1] = fortune.substring(0, 2);
    }
    
    /**
     * 宜忌
     */
    public String[] getYiJi() {
    	
    	// Each slot keeps "正在加载..." unless its assignment below succeeds; slots are filled one by
    	// one, so a throw can leave a mix.
    	String[] yiji = new String[]{"正在加载...", "正在加载...", "正在加载..."};
    	YjcInfo yijiInfo = new YjcInfo();
    	try {
    		services.getAlmanacService().fillDayInfo(LunarCalendarUtil.today(), yijiInfo);
    		yiji[0] = trimYiJi(yijiInfo.getStrYi());
    		yiji[1] = trimYiJi(yijiInfo.getStrJi());
    		yiji[2] = yijiInfo.getStrChong();
    	} catch (Exception e) {
    	}
    	
       	return yiji;
    }
    
    /**
     * With more than three space-separated items, it keeps the first three, e.g. "a b c d" becomes
     * "a b c". It drops to two if those three exceed 10 characters. Three or fewer items pass
     * unchanged.
     */
    private String trimYiJi(String yiji) {
    	
        String[] splits = yiji.split(" "); 
        if (splits != null && splits.length > 3) 
        { 
            // 如果项太长，就只显示前几项，当宜忌较多时 
            yiji = splits[0] + " " + splits[1] + " " + splits[2]; 
            if (yiji.length() > 10)
            	yiji = splits[0] + " " + splits[1]; 
        } 
        
        return yiji;
    }
    
    /**
     * 获取命造人的名称
     */
    public String getPersonName() {
        return personName; 
    }

    /** 
     * 获取一周运势 
     */
    public WeeklyLuck getWeeklyLuck() { 
        // Always returns a non-null object: iErrType 999 with a message when no person is set or
        // loading fails, otherwise the calculator's result.
        WeeklyLuck mWeeklyLuckData = new WeeklyLuck(); 

        PeopleParam mPersonParam = null; 
        mPersonParam = loadPersonParam();
        if (mPersonParam == null || mPersonParam.pepInfo == null) {
            mWeeklyLuckData.iErrType = 999; 
            mWeeklyLuckData.sCause = "输入命造查看运势"; 
        } else { 
        	DateInfo todayDate = CommonUtils.normalizeDate(LunarCalendarUtil.today());
        	
            // 获取一周运势数据
            WeeklyLuck loadedData = fortuneCalculator.getWeeklyLuck(context, mPersonParam, todayDate.toDate());
            // A null result, or one without vecJxValue that is not already flagged 999, counts as
            // a failure. A result that already carries 999 is passed on with its own sCause.
            if (loadedData == null || (loadedData.iErrType != 999 && loadedData.vecJxValue == null)) {
                mWeeklyLuckData.iErrType = 999; 
                mWeeklyLuckData.sCause = "获取数据失败(需要联网)"; 
            } else {
                mWeeklyLuckData = loadedData;
            }
        } 

        return mWeeklyLuckData; 
    } 

    /**
     * Reloads account info on every call and fetches the person for the current valid uid.
     * personName gets hyphens removed, and isMale is true only when sSex equals 男. With no person
     * found, both fields keep their previous values.
     */
    private PeopleParam loadPersonParam() {
        PeopleParam mPersonParam = null;
        try {
        	AccountManager accountManager = AccountManager.getInstance(context);
        	accountManager.reloadUserInfo(context);
            long uid = accountManager.getValidUid();
        	mPersonParam = fortuneCalculator.getPeopleParam(context, uid);
        	if (mPersonParam != null && mPersonParam.pepInfo != null)     {
    			personName = mPersonParam.pepInfo.sPersonName.replace("-", "");
    			isMale = "男".equals(mPersonParam.pepInfo.sSex);
            }
        } catch (Exception e) {

            e.printStackTrace();
            personName = "";
            mPersonParam = null;
        }
        return mPersonParam;
    }

}
