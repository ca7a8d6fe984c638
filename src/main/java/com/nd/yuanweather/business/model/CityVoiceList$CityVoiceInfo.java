package com.nd.yuanweather.business.model;

/**
 * One entry of CityVoiceList.cityvoicelist.
 */
public class CityVoiceList$CityVoiceInfo
{
    public int voiceid;
    public String cityname;
    public String downurl;
    }
