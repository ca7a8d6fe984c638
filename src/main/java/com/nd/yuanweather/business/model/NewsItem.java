/*
 * Holds one news item and lets it travel through an Android Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order and types.
 */
package com.nd.yuanweather.business.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsItem  implements Parcelable  {

	public int id;
	public String title;
	public String desc;
	public long create_time;
	public String[] cover;
	public int see_num;
	public int type_id;
	public String detail_url;
	public String share_url;

	@Override
    public int describeContents() {
        return 0;
    }
    /**
     * Order is id, title, desc, create_time, cover, see_num, type_id, detail_url, share_url; the
     * constructor below reads back in the same order.
     */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeLong(create_time);
        dest.writeStringArray(cover);
        dest.writeInt(see_num);
        dest.writeInt(type_id);
        dest.writeString(detail_url);
        dest.writeString(share_url);
    }

    /**
     * Android uses this creator to rebuild items and arrays of items from a Parcel.
     */
    public static final Parcelable.Creator<NewsItem> CREATOR = new Creator<NewsItem>() {

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }

        @Override
        public NewsItem createFromParcel(Parcel source) {
            return new NewsItem(source);
        }
    };
	
    /**
     * Public no-arg constructor for building an item field by field.
     */
    public NewsItem(){}	
	NewsItem(Parcel source) {
	    this.id = source.readInt();
	    this.title = source.readString();
	    this.desc = source.readString();
	    this.create_time = source.readLong();
	    // Parcel.createStringArray gives null back when a null array was written.
	    this.cover = source.createStringArray();
	    this.see_num = source.readInt();
	    this.type_id = source.readInt();
	    this.detail_url = source.readString();
	    this.share_url = source.readString();
	}
	
}
