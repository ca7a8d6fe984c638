/*
 * Builds share text, share links and images for the weather, almanac, fortune, name and news
 * screens, and hands them to the SNSEditWeiBo activity. The share methods assemble a content
 * string from the data objects, usually starting with a bracketed date header from formatDateLine.
 * They pick a link from buildWeatherShareUrl or buildShenxiaoUrl and pass everything, with a scene
 * tag, through shareWithText, shareWithCallback or shareWithSysUrl into launchWeiboEditor. The
 * bitmap is not put in the intent; it is kept in the shared singleton's pendingBitmap for
 * retrieval through getPendingBitmap. Obtain the helper through getInstance, since that is the
 * only place context is set.
 */
package com.nd.yuanweather.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DayWeatherInfo.DayInfo;
import com.ralrazo.CommData.DivineInfo;
import com.ralrazo.CommData.IndexLivingInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.NameMatchInfo;
import com.ralrazo.CommData.NameTestInfo;
import com.ralrazo.CommData.PMIndex;
import com.ralrazo.CommData.PMIndex.PMIndexInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.CommData.WindInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.CommData.fortune.DZYS_PALACE_JXVALUE_FORMOBILE;
import com.ralrazo.CommData.fortune.DayFortuneStreamInfo;
import com.ralrazo.CommData.fortune.FortuneStreamInfo;
import com.nd.calendar.common.CalendarConstants;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.AppUtils;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.DataUtil;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.data.FortuneCalculator;
import com.nd.yuanweather.business.model.HomeDataPost;
import com.nd.yuanweather.business.model.NewsItem;
import com.nd.yuanweather.snsshare.AuthPageActivity;
import com.nd.yuanweather.snsshare.SNSEditWeiBo;
import com.nd.yuanweather.snsshare.ShareHomeDataAction;
import com.nd.yuanweather.snsshare.ShareMenuItem;

public class ShareHelper {

	/**
	 * Replaced on every getInstance call; used for strings, the PM source setting and starting the
	 * editor.
	 */
	private Context context;
	/**
	 * Image for the latest editor launch, overwritten by each launchWeiboEditor call and by
	 * setPendingBitmap, so only one share's bitmap is held at a time.
	 */
	private Bitmap pendingBitmap;

	private static ShareHelper instance = null;

	/**
	 * Creates the single instance on first use and rebinds its context on every call to what
	 * CommonUtils.getAppContext returns for c.
	 */
	public static ShareHelper getInstance(Context c) {
		if (instance == null)
			instance = new ShareHelper();
		instance.context = CommonUtils.getAppContext(c);
		return instance;
	}

	private void shareWithText(Bitmap imgcontent, String content, String from,
			String tag) {
		launchWeiboEditorBasic(context, content, imgcontent, from, tag);
	}

	/**
	 * Same launch as shareWithText, but also attaches a ShareMenuItem, which is sent as the
	 * EXTRA_PLAT extra.
	 */
	private void shareWithCallback(Bitmap imgcontent, String content,
			String from, String tag, ShareMenuItem shareMenuItem) {
		launchWeiboEditor(context, content, imgcontent, from, tag, null,
				shareMenuItem);
	}

	/**
	 * Passes sysURL as SYS_SHARE_URL, in addition to the link given in from.
	 */
	private void shareWithSysUrl(Bitmap imgcontent, String content,
			String from, String tag, String sysURL) {
		launchWeiboEditor(context, content, imgcontent, from, tag, sysURL, null);
	}

	/**
	 * Captures the view through WeatherBackgroundManager and shares the result. A null capture
	 * shows a retry toast instead of launching the editor. An OutOfMemoryError during capture or
	 * launch recycles any bitmap obtained, requests a GC and shows the out-of-memory toast.
	 */
	private void shareViewSnapshot(View view, String content, String from,
			String tag) {
		Bitmap bmp = null;
		try {
			bmp = WeatherBackgroundManager.captureView(view);
			if (bmp != null) {
				shareWithText(bmp, content, from, tag);
			} else {
				Toast.makeText(view.getContext(), "生成截图失败，请重试！",
						Toast.LENGTH_LONG).show();
				System.gc();
			}
		} catch (OutOfMemoryError ex) {
			if (bmp != null)
				bmp.recycle();
			System.gc();
			Toast.makeText(view.getContext(), R.string.out_of_memory,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Link for the zodiac share; v is appended unchanged as the index query value.
	 */
	private String buildShenxiaoUrl(int v) {
		StringBuilder sb = new StringBuilder();
		sb.append("http://share.example/backend/PlugInApp/ShareYuanShxiao.php?");
		//appending index of shenxiao
		sb.append("index=").append(v);
		return sb.toString();
	}

	/**
	 * Builds the weather link from the current city's code, skipItem=entry, the app version code
	 * and an optional scene_id. The citycode parameter is omitted when there is no current city or
	 * when its code equals the literal compared below. Example: no current city, entry 1 and a
	 * null tag give "...ShareYuanWeather.php?&skipItem=1&vercode=<versionCode>".
	 */
	public String buildWeatherShareUrl(int entry, String tag) {
		CityWeatherInfo w = WeatherBackgroundManager.getInstance(context)
				.getCurrentCityWeather();
		StringBuilder sb = new StringBuilder();
		sb.append(
				"http://share.example/backend/PlugInApp/ShareYuanWeather.php?");
		if (w != null) {
			String cid = w.getCityCode();
			if (!cid.equals("000000000"))
				sb.append("citycode=").append(cid);
		}

		sb.append("&skipItem=").append(Integer.valueOf(entry));
		sb.append("&vercode=").append(AppUtils.getVersionCode(context));
		if (!TextUtils.isEmpty(tag))
			sb.append("&scene_id=").append(tag);
		return sb.toString();
	}

	public String buildDefaultShareUrl(int from) {
		return buildWeatherShareUrl(from, null);
	}

	/**
	 * Content is the city's date header, then the forecast for day index 1, then the forecast for
	 * indexes 2 to 4. The two parts are joined by "；" and closed with "。". Errors while describing
	 * are printed, and the header is still shared with whatever text was built.
	 */
	public void shareCityWeather(Bitmap imgcontent, CityWeatherInfo city) {

		DateInfo di = LunarCalendarUtil
				.parseDateInfo(city.getCityGMT());
		StringBuilder sb = new StringBuilder();
		try {
			String s = describeDayForecast(di, city);
			sb.append(s);
			s = describeThreeDayForecast(city);
			if (!TextUtils.isEmpty(s)) {
				if (sb.length() > 0)
					sb.append("；");
				sb.append(s);
			}
			sb.append("。");

		} catch (Exception e) {
			e.printStackTrace();
		}

		String title = formatDateLine(city.getCityName(), di, 0, false);
		String content = title + sb;
		shareWithText(imgcontent, content, buildDefaultShareUrl(0), "w_wea");
	}
	
	/**
	 * Returns a summary made of the city name, then the current condition and temperature when a
	 * condition is present, then the wind. The wind fields come from the real-time record; wi only
	 * decides whether they appear, by whether fillWindInfo succeeds. The speed is appended only
	 * when it differs from the direction text. Any exception stops the text where it was, and that
	 * partial string is returned.
	 */
	public String describeCityWeather(CityWeatherInfo city){
		StringBuilder sb = new StringBuilder();
		try {
			WindInfo wi=new WindInfo();
			wi.setId(city.getId());
			wi.setCityCode(city.getCityCode());
			if(!WeatherBackgroundManager.getInstance(this.context).getCityWeatherSource().fillWindInfo(this.context, city.getId(), wi, city.getCityGMT())) wi=null;
			
			sb.append(city.getCityName());
			RealTimeWeatherInfo realTime =city.getRealTimeWeather();
			if(!TextUtils.isEmpty(realTime.getNowWeather())){
				sb.append("，").append(realTime.getNowWeather()).append("，");
				sb.append(realTime.getTemp());
			}
			if(wi!=null){
				String s=realTime.getWD();
				String s1=realTime.getWS();
				sb.append("，").append(s);
				if(!s.equals(s1)) sb.append(s1);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sb.toString();
	}

	/**
	 * Renders the view into a new RGB_565 bitmap of its current size, so the view must already be
	 * laid out, because Bitmap.createBitmap rejects a zero width or height. The content is wrapped
	 * in share_html_template. from becomes the link's scene_id with skipItem 2, while the share
	 * tag is fixed.
	 */
	public void shareViewAsImage(View view, String content, String from) {
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmp);
		view.draw(canvas);

		String url = buildWeatherShareUrl(2, from);
		String str=view.getContext().getString(R.string.share_html_template);
		content = String.format(str, content);
		shareWithText(bmp, content, url, "expl");
	}

	/**
	 * Almanac text holds a date header with stem-branch fields and at most five suitable and five
	 * unsuitable activities. Then come the clashing zodiac animal and, when one is returned, the
	 * nearby solar term phrased relative to the date.
	 */
	public void shareAlmanac(WeatherServiceProvider weatherProvider,
			Bitmap imgcontent, DateInfo di) {
		LunarCalendarUtil care = LunarCalendarUtil.getInstance();
		String s = care.getSolarTermNearby(di);
		String t = DataUtil.formatRelativeDate(s, di, true);
		s = buildYiJi(weatherProvider, di, 5);
		if (s == null || s.length() <= 0)
			s = "";

		// Everything after the first character of the day stem-branch is looked up as a branch; a
		// lookup result of -1 yields "无" for the clash.
		String ganzhi = care.getDayGanZhi(di).substring(1);
		int idx = LunarCalendarUtil.indexOfBranch(ganzhi);
		// the clashing branch lies six places away from the day's branch
		String chong = idx == -1 ? "无" : CalendarConstants.zodiacAnimalNames[(idx + idx >= 12 ? (idx + 6)
				: (idx + 6 + 12)) % 12];

		s = s + "【冲】" + chong;

		if (t != null && t.length() > 0) {
			s = s + "【节气】" + t;
		}

		String line = formatDateLine("黄历", di, 0, true);
		line = line + s;
		shareWithText(imgcontent, line, buildDefaultShareUrl(1), "huangli");
	}

	/**
	 * Forwards unchanged to shareLivingIndex.
	 */
	public void shareIndex(Bitmap imgcontent, int cityId, IndexLivingInfo lif, PMIndex pm) {
		shareLivingIndex(imgcontent, cityId, lif, pm);
	}

	/**
	 * Reloads the city by id into a fresh CityWeatherInfo instead of taking one from the caller,
	 * then appends one bracketed item. That item is the living index name and rank when lif is
	 * given, otherwise the PM hint from the chosen source, labelled with the first character of
	 * the source name. When neither yields text, no brackets are added.
	 */
	public void shareLivingIndex(Bitmap imgcontent, int cityId,
			IndexLivingInfo lif, PMIndex pm) {
		CityWeatherInfo city = new CityWeatherInfo();
		WeatherBackgroundManager.getInstance(context).getCityWeatherSource()
				.loadCityWeather(context, cityId, city);

		DateInfo di = LunarCalendarUtil
				.parseDateInfo(city.getCityGMT());
		String s = describeDayForecast(di, city);
		StringBuilder si = new StringBuilder();
		if (lif != null) {
			si.append("【").append(lif.getIndexName()).append("：")
					.append(lif.getIndexRank());
		} else if (pm != null) {
			PMIndexInfo pmi = selectPmSource(pm);
			if (pmi != null)
				si.append("【").append("空气质量").append('(')
					.append(pmi.getSourceName().substring(0, 1)).append(")：")
					.append(pmi.getHint());
		}

		if (si.length() > 0)
			si.append("】");
		String content = formatDateLine(city.getCityName(), di, 0, false) + s
				+ si.toString();
		shareWithText(imgcontent, content, buildDefaultShareUrl(0), "w_inf_dtl");
	}

	/**
	 * Besides the codes noted below, source 3 reads the weatherPMSource setting: unset or "us"
	 * (any case) picks the US reading, and anything else picks the government one. Any other code
	 * picks the US reading. Exceptions are printed and give null.
	 */
	private PMIndexInfo selectPmSource(PMIndex pm) {
		PMIndexInfo p = null;
		try {
			if (pm != null) {
				// 0: no data, 2: government source, 3: follow the user's setting
				switch (pm.getSourceInfo()) {
				case 0:
					break;

				case 2:
					p = pm.getGovSource();
					break;
				case 3:
					String src = ConfigHelper.getInstance(context).getString(
							"weatherPMSource", null);
					if (TextUtils.isEmpty(src)
							|| "us".equalsIgnoreCase(src)) {
						p = pm.getUSSource();
					} else {
						p = pm.getGovSource();
					}
					break;
				default:
					p = pm.getUSSource();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return p;
	}

	/**
	 * Fills fortune_dir_share_format with the date header and the three direction strings from
	 * yjc. It then shares a snapshot of the view rather than a supplied bitmap; from is the scene
	 * tag here, not the link.
	 */
	public void shareFortuneDirection(WeatherServiceProvider weatherProvider,
			View view, DateInfo di, YjcInfo yjc, String from) {
		String s = formatDateLine("吉神方位", di, 0, true);
		String content = context.getString(R.string.fortune_dir_share_format, s,
				yjc.getStrCaiShen(), yjc.getStrFuShen(), yjc.getStrXiShen());
		String url = buildWeatherShareUrl(1, null);
		shareViewSnapshot(view, content, url, from);
	}

	/**
	 * Builds "【condition，temperature，wind，PM2.5，当前 temp(h:m)】" from day index 1 and the wind for
	 * day 1, leaving out wind or PM2.5 when empty. Hour and minute are not zero-padded, so 9:05
	 * appears as 9:5. Any exception is swallowed and the text built so far is returned.
	 */
	private String describeDayForecast(DateInfo di, CityWeatherInfo city) {
		StringBuilder sb = new StringBuilder();
		try {

			DayInfo d = city.getWeatherInfo().getDays()[1];
			sb.append("【").append(d.info).append("，").append(d.temperature);
			WindInfo wi = city.getWindInfo();

			if (wi != null) {
				String s1 = wi.getDayWindInfo(1);
				if (!TextUtils.isEmpty(s1))
					sb.append("，").append(s1);
			}

			String s2 = describePm25(city);
			if (!TextUtils.isEmpty(s2))
				sb.append("，").append(s2);
			sb.append("，")
					.append("当前")
					.append(city.getTemperature())
					.append("(")
					.append(di.getHour())
					.append(":")
					.append(di.getMinute())
					.append(")】");
		} catch (Exception e) {

		}
		return sb.toString();
	}

	/**
	 * Lists day indexes 2, 3 and 4, each with the wind for the same day number. The day array must
	 * hold at least five entries; otherwise the out-of-range access is swallowed, and the text
	 * built so far, beginning with "后3日：", is returned.
	 */
	private String describeThreeDayForecast(CityWeatherInfo city) {
		StringBuilder sb = new StringBuilder();
		try {
			DayInfo[] dis = city.getWeatherInfo().getDays();
			int count = 3;
			sb.append("后").append(count).append("日：");
			for (int i = 0; i < count; ++i) {
				DayInfo d = dis[i + 2];
				sb.append("【").append(d.info).append("，").append(d.temperature);
				WindInfo wi = city.getWindInfo();
				if (wi != null) {
					String s1 = wi.getDayWindInfo(2 + i);
					if (!TextUtils.isEmpty(s1))
						sb.append("，").append(s1);
				}
				sb.append("】");
			}

		} catch (Exception e) {

		}
		return sb.toString();
	}

	/**
	 * Returns "PM2.5(X) value", where X is the first character of the chosen source's name. The
	 * source is chosen by the same rules as selectPmSource, but source 0 leaves the text empty. An
	 * empty PM2.5 value also yields an empty string, and exceptions are printed.
	 */
	private String describePm25(CityWeatherInfo city) {
		StringBuilder sb = new StringBuilder();
		PMIndex pm = null;
		PMIndexInfo p = null;
		try {
			pm = city.getPmIndex();
			if (pm != null) {
				int source = pm.getSourceInfo();
				// 0: no data, 2: government source, 3: follow the user's setting
				if (source != 0) {
					switch (source) {
					case 2:
						p = pm.getGovSource();
						break;
					case 3:
						String src = ConfigHelper.getInstance(context).getString(
								"weatherPMSource", null);
						if (TextUtils.isEmpty(src)
								|| "us".equalsIgnoreCase(src)) {
							p = pm.getUSSource();
						} else {
							p = pm.getGovSource();
						}
						break;
					default:
						p = pm.getUSSource();
						break;
					}

					if (!TextUtils.isEmpty(p.getPM25())) {
						sb.append("PM2.5").append('(')
								.append(p.getSourceName().substring(0, 1))
								.append(") ").append(p.getPM25());
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Formats "【label】Y/MM/DD  weekday lunar", with month and day zero-padded to two digits. flag
	 * sets the lunar detail: 0 gives month and day names plus the year, month and day stem-branch
	 * and the zodiac. 1 drops the day parts, 2 keeps only the leap marker and the year with the
	 * zodiac, and any other flag leaves both parts empty. The stem-branch part is appended only
	 * when withGanZhi is true.
	 */
	private static String formatDateLine(String label, DateInfo di, int flag,
			boolean withGanZhi) {
		LunarCalendarUtil p = LunarCalendarUtil.getInstance();
		LunarInfo lif = p.getLunarInfo(di);

		String s1 = "", s2 = "";

		switch (flag) {
		case 0:
			s1 = (lif.isLeepMonth() ? "闰" : "") + lif.getMonthname() + "月"
					+ lif.getDayname();
			s2 = " " + lif.getTiangan() + lif.getDizhi() + "年 "
					+ p.getMonthGanZhi(di) + "月 " + p.getDayGanZhi(di) + "日 "
					+ lif.shenxiao;
			break;

		case 1:
			s1 = (lif.isLeepMonth() ? "闰" : "") + lif.getMonthname() + "月";
			s2 = " " + lif.getTiangan() + lif.getDizhi() + "年 "
					+ p.getMonthGanZhi(di) + "月 " + lif.shenxiao;
			break;
		case 2:
			s1 = (lif.isLeepMonth() ? "闰" : "");
			s2 = " " + lif.getTiangan() + lif.getDizhi() + "年 " + lif.shenxiao;
			break;
		default:
			break;
		}

		s1 = String.format("【%s】%d/%02d/%02d  %s %s", label, di.getYear(),
				di.getMonth(), di.getDay(),
				LunarCalendarUtil.getWeekDayShort(di), s1);

		return withGanZhi ? s1 + s2 : s1;
	}

	/**
	 * Fills a YjcInfo from the almanac service and returns "【宜】…【忌】…". Each list is cut to total
	 * words and replaced by "无" when null or empty.
	 */
	private static String buildYiJi(WeatherServiceProvider weatherProvider,
			DateInfo di, int total) {
		YjcInfo y = new YjcInfo();
		weatherProvider.getAlmanacService().fillYi(di, y);
		String s1 = truncateWords(y.getStrYi(), total);
		String s2 = truncateWords(y.getStrJi(), total);
		s1 = "【宜】" + ((s1 == null || s1.length() < 1) ? "无" : s1);
		s1 = s1 + "【忌】" + ((s2 == null || s2.length() < 1) ? "无" : s2);
		return s1;
	}

	/**
	 * Keeps the first total space-separated words: "a b c d e f" with total 5 gives "a b c d e".
	 * The first word is kept even when total is 0 or less. Null input returns null, and an empty
	 * string returns an empty string because split yields one empty element.
	 */
	private static String truncateWords(String s, int total) {
		String t = null;
		if (s != null) {
			String[] ss = s.split(" ");
			if (ss != null && ss.length > 0) {
				int loop = Math.min(ss.length, total);
				t = ss[0];
				for (int i = 1; i < loop; ++i) {
					t += (" " + ss[i]);
				}
			}
		}
		return t;
	}

	/**
	 * range sets both the period and the expected type of data. 0 and 1 take a
	 * DayFortuneStreamInfo for today and tomorrow; 2 and 3 take a FortuneStreamInfo for the month
	 * and the year. A mismatched type throws ClassCastException, which is not caught here. The
	 * header's lunar detail follows the period, the year share carries no explanation text, and
	 * from becomes the scene tag.
	 */
	public void shareFortune(WeatherServiceProvider weatherProvider,
			Bitmap imgcontent, int range, Object data) {

		String time = "";
		String s3 = "";

		StringBuilder sb = new StringBuilder();
		DZYS_PALACE_JXVALUE_FORMOBILE jx = null;
		String from = "";
		switch (range) {
		case 0:
			DayFortuneStreamInfo dfsi = (DayFortuneStreamInfo) data;

			time = formatDateLine("今日运势", dfsi.dateInfo, 0, true);
			s3 = dfsi.sYsJp;
			jx = dfsi.palaceValue;

			from = "myl_t";
			break;

		case 1:
			DayFortuneStreamInfo dfsi2 = (DayFortuneStreamInfo) data;
			time = formatDateLine("明日运势", dfsi2.dateInfo, 0, true);
			s3 = dfsi2.sYsJp;
			jx = dfsi2.palaceValue;
			from = "myl_tmr";
			break;

		case 2:
			FortuneStreamInfo mfsi = (FortuneStreamInfo) data;
			time = formatDateLine("本月运势", mfsi.dateInfo, 1, true);
			s3 = mfsi.getTitleExp(-1).sExplain;
			jx = mfsi.palaceValue;
			from = "myl_m";
			break;

		case 3:
			FortuneStreamInfo yfsi = (FortuneStreamInfo) data;
			time = formatDateLine("本年运势", yfsi.dateInfo, 2, true);
			jx = yfsi.palaceValue;
			from = "myl_y";
			break;
		}

		// Ratings use calcScore categories 1 overall, 5 love, 2 wealth, 4 career and 3 health, in
		// that display order.
		sb.append(time)

		.append("【综合】" + starRating(FortuneCalculator.calcScore(jx, 1)))
				.append("【爱情】" + starRating(FortuneCalculator.calcScore(jx, 5)))
				.append("【财运】" + starRating(FortuneCalculator.calcScore(jx, 2)))
				.append("【事业】" + starRating(FortuneCalculator.calcScore(jx, 4)))
				.append("【健康】" + starRating(FortuneCalculator.calcScore(jx, 3)))
				.append(s3);

		shareWithText(imgcontent, sb.toString(), buildDefaultShareUrl(1), from);

	}

	/**
	 * Maps 1 to 5 onto that many stars; any other score yields an empty string.
	 */
	private String starRating(int r) {
		String s = "";
		switch (r) {
		case 1:
			s = "★";
			break;

		case 2:
			s = "★★";
			break;

		case 3:
			s = "★★★";
			break;

		case 4:
			s = "★★★★";
			break;

		case 5:
			s = "★★★★★";
			break;
		}

		return s;
	}
	
	/**
	 * Shares the given description unchanged with the zodiac link for index.
	 */
	public void shareShenxiao(WeatherServiceProvider weatherProvider,
			Bitmap imgcontent, String shenxiaoDesc, int index){
		
		shareWithText(imgcontent, shenxiaoDesc, buildShenxiaoUrl(index),
				"shenxiao");
		
	}

	/**
	 * Fills match_share_template, adding the order line only when sMatchOrder is non-empty. The
	 * male text passes through stripLeadingMarker and is forced to end in "；", replacing a
	 * trailing "，", so it reads as a clause before the female text. A ShareHomeDataAction wrapping
	 * hd goes to the editor as its menu item. A null nm shares nothing.
	 */
	public void shareNameMatch(Bitmap imgcontent, String mName,
			String fName, NameMatchInfo nm, HomeDataPost hd) {
		if (nm != null) {
			String male = stripLeadingMarker(nm.sFateMale);
			if (male != null) {
				char last = male.charAt(male.length() - 1);
				if (last == '，')
					male = male.substring(0, male.length() - 1) + '；';
				else if (last != '。' && last != '；')
					male += '；';
			}

			String s1 = context.getString(R.string.match_share_template,
					mName, fName, nm.matchIndex, nm.sMatchDes,
					TextUtils.isEmpty(nm.sMatchOrder) ? ""
							:context.getString(R.string.match_share_order_template, nm.sMatchOrder),
							male, stripLeadingMarker(nm.sFateFemale));

			ShareHomeDataAction action = new ShareHomeDataAction(hd);
			action.normalRes = R.drawable.ic_name_match;
			action.selectedRes = R.drawable.ic_name_match;
			action.label = context.getString(R.string.name_match);
			shareWithCallback(imgcontent, s1, buildWeatherShareUrl(1, null),
					"sm_pd", action);
		}
	}

	/**
	 * The test result is capped at 51 characters: text over 50 is cut to 48 plus "...". The order
	 * line appears only when dNameOrder is non-empty, and hd travels to the editor wrapped in a
	 * ShareHomeDataAction. A null nt shares nothing.
	 */
	public void shareNameTest(Bitmap imgcontent, String xingming,
			NameTestInfo nt, HomeDataPost hd) {
		if (nt != null) {
			String s0 = nt.sXgResult;
			if (s0.length() > 50)
				s0 = s0.substring(0, 48) + "...";

			String s1 = context.getString(R.string.test_share_template,
					xingming, nt.dNameScore, nt.dNameTitle,
					TextUtils.isEmpty(nt.dNameOrder) ?
							"" : context.getString(R.string.test_share_order_template,nt.dNameOrder), s0);

			ShareHomeDataAction action = new ShareHomeDataAction(hd);
			action.normalRes = R.drawable.ic_name_match;
			action.selectedRes = R.drawable.ic_name_match;
			action.label = context.getString(R.string.name_match);
			shareWithCallback(imgcontent, s1, buildWeatherShareUrl(1, null),
					"sm_xm", action);
		}
	}

	/**
	 * Shares only when the result text is non-empty. Newlines are removed before the 50-character
	 * cap, so the cap counts the flattened text.
	 */
	public void shareDivine(Bitmap imgcontent, String title, DivineInfo di) {
		if (di != null) {

			String s = di.sDsResult;
			if (!TextUtils.isEmpty(s)) {
				s = s.replace("\n", "");
				if(s.length()>50) s=s.substring(0,48)+"...";
				String s1 = context.getString(R.string.divine_share_template,
						title, di.sJxFlag, s);
				shareWithText(imgcontent, s1, buildWeatherShareUrl(1, null),
						"sm_mh");
			}
		}
	}

	/**
	 * Rewrites "【title】body" as "title：body", dropping anything before the opening bracket and all
	 * newlines. A body over 30 characters is cut to its first 27 plus "...", so a 40-character
	 * body yields the title, "：", 27 characters and "...". Text without both brackets is returned
	 * with only its newlines removed. Null or empty input returns null.
	 */
	public static String stripLeadingMarker(String cont) {
		String sr = null;
		if (!TextUtils.isEmpty(cont)) {
			sr = cont.replace("\n", "");
			int sp = sr.indexOf('【');
			if (sp != -1) {
				int sp1 = sr.indexOf('】');
				if (sp1 != -1) {
					++sp;
					String s1 = sr.substring(sp, sp1);
					if (sr.length() - sp1 - 1 > 30) {
						sr = s1 + "：" + sr.substring(sp1 + 1, sp1 + 28)
								+ "...";
					} else {
						sr = s1 + "：" + sr.substring(sp1 + 1);
					}
				}
			}
		}
		return sr;
	}

	public void openAuthPage(Context c){
		AuthPageActivity.launch(c);
	}
	
	/**
	 * Starts SNSEditWeiBo with the content, adding the link, scene tag, system URL and menu item
	 * as extras only when present. The bitmap is stored in pendingBitmap before the start, so it
	 * is in place when the editor runs. FLAG_ACTIVITY_NEW_TASK is required because c may be a
	 * non-activity context such as the stored application context. Launch failures are printed,
	 * not rethrown.
	 */
	public void launchWeiboEditor(Context c, String content, Bitmap bitmap,
			String from, String tag, String sys, ShareMenuItem menu) {
		try {
			Intent intent = new Intent(c, SNSEditWeiBo.class);
			intent.putExtra("SNS_CONTENT", content);
			if (!TextUtils.isEmpty(from))
				intent.putExtra("SNS_URL", from);

			if (!TextUtils.isEmpty(tag))
				intent.putExtra("SNS_FROM_VIEW", tag);
			if (!TextUtils.isEmpty(sys))
				intent.putExtra("SYS_SHARE_URL", sys);
			if (menu != null)
				intent.putExtra("EXTRA_PLAT", menu);

			pendingBitmap = bitmap;
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void launchWeiboEditorBasic(Context c, String content,
			Bitmap bitmap, String from, String tag) {
		launchWeiboEditor(c, content, bitmap, from, tag, null, null);
	}
	
	public void setPendingBitmap(Bitmap bmp){
		pendingBitmap=bmp;
	}
	
	/**
	 * Returns the bitmap from the latest launch or setPendingBitmap; nothing here clears it, so it
	 * stays referenced until replaced.
	 */
	public Bitmap getPendingBitmap(){
		return pendingBitmap;
	}
	
	/**
	 * Uses the item's share_url both as the link and as the system share URL.
	 */
	public void shareNews(Bitmap bmp, NewsItem news){
		String s=context.getString(R.string.company_news_share_format, news.title);
		shareWithSysUrl(bmp, s, news.share_url, "info_detail", news.share_url);
	}
	
	
}
