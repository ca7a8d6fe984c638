/*
 * Stores message text and reparses its tags with NdTag.parseTags on every setContent, so getTags
 * reflects the latest content.
 */
package com.nd.commplatform.entry;

import java.util.List;

public class NdMsgContent 
{
	private String content;	
	private List<NdTag> tags;		
	/**
	 * 消息内容
	 * @param content 消息内容
	 */
	public void setContent(String content)
	{
		this.content = content;
		this.tags = NdTag.parseTags(content);
	}
	
	/**
	 * 获取标签(如果有)
	 * @return 消息标签
	 */
	public List<NdTag> getTags()
	{
		return this.tags;
	}
}
