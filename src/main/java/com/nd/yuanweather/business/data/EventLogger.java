/*
 * Sends usage events to Flurry through one shared EventLogger. Each public report method opens a
 * Flurry session, posts one event whose name selects a report group (such as rpt_comm, rpt_cfg or
 * ChartReport) and whose single key-value pair carries the detail, then closes the session, all
 * inside a try block that drops any exception. The sessionStarted flag keeps startSession from
 * opening a second session while one is open and keeps endSession from closing one that was never
 * opened.
 */
package com.nd.yuanweather.business.data;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {

	/**
	 * True between a startSession that reached Flurry and the next endSession; checked by both.
	 */
	private boolean sessionStarted = false;
	private Context context = null;
	/**
	 * Built on the first getInstance call and kept for the process; later calls get the same
	 * object.
	 */
	private static EventLogger instance = null;
	/**
	 * Static and public, set only by the constructor, so it holds the key passed to the first
	 * getInstance call.
	 */
	public static String appKey;
	
	/**
	 * The context and appKey count only on the first call; after that both arguments are ignored,
	 * so a different key passed later is never used.
	 */
	public static EventLogger getInstance(Context context, String appKey)
	{
		if (instance == null)
			instance = new EventLogger(context, appKey);
		
		return instance;
	}
	
	private EventLogger(Context context, String appKey)
	{
		super();
		this.context = context;
		EventLogger.appKey = appKey;		
	}
	
	/** 开始Flurry会话 */
	public void startSession()
	{
		if (sessionStarted)
			return;
		
		/** 不上报地址数据 */
		FlurryAgent.setReportLocation(false);		
		// setReportLocation runs before onStartSession so the session starts with location
		// reporting already off.
		FlurryAgent.onStartSession(context, appKey);
		sessionStarted = true;
	}
	
	/** 结束Flurry会话 */
	public void endSession()
	{
		if (sessionStarted)
			FlurryAgent.onEndSession(context);
		// Reset even when no session was open, so endSession can be called any number of times.
		sessionStarted = false;
	}
	
	/**
	 * Every grouped helper below ends here: event is the Flurry event name and the map carries
	 * exactly one entry.
	 */
	private void logEvent(String event, String key, String value) {
		Map<String, String> eventValue = new HashMap<String, String>();
		eventValue.put(key, value);
		FlurryAgent.onEvent(event, eventValue);
	}

	private void logChartReport(String key, String value) {
		logEvent("ChartReport", key, value);
	}

	private void logComm(String key, String value) {
		logEvent("rpt_comm", key, value);
	}

	private void logExpl(String key, String value) {
		logEvent("rpt_expl", key, value);
	}

	private void logShare(String key, String value) {
		logEvent("rpt_share", key, value);
	}

	private void logCfg(String key, String value) {
		logEvent("rpt_cfg", key, value);
	}

	private void logGetWea(String key, String value) {
		logEvent("rpt_getwea", key, value);
	}

	private void logWidget(String key, String value) {
		logEvent("rpt_widget", key, value);
	}

	private void logAd(String key, String value) {
		logEvent("rpt_ad", key, value);
	}

	/**
	 * Posts under the same rpt_comm event name as logComm.
	 */
	private void logCommAlt(String key, String value) {
		logEvent("rpt_comm", key, value);
	}
	/** One event with no values. */
	public void logEvent(String event) {
		try {
			startSession();
			// An empty map, not null, is passed so the event goes out with no parameters.
			FlurryAgent.onEvent(event, new HashMap<String, String>());
			endSession();
		} catch (Exception e) {
		}
	}

	/** ChartReport */
	public void reportFunction(String id) {
		// The same start, log, end pattern repeats in each report method below; an exception from
		// Flurry is swallowed, so the caller never learns that a report failed.
		try {
			startSession();
			logChartReport("Function", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_comm */
	public void reportMenus(String id) {
		try {
			startSession();
			logComm("menus", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_comm */
	public void reportSync(String id) {
		try {
			startSession();
			logComm("rpt_sync", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_comm */
	public void reportWeather(String id) {
		try {
			startSession();
			logComm("rpt_wea", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_comm */
	public void reportCityCount(String id) {
		try {
			startSession();
			logComm("cty_count", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_comm */
	public void reportAlarm(String id) {
		try {
			startSession();
			logComm("rpt_alm", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_comm */
	public void reportCalendar(String id) {
		try {
			startSession();
			logComm("rpt_cal", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_comm */
	public void reportNews(String id) {
		try {
			startSession();
			logComm("rpt_news", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_comm */
	public void reportPlay(String id) {
		try {
			startSession();
			logComm("cfg_play", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_expl */
	public void reportCityCode(String id) {
		try {
			startSession();
			logExpl("expl_ccode", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_expl */
	public void reportExpl(String key, String id) {
		try {
			startSession();
			logExpl(key, id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_expl */
	public void reportFn(String id) {
		try {
			startSession();
			logExpl("expl_fn", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_comm */
	public void reportPay(String id) {
		try {
			startSession();
			logComm("rpt_pay", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_comm */
	public void reportSm(String id) {
		try {
			startSession();
			logComm("rpt_sm", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_share */
	public void reportShareResult(String id) {
		try {
			startSession();
			logShare("shr_rslt", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_cfg */
	public void reportMore(String id) {
		try {
			startSession();
			logCfg("more", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_cfg */
	public void reportInquireAlarm(String id) {
		try {
			startSession();
			logCfg("inq_alm", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_cfg */
	public void reportFnJs(String id) {
		try {
			startSession();
			logCfg("fn_js", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_cfg */
	public void reportCfgAlarm(String id) {
		try {
			startSession();
			logCfg("cfg_ale", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_cfg */
	public void reportCfgCal(String id) {
		try {
			startSession();
			logCfg("cfg_cal", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_cfg */
	public void reportAccReg(String id) {
		try {
			startSession();
			logCfg("acc_reg", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_getwea */
	public void reportGetSrc(String id) {
		try {
			startSession();
			logGetWea("get_src1", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_getwea */
	public void reportGgSrc(String id) {
		try {
			startSession();
			logGetWea("gg_src1", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_widget */
	public void reportWidgetCount(String id) {
		try {
			startSession();
			logWidget("wgt_count", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_widget */
	public void reportWidgetCfg(String id) {
		try {
			startSession();
			logWidget("wgt_cfg", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_widget */
	public void reportWidgetNormal(String id) {
		try {
			startSession();
			logWidget("wgt_normal", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_widget */
	public void reportWidgetLuck(String id) {
		try {
			startSession();
			logWidget("wgt_luck", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_ad */
	public void reportTips(String id) {
		try {
			startSession();
			logAd("tips", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_ad */
	public void reportAdAboutSm(String id) {
		try {
			startSession();
			logAd("ad_about_sm", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_comm */
	public void reportSid(String id) {
		try {
			startSession();
			logComm("rpt_sid", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** rpt_luck */
	public void reportLuck(String id) {
		try {
			startSession();
			// Sent as event rpt_comm with key rpt_luck, since logCommAlt posts under rpt_comm.
			logCommAlt("rpt_luck", id);
			endSession();
		} catch (Exception e) {
		}
	}

	/** ChartReport */
	public void reportFunctionTrace(String id) {
		try {

			startSession();
			logChartReport("Function", id);
		} catch (Exception e) {
			// Unlike the other report methods, this one prints the exception's stack trace instead
			// of dropping it silently.
			e.printStackTrace();
		}
	}
	
	/** rpt_ad */
	public void reportSoftDown(String id) {
		try {

			startSession();
			logAd("soft_down", id);
			endSession();
		} catch (Exception e) {
		}
	}	
	
	/** rpt_ch */
	public void reportChanInstall(String id) {
		try {
			startSession();
			// No helper covers the rpt_ch group, so the private three-argument logEvent is called
			// with the event name here.
			logEvent("rpt_ch", "chan_inst", id);
			endSession();
		} catch (Exception e) {
		}
	}		
	
	/** rpt_ch */
	public void reportChanUpdate(String id) {
		try {
			startSession();
			logEvent("rpt_ch", "chan_upd", id);
			endSession();
		} catch (Exception e) {
		}
	}	
	
	/** StartWay */
	public void reportStartWay(String id) {
		try {
			startSession();
			// Uses the ChartReport event with key StartWay, not an event named StartWay.
			logChartReport("StartWay", id);
			endSession();
		} catch (Exception e) {
		}
	}	

	/**
	 * Same as getInstance, including the rule that only the first call's arguments take effect.
	 */
	public static EventLogger getLogger(Context context, String appKey) {
		return getInstance(context, appKey);
	}

	/**
	 * onEvent, countEvent, logClickEvent and logLinkClick all post an event with no parameters
	 * through logEvent(String).
	 */
	public void onEvent(String event) {
		logEvent(event);
	}

	public void countEvent(String event) {
		logEvent(event);
	}

	public void logClickEvent(String event) {
		logEvent(event);
	}

	public void logLinkClick(String link) {
		logEvent(link);
	}

	/** One event with a label. */
	public void logEvent(String event, String label) {
		try {
			startSession();
			// The label goes under the fixed key label; e.g. logEvent("open", "menu") posts event
			// open with the single pair label=menu.
			logEvent(event, "label", label);
			endSession();
		} catch (Exception e) {
		}
	}
}
