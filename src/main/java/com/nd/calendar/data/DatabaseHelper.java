package com.nd.calendar.data;

import android.database.Cursor;

/**
 * 数据库帮助类，用于使用原生API方式执行Sql完成业务
 *
 */
public interface DatabaseHelper
{
	/**
	 * 数据库查询操作
	 * @param strSql
	 * 		需要查询sql语句
	 * @return
	 * 		游标，用于遍历数据
	 */
	public Cursor query(String strSql);

	/**
	 *关闭数据库
	 */
	public void close();
	
}
