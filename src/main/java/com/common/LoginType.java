package com.common;

/**
 * Kind of login. `AppSession` starts with `_99_ACCOUNT_LOGIN`.
 */
public enum LoginType
{
	_JOB_NUMBER_LOGIN, // 工号登录
	_99_ACCOUNT_LOGIN //99帐号登录
}
