/*
 * Shared fields of both fortune stream classes; each subclass parses and writes them itself, and
 * neither touches dateInfo.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.DateInfo;

public class FortuneStreamBase
{  
	public String sTimeTitle = "";
	public DZYS_SIMPLE_FATE_INFO dzFateInfo;		// 命理信息
	public DZYS_PALACE_JXVALUE_FORMOBILE	palaceValue;			// 十二宫吉凶
	public JIAN_PING_AND_LUCK jianPingLuckyInfo; 
	public DateInfo	dateInfo; 

}
