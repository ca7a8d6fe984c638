/*
 * Builds and drives one picture page: it inflates a layout with a zoomable photo view, a GIF view,
 * a circular progress overlay and two hidden buttons, then loads an image through Universal Image
 * Loader. Loader callbacks become ProgressEvent posts on the default EventBus, and
 * onEventMainThread, registered for this object, keeps only events for its own URL to show, update
 * or hide the overlay. When a load completes, the cached file is tried as a GIF and shown in the
 * GIF view if it decodes, or else in the photo view. createView must run before bind, because bind
 * uses the views it looks up.
 */
package com.nd.android.u.chat.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nd.android.chat.util.HeadImageLoader;
import com.nd.android.u.chat.R;
import com.nd.android.chat.message.LoginUser;
import com.nd.android.chat.util.StringUtils;
import com.nd.android.chat.util.TextHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoView;

public class PictureItemView {
    public Button rightButton;
    
    public PhotoView photoView;
    public Button leftButton;
    public DisplayImageOptions displayOptions;
    public String url;
    public RelativeLayout progressLayout;
    public CircleProgress progressBar;
    /**
     * When false, overlay updates between 1 and 99 stay hidden, but an event with progress 0 still
     * shows the overlay.
     */
    public boolean showProgress = true;
    public boolean isLocal = false;
    public String path;
    public GifImageView gifView;
    /**
     * Receives the cached file path in onLoadingComplete.
     */
    public String tag = "";

    public View createView(Context context) {
        View view = View.inflate(context, R.layout.fragment_picture_flow_item, null);
        progressLayout = (RelativeLayout)view.findViewById(R.id.rlProgress);
        progressBar = (CircleProgress)view.findViewById(R.id.cpProgress);
        gifView = (GifImageView)view.findViewById(R.id.gifPicture);
        photoView = (PhotoView)view.findViewById(R.id.ivPicture);
        leftButton = (Button)view.findViewById(R.id.leftBtn);
        leftButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bottom_left_save, 0, 0, 0);
        rightButton = (Button)view.findViewById(R.id.rightBtn);
        rightButton.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        registerEventBus();
        return view;
    }

    /**
     * True only for URLs that StringUtils.isGifUrl accepts; those take the GIF branches in bind.
     */
    public boolean isCached(){
        if (StringUtils.isGifUrl(url)){
            return true;
        }
        return false;
    }

    public void registerEventBus(){
        // greenrobot EventBus throws EventBusException when the same subscriber registers twice,
        // so createView and onLoadingStarted can both call this.
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
        }
    }
    
    /**
     * Besides unregistering, it detaches a GifDrawable from the view and clears its callback
     * before recycling it, so the view never draws a recycled drawable.
     */
    public void unregisterEventBus(){
      EventBus.getDefault().unregister(this);
      if (gifView != null){
          Drawable d = gifView.getDrawable();
          if (d != null && (d instanceof GifDrawable)){
              gifView.setImageDrawable(null);
              d.setCallback(null);
              ((GifDrawable)d).recycle();
          }
      }
    }
    
    /**
     * EventBus delivers every posted event here on the main thread, hence the type check. Progress
     * -1 hides the overlay, 0 shows it with an empty ring, 100 or more hides it, and a value such
     * as 45 shows a 45-of-max ring when showProgress is set.
     */
    public void onEventMainThread(Object o){
        if (!(o instanceof ProgressEvent)){
            return;
        }
        
        ProgressEvent ev = (ProgressEvent)o;
        // Several items can share the default bus, so events for other URLs are ignored.
        if (!ev.url.equals(url)){
            return;
        }
        
        if (ev.progress == -1){
            progressLayout.setVisibility(View.GONE);
            return;
        }
        
        if (ev.progress == 0){
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setProgress(ev.progress);
            return;
        }
        
        if (ev.progress >= 100){
            progressLayout.setVisibility(View.GONE);
        } else{
            if (showProgress){
                progressLayout.setVisibility(View.VISIBLE);
            } else {
                progressLayout.setVisibility(View.GONE);
            }
            progressBar.setProgress(ev.progress);
        }
        
    }
    
    public void bind(String headImgUrl, String url, DisplayImageOptions options){
        this.path = headImgUrl;
        this.url = url;
        this.displayOptions = options;
        isLocal = !TextHelper.containsHttpLink(url);
        if (!isCached()){
            String uri = url;
            String cacheUri = headImgUrl;
            if (isLocal){
                uri = (uri.indexOf("file://") != -1) ? uri : "file://" + uri;
                cacheUri = (cacheUri.indexOf("file://") != -1) ? cacheUri : "file://" + cacheUri;
            }
            photoView.setVisibility(View.VISIBLE);
            if (gifView != null)
                gifView.setVisibility(View.GONE);
            imageLoader.displayImage(uri, photoView, options, loadListener);
        } else if (isLocal) {
            // The prefix is stripped only at index 0, so GifDrawable gets a plain file path.
            if (url.indexOf("file://") == 0)
                url = url.substring("file://".length());
            showLocalFile(url);
        } else {
           photoView.setVisibility(View.VISIBLE);
           if (gifView != null)
               gifView.setVisibility(View.GONE);
           // For a remote GIF the bitmap cached for headImgUrl fills photoView while the GIF loads
           // into the hidden gifView; onLoadingComplete then switches views through showLocalFile.
           Bitmap mb = HeadImageLoader.cachedBitmap(headImgUrl);
           photoView.setImageBitmap(mb);
           imageLoader.displayImage(url, gifView, options, loadListener);
        }
    }

    public ImageLoadListener progressListener = new ImageLoadListener(){
      
        @Override
        public void onSuccess(String url) {
            EventBus.getDefault().post(new ProgressEvent(100, url));
     
        }
     
        @Override
        public void onFailure(String url) {
            EventBus.getDefault().post(new ProgressEvent(-1, url));
        }
     
        @Override
        public void onProgress(long loaded, long total, String url) {
            // Skipped when loaded is 0; a total of 0 gives percent 0, which avoids division by zero.
            if (0 != loaded){
                // Example: 512 of 2048 bytes gives 25.
                long percent = (0 != total) ? (loaded * 100) / total : 0;
                EventBus.getDefault().post(new ProgressEvent((int)percent, url));
            }
        }
    };
     
    public ImageLoadingListener loadListener = new ImageLoadingListener(){
     
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            progressListener.onFailure(imageUri);
            unregisterEventBus();
        }
     
        @Override
        public void onLoadingFailed(String imageUri, View view,
                FailReason failReason) {
            progressListener.onFailure(imageUri);
            unregisterEventBus();
        }
     
        public void onLoadingProgress(long current, long total) {
     
            // Reports against the item's current url field, not a URI passed by the loader.
            progressListener.onProgress(current, total, url);
        }
     
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            registerEventBus();
            // With total 0 the percent is 0, which onEventMainThread treats as the start: the
            // overlay appears with an empty ring.
            progressListener.onProgress(100, 0, imageUri);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            progressListener.onSuccess(imageUri);
            // After completion this item gets no more progress events until onLoadingStarted
            // registers it again.
            unregisterEventBus();
            // The string from HeadImageLoader.cachedPath is used as a file path; if it decodes as a GIF,
            // gifView replaces photoView.
            tag = HeadImageLoader.cachedPath(url);
            showLocalFile(tag);
        }
    };
    
    private void showLocalFile(String tag){
        GifDrawable drawable = loadGif(tag);
        if (drawable == null){
            if (tag != null){
                url = "file://" + tag;
                imageLoader.displayImage(url, this.photoView, LoginUser.INSTANCE.imageOptions);
            } else {
                imageLoader.displayImage(url, photoView, displayOptions);
            }
            photoView.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.GONE);
        } else {
            gifView.setVisibility(View.VISIBLE);
            gifView.setImageDrawable(drawable);
 
            photoView.setVisibility(View.GONE);
        }
    }
    
    ImageLoader imageLoader = ImageLoader.getInstance();
    
    /**
     * Any exception while decoding yields null, which showLocalFile reads as "not a GIF".
     */
    private GifDrawable loadGif(String bitmap){
        GifDrawable drawable = null;
        try {
            drawable = new GifDrawable(bitmap);
        } catch (Exception e) {
        }
        return drawable;
    }
}
