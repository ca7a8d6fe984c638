/*
 * Creator behind NdBuyInfo.CREATOR; it reads seven values and passes them through the public
 * setters in the exact order writeToParcel wrote them.
 */
package com.nd.commplatform.entry;

import android.os.Parcel;
import android.os.Parcelable;

class NdBuyInfo$1 implements Parcelable.Creator {
	NdBuyInfo$1() {
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public NdBuyInfo readFromParcel(Parcel source) {
		NdBuyInfo buyInfo = new NdBuyInfo();
		
		// The sequence is three strings, two doubles, an int and a final string; reading a double
		// where a string was written would corrupt every later field.
		buyInfo.setProductId(source.readString());
		buyInfo.setProductName(source.readString());
		buyInfo.setProductDesc(source.readString());
		buyInfo.setUnitPrice(source.readDouble());
		buyInfo.setTotalPrice(source.readDouble());
		buyInfo.setQuantity(source.readInt());
		buyInfo.setExtraInfo(source.readString());
		
		return buyInfo;
	}
	
	public NdBuyInfo[] createArray(int size) {
		return ((NdBuyInfo[]) null);
	}
}
