/*
 * Wraps a page of follow entries with the owner's uid, nickname and counts. It sorts entries by
 * nickname through FollowerInfo.FollowerInfoComparator.
 */
package com.nd.yuanweather.business.model;

import java.util.ArrayList;
import java.util.Arrays;

public class FollowerInfoList {
    
    public long uid; //用户id
    public int total;  //返回记录总数
    public String nickname; //昵称
    public FollowerInfo[]  data;
    public int total_find;
    
    /** 按昵称排序 */
    public ArrayList<FollowerInfo> sortByNickName(FollowerInfo[] data){
        // Null is returned for a null or empty array.
        ArrayList<FollowerInfo> result = null;
        if (data == null ||  data.length <=0) {
            return result;
        }
        // Sorts the caller's array itself, so the caller sees the new order too. The list below is
        // a new ArrayList over the sorted elements.
        Arrays.sort(data, new FollowerInfo.FollowerInfoComparator());
        result = new ArrayList<FollowerInfo>(Arrays.asList(data));
        return result;
    }
    
}
