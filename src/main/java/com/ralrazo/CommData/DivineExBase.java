package com.ralrazo.CommData;

/**
 * Every field is a String, so Gson reads JSON numbers here as text.
 */
public class DivineExBase {

	public String title;// 标题
	public String score;// 分数
	public String sourprice;// 市场价格
}
