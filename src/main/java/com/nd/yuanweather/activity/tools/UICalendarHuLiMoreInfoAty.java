/*
 * Screen that collects a search term, a year-month date and an isYi flag, then sends them to
 * UIYujiSeachResAty as a search. The term comes from the recent-search button, from quick items 1
 * to 13, or from UIYuJiNounSelectAty through onActivityResult; quick item 0 opens
 * UIWeddingDayMoreInfoAty instead. The date is picked in a DateWheelPopup, whose two nested
 * listeners write currentDate and dateButton back into the activity. Each search is logged and
 * saved into three preference slots in yjinquire, and slot 0 restores the button text at startup.
 * When a ToolCategory extra is present, setup can run a search at once, and any search then closes
 * the screen.
 */
package com.nd.yuanweather.activity.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.DataUtil;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.view.DateWheelPopup;

public class UICalendarHuLiMoreInfoAty extends BaseSettingActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Sent with every search as the userInfo extra. It starts as today and is replaced only by the
     * two popup listeners, which also relabel dateButton; only year and month are shown, though
     * the whole DateInfo is sent.
     */
    DateInfo currentDate;

    private TextView quickItem0, quickItem1, quickItem2;
    private TextView quickItem3, quickItem4, quickItem5;
    private TextView quickItem6, quickItem7, quickItem8;
    private TextView quickItem9, quickItem10, quickItem11;
    private TextView quickItem12, quickItem13;
    /**
     * Sent as bIsyi and to UIYuJiNounSelectAty. onCheckedChanged keeps it in step with the radio
     * group, and it starts true to match yiRadio being checked in initData.
     */
    private boolean isYi = true;
    private RadioGroup calendarTypeGroup;
    private RadioButton yiRadio, jiRadio;
    Button dateButton;
    /**
     * Its text is the search key: startSearch reads it, and searchWithText, onActivityResult and
     * getLastSearch set it.
     */
    private Button recentSearchButton;
    private Button searchButton;
    private String[] recentSearches;

    /**
     * The category is stored under quick_search. Even a null category still adds the key, so
     * startSearch will later finish this screen after launching results.
     */
    public static void start(Context context, ToolCategory cat) {
        Intent intent = new Intent(context, UICalendarHuLiMoreInfoAty.class);
        intent.putExtra("quick_search", cat);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_calendar_hu_li_more_info);
        // initData must follow initViews because it uses the views that initViews looks up.
        initViews();
        initData();
        trackPage("inq_alm");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    void initViews() {
        dateButton = (Button) findViewById(R.id.date);
        recentSearchButton = (Button) findViewById(R.id.recentsearch);
        searchButton = (Button) findViewById(R.id.search);
        calendarTypeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        yiRadio = (RadioButton) findViewById(R.id.radioyi);
        jiRadio = (RadioButton) findViewById(R.id.radioji);

        quickItem0 = (TextView) findViewById(R.id.quickitem0);
        quickItem1 = (TextView) findViewById(R.id.quickitem1);
        quickItem2 = (TextView) findViewById(R.id.quickitem2);
        quickItem3 = (TextView) findViewById(R.id.quickitem3);
        quickItem4 = (TextView) findViewById(R.id.quickitem4);
        quickItem5 = (TextView) findViewById(R.id.quickitem5);
        quickItem6 = (TextView) findViewById(R.id.quickitem6);
        quickItem7 = (TextView) findViewById(R.id.quickitem7);
        quickItem8 = (TextView) findViewById(R.id.quickitem8);
        quickItem9 = (TextView) findViewById(R.id.quickitem9);
        quickItem10 = (TextView) findViewById(R.id.quickitem10);
        quickItem11 = (TextView) findViewById(R.id.quickitem11);
        quickItem12 = (TextView) findViewById(R.id.quickitem12);
        quickItem13 = (TextView) findViewById(R.id.quickitem13);

        dateButton.setOnClickListener(this);
        recentSearchButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        calendarTypeGroup.setOnCheckedChangeListener(this);

        quickItem0.setOnClickListener(this);
        quickItem1.setOnClickListener(this);
        quickItem2.setOnClickListener(this);
        quickItem3.setOnClickListener(this);
        quickItem4.setOnClickListener(this);
        quickItem5.setOnClickListener(this);
        quickItem6.setOnClickListener(this);
        quickItem7.setOnClickListener(this);
        quickItem8.setOnClickListener(this);
        quickItem9.setOnClickListener(this);
        quickItem10.setOnClickListener(this);
        quickItem11.setOnClickListener(this);
        quickItem12.setOnClickListener(this);
        quickItem13.setOnClickListener(this);
    }

    void initData() {
        yiRadio.setChecked(true);
        jiRadio.setChecked(false);
        currentDate = LunarCalendarUtil.today();
        // Shows the year and month numbers, each followed by its suffix character, with no zero
        // padding.
        dateButton.setText(Integer.toString(currentDate.year) + "年"
                + Integer.toString(currentDate.month) + "月");
        // Restores the newest stored search, or the fixed default text when nothing is stored.
        recentSearchButton.setText(getLastSearch());

        ToolCategory cat = (ToolCategory) getIntent().getSerializableExtra(
                "quick_search");
        // hair and trade click quick items 6 and 9, so the search uses whatever text those views
        // show; clean searches a fixed term instead. Each of these ends the screen at once because
        // quick_search is present, while other categories leave it open.
        if (cat == ToolCategory.hair) {
            quickItem6.performClick();
        } else if (cat == ToolCategory.clean) {
            searchWithText("做卫生");
        } else if (cat == ToolCategory.trade) {
            quickItem9.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        // Any Exception from a handler, such as a failed activity launch, is caught and dropped so
        // the click does nothing visible.
        try {
            switch (v.getId()) {
            case R.id.date:
                showDatePopup(findViewById(R.id.date));
                break;
            case R.id.recentsearch:
                UIYuJiNounSelectAty.start(this, currentDate, isYi);
                break;
            case R.id.search:
                startSearch();
                break;
            case R.id.quickitem0:
                // Quick item 0 runs no search, so nothing is logged or saved to history.
                startActivity(new Intent(this, UIWeddingDayMoreInfoAty.class));
                break;
            case R.id.quickitem1:
                searchWithText(quickItem1.getText().toString());
                break;
            case R.id.quickitem2:
                searchWithText(quickItem2.getText().toString());
                break;
            case R.id.quickitem3:
                searchWithText(quickItem3.getText().toString());
                break;
            case R.id.quickitem4:
                searchWithText(quickItem4.getText().toString());
                break;
            case R.id.quickitem5:
                searchWithText(quickItem5.getText().toString());
                break;
            case R.id.quickitem6:
                searchWithText(quickItem6.getText().toString());
                break;
            case R.id.quickitem7:
                searchWithText(quickItem7.getText().toString());
                break;
            case R.id.quickitem8:
                searchWithText(quickItem8.getText().toString());
                break;
            case R.id.quickitem9:
                searchWithText(quickItem9.getText().toString());
                break;
            case R.id.quickitem10:
                searchWithText(quickItem10.getText().toString());
                break;
            case R.id.quickitem11:
                searchWithText(quickItem11.getText().toString());
                break;
            case R.id.quickitem12:
                searchWithText(quickItem12.getText().toString());
                break;
            case R.id.quickitem13:
                searchWithText(quickItem13.getText().toString());
                break;
            default:
                break;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Builds the result request from the trimmed button text, isYi and currentDate, so leading or
     * trailing spaces are neither sent nor saved.
     */
    private void startSearch() {
        Intent t = new Intent(UICalendarHuLiMoreInfoAty.this,
                UIYujiSeachResAty.class);
        t.putExtra("nShowTpye", 1);
        String searchKey = recentSearchButton.getText().toString().trim();
        t.putExtra("strCon", searchKey);
        recordSearchEvent(searchKey);
        t.putExtra("bIsyi", isYi);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", currentDate);
        t.putExtras(bundle);
        startActivity(t);
        // finish only marks the activity to close, so the history save below still runs
        // afterwards.
        Intent in = getIntent();
        if (in != null && in.hasExtra("quick_search")) {
            finish();
        }
        saveRecentSearch(recentSearchButton.getText().toString().trim());
    }

    /**
     * The event name is the fixed prefix followed by the raw key, so key X logs inq_alm_X, and an
     * empty key logs just the prefix.
     */
    private void recordSearchEvent(String str) {
        logEvent("inq_alm_" + str);
    }

    /**
     * The text must be set first because startSearch reads the key back from the button.
     */
    private void searchWithText(String key) {
        recentSearchButton.setText(key);
        startSearch();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two radios leave isYi unchanged.
        if (checkedId == yiRadio.getId()) {
            isYi = true;
        } else if (checkedId == jiRadio.getId()) {
            isYi = false;
        }
    }

    /**
     * parent only anchors showAtLocation; the popup is placed at the bottom, centred horizontally,
     * at full width.
     */
    private void showDatePopup(View parent) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.widget_date_wheel_dialog,
                null, false);
        int width = LayoutParams.MATCH_PARENT;
        int height = LayoutParams.WRAP_CONTENT;
        final DateWheelPopup popup = new DateWheelPopup(popupView, 1, width,
                height, false);
        popup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.popup_background));
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.BottomInAnimTheme);
        int offset = CommonUtils.dpToPx(this, 0.f);
        popup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, offset);

        // Set after showing, so the wheel opens on the date already chosen.
        popup.setSelectedDate(currentDate);

        // click ok
        final Button ok = (Button) popupView.findViewById(R.id.OK);
        // Both listeners update currentDate and dateButton and dismiss the popup. Nothing is
        // stored until a search runs.
        ok.setOnClickListener(new DatePickedListener(this, popup));
        // click today
        final Button today = (Button) popupView.findViewById(R.id.today);
        today.setOnClickListener(new TodayPickedListener(this, popup));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with request code 1000 carry the pick under resultyijinoun. A missing data
        // intent, a non-OK result or an empty value leaves the button text as it was.
        switch (requestCode) {
        case 1000:
            if (resultCode == Activity.RESULT_OK && data != null) {
                String select = data.getStringExtra("resultyijinoun");
                if (!TextUtils.isEmpty(select)) {
                    recentSearchButton.setText(select);
                }
            }
            break;
        default:
            break;
        }
    }

    String[] pendingKeys = null;

    /**
     * Reads slot 0 of the three recentseach keys that saveRecentSearch writes. An empty or missing
     * value falls back to the fixed default text.
     */
    private String getLastSearch() {
        SharedPreferences sharedpreferences = getSharedPreferences(
                "yjinquire", Context.MODE_PRIVATE);

        String key = "recentseach"
                + Integer.toString(0);
        String lastOne = sharedpreferences.getString(key, "");
        return TextUtils.isEmpty(lastOne) ? "见面相亲" : lastOne;
    }

    /**
     * Loads all three slots, with missing ones read as empty strings. DataUtil.moveToFront then
     * reorders them with the new search, and every slot is written back in one commit. The key
     * names must match the ones getLastSearch reads.
     */
    private void saveRecentSearch(String search) {
        int count = 3;

        SharedPreferences sp = getSharedPreferences("yjinquire",
                Context.MODE_PRIVATE);
        recentSearches = new String[count];
        for (int i = 0; i < count; i++) {
            recentSearches[i] = new String();
            String strtmp = "recentseach" + Integer.toString(i);
            recentSearches[i] = sp.getString(strtmp, "");
        }

        DataUtil.moveToFront(recentSearches, search, 0, count, true);

        SharedPreferences.Editor editor = sp.edit();
        for (int i = 0; i < count; i++) {
            String strtmp = "recentseach" + Integer.toString(i);
            editor.putString(strtmp, recentSearches[i]);
        }

        // commit writes synchronously, so the slots are stored before this method returns.
        editor.commit();
    }

    /**
     * OK handler: copies the popup's selected date into the activity and relabels dateButton with
     * the year and month.
     */
    static class DatePickedListener implements View.OnClickListener {
        final UICalendarHuLiMoreInfoAty activity;
        final DateWheelPopup popup;

        DatePickedListener(final UICalendarHuLiMoreInfoAty aty, final DateWheelPopup datePopup) {
            this.activity = aty;
            this.popup = datePopup;
        }

        @Override
        public void onClick(View v) {
            this.activity.currentDate = this.popup.getSelectedDate();
            this.activity.dateButton.setText(Integer.toString(this.activity.currentDate.year) + "年" + Integer.toString(this.activity.currentDate.month) + "月");
            this.popup.dismiss();
        }
    }

    /**
     * Today handler: resets the wheel before reading it, so the result is today whatever was
     * selected.
     */
    static class TodayPickedListener implements View.OnClickListener {
        final UICalendarHuLiMoreInfoAty activity;
        final DateWheelPopup popup;

        TodayPickedListener(final UICalendarHuLiMoreInfoAty aty, final DateWheelPopup datePopup) {
            this.activity = aty;
            this.popup = datePopup;
        }

        @Override
        public void onClick(View v) {
            this.popup.resetToToday();
            this.activity.currentDate = this.popup.getSelectedDate();
            this.activity.dateButton.setText(Integer.toString(this.activity.currentDate.year) + "年" + Integer.toString(this.activity.currentDate.month) + "月");
            this.popup.dismiss();
        }
    }
}
