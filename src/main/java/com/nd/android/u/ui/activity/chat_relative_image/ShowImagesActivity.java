/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the launching intent, with an
 * "n/total" indicator and a save button for the current page. The anonymous PagerAdapter builds
 * each page from a PictureItemView, choosing between remote loading, local thumbnail decoding and
 * GIF binding, and wires taps on the page to ImageGestureListener. onPageSelected keeps
 * currentPosition in step with the pager, and saveImage reads it. GIF views made for chat pages
 * are kept in gifViews so destroyItem and onDestroy can recycle their drawables.
 */
package com.nd.android.u.ui.activity.chat_relative_image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nd.android.chat.util.HeadImageLoader;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.image.PictureItemView;
import com.nd.android.u.chat.ui.BaseActivity;
import com.nd.android.chat.message.LoginUser;
import com.nd.android.chat.util.SaveImageTask;
import com.nd.android.chat.util.StringUtils;
import com.nd.android.chat.util.TextHelper;
import com.nd.android.chat.util.ToastUtils;
import com.nd.android.u.widget.CompatibleViewPager;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 图片预览，支持左右滑动、保存图片
 *
 */
public class ShowImagesActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private CompatibleViewPager viewPager;
    
    private TextView pageIndicator;
    /**
     * Stays 0 until the first onPageSelected call, which matches the pager's first page.
     */
    private int currentPosition;
    ArrayList<String> imageUrls;
    ArrayList<String> thumbUrls;
    /**
     * Holds the last thumbnail decoded from a local file and is shared by all pages.
     */
    Bitmap decodedBitmap;
    /**
     * Read from the "chat" extra; only when true are GIF URLs bound as animated views and tracked
     * in gifViews.
     */
    boolean fromChat = false;
    
    /**
     * Every GIF view made for a chat page stays here until destroyItem or onDestroy recycles it.
     * destroyItem removes its entry.
     */
    ArrayList<GifImageView> gifViews = new ArrayList<GifImageView>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("urlList")) {
            imageUrls = bundle.getStringArrayList("urlList");
        }
        // With no URL there is nothing to page through, so the activity closes before any layout
        // is set.
        if (imageUrls == null || imageUrls.isEmpty()) {
            finish();
            return;
        }
        
        if (bundle.containsKey("THUMB_LIST")) {
            thumbUrls = bundle.getStringArrayList("THUMB_LIST");
        }
        // getBoolean gives false when the "chat" extra is absent.
        fromChat = bundle.getBoolean("chat");
        
        initViews();
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void initViews() {
        setContentView(R.layout.activity_show_images);
        
        viewPager = (CompatibleViewPager) findViewById(R.id.viewpager);
        
        // 保存当前图片
        findViewById(R.id.ibtn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage(currentPosition);
            }
        });
        
        pageIndicator = (TextView) findViewById(R.id.tv_position);
        // The indicator starts at "1/N" because the pager opens on index 0; with a single image it
        // is hidden.
        pageIndicator.setText("1/" + imageUrls.size());
        pageIndicator.setVisibility((imageUrls.size() > 1) ? View.VISIBLE : View.GONE);
        
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        int size = gifViews.size();
        if (size <= 0) {
            return;
        }
        
        // Each tracked GIF view is detached from its drawable and the callback cleared before
        // recycle, so nothing draws a GifDrawable whose frame memory is freed; null views and
        // non-GIF drawables are skipped.
        for (int i = 0; i < size; i++) {
            GifImageView gifView = gifViews.get(i);
            if (gifView == null) {
                continue;
            }
            Drawable drawable = gifView.getDrawable();
            if (drawable == null) {
                continue;
            }
            if (drawable instanceof GifDrawable) {
                gifView.setImageDrawable(null);
                
                drawable.setCallback(null);
                ((GifDrawable) drawable).recycle();
            }
        }
    }
    
    /**
     * Pages are plain Views tagged with their PictureItemView; isViewFromObject compares by
     * identity, and POSITION_NONE makes any notifyDataSetChanged rebuild every page.
     */
    PagerAdapter adapter = new PagerAdapter() {
        @SuppressWarnings("deprecation")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            PictureItemView itemView = new PictureItemView();
            View v = itemView.createView(getBaseContext());
            v.setTag(itemView);
            
            // With a thumbnail list, remote URLs bind thumb and full image while local URLs get a
            // thumbnail and then the full file; without one, chat GIFs bind a derived thumbnail
            // and all other URLs load directly.
            String url = imageUrls.get(position);
            if (thumbUrls != null) {
                String thumbUrl = thumbUrls.get(position);
                
                if (TextHelper.containsHttpLink(url)) {
                    if (fromChat && StringUtils.isGifUrl(url)) {
                        itemView.bind(thumbUrl, url, LoginUser.INSTANCE.imageOptions);
                        gifViews.add(itemView.gifView);
                    } else {
                        itemView.bind(thumbUrl, url, LoginUser.INSTANCE.imageOptions);
                    }
                } else {
                    
                    // For a local url the thumbnail is shown first: from HeadImageLoader.cachedBitmap when that returns
                    // non-null, otherwise decoded from the file. Then url is passed to displayImage
                    // with the same photo view.
                    if (HeadImageLoader.cachedBitmap(thumbUrl) == null) {
                        // 去掉 "file://" 前缀
                        decodedBitmap = BitmapFactory.decodeFile(thumbUrl.substring(7));
                        // If decoding fails the photo view stays empty until displayImage delivers
                        // the full image.
                        if (null != decodedBitmap) {
                            itemView.photoView.setImageBitmap(decodedBitmap);
                        }
                    } else {
                        itemView.photoView.setImageBitmap(HeadImageLoader.cachedBitmap(thumbUrl));
                    }
                    
                    ImageLoader.getInstance().displayImage(url, itemView.photoView);
                }
            } else {
                if (fromChat && StringUtils.isGifUrl(url)) {
                    // The thumbnail address is the GIF URL with "&thumb=120" appended, e.g. a URL
                    // ending "?id=5" becomes one ending "?id=5&thumb=120".
                    itemView.bind(url + "&thumb=120",
                            url, LoginUser.INSTANCE.imageOptions);
                    gifViews.add(itemView.gifView);
                } else {
                    ImageLoader.getInstance().displayImage(url, itemView.photoView, LoginUser.INSTANCE.imageOptions);
                }
            }
            
            container.addView(v);
            
            // One detector per page serves both touch listeners, so taps on the GIF view and on
            // the surrounding layout reach the same ImageGestureListener.
            final GestureDetector detector = new GestureDetector(ShowImagesActivity.this,
                    new ImageGestureListener(ShowImagesActivity.this, itemView.gifView));
            itemView.gifView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });
            v.findViewById(R.id.fragment_pic_layout).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });
            
            return v;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The tag set in instantiateItem recovers the PictureItemView so its event bus
            // registration can be dropped.
            PictureItemView itemView = (PictureItemView) ((View) object).getTag();
            itemView.unregisterEventBus();
            // Only views still in gifViews are recycled here; remove also drops the entry, so
            // onDestroy will not recycle it again.
            if (gifViews.remove(itemView.gifView)) {
                Drawable drawable = itemView.gifView.getDrawable();
                if (drawable instanceof GifDrawable) {
                    itemView.gifView.setImageDrawable(null);
                    drawable.setCallback(null);
                    ((GifDrawable) drawable).recycle();
                }
            }
            container.removeView((View) object);
        }
        
        @Override
        public Parcelable saveState() {
            // Null means the pager keeps no adapter state across restoration.
            return null;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
        
        @Override
        public int getCount() {
            return imageUrls.size();
        }
    };
    
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    
    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // Converts the zero-based position to a one-based label, e.g. position 2 of 5 images shows
        // "3/5".
        pageIndicator.setText(new StringBuilder().append(position + 1).append("/").append(imageUrls.size()).toString());
    }
    
    private void saveImage(int currentPosition) {
        
        String url = imageUrls.get(currentPosition);
        // Only URLs with an http link go to SaveImageTask; a local path shows a toast naming that
        // path instead.
        if (!TextHelper.containsHttpLink(url)) {
            ToastUtils.showToast(this, getString(R.string.image_save_local_error, url));
            return;
        }
        
        (new SaveImageTask(url, null, this, LoginUser.INSTANCE.imageOptions)).execute(new String[0]);
    }
}
