/*
 * ImageView that, after normal drawing, paints any non-empty text centred horizontally at half the
 * bitmap height, and, when the overlay flag is set, a cached GIF icon in the bitmap's bottom-right
 * corner. Both positions use the size of the last non-null bitmap passed to setImageBitmap, not
 * the view size. Nothing extra is drawn until such a bitmap has been set.
 */
package com.nd.android.chat.ui.widge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nd.android.u.f.player.BitmapCache;
import com.nd.android.chat.util.DensityUtils;

/**
 * 可在图片中央绘制文字、右下角绘制图标的ImageView
 */
public class ProgressImageView extends ImageView {

    /**
     * One paint is shared by the text and the icon: dark grey, anti-aliased, with 12 dp text.
     */
    private Paint paint = new Paint();
    private String text;
    private boolean showOverlay = false;

	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initPaint(context);
	}
	
	public ProgressImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        initPaint(context);
	}

    private void initPaint(Context context) {
        paint.setColor(0xff222222);

        paint.setAntiAlias(true);

        final int textSize = DensityUtils.dpToPx(context, 12);
        paint.setTextSize(textSize);
    }

    /**
     * These stay zero until a non-null bitmap arrives. A null bitmap leaves the previous size in
     * place.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (null != bm) {
            imageWidth = bm.getWidth();
            imageHeight = bm.getHeight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (imageWidth == 0 || imageHeight == 0) {
            return;
        }

        if (!TextUtils.isEmpty(text)) {
            // Example: a 200 px wide bitmap and a 60 px wide text give x = (200 - 60) / 2 = 70.
            int l = (int) (imageWidth - paint.measureText(text)) / 2;

            // drawText uses y as the baseline, so the text sits just above the vertical middle.
            int valueY = imageHeight/2;
            canvas.drawText(text, l, valueY, paint);
        }

        if (showOverlay) {
            Bitmap icon = BitmapCache.INSTANCE.getGifIcon();
            //垂直水平居右下
            canvas.drawBitmap(icon, imageWidth - icon.getWidth(), imageHeight - icon.getHeight(), paint);
        }

    }
}
