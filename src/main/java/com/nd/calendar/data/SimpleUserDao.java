/*
 * Only the generic entity operations typed to SimpleUserInfo, with nothing added.
 */
package com.nd.calendar.data;

import com.nd.yuanweather.business.model.SimpleUserInfo;

public interface SimpleUserDao extends EntityDao<SimpleUserInfo> 
{

}
