package com.nd.yuanweather.business.model;

import java.io.File;

/**
 * 气象播报使用
 */
public class WeatherVoiceTrack {

    /** 气象背景开始音轨*/
    public File backgroundBegin;
    /** 气象预报播放的音轨 多个*/
    public File[] forecastTrack;
    /** 气象背景循环播放的音轨*/
    public File backgroundMid;
    /** 气象背景结束音轨*/
    public File backgroundEnd;
    
}
