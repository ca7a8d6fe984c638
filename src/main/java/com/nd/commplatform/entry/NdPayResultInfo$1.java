/*
 * Creator behind NdPayResultInfo.CREATOR; it fills the public fields directly in the order
 * writeToParcel wrote them.
 */
package com.nd.commplatform.entry;

import android.os.Parcel;
import android.os.Parcelable;

class NdPayResultInfo$1 implements Parcelable.Creator {
	NdPayResultInfo$1() {
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public NdPayResultInfo readFromParcel(Parcel source) {
		NdPayResultInfo info = new NdPayResultInfo();
		
		// success travels as an int, so any nonzero value reads back as true.
		info.success = (source.readInt() != 0);
		info.orderId = source.readString();
		info.cpOrderId = source.readString();
		info.message = source.readString();
		info.amount = source.readDouble();
		info.extraData = source.readString();
		return info;
	}
	
	public NdPayResultInfo[] createArray(int size) {
		return ((NdPayResultInfo[]) null);
	}
}
