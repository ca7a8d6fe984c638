package com.nd.yuanweather.appwidget.weather.skin;

import android.content.res.Resources;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * How one widget size draws a skin, read from the skin's skin.xml (and cached serialized beside
 * it). skin.xml holds one Widget element per widget size (WidgetHelper.widgetSizes), e.g.
 * {@code <Widget Name="4x1" Screen="480x800" Width="320" Height="100" BuiltInDigits="true"
 * BuiltInWeatherIcons="true" BuiltInBackground="false" NoNightIcon="false">} with a Background
 * element, Image elements and Text elements whose attributes are the fields of DrawImageInfo and
 * DrawTextInfo (Type, X, Y, right, bottom, FileName, NeedScale, Color, Align, TextKey, Size, ...).
 */
public class WidgetSkinConfig implements Serializable {
	private static final long serialVersionUID = 2418356610945283911L;

	private int width;
	private int height;
	private boolean builtInDigits;
	private boolean builtInWeatherIcons;
	private boolean builtInBackground;
	private boolean noNightIcon;
	public DrawImageInfo mBkImage;
	private final ArrayList<DrawImageInfo> images = new ArrayList<DrawImageInfo>();
	private final ArrayList<DrawTextInfo> texts = new ArrayList<DrawTextInfo>();

	/** The screen size as skins name it, "480x800" for "480*800". */
	public static String toSkinScreenSize(String screenSize) {
		return screenSize == null ? "" : screenSize.replace('*', 'x');
	}

	/**
	 * Reads the Widget element of className from skin.xml. With a screen size, an element made for
	 * another screen is still read but the answer is false; true when one made for this screen (or
	 * for any screen) was read.
	 */
	public boolean readWidget(InputStream skinXml, String screenSize, String className) throws Exception {
		String screen = toSkinScreenSize(screenSize);
		XmlPullParser xpp = Xml.newPullParser();
		xpp.setInput(skinXml, "UTF-8");
		boolean inWidget = false;
		boolean found = false;
		boolean exact = false;
		for (int ev = xpp.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xpp.next()) {
			if (ev == XmlPullParser.START_TAG) {
				String tag = xpp.getName();
				if ("Widget".equals(tag)) {
					String forScreen = attr(xpp, "Screen", "");
					boolean match = className.equals(xpp.getAttributeValue(null, "Name"))
							&& (!found || (!exact && forScreen.equals(screen)));
					inWidget = match;
					if (match) {
						clear();
						found = true;
						exact = screen.length() == 0 || forScreen.length() == 0 || forScreen.equals(screen);
						width = num(xpp, "Width");
						height = num(xpp, "Height");
						builtInDigits = flag(xpp, "BuiltInDigits");
						builtInWeatherIcons = flag(xpp, "BuiltInWeatherIcons");
						builtInBackground = flag(xpp, "BuiltInBackground");
						noNightIcon = flag(xpp, "NoNightIcon");
					}
				} else if (inWidget && ("Image".equals(tag) || "Background".equals(tag))) {
					DrawImageInfo info = new DrawImageInfo();
					base(xpp, info);
					info.FileName = xpp.getAttributeValue(null, "FileName");
					info.NeedScale = flag(xpp, "NeedScale");
					info.isNinePatchExt = info.FileName != null && info.FileName.endsWith(".9.png");
					if ("Background".equals(tag)) {
						mBkImage = info;
					} else {
						images.add(info);
					}
				} else if (inWidget && "Text".equals(tag)) {
					DrawTextInfo info = new DrawTextInfo();
					base(xpp, info);
					info.Color = (int) Long.parseLong(attr(xpp, "Color", "FF000000"), 16);
					info.Align = num(xpp, "Align");
					info.TextKey = xpp.getAttributeValue(null, "TextKey");
					info.UseShadow = flag(xpp, "UseShadow");
					info.ShadowBlurSize = num(xpp, "ShadowBlurSize");
					info.ShadowColor = (int) Long.parseLong(attr(xpp, "ShadowColor", "80000000"), 16);
					info.ShadowOffsetX = num(xpp, "ShadowOffsetX");
					info.ShadowOffsetY = num(xpp, "ShadowOffsetY");
					info.Size = num(xpp, "Size");
					info.Font = xpp.getAttributeValue(null, "Font");
					texts.add(info);
				}
			} else if (ev == XmlPullParser.END_TAG && "Widget".equals(xpp.getName())) {
				inWidget = false;
			}
		}
		return found && exact;
	}

	/** True when the skin has something this widget size can draw. */
	public boolean hasSize() {
		return width > 0 && height > 0;
	}

	/** Moves a skin laid out for a 320x480 screen onto this screen. */
	public void scaleFrom320Screen() {
		float scale = Resources.getSystem().getDisplayMetrics().widthPixels / 320f;
		if (scale <= 0 || scale == 1f) {
			return;
		}
		width = Math.round(width * scale);
		height = Math.round(height * scale);
		if (mBkImage != null) {
			scale(mBkImage, scale);
		}
		for (DrawImageInfo i : images) {
			scale(i, scale);
		}
		for (DrawTextInfo t : texts) {
			scale(t, scale);
			t.Size = Math.round(t.Size * scale);
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean useBuiltInDigits() {
		return builtInDigits;
	}

	public boolean useBuiltInWeatherIcons() {
		return builtInWeatherIcons;
	}

	public boolean useBuiltInBackground() {
		return builtInBackground;
	}

	public boolean isNightIconDisabled() {
		return noNightIcon;
	}

	public List<DrawImageInfo> getImageInfos() {
		return images;
	}

	public List<DrawTextInfo> getTextInfos() {
		return texts;
	}

	private void clear() {
		mBkImage = null;
		images.clear();
		texts.clear();
	}

	private static void scale(DrawInfoBase i, float s) {
		i.X = Math.round(i.X * s);
		i.Y = Math.round(i.Y * s);
		i.right = Math.round(i.right * s);
		i.bottom = Math.round(i.bottom * s);
	}

	private static void base(XmlPullParser xpp, DrawInfoBase info) {
		info.Type = attr(xpp, "Type", "ND_CUSTOM");
		info.X = num(xpp, "X");
		info.Y = num(xpp, "Y");
		info.right = num(xpp, "right");
		info.bottom = num(xpp, "bottom");
	}

	private static String attr(XmlPullParser xpp, String name, String def) {
		String v = xpp.getAttributeValue(null, name);
		return v == null ? def : v;
	}

	private static int num(XmlPullParser xpp, String name) {
		return Integer.parseInt(attr(xpp, name, "0"));
	}

	private static boolean flag(XmlPullParser xpp, String name) {
		return Boolean.parseBoolean(attr(xpp, name, "false"));
	}
}
