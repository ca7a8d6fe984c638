/*
 * Builds JSON request bodies for syncing tasks and schedules and posts them through the shared
 * sender from TaskHttpClient. Endpoints sit under a base address chosen by
 * AppConstants.networkType. Each public method passes the caller's StringBuilder to the sender,
 * returns 0 on HTTP 200 and otherwise returns the sender's code, after parseErrorMessage has
 * swapped the body for the server's "msg" text. Read methods send a stored version and id plus a
 * page count of 500. Write methods serialize Task or Schedule fields, turning comma-separated
 * remind strings into integer arrays.
 */
package com.nd.todo.task.api;

import android.content.Context;
import android.text.TextUtils;

import com.nd.rj.common2.R;
import com.nd.todo.common.AppConstants;
import com.nd.todo.common.DateUtils2;
import com.nd.todo.common.NetworkType;
import com.nd.todo.common.NumberUtils;
import com.nd.todo.common.http.HttpSender;
import com.nd.todo.task.entity.Schedule;
import com.nd.todo.task.entity.Task;
import com.nd.todo.task.entity.Version;
import com.nd.yuanweather.config.ServerSetting;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskSyncApi {
	/**
	 * All three send helpers fetch the shared sender and post with the caller's builder, so the
	 * sender can fill it with the response. They return the sender's code unchanged, and the
	 * public methods below map 200 to 0.
	 */
	public static int sendJson(Context ctx, String url, JSONObject json, StringBuilder sb) {
		HttpSender sender = TaskHttpClient.isWapProxyNetwork(ctx);
		return sender.post(url, json, sb);
	}
	public static int sendJsonArray(Context ctx, String url, JSONArray array, StringBuilder sb) {
		HttpSender sender = TaskHttpClient.isWapProxyNetwork(ctx);
		return sender.post(url, array, sb);
	}
	/**
	 * Posts an already serialized string; updateTasks uses this with JSONArray.toString() rather
	 * than sendJsonArray.
	 */
	public static int sendRaw(Context ctx, String url, String json, StringBuilder sb) {
		HttpSender sender = TaskHttpClient.isWapProxyNetwork(ctx);
		return sender.post(url, json, sb);
	}
	// Extranet server, otherwise the intranet server
	private static String getBaseUrl() {
		// ServerSetting.url receives one of the two addresses, and its result prefixes every
		// endpoint path in this class.
		return ServerSetting.url(AppConstants.networkType == NetworkType.ntExtranet ? "http://tasks.example/interface/" : "http://192.168.94.17:1008/interface/");
	}
	/**
	 * Asks for up to 500 tasks starting from the cached AppConstants.taskVersion.
	 * TextUtils.isEmpty treats null and "" alike, so the id key is left out in both cases.
	 */
	public static int getGlobalTasks(Context ctx, StringBuilder sb, String uid) {
		final String url = getBaseUrl() + "task/get_global";
		final String j_uid = "uid";
		final String j_version = "version";
		final String j_id = "id";
		final String j_count = "count";

		int ret = 0;
		JSONObject json = new JSONObject();
		try {
			json.put(j_uid, uid);
			json.put(j_version, AppConstants.taskVersion);
			if (!TextUtils.isEmpty(AppConstants.taskVersionId)) json.put(j_id, AppConstants.taskVersionId);
			json.put(j_count, Integer.valueOf(500));
			ret = sendJson(ctx, url, json, sb);
			// Maps 200 to 0 so callers test for zero as success. Any other code is returned as is,
			// with sb rewritten to the server's message when one can be parsed.
			if(ret != 200){
				parseErrorMessage(sb);
			} else ret = 0;
		} catch (JSONException e) {
			// A JSONException yields a string resource id rather than an HTTP code.
			ret = R.string.todo_json_error;
		}
		return ret;
	}
	/**
	 * Posts one new task. Reporter and executor both get the same name and uap_id arguments rather
	 * than values from the task, and endtime is sent as the task holds it, unformatted.
	 */
	public static int addTask(Context ctx, StringBuilder sb, Task item, String uap_id, String name)
	{
		final String url = getBaseUrl() + "task/Add";
		final String j_uid = "uid";
		final String j_name = "name";
		final String j_reporter = "reporter";
		final String j_name_0 = "name";
		final String j_executor = "executor";
		final String j_executor_0 = "name";
		final String j_uapid = "uap_id";
		final String j_type = "type";
		final String j_endtime = "endtime";
		final String j_priority = "priority";
		final String j_project = "project";
		final String j_descript = "descript";
		final String j_remind = "remind";
		final String j_process = "process";
		final String j_isstar = "isstar";
		final String j_status = "status"; 
		final String j_estimated = "estimated";
	
		
		int ret = 0;
		JSONObject json = new JSONObject();
		try {
			json.put(j_uid, item.uid);
			json.put(j_name, item.name);
				JSONObject json_reporter = new JSONObject();
				JSONObject json_executor = new JSONObject();
				json_reporter.put(j_name_0, name);
				json_reporter.put(j_uapid, uap_id);
				json_executor.put(j_executor_0, name);
				json_executor.put(j_uapid, uap_id);
				json.put(j_reporter, json_reporter);
				json.put(j_status, item.status);
				json.put(j_executor, json_executor);
			
			json.put(j_type, item.type );
			json.put(j_endtime, item.endtime);
			// remind holds comma-separated integers. For example "5,30," becomes [5,30], and empty
			// pieces are skipped. A non-numeric piece throws NumberFormatException, which the
			// JSONException catch below does not handle, so it reaches the caller.
			if(!item.remind.equals("")){
				JSONArray json_remind = new JSONArray();
				String[] re = item.remind.split(",");
				for(int i =0;i<re.length;i++){
					if(!re[i].equals(""))
						json_remind.put(Integer.parseInt(re[i]));	
				}
				json.put(j_remind, json_remind);
			}
			json.put(j_priority, item.priority);
			json.put(j_project, item.project);
			json.put(j_descript, item.descript);
			
			// process is sent as a string fraction of 100: 75 becomes "0.75" and 100 becomes
			// "1.0".
			json.put(j_process, item.process/100.0+"");
			json.put(j_isstar, item.isstar);
			// estimated is sent as 10 for every task.
			json.put(j_estimated, 10);
			ret = sendJson(ctx, url, json, sb);
			if (ret != 200){
				parseErrorMessage(sb);
			} else ret = 0;
		} catch (JSONException e) {
			ret = R.string.todo_json_error;
		}
		return ret;
	}

	/**
	 * Sends all schedules in one JSON array. Each entry carries the server id sid and the caller's
	 * uid. start and end are formatted with DateUtils2.formatDateGmt8 to the minute, while repeat
	 * end dates use the day only.
	 */
	public static int updateSchedules(Context ctx, StringBuilder resp, ArrayList<Schedule> schedules, String name, String uid)
	{
		final String url = getBaseUrl() + "schedule/update";
		final String j_id = "id";
		final String j_uid= "uid";
		final String j_name = "name";
		final String j_isfullday = "isfullday";
		final String j_start = "start";
		final String j_end = "end";
		final String j_remind = "remind";
		final String j_project = "project";
		final String j_projectname = "projectname";
		final String j_descript = "descript";
		final String j_reporter = "reporter";
		final String j_oapid = "oap_id";
		final String j_uapid = "uap_id";
		final String j_executor = "executor";
		final String j_organizationid = "unitid";
		final String j_status = "status";
		final String j_repeat_day = "repeatday";
		final String j_repeat_week = "repeatweek";
		final String j_repeat_month = "repeatmonth";
		final String j_repeat_year = "repeatyear";
		final String j_interval = "interval";
		final String j_until = "until";
		final String j_weekday = "weekday";
		final String j_week = "week";
		final String j_day = "day";
		final String j_month = "month";
		
		JSONArray json = new JSONArray();
		JSONObject entry;
		int ret = 0;
		try{
			
			for (Schedule s : schedules) {
				entry = new JSONObject();		
				entry.put(j_id, s.sid);
				entry.put(j_uid, uid);
				entry.put(j_name, s.name);
				entry.put(j_status, s.status);
				if(!s.project.equals(""))
					entry.put(j_project, s.project);
				entry.put(j_projectname, s.project_name);
				entry.put(j_end, DateUtils2.formatDateGmt8(s.end,"yyyy-MM-dd HH:mm"));
				entry.put(j_start, DateUtils2.formatDateGmt8(s.start,"yyyy-MM-dd HH:mm"));
				// remind may look like a bracketed list. For example "[5,30]" splits into "[5" and
				// "30]", the brackets are stripped, and [5,30] is sent. Both "" and "[]" skip the
				// remind key entirely.
				if(!s.remind.equals("") && !s.remind.equals("[]")){
					JSONArray json_remind = new JSONArray();
					String[] re = s.remind.split(",");
					
					for(int i =0;i<re.length;i++){
						re[i] = re[i].replace("[", "");
						re[i] = re[i].replace("]", "");
				
						if(!re[i].equals(""))
							json_remind.put(Integer.parseInt(re[i]));
					}
					entry.put(j_remind, json_remind);
					
				}
				// isfullday is always sent here, true or false. addSchedule only sends it when
				// true.
				if(s.isfullday)
					entry.put(j_isfullday, true);
				else 
					entry.put(j_isfullday, false);
				if(!s.descript.equals(""))
					entry.put(j_descript, s.descript);
				entry.put(j_status, s.status); 
				JSONObject json_repeat_day = new JSONObject();
				JSONObject json_repeat_week = new JSONObject();
				JSONObject json_repeat_month = new JSONObject();
				JSONObject json_repeat_year = new JSONObject();
				
				// repeat_type picks at most one repeat object: 1 gives repeatday, 2 gives
				// repeatweek, 3 gives repeatmonth and 4 gives repeatyear. Any other value sends no
				// repeat key.
				if(s.repeat_type ==1){
					 
					json_repeat_day.put(j_until, DateUtils2.formatDateGmt8(s.repeat_end, "yyyy-MM-dd"));
					json_repeat_day.put(j_interval, s.interval);
			    	entry.put(j_repeat_day, json_repeat_day);
				}
				
				if(s.repeat_type ==2){
					
					json_repeat_week.put(j_until, DateUtils2.formatDateGmt8(s.repeat_end, "yyyy-MM-dd"));
					json_repeat_week.put(j_interval, s.interval);
					// The weekly form sends repeat_weekday as stored, while the monthly form below
					// converts it through DateUtils2.weekdayIndexToFlag.
					json_repeat_week.put(j_weekday, s.repeat_weekday);
					entry.put(j_repeat_week, json_repeat_week);
				}
				
				if(s.repeat_type ==3){
					 
					// Zero means not set. A nonzero repeat_week adds week plus the converted
					// weekday, and a nonzero repeat_day adds day. Either, both or neither may
					// appear.
					if(s.repeat_week !=0){
						json_repeat_month.put(j_week, s.repeat_week);
						json_repeat_month.put(j_weekday, DateUtils2.weekdayIndexToFlag(s.repeat_weekday));
					}
					if(s.repeat_day!=0)
						json_repeat_month.put(j_day, s.repeat_day);
					json_repeat_month.put(j_until, DateUtils2.formatDateGmt8(s.repeat_end, "yyyy-MM-dd"));
					json_repeat_month.put(j_interval, s.interval);
					entry.put(j_repeat_month, json_repeat_month);
				}
				
				if(s.repeat_type ==4){
					
					if(s.repeat_month !=0)
						json_repeat_year.put(j_month, s.repeat_month);
					if(s.repeat_day!=0)
						json_repeat_year.put(j_day, s.repeat_day);
					json_repeat_year.put(j_until, DateUtils2.formatDateGmt8(s.repeat_end, "yyyy-MM-dd"));
					json_repeat_year.put(j_interval, s.interval);
					entry.put(j_repeat_year, json_repeat_year);
				}
			JSONObject json_reporter = new JSONObject();
				JSONObject json_executor = new JSONObject();
				// Each oap_id and uap_id is added only when it is non-empty, so a person object
				// can be empty.
				if(!s.reportor_oapid.equals(""))
					json_reporter.put(j_oapid, s.reportor_oapid);
						if(!s.reportor_uapid.equals(""))
							json_reporter.put(j_uapid, s.reportor_uapid);
							if(!s.executor_oapid.equals(""))
							json_executor.put(j_oapid, s.executor_oapid);
						if(!s.executor_uapid.equals(""))
							json_executor.put(j_uapid, s.executor_uapid);
				// The name parameter only gates the names. What is sent are the schedule's own
				// reportor_name and executor_name, never the parameter itself.
				if(!name.equals("")){
					json_reporter.put(j_name, s.reportor_name);
					json_executor.put(j_name, s.executor_name);
				}	
				// the organization id is empty, so unitid is left out
				if(!"".equals("")){
					json_executor.put(j_organizationid, "");
					json_reporter.put(j_organizationid, "");
				} 
				entry.put(j_reporter, json_reporter);
				entry.put(j_executor, json_executor);
				json.put(entry);
			}
			// Success maps to 0. Any other code returns as is, with resp rewritten to the server
			// message when one can be parsed.
			ret = sendJsonArray(ctx, url, json, resp);
			if (ret != 200){
				parseErrorMessage(resp);
			} else ret = 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Posts one new schedule. Unlike updateSchedules it sends no id, takes uid from the item, and
	 * puts the name parameter into both reporter and executor.
	 */
	public static int addSchedule(Context ctx, StringBuilder resp, Schedule item, String name, boolean user_my)
	{
		final String url = getBaseUrl() + "schedule/Add";
		final String j_uid= "uid";
		final String j_name = "name";
		final String j_isfullday = "isfullday";
		final String j_start = "start";
		final String j_end = "end";
		final String j_remind = "remind";
		final String j_project = "project";
		final String j_projectname = "projectname";
		final String j_descript = "descript";
		final String j_reporter = "reporter";
		final String j_oapid = "oap_id";
		final String j_uapid = "uap_id";
		final String j_executor = "executor";
		final String j_status = "status";
		final String j_repeat_day = "repeatday";
		final String j_repeat_week = "repeatweek";
		final String j_repeat_month = "repeatmonth";
		final String j_repeat_year = "repeatyear";
		final String j_interval = "interval";
		final String j_until = "until";
		final String j_weekday = "weekday";
		final String j_week = "week";
		final String j_day = "day";
		final String j_month = "month";

		JSONObject json = new JSONObject();
		int ret = 0;
		try{
			json.put(j_uid, item.uid );
			json.put(j_name, item.name);
			// The isfullday key is omitted when false rather than sent as false.
			if( item.isfullday )
			    json.put(j_isfullday, true );
			json.put(j_start, DateUtils2.formatDateGmt8(item.start,"yyyy-MM-dd HH:mm") );
			json.put(j_end, DateUtils2.formatDateGmt8(item.end,"yyyy-MM-dd HH:mm") );
			json.put(j_status,item.status);
			json.put(j_project,item.project);
			json.put(j_projectname, item.project_name);
			// Only "" is skipped here. "[]" splits to one piece "[]", which is stripped to "" and
			// skipped, so an empty remind array is sent.
			if(!item.remind.equals("")){
				JSONArray json_remind = new JSONArray();
				String[] re = item.remind.split(",");
				
				for(int i =0;i<re.length;i++){
					re[i] = re[i].replace("[", "");
					re[i] = re[i].replace("]", "");
			
					if(!re[i].equals(""))
						json_remind.put(Integer.parseInt(re[i]));
				}
				json.put(j_remind, json_remind);
			}
			JSONObject json_repeat_day = new JSONObject();
			JSONObject json_repeat_week = new JSONObject();
			JSONObject json_repeat_month = new JSONObject();
			JSONObject json_repeat_year = new JSONObject();
			
			if(item.repeat_type ==1){
				 
				json_repeat_day.put(j_until, DateUtils2.formatDateGmt8(item.repeat_end, "yyyy-MM-dd"));
				json_repeat_day.put(j_interval, item.interval);
		    	json.put(j_repeat_day, json_repeat_day);
			}
			
			if(item.repeat_type ==2){
				
				json_repeat_week.put(j_until, DateUtils2.formatDateGmt8(item.repeat_end, "yyyy-MM-dd"));
				json_repeat_week.put(j_interval, item.interval);
				json_repeat_week.put(j_weekday, item.repeat_weekday);
				json.put(j_repeat_week, json_repeat_week);
			}
			
			if(item.repeat_type ==3){
				 
				if(item.repeat_week !=0){
					json_repeat_month.put(j_week, item.repeat_week);
					json_repeat_month.put(j_weekday, DateUtils2.weekdayIndexToFlag(item.repeat_weekday));
				}
				if(item.repeat_day!=0)
				    json_repeat_month.put(j_day, item.repeat_day);
				json_repeat_month.put(j_until, DateUtils2.formatDateGmt8(item.repeat_end, "yyyy-MM-dd"));
				json_repeat_month.put(j_interval, item.interval);
				json.put(j_repeat_month, json_repeat_month);
			}
			
			if(item.repeat_type ==4){
				
				if(item.repeat_month !=0)
				    json_repeat_year.put(j_month, item.repeat_month);
				if(item.repeat_day!=0)
				    json_repeat_year.put(j_day, item.repeat_day);
				json_repeat_year.put(j_until, DateUtils2.formatDateGmt8(item.repeat_end, "yyyy-MM-dd"));
				json_repeat_year.put(j_interval, item.interval);
				json.put(j_repeat_year, json_repeat_year);
			}
	
			
			JSONObject json_reporter = new JSONObject();
			JSONObject json_executor = new JSONObject();
			if(!item.reportor_oapid.equals(""))
				json_reporter.put(j_oapid, item.reportor_oapid);
			if(!item.reportor_uapid.equals(""))
				json_reporter.put(j_uapid, item.reportor_uapid);
			// Names are put only for a non-empty name, and both people get that same name.
			if(!name.equals("")){
				json_reporter.put(j_name, name);
				json_executor.put(j_name, name);
			}
			if(!item.executor_oapid.equals(""))
				json_executor.put(j_oapid, item.executor_oapid);
			if(!item.executor_uapid.equals(""))
				json_executor.put(j_uapid, item.executor_uapid);
			json.put(j_reporter, json_reporter);
			json.put(j_executor, json_executor);
			// descript is always sent, even when empty, unlike updateSchedules.
			json.put(j_descript,item.descript);
			ret = sendJson(ctx, url, json, resp);
			if (ret != 200){
				parseErrorMessage(resp);
			} else ret = 0;
		}catch(JSONException e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Builds an array of task objects and posts its string form. Reporter and executor both use
	 * the uid argument as uap_id, and endtime is formatted here, unlike addTask.
	 */
	public static int updateTasks(Context ctx, StringBuilder sb,
			ArrayList<Task> tasks, String uid, String name) {
		final String url =  getBaseUrl() + "task/update";
		final String j_id = "id";
		final String j_uid = "uid";
		final String j_name = "name";
		final String j_reporter = "reporter";
		final String j_name_0 = "name";
		final String j_executor = "executor";
		final String j_uapid = "uap_id";
		final String j_type = "type";
		final String j_endtime = "endtime";
		final String j_priority = "priority";
		final String j_project = "project";
		final String j_descript = "descript";
		final String j_remind = "remind";
		final String j_process = "process";
		final String j_status = "status";
		final String j_voice = "voice";
		final String j_isstar = "isstar";
		
		int ret =0;;
		JSONObject json;
		JSONArray json_s = new JSONArray();
		try {
			for (Task i : tasks) {
				json = new JSONObject();
				json.put(j_id, i.sid);
				json.put(j_uid, uid);
				json.put(j_name, i.name);
					JSONObject json_reporter = new JSONObject();
					JSONObject json_executor = new JSONObject();
					json_reporter.put(j_name_0, name);
					json_reporter.put(j_uapid, uid);
					json_executor.put(j_name_0, name);
					json_executor.put(j_uapid, uid);
					json.put(j_type, i.type);
				if(!i.project.equals(""))
					json.put(j_project, i.project);
				json.put(j_priority, i.priority);
				json.put(j_endtime, DateUtils2.formatDateGmt8(i.endtime,"yyyy-MM-dd HH:mm"));
				// Unlike the schedule methods, no brackets are stripped. A piece such as "[5"
				// makes parseInt throw, and that is caught by the Exception handler below.
				if(!i.remind.equals("")){
					JSONArray json_remind = new JSONArray();
					String[] re = i.remind.split(",");
					for(int j =0;j<re.length;j++){
						if(!re[j].equals(""))
							json_remind.put(Integer.parseInt(re[j]));
					}
					json.put(j_remind, json_remind);
				}
				
				// Same scaling as addTask: process 40 is sent as "0.4".
				json.put(j_process, i.process/100.0+"");
				json.put(j_status, i.status);
				if(!i.descript.equals(""))
					json.put(j_descript, i.descript);
				json.put(j_reporter, json_reporter);
				json.put(j_voice, i.voice);
				json.put(j_executor, json_executor);
				
				json.put(j_isstar, i.isstar);
				json_s.put(json);				
			}

			ret = sendRaw(ctx, url, json_s.toString(), sb);
			if (ret != 200){
				parseErrorMessage(sb);
			} else ret = 0;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * Asks for up to 500 task changes between srcversion and dstversion.
	 */
	public static int getTasksByVersion(Context ctx, StringBuilder sb, 
			Version ver, String uid)
	{
		final String url =  getBaseUrl() + "task/get_byversion";
		final String j_uid = "uid";
		final String j_sv = "srcversion";
		final String j_dv = "dstversion";
		final String j_sid = "srcid";
		final String j_did = "dstid";
		final String j_count = "count";
				
		int ret = 0;
		JSONObject json = new JSONObject();
		try{
			json.put(j_uid, uid);
			json.put(j_sv, ver.srcversion);
			json.put(j_dv, ver.dstversion);
			// srcid and dstid are omitted when they are null or the literal text "null".
			if(ver.srcid != null && !ver.srcid.equals("null"))
				json.put(j_sid, ver.srcid);
			if(ver.dstid != null && !ver.dstid.equals("null"))
				json.put(j_did, ver.dstid);
			json.put(j_count, 500);
			ret = sendJson(ctx, url, json, sb);
			if (ret != 200){
				parseErrorMessage(sb);
			} else ret = 0;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * If the body parses as a JSON object with a "msg" key, the builder's contents are replaced by
	 * that value after NumberUtils.decodeUnicodeEscapes. An empty builder, a non-JSON body, or a
	 * body without msg stays unchanged, and parse failures are only printed.
	 */
	private static void parseErrorMessage(StringBuilder builder) {
		if (builder.length() > 0) {
			try {
				JSONObject temp = new JSONObject(builder.toString());
				if (temp.has("msg")) {
					builder.delete(0, builder.length());
					builder.append(NumberUtils.decodeUnicodeEscapes(temp.getString("msg")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Sends the uid with an array of every schedule's sid. An empty list still posts an empty id
	 * array.
	 */
	public static int deleteSchedules(Context ctx, StringBuilder sb, ArrayList<Schedule> items, String uid) {
		final String url =  getBaseUrl() + "schedule/delete";
		final String j_uid = "uid";
		final String j_id = "id";
		int ret = 0;
		JSONObject json = new JSONObject();
		
		try {
			json.put(j_uid, uid);

			JSONArray json_id = new JSONArray();
			for (Schedule i : items)
				json_id.put(i.sid);
			json.put(j_id, json_id);

			ret = sendJson(ctx, url, json, sb);
			if (ret != 200){
				parseErrorMessage(sb);
			} else ret = 0;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	public static int getGlobalSchedules(Context ctx, StringBuilder sb, String uid) {
		// An empty uid returns -1 before any request, which is distinct from both 0 and HTTP
		// codes.
		if (uid.equals("")) return -1;
		final String url =  getBaseUrl() + "schedule/get_global";
		final String j_uid = "uid";
		final String j_version = "version";
		final String j_id = "id";
		final String j_count = "count";
		
		int ret = 0;
		JSONObject json = new JSONObject();
		try{
			json.put(j_uid, uid);
			json.put(j_version, AppConstants.scheduleVersion);
			// Unlike getGlobalTasks, only null is skipped here, so an empty scheduleVersionId is
			// still sent as id.
			if(AppConstants.scheduleVersionId!=null)
				json.put(j_id, AppConstants.scheduleVersionId);
			json.put(j_count, 500);
			ret = sendJson(ctx, url, json, sb);
			if (ret != 200){
				parseErrorMessage(sb);
			} else 
			     ret = 0;
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return ret;
	}
	/**
	 * Returns -1 for an empty uid. srcid and dstid are put unconditionally; org.json drops a key
	 * whose value is null. A literal "null" string is sent as is, unlike in getTasksByVersion.
	 */
	public static int getSchedulesByVersion(Context ctx, StringBuilder sb,
			Version ver, String uid)
	{
		if (uid.equals("")) return -1;
		final String url =  getBaseUrl() + "schedule/get_byversion";
		final String j_uid = "uid";
		final String j_sv = "srcversion";
		final String j_dv = "dstversion";
		final String j_sid = "srcid";
		final String j_did = "dstid";
		final String j_count = "count";
		
		int ret = 0;
		JSONObject json = new JSONObject();
		try{
			json.put(j_uid, uid);
			json.put(j_sv, ver.srcversion );
			json.put(j_sid, ver.srcid);
			json.put(j_dv, ver.dstversion);
			json.put(j_did, ver.dstid);
			json.put(j_count, 500);
			ret = sendJson(ctx, url, json, sb);
			if (ret != 200){
				parseErrorMessage(sb);
			} else ret = 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;

	}
}
