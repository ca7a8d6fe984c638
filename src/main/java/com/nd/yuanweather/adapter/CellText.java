package com.nd.yuanweather.adapter;

/**
 * 带农历公历节气的日历单元格信息类，包括字符串和颜色值（决定其显示效果）
 * 
 * 
 */
class CellText
{
	/**单元格内带农历或公历或节气或节日的文字**/
	String text;
	/**单元格内带农历或公历或节气或节日的文字对应的颜色**/
	int color;
}
