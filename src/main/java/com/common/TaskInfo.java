/*
 * Read-only view of a task that AppSession converts into a LoginInfo and reads for its unit id.
 */
package com.common;

import com.nd.android.u.cloud.bean.UserInfo;

public interface TaskInfo {

	long getId();

	String getBusinessId();

	String getTaskId();

	String getTitle();

	long getTimestamp();

	int getType();

	String getAppCode();

	int getLevel();

	boolean isNeedProject();

	boolean isCompleted();

	UserInfo getAppBean();

	String getContent();
	
	String getProjectName();

}
