/*
 * Declares alarm storage and alarm-voice lookups behind one interface: alarms by id and state,
 * pages of server voices, locally saved voices, voices per city and alarm type, and the voice
 * track or file that matches a weather record. Its only code is queryAlarmWeather, which forwards
 * to getAlarmWeather.
 */
package com.nd.yuanweather.business.data;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.error.ConfigException;
import com.ralrazo.error.ErrorCodeException;
import com.ralrazo.error.ParamException;
import com.nd.yuanweather.business.model.AlarmInfo;
import com.nd.yuanweather.business.model.AlarmWeatherInfo;
import com.nd.yuanweather.business.model.CityVoiceList.CityVoiceInfo;
import com.nd.yuanweather.business.model.VoiceInfo;
import com.nd.yuanweather.business.model.WeatherVoiceTrack;

import java.io.File;
import java.util.ArrayList;

/**
 * Alarm and voice data access. The list-taking loaders fill the caller's list and return a success
 * flag. loadVoicePage may throw ParamException, and both voice-track getters may throw
 * ErrorCodeException.
 */
public interface AlarmQuery {
	AlarmInfo getAlarm();
	boolean hasAlarm(int alarmId);
	boolean saveAlarms(ArrayList<AlarmInfo> alarms);
	boolean saveAlarm(AlarmInfo alarm);
	boolean updateAlarmState(int alarmId,int state);
	boolean loadAlarms(ArrayList<AlarmInfo> alarms);
	boolean deleteAlarm(int alarmId);
	/**
	 * Both exceptions are checked, so a caller loading a page must handle a configuration failure
	 * as well as a parameter failure.
	 */
	boolean loadVoicePage(int page,ArrayList<VoiceInfo> voices) throws ConfigException, ParamException;
	boolean loadLocalVoices(ArrayList<VoiceInfo> voices);
	boolean deleteVoice(int voiceId);
	/**
	 * areaCodes is an array, so one call takes several area codes for the same alarm type.
	 */
	boolean loadCityVoices(int alarmType,String[] areaCodes,ArrayList<CityVoiceInfo> cityVoices) throws ConfigException;
	boolean saveVoices(ArrayList<VoiceInfo> voices);
	void saveVoice(VoiceInfo voice);
	AlarmWeatherInfo getAlarmWeather(CityWeatherInfo weatherInfo);
	VoiceInfo getCurrentVoice();
	WeatherVoiceTrack getWeatherVoiceTrack(CityWeatherInfo currentWeather) throws ErrorCodeException;
	WeatherVoiceTrack getVoiceTrack(CityWeatherInfo tempWtInfo) throws ErrorCodeException;
	int getVoiceCount(int mins);
	File getVoiceFile(int alarmVoiceType, String code, String type);

	/**
	 * Adds no logic of its own; whatever getAlarmWeather returns is returned here unchanged.
	 */
	default AlarmWeatherInfo queryAlarmWeather(CityWeatherInfo weatherInfo) {
		return getAlarmWeather(weatherInfo);
	}
}
