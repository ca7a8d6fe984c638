/*
 * Creator behind NdFeeInfoConsumer.CREATOR; it reads the consume type, the item count, the items
 * and the limit in the order writeToParcel wrote them.
 */
package com.nd.commplatform.entry;

import android.os.Parcel;
import android.os.Parcelable;

class NdFeeInfoConsumer$1 implements Parcelable.Creator {
	NdFeeInfoConsumer$1() {
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public NdFeeInfoConsumer readFromParcel(Parcel source) {
		NdFeeInfoConsumer feeInfoConsumer = new NdFeeInfoConsumer();
		
		feeInfoConsumer.consumeType = source.readInt();
		// The count written before the array sets the size of the target, which readStringArray
		// then fills; e.g. two items give a String[2] filled from the parcel.
		feeInfoConsumer.consumeItems = new String[source.readInt()];
		source.readStringArray(feeInfoConsumer.consumeItems);
		feeInfoConsumer.consumeLimit = source.readInt();
		return feeInfoConsumer;
	}
	
	public NdFeeInfoConsumer[] createArray(int size) {
		return null;
	}
}
