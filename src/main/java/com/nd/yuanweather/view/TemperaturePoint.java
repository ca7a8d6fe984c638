package com.nd.yuanweather.view;

/**
 * One day of the temperature curve: readings, their place between the warmest and coldest
 * reading (ratio), the drawn positions and colours.
 */
class TemperaturePoint
{
    int dayTemp;
    int nightTemp;
    String dayText;
    String nightText;
    float dayRatio;
    float nightRatio;
    float x;
    float dayY;
    float nightY;
    float dayTextY;
    float nightTextY;
    int dayLineColor;
    int nightLineColor;
    int dayPointColor;
    int nightPointColor;
    int dayTextColor;
    int nightTextColor;
}
