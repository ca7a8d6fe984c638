package com.nd.commplatform.entry;

public class NdProductInfo extends NdBaseProductInfo {
	private String description;

	public String getDescription() {
		return description;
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
	private String origPrice;

	public String getOrigPrice() {
		return origPrice;
	}
	private String productDesc;

	public String getProductDesc() {
		return productDesc;
	}
	private double salePrice;

	public double getSalePrice() {
		return salePrice;
	}
	private String totalPrice;

	public String getTotalPrice() {
		return totalPrice;
	}
	private String unit;

	public String getUnit() {
		return unit;
	}
	private String unitPrice;

	public String getUnitPrice() {
		return unitPrice;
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
