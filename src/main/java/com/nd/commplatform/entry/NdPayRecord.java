/*
 * One payment record: order id, product name, pay channel, pay time kept as a string, an int
 * status and a double amount, with plain getters and setters. It is Parcelable; writeToParcel
 * writes the four strings and then status and amount, the order in which NdPayRecord$1 reads them.
 */
package com.nd.commplatform.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class NdPayRecord implements Parcelable
{
	private String orderId; 
	private String productName;
	private String payChannel;
	/**
	 * Kept as text; nothing here parses or checks its format.
	 */
	private String payTime;  
	private int status;   
	private double amount;
	
	public String getOrderId() 
	{
		return orderId;
	}
	public void setOrderId(String orderId) 
	{
		this.orderId = orderId;
	}
	public String getPayChannel() 
	{
		return payChannel;
	}
	public void setPayChannel(String payChannel) 
	{
		this.payChannel = payChannel;
	}
	public String getPayTime() 
	{
		return payTime;
	}
	public void setPayTime(String payTime) 
	{
		this.payTime = payTime;
	}
	public int getStatus() 
	{
		return status;
	}
	public void setStatus(int status) 
	{
		this.status = status;
	}
	public double getAmount() 
	{
		return amount;
	}
	public void setAmount(double amount) 
	{
		this.amount = amount;
	}
	public String getProductName() 
	{
		return productName;
	}
	public void setProductName(String productName) 
	{
		this.productName = productName;
	}
	@Override
	public int describeContents() 
	{
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// Writes through the getters; this order has to stay in step with NdPayRecord$1.
		dest.writeString(getOrderId());
		dest.writeString(getProductName());
		dest.writeString(getPayChannel());
		dest.writeString(getPayTime());
		dest.writeInt(getStatus());
		dest.writeDouble(getAmount());
	}

	public static final Parcelable.Creator<NdPayRecord> CREATOR = new NdPayRecord$1();
}
