/*
 * Icon description that can point at a URL, a local path or an in-memory Bitmap, together with a
 * style from 0 to 3 and an enabled switch. The defaults are style 1 and enabled. It is Parcelable:
 * writeToParcel writes style, url, path, bitmap and enabled, and the nested IconCreator reads them
 * back in that order.
 */
package com.nd.commplatform.entry;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class NdIcon implements Parcelable
{
	int style=1;
	String url;
	String path;
	Bitmap bitmap;
	boolean enabled;
	
	public NdIcon()
	{
		style = 1;
		enabled = true;
	}
	
	public void setEnabled(boolean enable)
	{
		enabled = enable;
	}
			
	/**
	 * 获取图标url
	 *
	 * @return 图标网络地址
	 */
	public String getUrl()
	{
		return url;
	}
	
	/**
	 * 设置url
	 * *
	 * @param  url  图标url
	 */
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	/**
	 * 获取图标地址
	 * *
	 * @return 图标地址
	 */
	public String getPath()
	{
		return path;
	}
	
	/**
	 * 设置图片本地路径
	 * *
	 * @param path 本地路径
	 */
	public void setPath(String path)
	{
		this.path = path;
	}
	
	/**
	 * 获取图标bitmap
	 * *
	 * @return  图标
	 */
	public Bitmap getBitmap()
	{
		return bitmap;
	}
	
	/**
	 * 设置控件图标（bitmap）
	 * *
	 * @param bm 图标
	 */
	public void setBitmap(Bitmap bm)
	{
		this.bitmap=bm;
	}
	
	
	/**
	 * 获取样式
	 * *
	 * @return 返回代表样式的int值
	 */
	public int getStyle()
	{
		return style;
	}
	
	/**
	 * 设置样式，只接受0到3，其他值忽略
	 * *
	 * @param style 样式
	 */
	public void setStyle(int style)
	{
		// Only the values 0 to 3 are stored; any other value, e.g. 5 or -1, leaves the current
		// style unchanged.
		switch(style)
		{
		case 0:
		case 1:
		case 2:
		case 3:
			this.style=style;
			default:
		}
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(style);
		dest.writeString(this.url);
		dest.writeString(this.path);
		// The Bitmap is written as a nested Parcelable, so a null bitmap is allowed and a large
		// bitmap makes the parcel larger.
		dest.writeParcelable(this.bitmap, 0);
		dest.writeInt(enabled ? 1 : 0);
	}

	public static final Parcelable.Creator<NdIcon> CREATOR = new IconCreator();

	static class IconCreator implements Parcelable.Creator {
		IconCreator() {
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public Object[] newArray(int size) {
			return createArray(size);
		}

		public NdIcon readFromParcel(Parcel source) {
			NdIcon icon = new NdIcon();
			// Style is assigned directly, which skips the 0 to 3 check in setStyle.
			icon.style = source.readInt();
			icon.url = source.readString();
			icon.path = source.readString();
			icon.bitmap = ((Bitmap) source.readParcelable(Bitmap.class.getClassLoader()));
			icon.enabled = (source.readInt() != 0);
			return icon;
		}

		public NdIcon[] createArray(int size) {
			return ((NdIcon[]) null);
		}
	}
}
