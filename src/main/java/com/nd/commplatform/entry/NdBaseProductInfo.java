/*
 * Product id and name with getters and setters. It is flattened into a Parcel as two strings by
 * writeToParcel and restored by NdBaseProductInfo$1 through CREATOR.
 */
package com.nd.commplatform.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class NdBaseProductInfo implements Parcelable
{
	/**
	 * 商品ID.
	 */
	String productId;
	
	/**
	 * 商品名称.
	 */
	String productName;
	
	/**
	 * 获取商品ID.
	 * @return 商品Id
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * 设置商品ID.
	 * @param productId 商品ID
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * 获取商品名称.
	 * @return 商品名称
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * 设置商品名称.
	 * @param productName 商品名称
	 */
	public void setProductName(String productName) {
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
		// This order is the wire format, and NdBaseProductInfo$1 reads the id first and then the
		// name.
		dest.writeString(productId);
		dest.writeString(productName);
	}

	/**
	 * Android looks up this static field by name when unparcelling the class.
	 */
	public static final Parcelable.Creator<NdBaseProductInfo> CREATOR = new NdBaseProductInfo$1();
}
