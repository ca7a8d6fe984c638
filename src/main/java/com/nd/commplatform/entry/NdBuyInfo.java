/*
 * Plain purchase description: product id, name and description, unit and total price, quantity and
 * free-form extra info, each with a getter and a setter that does no checks. It is Parcelable;
 * writeToParcel writes the fields one by one and NdBuyInfo$1 reads them back through CREATOR.
 */
package com.nd.commplatform.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class NdBuyInfo implements Parcelable
{
	/**
	 * 商品ID.
	 */
	private String productId;
	
	/**
	 * 商品名称.
	 */
	private String productName;
	
	/**
	 * 商品描述.
	 */
	private String productDesc;
	
	/**
	 * 商品单价.
	 */
	private double unitPrice;
	
	/**
	 * 总价.
	 */
	private double totalPrice;
	
	/**
	 * 购买数量.
	 */
	private int quantity;
	
	/**
	 * 附加信息.
	 */
	private String extraInfo;
	
	public String getProductId() 
	{
		return productId;
	}

	public void setProductId(String productId) 
	{
		this.productId = productId;
	}

	public String getProductName() 
	{
		return productName;
	}

	public void setProductName(String productName) 
	{
		this.productName = productName;
	}

	public String getProductDesc() 
	{
		return productDesc;
	}


	/**
	 * 设置描述
	 * 
	 * @param productDesc
	 *            描述
	 */
	public void setProductDesc(String productDesc) 
	{
		this.productDesc = productDesc;
	}


	public double getUnitPrice() 
	{
		return unitPrice;
	}


	public void setUnitPrice(double unitPrice) 
	{
		this.unitPrice = unitPrice;
	}


	public double getTotalPrice() 
	{
		return totalPrice;
	}


	/**
	 * Stored as given; nothing here derives it from unitPrice and quantity, so the three values
	 * can disagree unless the caller sets them together.
	 */
	public void setTotalPrice(double totalPrice) 
	{
		this.totalPrice = totalPrice;
	}


	public int getQuantity() 
	{
		return quantity;
	}


	public void setQuantity(int quantity) 
	{
		this.quantity = quantity;
	}


	public String getExtraInfo() 
	{
		return extraInfo;
	}


	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes through the getters in the order NdBuyInfo$1 reads: id, name, description, unit
		// price, total price, quantity, extra info. A new field must go at the same position on
		// both sides.
		dest.writeString(getProductId());
		dest.writeString(getProductName());
		dest.writeString(getProductDesc());
		dest.writeDouble(getUnitPrice());
		dest.writeDouble(getTotalPrice());
		dest.writeInt(getQuantity());
		dest.writeString(getExtraInfo());
	}

	public static final Parcelable.Creator<NdBuyInfo> CREATOR = new NdBuyInfo$1();
}
