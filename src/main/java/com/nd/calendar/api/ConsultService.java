/*
 * Fetches consult listings from the upload host by building query paths and sending GETs through
 * one shared UploadHttpClient. Each method clears the caller's StringBuilder, fills it with the
 * response body and returns true only on status 200. Any exception is printed and reported as
 * false.
 */
package com.nd.calendar.api;

import android.content.Context;

import com.nd.calendar.net.client.UploadHttpClient;
import com.nd.calendar.util.CommonUtils;

public class ConsultService {
	private Context context;
	private UploadHttpClient client;

	public ConsultService(Context context) {
		// The application context is kept, so the service can outlive the Context passed in.
		this.context = CommonUtils.getAppContext(context);
		client = new UploadHttpClient(this.context);
	}

	// GET consults?pre_timestamp=&size=&type=
	public boolean getConsults(int type, long pre_timestamp, int size,
			StringBuilder json) {
		boolean ret = true;
		try {
			// Clearing first keeps a reused builder from mixing old text into the new response.
			json.delete(0, json.length());
			// With type=2, pre_timestamp=0 and size=20, the path becomes
			// "consults?pre_timestamp=0&size=20&type=2".
			String url = String.format("consults?pre_timestamp=%d&size=%d&type=%d",
					pre_timestamp, size, type);
			// The inherited get retries once against the IP address with a Host header when the
			// first attempt returns -1, so the status checked here is from the last attempt.
			int state = client.get(url, json);
			if (state != 200) {
				ret = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	// GET consult/get_type
	public boolean getConsultType(StringBuilder json) {
		// Starting at false gives the same result as the other methods: only a 200 with no
		// exception yields true.
		boolean ret = false;
		try {
			json.delete(0, json.length());
			String url = String.format("consult/get_type");
			int state = client.get(url, json);
			if (state == 200) {
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	// consult/get_latest_list?citycode
	public boolean getLatestConsults(String citycode, StringBuilder json) {
		boolean ret = true;
		try {
			json.delete(0, json.length());
			String url = String.format("consult/get_latest_list?citycode=%s",
					citycode);
			int state = client.get(url, json);
			if (state != 200) {
				ret = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	// consult/get_consult_push_list?pre_timestamp
	public boolean getConsultPushList(long pre_timestamp, StringBuilder json) {
		boolean ret = true;
		try {
			json.delete(0, json.length());
			String url = String.format(
					"consult/get_consult_push_list?pre_timestamp=%d",
					pre_timestamp);
			int state = client.get(url, json);
			if (state != 200) {
				ret = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
}
