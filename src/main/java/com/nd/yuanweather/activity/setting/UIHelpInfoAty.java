/*
 * Runs a paged help screen: a ViewPager shows help images through HelpInfoAdapter, a RadioGroup
 * marks the current page, and the start button appears only on the final page. On the first window
 * focus it reads the first image's pixel size without decoding it and, when that image is
 * proportionally wider than the display, gives the help layout the leftover screen height. Leaving
 * by the start button, close button or Back ends the screen with RESULT_OK, and onDestroy releases
 * the adapter's resources.
 */
package com.nd.yuanweather.activity.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.adapter.HelpInfoAdapter;

import java.io.IOException;
import java.io.InputStream;

/**
 * 应用 使用帮助
 */

public class UIHelpInfoAty extends BaseActivity implements OnPageChangeListener {
    private Button startButton;
    private ImageView closeButton;
    private HelpInfoAdapter adapter;
    private ViewPager viewPager;
    private RadioGroup indicatorGroup;
    /**
     * Index of the page whose indicator radio is checked; it starts at 0, so the first page needs
     * no extra check.
     */
    private int currentPage;
    private final int[] pageImages = {};
    /**
     * Ensures the layout sizing in onWindowFocusChanged runs only once, on the first gain of
     * focus.
     */
    private boolean firstFocus = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        this.setContentView(R.layout.aty_help);
        initViews();
        initAdapter();
    }

    private void initViews() {
        startButton = (Button) findViewById(R.id.btn_start);
        closeButton = (ImageView) findViewById(R.id.btn_close);
        viewPager = (ViewPager) findViewById(R.id.vp_helplist);
        indicatorGroup = (RadioGroup) findViewById(R.id.rg_pages);

        startButton.setOnClickListener(new StartClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        viewPager.setOnPageChangeListener(this);
    }

    private void initAdapter() {
        adapter = new HelpInfoAdapter(this, pageImages);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The display and the window exist only once focus arrives. Any exception here is
        // swallowed and leaves firstFocus true, so sizing is retried on the next focus gain.
        if (firstFocus && hasFocus) {
            try {

                BitmapFactory.Options dimensions = decodeBounds(pageImages[0]);
                int iW = dimensions.outWidth;
                int iH = dimensions.outHeight;

                Display currentDisplay = getWindowManager().getDefaultDisplay();
                int dw = currentDisplay.getWidth();
                int dh = currentDisplay.getHeight();

                float imageRate = iW / (float) iH;
                float windowRate = dw / (float) dh;
                int addon = 0;

                // Image is wider than the screen: fill the remaining height
                if (imageRate - windowRate > 0) {
                    // Screen height minus the image's height when scaled to screen width. For an
                    // 800x1000 image on a 480x800 screen, 800 - (1000*480)/800 = 200. The
                    // multiplication runs before the integer division, which keeps precision.
                    addon = dh - (iH * dw) / iW;
                }

                if (addon > 0) {
                    View helpInfoLayout = findViewById(R.id.layout_helpinfo);
                    LayoutParams lParams = helpInfoLayout.getLayoutParams();
                    lParams.width = dw;
                    lParams.height = addon;
                    helpInfoLayout.setLayoutParams(lParams);
                }

                firstFocus = false;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads only the size of a raw image resource: with inJustDecodeBounds set, BitmapFactory
     * fills outWidth and outHeight and allocates no pixels. Decode errors are swallowed, and the
     * Options object is still returned.
     */
    private BitmapFactory.Options decodeBounds(int imageId) {
        InputStream in = null;
        Bitmap bm = null;
        BitmapFactory.Options dismension = null;

        try {
            dismension = new BitmapFactory.Options();
            dismension.inJustDecodeBounds = true;

            in = getResources().openRawResource(imageId);
            bm = BitmapFactory.decodeStream(in, null, dismension);

        } catch (Exception e) {

        } finally {
            // Recycling and closing sit in finally so the stream is closed even when decoding
            // fails.
            if (null != bm) {
                bm.recycle();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
        }

        return dismension;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        selectIndicator(position);

        // The start button is visible only on the last page; every other page hides it but keeps
        // its space.
        if (pageImages.length - 1 == position) {
            startButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.INVISIBLE);
        }
    }

    private void selectIndicator(int position) {
        try {
            // Positions with no matching radio child are ignored, and re-selecting the current
            // page changes nothing.
            if (position < 0 || position > pageImages.length - 1) {
                return;
            }

            if (currentPage != position) {
                RadioButton radio = (RadioButton) indicatorGroup.getChildAt(position);
                radio.setChecked(true);
                currentPage = position;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets RESULT_OK before finish so the caller gets a result.
     */
    final void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here, so the screen ends with RESULT_OK rather than the default cancel
        // result. All other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseAdapter();
    }

    /**
     * Errors during release are swallowed so they cannot break onDestroy.
     */
    private void releaseAdapter() {
        try {
            if (adapter != null) {
                adapter.release();
            }
        } catch (Exception e) {
        }
    }
}
