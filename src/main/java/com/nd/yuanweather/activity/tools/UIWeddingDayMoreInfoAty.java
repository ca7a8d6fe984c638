/*
 * Collects the two partners' zodiac signs and a wedding month, then opens UIYujiSeachResAty to
 * show the match results. Both signs start as today's lunar year sign and the date starts as
 * today. A grid popup of twelve icons sets a sign, and a wheel popup sets the date. The pickingMan
 * and pickingWoman flags, set by the button that opened the grid, decide which partner a grid tap
 * updates, and the popup's dismiss listener clears them. openMatchResults passes both sign names
 * and the date as intent extras.
 */
package com.nd.yuanweather.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.nd.calendar.common.CalendarConstants;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.view.DateWheelPopup;
import com.nd.yuanweather.widget.GridBackgroundDrawable;

import java.util.ArrayList;
import java.util.HashMap;

public class UIWeddingDayMoreInfoAty extends BaseSettingActivity implements OnClickListener {

    /**
     * Grid positions index both this array and CalendarConstants.zodiacAnimalNames, so the two
     * must list the twelve signs in the same order.
     */
    public static final int[] zodiacIcons = {R.drawable.wedding_zodiac_mouse, R.drawable.wedding_zodiac_cattle,
            R.drawable.wedding_zodiac_tiger, R.drawable.wedding_zodiac_rabbit, R.drawable.wedding_zodiac_dragon,
            R.drawable.wedding_zodiac_snake, R.drawable.wedding_zodiac_horse, R.drawable.wedding_zodiac_sheep,
            R.drawable.wedding_zodiac_monkey, R.drawable.wedding_zodiac_chicken, R.drawable.wedding_zodiac_dog,
            R.drawable.wedding_zodiac_pig,};

    ImageButton maleIconButton, femaleIconButton;
    Button dateButton;
    private Button confirmButton;
    boolean pickingMan = false;
    boolean pickingWoman = false;
    DateInfo weddingDate;
    String manZodiac, womanZodiac;

    private DateInfo baseDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weddingdmoreinfo);
        initViews();
        loadBaseDate();
        trackPage("inq_wedg");
    }

    private void initViews() {
        maleIconButton = (ImageButton) findViewById(R.id.btnMale);
        femaleIconButton = (ImageButton) findViewById(R.id.btnFemale);
        dateButton = (Button) findViewById(R.id.btnDate);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        maleIconButton.setOnClickListener(this);
        femaleIconButton.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Both partners default to the sign of today's lunar year, and its icon is looked up through
     * the index returned by LunarCalendarUtil.monthIndex. A failure only prints the stack trace
     * and leaves the defaults null.
     */
    private void loadBaseDate() {
        try {
            weddingDate = LunarCalendarUtil.today();
            baseDate = LunarCalendarUtil.today();
            LunarInfo lunar = LunarCalendarUtil.getInstance().getLunarInfo(baseDate);
            manZodiac = lunar.getShenxiao();
            womanZodiac = lunar.getShenxiao();
            int index = LunarCalendarUtil.monthIndex(lunar.getShenxiao());
            maleIconButton.setImageResource(zodiacIcons[index]);
            femaleIconButton.setImageResource(zodiacIcons[index]);
            // The button shows the year followed by 年, then the month followed by 月.
            dateButton.setText(Integer.toString(weddingDate.year) + "年" + Integer.toString(weddingDate.month) + "月");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Exceptions from any popup or from starting the results screen are swallowed.
        try {
            switch (v.getId()) {
                case R.id.btnMale:
                    pickingMan = true;
                    showZodiacPopup(findViewById(R.id.mainPanel));
                    break;
                case R.id.btnFemale:
                    pickingWoman = true;
                    showZodiacPopup(findViewById(R.id.mainPanel));
                    break;
                case R.id.btnDate:
                    showDatePopup(findViewById(R.id.btnDate));
                    break;
                case R.id.btnConfirm:
                    openMatchResults();
                    break;
            }
        } catch (Exception e) {
        }
    }

    private void showZodiacPopup(View parent) {
        View view = getLayoutInflater().inflate(R.layout.uiweddingdayzodiac, null, false);
        // The popup body is drawn at alpha 221 out of 255, so it is slightly see-through.
        view.getBackground().setAlpha(221);
        final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
                false);
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.calendar_datewhell_popup_bg));
        // The popup is made focusable so it receives touches and key presses while it is open.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        GridView gridView = (GridView) view.findViewById(R.id.gridView1);
        GridBackgroundDrawable bg = new GridBackgroundDrawable(getResources());
        bg.init();
        gridView.setBackgroundDrawable(bg);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        // There are always twelve cells, one per icon, and SimpleAdapter binds each "ItemImage"
        // value to the cell's zodiacImage view.
        for (int i = 0; i < 12; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("ItemImage", zodiacIcons[i]);
            items.add(item);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.uiweddingdayzodiacitem,
                new String[]{"ItemImage"}, new int[]{R.id.zodiacImage});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the partner whose flag is set gets the new sign, and both the icon and the
                // stored name come from the same position.
                if (pickingMan) {
                    maleIconButton.setImageResource(zodiacIcons[position]);
                    manZodiac = CalendarConstants.zodiacAnimalNames[position];
                }

                if (pickingWoman) {
                    femaleIconButton.setImageResource(zodiacIcons[position]);
                    womanZodiac = CalendarConstants.zodiacAnimalNames[position];
                }
                popupWindow.dismiss();
            }
        });

        // Clearing both flags on any dismiss, whether by a tap or by touching outside, keeps the
        // next opening of the grid from updating the wrong partner.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pickingMan = false;
                pickingWoman = false;
            }
        });
    }

    private void showDatePopup(View parent) {
        Context context = this;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.calendar_popup_datewheel_layout, null, false);
        final DateWheelPopup datePopup = new DateWheelPopup(view, 1, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT, false);
        datePopup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.calendar_datewhell_popup_bg));
        datePopup.setFocusable(true);
        datePopup.setAnimationStyle(R.style.popupAnimation);
        datePopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dpToPx(this, 0));
        // The wheel opens on the current wedding date, so reopening it shows the last choice.
        datePopup.setSelectedDate(weddingDate);
        Button confirmButton = (Button) view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is read only on confirm, so dismissing the popup another way keeps
                // the previous date.
                weddingDate = datePopup.getSelectedDate();
                dateButton.setText(Integer.toString(weddingDate.year) + "年" + Integer.toString(weddingDate.month) + "月");
                datePopup.dismiss();
            }
        });
        view.findViewById(R.id.today).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the wheel to today, then reads it back, so the stored date and the button
                // label both become today.
                datePopup.resetToToday();
                weddingDate = datePopup.getSelectedDate();
                dateButton
                        .setText(weddingDate.year + "年" + weddingDate.month + "月");
                datePopup.dismiss();
            }
        });
    }

    /**
     * 打开婚配结果
     */
    public void openMatchResults() {
        // Passes both sign names, type 2, a yi flag of true and the chosen date under the shown
        // keys, and starts the screen with request code 1.
        Intent intent = new Intent(this, UIYujiSeachResAty.class);
        intent.putExtra("nShowTpye", 2);
        intent.putExtra("strMen", manZodiac);
        intent.putExtra("strWomen", womanZodiac);
        intent.putExtra("bIsyi", true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", weddingDate);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }
}
