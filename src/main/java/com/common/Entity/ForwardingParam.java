/*
 * Parcelable carrier for a forwarded message's id, content and type, used to pass it between
 * Android components.
 */
package com.common.Entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ForwardingParam implements Parcelable {
	/**
	 * The Parcelable callbacks createFromParcel and newArray delegate to parseParcel and
	 * createArray.
	 */
	final public static Parcelable.Creator<ForwardingParam> CREATOR = new Creator<ForwardingParam>() {

		public ForwardingParam[] createArray(int size) {
			return new ForwardingParam[size];
		}

		public ForwardingParam parseParcel(Parcel source) {
			return new ForwardingParam(source);
		}

		public ForwardingParam createFromParcel(Parcel source) {
			return parseParcel(source);
		}

		public ForwardingParam[] newArray(int size) {
			return createArray(size);
		}
	};
	public long msgId;
	public String content;
	public int type;
	
	public ForwardingParam() {
		
	}
	
	ForwardingParam(Parcel source) {
		// The read order of long, String, int must match writeToParcel exactly. Changing one side
		// without the other would misread the parcel.
		msgId = source.readLong();
		content = source.readString();
		type = source.readInt();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		  dest.writeLong(msgId);
          dest.writeString(content);
          dest.writeInt(type);
		
	}

}
