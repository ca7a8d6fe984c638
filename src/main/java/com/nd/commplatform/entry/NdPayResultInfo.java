/*
 * Payment result with public fields for success, order ids, message, amount and extra data, and no
 * accessors. writeToParcel writes success as 1 or 0, then the strings and the amount in the order
 * NdPayResultInfo$1 reads them.
 */
package com.nd.commplatform.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class NdPayResultInfo  implements Parcelable
{
	/**
	 * 是否支付成功
	 */
	public boolean success;
	
	/**
	 * 支付定单id
	 */
	public String orderId;
	
	/**
	 * cp支付定单id
	 */
	public String cpOrderId;
	
	/**
	 * 提示信息
	 */
	public String message;
	
	/**
	 * 支付金额
	 */
	public double amount;
	
	/**
	 * cp自定义数据
	 */
	public String extraData;

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(success ? 1 : 0);
		dest.writeString(orderId);
		dest.writeString(cpOrderId);
		dest.writeString(message);
		dest.writeDouble(amount);
		dest.writeString(extraData);
	}
	
	
	public static final Parcelable.Creator<NdPayResultInfo> CREATOR = new NdPayResultInfo$1();
}
