package com.nd.yuanweather.business.model;

import java.io.Serializable;

public class HomeDataInfo extends HomeDataPost implements Serializable
{
	public String scene_id;
	
	/** 数据创建时间 */
	public long create_time;
    
	/** 数据提交者id */
    public String creator_id;
    public String nickname; //昵称
    
    /** 场景内容图片 */
    public HomeDataInfo$IdData cover;
    
    /** 点赞 */
    public HomeDataInfo$CountData favors;
    public HomeDataInfo$CountData see;

    public int c_comment_on; //评论状态
    public HomeDataInfo$CountData photos; //图片数量
    public int hotscore; //热度值
    
    public HomeDataInfo$Location location; //地理位置信息
    public HomeDataInfo$IdData creator;
    
    /** 显示时间 */
    public boolean is_first;
    
    /** 按id判断是否相等 */
    @Override
    public boolean equals(Object obj) 
    {
        boolean result = true;
        if (this == obj) 
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())  
        {
            return false;
        }
  
        if(this.id != ((HomeDataInfo) obj).id)
        {
            result = false;
        }
        return result;
    }
	
  
    @Override
    public int hashCode()
    {
        return this.scene_id != null ? this.scene_id.hashCode() : 0;
    }
}
