/*
 * Shows contact photos in ImageViews without blocking the thread that owns them. loadPhoto applies
 * a cached or default image at once, or records the view in pendingViews and posts a load request
 * to the handler. handleMessage starts ContactPhotoThread, which calls collectPending and
 * decodeAndCache on its own thread, then posts MESSAGE_PHOTOS_LOADED back so processLoadedPhotos
 * can apply the results. photoStates is shared by both threads and moves each id from NOT_LOADED
 * to LOADING to SPECIFIED.
 */
package com.nd.yuanweather.business.core.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 联系人头像异步加载器
 */
public class ContactPhotoManager implements Handler.Callback {
	static final String[] EMPTY_ARGS = new String[0];
	static final int MESSAGE_REQUEST_LOADING = 1;
	static final int MESSAGE_PHOTOS_LOADED = 2;
	/**
	 * Column 0 is read as the row id and column 1 as the photo blob, so this order must stay.
	 */
	final String[] PROJECTION = {CommonDataKinds.Photo._ID,
			CommonDataKinds.Photo.PHOTO };
	private final ConcurrentHashMap<Long, PhotoState> photoStates = new ConcurrentHashMap<Long, PhotoState>();
	/**
	 * Keyed by view, so a reused view asked for another id replaces its earlier request.
	 */
	private final ConcurrentHashMap<ImageView, Long> pendingViews = new ConcurrentHashMap<ImageView, Long>();
	private final Context context;
	private final int defaultResId;
	final Handler handler;
	private ContactPhotoThread loaderThread;
	private boolean loadScheduled;
	private boolean paused;

	public ContactPhotoManager(Context context, int defaultResId) {
		this.defaultResId = defaultResId;
		this.context = context;
		// The handler is bound to the constructing thread's looper, so handleMessage and its
		// ImageView updates run on that thread.
		handler = new Handler(this);
	}

	/**
	 * 根据photoId加载相应的照片，photoId=0 使用默认照片
	 */
	public void loadPhoto(ImageView imageView, long photoId) {
		if (photoId == 0) {//使用默认头像
			imageView.setImageResource(defaultResId);
			// Dropping the view keeps an earlier pending load from overwriting this default image.
			pendingViews.remove(imageView);
			return;
		}

		//如果内部缓存中有数据，直接使用该数据
		if (applyCached(imageView, photoId)) {
			pendingViews.remove(imageView);
			return;
		}
		
		//如果内部缓存没有该photoId数据，则加入等待加载列表
		pendingViews.put(imageView, photoId);
		
		//如果没有暂停加载功能，则加载此条数据（同时加载本地缓存已有的其他头像）
		if (!paused) {
			requestLoad();
		}
	}
	
	/**
	 * 从内部缓存获取数据
	 */
	private boolean applyCached(ImageView imageView, long photoId) {
		PhotoState photoState = photoStates.get(photoId);

		//如果该photoId为空，表示该ID的数据没有请求过
		if (photoState == null) {
			photoState = new PhotoState();
			photoStates.put(photoId, photoState);
		} else if (photoState.state == PhotoState.SPECIFIED) {
			//如果该photoId已经请求过加载且数据已下载到内部缓存
			if (photoState.bitmap == null) {
				//如果该photoId的bitmap数据在内部缓存为空，则直接设置默认头像
				imageView.setImageResource(defaultResId);
				// SPECIFIED without a bitmap means no photo was found or decoding failed, so the
				// default image is final.
				return true;
			} else {
				//内部缓存软引用必须定义，避免内存移除
				Bitmap bitmap = photoState.bitmap.get();
				if (bitmap != null) {
					//更新UI imageView 数据
					imageView.setImageBitmap(bitmap);
					return true;
				} else {
					//内部缓存已软引用移除, 则继续往下走
					photoState.bitmap = null;
				}
			}
		}
		//如果还没似有解析对应头像或者头像已经被移除，那么使用使用默认头像进行图像显示
		imageView.setImageResource(defaultResId);
		// NOT_LOADED lets collectPending pick this id up in the next batch.
		photoState.state = PhotoState.NOT_LOADED;
		return false;
	}

	/**
	 * 释放资源，关闭
	 */
	public void shutdown() {
		pause();
		if (loaderThread != null) {
			loaderThread.quit();
			loaderThread = null;
		}
		pendingViews.clear();
		photoStates.clear();
	}

	/**
	 * 清空缓存信息
	 */
	public void clearCache() {
		pendingViews.clear();
		photoStates.clear();
	}

	/**
	 * 暂停加载缓存
	 */
	public void pause() {
		paused = true;
	}

	/**
	 * 请求加载
	 */
	private void requestLoad() {
		if (!loadScheduled) {//如果没有请求加载，则启动
			loadScheduled = true;
			handler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
		}
	}

	public boolean handleMessage(Message msg) {
		boolean ret = true;
		switch (msg.what) {
		case MESSAGE_REQUEST_LOADING:
			// Cleared first so that a request made during this batch schedules another one.
			loadScheduled = false;
			if (!paused) {
				//启动查询数据项的子线程
				if (loaderThread == null) {
					loaderThread = new ContactPhotoThread(this,
							context.getContentResolver());
					loaderThread.start();
				}
				loaderThread.enqueue();
			}
			break;
		case MESSAGE_PHOTOS_LOADED:
			if (!paused) {
				processLoadedPhotos();
			}
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}

	/**
	 * 更新所有请求的ImageView视图
	 */
	private void processLoadedPhotos() {
		//获取需要处理的ImageView
		Iterator<ImageView> iterator = pendingViews.keySet().iterator();
		while (iterator.hasNext()) {
			final ImageView imageView = iterator.next();
			final long photoId = pendingViews.get(imageView);
			//更新的imageView已经处理，把他从等待处理的ImageView中移除
			if (applyCached(imageView, photoId)) {
				iterator.remove();
			}
		}
		//还有ImageView没有更新，再执行一次
		if (!pendingViews.isEmpty()) {
			// Unresolved views were reset to NOT_LOADED by applyCached, so batches repeat until
			// every pending view is resolved.
			requestLoad();
		}
	}

	/**
	 * 对取得的头像进行解码和加入内部缓存
	 * @param photoId 查询的mContentResolver表的_id值
	 * @param photoBytes 对应ID值的头像字节数组信息
	 */
	void decodeAndCache(long photoId, byte[] photoBytes) {
		// Runs on the loader thread; results arriving after pause are dropped.
		if (paused) {
			return;
		}
		//初始化照片状态
		PhotoState photoState = new PhotoState();
		// Marked SPECIFIED even for null bytes or a failed decode, so the id is not queried again.
		photoState.state = PhotoState.SPECIFIED;
		
		if (photoBytes != null) {
			try {
				//解码并转为圆形头像
				Bitmap photo = BitmapFactory.decodeByteArray(photoBytes, 0,
						photoBytes.length, null);
				if (photo != null) {
					Bitmap photoBitmap = toCircle(photo);
					//加入内部缓存，使用软引用
					photoState.bitmap = new SoftReference<Bitmap>(photoBitmap);
					// toCircle draws into a new bitmap, so the decoded source can be recycled.
					photo.recycle();
				}
			} catch (OutOfMemoryError e) {
			}
		}
		//加入内部缓存
		photoStates.put(photoId, photoState);
	}

	/**
	 * 收集需要加载的头像ID
	 * @param ids 需要加载的ID值
	 * @param idStrings ids中对应ID值的字符串
	 */
	void collectPending(ArrayList<Long> ids, ArrayList<String> idStrings) {
		ids.clear();
		idStrings.clear();
		
		//取出所有需要查找的photoId
		for (Long id : pendingViews.values()) {
			PhotoState photoState = photoStates.get(id);
			//只收集尚未加载的
			if (photoState != null
					&& photoState.state == PhotoState.NOT_LOADED) {
				// Marking LOADING means an id shared by several pending views is collected once
				// per batch.
				photoState.state = PhotoState.LOADING;
				ids.add(id);
				idStrings.add(id.toString());
			}
		}
	}

	/**
	 * 将图片裁剪为圆形
	 */
	public static Bitmap toCircle(Bitmap bitmap) {
		// Draws an opaque disc of radius width/2 centred in a transparent bitmap of the same size,
		// then draws the source with SRC_IN so only pixels inside the disc remain. The destination
		// rect reaches 2 pixels past each edge, so a 100x100 photo is scaled into
		// (-2,-2)-(102,102) under a disc centred at (50,50).
		Bitmap target = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		Rect rect = new Rect(-2, -2, bitmap.getWidth() + 2,
				bitmap.getHeight() + 2);
		Rect rect3 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, 
				bitmap.getWidth() / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect3, rect, paint);

		return target;
	}
}
