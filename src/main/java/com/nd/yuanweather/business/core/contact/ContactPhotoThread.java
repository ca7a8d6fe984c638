/*
 * Background HandlerThread that queries contact photo rows in batches for the owning
 * ContactPhotoManager. Each message runs loadBatch, which collects pending ids and queries
 * ContactsContract.Data with one placeholder per id. It hands every row to decodeAndCache, caches
 * the remaining ids as having no photo, and then posts MESSAGE_PHOTOS_LOADED to the owner's
 * handler.
 */
package com.nd.yuanweather.business.core.contact;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * 头像加载器,拥有自己线程
 *
 */
class ContactPhotoThread extends HandlerThread implements Handler.Callback {
	/** 联系人头像信息管理器对象 */
	final ContactPhotoManager owner;
	/**外部资源解析器*/
	private final ContentResolver resolver;
	/** 联系人ID查询字符串构造器 */
	private final StringBuilder selection = new StringBuilder();
	/** 需要查询头像的联系人数组ID */
	private final ArrayList<Long> ids = new ArrayList<Long>();
	/** 需要查询头像的联系人数组ID字符串 */
	private final ArrayList<String> idStrings = new ArrayList<String>();
	private Handler handler;

	/**
	 * 构造函数
	 * @param owner ContactPhotoManager对象
	 * @param resolver mContentResolver
	 */
	public ContactPhotoThread(ContactPhotoManager owner,
			ContentResolver resolver) {
		super("ContactPhotoLoader");
		this.owner = owner;
		this.resolver = resolver;
	}

	/**
	 * 启动同步
	 */
	public void enqueue() {
		if (handler == null) {
			// getLooper waits until the thread has started, and the handler is created once so
			// that every batch runs on this thread.
			handler = new Handler(getLooper(), this);
		}
		handler.sendEmptyMessage(0);
	}

	public boolean handleMessage(Message msg) {
		loadBatch();
		owner.handler.sendEmptyMessage(ContactPhotoManager.MESSAGE_PHOTOS_LOADED);

		return true;
	}

	/**
	 * 查找头像数据
	 */
	private void loadBatch() {
		//收集需要加载的头像ID
		owner.collectPending(ids, idStrings);
		final int count = ids.size();
		if (count == 0) {
			return;
		}

		//构造查找条件: _id IN(?,?,...)
		final StringBuilder selection = this.selection;
		// The builder is reused across batches and is reset here; collectPending clears the two
		// lists.
		selection.setLength(0);
		selection.append(ContactsContract.Data._ID);
		selection.append(" IN(");
		
		for (int i = 0; i < count; i++) {
			if (i != 0) {
				selection.append(',');
			}
			selection.append('?');
		}
		// For three ids this yields "_id IN(?,?,?)", with idStrings supplying the values in the
		// same order.
		selection.append(')');

		Cursor cursor = null;
		try {
			//sql: select _id,data15 from data where _id IN (?,?,?,...)
			cursor = resolver.query(ContactsContract.Data.CONTENT_URI, 
					owner.PROJECTION, selection.toString(), idStrings.toArray(ContactPhotoManager.EMPTY_ARGS), null);
			
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Keeping the id boxed as Long makes ids.remove(id) remove by value rather
					// than by index.
					Long id = cursor.getLong(0);
					//first column is the row ID
					byte[] bytes = cursor.getBlob(1);
					//null也加入缓存，这样下次查询直接使用默认的头像
					owner.decodeAndCache(id, bytes);
					//从数组移除已经查询过的
					ids.remove(id);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		//对没有头像的联系人添加空头像索引
		final int size = ids.size();
		for (int i = 0; i < size; i++) {
			owner.decodeAndCache(ids.get(i), null);
		}
	}
}
