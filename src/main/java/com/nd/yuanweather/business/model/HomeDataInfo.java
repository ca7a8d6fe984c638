/*
 * Extends a posted home item with scene, creator, cover, counters, location and a display flag.
 * The display flag is filled in by HomeDataInfoList.handleHomeDataList. The type and its nested
 * holders are Serializable.
 */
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
    public IdData cover;
    
    /** 点赞 */
    public CountData favors;
    public CountData see;

    public int c_comment_on; //评论状态
    public CountData photos; //图片数量
    public int hotscore; //热度值
    
    public Location location; //地理位置信息
    public IdData creator;
    
    /** 显示时间 */
    public boolean is_first;
    
    /** 按id判断是否相等 */
    @Override
    public boolean equals(Object obj) 
    {
        // Two items of the exact same class are equal when their inherited numeric id matches; no
        // other field is compared.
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
        // The hash comes from scene_id, or 0 when scene_id is null.
        return this.scene_id != null ? this.scene_id.hashCode() : 0;
    }

    /**
     * Wraps a single string id.
     */
    public static class IdData implements Serializable
    {
        public String id;
    }

    /**
     * Wraps a single count.
     */
    public static class CountData implements Serializable
    {
        public int num;
    }

    /**
     * Holds a full address, a short address and a city name.
     */
    public static class Location implements Serializable
    {
        public String address;
        public String address_short;
        public String city;
    }
}
