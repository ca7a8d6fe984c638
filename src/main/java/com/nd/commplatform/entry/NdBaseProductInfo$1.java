/*
 * Rebuilds an NdBaseProductInfo from a Parcel for its CREATOR, setting the package-visible fields
 * directly in the order writeToParcel wrote them.
 */
package com.nd.commplatform.entry;

import android.os.Parcel;
import android.os.Parcelable;

class NdBaseProductInfo$1 implements Parcelable.Creator {
	NdBaseProductInfo$1() {
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public NdBaseProductInfo readFromParcel(Parcel source) {
		NdBaseProductInfo baseProductInfo = new NdBaseProductInfo();
		
		// Product id first, then name; reading them in any other order would swap the two strings.
		baseProductInfo.productId = source.readString();
		baseProductInfo.productName = source.readString();
		
		return baseProductInfo;
	}
	
	public NdBaseProductInfo[] createArray(int size) {
		return ((NdBaseProductInfo[]) null);
	}
}
