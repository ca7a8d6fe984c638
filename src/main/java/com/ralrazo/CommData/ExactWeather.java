/*
 * Parses a time-sliced weather forecast from JSON into a list of TimeWeather slots. setJsonString
 * reads the system date and each entry of vecweather. For each slot it derives an icon code and a
 * day/night flag through WeatherIcons, using the caller's SunInfo and the slot's start time. The
 * id and city fields are set only through setters, not from the JSON.
 */
package com.ralrazo.CommData;

import android.text.TextUtils;

import com.nd.yuanweather.business.almanac.WeatherIcons;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExactWeather {
    private int id;
    private String cityCode;
    private String cityName;
    private String sysDate;
    private List<TimeWeather> timeWeathers = new ArrayList<TimeWeather>();

    public ExactWeather() {

    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    public int getId() {
        return id;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getSysDate() {
        return sysDate;
    }

    /**
     * Returns the live list that setJsonString clears and refills, not a copy.
     */
    public List<TimeWeather> getTimeWeathers() {
        return timeWeathers;
    }

    /**
     * Returns false if the text is not JSON or if an entry lacks a key read with getString,
     * because getString throws; entries parsed before the failure stay in the list. When
     * vecweather is absent, the existing list is kept and true is returned.
     */
    public boolean setJsonString(String json, SunInfo sunInfo) {
        try {
            JSONObject jobj = new JSONObject(json);

            sysDate = jobj.optString("sysdate");

            JSONArray array = jobj.optJSONArray("vecweather");

            if (array != null) {
                timeWeathers.clear();

                int length = array.length();

                for (int i = 0; i < length; i++) {
                    JSONObject obj = array.getJSONObject(i);

                    TimeWeather weather = new TimeWeather();

                    weather.curDate = obj.getString("cudate");
                    weather.beginTime = obj.getString("begintime");
                    weather.endTime = obj.getString("endtime");
                    weather.weather = obj.getString("weather");
                    weather.weatherimg = obj.optInt("weatherimg");
                    weather.hightemp = obj.getString("hightemp");
                    weather.lowtemp = obj.getString("lowtemp");
                    weather.winddir = obj.getString("winddir");
                    weather.windpwd = obj.getString("windpwd");

                    // 开始时间 "HH:mm" 转为 HHmm 数值，无法解析时取 800
                    int time = 800;
                    if (!TextUtils.isEmpty(weather.beginTime)) {
                        try {
                            // Example: 07:30 becomes 730. A value that is not all digits once
                            // colons are removed keeps 800.
                            time = Integer.parseInt(weather.beginTime.replace(":", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    weather.imgCode = WeatherIcons.getImgCode(weather.weather, weather.weatherimg);

                    // The same sunInfo is passed to WeatherIcons for every slot; only the start
                    // time changes.
                    weather.isNight = WeatherIcons.isNightTime(sunInfo, time);

                    timeWeathers.add(weather);
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * One forecast slot. The text fields hold the server strings as received, while imgCode and
     * isNight are derived in setJsonString.
     */
    public static class TimeWeather {
        public String curDate;
        public String beginTime;
        public String endTime;
        public String weather;
        public int weatherimg;
        public String hightemp;
        public String lowtemp;
        public String winddir;
        public String windpwd;
        public int imgCode;
        public boolean isNight;
    }
}
