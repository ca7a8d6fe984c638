/*
 * Lets the user edit share text and an attached image before choosing where to send them. onCreate
 * binds the views, then loadIntentData fills them from the intent extras and from the pending
 * bitmap held by ShareHelper. When no image file came with the intent, that bitmap is written to a
 * temporary JPEG on a background thread. The send menu item builds one SharePopupWindow and passes
 * it the text, the URLs and, when the preview is visible, the image path. The bitmap is kept in
 * the saved state across recreation and recycled in onDestroy.
 */
package com.nd.yuanweather.snsshare;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.business.ShareHelper;
import com.nd.yuanweather.event.ShareRefreshEvent;
import com.nd.yuanweather.event.ShareSuccessEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

public class SNSEditWeiBo extends BaseActivity {
	static EditText inputEditText;
    TextView clearButton;

    ImageView imagePreview;
    TextView imageToggleButton;
    private SharePopupWindow shareDialog;

    private Bitmap scaledBitmap;

    /**
     * Tallest layout height seen so far, used to tell when the layout is back at full size.
     */
    int maxLayoutHeight = 0;
    private String shareUrl;
    private String sysShareUrl;
    /**
     * Comes from the SNS_IMAGE_FILE extra or is set by the background save; send uses it only if
     * the file exists.
     */
    File imageFile = null;
    Bitmap bitmap = null;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.snsshare_layout_shareedit);
		// The restored bitmap is put back into ShareHelper because loadIntentData reads the bitmap
		// from there.
		if (savedInstanceState != null) {
			bitmap = savedInstanceState.getParcelable("m_btmap");
			ShareHelper.getInstance(this).setPendingBitmap(bitmap);
		}
		// Views must be bound first, since loadIntentData sets filters and text on inputEditText.
		getActionBarHeight();
		loadIntentData();
		ShareSDK.initSDK(this);
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	recycleBitmaps();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// shareDialog exists only after the first send, so resuming before that does nothing here.
    	if (shareDialog != null) {
    		shareDialog.refreshItems();
    	}
    }
	
	void getActionBarHeight() {
		
        inputEditText = (EditText) findViewById(R.id.edittext);
        inputEditText.addTextChangedListener(textWatcher);
        clearButton = (TextView)findViewById(R.id.clear_button);
        imagePreview = (ImageView)findViewById(R.id.image_preview);

        imageToggleButton = (TextView)findViewById(R.id.toggle_button);
        imageToggleButton.setOnClickListener(imageToggleListener);
        
        ResizeLayout resizeLy = (ResizeLayout) findViewById(R.id.why);
        resizeLy.setSizeChangedListener(new SharePositionListener() {
            @Override
            public void onPositionChanged(int w, int h, int oldw, int oldh) {
                // Example: the layout is 800 px tall and the keyboard shrinks it to 500, so the
                // preview fades to alpha 75. Growing back to 800 equals the maximum and restores
                // 255, while growth that stops below 800 leaves the alpha as it was.
                if (maxLayoutHeight < h)
                    maxLayoutHeight = h;
                if (h < oldh)
                    imagePreview.setAlpha(75);
                else if (maxLayoutHeight == h)
                    imagePreview.setAlpha(255);
            }
        });

        Resources res = getResources();
        // The clear icon is sized to 16 dp and placed at the right of the clear button, which also
        // shows the character counter.
        int drawableSize = CommonUtils.dpToPx(this, 16.0F);
        Drawable drawable = res.getDrawable(R.drawable.ic_menu_clear);
        drawable.setBounds(0, 0, drawableSize, drawableSize);
        clearButton.setCompoundDrawables(null, null, drawable, null);
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting empty text also runs textWatcher, so the counter resets.
                inputEditText.setText("");
            }
        });
	}

	void loadIntentData() {
		String text = getIntent().getStringExtra("SNS_CONTENT");
        shareUrl = getIntent().getStringExtra("SNS_URL");
        sysShareUrl = getIntent().getStringExtra("SYS_SHARE_URL"); 
        int len = text.length();
        // charNum equals len, so the limit is 140, and setText below cuts a 200-character text
        // down to 140.
        if (len > 140) {
        	int charNum = text.length();
        	inputEditText.setFilters( new InputFilter[]{new InputFilter.LengthFilter(charNum + 140 - len)});
        }
        inputEditText.setText(text);

        Serializable serializableExtra = getIntent().getSerializableExtra("SNS_IMAGE_FILE");
        if ( serializableExtra != null) {
            imageFile = (File)serializableExtra;
        }
        this.bitmap = ShareHelper.getInstance(SNSEditWeiBo.this).getPendingBitmap();
        showPreview(bitmap);
        
        //如果图片的存储路径为空且实例bitmap不为空，则重新存储图片，并记录路径
        new Thread(new Runnable() {
			
			public void run() {
				try {
					// A failed save leaves imageFile null, so send goes without an image.
					if (null == imageFile && null != bitmap)
			        	imageFile = saveBitmapToTempFile(bitmap);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

    private void showPreview(Bitmap aPreview) {

        //显示分享图片预览
        if (aPreview != null && !aPreview.isRecycled()) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Preview width is 200 px, or 80 on screens at most 320 px wide, and the height keeps
            // the bitmap's aspect ratio. Example: a 1000x3000 bitmap gives 200x600; on an 800 px
            // tall screen, 600 exceeds 400, so the size halves to 100x300.
            int w = 200;
            if (dm.widthPixels <= 320) {
                w = 80;
            }

            ViewGroup.LayoutParams layoutParams = imagePreview.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = (int)(w* ((float)aPreview.getHeight()/aPreview.getWidth()));
            while (layoutParams.height > dm.heightPixels/2) {
                layoutParams.width /= 2;
                layoutParams.height /= 2;
            }
            imagePreview.setLayoutParams(layoutParams);
            // Bitmaps taller than 4096 px are shown through a copy scaled to the preview size;
            // that copy is kept in scaledBitmap so recycleBitmaps can free it.
            if (aPreview.getHeight() > 4096) {
                scaledBitmap = Bitmap.createScaledBitmap(aPreview, layoutParams.width, layoutParams.height, false);
                imagePreview.setImageBitmap(scaledBitmap);
            } else {
                imagePreview.setImageBitmap(aPreview);
            }
        }
    }
    
    /**
     * 回收原始图片、压缩图片所占用的内存空间
     */
    private void recycleBitmaps() {
    	try {
    		// The shared pending bitmap is cleared as well, so ShareHelper does not hand out a
    		// recycled bitmap. On a configuration change the bitmap is kept: the saved state holds
    		// it and the new instance shows and saves it.
    		if (bitmap != null && !bitmap.isRecycled() && !isChangingConfigurations()) {
    			bitmap.recycle();
    			ShareHelper.getInstance(this).setPendingBitmap((Bitmap)null);
    		}
    		// The scaled copy is created here and not handed to ShareHelper, so it is recycled
    		// even on a configuration change.
    		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
    			scaledBitmap.recycle();
    		}
    	} catch(Exception e) {
    		
    	}
    }
    
	/**
	 * 删除图片按钮点击事件
	 */
	private View.OnClickListener imageToggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	// Hiding the preview also makes send leave the image out.
        	if(imagePreview.getVisibility() == View.VISIBLE) {
        		imagePreview.setVisibility(View.GONE);
        		imageToggleButton.setText("恢复图片");
        	} else {
        		imagePreview.setVisibility(View.VISIBLE);
        		imageToggleButton.setText("删除图片");
        	}
        }
    };

    /**
     *输入框输入监听事件
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        	String str = inputEditText.getText().toString();
        	int charNum = str.length();
            // The counter shows 140 minus the length, never below 0; the limit set next works out
            // to 140 for any text, since charNum cancels out.
            int seconds = charNum;
            seconds=140-seconds;
            inputEditText.setFilters( new InputFilter[]{new InputFilter.LengthFilter(charNum+140-charNum)});
            String text = String.format(SNSEditWeiBo.this.getString(R.string.share_can_edit_content_length), seconds<0?0:seconds);
            clearButton.setText(text);
        }

    };
	
    private File saveBitmapToTempFile(Bitmap bitmap) {
        FileOutputStream streamOut;
        File cachedFile = null;
        try {
            // The file is always weiboTemp.jpg in the app's files directory, written at JPEG
            // quality 80, so each save overwrites the last; any failure returns null.
            streamOut = openFileOutput("weiboTemp.jpg", MODE_WORLD_READABLE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, streamOut);
            streamOut.flush();
            streamOut.close();
            String cachedPath = getFileStreamPath("weiboTemp.jpg").getPath();
            cachedFile = new File(cachedPath);
        } catch (OutOfMemoryError e) {
			System.gc();
        } catch (Exception e) {
        	e.printStackTrace();
		}
        return cachedFile;
    }

    /**
     * Activity销毁时保存原始图片的bitmap
     */
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Lets onCreate restore the bitmap when the activity is recreated.
    	if (bitmap != null) outState.putParcelable("m_btmap", bitmap);
    }

    @Override
    public void finish() {
    	try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		    // A null current focus throws here; the exception is swallowed so finish still runs.
		    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		} catch (Exception e) {
			
		}
    	super.finish();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getSupportMenuInflater().inflate(R.menu.snsshare_menu_editweibo, menu);
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch(item.getItemId()) {
		// With the preview hidden and no text there is nothing to send, so only a toast is shown
		// and true is returned.
		case R.id.send_share:
			//发送分享
			if (imagePreview.getVisibility() != View.VISIBLE && TextUtils.isEmpty(inputEditText.getText())) {
                //如果分享文本和图片都空了，则提示不能分享
    			Toast.makeText(this, R.string.cannt_share_noting, Toast.LENGTH_LONG).show();
                break;
            }

            // The dialog is built once and the EXTRA_PLAT item is added only at creation, while
            // the text, URLs and image path are set again on every send.
            if (shareDialog == null) {
            	shareDialog = new SharePopupWindow(SNSEditWeiBo.this);
            	
                ShareMenuItem shareMenuItem = (ShareMenuItem) getIntent().getSerializableExtra("EXTRA_PLAT");
            	
            	if (null != shareMenuItem) {
            		shareDialog.addItem(shareMenuItem);
            	}
            }
            if (null != imageFile && imageFile.exists() && imagePreview.getVisibility() == View.VISIBLE) {
            	shareDialog.setImagePath(imageFile.getAbsolutePath());
            } else {
            	shareDialog.setImagePath(null);
            }
            shareDialog.setShareUrl(shareUrl);
            shareDialog.setExtraText(sysShareUrl);
            shareDialog.setShareText(inputEditText.getText().toString());
            shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The send case falls through to here, so after the dialog is shown the result comes from
		// the superclass.
		default:
			return super.onOptionsItemSelected(item);
		}
    	return true;
    }

	@Override
	protected void applyActionBarStyle(ActionBar ab) {
		ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.snsshare_actionbar_bg_color)));
	}
	
	public void onEvent(ShareSuccessEvent dummy) {
		Intent intent = getIntent();
        if (null != intent) {
        	String fromView = intent.getStringExtra("SNS_FROM_VIEW");
        	// Logs shr_suc only for shares started from info_detail.
        	if (!TextUtils.isEmpty(fromView) && fromView.equals("info_detail")) {
        		eventLogger.logEvent("shr_suc");
        	}
        }
	}
	
	public void onEvent(ShareRefreshEvent dummy) {
		shareDialog.refreshItems();
	}
}
