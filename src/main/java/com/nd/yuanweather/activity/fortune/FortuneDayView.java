/*
 * Shows one day's fortune on an inflated layout. bindInfo fills five star ratings from the day's
 * palace values and writes a date line with the lunar year, month and day followed by the
 * Gregorian date. When lucky info is present, it also sets the lucky position, color and number,
 * and puts a small square of the lucky color beside the color text. The square is a bitmap built
 * from colorMap, and recycleBitmap frees it when the view is no longer needed.
 */
package com.nd.yuanweather.activity.fortune;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.fortune.DayFortuneStreamInfo;
import com.ralrazo.CommData.fortune.JIAN_PING_AND_LUCK;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.data.FortuneCalculator;

import java.util.HashMap;

/** 流日 */
public class FortuneDayView {
    
    private View rootView;
    
    private ImageView genderIcon;
    private TextView dateText;
    private RatingBar ratingOne;
    private RatingBar ratingFive;
    private RatingBar ratingFour;
    private RatingBar ratingTwo;
    private RatingBar ratingThree;
    private TextView luckyPositionText;
    private TextView luckyColorText;
    private TextView luckyNumberText;
    
    /** 中国日历帮助类 */
    private LunarCalendarUtil calendarHelper = null;
    
    private Context context;
    
    /**
     * Holds the last color square that was created, so recycleBitmap can free its bitmap; each new
     * square replaces this reference.
     */
    private BitmapDrawable colorDrawable = null;
    /** 颜色map */
    private HashMap<String, Integer> colorMap = new HashMap<String, Integer>() {
        {
            put("白", 0xFFFFFFFF);
            put("棕", 0xFFA67D3D);
            put("红", 0xFFF43F3F);
            put("天蓝", 0xFF68A5DA);
            put("黑", 0xFF000000);
            put("黄", 0xFFFAF408);
            put("橙", 0xFFFF9900);
            put("青", 0xFF00FFFF);
            put("深蓝", 0xFF003B85);
            put("蓝", 0xFF1E6FB6);
            put("浅蓝", 0xFF86C0D3);
            put("绿", 0xFF00DD00);
            put("粉红", 0xFFFF6EC7);
            put("咖啡色", 0xFF6D4E3B);
            put("紫", 0xFF9932CD);
            put("蓝黑", 0xFF001D35);
            put("五彩", 0xFFFF9900);
            put("墨绿", 0xFF2F4F2F);
            put("深绿", 0xFF006400);
        }
    };
    
    public FortuneDayView(Context context) {
        super();
        this.context = context;
        initViews();
        initCalendar();
    }
    
    public View getView() {
        return rootView;
    }
    
    private void initCalendar() {
        calendarHelper = LunarCalendarUtil.getInstance();
    }
    
    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.uifortune_daylayout, null, false);
        genderIcon = (ImageView) rootView.findViewById(R.id.uifortune_daylayout_genderiv);
        // Bar
        ratingOne = (RatingBar) rootView.findViewById(R.id.uifortune_daylayout_star_one);
        ratingFive = (RatingBar) rootView.findViewById(R.id.uifortune_daylayout_star_five);
        ratingFour = (RatingBar) rootView.findViewById(R.id.uifortune_daylayout_star_four);
        ratingTwo = (RatingBar) rootView.findViewById(R.id.uifortune_daylayout_star_two);
        ratingThree = (RatingBar) rootView.findViewById(R.id.uifortune_daylayout_star_three);
        dateText = (TextView) rootView.findViewById(R.id.uifortune_daylayout_date);
        luckyPositionText = (TextView) rootView.findViewById(R.id.uifortune_daylayout_lucky_position_text);
        luckyColorText = (TextView) rootView.findViewById(R.id.uifortune_daylayout_lucky_color_text);
        luckyNumberText = (TextView) rootView.findViewById(R.id.uifortune_daylayout_lucky_number_text);
    }
    
    public void bindInfo(DayFortuneStreamInfo dayInfo) {
        try {
            // Each rating comes from FortuneCalculator.calcScore with the same palace values and a
            // different index from 1 to 5. The order of these calls does not matter.
            ratingOne.setRating(FortuneCalculator.calcScore(dayInfo.palaceValue, 1));
            ratingFive.setRating(FortuneCalculator.calcScore(dayInfo.palaceValue, 5));
            ratingFour.setRating(FortuneCalculator.calcScore(dayInfo.palaceValue, 4));
            ratingTwo.setRating(FortuneCalculator.calcScore(dayInfo.palaceValue, 2));
            ratingThree.setRating(FortuneCalculator.calcScore(dayInfo.palaceValue, 3));
            LunarInfo lunarInfo = calendarHelper.getLunarInfo(dayInfo.dateInfo);
            StringBuilder value = new StringBuilder();
            // The text reads as the stem and branch year, an optional leap marker, the lunar month
            // and day, and then year-month-day. The numbers are not zero-padded, so 5 March gives
            // "-3-5".
            value.append(lunarInfo.tiangan).append(lunarInfo.dizhi).append("年 ");
            value.append(lunarInfo.isLeepMonth() ? "闰" : "").append(lunarInfo.monthname).append("月");
            value.append(lunarInfo.dayname).append(" ");
            value.append(dayInfo.dateInfo.getYear()).append("-").append(dayInfo.dateInfo.getMonth()).append("-")
                    .append(dayInfo.dateInfo.getDay());
            dateText.setText(value.toString());
            // With no lucky info, the three lucky texts and the color square keep whatever an
            // earlier bind put there.
            if (dayInfo.jianPingLuckyInfo != null) {
                JIAN_PING_AND_LUCK jppLuck = dayInfo.jianPingLuckyInfo;
                // Lucky positions longer than four characters are shown at 13dip so they fit in
                // the space.
                if (!TextUtils.isEmpty(jppLuck.sLuckyPosition) && jppLuck.sLuckyPosition.length() > 4) {
                    luckyPositionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                }
                luckyPositionText.setText(jppLuck.sLuckyPosition);
                luckyColorText.setText(jppLuck.sLuckyColor);
                luckyNumberText.setText(jppLuck.sLuckyNumber);
                // When the color is not in colorMap, createColorDrawable returns null and the text
                // is shown with no left drawable.
                Drawable d = createColorDrawable(jppLuck.sLuckyColor);
                luckyColorText.setCompoundDrawables(d, null, null, null);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private Drawable createColorDrawable(String colorStr) {
        try {
            if (colorMap.containsKey(colorStr)) {
                int color = colorMap.get(colorStr);
                // Measuring with 0, 0 asks for the size the view wants without limits, which gives
                // a usable height even before layout.
                luckyColorText.measure(0, 0);
                // The square's side is 65% of the text height; a measured height of 40px gives a
                // 40 * 65 / 100 = 26px square.
                int width = luckyColorText.getMeasuredHeight() * 65 / 100;
                Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                canvas.save();
                canvas.drawColor(color);
                canvas.restore();
                colorDrawable = new BitmapDrawable(context.getResources(), bitmap);
                // Bounds start at 1, so the square is drawn one pixel in from the top left and is
                // width - 1 pixels on each side.
                colorDrawable.setBounds(1, 1, width, width);
                return colorDrawable;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public void setGender(String title) {
        int resId;
        // Only the exact string "男" picks the male logo; any other value shows the female logo.
        if (title.equals("男")) {
            resId = R.drawable.anqi_jingdu_male_logo;
        } else {
            resId = R.drawable.anqi_jingdu_famale_logo;
        }
        genderIcon.setImageResource(resId);
    }
    
    /**
     * Frees only the bitmap of the most recent color square. After this call that drawable must
     * not be drawn again.
     */
    public void recycleBitmap() {
        try {
            if (colorDrawable != null && !colorDrawable.getBitmap().isRecycled()) {
                colorDrawable.getBitmap().recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
