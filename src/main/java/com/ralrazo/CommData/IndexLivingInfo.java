/*
 * Serializable record for one living-index entry, filled item by item by IndexInfos.setJsonString.
 * Besides plain accessors, it derives two display flags from the rank text, the code and the ad
 * flag.
 */
package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * 指数数据
 *
 */
public class IndexLivingInfo implements Serializable{
	private String indexName = "";		// 指数名字
	private String indexRank = "";      // 指数级别 
	private String indexDetail = "";	// 指数说明
	private String indexDate = "";      // 日期
	private int indexIco = 0;			// 指数图标
	private int good = 0;
	private int bad = 0;
	/**
	 * These three strings start as null, while the text fields above start empty.
	 */
	private String imgUrl;
	private String adUrl;
	private int adFlag = 0;
	private String zsName;

	public IndexLivingInfo() {
	 
	}
	//后台配置的(和引用的图片名字对应)
	public String getzsName() {return zsName;};
	public void  setzsName(String seng) {zsName= seng;};
	
	public String getIndexDate() { return indexDate; }
	public void setIndexDate(String date) { indexDate = date; }
	public String getIndexName() { return indexName; }
	public String getIndexRank() { return indexRank; }  //当前情况描述
	public int    getIndexIco() { return indexIco; }
	public String getIndexDetail() { return indexDetail; }
	public int getGood() { return good; }
	public int getBad() { return bad; }
	public String getImageUrl() { return imgUrl; }
	public String getAdUrl() { return adUrl; }
	/**
	 * Any nonzero flag counts as an ad.
	 */
	public boolean isAd() { return adFlag != 0; }
	
	public void setIndexName(String indexName) { this.indexName = indexName; }
	public void setIndexRank(String indexRank) { this.indexRank = indexRank; }
	public void setIndexIco(int icoUrl) { this.indexIco = icoUrl; }
	public void setIndexDetail(String indexDetail) { this.indexDetail = indexDetail; }
	public void setGood(int i) { this.good = i; }
	public void setBad(int i) { this.bad = i; }
	public void setImgUrl(String photUrl) { this.imgUrl = photUrl; }
	public void setAdUrl(String adUrl) { this.adUrl = adUrl; }
	public void setAdFlag(int flag) { this.adFlag = flag; }
	
	/**
	 * Returns false when the rank equals one of the listed words, contains 热 or 极易发, or the code
	 * is "xx". For example, rank "较热" contains 热 and gives false. zsName is dereferenced only when
	 * no rank word matched, so it must be non-null then.
	 */
	public boolean getRandColor() {
		return !(indexRank.equals("凉") || indexRank.equals("温凉") ||indexRank.equals("冷")
				|| indexRank.equals("较不宜") || indexRank.equals("不宜") 
				|| indexRank.equals("带伞") || indexRank.equals("强") 
				|| indexRank.equals("良") || indexRank.equals("易发") 
				|| indexRank.equals("较易发") || indexRank.equals("很强") 
				|| indexRank.equals("防脱水") || indexRank.contains("热")
				|| indexRank.contains("极易发") || this.zsName.equals("xx"));
	}
	/**
	 * Dereferences zsName first, so it must be set before this is called.
	 */
	public boolean   showComment() { return !this.zsName.equals("xx") && !this.isAd(); }
}
