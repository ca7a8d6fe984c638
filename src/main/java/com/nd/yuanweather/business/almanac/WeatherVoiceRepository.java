/*
 * Implements the alarm and voice operations of AlarmQuery over three stores: the alarm store for
 * alarms, the forecast server (through WeatherHttpClient) for pack listings and city clips, and
 * the settings for the kept packs. The kept packs are one JSON array string, so saveVoice and
 * deleteVoice read the whole list through savedVoices, edit it and write it back with saveVoices.
 * voiceDir ties each pack id to its folder, and getWeatherVoiceTrack later builds sound file paths
 * from the folder of the pack in use.
 */
package com.nd.yuanweather.business.almanac;

import android.content.Context;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DayWeatherInfo;
import com.ralrazo.error.ConfigException;
import com.ralrazo.error.ErrorCodeException;
import com.ralrazo.error.ParamException;
import com.nd.calendar.cache.AlarmStore;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.net.client.WeatherHttpClient;
import com.nd.yuanweather.business.data.AlarmQuery;
import com.nd.yuanweather.business.model.AlarmInfo;
import com.nd.yuanweather.business.model.AlarmWeatherInfo;
import com.nd.yuanweather.business.model.CityVoiceList.CityVoiceInfo;
import com.nd.yuanweather.business.model.VoiceInfo;
import com.nd.yuanweather.business.model.WeatherVoiceTrack;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The voice alarm source: alarms in the alarm store, the voice packs the forecast server offers,
 * the packs the user keeps (in the settings, key "voice_list", the one in use under "voice_id"),
 * and the sound files of a pack, in files/voice/&lt;voice id&gt;/, one per weather code.
 */
public class WeatherVoiceRepository implements AlarmQuery {
	private final Context context;
	private final AlarmStore alarmStore = new AlarmStore();

	public WeatherVoiceRepository(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public AlarmInfo getAlarm() {
		ArrayList<AlarmInfo> alarms = new ArrayList<AlarmInfo>();
		alarmStore.loadAll(context, alarms);
		// All alarms are loaded only to pick the first, so the result is null when the store holds
		// none.
		return alarms.isEmpty() ? null : alarms.get(0);
	}

	@Override
	public boolean hasAlarm(int alarmId) {
		// A probe holding only the id; loadAlarm's result says whether that id exists.
		AlarmInfo alarm = new AlarmInfo();
		alarm.alarmId = alarmId;
		return alarmStore.loadAlarm(context, alarm);
	}

	@Override
	public boolean loadAlarms(ArrayList<AlarmInfo> alarms) {
		return alarmStore.loadAll(context, alarms);
	}

	@Override
	public boolean deleteAlarm(int alarmId) {
		AlarmInfo alarm = new AlarmInfo();
		alarm.alarmId = alarmId;
		return alarmStore.deleteAlarm(context, alarm);
	}

	@Override
	public boolean saveAlarms(ArrayList<AlarmInfo> alarms) {
		boolean ok = true;
		for (AlarmInfo alarm : alarms) {
			// The non-short-circuit &= keeps saving the rest after a failure; the result is false
			// if any single save failed.
			ok &= saveAlarm(alarm);
		}
		return ok;
	}

	@Override
	public boolean saveAlarm(AlarmInfo alarm) {
		// An id of 0 or less, or one the store does not hold, is added; otherwise the row is
		// updated. Each save with a positive id costs one extra load.
		return alarm.alarmId > 0 && hasAlarm(alarm.alarmId) ? alarmStore.updateAlarm(context, alarm) : alarmStore.addAlarm(context, alarm);
	}

	@Override
	public boolean updateAlarmState(int alarmId, int state) {
		AlarmInfo alarm = new AlarmInfo();
		alarm.alarmId = alarmId;
		// Loading first means the update writes back the stored fields with only use changed; a
		// missing id returns false and writes nothing.
		if (!alarmStore.loadAlarm(context, alarm)) {
			return false;
		}
		// Any nonzero state turns the alarm on, e.g. 2 gives true.
		alarm.use = state != 0;
		return alarmStore.updateAlarm(context, alarm);
	}

	/** One page (from 1) of the voice packs the server offers. */
	@Override
	public boolean loadVoicePage(int page, ArrayList<VoiceInfo> voices) throws ConfigException, ParamException {
		// A page below 1 fails here, before any request goes out.
		if (page < 1) {
			throw new ParamException("page " + page);
		}
		StringBuilder body = new StringBuilder();
		int status = new WeatherHttpClient(context).get("voice/list?page=" + page, body);
		try {
			// Inside the try, so a bad status, a missing "voicelist" or a bad entry all give
			// false; packs added before a bad entry stay in voices.
			if (status < 200 || status >= 300) {
				return false;
			}
			JSONArray a = new JSONObject(body.toString()).getJSONArray("voicelist");
			for (int i = 0; i < a.length(); i++) {
				voices.add(toVoice(a.getJSONObject(i)));
				// Every listed pack is marked not downloaded, even one already kept;
				// loadLocalVoices marks kept packs downloaded.
				voices.get(voices.size() - 1).status = VoiceInfo.VoiceDownStatus.NOT_DOWNLOADED;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean loadCityVoices(int alarmType, String[] areaCodes, ArrayList<CityVoiceInfo> cityVoices) throws com.ralrazo.error.ConfigException {
		StringBuilder codes = new StringBuilder();
		for (String code : areaCodes) {
			// Codes join with commas, e.g. {"101","102"} gives "101,102"; an empty array sends an
			// empty codes value.
			codes.append(codes.length() == 0 ? "" : ",").append(code);
		}
		StringBuilder body = new StringBuilder();
		int status = new WeatherHttpClient(context).get("voice/city?type=" + alarmType + "&codes=" + codes, body);
		try {
			if (status < 200 || status >= 300) {
				return false;
			}
			JSONArray a = new JSONObject(body.toString()).getJSONArray("cityvoicelist");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				CityVoiceInfo info = new CityVoiceInfo();
				// The opt getters give 0 or "" for missing keys, so an incomplete entry still
				// becomes a row.
				info.voiceid = o.optInt("voiceid");
				info.cityname = o.optString("cityname");
				info.downurl = o.optString("downurl");
				cityVoices.add(info);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean saveVoices(ArrayList<VoiceInfo> voices) {
		JSONArray a = new JSONArray();
		try {
			for (VoiceInfo v : voices) {
				// Only these six fields are kept; imgurl, star, size and downcnt come back from
				// toVoice as 0 or "".
				a.put(new JSONObject().put("voiceid", v.voiceid).put("voicename", v.voicename).put("downurl", v.downUrl)
						.put("version", v.version).put("versionnum", v.versionnum).put("author", v.author));
			}
		} catch (Exception e) {
			return false;
		}
		ConfigHelper config = ConfigHelper.getInstance(context);
		config.putString("voice_list", a.toString());
		return config.commit();
	}

	/** Keeps the pack and makes it the one in use. */
	@Override
	public void saveVoice(VoiceInfo voice) {
		ArrayList<VoiceInfo> voices = savedVoices();
		// Walking backwards keeps the remaining indexes valid while removing; every entry with
		// this id goes, and the pack is re-added at the end of the list.
		for (int i = voices.size() - 1; i >= 0; i--) {
			if (voices.get(i).voiceid == voice.voiceid) {
				voices.remove(i);
			}
		}
		voices.add(voice);
		// The result of saveVoices is not checked, and voice_id is written either way.
		saveVoices(voices);
		ConfigHelper config = ConfigHelper.getInstance(context);
		config.putInt("voice_id", voice.voiceid);
		config.commit();
	}

	@Override
	public boolean loadLocalVoices(ArrayList<VoiceInfo> voices) {
		int inUse = ConfigHelper.getInstance(context).getInt("voice_id", -1);
		for (VoiceInfo v : savedVoices()) {
			v.status = VoiceInfo.VoiceDownStatus.DOWNLOADED;
			// Only the pack whose id equals voice_id is marked in use; with no voice_id stored, -1
			// is compared.
			v.inUse = v.voiceid == inUse;
			voices.add(v);
		}
		// Always true, also when the kept list is empty or unreadable.
		return true;
	}

	/** Drops the kept pack and its sound files. */
	@Override
	public boolean deleteVoice(int voiceId) {
		ArrayList<VoiceInfo> voices = savedVoices();
		boolean found = false;
		for (int i = voices.size() - 1; i >= 0; i--) {
			if (voices.get(i).voiceid == voiceId) {
				voices.remove(i);
				found = true;
			}
		}
		// Files go first because File.delete removes only an empty folder.
		File[] files = voiceDir(voiceId).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		voiceDir(voiceId).delete();
		// False when no kept pack had this id, though its files are removed in any case.
		return found && saveVoices(voices);
	}

	private ArrayList<VoiceInfo> savedVoices() {
		ArrayList<VoiceInfo> voices = new ArrayList<VoiceInfo>();
		try {
			JSONArray a = new JSONArray(ConfigHelper.getInstance(context).getString("voice_list", "[]"));
			for (int i = 0; i < a.length(); i++) {
				voices.add(toVoice(a.getJSONObject(i)));
			}
		} catch (Exception e) {
			// On an unreadable list the packs parsed so far are returned.
			e.printStackTrace();
		}
		return voices;
	}

	private VoiceInfo toVoice(JSONObject o) {
		VoiceInfo v = new VoiceInfo();
		v.voiceid = o.optInt("voiceid");
		v.voicename = o.optString("voicename");
		v.downUrl = o.optString("downurl");
		v.imgUrl = o.optString("imgurl");
		v.author = o.optString("author");
		v.version = o.optString("version");
		v.versionnum = o.optInt("versionnum");
		v.star = o.optInt("star");
		v.size = o.optString("size");
		v.downCnt = o.optInt("downcnt");
		// The folder is worked out from the id each time, not read from the settings.
		v.file = voiceDir(v.voiceid);
		return v;
	}

	/** The folder of a pack; the folder of all packs is made here, as the packs download into it. */
	private File voiceDir(int voiceId) {
		File voices = new File(context.getFilesDir(), "voice");
		// Runs on every call; only the parent folder is made, never the pack's own folder.
		voices.mkdirs();
		return new File(voices, String.valueOf(voiceId));
	}

	@Override
	public VoiceInfo getCurrentVoice() {
		int id = ConfigHelper.getInstance(context).getInt("voice_id", -1);
		for (VoiceInfo v : savedVoices()) {
			if (v.voiceid == id) {
				v.inUse = true;
				return v;
			}
		}
		return null;
	}

	/** Today's high and low of the city, and whether it is night there. */
	@Override
	public AlarmWeatherInfo getAlarmWeather(CityWeatherInfo weatherInfo) {
		if (weatherInfo == null || weatherInfo.getWeatherInfo() == null) {
			return null;
		}
		DayWeatherInfo.DayInfo[] days = weatherInfo.getWeatherInfo().getDays();
		// Index 1 is read as today, so fewer than two days gives null.
		if (days.length < 2) {
			return null;
		}
		AlarmWeatherInfo info = new AlarmWeatherInfo();
		info.strDayTemp = days[1].tempInfo.strDayTemp;
		info.strNightTemp = days[1].tempInfo.strNightTemp;
		info.isNight = weatherInfo.isNight();
		info.iDayImg = days[1].imgCode;
		// Day and night icons both take the same day code.
		info.iNightImg = days[1].imgCode;
		return info;
	}

	/** The sound files of the pack in use that tell the city's weather now and today's forecast. */
	@Override
	public WeatherVoiceTrack getWeatherVoiceTrack(CityWeatherInfo currentWeather) throws ErrorCodeException {
		VoiceInfo voice = getCurrentVoice();
		if (voice == null || currentWeather == null || currentWeather.getRealTimeWeather() == null) {
			throw new ErrorCodeException(ErrorCodeException.VOICE_ERROR_TYPE);
		}
		WeatherVoiceTrack track = new WeatherVoiceTrack();
		// Only the paths of the begin, mid and end clips are built; whether those files exist is
		// not checked.
		track.backgroundBegin = new File(voice.file, "begin" + voice.voiceExt);
		track.backgroundMid = new File(voice.file, "mid" + voice.voiceExt);
		track.backgroundEnd = new File(voice.file, "end" + voice.voiceExt);
		int code = currentWeather.getRealTimeWeather().getWeatherCode();
		File weather = new File(voice.file, "w" + code + voice.voiceExt);
		// Code 7, for instance, needs the file "w7" followed by voiceExt in the pack folder; a
		// negative code or a missing clip fails the whole track.
		if (code < 0 || !weather.exists()) {
			throw new ErrorCodeException(ErrorCodeException.VOICE_ERROR_PACKAGE);
		}
		track.forecastTrack = new File[] { weather };
		return track;
	}

	@Override
	public WeatherVoiceTrack getVoiceTrack(CityWeatherInfo tempWtInfo) throws ErrorCodeException {
		return getWeatherVoiceTrack(tempWtInfo);
	}

	/** How many of the kept packs were saved within the last mins minutes (all of them for 0 or less). */
	@Override
	public int getVoiceCount(int mins) {
		int count = 0;
		// Minutes become milliseconds as a long, e.g. 30 gives a cutoff 1,800,000 ms before now.
		long since = System.currentTimeMillis() - mins * 60000L;
		for (VoiceInfo v : savedVoices()) {
			// The pack folder's last modified time is taken as its save time; a pack without a
			// folder counts only when mins is 0 or less.
			if (mins <= 0 || (v.file.exists() && v.file.lastModified() >= since)) {
				count++;
			}
		}
		return count;
	}

	@Override
	public File getVoiceFile(int alarmVoiceType, String code, String type) {
		// Type folders sit beside the pack folders under files/voice; the name is code and type
		// joined, e.g. "101" and ".mp3" give "101.mp3".
		File voices = new File(new File(context.getFilesDir(), "voice"), "type" + alarmVoiceType);
		voices.mkdirs(); // the city clips download into it
		return new File(voices, code + type);
	}
}
