/*
 * Creator behind NdFeeInfo.CREATOR; it rebuilds the currency type, enabled switch, consumer,
 * subscribe and flags in the order NdFeeInfo.writeToParcel wrote them.
 */
package com.nd.commplatform.entry;

import android.os.Parcel;
import android.os.Parcelable;

class NdFeeInfo$1 implements Parcelable.Creator {
	NdFeeInfo$1() {
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public NdFeeInfo readFromParcel(Parcel source) {
		NdFeeInfo info = new NdFeeInfo();
		
		info.currencyType = ((NdVirtualCurrency.NdVirtualCurrencyType) source.readSerializable());
		info.enabled = (source.readInt() != 0);
		// Each nested object is read with its own class's loader so the Parcel can create it; a
		// null written on the other side comes back as null.
		info.consumer = ((NdFeeInfoConsumer) source.readParcelable(NdFeeInfoConsumer.class
				.getClassLoader()));
		info.subscribe = ((NdFeeInfoSubscribe) source.readParcelable(NdFeeInfoSubscribe.class
				.getClassLoader()));
		// Flags are assigned directly, so the three-bit mask in setFlags is not applied again
		// here.
		info.flags = source.readInt();
		return info;
	}
	
	public NdFeeInfo[] createArray(int size) {
		return ((NdFeeInfo[]) null);
	}
}
