/*
 * Product data with plain setters and getters, fields declared between the methods. Several
 * getters share one field: getDescription and getProductDesc read goodsDesc, while getSalePrice,
 * getTotalPrice and getUnitPrice all return salePrice, so these can never disagree.
 */
package com.nd.commplatform.entry;

public class NdProductInfo extends NdBaseProductInfo {

	public String getDescription() {
		return goodsDesc;
	}
	private String extraInfo;

	public String getExtraInfo() {
		return extraInfo;
	}
	private NdFeeInfo feeInfo;

	public NdFeeInfo getFeeInfo() {
		return feeInfo;
	}
	private String iconPath;

	public String getIconPath() {
		return iconPath;
	}

	/**
	 * Reads originPrice, set only by setOriginPrice and kept separate from salePrice.
	 */
	public double getOrigPrice() {
		return originPrice;
	}

	public String getProductDesc() {
		return goodsDesc;
	}
	private double salePrice;

	public double getSalePrice() {
		return salePrice;
	}

	/** The price of one purchase: the sale price. */
	public double getTotalPrice() {
		return salePrice;
	}
	private String unit;

	public String getUnit() {
		return unit;
	}

	/**
	 * Returns the sale price whatever the unit is, so it equals getTotalPrice.
	 */
	public double getUnitPrice() {
		return salePrice;
	}
	private String cateId;

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}
	private String checkSum;

	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}

	public void setFeeInfo(NdFeeInfo feeInfo) {
		this.feeInfo = feeInfo;
	}
	private String goodsDesc;

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	private double originPrice;

	public void setOriginPrice(double originPrice) {
		this.originPrice = originPrice;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
