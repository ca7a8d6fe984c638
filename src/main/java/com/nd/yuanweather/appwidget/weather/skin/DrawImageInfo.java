/*
 * A serializable description of one image to draw: its file name, whether to scale it, and a
 * nine-patch flag, plus the inherited position fields.
 */
package com.nd.yuanweather.appwidget.weather.skin;

public class DrawImageInfo extends DrawInfoBase
{
    private static final long serialVersionUID = -7098717137386105914L;

    public boolean NeedScale;

    public String FileName;

    public boolean isNinePatchExt = false;

    public DrawImageInfo()
    {
    }
}
