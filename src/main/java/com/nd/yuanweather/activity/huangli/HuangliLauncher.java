/*
 * Renders one day of a Chinese almanac inside a vertical LinearLayout: date pillars, suitable and
 * unsuitable activities, festival and solar-term text, deity directions, clash icons, lucky
 * numbers and a twelve-slot hour ring. bindDetails is the main entry point. It stores the DateInfo
 * and YjcInfo, fills the text views, and parses the hour list into the shared hourNames and
 * hourLuckyFlags arrays. It then refreshes the current-hour block and the ring from those arrays.
 * Taps on almanac rows, clash icons, the ring and several buttons build a HuangLiInfo and start
 * the explanation screen or another activity, usually logging an event through EventLogger.
 * setNote compares a fortune note's date with the date bound by bindDetails, while the text from
 * setNoteText is read only the next time bindDetails refreshes the hour block.
 */
package com.nd.yuanweather.activity.huangli;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.CommData.fortune.PeopleParam;
import com.nd.calendar.common.CalendarConstants;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.fortune.UIFortuneMainAty;
import com.nd.yuanweather.activity.fortune.UIFortuneSetAty;
import com.nd.yuanweather.activity.tools.UIWealthyDirectionAty;
import com.nd.yuanweather.business.FortuneInfo;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.business.data.HolidayLoader;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for its own buttons and as the IntCallback that the hour ring calls
 * back into through onResult.
 */
public class HuangliLauncher extends LinearLayout implements View.OnClickListener, IntCallback
{
    Context context = null;

    private AccountManager userSession;

    private TextView noliText;
    private TextView yearText;
    private TextView monthText;
    private TextView dayText;
    private TextView hourText;
    private TextView weekText;
    private TextView dayNumberText;
    private TextView yiText;
    private TextView jiText;
    private TextView noteText;
    private RatingBar noteRatingBar;
    private TextView noteTitleText;
    private TextView shuiTitleText;
    private ImageView xiShenIcon;
    private ImageView fuShenIcon;
    private ImageView caiShenIcon;
    private ImageView menVipIcon;
    private ImageView womenVipIcon;
    private TextView xiShenText;
    private TextView fuShenText;
    private TextView caiShenText;
    private TextView menVipText;
    private TextView womenVipText;
    private TextView jieQiText;
    private ImageView chongIcon1;
    private ImageView chongIcon2;
    private TextView jiShengText;
    private TextView chongText;
    private TextView luckNumbersText;
    private TextView taiShengText;
    private TextView xiongShengText;
    private TextView baZiText;
    private TextView penZuText;
    private TextView star28Text;
    private TextView jianChuText;
    private AlmCircleView hourRing;
    /**
     * Shown in place of notTodayView only while the bound date is today; updateHourLuckView swaps
     * the visibility of the two views.
     */
    private View hourLuckBlock;
    private View notTodayView;
    private TextView hourResultText;
    private TextView nextHourResultText;
    private View wealthDirectionView;

    /**
     * Last note passed to setNote; its state becomes the type extra when the fortune button opens
     * the fortune screen.
     */
    private FortuneInfo selectedNote;
    private YjcInfo yjcInfo;
    /**
     * Luck flag per hour slot, filled by parseJiXiong; slots beyond the parsed list keep their
     * previous values, which start as false.
     */
    private boolean[] hourLuckyFlags = new boolean[12];
    /**
     * Two-character slot names parsed from the same list as the flags, passed to the ring and
     * joined into the content built by onResult.
     */
    private String[] hourNames = new String[12];
    /**
     * Shown as the next-slot result when the current slot is the last of the twelve, because the
     * flag array has no following entry.
     */
    private String noteString = "";
    private boolean hasHourData = false;
    /**
     * Starts as an empty DateInfo so setNote can compare dates before the first bindDetails;
     * bindDetails replaces it with whatever it is given, null included.
     */
    DateInfo dateInfo;

    private Resources resources;
    /**
     * Twelve icon pairs in the order returned by LunarCalendarUtil.indexOfBranch; column 0 is the
     * normal icon and column 1 the toggle variant that getZhiIconRes picks when gray is nonzero.
     */
    private final int[][] hourColorResIds = { { R.drawable.hour_icon_zishi, R.drawable.toggle_hour_icon_zishi },
            { R.drawable.hour_icon_choushi, R.drawable.toggle_hour_icon_choushi },
            { R.drawable.hour_icon_yinshi, R.drawable.toggle_hour_icon_yinshi },
            { R.drawable.hour_icon_maoshi, R.drawable.toggle_hour_icon_maoshi },
            { R.drawable.hour_icon_chenshi, R.drawable.toggle_hour_icon_chenshi },
            { R.drawable.hour_icon_sishi, R.drawable.toggle_hour_icon_sishi },
            { R.drawable.hour_icon_wushi, R.drawable.toggle_hour_icon_wushi },
            { R.drawable.hour_icon_weishi, R.drawable.toggle_hour_icon_weishi },
            { R.drawable.hour_icon_shenshi, R.drawable.toggle_hour_icon_shenshi },
            { R.drawable.hour_icon_youshi, R.drawable.toggle_hour_icon_youshi },
            { R.drawable.hour_icon_xushi, R.drawable.toggle_hour_icon_xushi },
            { R.drawable.hour_icon_haishi, R.drawable.toggle_hour_icon_haishi } };
    /**
     * Each row is {title view id, content view id, index into CalendarConstants.almanacTerms and
     * almanacIndexMap}; the trailing comments repeat that index. Rows 0 and 1 become huangli types
     * 1 and 2, and row 4 is the clash row that the clash icons reuse, so reordering rows changes
     * those lookups.
     */
    final int[][] hourViewIds = { { R.id.type_yi_txt, R.id.hl_yi_txt, 0 }, // 0
            { R.id.type_ji_txt, R.id.hl_ji_txt, 1 }, // 1
            { R.id.hl_special_date_title, R.id.hl_special_date_txt, 6 }, // 6
            { R.id.hl_ji_shen_title_txt, R.id.hl_ji_shen_txt, 9 }, // 9
            { R.id.hl_chong_title_txt, R.id.hl_chong_txt, 2 }, // 2
            { R.id.hl_tai_shen_title_txt, R.id.hl_tai_shen_txt, 7 }, // 7
            { R.id.hl_xiong_title_txt, R.id.hl_xiong_txt, 10 }, // 10
            { R.id.hl_pz_title_txt, R.id.hl_pz_txt, 8 }, // 8
            { R.id.hl_xingxiu_title_txt, R.id.hl_xingxiu_txt, 13 }, // 13 二十八星宿
            { R.id.hl_jianchu_title_txt, R.id.hl_jianchu_txt, 14 } // 14
    };

    public HuangliLauncher(Context context)
    {
        super(context);
        this.context = context;
        resources = this.context.getResources();
        // Inflating with this as the parent attaches the layout to this view, so initViews, which
        // must run afterwards, finds its views with plain findViewById calls.
        View.inflate(context, R.layout.huangli_scroll_view, this);
        setOrientation(LinearLayout.VERTICAL);
        dateInfo = new DateInfo();
        userSession = AccountManager.getInstance(this.context);

        initViews();
    }

    /**
     * 获得自身view
     * 
     * @return 自身
     */
    public View asView()
    {
        return this;
    }

    /**
     * 设置明细点击事件
     * 
     * @param l
     *            点击监听
     */
    public void setDetailClickListener(OnClickListener l)
    {
        if (notTodayView != null)
        {
            notTodayView.setOnClickListener(l);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before Honeycomb the sizes are recomputed on every size change; on later versions only a
        // width change triggers them, so height-only changes leave them alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || oldw != w)
        {
            View frame = findViewById(R.id.day_layout);
            int dateFrameWidth = frame.getMeasuredWidth();
            // Everything scales from the date frame's measured width. For a width of 400px the
            // frame becomes 392px tall, the day number 290px, the week text 33px, the day number's
            // top margin -12px and the week text's bottom margin 33px.
            int frameHeight = Math.round(dateFrameWidth * 0.98f);

            // 设置背景框高度
            MarginLayoutParams lp = (MarginLayoutParams) frame.getLayoutParams();
            lp.height = frameHeight;
            frame.setLayoutParams(lp);

            int dayTextSize = Math.round(frameHeight * 0.74f);
            dayNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dayTextSize);

            int weekTextSize = Math.round(frameHeight * 0.085f);
            weekText.setTextSize(TypedValue.COMPLEX_UNIT_PX, weekTextSize);

            // 调整日期垂直位置
            MarginLayoutParams dllp = (MarginLayoutParams) dayNumberText.getLayoutParams();
            dllp.topMargin = -Math.round(frameHeight * 0.03f);
            MarginLayoutParams wllp = (MarginLayoutParams) weekText.getLayoutParams();
            wllp.bottomMargin = Math.round(frameHeight * 0.085f);
        }
    }

    /**
     * Looks up every view once; the binding methods later use these fields without null checks.
     */
    private void initViews()
    {
        hourLuckBlock = findViewById(R.id.hl_hour_luck_block);
        notTodayView = findViewById(R.id.not_today);
        hourResultText = (TextView) findViewById(R.id.hl_hour_result_txt);
        nextHourResultText = (TextView) findViewById(R.id.hl_next_hour_result_txt);
        noliText = (TextView) findViewById(R.id.date_noli);
        yearText = (TextView) findViewById(R.id.date_ganzhi_year);
        monthText = (TextView) findViewById(R.id.date_ganzhi_month);
        dayText = (TextView) findViewById(R.id.date_ganzhi_day);
        hourText = (TextView) findViewById(R.id.date_ganzhi_hour);
        weekText = (TextView) findViewById(R.id.date_week);
        dayNumberText = (TextView) findViewById(R.id.day_number);
        yiText = (TextView) findViewById(R.id.hl_yi_txt);
        jiText = (TextView) findViewById(R.id.hl_ji_txt);
        noteText = (TextView) findViewById(R.id.hl_note_txt);
        noteRatingBar = (RatingBar) findViewById(R.id.hl_rating_bar);
        noteTitleText = (TextView) findViewById(R.id.hl_note_title);
        shuiTitleText = (TextView) findViewById(R.id.hl_shui_title);
        jieQiText = (TextView) findViewById(R.id.hl_special_date_txt);
        xiShenText = (TextView) findViewById(R.id.hl_xishen_txt);
        fuShenText = (TextView) findViewById(R.id.hl_fushen_txt);
        caiShenText = (TextView) findViewById(R.id.hl_caishen_txt);
        menVipText = (TextView) findViewById(R.id.hl_menvip_txt);
        womenVipText = (TextView) findViewById(R.id.hl_womenvip_txt);

        wealthDirectionView = findViewById(R.id.wealthy_direction_layout);
        xiShenIcon = (ImageView) findViewById(R.id.hl_xishen_icon);
        fuShenIcon = (ImageView) findViewById(R.id.hl_fushen_icon);
        caiShenIcon = (ImageView) findViewById(R.id.hl_caishen_icon);
        menVipIcon = (ImageView) findViewById(R.id.hl_menvip_icon);
        womenVipIcon = (ImageView) findViewById(R.id.hl_womenvip_icon);

        // The custom bold font is applied only to the large day number.
        Typeface typeface = CommonUtils.loadTypeface(context, "fonts/Pan_Bold.ttf");
        dayNumberText.setTypeface(typeface);

        findViewById(R.id.hl_fortune_btn).setOnClickListener(this);
        shuiTitleText.setOnClickListener(this);
        wealthDirectionView.setOnClickListener(this);
        // Covers the title and content views of the first three hourViewIds rows; the call at the
        // end covers the remaining rows, so every row ends up bound.
        bindClickRange(0, 3);

        jiShengText = (TextView) findViewById(R.id.hl_ji_shen_txt);
        chongText = (TextView) findViewById(R.id.hl_chong_txt);
        luckNumbersText = (TextView) findViewById(R.id.hl_lucknumbers_txt);
        taiShengText = (TextView) findViewById(R.id.hl_tai_shen_txt);
        xiongShengText = (TextView) findViewById(R.id.hl_xiong_txt);
        baZiText = (TextView) findViewById(R.id.hl_ba_zi_txt);
        penZuText = (TextView) findViewById(R.id.hl_pz_txt);
        star28Text = (TextView) findViewById(R.id.hl_xingxiu_txt);
        jianChuText = (TextView) findViewById(R.id.hl_jianchu_txt);
        chongIcon1 = (ImageView) findViewById(R.id.hl_chong_icon);
        chongIcon2 = (ImageView) findViewById(R.id.hl_shachong_icon);

        hourRing = (AlmCircleView) findViewById(R.id.hl_circle);
        // The ring reports taps back through onResult on this object.
        hourRing.setListener(this);
        chongIcon1.setOnClickListener(this);
        chongIcon2.setOnClickListener(this);
        luckNumbersText.setOnClickListener(this);
        bindClickRange(3, hourViewIds.length);
    }

    /**
     * Puts the branch icon for the second character of the era string to the right of the month
     * pillar text, 20dp square with 3dp padding. A null YjcInfo or an empty era string changes
     * nothing.
     */
    private void setChineseEraIcon(YjcInfo yjc)
    {
        if (yjc != null)
        {
            String dizhiText = yjc.getStrChineseEra();
            if (!TextUtils.isEmpty(dizhiText))
            {
                String dizhi = dizhiText.substring(1, 2);
                int iconId = getZhiIconRes(dizhi, 0);
                if (iconId != -1)
                {
                    int iconSize = CommonUtils.dpToPx(context, 20);
                    int paddingSize = CommonUtils.dpToPx(context, 3);
                    Drawable drawable = resources.getDrawable(iconId);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    monthText.setCompoundDrawables(null, null, drawable, null);
                    monthText.setCompoundDrawablePadding(paddingSize);
                }
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        // Every branch runs inside a try block whose catch is empty, so a failure while launching
        // or logging leaves no trace and no change.
        try
        {
            switch (view.getId())
            {
                case R.id.hl_fortune_btn:
                    // -1 tells openFortune to add no type extra; otherwise the selected note's
                    // state is passed through.
                    int fortuneType = -1;
                    if (selectedNote != null)
                    {
                        fortuneType = selectedNote.state;
                    }
                    openFortune(this.context, fortuneType);
                    EventLogger.getInstance(this.context, AppConfig.getChannel()).logEvent("de_myluck"); // 详情-我的运势-事件上报

                    break;
                case R.id.hl_shui_title:
                    UpdateHelper.launchLongYiApp(context, "");
                    break;
                case R.id.wealthy_direction_layout:
                    Intent intent = new Intent(context, UIWealthyDirectionAty.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored context
                    // is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // Type 10 selects the wealth-direction event in recordHourEvent; the -1 entry
                    // index is not read for that type.
                    recordHourEvent(10, -1); // 详情-财富方位-事件上报
                    break;
                case R.id.hl_chong_icon:
                case R.id.hl_lucknumbers_txt:
                case R.id.hl_shachong_icon:
                    // All three clash controls reuse row 4 of hourViewIds. Its index picks the
                    // detail type and the title, and its content view supplies the text for the
                    // detail page; a mapped type of -1 opens nothing.
                    int chongDetailType = CalendarConstants.almanacIndexMap[hourViewIds[4][2]];
                    if (chongDetailType != -1)
                    {
                        HuangLiInfo huangliInfo = new HuangLiInfo();
                        String title = ((TextView) findViewById(hourViewIds[4][1])).getText().toString();
                        // Collapses the spacing and line breaks added for display back into single
                        // spaces before the text is sent to the detail page.
                        title = normalizeSpaces(title);
                        huangliInfo.setTitle(CalendarConstants.almanacTerms[hourViewIds[4][2]]);
                        huangliInfo.setContent(title);
                        huangliInfo.setHuangliType(3);// 冲煞
                        UIHLiExplainAty.start(context, chongDetailType, huangliInfo, dateInfo);
                        // 详情-冲煞-事件上报
                        recordHourEvent(chongDetailType, -1);
                    }
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
        }
    }

    protected boolean isToday()
    {
        // Gives false when no date is bound.
        return dateInfo != null ? dateInfo.isToday() : false;
    }

    protected boolean isMidnightBoundary()
    {
        // True only when the bound date is the previous day of the same year and month as today
        // and the current hour is 0.
        DateInfo today = LunarCalendarUtil.today();
        return dateInfo != null && dateInfo.getYear() == today.getYear() && dateInfo.getMonth() == today.getMonth()
                && dateInfo.getDay() + 1 == today.getDay() && today.getHour() == 0;
    }

    private void bindClickRange(int start, int end)
    {
        // Attaches hourClickListener to the title and content views of rows start through end-1;
        // an id of 0 in a row skips that view.
        int[] ids;
        View textView;
        for (int i = start; i < end; ++i)
        {
            ids = hourViewIds[i];
            if (ids[0] != 0)
            {
                textView = findViewById(ids[0]);
                textView.setOnClickListener(hourClickListener);
            }
            if (ids[1] != 0)
            {
                textView = findViewById(ids[1]);
                textView.setOnClickListener(hourClickListener);
            }
        }
    }

    public static void openFortune(Context context, int fortuneType)
    {
        try
        {
            Intent intent = null;
            AccountManager accountManage = AccountManager.getInstance(context);
            long uid = accountManage.getValidUid();
            PeopleParam peopleParam = WeatherBackgroundManager.getInstance(context).getFortuneService()
                    .getPeopleParam(context, uid);
            // No profile for the current valid account, or one with an empty person name, sends
            // the user to the setup screen and first tells HuangliFragment to skip its date check.
            if (peopleParam == null || TextUtils.isEmpty(peopleParam.pepInfo.sPersonName))
            {
                HuangliFragment.setSkipDateCheck(true);
                intent = new Intent(context, UIFortuneSetAty.class);
            }
            else
            {
                intent = new Intent(context, UIFortuneMainAty.class);
                // The type extra is added only for 0 or more, so -1 opens the main fortune screen
                // without it.
                if (fortuneType >= 0)
                {
                    intent.putExtra("type", fortuneType);
                }
            }
            // Any exception in the lookup or the launch is swallowed and nothing opens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Resolves a tapped almanac view through hourViewIds in two passes: title views first, then
     * content views.
     */
    private OnClickListener hourClickListener = new OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            HuangLiInfo huangliInfo = null;
            int viewId = view.getId();
            int detailType = -1;
            // A title tap opens detail type 1 with the row's term as title, falling back to term 0
            // when the index lies beyond almanacTerms, and the index as extra object; no event is
            // logged for it.
            for (int i = 0; i < hourViewIds.length; ++i)
            {
                if (hourViewIds[i][0] == viewId)
                {
                    huangliInfo = new HuangLiInfo();
                    int titleIndex = hourViewIds[i][2];
                    if (titleIndex < CalendarConstants.almanacTerms.length)
                    {
                        huangliInfo.setTitle(CalendarConstants.almanacTerms[titleIndex]);
                    }
                    else
                    {
                        huangliInfo.setTitle(CalendarConstants.almanacTerms[0]);
                    }
                    huangliInfo.setExtObject(titleIndex);
                    detailType = 1;
                    break;
                }
            }
            if (detailType == -1)
            {
                // A content tap maps the row index through almanacIndexMap. A result of -1 returns
                // without opening anything; otherwise the mapped value is both the detail type and
                // the event type, and the view's text with collapsed spacing becomes the content.
                for (int i = 0; i < hourViewIds.length; ++i)
                {
                    if (hourViewIds[i][1] == viewId)
                    {
                        int almType = -1;
                        int titleIndex = hourViewIds[i][2];
                        if (titleIndex < CalendarConstants.almanacIndexMap.length)
                        {
                            almType = CalendarConstants.almanacIndexMap[titleIndex];
                            if (almType == -1)
                            {
                                return;
                            }
                            huangliInfo = new HuangLiInfo();
                            detailType = almType;
                            huangliInfo.setTitle(CalendarConstants.almanacTerms[titleIndex]);
                            String content = ((TextView) findViewById(viewId)).getText().toString();
                            content = normalizeSpaces(content);
                            huangliInfo.setContent(content);
                            // Rows 0, 1 and 4 get huangli types 1, 2 and 3; other rows leave the
                            // type unset.
                            if (hourViewIds[0][1] == viewId)
                            {
                                huangliInfo.setHuangliType(1);
                            }
                            else if (hourViewIds[1][1] == viewId)
                            {
                                huangliInfo.setHuangliType(2);
                            }
                            else if (hourViewIds[4][1] == viewId)
                            {
                                huangliInfo.setHuangliType(3);
                            }
                            recordHourEvent(almType, titleIndex);
                            break;
                        }
                    }
                }
            }

            // When neither pass matches, or the index falls outside almanacIndexMap, detailType
            // stays -1 and huangliInfo keeps whatever the loops left, and both are passed on
            // unchanged.
            UIHLiExplainAty.start(context, detailType, huangliInfo, dateInfo);
        }
    };

    /**
     * 详情页-事件上报
     * 
     * @param type
     *            黄历类型
     * @param extObject
     *            条目索引
     */
    private void recordHourEvent(int type, int extObject)
    {
        // Maps an almanac detail type to an event key. Type 0 picks between two keys by extObject
        // 0 or 1, and types without a case log nothing.
        EventLogger ev = EventLogger.getInstance(context, AppConfig.getChannel());
        switch (type)
        {
            case 0: // 宜忌
                if (extObject == 0)
                    ev.logEvent("de_yi");
                else if (extObject == 1)
                    ev.logEvent("de_ji");
                break;
            case 2: // 凶神
                ev.logEvent("de_xiong");
                break;
            case 3:
                ev.logEvent("de_js");
                break;
            case 11: // 二十八星宿
                ev.logEvent("de_28x");
                break;
            case 12:
                ev.logEvent("de_12s");
                break;
            case 10:// 财富方位
                ev.logEvent("de_dire");
                break;
            case 9:
                ev.logEvent("de_hol");
                break;
            case 5:
                ev.logEvent("de_pz");
                break;
            case 4:
                ev.logEvent("de_chong");
                break;
            case 8:
                ev.logEvent("de_ts");
                break;
        }
    }

    public void bindDetails(DateInfo dateInfo, YjcInfo yjc)
    {
        // yjc is dereferenced right below and must not be null; a null dateInfo only skips the day
        // number and special-date text.
        this.dateInfo = dateInfo;
        this.yjcInfo = yjc;
        noliText.setText(yjc.getStrNoliInfo());
        String week = yjc.getWeekOfYear();
        // Single spaces in the week text are doubled for display.
        weekText.setText(week.replace(" ", "  "));
        String baZi = yjc.getStrBaZi();
        bindBaZi(baZi);
        yiText.setText(yjc.getStrYi());
        jiText.setText(yjc.getStrJi());

        if (this.dateInfo != null)
        {
            // A day of 0 or less leaves the previous day number showing.
            if (this.dateInfo.getDay() > 0)
            {
                this.dayNumberText.setText(String.valueOf(this.dateInfo.getDay()));
            }

            String specialDateString = LunarCalendarUtil.getInstance().getFestivalText(this.dateInfo);
            String holiday = HolidayLoader.formatDateInfo(this.dateInfo);
            // Holiday text goes first and is joined to any festival text by a comma: holiday H and
            // festival F give H,F, and a missing festival leaves just H.
            if (holiday != null)
            {
                if (specialDateString == null || specialDateString.length() <= 0)
                {
                    specialDateString = holiday;
                }
                else
                {
                    specialDateString = holiday + ',' + specialDateString;
                }
            }

            String strJieQi = yjc.getStrJieQi();
            // The solar-term text always comes first; for term J and the example above the view
            // shows J, a line break, then H,F.
            if (TextUtils.isEmpty(specialDateString))
            {
                jieQiText.setText(strJieQi);
            }
            else
            {
                jieQiText.setText(strJieQi + '\n' + specialDateString);
            }
        }

        bindDirection(xiShenText, xiShenIcon, yjc.getStrXiShen());
        bindDirection(fuShenText, fuShenIcon, yjc.getStrFuShen());
        bindDirection(caiShenText, caiShenIcon, yjc.getStrCaiShen());
        bindDirection(menVipText, menVipIcon, yjc.getStrMenVIP());
        bindDirection(womenVipText, womenVipIcon, yjc.getStrWomenVIP());
        setChineseEraIcon(yjc);

        // Order matters: parseJiXiong fills hourNames and hourLuckyFlags, which updateHourLuckView
        // reads next and updateRing reads at the end of bindAlmanacDetails.
        parseJiXiong();
        updateHourLuckView();
        bindAlmanacDetails(this.dateInfo, yjc);
    }

    private int getZhiIconRes(String zhi, int gray)
    {
        // Returns the normal or toggle icon for a branch character, using the index from
        // LunarCalendarUtil.indexOfBranch; an unrecognized character gives 0.
        int index = LunarCalendarUtil.indexOfBranch(zhi);
        if (index != -1)
        {
            return gray == 0 ? hourColorResIds[index][0] : hourColorResIds[index][1];
        }

        return 0;
    }

    private void updateChongIcons(YjcInfo yjc)
    {
        String strChineseEra = yjc.getStrChineseEra();
        String zhi = strChineseEra.substring(1, 2);
        int iconRes = getZhiIconRes(zhi, 0);
        String strChong = yjc.getStrChong();
        int bracket = strChong.lastIndexOf("(");
        // The clash string needs an opening bracket followed by more than four characters; for a
        // bracket at index 5 it must be at least 10 characters long, otherwise both icons keep
        // their current images.
        if (bracket != -1 && bracket + 4 < strChong.length())
        {
            zhi = strChong.substring(1, 2);
            int zhiIndex = findDizhiIndex(zhi);
            String zhi1 = strChong.substring(bracket + 1, bracket + 2);
            String zhi2 = strChong.substring(bracket + 2, bracket + 3);
            // When the character at position 1 of the clash string is found after index 5 in
            // zodiacAnimalNames, the two characters after the bracket swap roles. The first
            // character then gets the normal icon and the second the toggle icon.
            if (zhiIndex > 5)
            {
                zhi1 = strChong.substring(bracket + 2, bracket + 3);
                zhi2 = strChong.substring(bracket + 1, bracket + 2);
            }
            int iconRes1 = getZhiIconRes(zhi1, 0);
            if (iconRes1 != -1)
            {
                chongIcon1.setImageResource(iconRes1);
            }
            int iconRes2 = getZhiIconRes(zhi2, 1);
            if (iconRes2 != -1)
            {
                chongIcon2.setImageResource(iconRes2);
            }
        }
    }

    private void updateRing()
    {
        // Skipped until both a date and almanac data are bound; the ring also receives the hour
        // list from getArrayJiXHours and whether the date is today.
        if (this.yjcInfo != null && this.dateInfo != null)
        {
            hourRing.setData(this.hourLuckyFlags, this.hourNames, this.yjcInfo.getArrayJiXHours(), this.dateInfo.isToday());
        }
    }

    private void parseJiXiong()
    {
        try
        {
            ArrayList<String> jiXiongHours = this.yjcInfo.getArrayJiXiong();
            if (jiXiongHours != null)
            {
                int jxSize = jiXiongHours.size();
                int hlSize = this.hourLuckyFlags.length;
                for (int i = 0; i < hlSize && i < jxSize; i += 1)
                {
                    String item = jiXiongHours.get(i);
                    if (item != null)
                    {
                        this.hourNames[i] = item.substring(0, 2);
                        this.hourLuckyFlags[i] = '\u5409' == item.charAt(3);
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    private int colorFor(String state)
    {
        if (state.contains("\u5409"))
        {
            return context.getResources().getColor(SceneViewUtils.getThemeResourceRef(context, R.attr.ConstantTextColor_LuckHour_Better));
        }

        return context.getResources().getColor(SceneViewUtils.getThemeResourceRef(context, R.attr.ConstantTextColor_LuckHour_Worse));
    }

    private void bindBaZi(String baZi)
    {
        // Sorts the space-separated pillars by length, shortest first, with a pairwise swap pass,
        // then labels them year, month, day and hour. Parts 0 to 2 are read unconditionally, so at
        // least three are needed; the hour text is cleared when there is no fourth part. Empty
        // input clears all four views.
        if (!TextUtils.isEmpty(baZi))
        {
            String[] bazi = baZi.split(" ");
            for (int i = 0; i < bazi.length; ++i)
            {
                for (int j = bazi.length - 1; j > i; --j)
                {
                    if (bazi[i].length() > bazi[j].length())
                    {
                        String tmp = bazi[i];
                        bazi[i] = bazi[j];
                        bazi[j] = tmp;
                    }
                }
            }
            yearText.setText(bazi[0] + "年");
            monthText.setText(bazi[1] + "月");
            dayText.setText(bazi[2] + "日");
            if (bazi.length < 4)
            {
                hourText.setText("");
            }
            else
            {
                hourText.setText(bazi[3] + "时");
            }
        }
        else
        {
            yearText.setText("");
            monthText.setText("");
            dayText.setText("");
            hourText.setText("");
        }
    }

    private void bindAlmanacDetails(DateInfo dateInfo, YjcInfo yjcInfo)
    {
        // Returns before the ring refresh when no almanac data is given.
        if (yjcInfo == null)
        {
            return;
        }
        try
        {
            String jiShen = yjcInfo.getStrJiSheng();
            jiShengText.setText(formatWrapped(jiShen, " ", 2));
            String chong = yjcInfo.getStrChong();
            chongText.setText(chong);
            // 通过今天是哪一天的干支，求今天的幸运数字
            String strChineseEra = yjcInfo.getStrChineseEra();
            // Shows the day difference between the era string's first two characters and its
            // characters 10 to 11, plus that difference plus 60 when it is 30 or less. A
            // difference of 12 gives 12,72, while 45 gives 45 alone. The era string must be at
            // least 12 characters long.
            int days = LunarCalendarUtil.getInstance().getDayDiff(strChineseEra.substring(0, 2),
                    strChineseEra.substring(10, 12));
            StringBuilder sb = new StringBuilder();

            sb.append(days);
            if (days <= 30)
            {
                sb.append(",").append(60 + days);
            }

            luckNumbersText.setText(sb);

            String taiShen = yjcInfo.getStrTaiSheng();
            taiShengText.setText(taiShen);
            String xiongShen = yjcInfo.getStrXiongSheng();
            xiongShengText.setText(formatWrapped(xiongShen, " ", 2));
            String baZhi = yjcInfo.getStrBaZi();
            baZiText.setText(formatWrapped(baZhi, " ", 2));
            String pengZu = yjcInfo.getStrPenZu();
            penZuText.setText(formatWrapped(pengZu, " ", 1));
            String star28 = yjcInfo.getStr28Star();
            star28Text.setText(star28);
            String jianChu = yjcInfo.getStrJianChu();
            jianChuText.setText(jianChu);
            // An exception anywhere in this block is printed and skips the remaining rows, but the
            // ring is still refreshed below.
            updateChongIcons(yjcInfo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        updateRing();
    }

    private void updateHourLuckView()
    {
        // Only today's date shows current and next slot results; any other date shows notTodayView
        // in place of the hour block.
        if (isToday())
        {
            notTodayView.setVisibility(View.INVISIBLE);
            hourLuckBlock.setVisibility(View.VISIBLE);

            // currentHour gives 0 to 23, which LunarCalendarUtil maps to a slot index; an index of
            // 12 or more updates nothing.
            int hourIndex = LunarCalendarUtil.getInstance().getHourIndex(currentHour());
            if (hourIndex < hourLuckyFlags.length)
            {
                String currentState = hourLuckyFlags[hourIndex] ? "吉" : "凶";
                // The last slot has no next entry in the flag array, so the note text is shown
                // instead, colored by whether it contains the lucky character.
                if (hourIndex == hourLuckyFlags.length - 1)// 当前时刻如果为最后刻亥时
                {
                    hourResultText.setTextColor(colorFor(currentState));
                    hourResultText.setText(currentState);
                    nextHourResultText.setTextColor(colorFor(noteString));
                    nextHourResultText.setText(noteString);

                }
                else
                {
                    hourResultText.setTextColor(colorFor(currentState));
                    hourResultText.setText(currentState);

                    String nextState = hourLuckyFlags[hourIndex + 1] ? "吉" : "凶";
                    nextHourResultText.setTextColor(colorFor(nextState));
                    nextHourResultText.setText(nextState);
                }
            }
        }
        else
        {
            notTodayView.setVisibility(View.VISIBLE);
            hourLuckBlock.setVisibility(View.GONE);
        }
    }

    public int currentHour()
    {
        Calendar c = Calendar.getInstance();
        // The value is 0-23 in local time.
        return c.get(Calendar.HOUR_OF_DAY);
    }

    public boolean hasHourRing()
    {
        // Gives false when the ring was not found.
        return hourRing != null ? hourRing.isHighlighted() : false;
    }

    /**
     * 换行：按长度排序后，长度为2的词每行放 wordsEachLine 个，其余各占一行
     * 
     * @param content
     *            原文
     * @param split
     *            分隔符
     * @param wordsEachLine
     *            每行词数
     * @return 排版后的文本，原文为空时返回空串
     */
    public String formatWrapped(String content, String split, int wordsEachLine)
    {
        if (TextUtils.isEmpty(content) || split == null)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // split is a regular expression, as String.split expects.
        String[] words = content.split(split);
        for (int i = 0; i < words.length; ++i)
        {
            // Same length sort as bindBaZi, so short two-character words move to the front.
            for (int j = words.length - 1; j > i; --j)
            {
                if (words[i].length() > words[j].length())
                {
                    String tmp = words[i];
                    words[i] = words[j];
                    words[j] = tmp;
                }
            }
        }
        if (words.length > 0)
        {
            sb.append(words[0]);
        }
        // For AB CD EFG HI with two words per line, sorting gives AB CD HI EFG, and the output is
        // AB, two spaces, CD, then HI and EFG on their own lines. A two-character word starts a
        // new line when its index is a multiple of wordsEachLine, so wordsEachLine must not be 0.
        for (int i = 1; i < words.length; ++i)
        {
            if (words[i].length() == 2)
            {
                if (i % wordsEachLine == 0)
                {
                    sb.append("\n");
                    sb.append(words[i]);
                }
                else
                {
                    sb.append("  ");
                    sb.append(words[i]);
                }
            }
            else
            {
                sb.append("\n");
                sb.append(words[i]);
            }
        }

        return sb.toString();
    }

    public String normalizeSpaces(String content)
    {
        // Turns each double space and each line break into one space, undoing formatWrapped's
        // layout: AB, two spaces, CD, a line break, HI becomes AB CD HI.
        Pattern pattern = Pattern.compile("  |\n");
        Matcher matcher = pattern.matcher(content);
        return matcher.replaceAll(" ");
    }

    public void setNoteText(String noteText)
    {
        // Read only by updateHourLuckView, so the new text appears after the next bindDetails.
        this.noteString = noteText;
    }

    public void setNote(FortuneInfo note)
    {
        // The note is always stored, but the views change only when its year, month and day match
        // the bound date, which must not be null.
        this.selectedNote = note;
        if (dateInfo.getYear() == note.dateInfo.getYear() && dateInfo.getMonth() == note.dateInfo.getMonth()
                && dateInfo.getDay() == note.dateInfo.getDay())
        {
            this.noteText.setText(note.summary == null ? "" : note.summary);
            LayoutParams lp = (LayoutParams) noteText.getLayoutParams();

            // Without detail text the title is hidden and the summary sits 3dp lower; with it the
            // summary is pulled 3dp up toward the title.
            if (TextUtils.isEmpty(note.detail))
            {
                this.noteTitleText.setVisibility(View.GONE);
                lp.topMargin = CommonUtils.dpToPx(context, 3);
            }
            else
            {
                this.noteTitleText.setVisibility(View.VISIBLE);
                this.noteTitleText.setText(note.detail);
                lp.topMargin = CommonUtils.dpToPx(context, -3);
            }

            noteText.setLayoutParams(lp);
            // Scores outside 0 to 5 hide the rating bar.
            if (note.luckScore < 0 || note.luckScore > 5)
            {
                this.noteRatingBar.setVisibility(View.GONE);
            }
            else
            {
                this.noteRatingBar.setVisibility(View.VISIBLE);
                this.noteRatingBar.setRating(note.luckScore);
            }
        }
    }

    public int getContentHeight()
    {
        // 0 until the view has been measured.
        return this.getMeasuredHeight();
    }

    private int findDizhiIndex(String dizhi)
    {
        // Linear search over the first twelve zodiacAnimalNames entries; -1 when the character is
        // absent.
        for (int i = 0; i < 12; ++i)
        {
            if (CalendarConstants.zodiacAnimalNames[i].equals(dizhi))
            {
                return i;
            }
        }
        return -1;
    }

    public void setWeekText(String text)
    {
        weekText.setText(text);
    }

    private static void bindDirection(TextView textView, ImageView imageView, String direction)
    {
        // The text is always set, and the icon is rotated about its drawable's center by
        // directionAngle. The image matrix takes effect only when the ImageView uses the MATRIX
        // scale type, and without a drawable only the text changes.
        textView.setText(direction);
        Drawable drawable = imageView.getDrawable();
        if (drawable != null)
        {
            Matrix matrix = new Matrix();
            matrix.setRotate(directionAngle(direction), 
                    drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
            imageView.setImageMatrix(matrix);
        }
    }

    private static int directionAngle(String direction)
    {
        // Combines the first two direction characters into degrees and averages them after
        // shifting one by 360 when they are more than 90 apart. 东北 gives 90 and 360, a difference
        // of -270, so 360 becomes 0 and the result is 45. 西北 gives 315 and 西南 gives 225. An
        // unknown first character leaves the second's angle alone, and strings shorter than two
        // characters give 0.
        if (direction != null && direction.length() >= 2)
        {
            int angle1 = directionDegrees(direction.charAt(0));
            int angle2 = directionDegrees(direction.charAt(1));
            int angle = angle2;
            if (angle1 != 0)
            {
                int diff = angle1 - angle2;
                if (diff < -90)
                {
                    angle2 -= 360;
                }
                else if (diff > 90)
                {
                    angle1 -= 360;
                }
                angle = (angle1 + angle2)/2;
            }

            return angle;
        }

        return 0;
    }

    private static int directionDegrees(char ch)
    {
        // North maps to 360 rather than 0 because directionAngle treats 0 as an unknown first
        // character.
        switch (ch)
        {
            case '北':
                return 360;
            case '南':
                return 180;
            case '西':
                return 270;
            case '东':
                return 90;
        }

        return 0;
    }

    public FortuneInfo getNote()
    {
        return selectedNote;
    }

    @Override
    public void onResult(int detailType)
    {
        // Called by the hour ring. It joins the twelve slot names with spaces into the content,
        // uses almanac term 12 as the title, and opens detail type 13 with the ring's value as
        // extra object.
        HuangLiInfo huangliInfo = new HuangLiInfo();
        StringBuilder sb = new StringBuilder();
        huangliInfo.setTitle(CalendarConstants.almanacTerms[12]);
        if (hourNames != null)
        {
            for (String title : hourNames)
            {
                if (sb.length() > 0)
                {
                    sb.append(" ");
                }
                sb.append(title);
            }
            huangliInfo.setContent(sb.toString());
            huangliInfo.setHuangliType(13);
            huangliInfo.setExtObject(detailType);
            UIHLiExplainAty.start(context, 13, huangliInfo, dateInfo);
        }

    }
}
