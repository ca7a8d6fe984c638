/*
 * Copies an image already held in the image loader's disk cache into the DCIM/camera folder of
 * external storage on a background thread. It then inserts a row for the new file into
 * MediaStore's external images table. Progress goes to an ImageSaveHandler as messages: what 0
 * before the copy, what 1 with the saved path on success, and what 2 when the copy fails.
 */
package com.nd.android.chat.util;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class SaveImageTask extends AsyncTask {
    private Context context;
    private String url;
    private ImageSaveHandler handler;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;
    private String imageType;
    /**
     * The handler is built here from this task and the context, before any background work starts.
     */
    public SaveImageTask(String url,String imageType,Context c, DisplayImageOptions options) {
        this.url = url;
        this.context = c;
        handler = new ImageSaveHandler(this,c);
        this.displayOptions = options;
        this.imageType = imageType;
    }
    
    @Override
    protected Object doInBackground(Object... params) {
        
        return saveImage((String[])params);
    }
    protected Void saveImage(String ... arg0) {
        // The target folder is fixed under the external storage root; copyCached creates it when
        // it is missing.
        String root = Environment.getExternalStorageDirectory()+"/DCIM/camera/";
        // The base name is that of the disk-cache file for this url. A ".gif" or
        // ".jpg" suffix is added according to isGifType.
        StringBuilder sb = new StringBuilder(imageLoader.getDiskCache().get(url).getName());
        if(StringUtils.isGifType(imageType, url)){
        	sb.append(".gif");
        	
        }else{
        	sb.append(".jpg");
        }
        // A cached file named "12345" saved as a gif becomes DCIM/camera/12345.gif. Saving the
        // same url twice targets the same file and overwrites it.
        File newImage = new File(root + sb);
        // Sent before copying, so the handler hears of the attempt even when the copy then fails.
        Message msg = Message.obtain();
        msg.what = 0;
        handler.sendMessage(msg);
        // The media entry and the success message depend only on copyCached returning true.
        if(copyCached(url, newImage)) {
            // The row records the file path, a fixed description, the MIME type and the current
            // time as the date taken.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA,newImage.toString());
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION,"save image ---");
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE,"image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,new Date().getTime());
            context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
            Message msg1 = Message.obtain();
            msg1.what = 1;
            msg1.obj = newImage.getPath();
            handler.sendMessage(msg1);
           
        }else{
        	Message msg1 = Message.obtain();
            msg1.what = 2;
            handler.sendMessage(msg1);
        }
        return null;
    }
 

    /** Copies url's file from the image loader's disk cache to target; false when it is not cached. */
    private boolean copyCached(String url, File target) {
        File cached = DiskCacheUtils.findInCache(url, imageLoader.getDiskCache());
        if (cached == null) {
            return false;
        }
        // Creates DCIM/camera if needed. The result of IoUtils.copyStream is returned as is, and
        // both streams are closed in every case.
        target.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(cached);
            out = new FileOutputStream(target);
            return IoUtils.copyStream(in, out, null);
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeSilently(in);
            IoUtils.closeSilently(out);
        }
    }
}
