/*
 * Caches decoded thumbnail bitmaps grouped per Context, plus two icons that are decoded lazily, in
 * one enum singleton. On a miss, getBitmap decodes a downsampled copy of the file and stores it
 * under the Context and path. release recycles and drops the whole group for one Context. The
 * icons and the 120 dp sampling target use IMSdkEntry's context, so that context must be set
 * before first use.
 */
package com.nd.android.u.f.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.common.CommonUtils;
import com.nd.android.u.chat.R;
import com.nd.android.chat.util.DensityUtils;

import ims.IMSdkEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public enum BitmapCache {

	INSTANCE;
	
	/**
	 * The outer map is a plain HashMap, so only the per-Context maps tolerate concurrent access.
	 * Each Context stays referenced here until release is called for it.
	 */
	private Map<Context, ConcurrentHashMap<String, Bitmap>> bitmapsByContext= new HashMap<Context, ConcurrentHashMap<String, Bitmap>>();
	
	private Bitmap gifIcon;
	
	private Bitmap startIcon;
	
	public Bitmap getGifIcon() {
		if (gifIcon == null) {
			gifIcon = BitmapFactory.decodeResource(IMSdkEntry.INSTANCE.context.getResources(), R.drawable.icon_gif);
		}
		return gifIcon;
	}
	
	public Bitmap getStartIcon() {
		if (startIcon == null) {
			startIcon = BitmapFactory.decodeResource(IMSdkEntry.INSTANCE.context.getResources(), R.drawable.start);
		}
		return startIcon;
	}
	
	public Bitmap getBitmap(Context context,String path) {
		Bitmap bitmap= null;
		if( TextUtils.isEmpty(path) || context== null){
			return null;
		}
		ConcurrentHashMap<String, Bitmap> contextbitmaps= bitmapsByContext.get(context);
		if( null== contextbitmaps){
			contextbitmaps= new ConcurrentHashMap<String, Bitmap>();
			bitmapsByContext.put(context, contextbitmaps);
		}
		// Failed decodes are never stored, so a bad path is decoded again on every call and
		// returns null each time.
		if( contextbitmaps.containsKey(path)){
			bitmap= contextbitmaps.get(path);
		}else{
			try {
				bitmap= decodeSampled(path);
				if( bitmap!= null){
					contextbitmaps.put(path, bitmap);
				}
			} catch (Exception e) {
				bitmap= null;
			}
		}
		
		return bitmap;
	}
	
	private Bitmap decodeSampled(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;//这个inJustDecodeBounds为true时，加载器不加载图片到内存，而是获得图片解码前的宽高和类型
		options.inSampleSize=1; // 基数为1，
		BitmapFactory.decodeFile(path, options);   
		//设置缩放后的大小
		int reqSize = DensityUtils.dpToPx(IMSdkEntry.INSTANCE.context, 120);
		// 原图的大小
		int i=Math.max(options.outHeight , options.outWidth);  
		//原图大于目标大小时反复加倍inSampleSize
		while(i>reqSize){
		    // Each pass divides the tracked size by four and doubles inSampleSize. With a 360 px
		    // target, a 1000 px longest side makes one pass, leaving i at 250 and inSampleSize at
		    // 2.
		    i >>= 2;
		    options.inSampleSize*=2;   
		}
		options.inJustDecodeBounds=false; // 直接返回bitmap
		return BitmapFactory.decodeFile(path, options);
	}
	
	public void release( Context context) {
		if( bitmapsByContext.isEmpty() || context== null){
			return ;
		}
		ConcurrentHashMap<String, Bitmap> contextbitmaps=null;
		for( Iterator<Entry<Context, ConcurrentHashMap<String, Bitmap>>> iterator= bitmapsByContext.entrySet().iterator(); iterator.hasNext();){
			Entry<Context, ConcurrentHashMap<String, Bitmap>> entry= iterator.next();
			if( entry.getKey().equals(context)){
				contextbitmaps= entry.getValue();
				for( Iterator<Entry<String, Bitmap>> bitmapiter=contextbitmaps.entrySet().iterator(); bitmapiter.hasNext() ;){
					Entry<String, Bitmap> bitmapentry= bitmapiter.next();
					Bitmap bitmap= bitmapentry.getValue();
					// Bitmaps that are already recycled are skipped but are still removed from the
					// group.
					if( null!= bitmap && !bitmap.isRecycled() ){
						CommonUtils.recycleBitmap(bitmap);
					}
					bitmapiter.remove();
				}
				iterator.remove();
			}
		}
	}
	
}
