/*
 * A serializable description of one text item to draw at the inherited position: the key naming
 * the text, its color, alignment, size and font, and optional shadow blur, color and offsets.
 */
package com.nd.yuanweather.appwidget.weather.skin;

public class DrawTextInfo extends DrawInfoBase
{
    private static final long serialVersionUID = -8395778192079964518L;

    public int Color;

    public int Align;

    public String TextKey;

    public boolean UseShadow;

    public int ShadowBlurSize;

    public int ShadowColor;

    public int ShadowOffsetX;

    public int ShadowOffsetY;

    public int Size;

    public String Font;

    public int nLenth = 0;

    public DrawTextInfo()
    {
    }
}
