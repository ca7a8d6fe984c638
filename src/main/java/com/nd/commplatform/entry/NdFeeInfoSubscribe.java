package com.nd.commplatform.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subscription's terms: how long one purchase may be used (hours) and how many uses a purchase
 * holds. Parcel layout is time length, then count.
 */
public class NdFeeInfoSubscribe implements Parcelable {
	int timeLength;
	int authCountPerGoods;

	public void setTimeLength(int timeLength) {
		this.timeLength = timeLength;
	}

	/** Hours one purchase may be used. */
	public int getUseLimit() {
		return timeLength;
	}

	public void setAuthCountPerGoods(int authCountPerGoods) {
		this.authCountPerGoods = authCountPerGoods;
	}

	/** Uses one purchase holds. */
	public int getValidLimit() {
		return authCountPerGoods;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(timeLength);
		dest.writeInt(authCountPerGoods);
	}

	public static final Parcelable.Creator<NdFeeInfoSubscribe> CREATOR = new Parcelable.Creator<NdFeeInfoSubscribe>() {
		@Override
		public NdFeeInfoSubscribe createFromParcel(Parcel source) {
			NdFeeInfoSubscribe subscribe = new NdFeeInfoSubscribe();
			subscribe.timeLength = source.readInt();
			subscribe.authCountPerGoods = source.readInt();
			return subscribe;
		}

		@Override
		public NdFeeInfoSubscribe[] newArray(int size) {
			return new NdFeeInfoSubscribe[size];
		}
	};
}
