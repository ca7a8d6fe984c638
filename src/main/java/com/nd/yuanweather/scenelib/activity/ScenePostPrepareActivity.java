/*
 * Previews a photo, whose file path comes from the intent, under swipeable mask overlays and
 * returns the chosen mask to the caller. onCreate decodes the file scaled down to about screen
 * size and picks a landscape or portrait layout. initViews then wires the pager, its dot indicator
 * and the two buttons. layoutPhoto fits the photo container to the screen above the bottom bar and
 * stores its height in maskHeight. That height goes to MaskPagerAdapter once in initViews and
 * again after the first global layout, when real view sizes are known.
 */
package com.nd.yuanweather.scenelib.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrazo.CommData.CityWeatherInfo;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.scenelib.adapter.MaskPagerAdapter;

/**
 * 图片预览
 */
public class ScenePostPrepareActivity extends Activity implements OnPageChangeListener,
        View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    private ViewPager viewPager;

    private Bitmap bitmap;

    private ImageView imageView;

    private RelativeLayout photoContainer;

    private float aspectRatio;

    private RelativeLayout bottomBar;

    private LinearLayout indicatorLayout;

    private int maskHeight;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The "path" extra is read twice by decodeFile: once for bounds only, then for pixels.
        String path = getIntent().getStringExtra("path");
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and allocates no pixel memory.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        DisplayMetrics screen = getResources().getDisplayMetrics();
        int maxSide = Math.max(screen.widthPixels, screen.heightPixels);
        opts.inSampleSize = 1;
        // The sample size doubles while halving again would still reach the longer screen side.
        // E.g. a 4000x3000 photo on a 1920-pixel side: 4000/2=2000>=1920 gives 2, then 4000/4=1000
        // and 3000/4=750 both fall short, so it decodes at 2000x1500.
        while (opts.outWidth / (opts.inSampleSize * 2) >= maxSide
                || opts.outHeight / (opts.inSampleSize * 2) >= maxSide) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, opts);
        // A null bitmap means the file could not be decoded; the activity finishes without a
        // content view, so initViews never runs.
        if (bitmap == null) {
            Toast.makeText(this, R.string.scene_photo_error, Toast.LENGTH_LONG).show();
            finish();
        } else {
            final DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Wider-than-tall photos use the horizontal layout; square and taller photos use the
            // portrait layout.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                setContentView(R.layout.fragment_scene_post_prepare_horizontal);
            } else {
                setContentView(R.layout.fragment_scene_post_prepare_portrait);
            }
            initViews();
        }
    }

    private void initViews() {

        viewPager = (ViewPager) this.findViewById(R.id.container);

        imageView = (ImageView) this.findViewById(R.id.image);
        photoContainer = (RelativeLayout) this.findViewById(R.id.imageLayout);
        bottomBar = (RelativeLayout) this.findViewById(R.id.bottom_bar);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicatorLayout);

        this.findViewById(2131363451);

        this.findViewById(R.id.btnBack).setOnClickListener(this);
        this.findViewById(R.id.btn_ok).setOnClickListener(this);

        indicatorLayout.getChildAt(0).setSelected(true);

        // 计算图片的宽高比
        aspectRatio = (float) bitmap.getHeight() / bitmap.getWidth();

        // aspectRatio (height over width) must be set before showImage, because layoutPhoto
        // multiplies and divides by it.
        showImage();
        // The current city's weather is loaded into a fresh CityWeatherInfo, which the mask
        // adapter receives.
        CityWeatherInfo mCityWeatherInfo = new CityWeatherInfo();
        WeatherBackgroundManager.getInstance(this).getCityWeatherSource()
                .loadCityWeather(this, WeatherBackgroundManager.getInstance(this).getCurrentCityWeather().getId(), mCityWeatherInfo);
        MaskPagerAdapter adapter = new MaskPagerAdapter(this, mCityWeatherInfo);
        viewPager.setAdapter(adapter);
        // Starts on the page named by the "no" extra, or page 0 if it is absent.
        viewPager.setCurrentItem(getIntent().getIntExtra("no", 0));
        // This value comes from the layoutPhoto pass made before the views were measured, when the
        // bottom bar's height reads 0; onGlobalLayout replaces it.
        adapter.setCurrentPage(maskHeight);
        viewPager.setOnPageChangeListener(this);
    }

    private void showImage() {

        imageView.setImageBitmap(bitmap);
        layoutPhoto();
        // This re-runs the fit once the layout has real sizes; the listener removes itself on its
        // first call.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnBack:
            setResult(RESULT_CANCELED);
            finish();
            break;
        case R.id.btn_ok:
            Intent intent = new Intent();
            // The result is one-based, so page 0 is returned as mask_template 1.
            intent.putExtra("mask_template", viewPager.getCurrentItem() + 1);
            setResult(RESULT_OK, intent);
            finish();
            break;

        default:
            break;
        }
    }

    /** {@inheritDoc} */
    @TargetApi(16)
    @Override
    public void onGlobalLayout() {

        // The listener is removed first so that the layout change made just below does not fire
        // this callback again.
        UpdateHelper.removeLayoutListener(imageView, this);
        layoutPhoto();
        ((MaskPagerAdapter) viewPager.getAdapter()).setCurrentPage(maskHeight);
    }

    private void layoutPhoto() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) photoContainer
                .getLayoutParams();

        // Compares the width/height ratio of the photo with that of the screen. A relatively wider
        // photo is fitted to the screen width, and any other photo to the height left above the
        // bottom bar.
        if ((float) bitmap.getWidth() / bitmap.getHeight() > (float) metrics.widthPixels
                / (metrics.heightPixels)) {
            // 按宽度
            lp.width = metrics.widthPixels;
            lp.height = (int) (lp.width * aspectRatio);

            // If the width-fitted height fits above the bar, the photo is centred; otherwise it is
            // shrunk to that height and pinned above the bar. E.g. a 1080x1920 screen with a
            // 160-pixel bar and a 4:3 photo: height 1080*0.75=810 fits in 1760, so it is centred.
            if (lp.height <= metrics.heightPixels - bottomBar.getHeight()) {
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            } else {
                lp.height = metrics.heightPixels - bottomBar.getHeight();
                lp.width = (int) (lp.height / aspectRatio);
                lp.addRule(RelativeLayout.ABOVE, R.id.bottom_bar);
            }
            photoContainer.setLayoutParams(lp);
        } else {
            // 按高度
            lp.height = metrics.heightPixels - bottomBar.getHeight();
            // E.g. a photo twice as tall as wide on a 1080x1920 screen with a 160-pixel bar:
            // height 1760, width 1760/2=880.
            lp.width = (int) (lp.height / aspectRatio);
            photoContainer.setLayoutParams(lp);
        }
        // This stores the final container height, which callers then pass to the adapter.
        maskHeight = lp.height;
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Frees the decoded pixels when the screen is destroyed.
            bitmap.recycle();
        } catch (Exception e) {
            // OnCreate里面会出现异常
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // The back key cancels like the back button, with no result data.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 导航指示器
        for (int i = 0; i < 6; i++) {
            // Only the dot matching the page is selected. indicatorLayout needs at least six
            // children, or getChildAt returns null here.
            if (i == position) {
                indicatorLayout.getChildAt(i).setSelected(true);
            } else {
                indicatorLayout.getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
