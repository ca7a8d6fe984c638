/*
 * Renders a clock-face bitmap for the dial widget: a background, two rings of twelve sign images,
 * an hour hand, a minute hand, twelve hour labels and a centre dot. The time is read once when the
 * renderer is built. setData then picks six sign characters from the supplied lists according to
 * that hour, and drawDial draws every layer in a fixed order onto a bitmap sized like the
 * background. The geometry fields (centre, bitmap size, ring height) are set as side effects of
 * the first drawing steps and read by the later ones, so the draw methods only work in the order
 * drawDial calls them. A failed setData nulls firstList, and the rings and labels then fall back
 * to defaults.
 */
package com.nd.yuanweather.appwidget.astro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.nd.yuanweather.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/** 日历组件 仪表盘APP的渲染工具类 **/
public class AstroDialRenderer {

    private Resources resources;

    private Paint paint;

    /**
     * Set by drawBase from the background's size. Every ring rotation, hand and the centre dot
     * pivot on this point.
     */
    private float centerX;

    private float centerY;

    private int bitmapWidth;

    private int bitmapHeight;

    /**
     * Six single-character signs chosen in setData, each colouring two adjacent ring slots. They
     * are only read while firstList is non-null.
     */
    private String[] signs;

    /***
     * 十二圆环的高度
     **/
    private int ringHeight;

    /** 十二个吉凶标识对应的资源，外圈 **/
    private int[] hourRingIds;

    /** 十二个吉凶标识对应的资源，内圈 **/
    private int[] minuteRingIds;

    /** 外圈吉凶的图片id表 **/
    private HashMap<String, Integer> hourSignIds = new HashMap<String, Integer>();

    /** 内圈吉凶的图片id表 **/
    private HashMap<String, Integer> minuteSignIds = new HashMap<String, Integer>();

    /**
     * A null firstList means there is no usable data: the fill methods keep their default images
     * and drawNumbers shows plain 12, 1 to 11 labels.
     */
    private ArrayList<String> firstList;

    private ArrayList<String> secondList;

    /**
     * Hour (0-23) and minute, overwritten from the system clock in initState at construction and
     * not updated afterwards, so a renderer shows the time at which it was created.
     */
    private int hour = 12;
    private int minute = 0;

    public AstroDialRenderer(Context context) {
        resources = context.getResources();

        initState();
    }

    // 初始化变量
    private void initState() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL); // 画实心圆
        paint.setColor(Color.WHITE); // 白色

        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // 外圈
        hourSignIds.put("凶", R.drawable.covers_4);
        // Sign characters map to ring images. A sign that is neither key makes get return null,
        // and unboxing that into the int id arrays throws; drawDial swallows the exception.
        hourSignIds.put("吉", R.drawable.covers_9);

        // 内圈
        minuteSignIds.put("凶", R.drawable.covers_3);
        minuteSignIds.put("吉", R.drawable.covers);

    }

    /**
     * Chooses six signs by the hour captured at construction. Before 7 it takes firstList entries
     * 0-3 and secondList 10-11; from 7 to 18 it takes firstList 6-9, then 4-5; from 19 on it takes
     * thirdList 0-3, then firstList 10-11. The sign is the fourth character of each entry
     * (substring 3..4), so every entry used needs at least four characters, and each list needs
     * enough entries for the indexes taken.
     */
    public void setData(final ArrayList<String> firstList, final ArrayList<String> secondList, final ArrayList<String> thirdList) {

        this.firstList = firstList;
        this.secondList = secondList;
        try {
            if (hour < 7) {
                signs = new String[] { this.firstList.get(0).substring(3, 4), this.firstList.get(1).substring(3, 4), this.firstList.get(2).substring(3, 4),
                        this.firstList.get(3).substring(3, 4), this.secondList.get(10).substring(3, 4), this.secondList.get(11).substring(3, 4) };

            }
            else if (hour < 19) {
                signs = new String[] { this.firstList.get(6).substring(3, 4), this.firstList.get(7).substring(3, 4), this.firstList.get(8).substring(3, 4),
                        this.firstList.get(9).substring(3, 4), this.firstList.get(4).substring(3, 4), this.firstList.get(5).substring(3, 4) };
            }

            else {

                signs = new String[] { thirdList.get(0).substring(3, 4), thirdList.get(1).substring(3, 4), thirdList.get(2).substring(3, 4), thirdList.get(3).substring(3, 4),
                        this.firstList.get(10).substring(3, 4), this.firstList.get(11).substring(3, 4) };

            }
        } catch (Exception ex) {
            // A missing entry or a short string ends up here. Clearing firstList makes the dial
            // draw default rings and 12-hour labels instead of using signs that were never set.
            this.firstList = null;
            this.secondList = null;
        }

    }

    /**
     * Returns a new bitmap sized like the day or night background. It returns null when the
     * background has no size or the bitmap cannot be created. Any exception or OutOfMemoryError
     * during drawing is swallowed, and the bitmap is returned holding only the layers finished
     * before the failure.
     */
    public Bitmap drawDial(boolean night) {
        try {

            Bitmap dialBitmap = null;
            // 背景图

            try {

                Bitmap bmp = ((BitmapDrawable) resources.getDrawable(night ? R.drawable.dial_bg_night : R.drawable.dial_bg)).getBitmap();

                int bitmapWidth = bmp.getWidth();

                int height = bmp.getHeight();

                // Create background to draw upon
                if ((bitmapWidth > 0) && (height > 0)) {
                    dialBitmap = Bitmap.createBitmap(bitmapWidth, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(dialBitmap);

                    // Turns on anti-aliasing and bitmap filtering for every draw on this canvas,
                    // including the ring draws that pass no paint.
                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                    // Draw the resources
                    drawBase(canvas, bmp); // 底图

                    // Order matters. drawBase sets the centre and bitmap size, and drawHourRing
                    // sets ringHeight; the inner ring, hands and labels all read these. The labels
                    // come after the hands, so they are drawn over them.
                    drawHourRing(canvas); // 外圈吉凶

                    drawMinuteRing(canvas);// 内圈吉凶

                    drawHourHand(canvas);// 时针

                    drawMinuteHand(canvas);// 分针

                    drawNumbers(canvas);// 12个数字

                    drawCenter(canvas); // 中心

                }// end if
            } catch (OutOfMemoryError oe) {
            } catch (Exception ex) {
            }
            return dialBitmap;
        } finally {
        }

    }

    // 中心底图
    private void drawBase(Canvas canvas, Bitmap bmp) {

        // An identity matrix draws the background unscaled at the origin, exactly covering the new
        // bitmap, since both have the same size.
        Matrix matrix = new Matrix();
        canvas.drawBitmap(bmp, matrix, null); // 背景
        bitmapHeight = bmp.getHeight(); // 图片大小
        bitmapWidth = bmp.getWidth();
        // Example: a 200x200 background gives a centre of (100, 100).
        centerX = bitmapWidth / 2.0f; // 中心点
        centerY = bitmapHeight / 2.0f;
    }

    /**
     * Draws twelve outer segments. Each is the slot's image, centred horizontally, 10 px below the
     * top edge, then rotated i*30 degrees clockwise about the centre, so slot 0 sits at twelve
     * o'clock and slot 3 at three. Every slot uses the size of slot 0's image. It also records
     * ringHeight, which the inner ring offset and the label radius depend on.
     */
    private void drawHourRing(Canvas canvas) {
        fillHourRingIds();

        // 圆环图
        Bitmap marks = ((BitmapDrawable) resources.getDrawable(hourRingIds[0])).getBitmap();
        int width = marks.getWidth();
        ringHeight = marks.getHeight();
        // Ensure text fits
        fitTextSize();

        for (int i = 0; i < 12; i++) {
            marks = ((BitmapDrawable) resources.getDrawable(hourRingIds[i])).getBitmap();
            canvas.save();
            canvas.rotate(i * 30, bitmapWidth / 2, bitmapHeight / 2);
            Rect shatowRect = new Rect(0, 0, width, ringHeight);
            Rect dstRect = new Rect((bitmapWidth - width) / 2, 10, (bitmapWidth + width) / 2, ringHeight + 10);
            canvas.drawBitmap(marks, shatowRect, dstRect, null);
            canvas.restore();
        }
    }

    /** 填充外圈的圆环图标识 **/
    private void fillHourRingIds() {

        // 默认值
        final int def = R.drawable.covers_4;
        // 圆圈id的数组
        hourRingIds = new int[] { def, def, def, def, def, def, def, def, def, def, def, def };

        if (firstList != null) {

            // Each sign fills two neighbouring slots: signs[0] goes to slots 11 and 0, and
            // signs[i] goes to slots 2i-1 and 2i. For example, signs[3] covers slots 5 and 6, so
            // the six signs cover all twelve slots.
            hourRingIds[0] = hourSignIds.get(signs[0]);
            hourRingIds[11] = hourSignIds.get(signs[0]);
            for (int i = 1; i < 6; i++) {
                String s = signs[i];
                hourRingIds[i * 2 - 1] = hourSignIds.get(s);
                hourRingIds[i * 2] = hourSignIds.get(s);
            }
        }

    }

    // 内圈吉凶
    private void drawMinuteRing(Canvas canvas) {
        fillMinuteRingIds();

        Bitmap marks = ((BitmapDrawable) resources.getDrawable(minuteRingIds[0])).getBitmap();
        int width = marks.getWidth();
        int height = marks.getHeight();
        // Centres the inner images vertically in the outer ring's band. With ringHeight 30 and an
        // inner image 20 high, top = 5 + 10 = 15.
        int top = (ringHeight - height) / 2 + 10;
        for (int i = 0; i < 12; i++) {
            marks = ((BitmapDrawable) resources.getDrawable(minuteRingIds[i])).getBitmap();
            canvas.save();
            // The extra 15 degrees places each inner segment midway between two outer slots.
            canvas.rotate(i * 30 + 15, centerX, centerY);
            Rect shatowRect = new Rect(0, 0, width, height);
            Rect dstRect = new Rect((bitmapWidth - width) / 2, top, (bitmapWidth + width) / 2, top + height);
            canvas.drawBitmap(marks, shatowRect, dstRect, null);
            canvas.restore();
        }
    }

    /** 填充内圈的圆环图标识 **/
    private void fillMinuteRingIds() {

        // 默认值
        final int def = R.drawable.covers;
        // 圆圈id的数组
        minuteRingIds = new int[] { def, def, def, def, def, def, def, def, def, def, def, def };

        // Uses the same slot pairing as the outer ring, but with the inner image table.
        if (firstList != null) {

            minuteRingIds[0] = minuteSignIds.get(signs[0]);
            minuteRingIds[11] = minuteSignIds.get(signs[0]);

            for (int i = 1; i < 6; i++) {
                String s = signs[i];
                minuteRingIds[i * 2 - 1] = minuteSignIds.get(s);
                minuteRingIds[i * 2] = minuteSignIds.get(s);
            }

        }

    }

    // 时针
    private void drawHourHand(Canvas canvas) {
        Bitmap hourMark = ((BitmapDrawable) resources.getDrawable(R.drawable.hand1)).getBitmap();
        int width = hourMark.getWidth();
        int height = hourMark.getHeight();

        // The hand image is laid out pointing right from the centre and vertically centred on it,
        // so a rotation of 0 points it at three o'clock.
        RectF dst = new RectF(centerX, centerY - height / 2.0f, centerX + width, centerY - height / 2.0f + height);
        Rect src = new Rect(0, 0, width, height);
        canvas.save();
        // Clockwise angle from three o'clock: 30 degrees per hour plus half a degree per minute.
        // For example, 10:30 gives 7*30 + 15 = 225, midway between ten and eleven. The 24-hour
        // value also works, since 15:00 gives 360.
        float angle = (hour - 3) * 30 + minute / 2.0f;
        canvas.rotate(angle, this.centerX, this.centerY);
        canvas.drawBitmap(hourMark, src, dst, paint);
        canvas.restore();
    }

    // 分针
    private void drawMinuteHand(Canvas canvas) {

        Bitmap hourMark = ((BitmapDrawable) resources.getDrawable(R.drawable.hand2)).getBitmap();
        int width = hourMark.getWidth();
        int height = hourMark.getHeight();

        RectF dst = new RectF(centerX, centerY - height / 2.0f, centerX + width, centerY - height / 2.0f + height);
        Rect src = new Rect(0, 0, width, height);
        canvas.save();
        // 6 degrees per minute, minus 90 because the image points at three o'clock. Minute 0 gives
        // -90, which points straight up.
        float angle = minute * 6 - 90;
        canvas.rotate(angle, this.centerX, this.centerY);
        canvas.drawBitmap(hourMark, src, dst, paint);
        canvas.restore();

    }

    // 中心
    private void drawCenter(Canvas canvas) {
        Bitmap clocksFace = ((BitmapDrawable) resources.getDrawable(R.drawable.dot)).getBitmap();
        int width = clocksFace.getWidth();
        int height = clocksFace.getHeight();
        Rect src = new Rect(0, 0, width, height);
        // Drawn last, so the dot covers the point where the hands meet.
        RectF dst = new RectF(centerX - width / 2.0f, centerY - height / 2.0f, centerX + width / 2.0f, centerY + height / 2.0f);
        canvas.drawBitmap(clocksFace, src, dst, paint);
    }

    // 12个数字
    private void drawNumbers(Canvas canvas) {
        // 字体大小
        fitTextSize();
        String[] numArray = null;
        // 0~12点
        if (firstList == null) {
            // Slot i is the position at i*30 degrees. With data for hours 7 to 18, slots 0-6 show
            // 12-18 and slots 7-11 show 7-11. Otherwise slots 0-6 show 0-6 and slots 7-11 show
            // 19-23.
            numArray = new String[] { "12", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11" };
        }
        // 7~7点
        else if (hour >= 7 && hour < 19) {
            numArray = new String[] { "12", "13", "14", "15", "16", "17", "18", "7", "8", "9", "10", "11" };
        } else {
            numArray = new String[] { "0", "1", "2", "3", "4", "5", "6", "19", "20", "21", "22", "23" };
        }// end if

        for (int i = 0; i < 12; i++) {
            String text = numArray[i]; // 时间值
            float[] sizes = measureHalfSize(text);
            PointF numberPoint = numberPosition(i, numArray);
            // drawText's y is the baseline, so subtracting half the width and adding half the
            // height roughly centres the text's bounds on the point.
            canvas.drawText(text, (numberPoint.x - sizes[0]), (numberPoint.y + sizes[1]), paint);
        }
    }

    // 刻度位置，考虑圆环宽度
    private PointF numberPosition(int i, String[] text) {
        // Radius of the outer ring's midline: half the height, minus the 10 px top margin, minus
        // half the ring. Height 200 and ringHeight 30 give 75, so slot 3 lands at (cx+75, cy).
        float r = bitmapHeight / 2.0f - 10.0f - ringHeight / 2.0f;
        PointF numberPoint = new PointF();
        numberPoint.x = centerX + sinDeg(i * 30) * r;
        numberPoint.y = centerY - cosDeg(i * 30) * r;

        if (i == 1 || i == 11)
            numberPoint.x -= 2.0f;

        if (i == 0)
            numberPoint.x -= 1.0f;

        // Shifts texts found at an index above 0 in that string: 5, 6, 7, 8, 16, 17 and 18 move 1
        // px left. 15 matches at index 0, so it is not shifted.
        if ("15161718".indexOf(text[i]) > 0 && !text[i].equals("1"))
            numberPoint.x -= 1.0f;

        return numberPoint;
    }

    // 文字大小适配宽度
    private void fitTextSize() {
        // 字体大小
        int size = 20;
        // Starting at size 20, steps the size by 1 until the width of "12" crosses ringHeight,
        // then uses 6 less. For example, if "12" first reaches a 30 px ring at size 27, the labels
        // use 21. An exact match at 20 uses 14 instead. ringHeight must already be set by
        // drawHourRing.
        paint.setTextSize(size);
        int textWidth = measureTextWidth(size);
        if (textWidth == ringHeight) {
            paint.setTextSize(14);

        }
        // 太小
        else if (textWidth < ringHeight) {
            while (textWidth < ringHeight) {
                size++;
                textWidth = measureTextWidth(size);
            }

            paint.setTextSize(size - 6);
        } else {
            while (textWidth > ringHeight) {
                size--;
                textWidth = measureTextWidth(size);
            }
            paint.setTextSize(size - 6);
        }

    }

    /** 测算文字的宽度，文字大小的单位为整数 **/
    private int measureTextWidth(int size) {
        // Leaves the paint at the measured size; fitTextSize sets the final size afterwards.
        paint.setTextSize(size);
        Rect bounds = new Rect();
        // Always measures the fixed sample "12", not the label being drawn.
        String text = "12";
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.right - bounds.left;
    }

    // 求字符串半长/半宽
    private float[] measureHalfSize(String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Uses half of the tight glyph bounds, not the advance width, so spacing around the glyphs
        // is ignored.
        float halfWidth = (bounds.right - bounds.left) / 2.0f;
        float halfHeight = (bounds.bottom - bounds.top) / 2.0f;
        return new float[] { halfWidth, halfHeight };
    }

    // 角度计算正弦
    private float sinDeg(int degree) {
        // Converts degrees to radians. 90 gives 1, the x offset of slot 3.
        return (float) Math.sin(degree * Math.PI / 180);
    }

    // 角度计算余弦
    private float cosDeg(int degree) {
        return (float) Math.cos(degree * Math.PI / 180);
    }
}
