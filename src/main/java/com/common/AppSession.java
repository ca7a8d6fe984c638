/*
 * Process-wide singleton that holds the Android context, display metrics, logged-in account, login
 * time and the active task. The task is exposed either as its unit id or copied into a LoginInfo
 * by convertTask. The stored login flag is read through the preferences with the held context, so
 * context must be assigned before getLoginFlag is called.
 */
package com.common;

import android.content.Context;
import android.util.DisplayMetrics;

import com.common.Entity.LoginFlag;
import com.nd.android.u.cloud.prefs.PreferenceHelper;
import com.nd.rj.common.model.login.LoginInfo;

public enum AppSession {
	INSTANCE;
	
	public Context context;
    public boolean exitFlag = false;
    public boolean forceLogin = false;
    public DisplayMetrics displayMetrics;
    private TaskInfo taskInfo;
    
    public String account;
    public long loginTime;
    
    private LoginType loginType = LoginType._99_ACCOUNT_LOGIN;
    
    public String getAccount() {
    	return account;
    }
    
    public void clearAccount() {
    	account = null;
    }
    
    public long getLoginTime() {
    	return loginTime;
    }
    
	/**
	 * Returns 0 when there is no task or the task has no app bean; otherwise it returns the bean's
	 * unit id.
	 */
	public int getTaskType() {
		return taskInfo != null && taskInfo.getAppBean() != null ?
				taskInfo.getAppBean().getUnitId() : 0;
	}
	
    public LoginInfo getTaskBean() {
		return convertTask(taskInfo);
    }
    
	/**
	 * Copies task fields into LoginInfo slots by position, for example title to address, task id
	 * to session key and level to retry count, with state fixed at 1. Returns null for a null
	 * task, or when any getter or setter throws, because the exception is swallowed.
	 */
	public LoginInfo convertTask(TaskInfo taskInfo) {
		LoginInfo loginInfo = null;
		if (taskInfo != null) {
			try {
				LoginInfo info = new LoginInfo();
				info.setAddress(taskInfo.getTitle());
				info.setState(1);
				info.setAutoLogin(taskInfo.isNeedProject());
				info.setRemember(taskInfo.isCompleted());
				info.setServer(taskInfo.getAppCode());
				info.setTimestamp(taskInfo.getTimestamp());
				info.setUserId(taskInfo.getId());
				info.setCode(taskInfo.getType());
				info.setProfileJson(taskInfo.getContent());
				info.setPhone(taskInfo.getBusinessId());
				info.setUserId(taskInfo.getId());
				info.setSessionKey(taskInfo.getTaskId());
				info.setAccount(taskInfo.getProjectName());
				info.setProfileJson(taskInfo.getContent());
				info.setPassword("~~~");
				info.setRetryCount(taskInfo.getLevel());
				loginInfo = info;
			} catch (Exception e) {
			}
		}
		return loginInfo;
	}
	
	public LoginFlag getLoginFlag() {
		// Falls back to the DEFAULT code when nothing is stored, and fromCode also turns unknown
		// codes into DEFAULT.
		int code = PreferenceHelper.getInstance(context)
				.getInt("login_flag", LoginFlag.DEFAULT.getCode());
		
		return LoginFlag.fromCode(code);
	}
	
	public String getAccountName() {
		return account;
	}
}
