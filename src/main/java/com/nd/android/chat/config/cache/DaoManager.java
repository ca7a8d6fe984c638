/*
 * Hands out the data-access objects for chat storage from one eagerly created instance. Message
 * DAOs are looked up by an integer type: a DatabaseOperator registered for that type takes
 * precedence, otherwise types 0 to 3 fall back to built-in DAOs created on first use and cached in
 * fields. Each cached DAO wraps the database returned by UserDatabase when it was built, and
 * clear() drops them so the next lookup rebuilds them against the current one. createTables lets
 * registered operators add their own tables when DatabaseHelper first creates the file.
 */
package com.nd.android.chat.config.cache;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.android.u.b.b.dao.AppRecordDao;
import com.nd.android.u.b.b.dao.CommonSettingDao;
import com.nd.android.u.b.b.dao.GroupChatDao;
import com.nd.android.u.b.b.dao.PersonChatDao;
import com.nd.android.u.b.b.dao.QuickReplyDao;
import com.nd.android.u.b.b.dao.SystemMessageDao;
import com.nd.android.chat.message.model.DatabaseOperator;
import com.nd.android.chat.message.model.MessageDao;

import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

public class DaoManager {
	
	/**
	 * These six fields are built lazily by their getters and set back to null by clear().
	 */
	private CommonSettingDao commonSettingDao;
	private QuickReplyDao quickReplyDao;
	
	private MessageDao userMessageDao;
	private MessageDao groupMessageDao;
	private MessageDao systemMessageDao;
	private MessageDao appMessageDao;
	
	/**
	 * Operators by message type. clear() calls onClear on them but leaves them registered, so they
	 * stay in the map afterwards.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, DatabaseOperator> daoMap = new HashMap<Integer, DatabaseOperator>(); 
	
	private static DaoManager instance = new DaoManager();
	
	private DaoManager(){}
	
	/**
	 * 注册DAO，已注册的类型不会被覆盖
	 */
	public void registerDao(int type, DatabaseOperator operator) {
		// Keeps the first operator for a type, so a second registration is ignored. A stored null
		// counts as unregistered and can be replaced.
		if (daoMap.get(type) == null) {
			daoMap.put(type, operator);
		}
	}
	
	public static DaoManager getInstance()
	{
		return instance;
	}
	
	public CommonSettingDao getCommonSettingDao() {
		// Created on first call against the database of the account signed in at that moment. If
		// UserDatabase.getInstance() is null then, the constructor throws NullPointerException.
		if (commonSettingDao == null) {
			Log.e("xxxxxx", "mCommonSettingConfigDao is null");
			commonSettingDao = new CommonSettingDao();
		}

		return commonSettingDao;
	}
	
	public QuickReplyDao getQuickReplyDao() {
		if (quickReplyDao == null) {
			Log.e("xxxxxx", "mQuickReplyDao is null");
			quickReplyDao = new QuickReplyDao();
		}
		return quickReplyDao;
	
	}
	
	/**
	 * Example: after registerDao(1, op), getDao(1) returns op.getDao() and no GroupChatDao is
	 * built. Without a registration, getDao(1) builds and caches a GroupChatDao, and getDao(7)
	 * returns null.
	 */
	public MessageDao getDao(int type) {
		DatabaseOperator operator = daoMap.get(type);
		if(operator != null) {
			return operator.getDao();
		}else {
			// 未注册时使用内置DAO：0 个人，1 群组，2 系统，3 应用
			switch(type) {
				case 0:
					return getUserMessageDao();
				case 1:
					return getGroupMessageDao();
				case 2:
					return getSystemMessageDao();
				case 3:
					return getAppMessageDao();
				default:
					break;
			}
		}
		
		return null;
	}

	private MessageDao getAppMessageDao() {
		if (appMessageDao == null) {
			Log.e("xxxxxx", "getAppMessageDao is null");
			appMessageDao = new AppRecordDao();
		}
		return appMessageDao;
	}
	
	private MessageDao getSystemMessageDao() {
		if (systemMessageDao == null) {
			Log.e("xxxxxx", "getSystemMessageDao is null");
			systemMessageDao = new SystemMessageDao();
		}
		return systemMessageDao;
	}
	
	private MessageDao getUserMessageDao() {
		if (userMessageDao == null) {
			Log.e("xxxxxx", "getUserMessageDao is null");
			userMessageDao = new PersonChatDao();
		}
		return userMessageDao;
	}
	
	private MessageDao getGroupMessageDao() {
		if (groupMessageDao == null) {
			Log.e("xxxxxx", "getGroupMessageDao is null");
			groupMessageDao = new GroupChatDao();
		}
		return groupMessageDao;
	}
	/**
	 * Operators get onClear first. Then the six cached fields are nulled, so every built-in getter
	 * creates a fresh DAO on next use.
	 */
	public void clear() {
		if(!daoMap.isEmpty()) {
			Set<Entry<Integer, DatabaseOperator>> set = daoMap.entrySet();
			for (Entry<Integer, DatabaseOperator> entry : set) {
				entry.getValue().onClear();
			}
		}
		
		commonSettingDao = null;
		quickReplyDao = null;
		userMessageDao = null;
		groupMessageDao = null;
		systemMessageDao = null;
		appMessageDao = null;
		Log.e("xxxxxx", "Dao is clear");
	}
	
	/**
	 * Called from DatabaseHelper.onCreate, so only operators registered before the database file
	 * is first created get their tables made here.
	 */
	public void createTables(SQLiteDatabase database) {
		if(!daoMap.isEmpty()) {
			Set<Entry<Integer, DatabaseOperator>> set = daoMap.entrySet();
			for (Entry<Integer, DatabaseOperator> entry : set) {
				entry.getValue().onCreateTables(database);
			}
		}
	}
	
}
