/*
 * Fee settings: a virtual currency type, an enabled switch, a flag word cut to its low three bits,
 * and optional consumer and subscribe details, which are Parcelable themselves. The defaults are
 * BEAN91, disabled and flags 0, with consumer and subscribe null until set.
 */
package com.nd.commplatform.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class NdFeeInfo implements Parcelable
{
	NdVirtualCurrency.NdVirtualCurrencyType currencyType;
	boolean enabled;
	int flags;
	NdFeeInfoConsumer consumer;
	NdFeeInfoSubscribe subscribe;
	
	public NdFeeInfo()
	{
		currencyType = NdVirtualCurrency.NdVirtualCurrencyType.BEAN91;
		enabled = false;
		flags = 0;
	}
	
	/**
	 * 设置虚拟货币类型
	 * *
	 * @param t 虚拟货币类型，默认为BEAN91
	 */
	public void setCurrencyType(NdVirtualCurrency.NdVirtualCurrencyType t)
	{
		currencyType = t;
	}
	
	/**
	 * 设置是否启用
	 * *
	 * @param enable 是否启用
	 */
	public void setEnabled(boolean enable)
	{
		enabled = enable;
	}
	
	/**
	 * 获取支付标志位
	 * *
	 * @return int值
	 */
	public int getFlags() {
		return this.flags;
	}

	/**
	 * 设置支付标志位
	 *
	 * @param flags
	 */
	public void setFlags(int flags) {
		// 只保留低三位标志
		int chargeFlags = 0;
		
		// Each of the bits 1, 2 and 4 is copied on its own, which is the same as flags & 7; e.g.
		// 13 (8+4+1) becomes 5 and bit 8 is dropped.
		if ((flags & 1) != 0) {
			chargeFlags = chargeFlags | 1;
		}
		
		if ((flags & 2) != 0) {
			chargeFlags = chargeFlags | 2;
		}
		
		if ((flags & 4) != 0) {
			chargeFlags = chargeFlags | 4;
		}
		
		this.flags = chargeFlags;
	}

	/**
	 * 获取消费类信息
	 * *
	 * @return 消费类
	 */
	public NdFeeInfoConsumer getConsumer() {
		return this.consumer;
	}

	/**
	 * 设置消费类信息
	 *
	 * @param consumer
	 */
	public void setConsumer(NdFeeInfoConsumer consumer) {
		this.consumer = consumer;
	}

	/**
	 * 获取订购类信息
	 * *
	 * @return 订购类
	 */
	public NdFeeInfoSubscribe getSubscribe() {
		return this.subscribe;
	}

	/**
	 * 设置订购类信息
	 *
	 * @param subscribe
	 */
	public void setSubscribe(NdFeeInfoSubscribe subscribe) {
		this.subscribe = subscribe;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// The enum goes through Serializable and the boolean as 1 or 0; NdFeeInfo$1 reads these
		// five values back in this same order.
		dest.writeSerializable(currencyType);
		dest.writeInt(enabled ? 1 : 0);
		dest.writeParcelable(consumer, 0);
		dest.writeParcelable(subscribe, 0);
		dest.writeInt(this.flags);
	}
	
	public static final Parcelable.Creator<NdFeeInfo> CREATOR = new NdFeeInfo$1();
}
