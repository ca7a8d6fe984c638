/*
 * Renders an image chat message with three child views: an ImageView for bitmaps, a GifImageView
 * for animated GIFs, and a placeholder shown while a GIF downloads. setMessage hides all three,
 * then uses a local path for group messages that have a body. Otherwise it tries, in order, a
 * built-in smiley, a cached download, a GIF download and a normal Universal Image Loader load. GIF
 * download results arrive in GifLoadingListener, which posts them to ShowImageHandler so the views
 * change on that handler's thread. init is empty, so subclasses must assign imageView,
 * placeholderView and gifView there.
 */
package com.nd.android.u.commonWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.AppSession;
import com.common.smiley.Smiley;
import com.common.smiley.Smileyhelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nd.android.chat.util.HeadImageLoader;
import com.nd.android.u.chat.R;
import com.nd.android.chat.message.LoginUser;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageHolder;
import com.nd.android.u.f.player.BitmapCache;
import com.nd.android.u.f.player.ImageHelper;
import com.nd.android.chat.message.request.MessageInfo;
import com.nd.android.chat.util.CacheDirUtils;
import com.nd.android.chat.util.FileLogger;
import com.nd.android.chat.util.StringUtils;
import com.nd.yuanweather.config.ServerSetting;

import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import android.os.Bundle;
import android.os.Message;
import com.nostra13.universalimageloader.core.assist.FailReason;
import android.graphics.drawable.Drawable;

/**
 * 用于显示图片消息的视图
 * 
 */
public class ChatListItemView_Image_Common extends RelativeLayout implements MessageHolder {
	protected Context context;
	protected ImageView imageView;
    protected ImageView placeholderView;
    // 用于显示gif格式的图片
    protected GifImageView gifView;
	protected ChatMessage item;

    // 处理图片加载的回调
    private ImageLoadingListener loadListener = new GifLoadingListener(this);

	public ChatListItemView_Image_Common(Context context){
		super(context);
		init(context);
	}

	public ChatListItemView_Image_Common(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}

	/**
	 * Created during construction, so it is bound to the Looper of the thread that builds the
	 * view. It accepts what 0 (a GIF, with its path in the bundle and the drawable in obj) and
	 * what 1 (not a GIF).
	 */
	Handler showImageHandler = new ShowImageHandler(this);
	/**
	 * Adds nothing to Handler's default message handling.
	 */
	Handler emptyHandler = new EmptyHandler(this);
    protected void init(Context context){
        //Default do nothing
    }
	@Override
	public void setMessage(ChatMessage chatMessage){
		this.item = chatMessage;
        // Without external storage the row only gets the failed background, and the child views
        // keep their previous visibility.
        if(!CacheDirUtils.isExternalStorageMounted()){
        	setBackgroundResource(R.drawable.failed);
        }else{
        	// Hidden first so no view shown for a previously bound message stays visible.
        	gifView.setVisibility(View.GONE);
        	imageView.setVisibility(View.GONE);
        	placeholderView.setVisibility(View.GONE);
        	if(chatMessage.isGroup() && !TextUtils.isEmpty(chatMessage.getBody())){
        		bindLocalImage(chatMessage);
        	}else{
        		bindRemoteImage(chatMessage);
        	}
        }
    }
    /**
     * bind local image path string
     * @param chatMessage a paramter for ChatMessage
     */
    private void bindLocalImage(ChatMessage chatMessage){
    	// A null drawable means the file is not a readable GIF, which chooses the bitmap branch.
    	GifDrawable gifDrawable = loadGifDrawable(chatMessage.getBody());
        if(gifDrawable != null){
        	setGifMode(true);
        	scaleImageView(gifView, item.getBody());
            gifView.setBackgroundDrawable(gifDrawable);
        }else{
        	setGifMode(false);
            // The message URL is preferred; the body is used as the path only when the URL is
            // empty.
            String tempString = item.getUrl();
            if(TextUtils.isEmpty(tempString)){
            	tempString = item.getBody();
            }
            Bitmap bitmap = BitmapCache.INSTANCE.getBitmap(context, tempString);
            ImageHelper.fitViewSize(imageView, tempString);
            imageView.setImageBitmap(bitmap);
        }
    }
    /**
     * bind server returned image information of chatMessage
     * @param chatMessage 
     */
    private void bindRemoteImage(ChatMessage chatMessage){
        // The empty branch is deliberate: showSmileyGif has already displayed the smiley.
        if (showSmileyGif(chatMessage)) {
        }else if(showCachedImage(chatMessage)){
            FileLogger.debug("CHAT", "setAlreadyDownloadImage:" + chatMessage.getFileName());
        }else{
            String tempString = chatMessage.getFileName();
            // The file name's extension decides between the GIF download and the normal load.
            if(StringUtils.isGifUrl(tempString)){
                FileLogger.debug("CHAT", "set gif :url=" + tempString);
                startGifDownload(chatMessage);
            }else{
            	imageView.setVisibility(View.VISIBLE);
                FileLogger.debug("CHAT", "set normal :url=" + tempString);
                // The normal path uses the subject, not the file name, as the image key.
                tempString = chatMessage.getSubject();
                if(TextUtils.isEmpty(tempString)){
                	FileLogger.error("CHAT", "setDownloadImage fail:null url");
                	imageView.setBackgroundResource(R.drawable.failed);
                }else{
                	String path = HeadImageLoader.cachedPath(tempString);
                	if(!TextUtils.isEmpty(path)){
                		ImageHelper.fitViewSize(imageView, path);
                	}
                	// Any failure inside loadGifDrawable yields null, which sends the image to
                	// ImageLoader instead of showing it from disk.
                	GifDrawable gifDrawable = loadGifDrawable(path);
                	if(gifDrawable == null){
                		ImageLoader.getInstance().displayImage(ServerSetting.url(tempString), imageView, LoginUser.INSTANCE.imageOptions);
                	}else{
                		gifView.setVisibility(View.VISIBLE);
                		gifView.setBackgroundDrawable(gifDrawable);
                		placeholderView.setVisibility(View.GONE);
                		ImageHelper.fitViewSize(gifView, path);
                	}
                }
            }
        }
    }
    /*
     * 显示缓存内容
     * */
    private boolean showCachedImage(ChatMessage chatmessage){
        // True unless a file name exists with no cached copy. An empty file name sets the failed
        // background and still returns true, so bindRemoteImage stops there.
        boolean bShowCache = true;
        String url = chatmessage.getFileName();
        if(TextUtils.isEmpty(url)){
        	FileLogger.error("CHAT", "setDownloadImage fail:null url");
        	imageView.setBackgroundResource(R.drawable.failed);
        }else{
            String path = HeadImageLoader.cachedPath(url);
            if(TextUtils.isEmpty(path)){
                bShowCache = false;
            }else{
                //判断是否为gif
                GifDrawable gifDrawable = loadGifDrawable(path);
                if(gifDrawable == null){
                	Bitmap bitmap = BitmapCache.INSTANCE.getBitmap(this.context, path);
                	imageView.setImageBitmap(bitmap);
                    imageView.setVisibility(View.VISIBLE);
                    ImageHelper.fitViewSize(imageView, path);
                    
                }else{
                	gifView.setVisibility(View.VISIBLE);
                	gifView.setBackgroundDrawable(gifDrawable);
                	placeholderView.setVisibility(View.GONE);
                	scaleImageView(gifView, path);
                }
            }
        }

        return bShowCache;
    }
    
    /**
     * Shows the placeholder and the start icon first. onLoadingComplete then checks the cached
     * file to decide whether it is a GIF.
     */
    private void startGifDownload(ChatMessage chatmessage){
        String url = chatmessage.getFileName();
        ImageLoader loader = ImageLoader.getInstance();
        FileLogger.debug("CHAT", "setNormalGif null path,start download");
        placeholderView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        Bitmap bitmap = BitmapCache.INSTANCE.getStartIcon();
        imageView.setImageBitmap(bitmap);
        loader.displayImage(url, imageView, LoginUser.INSTANCE.imageOptions, loadListener);
    }
    /**
     * Applies only when the first item is a MessageInfo of type 257, whose data must be a numeric
     * smiley id. Non-numeric data throws NumberFormatException out of this method, because only
     * IOException is caught.
     */
    private boolean showSmileyGif(ChatMessage chatMessage){
        ArrayList<Object> items = chatMessage.getItems();
        if(items.isEmpty()) return false;
        Object m = items.get(0);
        if(!(m instanceof MessageInfo)) return false;
        MessageInfo messageInfo = (MessageInfo)m;
        // 表情类型
        if (messageInfo.getType() == 257){
	        int id = Integer.parseInt(messageInfo.getData());
	        
	        Smiley smiley = Smileyhelper.getInstance().getSmiley(id);
            try {
            	// GIF mode is switched on before the asset is opened, so on IOException the view
            	// is left in GIF mode when false is returned.
            	setGifMode(true);
            	GifDrawable gifDrawable = new GifDrawable(context.getAssets(), smiley.previewPath);
                gifView.setBackgroundDrawable(gifDrawable);
                ViewGroup.LayoutParams lyParams = gifView.getLayoutParams();
	        	if(lyParams == null){
	    			lyParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    		}
	        	// The GIF view takes the drawable's intrinsic size without the screen-based limit
	        	// used by scaleImageView.
	        	lyParams.height = gifDrawable.getIntrinsicHeight();
	        	lyParams.width = gifDrawable.getIntrinsicWidth();
	        	gifView.setLayoutParams(lyParams);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        
        return false;
    }
    
    /**
     * The false branch does not touch the placeholder, so it keeps whatever visibility it had.
     */
    public void setGifMode(boolean mode) {
        if (mode) {
            imageView.setVisibility(GONE);
            gifView.setVisibility(VISIBLE);
            placeholderView.setVisibility(GONE);
        }else{
            imageView.setVisibility(VISIBLE);
            gifView.setVisibility(GONE);
        }
    }


	
	@Override
	public ChatMessage getMessage(){
        return this.item;
	}
	@Override
	public boolean isValid(){
		return true;
	}
    /**
     * Swallows every exception; null means the path is not a GIF that can be opened.
     */
    GifDrawable loadGifDrawable(String path){
    	GifDrawable gifDrawable = null;
    	try {
    		gifDrawable = new GifDrawable(path);
		} catch (Exception e) {
		}
    	return gifDrawable;
    }
    /**
     * Reads only the image bounds, without decoding pixels, into the view's layout params object,
     * then caps the longer side. The cap is 120 when both screen sides are under 1000 pixels and
     * 440 otherwise. Example on a 720x1280 screen: 880x600 becomes height 600 * 440 / 880 = 300
     * and width 440. Square images take the else branch, so 500x500 becomes 440x440.
     */
    public void scaleImageView(GifImageView gifImageView,String path){
    	ViewGroup.LayoutParams params = gifImageView.getLayoutParams();
    	BitmapFactory.Options op = new BitmapFactory.Options(); 
        op.inJustDecodeBounds = true; 
		BitmapFactory.decodeFile(path, op); 
		if(params == null){
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		params.width = op.outWidth;
		params.height = op.outHeight;
		//缩放
        if(AppSession.INSTANCE.displayMetrics.heightPixels < 1000 && AppSession.INSTANCE.displayMetrics.widthPixels < 1000){
        	if(params.width > 120 || params.height > 120){
            	if(params.width < params.height){
                	params.width = params.width * 120 / params.height;
                	params.height = 120;
                }else{
                	params.height = params.height * 120 / params.width;
                	params.width = 120;
                }
        	}
        }else{
        	if(params.width > 440 || params.height > 440){
            	if(params.width < params.height){
                	params.width = params.width * 440 / params.height;
                	params.height = 440;
                }else{
                	params.height = params.height * 440 / params.width;
                	params.width = 440;
                }
        	}
        }
    }

	/**
	 * On failure or cancellation it only logs, so the placeholder and start icon stay on screen.
	 */
	static class GifLoadingListener
	  implements ImageLoadingListener
	{
	  final ChatListItemView_Image_Common itemView;

	  GifLoadingListener(ChatListItemView_Image_Common itemView)
	  {
	        this.itemView = itemView;
	  }

	  public void onLoadingFailed(String imageUri, View view, FailReason failReason)
	  {
	        FileLogger.error("CHAT", "onLoadingFailed:" + imageUri);
	  }

	  public void onLoadingCancelled(String imageUri, View view){
	        FileLogger.error("CHAT", "onLoadingCancelled:" + imageUri);
	  }

	  public void onLoadingStarted(String imageUri, View view){
       
	  }

	  /**
	   * A path from the loader's cache chooses what 0 when the file opens as a GIF and what 1
	   * otherwise. Without a cached path nothing is posted.
	   */
	  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){
	        String path = HeadImageLoader.cachedPath(imageUri);
	        if(!TextUtils.isEmpty(path)){
	        	GifDrawable gifDrawable = this.itemView.loadGifDrawable(path);
		        if(gifDrawable != null){
		           	Message message = this.itemView.showImageHandler.obtainMessage(0);
		           	Bundle bundle = new Bundle();
		           	bundle.putString("path", path);
		           	message.setData(bundle);
		           	message.obj = gifDrawable;
		           	this.itemView.showImageHandler.sendMessage(message);
		        }else{
		           	Message message = this.itemView.showImageHandler.obtainMessage(1);
		           	message.obj = imageUri;
		           	this.itemView.showImageHandler.sendMessage(message);
		        }
	        }else{
	        	FileLogger.error("CHAT", "onLoadingComplete and path is null:" + imageUri);
	        }
	  }

	  public void onLoadingProgress(long current, long total){
        
	  }
	}

	static class ShowImageHandler extends Handler
	{
	  final ChatListItemView_Image_Common itemView;

	  ShowImageHandler(ChatListItemView_Image_Common itemView){
	        super();
	        this.itemView = itemView;
	  }

	  /**
	   * What 1 leaves the bitmap the loader placed in imageView, and the placeholder stays
	   * visible. Any other value is handled as a GIF read from the bundle path and obj.
	   */
	  public void handleMessage(Message msg){
	        super.handleMessage(msg);
	        if(msg.what == 1){
	                this.itemView.setGifMode(false);
	        }else{
	                Bundle bundle = msg.getData();
	                this.itemView.setGifMode(true);
	                this.itemView.scaleImageView(this.itemView.gifView, bundle.getString("path"));
	                this.itemView.gifView.setBackgroundDrawable((Drawable)msg.obj);
	        }
   
	  }
	}

	static class EmptyHandler extends Handler
	{
	  final ChatListItemView_Image_Common itemView;

	  EmptyHandler(ChatListItemView_Image_Common itemView)
	  {
	    super();
	    this.itemView = itemView;
	  }

	  public void handleMessage(Message msg)
	  {
	    super.handleMessage(msg);
	  }
	}
}
