/*
 * Shared base for ad pages in the scene detail screen. It takes the ScenePost from saved state or
 * arguments, finds the image and loading views, and reads the thumbnail size from the hosting
 * SceneDetailNewAty, which must be its activity. loadContent starts an AdDownloadTask and, while
 * adData is null, an AdDataTask. It also points the comment fragment's action view at onAdClick,
 * and subclasses fill the page in bindContent. Images are shown through the shared ImageLoader:
 * the default cover is resized to the screen width, and the banner hides the loading indicator
 * when it finishes.
 */
package com.nd.yuanweather.scenelib.fragment;

import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.activity.SceneDetailNewAty;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.model.SceneDetail;
import com.nd.yuanweather.scenelib.model.ScenePost;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 场景详情页，基类
 * 
 */
public abstract class SceneBaseAdFragment extends BaseSceneDetailFragment {
	protected ScenePost scene;
	/**
	 * Stays null until it is loaded, and each loadContent call made while it is null starts a new
	 * AdDataTask.
	 */
	protected SceneDetail adData;
	protected FragmentActivity activity;
	protected ImageView imageView;
	protected ImageView loadingView;
	
	private AdDataTask loadTask;
	protected ImageLoader imageLoader;
	protected int sceneType; // 场景图片显示的尺寸
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Saved state takes priority: setArguments only fills scene when it is still null, and
		// this restore overwrites that value.
		if (savedInstanceState != null) {
			scene = (ScenePost) savedInstanceState.getSerializable("scene");
		}
		activity = getActivity();
		imageView = (ImageView) getView().findViewById(R.id.local_image);
		loadingView = (ImageView) getView().findViewById(R.id.loading_image_view);
		
		imageLoader = ImageLoader.getInstance();
		
		// The cast throws ClassCastException if any other activity hosts the fragment.
		SceneDetailNewAty sda = (SceneDetailNewAty) getActivity();
		sceneType = sda.getThumbSize();
	}
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// Keeps a scene that is already set, so new arguments do not replace it.
		if (scene == null) {
			scene = (ScenePost) args.getSerializable("PARAM_SCENE");
		}
	}
	
	@Override
	public void loadContent() {
        // Started on every loadContent call, unlike AdDataTask below, which is skipped once adData
        // is set.
        new AdDownloadTask(this).execute();
		
		if (adData == null) {
			loadTask = new AdDataTask(this);
			loadTask.execute();
		}

		// Skips the comment wiring when the fragment has no activity.
		if(getActivity() != null){
            SceneCommentFragment scf = ((SceneDetailNewAty) getActivity()).getCommentFragment();
			// The concrete subclass picks the comment mode: the soft-download page gets
			// ADOPTION_SOFT, and every other subclass gets ADOPTION_WEB.
			if (this instanceof SceneAdSoftDownloadFragment) {
				scf.setMode(CommentAccess.ADOPTION_SOFT);
			}else{
				scf.setMode(CommentAccess.ADOPTION_WEB);
			}
			scf.getActionView().setOnClickListener(clickListener);
		}
	}
	
	@Override
	protected void setDownloaded(boolean downloaded) {
		
	}

	@Override
	protected void setSelected(boolean selected) {
		
	}

	/**
	 * 加载默认场景图片
	 */
	protected void loadImage() {
		// coverId is requested at sceneType, the thumbnail size read from the activity.
		String url = SceneApiClient.getInstance(activity).getPhotoUrl(scene.coverId, sceneType);
		List<Bitmap> snapshots = MemoryCacheUtils.findCachedBitmapsForImageUri(url, imageLoader.getMemoryCache());
		// A bitmap already in the memory cache for this url is shown at once, so the view is not
		// blank while displayImage runs; the first match is used.
		if(snapshots != null && snapshots.size() > 0){
			Bitmap bitmap = snapshots.get(0);
			imageView.setImageBitmap(bitmap);
		}

		// RGB_565 stores two bytes per pixel instead of four, which halves bitmap memory but drops
		// alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
        // When loading completes, AdjustImageHeightListener resizes the view to the bitmap's aspect
        // ratio.
        ImageLoader.getInstance().displayImage(url, imageView, options, new AdjustImageHeightListener(this));
	}
	
	protected void setLoading(boolean loading) {
		if (loading) {
			loadingView.setVisibility(View.VISIBLE);
			// The animation start is posted to the view's queue instead of run inline, so it
			// happens after this call returns.
			loadingView.post(new StartLoadingAnimationTask(this));
		}else {
			loadingView.setVisibility(View.GONE);
			// The loading view's drawable must be an AnimationDrawable; any other drawable makes
			// this cast throw.
			AnimationDrawable anim = (AnimationDrawable)loadingView.getDrawable();
			anim.stop();
		}
	}
	
	/**
	 * 绑定详情页内容
	 */
    protected abstract void bindContent();
	
	protected abstract void onAdClick();
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under "scene", the key that onActivityCreated reads back.
		outState.putSerializable("scene", scene);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
		if (loadTask != null) {
			// cancel(true) may interrupt the task's worker thread if it is running.
			loadTask.cancel(true);
		}
        imageLoader.cancelDisplayTask(imageView);
	}

	protected void adjustImageHeight(Bitmap preBitmap) {
		// Height-to-width ratio. Example: a 600x400 bitmap on a display 1080 px wide gives 400/600
		// ≈ 0.667, so the view's height becomes 720 px.
		float scale = (float)preBitmap.getHeight() / preBitmap.getWidth();
		
		// The image view's parent must be a FrameLayout, or this cast fails.
		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams)imageView.getLayoutParams();
		// The display width in pixels is used, so the image fills the width and keeps the bitmap's
		// proportions.
		fl.height = (int) (scale * activity.getWindowManager().getDefaultDisplay().getWidth());
		imageView.setLayoutParams(fl);
	}
	
	/**
	 * A single listener instance is reused by every loadContent call.
	 */
	private View.OnClickListener clickListener = new AdClickListener(this);
	
    protected void loadBannerImage(){
		
		DisplayImageOptions options = SceneViewUtils.createDefaultDisplayOptions();
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The banner is requested at the screen width in pixels.
		int uploadSize = metrics.widthPixels;
		
    	// Only the first image is used, so adData.images needs at least one entry;
    	// BannerLoadedListener hides the loading indicator.
    	imageLoader.displayImage(SceneApiClient.getInstance(activity).getPhotoUrl(adData.images[0].url, uploadSize), imageView, options, new BannerLoadedListener(this)); 
	}
	
	@Override
	public boolean isReady() {
		return false;
	}
	
	@Override
	public boolean getUserVisibleHint() {
		// Replaces the framework's hint with SceneDetailNewAty.isCurrentFragment, so getActivity
		// must return that activity whenever this is called.
		SceneDetailNewAty am = (SceneDetailNewAty) getActivity();
		return am.isCurrentFragment(this);
	}

	static class AdClickListener implements View.OnClickListener {
		final SceneBaseAdFragment fragment;

		AdClickListener(SceneBaseAdFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View view) {
			// Delegates so that each subclass decides what an ad click does.
			this.fragment.onAdClick();
		}
	}

	static class AdjustImageHeightListener implements ImageLoadingListener {

		final SceneBaseAdFragment fragment;

	    /**
	     * Constructor
	     */
	    AdjustImageHeightListener(final SceneBaseAdFragment fragment) {
	    	this.fragment = fragment;
	    }

		@Override
		public void onLoadingStarted(String imageUri, View view) {}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason reason) {}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Only a completed load resizes the view; a failed or cancelled load leaves its height
			// unchanged.
			fragment.adjustImageHeight(loadedImage);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {}
	}

	static class StartLoadingAnimationTask implements Runnable {

		final SceneBaseAdFragment fragment;

	    /**
	     * Constructor
	     */
	    StartLoadingAnimationTask(final SceneBaseAdFragment fragment) {
	    	this.fragment = fragment;
	    }

		@Override
		public void run() {
			AnimationDrawable animation = (AnimationDrawable)fragment.loadingView.getDrawable();
			// Reads loadingView when the posted task runs, not when it was created.
			animation.start();
		}
	}

	static class BannerLoadedListener implements ImageLoadingListener
	{

		final SceneBaseAdFragment fragment;

	    /**
	     * Constructor
	     */
	    BannerLoadedListener(final SceneBaseAdFragment fragment) {
	    	this.fragment = fragment;
	    }

	    @Override
	    public void onLoadingStarted(String imageUri, View view) {}

	    @Override
	    public void onLoadingFailed(String imageUri, View view, FailReason reason) {}

	    @Override
	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	    {
	    	// Only a completed load hides the loader; after a failed or cancelled banner load it
	    	// stays visible.
	    	fragment.setLoading(false);
	    }

	    @Override
	    public void onLoadingCancelled(String imageUri, View view) {}
	}
}
