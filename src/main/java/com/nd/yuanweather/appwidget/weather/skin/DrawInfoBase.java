/*
 * The serializable base for skin drawing entries, holding a type string and the X, Y, right and
 * bottom coordinates.
 */
package com.nd.yuanweather.appwidget.weather.skin;

import java.io.Serializable;

public class DrawInfoBase implements Serializable
{
    private static final long serialVersionUID = 415249907304363963L;

    public String Type;

    public int X;

    public int Y;
    
    public int right;
    
    public int bottom;
}
