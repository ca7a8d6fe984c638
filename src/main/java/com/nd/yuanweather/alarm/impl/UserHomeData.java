/*
 * Pairs one user's detail with a list of home data entries; the constructor stores both references
 * as given.
 */
package com.nd.yuanweather.alarm.impl;

import com.nd.yuanweather.business.model.HomeDataInfo;
import com.nd.yuanweather.business.model.UserDetailInfo;

import java.util.List;

public class UserHomeData {
    public UserDetailInfo userDetail;
    public List<HomeDataInfo> homeDataList;
    public UserHomeData(UserDetailInfo userDetail, List<HomeDataInfo> homeDataList) {
        this.userDetail = userDetail;
        this.homeDataList = homeDataList;
    }
}
