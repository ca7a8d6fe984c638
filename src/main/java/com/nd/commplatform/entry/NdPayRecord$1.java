/*
 * Creator behind NdPayRecord.CREATOR; it reads order id, product name, channel and time as
 * strings, then status and amount, and sets them through the setters.
 */
package com.nd.commplatform.entry;

import android.os.Parcel;
import android.os.Parcelable;

class NdPayRecord$1 implements Parcelable.Creator {
	NdPayRecord$1() {
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public NdPayRecord readFromParcel(Parcel source) {
		NdPayRecord record = new NdPayRecord();
		
		// This order must match NdPayRecord.writeToParcel field for field.
		record.setOrderId(source.readString());
		record.setProductName(source.readString());
		record.setPayChannel(source.readString());
		record.setPayTime(source.readString());
		record.setStatus(source.readInt());
		record.setAmount(source.readDouble());
		return record;
	}
	
	public NdPayRecord[] createArray(int size) {
		return ((NdPayRecord[]) null);
	}
}
