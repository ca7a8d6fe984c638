/*
 * Draws a square dial of twelve 30-degree sectors, numbered clockwise from the top, over a themed
 * background drawable. Each sector shows a 吉 or 凶 mark, an entry of animalNames and the two
 * characters of its shichenChars entry. onSizeChanged derives every radius, text size and baseline
 * from the view size. setData supplies the per-sector arrays, picks the current odd hour for the
 * highlighted wedge and asks for a redraw. Taps are stored in onTouchEvent and turned into a
 * sector index in performClick, which passes it to the listener.
 */
package com.nd.yuanweather.activity.huangli;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

import java.util.Calendar;

/**
 * 时辰显示视图
 */
public class AlmCircleView extends View {

    private int textColor = 0x66FFFFFF; // 半透明白色
    private int luckyColor;
    private int unluckyColor;
    private int luckyLabelColor;
    private int unluckyLabelColor;

    private final double degToRad = Math.PI / 180;
    private int centerX; // 中心的X坐标
    private int centerY; // 中心的Y坐标
    private Paint highlightPaint; // 高亮显示画笔
    private Paint luckPaint; // 吉凶画笔
    private Paint charPaint; // 时辰画笔
    private Paint labelPaint; // 生肖标签画笔
    /**
     * After setData this is always odd; onDraw maps hour 23 to sector 0 and hour 1 to sector 1.
     */
    private int selectedHour = 0; // 当前时辰的小时(1, 3, ... 23)

    /**
     * Indexed by sector; drawDial reads indices 0 to 11 of luckyFlags, animalNames and
     * shichenChars, and two characters of each shichenChars entry.
     */
    private boolean[] luckyFlags; // 是否为吉利时辰
    private boolean highlighted = false;
    private String[] animalNames; // 生肖名字
    private String[] shichenChars; // 时辰的汉字拼写(共12 * 2)
    private Drawable background = null;

    /**
     * Each baseline value is added to a target y so the text is centred vertically on that point
     * instead of sitting on it.
     */
    private int luckyBaseline;// 吉凶字的显示高度
    private int labelBaseline;// 生肖标签高度
    private int charBaseline; // 时辰字的显示高度
    private RectF ringBounds = new RectF(); // 圆环边界
    private int diameter = 0; // 圆环直径
    /** 绘制吉凶文字的半径 */
    private float luckyRadius = 0;
    /** 绘制生肖标签的半径 */
    private float labelRadius = 0;
    /** 绘制时辰的半径 */
    private float charRadius = 0;

    /** 触摸的X坐标 */
    private float touchX;
    /** 触摸的Y坐标 */
    private float touchY;

    /**
     * When null, taps fall through to the normal click handling in performClick.
     */
    private IntCallback listener = null;

    public AlmCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获取资源
        textColor = SceneViewUtils.getThemeColor(context, R.attr.almCircleXiongColor2);
        unluckyColor = SceneViewUtils.getThemeColor(context, R.attr.almCircleXiongColor);
        luckyColor = SceneViewUtils.getThemeColor(context, R.attr.almCircleJiColor);
        luckyLabelColor = SceneViewUtils.getThemeColor(context, R.attr.almCircleJiAnim);
        unluckyLabelColor = SceneViewUtils.getThemeColor(context, R.attr.almCircleXiongAnim);
        int bkgHighlightColor = SceneViewUtils.getThemeColor(context, R.attr.almCircleArcColor);

        // 设置高亮显示画笔
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(bkgHighlightColor);

        // 设置吉凶画笔
        luckPaint = new Paint();
        luckPaint.setAntiAlias(true);
        luckPaint.setTypeface(Typeface.DEFAULT_BOLD);
        luckPaint.setTextAlign(Align.CENTER);

        // 设置时辰画笔
        charPaint = new Paint();
        charPaint.setAntiAlias(true);
        charPaint.setColor(textColor);
        charPaint.setTextAlign(Align.CENTER);

        // 设置标签画笔
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Align.CENTER);

        // 设置其它初始化
        setClickable(true);
        // The view is made clickable just above so taps reach performClick; this drawable gets its
        // bounds in onSizeChanged.
        background = getResources().getDrawable(SceneViewUtils.getThemeResourceId(context, R.attr.almCircleBg));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the view measure as a square set by its
        // width constraint.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            centerX = w / 2;
            centerY = h / 2;
            // Every radius below is a fraction of half the shorter side: a 640-pixel view gives
            // radius 320, marks at 200, labels at 138, characters at 250 and the highlight ring at
            // 270.
            diameter = Math.min(w, h);
            int radius = diameter / 2;
            // 吉凶字和生肖字的高度
            luckyRadius = radius * 200f / 320;
            labelRadius = radius * 0.43125f;
            charRadius = radius * 250f / 320;
            luckPaint.setTextSize(radius * 0.1125f);
            charPaint.setTextSize(radius * 0.075f);
            labelPaint.setTextSize(radius * 0.084375f);

            // 获取字符串的显示边界与基线高度，便于计算居中位置
            FontMetricsInt fm = luckPaint.getFontMetricsInt();
            // With ascent -30 and descent 8 this gives 38 / 2 - 8 = 11, which moves the baseline
            // down so the glyphs are centred on the point.
            luckyBaseline = (fm.descent - fm.ascent) / 2 - fm.descent;
            fm = charPaint.getFontMetricsInt();
            charBaseline = (fm.descent - fm.ascent) / 2 - fm.descent;
            fm = labelPaint.getFontMetricsInt();
            labelBaseline = (fm.descent - fm.ascent) / 2 - fm.descent;

            // 设置圆圈的边界
            background.setBounds(centerX - radius, centerY - radius, centerX + radius, centerY
                    + radius);
            int radius2 = Math.round(radius * 270f / 320);
            ringBounds = new RectF(centerX - radius2, centerY - radius2, centerX + radius2, centerY
                    + radius2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawDial(Canvas canvas) {
        if (this.luckyFlags == null) {
            return;
        }
        // 获取水平、垂直的中心
        int horizontalCenter = getMeasuredWidth() / 2;
        int verticalCenter = getMeasuredHeight() / 2;

        // PI/24 is 7.5 degrees, the offset on each side of a sector centre for its two characters.
        final double sint = Math.sin(Math.PI / 24); // 角度的正弦
        final double cost = Math.cos(Math.PI / 24); // 角度的余弦
        double angle = 0; // 当前刻度的正北夹角

        for (int i = 0; i < 12; i++) {
            // Sector i is centred 30*i degrees clockwise from straight up. Because screen y grows
            // downward, x = r*sin and y = -r*cos, so i = 3 lands at the right edge.
            angle = i * 15 * 2;
            // 计算当前刻度的正北夹角的sin和cos
            final double sinth = Math.sin(angle * degToRad); // 当前角度的正弦
            final double costh = Math.cos(angle * degToRad); // 当前角度的余弦

            // 吉凶记号
            float xLuckyValue = (float) (luckyRadius * sinth);
            float yLuckyValue = -(float) (luckyRadius * costh) + luckyBaseline;
            // This branch also sets the label colour, so each label matches its sector's mark.
            if (luckyFlags[i]) {
                luckPaint.setColor(luckyColor);
                labelPaint.setColor(luckyLabelColor);
                canvas.drawText("吉", xLuckyValue + horizontalCenter, yLuckyValue + verticalCenter, luckPaint);
            } else {
                luckPaint.setColor(unluckyColor);
                labelPaint.setColor(unluckyLabelColor);
                canvas.drawText("凶", xLuckyValue + horizontalCenter, yLuckyValue + verticalCenter, luckPaint);
            }

            // 时辰标签
            float xLabelValue = (float) (labelRadius * sinth);
            float yLabelValue = -(float) (labelRadius * costh) + labelBaseline;
            canvas.drawText(animalNames[i], xLabelValue + horizontalCenter, yLabelValue
                    + verticalCenter, labelPaint);

            // 绘制时辰汉字, 两个字分别位于当前刻度两侧
            // 绘制某一个平面旋转的坐标变换矩阵,对于正北方向旋转:
            // [ costh -sinth ] [ 0 ] [ x ]
            // [ sinth costh ] [ r ] => [ y ]
            // 西北方向符号的推导:
            // cos(th-t) = costh * cost + sinth * sint;
            // sin(th-t) = sinth * cost - costh * sint;
            // 东北方向的推导:
            // cos(th+t) = costh * cost - sinth * sint;
            // sin(th+t) = sinth * cost + costh * sint;
            String shichenStr = shichenChars[i];

            // The first character sits at th - 7.5 degrees (the anticlockwise side) and the second
            // at th + 7.5, so for sector 0 they straddle the top point.
            float xCharValue1 = (float) (charRadius * (sinth * cost - costh * sint));
            float yCharValue1 = -(float) (charRadius * (costh * cost + sinth * sint)) + charBaseline;
            canvas.drawText(String.valueOf(shichenStr.charAt(0)), xCharValue1 + horizontalCenter,
                    yCharValue1 + verticalCenter, charPaint);

            float xCharValue2 = (float) (charRadius * (sinth * cost + costh * sint));
            float yCharValue2 = -(float) (charRadius * (costh * cost - sinth * sint)) + charBaseline;
            canvas.drawText(String.valueOf(shichenStr.charAt(1)), xCharValue2 + horizontalCenter,
                    yCharValue2 + verticalCenter, charPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (highlighted) {
                // drawArc counts degrees clockwise from 3 o'clock, so 270 is straight up. Hour 1
                // covers 285 to 315 (sector 1), and hour 23 gives 615, that is 255 to 285 (sector
                // 0). The background is then drawn on top of the wedge.
                canvas.drawArc(ringBounds, selectedHour * 15 + 270, 30, true, highlightPaint);
            }
            background.draw(canvas);
            drawDial(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setData(boolean[] luckyFlags, String[] animalNames,
            String[] shichenChars, boolean highlighted) {
        this.highlighted = highlighted;
        this.luckyFlags = luckyFlags;
        this.animalNames = animalNames;
        this.shichenChars = shichenChars;
        try {
            Calendar calendar = Calendar.getInstance();
            // Hour 0 becomes 23, even hours drop by one (14 becomes 13), and odd hours stay as
            // they are.
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            if (hourOfDay == 0) {
                hourOfDay = 23;
            } else {
                if (hourOfDay % 2 == 0) {
                    hourOfDay--;
                }
            }
            selectedHour = hourOfDay;
        } catch (Exception e) {
            e.printStackTrace();
        }

        invalidate();
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The position is stored because performClick gets no coordinates and needs the touch that
        // completed the click.
        touchX = event.getX();
        touchY = event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (listener != null) {
            // 坐标变换(移动中心点,以便角度求解)
            float x = touchX - centerX;
            float y = touchY - centerY;

            // 是否点击在时辰字所在的圆内
            if (x * x + y * y <= charRadius * charRadius) {
                // 计算角度 [0, 90]
                final double len = Math.sqrt(x * x + y * y);
                // This is the angle from the horizontal in degrees, 0 to 90. A tap exactly at the
                // centre gives 0/0, which Math.round turns into 0, so it reports sector 3.
                final double arcsin = Math.asin(Math.abs(y) / len);
                int angle = Math.round((float) (arcsin / Math.PI * 180));

                int arc = 0; // 点击所在扇形位置
                // This is a bearing clockwise from straight up, with y negative above the centre:
                // a tap straight above gives 90 - 90 = 0, straight right gives 90 and straight
                // left gives 270.
                if (x >= 0) {
                    if (y < 0) {
                        arc = 90 - angle;
                    } else {
                        arc = angle + 90;
                    }
                } else {
                    if (y >= 0) {
                        arc = 270 - angle;
                    } else {
                        arc = angle + 270;
                    }
                }
                // Adding 15 moves the boundaries to sector edges: bearing 350 gives 365 % 360 / 30
                // = 0, 44 gives 1 and 45 gives 2.
                arc = (arc + 15) % 360 / 30; // 0 ~ 11
                listener.onResult(arc);
                // Returning without super.performClick means an OnClickListener on this view is
                // not run for taps inside the circle.
                return true;
            }
        }
        return super.performClick();
    }

}
