/*
 * Displays a name test result on two swipeable pages and lets the user edit the name and birth,
 * pick a contact, pay to unlock detail text, open the history list and share a screenshot. The
 * result comes from the intent (a fresh result or a history entry), else from the last result
 * saved in preferences, else from built-in defaults; refreshViews and refreshScores then render
 * whatever the info field holds. Editing happens in the nested NameEditFragment, whose OK button
 * calls divine, which starts a NameTestTask with this activity as its listener. onItemSelected
 * stores and persists the new result, and onSuccess closes the editor and re-renders. Payment goes
 * through DivinePayActivity under request code 1002, and a successful return reruns divine with
 * the trade number.
 */
package com.nd.yuanweather.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DivineHistoryInfo;
import com.ralrazo.CommData.DivineNameTestEx;
import com.ralrazo.CommData.DivinePersonInfo;
import com.ralrazo.CommData.NameInfo;
import com.ralrazo.CommData.NameTestInfo;
import com.ralrazo.CommData.NameTestInfo.ChrKxNameInfo;
import com.ralrazo.CommData.NameTestInfo.PepKxname;
import com.nd.calendar.util.BaseAsyncTask;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.DataUtil;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.huangli.DivinePayActivity;
import com.nd.yuanweather.activity.huangli.DivinePayActivity.PayOrderInfo;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.ShareHelper;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.model.HomeDataParam;
import com.nd.yuanweather.business.model.HomeDataPost;
import com.nd.yuanweather.util.TextHelper;
import com.nd.yuanweather.view.LunarDatePopup;
import com.nd.yuanweather.view.NameHistoryPopup;
import com.nd.yuanweather.view.NameSelectListener;
import com.nd.yuanweather.view.PayForSeeButton;
import com.nd.yuanweather.view.PurchaseCallback;

import java.util.Date;

/**
 * The state is shared across the methods below: info is the current result; personInfo, fullName,
 * birthInfo and isFuxing describe whose name was tested; exMemo and payKey carry the payment
 * context that goToPay and the share post reuse.
 */
public class NameTestAty extends BaseDivineAty implements OnPageChangeListener, OnClickListener, DivineHistoryCallback,
        PurchaseCallback {
    private SharedPreferences prefs;
    private TextView nameView;
    RelativeLayout editPanel;
    private NameEditFragment editFragment;
    private ViewPager viewPager;
    private ImageView switchButton;
    private ImageView birthButton;
    private ImageView contactsButton;
    private TextView xgResultView;
    private TextView titleView;
    private TextView orderLabel;
    private TextView orderView;
    private TextView scoreView;
    private RatingBar ratingBar;
    private TextView fullNameView;
    private ImageView unknownBirthIcon;
    private LinearLayout charContainer;
    private TextView updateFlagView;

    /**
     * Set on every path through loadData, which falls back to defaults, so the render methods read
     * it without null checks.
     */
    private NameTestInfo info;
    private DateInfo birthInfo;
    private String fullName;
    private boolean isFuxing;
    private DivinePersonInfo personInfo;
    /**
     * exMemo and payKey come from the intent or saved history, or are built lazily by goToPay when
     * still empty.
     */
    private String exMemo;
    private String payKey;
    private ScrollView scrollView;
    private View tipView;
    private TextView hyView;
    private TextView syView;
    private TextView jkView;
    private TextView tdView;
    /**
     * The most recent divine task, kept so onDestroy can cancel it.
     */
    private BaseAsyncTask task;
    private WeatherBackgroundManager displayHelper;
    private View payView;
    private PayForSeeButton paySeeButton;
    private TextView zyView;
    private TextView symView;
    private TextView bzView;
    private TextView gejuView;

    /**
     * One slot per character in the result's surname and given-name arrays; built by
     * buildCharViews and read by layoutOverlay to size the guide mask.
     */
    private TextView[] charViews;
    /**
     * Non-null only while the first-use guide overlay is attached; a tap or a back press removes
     * it.
     */
    private View guideView;
    /**
     * Package-private, so other classes in this package can reach the two page views inflated in
     * initViews.
     */
    View[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UpdateHelper.enableHardwareAcceleration(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_name_test);
        displayHelper = WeatherBackgroundManager.getInstance(this);
        // This one preferences file holds both the first-use flag and the last result JSON, stored
        // under the key name_test_result.
        prefs = getSharedPreferences("name_test_result", MODE_PRIVATE);
        initViews();

        // The guide keeps appearing until a launch where the window gains focus with it showing;
        // onWindowFocusChanged clears this flag.
        if (prefs.getBoolean("key_first_use", true)) {
            guideView = ((ViewStub) findViewById(R.id.guide_stub)).inflate();
            guideView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissGuide(v);
                }
            });
        }
    }

    /**
     * Page views are looked up inside layout1 and layout2 because those pages are inflated without
     * a parent; the other ids come from the activity layout. loadData runs last, after every view
     * field is assigned, because it renders at once.
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vg_pager);
        View layout1 = LayoutInflater.from(this).inflate(R.layout.view_name_test_1, null);
        View layout2 = LayoutInflater.from(this).inflate(R.layout.view_name_test_2, null);
        pages = new View[2];
        pages[0] = layout1;
        pages[1] = layout2;
        viewPager.setAdapter(new NameTestPagerAdapter(this));
        nameView = (TextView) layout1.findViewById(R.id.tv_name);
        gejuView = (TextView) layout2.findViewById(R.id.tv_geju);
        bzView = (TextView) layout2.findViewById(R.id.tv_bz);
        zyView = (TextView) layout2.findViewById(R.id.tv_zy);
        symView = (TextView) layout2.findViewById(R.id.tv_sym);
        switchButton = (ImageView) findViewById(R.id.btn_switch);
        scoreView = (TextView) layout1.findViewById(R.id.tv_score);
        birthButton = (ImageView) findViewById(R.id.btn_birth);
        editPanel = (RelativeLayout) findViewById(R.id.edit_panel);
        xgResultView = (TextView) findViewById(R.id.tv_xgresult);
        titleView = (TextView) layout1.findViewById(R.id.tv_title);
        orderLabel = (TextView) layout1.findViewById(R.id.txt_label_order);
        orderView = (TextView) layout1.findViewById(R.id.txt_order);
        ratingBar = (RatingBar) layout1.findViewById(R.id.rb_score);
        fullNameView = (TextView) findViewById(R.id.txt_full_name);
        updateFlagView = (TextView) findViewById(R.id.tv_update_flag);
        contactsButton = (ImageView) findViewById(R.id.btn_contacts);
        unknownBirthIcon = (ImageView) findViewById(R.id.img_unknown_birth);
        scrollView = (ScrollView) findViewById(R.id.scrl);
        viewPager = (ViewPager) findViewById(R.id.vg_pager);
        charContainer = (LinearLayout) findViewById(R.id.view_char_container);
        payView = findViewById(R.id.view_pay);
        paySeeButton = (PayForSeeButton) payView.findViewById(R.id.btn_payforsee);

        paySeeButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        nameView.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        birthButton.setOnClickListener(this);
        contactsButton.setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        loadData();
    }

    /**
     * Picks the result in this order: an intent carrying a fresh result with its person, an intent
     * carrying a history entry's JSON, the last result saved in preferences, and finally built-in
     * defaults. The person shown is the intent person, replaced by the person stored inside exMemo
     * when one decodes, or the default person when defaults are used.
     */
    private void loadData() {
        Intent intent = getIntent();
        if (intent != null) {
            // 开算结果
            personInfo = intent.getParcelableExtra("result_person");
            if (personInfo != null) {
                info = (NameTestInfo) intent.getSerializableExtra("result_data");
            } else {
                // 从历史记录打开
                String response = intent.getStringExtra("intent_history");
                if (!TextUtils.isEmpty(response)) {
                    info = NameTestInfo.deserializeFromJson(response);
                }
                exMemo = intent.getStringExtra("intent_exmemo");
                payKey = intent.getStringExtra("intent_pay_key");
            }
        }
        // dpInfo starts as the intent person, which is null for history and plain launches, and
        // may be replaced below.
        DivinePersonInfo dpInfo = personInfo;

        // Reached on a plain launch or when the intent JSON did not parse; onItemSelected is what
        // writes this preference.
        if (info == null) {
            String response = prefs.getString("name_test_result", null);
            if (!TextUtils.isEmpty(response)) {
                DivineHistoryInfo historyInfo = DivineHistoryInfo.deserializeFromJson(response);
                if (historyInfo != null) {
                    info = NameTestInfo.deserializeFromJson(historyInfo.divineResult);
                    exMemo = historyInfo.exmemo;
                    payKey = historyInfo.custominfo;
                }
            }
        }

        if (info != null) {
            paySeeButton.showPrices(info.sourprice, info.price);
            // When isPay is 0 the price is loaded with a null callback, unlike the pay button,
            // which passes this activity as the PurchaseCallback.
            if (info.isPay == 0) {
                paySeeButton.loadPrice(82004, null);
            }
            // The exMemo is decoded as type 1, a DivineNameTestEx, and its person takes precedence
            // over the intent person.
            if (!TextUtils.isEmpty(exMemo)) {
                DivineNameTestEx result = (DivineNameTestEx) DivineHistoryInfo
                        .getExMemo(1, exMemo);
                if (result != null) {
                    dpInfo = result.personInfo;
                }
            }
        } else {
            info = new NameTestInfo();
            info.initDefaultData(getResources());
            dpInfo = NameTestInfo.getDefaultPersonInfo();
        }

        // When dpInfo is null, personInfo, birthInfo and fullName keep their previous values,
        // which are null on the first load.
        if (dpInfo != null) {
            personInfo = dpInfo;
            birthInfo = dpInfo.dateInfo;
            fullName = dpInfo.xing + dpInfo.ming;
        }

        // Rendering reads info and birthInfo, so both are settled before these two calls.
        isFuxing = info.isFuxing;
        refreshViews(birthInfo);
        refreshScores();
    }

    /**
     * Enlarges the text before the first dot 2.2 times: in "87.5" the dot is at index 2, so "87"
     * is enlarged; "90" has no dot, so the whole string is enlarged.
     */
    private void setEnlargedText(TextView textView, String string) {
        SpannableString spannableString = new SpannableString(string);
        int index = string.indexOf(".");
        if (index == -1) {
            index = string.length();
        }
        RelativeSizeSpan span = new RelativeSizeSpan(2.2f);
        spannableString.setSpan(span, 0, index, 0);
        textView.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        // Only the switch, birth and contacts buttons set a key; the pay button logs its own event
        // and share logs nothing.
        String key = null;
        switch (v.getId()) {
        case R.id.btn_switch:
            // Toggles pages: page 0 goes to 1 and any other page goes back to 0.
            int item = viewPager.getCurrentItem() == 0 ? 1 : 0;
            viewPager.setCurrentItem(item, true);
            key = "ce_mo";
            break;
        case R.id.btn_birth:
            // The editor opens only while the panel is visible; the enter animation's listener
            // makes the panel invisible once the editor is up, so taps are ignored while it is
            // shown.
            if (editPanel.getVisibility() == View.VISIBLE) {
                showNameEditor(fullName, birthInfo, isFuxing);
            }
            key = "ce_edt";
            break;
        case R.id.btn_contacts:
            // Handled under 1001 in onActivityResult, which opens the editor prefilled with the
            // picked contact.
            startActivityForResult(new Intent(this, ContactsPickerActivity.class), 1001);
            key = "ce_txl";
            break;
        case R.id.btn_payforsee:
            // Passes this activity as the PurchaseCallback, whose onPurchased leads to goToPay.
            paySeeButton.loadPrice(82004, this);
            logEvent("ce1");
            break;
        case R.id.btn_share:
            takeScreenshot();
            break;
        default:
            break;
        }
        if (!TextUtils.isEmpty(key)) {
            logEvent(key);
        }
    }

    /**
     * Invoked through the callback that the pay button handed to loadPrice.
     */
    @Override
    public void onPurchased() {
        goToPay();
    }

    /**
     * Passes the history entry as three strings; loadData reads them back under the same keys and
     * parses the result JSON itself.
     */
    public static void startFromHistory(Context context, DivineHistoryInfo historyInfo) {
        Intent intent = new Intent(context, NameTestAty.class);
        intent.putExtra("intent_exmemo", historyInfo.exmemo);
        intent.putExtra("intent_history", historyInfo.divineResult);
        intent.putExtra("intent_pay_key", historyInfo.custominfo);
        context.startActivity(intent);
    }

    /**
     * The presence of result_person is what makes loadData read result_data as a serialized
     * NameTestInfo.
     */
    public static void startWithResult(Context context, DivinePersonInfo dpInfo, NameTestInfo nameTestInfo) {
        Intent intent = new Intent(context, NameTestAty.class);
        intent.putExtra("result_data", nameTestInfo);
        intent.putExtra("result_person", dpInfo);
        context.startActivity(intent);
    }

    /**
     * Starts a name test without this activity. The compound-surname flag is decided from the
     * surname by TextHelper.hasMinLength, and a null listener is replaced with a NameTestCallback.
     * Returns the started task, or null without starting anything when personInfo is null.
     */
    public static BaseAsyncTask createDivineTask(Context context, DivineHistoryCallback listener,
            DivinePersonInfo personInfo, String outTradeNo) {
        BaseAsyncTask task = null;
        if (personInfo != null) {
            boolean isFuxing = TextHelper.hasMinLength(personInfo.xing);

            NameTestTask mTask = new NameTestTask(context, personInfo, isFuxing);
            if (listener == null) {
                listener = new NameTestCallback(context);
            }
            mTask.setListener(listener);
            mTask.setOutTradeNo(outTradeNo);
            mTask.execute();

            task = mTask;
        }
        return task;
    }

    /**
     * payKey (surname plus given name) and exMemo are built from the current result only when
     * still empty, so values from a history entry are kept. The share post is reused as the
     * order's post with its title, consume_stat and app_id overridden. The outcome returns to
     * onActivityResult under request 1002.
     */
    private void goToPay() {
        if (TextUtils.isEmpty(payKey) && personInfo != null) {
            payKey = fullNameOf(personInfo);
        }
        if (TextUtils.isEmpty(exMemo) && personInfo != null && info != null) {
            DivineNameTestEx testExInfo = buildExInfo(info, personInfo);

            exMemo = DivineHistoryInfo.getExtMemoString(testExInfo);
        }
        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.type = 1;
        payOrderInfo.ruleId = 82004;
        payOrderInfo.price = paySeeButton.getPrice();
        payOrderInfo.originalPrice = paySeeButton.getOriginalPrice();
        payOrderInfo.payKey = payKey;
        payOrderInfo.exMemo = exMemo;
        payOrderInfo.catId = getString(R.string.badiu_divine_cat_id);
        HomeDataPost post = buildSharePost();
        post.title = getString(R.string.pay_title_name);
        post.consume_stat = 0;
        post.app_id = 2;
        DivinePayActivity.startForResult(this, 1002, payOrderInfo, post);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The switch button shows one drawable on page 0 and the other on every other page.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            switchButton.setImageResource(R.drawable.divine_namedetail_chang);
        } else {
            switchButton.setImageResource(R.drawable.divine_namedetail_juqing);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Hides the keyboard first, then detaches the editor, which also re-shows the panel through
     * hideEditFragment.
     */
    final void closeEditor() {
        hideSoftInput();
        hideEditFragment();
    }

    /**
     * No-op when already visible, so repeated calls from onSuccess, hideEditFragment and the
     * fragment's onDetach don't restart the animation; fill-after keeps the animation's end state.
     */
    public void showEditPanel() {
        if (editPanel.getVisibility() != View.VISIBLE) {
            editPanel.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_open);
            animation.setFillAfter(true);
            editPanel.startAnimation(animation);
        }
    }

    /**
     * Attached only to the editor's enter animation in showNameEditor. At the end it flips
     * visibility: a GONE panel becomes visible, otherwise it becomes INVISIBLE, which leaves the
     * panel hidden while the editor is shown.
     */
    private AnimationListener animationListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posted, so the visibility change runs after the animation callback has returned.
            editPanel.post(new Runnable() {
                @Override
                public void run() {
                    if (editPanel.getVisibility() == View.GONE) {
                        editPanel.setVisibility(View.VISIBLE);
                    } else {
                        editPanel.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    };

    /**
     * Plain concatenation, e.g. surname "A" and given name "BC" give "ABC"; goToPay uses this
     * value as payKey.
     */
    static String fullNameOf(DivinePersonInfo dpInfo) {
        return dpInfo.xing + dpInfo.ming;
    }

    /**
     * Holds the same fields that buildSharePost builds inline; the score is rounded to one
     * decimal, so 87.46 becomes "87.5".
     */
    static DivineNameTestEx buildExInfo(NameTestInfo info, DivinePersonInfo personInfo) {
        DivineNameTestEx testExInfo = new DivineNameTestEx();
        testExInfo.score = String.format("%.1f", (float) info.dNameScore);
        testExInfo.title = info.dNameTitle;
        testExInfo.personInfo = personInfo;
        testExInfo.sourprice = info.sourprice;
        return testExInfo;
    }

    /**
     * Receives a finished result from the task. The history entry's exmemo and custominfo replace
     * the payment context, and the whole entry is saved as JSON so loadData can restore it on the
     * next plain launch. Views are refreshed in onSuccess, not here.
     */
    @Override
    public void onItemSelected(Object item, DivineHistoryInfo historyInfo) {
        info = (NameTestInfo) item;
        exMemo = historyInfo.exmemo;
        payKey = historyInfo.custominfo;
        prefs.edit().putString("name_test_result", historyInfo.serializeToJson()).commit();
        logEvent("ce_suc");
    }

    /**
     * Skipped while finishing. commitAllowingStateLoss lets the detach go through even after the
     * activity's state has been saved. The refresh uses birthInfo, which divine set before
     * starting the task.
     */
    @Override
    public void onSuccess() {
        if (!isFinishing()) {
            if (editFragment != null && editFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().detach(editFragment).commitAllowingStateLoss();
            }
            showEditPanel();
            refreshScores();
            refreshViews(birthInfo);
        }
    }

    @Override
    public void onServerError() {
        logEvent("ce_fail");
    }

    /**
     * Lets a task register itself so onDestroy can cancel it.
     */
    @Override
    public void onTaskAttached(BaseAsyncTask task) {
        this.task = task;
    }

    /**
     * Renders info on the first page and the shared header; the title and order views are hidden
     * when their text is empty. The character columns and birth text come last.
     */
    private void refreshViews(DateInfo birth) {
        xgResultView.setText(String.valueOf(info.sXgResult));
        if (TextUtils.isEmpty(info.dNameTitle)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(info.dNameTitle);
        }
        if (TextUtils.isEmpty(info.dNameOrder)) {
            orderLabel.setVisibility(View.GONE);
            orderView.setVisibility(View.GONE);

        } else {
            orderLabel.setVisibility(View.VISIBLE);
            orderView.setVisibility(View.VISIBLE);
            orderView.setText(info.dNameOrder);
        }
        titleView.setText(info.dNameTitle);
        updatePayState();
        updateFlagView.setText("(" + info.sUpdateFlag + ")");

        // 整数部分放大显示
        setEnlargedText(scoreView, String.format("%.1f", (float) info.dNameScore));
        ratingBar.setRating(info.iThScore);

        buildCharViews();
        showBirthText(birth);
    }

    /**
     * isPay of 1 or 2 unlocks the detail tips; any other value shows the pay view with prices. The
     * tip stub is inflated on the first unlock only, and its text views are cached in fields,
     * because a ViewStub can be inflated just once.
     */
    private void updatePayState() {
        if (info.isPay != 1 && info.isPay != 2) {
            payView.setVisibility(View.VISIBLE);
            paySeeButton.showPrices(info.sourprice, info.price);
            if (tipView != null) {
                tipView.setVisibility(View.GONE);
            }
        } else {
            payView.setVisibility(View.GONE);
            if (tipView == null) {
                tipView = ((ViewStub) findViewById(R.id.view_stub_tip)).inflate();
                hyView = (TextView) tipView.findViewById(R.id.tv_hy);
                syView = (TextView) tipView.findViewById(R.id.tv_sy);
                jkView = (TextView) tipView.findViewById(R.id.tv_jk);
                tdView = (TextView) tipView.findViewById(R.id.tv_td);
            }
            tipView.setVisibility(View.VISIBLE);
            hyView.setText(info.sHyResult);
            syView.setText(info.sSyResult);
            jkView.setText(info.sJkResult);
            tdView.setText(info.sTdResult);
        }
    }

    /**
     * A known birth is shown as full lunar text and the unknown-birth icon is hidden; a null birth
     * shows the unknown string in orange with the icon.
     */
    private void showBirthText(DateInfo birth) {
        if (birth != null) {
            LunarCalendarUtil lunarCalendarUtil = LunarCalendarUtil.getInstance();
            String s = lunarCalendarUtil.getFullLunarText(birth);
            fullNameView.setText(s);
            unknownBirthIcon.setVisibility(View.GONE);
            fullNameView.setTextColor(Color.parseColor("#473125"));
        } else {
            fullNameView.setText(R.string.name_test_unknown_birth);
            fullNameView.setTextColor(getResources().getColor(R.color.comm_orange_dark));
            unknownBirthIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels the last tracked task unless it is already cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    /**
     * Rebuilds one vertical column per character: the character, then three detail rows. Surname
     * characters come first, then given-name characters, indexed as one run; with a 1-char surname
     * and a 2-char given name, i=0 reads familyNames[0] and i=1 and i=2 read secondNames[0] and
     * secondNames[1]. Characters with empty text are skipped, and idx counts only the columns
     * built. With no name details the container is left empty.
     */
    private void buildCharViews() {
        charContainer.removeAllViews();
        PepKxname pepKxname = info.pepKxname;
        if (pepKxname == null) {
            return;
        }
        ChrKxNameInfo[] familyNames = pepKxname.familyName;
        ChrKxNameInfo[] secondNames = pepKxname.secondName;
        if (familyNames == null || secondNames == null) {
            return;
        }
        int length = familyNames.length + secondNames.length;
        int splitIdx = familyNames.length;
        charViews = new TextView[length];
        TextView viewHasPingYin = null;
        int idx = 0;
        for (int i = 0; i < length; i++) {
            int index = i;
            ChrKxNameInfo[] nameInfos = familyNames;
            if (i >= splitIdx) {
                index = i - splitIdx;
                nameInfos = secondNames;
            }
            ChrKxNameInfo nameInfo = nameInfos[index];
            if (TextUtils.isEmpty(nameInfo.sCharacter)) {
                continue;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = CommonUtils.dpToPixels(10);
            LinearLayout rootView = new LinearLayout(this);
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootView.setGravity(Gravity.CENTER_HORIZONTAL);

            // 汉字
            TextView charView = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            charView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            charView.setMinimumWidth(CommonUtils.dpToPixels(28));
            charView.setTextColor(Color.parseColor("#cc680a"));
            charView.setGravity(Gravity.CENTER);
            charView.setText(nameInfo.sCharacter);
            charView.setTag("info");
            rootView.addView(charView, lp);
            charViews[idx] = charView;

            // 五行
            TextView wxView = new TextView(this);
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = CommonUtils.dpToPixels(7);
            wxView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            wxView.setMinimumWidth(CommonUtils.dpToPixels(28));
            wxView.setGravity(Gravity.CENTER);
            wxView.setTextColor(Color.parseColor("#473125"));
            wxView.setText(nameInfo.sFiveElement);
            wxView.setTag("info");
            rootView.addView(wxView, lp);

            // 笔画
            TextView biView = new TextView(this);
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = CommonUtils.dpToPixels(7);
            biView.setMinimumWidth(CommonUtils.dpToPixels(28));
            biView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            biView.setTextColor(Color.parseColor("#473125"));
            biView.setGravity(Gravity.CENTER);
            biView.setText(String.valueOf(nameInfo.iWordCount));
            biView.setTag("info");
            rootView.addView(biView, lp);

            // 拼音
            TextView pyView = new TextView(this);
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = CommonUtils.dpToPixels(7);
            pyView.setMinimumWidth(CommonUtils.dpToPixels(28));
            pyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            pyView.setTextColor(Color.parseColor("#473125"));
            pyView.setGravity(Gravity.CENTER);
            // Each '|' becomes a line break, so "a|b" shows on two lines.
            String ky = nameInfo.sPhonetic.replaceAll("\\|", "\n");
            pyView.setText(ky);
            pyView.setTag("info");
            // Remembers the first built column's pinyin view for the alignment step after the
            // loop.
            if (idx == 0) {
                viewHasPingYin = pyView;
            }
            rootView.addView(pyView, lp);

            charContainer.addView(rootView, layoutParams);
            idx++;
        }

        // When the first surname character's pinyin is wider than the character itself,
        // fullNameView is shifted right by half the difference plus 15dp; pinyin 80px wide over a
        // 40px character gives 20px plus 15dp.
        if (viewHasPingYin != null) {
            float pingYingWidth = DataUtil.measureTextWidth(viewHasPingYin.getPaint(), familyNames[0].sPhonetic);
            float charWidth = DataUtil.measureTextWidth(charViews[0].getPaint(), familyNames[0].sCharacter);
            if (pingYingWidth > charWidth) {
                float left = (pingYingWidth - charWidth) / 2 + CommonUtils.dpToPixels(15);
                RelativeLayout.LayoutParams fullNameParam = (RelativeLayout.LayoutParams) fullNameView.getLayoutParams();
                fullNameParam.leftMargin = (int) left;
                fullNameView.requestLayout();
            }
        }
    }

    /**
     * Request 1001 treats any non-zero result code as a pick: it scrolls to the top and opens or
     * refills the editor with the contact's name and a birth parsed as yyyy-MM-dd, or a null birth
     * when none came back. The compound-surname flag is always false for contacts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1001:
            if (resultCode != 0) {
                scrollView.scrollTo(0, 0);
                String name = data.getStringExtra("contact_name");
                String birth = data.getStringExtra("contact_birth");
                DateInfo birthInfo = TextUtils.isEmpty(birth) ? null : new DateInfo(birth, "yyyy-MM-dd");
                this.showNameEditor(name, birthInfo, false);
            }
            break;
        case 1002:
            // A completed payment reruns the test for the current person, passing the trade number
            // to the task.
            if (resultCode == RESULT_OK) {
                logEvent("ce1_a_suc");
                String outTradeNo = data.getStringExtra("pay_trade");
                divine(isFuxing, personInfo, outTradeNo);
            }
            break;
        }
    }

    /**
     * An attached editor is reused by refilling its fields; otherwise the panel runs the enter
     * animation, whose listener then hides it, and a new fragment is added into edit_content.
     */
    private void showNameEditor(String name, DateInfo dateInfo, boolean isFuxing) {
        if (editFragment != null && editFragment.isAdded()) {
            editFragment.setNameAndBirth(name, dateInfo);
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_enter);
            animation.setFillAfter(true);
            editPanel.startAnimation(animation);
            animation.setAnimationListener(animationListener);
            editFragment = NameEditFragment.newInstance(name, dateInfo, isFuxing);
            getSupportFragmentManager().beginTransaction().add(R.id.edit_content, editFragment).commit();
        }
    }

    /**
     * Returns true only when it actually detached the editor; onBackPressed uses that to decide
     * whether to consume the press.
     */
    private boolean hideEditFragment() {
        boolean ret = false;
        if (editFragment != null && !editFragment.isDetached()) {
            getSupportFragmentManager().beginTransaction().detach(editFragment).commit();
            showEditPanel();
            ret = true;
        }
        return ret;
    }

    /**
     * Back first removes the guide, then closes the editor, and only then falls through to the
     * default.
     */
    @Override
    public void onBackPressed() {
        if (guideView != null) {
            dismissGuide(guideView);
        } else if (!hideEditFragment()) {
            super.onBackPressed();
        }
    }

    /**
     * The overlay needs on-screen rects, which are available once the window is laid out and
     * focused; the first-use flag is cleared at that same moment.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && guideView != null) {
            layoutOverlay();
            prefs.edit().putBoolean("key_first_use", false).commit();
        }
    }

    /**
     * Positions the guide's masks and arrows over the character row, the birth button and the
     * contacts button. getGlobalVisibleRect gives screen coordinates, so each top margin subtracts
     * top, the status bar plus action bar height; with 50px and 100px, a button whose rect.top is
     * 400 gets a top margin of 250.
     */
    public void layoutOverlay() {
        int statusBarHeight = displayHelper.getStatusBarHeight();
        int actionBarHeight = getActionBarContainer().getHeight();
        int top = statusBarHeight + actionBarHeight;

        // char area
        View charAreaMask = findViewById(R.id.char_area_mask);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) charAreaMask.getLayoutParams();
        Rect rect = new Rect();
        charViews[0].getGlobalVisibleRect(rect);
        lp.leftMargin = rect.left - 4;
        lp.topMargin = rect.top - top - CommonUtils.dpToPixels(5);

        int innerMarginLeft = CommonUtils.dpToPixels(8);
        // The mask spans all columns: 3 columns of 60px with 8dp equal to 16px give 180 + 48 + 4 =
        // 232px.
        lp.width = rect.width() * charViews.length + innerMarginLeft * charViews.length + 4;
        int charRightEdge = lp.leftMargin + lp.width;

        // live area
        View birthAreaMask = findViewById(R.id.live_area_mask);
        lp = (RelativeLayout.LayoutParams) birthAreaMask.getLayoutParams();
        rect = new Rect();
        birthButton.getGlobalVisibleRect(rect);
        lp.leftMargin = rect.left;
        lp.topMargin = rect.top - top;
        // The gap between the character mask's right edge and the birth button sizes the birth
        // guide bubble.
        int liveWidth = lp.leftMargin - charRightEdge;

        View birthGuide = findViewById(R.id.pop_guide_birth);
        lp = (RelativeLayout.LayoutParams) birthGuide.getLayoutParams();
        lp.topMargin = rect.top + birthButton.getHeight() / 2 - CommonUtils.dpToPixels(10) - top;
        lp.leftMargin = charRightEdge + CommonUtils.dpToPixels(5);
        lp.width = liveWidth - CommonUtils.dpToPixels(10);

        // The start arrow sits just above the birth button, and the end arrow sits above it and to
        // its left.
        View birthGuideStart = findViewById(R.id.pop_guide_birth_start);
        lp = (RelativeLayout.LayoutParams) birthGuideStart.getLayoutParams();
        lp.leftMargin = rect.left - birthButton.getWidth() / 2;
        lp.topMargin = rect.top - top - birthGuideStart.getHeight();

        View birthGuideEnd = findViewById(R.id.pop_guide_birth_end);
        lp = (RelativeLayout.LayoutParams) birthGuideEnd.getLayoutParams();
        lp.leftMargin = rect.left - birthGuideEnd.getWidth() - birthButton.getWidth() / 2;
        lp.topMargin = rect.top - birthGuideStart.getHeight() - top - birthGuideEnd.getHeight();

        // contact area
        View contactAreaMask = findViewById(R.id.contact_area_mask);
        lp = (RelativeLayout.LayoutParams) contactAreaMask.getLayoutParams();
        rect = new Rect();
        contactsButton.getGlobalVisibleRect(rect);
        lp.leftMargin = rect.left;
        lp.topMargin = rect.top - top;

        // For contacts the two arrow pieces are stacked below the button instead.
        View contactGuideStart = findViewById(R.id.pop_guide_contacts_start);
        lp = (RelativeLayout.LayoutParams) contactGuideStart.getLayoutParams();
        lp.leftMargin = rect.left - contactsButton.getWidth() / 2;
        lp.topMargin = rect.bottom - top;

        View contactGuideEnd = findViewById(R.id.pop_guide_contacts_end);
        lp = (RelativeLayout.LayoutParams) contactGuideEnd.getLayoutParams();
        lp.leftMargin = rect.left - contactGuideEnd.getWidth() - contactsButton.getWidth() / 2;
        lp.topMargin = rect.bottom + contactGuideStart.getHeight() - top;
    }

    /**
     * Removes the overlay from its parent and clears the field, so back presses and focus changes
     * stop treating it as shown.
     */
    private void dismissGuide(View v) {
        ((ViewGroup) v.getParent()).removeView(v);
        guideView = null;
    }

    /**
     * Draws a bitmap as wide as the screen and as tall as the action bar plus date_container, then
     * shares it with the result. Nothing is shared while the editor is visible. fullNameView's
     * text is restored in finally on every path.
     */
    private void takeScreenshot() {
        if (info == null) {
            return;
        }
        if (isEditorVisible()) {
            Toast.makeText(this, R.string.toast_divine_share_undefined, Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap mBitmap = null;
        String oldTitle = fullNameView.getText().toString();
        // Masks the birth text shown in fullNameView while the capture is drawn.
        fullNameView.setText("******");
        try {
            View mContainer = findViewById(R.id.date_container);
            int titleHeight = mContainer.getMeasuredHeight();
            int actionBarHeight = getSherlock().getActionBar().getHeight();
            int totalHeight = titleHeight + actionBarHeight;
            int width = displayHelper.getScreenWidth();
            System.gc();
            mBitmap = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.RGB_565);
            Canvas mCanvas = new Canvas(mBitmap);
            mCanvas.save();
            View container = findViewById(R.id.root_container);
            int mHeight = container.getMeasuredHeight();
            // Tiles root_container down the canvas in steps of its own height until totalHeight is
            // covered; a 300px container over a 500px bitmap is drawn at 0 and at 300.
            for (int i = 0; i < totalHeight; i += mHeight) {
                container.draw(mCanvas);
                mCanvas.translate(0, mHeight);
            }
            mCanvas.restore();
            mCanvas.save();
            // Then the action bar is drawn clipped to its bounds at the top, and date_container
            // just below it.
            View divineView = getActionBarContainer();
            mCanvas.save();
            mCanvas.clipRect(divineView.getLeft(), divineView.getTop(), divineView.getRight(), divineView.getBottom());
            divineView.draw(mCanvas);
            mCanvas.restore();
            mCanvas.translate(0, actionBarHeight);
            mContainer.draw(mCanvas);
            mCanvas.restore();

            try {
                // Detaches the bitmap from the canvas; any failure here is ignored because drawing
                // is already done.
                mCanvas.setBitmap(null);
            } catch (Exception ignore) {
            }

            HomeDataPost post = buildSharePost();
            String name = personInfo.xing + personInfo.ming;
            ShareHelper.getInstance(this).shareNameTest(mBitmap, name, info, post);
        } catch (Exception e) {
            e.printStackTrace();
            if (mBitmap != null) {
                mBitmap.recycle();
            }
        } catch (OutOfMemoryError e) {
            Toast.makeText(this, R.string.toast_share_failure, Toast.LENGTH_LONG).show();
            if (mBitmap != null) {
                mBitmap.recycle();
            }
            System.gc();
        } finally {
            System.gc();
            fullNameView.setText(oldTitle);
        }
    }

    /**
     * Builds the post used for sharing and, with overrides, for payment. Title and score use
     * dNameScore; custominfo is surname plus given name, and exmemo is the Gson JSON of the same
     * data buildExInfo produces. A failing location lookup is logged, and the post keeps its
     * default latitude and longitude.
     */
    private HomeDataPost buildSharePost() {
        HomeDataPost post = new HomeDataPost();
        post.app_id = 5;
        post.title = getString(R.string.share_title_name, (float) info.dNameScore);
        post.score = (float) info.dNameScore;
        post.consume_stat = 1;
        try {
            AccountManager accountManager = AccountManager.getInstance(this);
            post.latitude = accountManager.getLatitude();
            post.longitude = accountManager.getLongitude();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HomeDataParam param = new HomeDataParam();
        param.ruleid = 82004;
        param.custominfo = personInfo.xing + personInfo.ming;
        DivineNameTestEx testExInfo = new DivineNameTestEx();
        testExInfo.score = String.format("%.1f", (float) info.dNameScore);
        testExInfo.title = info.dNameTitle;
        testExInfo.personInfo = personInfo;
        testExInfo.sourprice = info.sourprice;
        param.exmemo = new com.google.gson.Gson().toJson(testExInfo);
        post.param = param;
        post.desc = context.getString(R.string.share_content_name, param.custominfo, info.dNameTitle, info.sXgResult);
        return post;
    }

    /**
     * Fills the second page: the geju score with its integer part enlarged, and three adjustments
     * shown with an explicit sign.
     */
    private void refreshScores() {
        String s = String.valueOf(info.dGejuScore);
        setEnlargedText(gejuView, s);
        bzView.setText(signedNumber(info.iBzAddOrMinus));
        zyView.setText(signedNumber(info.iZyAddOrMinus));
        symView.setText(signedNumber(info.iSymAddOrMinus));
    }

    /**
     * Whole values drop the fraction, and positive values gain a plus sign: 3.0 gives "+3", -2.0
     * gives "-2", 1.5 gives "+1.5", and 0 gives "0".
     */
    private String signedNumber(float num) {
        int i = (int) num;
        if (i - num == 0) {
            return (num > 0f ? "+" : "") + String.valueOf(i);
        }
        return (num > 0f ? "+" : "") + String.valueOf(num);
    }

    private boolean isEditorVisible() {
        return editFragment != null && editFragment.isVisible();
    }

    @Override
    protected void onStart() {
        super.onStart();
        trackPage("cfg_xm");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSherlock().getMenuInflater().inflate(R.menu.name_test_menu, menu);
        return true;
    }

    /**
     * History opens the pay-history list for type 1, the same type number used for the exMemo and
     * the pay order here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        switch (item.getItemId()) {
        case R.id.menu_history:
            int type = 1;
            String title = getString(R.string.badiu_divine_cat_id);
            DivinePayHistoryActivity.start(this, type);
            logEvent("ce_rec");
            break;
        default:
            isHandled = super.onOptionsItemSelected(item);
            break;
        }
        return isHandled;
    }

    /**
     * Records the person before starting, so onSuccess and any later payment use the new name and
     * birth. The task is tracked for cancellation, and this activity is set as its listener.
     */
    public void divine(boolean isFuxing, DivinePersonInfo newPersonInfo, String outTradeNo) {
        personInfo = newPersonInfo;
        fullName = newPersonInfo.xing + newPersonInfo.ming;
        this.isFuxing = isFuxing;
        birthInfo = newPersonInfo.dateInfo;
        NameTestTask mTask = new NameTestTask(this, newPersonInfo, isFuxing);
        mTask.setOutTradeNo(outTradeNo);
        this.task = mTask;
        mTask.setListener(this);
        mTask.execute();
    }

    /**
     * Editor for the name, the checkbox kept as isHyphenated, and the birth; OK hands a new
     * DivinePersonInfo to the host's divine. It casts getActivity() to NameTestAty, so it works
     * only when hosted there.
     */
    public static class NameEditFragment extends Fragment implements TextWatcher, OnClickListener, OnFocusChangeListener, OnCheckedChangeListener, NameSelectListener {

        /**
         * Built from the arguments in setArguments, replaced by a picked history entry, and
         * updated on OK.
         */
        private NameInfo nameInfo;
        LunarDatePopup birthPicker;
        /**
         * Current birth, null when unknown; lastBirth keeps a birth cleared by the unknown box so
         * unchecking the box restores it.
         */
        private DateInfo birth;
        private TextView birthText;
        private EditText nameInput;
        private EditText birthInput;
        private CheckBox hyphenCheck;
        private CheckBox unknownCheck;
        private View dropdownButton;
        private View dropdownAnchor;
        private NameHistoryPopup genderPopup;
        private DateInfo lastBirth;
        private View rootView;

        public static NameEditFragment newInstance(String name, DateInfo birthInfo, boolean isFuxing) {
            Bundle args = new Bundle();
            args.putString("name", name);
            args.putParcelable("date_info", birthInfo);
            args.putBoolean("is_fuxing", isFuxing);
            NameEditFragment fragment = new NameEditFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Derives nameInfo as soon as arguments are set, before any view exists. With neither a
         * name nor a birth, a built-in sample person, female and not hyphenated with a fixed
         * birth, is used instead.
         */
        @Override
        public void setArguments(Bundle savedInstanceState) {
            super.setArguments(savedInstanceState);
            String name = savedInstanceState.getString("name");
            DateInfo birth = savedInstanceState.getParcelable("date_info");
            boolean isFuxing = savedInstanceState.getBoolean("is_fuxing");
            if (TextUtils.isEmpty(name) && birth == null) {
                DateInfo dateInfo = new DateInfo(1988, 6, 12);
                dateInfo.setHour(3);
                nameInfo = new NameInfo("张晓雨", false, dateInfo);
                nameInfo.isMale = false;
            } else {
                nameInfo = new NameInfo(name, isFuxing, birth);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_name_edit, null);
        }

        /**
         * The initial name and birth are filled in before the listeners are attached, so they
         * don't fire afterTextChanged or onCheckedChanged.
         */
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            rootView = getView();
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_name_edit_enter);
            view.startAnimation(animation);

            view.findViewById(R.id.btn_fragment_name_edit_ok).setOnClickListener(this);
            view.findViewById(R.id.btn_fragment_name_edit_cancel).setOnClickListener(this);
            view.findViewById(R.id.btn_fragment_name_edit_book).setOnClickListener(this);
            nameInput = (EditText) rootView.findViewById(R.id.et_fragment_name_edit_name);
            birthInput = (EditText) rootView.findViewById(R.id.et_fragment_name_edit_birth);
            birthText = (TextView) rootView.findViewById(R.id.tv_fragment_name_edit_birth);
            hyphenCheck = (CheckBox) rootView.findViewById(R.id.check_fragment_name_edit_husbend);
            dropdownButton = rootView.findViewById(R.id.btn_fragment_name_edit_dropdown);
            dropdownAnchor = rootView.findViewById(R.id.panel_fragment_name_edit_hy);
            unknownCheck = (CheckBox) rootView.findViewById(R.id.check_fragment_name_edit_unknown);

            nameInput.setText(nameInfo.name);
            setBirth(nameInfo.birth);
            hyphenCheck.setChecked(nameInfo.isHyphenated);

            birthInput.setOnClickListener(this);
            birthInput.setOnFocusChangeListener(this);
            nameInput.addTextChangedListener(this);
            dropdownButton.setOnClickListener(this);
            unknownCheck.setOnCheckedChangeListener(this);
        }

        /**
         * Used when the editor is already attached; the cursor moves to the end of a non-null
         * name. Setting an empty name fires afterTextChanged, which clicks the unknown box.
         */
        public void setNameAndBirth(String name, DateInfo birthInfo) {
            nameInput.setText(name);
            this.setBirth(birthInfo);
            if (name != null) {
                nameInput.setSelection(name.length());
            }
        }

        /**
         * Plays the exit animation on the old root view as it is torn down.
         */
        @Override
        public void onDestroyView() {
            super.onDestroyView();
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_divine_item);
            rootView.startAnimation(animation);
        }

        /**
         * Re-shows the host's panel, which the enter animation's listener had hidden.
         */
        @Override
        public void onDetach() {
            super.onDetach();
            ((NameTestAty) getActivity()).showEditPanel();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_fragment_name_edit_dropdown:
                // The history popup is created on first use with the anchor's current width, so it
                // is sized after layout.
                if (genderPopup == null) {
                    genderPopup = NameHistoryPopup.create(getActivity(), dropdownAnchor.getWidth(), CommonUtils.dpToPixels(160));
                    genderPopup.setListener(this);
                }
                genderPopup.showAsDropDown(dropdownAnchor, 0, 3);
                break;
            case R.id.btn_fragment_name_edit_book:
                Intent intent = new Intent(getActivity(), ContactsPickerActivity.class);
                // Started from the activity, so the result lands in NameTestAty.onActivityResult
                // under 1001.
                getActivity().startActivityForResult(intent, 1001);
                break;
            case R.id.btn_fragment_name_edit_ok:
                // Without network, or when the name does not split into exactly a surname and a
                // given name, the tap does nothing and the editor stays open.
                if (UpdateHelper.checkNetwork(getActivity()) == false) {
                    break;
                }
                nameInfo.name = nameInput.getText().toString();
                nameInfo.isHyphenated = hyphenCheck.isChecked();
                String[] splitName = TextHelper.splitName(getActivity(), nameInfo.isHyphenated, nameInfo.name);
                if (splitName == null || splitName.length != 2) {
                    break;
                }
                nameInfo.birth = birth;
                // The history entry keeps the birth chosen here, which may be null.
                NameHistoryPopup.addToHistory(getActivity(), nameInfo);
                DivinePersonInfo newPersonInfo = new DivinePersonInfo();
                newPersonInfo.xing = splitName[0];
                newPersonInfo.ming = splitName[1];
                newPersonInfo.dateInfo = birth;
                // Sex is left empty, and the task starts with no trade number.
                newPersonInfo.sex = "";
                ((NameTestAty) getActivity()).divine(nameInfo.isHyphenated, newPersonInfo, null);
                break;
            case R.id.btn_fragment_name_edit_cancel:
                ((NameTestAty) getActivity()).closeEditor();
                break;

            case R.id.et_fragment_name_edit_birth:
                showBirthPicker();
                break;

            default:
                break;
            }
        }

        public void showBirthPicker() {
            // An unknown birth opens the picker at today, hour 0; birth stays unknown until OK.
            DateInfo date = birth;
            if (date == null) {
                date = new DateInfo(new Date());
                date.setHour(0);
            }
            // Hiding the keyboard is best effort: getCurrentFocus may be null, and any exception
            // is swallowed.
            try {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }
            showPicker(getActivity().getWindow().getDecorView(), date);
        }

        /**
         * Clearing the name clicks the unknown-birth box, which toggles it: an unchecked box
         * becomes checked and clears the birth, while a checked one unchecks and restores
         * lastBirth if one is set.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                unknownCheck.performClick();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Replaces nameInfo with the picked entry and shows its name, birth and flag, moving both
         * cursors to the end.
         */
        @Override
        public void onNameSelected(NameInfo history) {
            this.nameInfo = history;
            setBirth(history.birth);
            nameInput.setText(history.name);
            if (history.name != null) {
                nameInput.setSelection(nameInput.getText().length());
            }
            birthInput.setSelection(birthInput.getText().length());
            hyphenCheck.setChecked(history.isHyphenated);
        }

        /**
         * The popup and its two button handlers are built once and reused on later calls.
         */
        private void showPicker(View mOwnerView, DateInfo date) {
            if (birthPicker == null) {
                birthPicker = LunarDatePopup.create(getActivity(), R.layout.pop_date_picker, 2049);
                View contentView = birthPicker.getContentView();
                contentView.findViewById(R.id.btn_date_picker_ok).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DateInfo tempDate = birthPicker.getSelectedDate();
                                // OK accepts years 1900 to 2049 inclusive, the same 2049 passed to
                                // create; 1899 shows a toast and keeps the popup open, while a
                                // null selection is accepted and clears the birth.
                                if (tempDate != null && (tempDate.getYear() > 2049 || tempDate.getYear() < 1900)) {
                                    Toast.makeText(getActivity(), R.string.toast_date_range, Toast.LENGTH_SHORT).show();
                                } else {
                                    birthPicker.dismiss();
                                    setBirth(tempDate);
                                }
                            }
                        });
                contentView.findViewById(R.id.btn_date_picker_now).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Jumps the picker to today at hour 0 but leaves the popup open
                                // until OK.
                                DateInfo today = LunarCalendarUtil.today();
                                today.setHour(0);
                                birthPicker.setSelectedDate(today);
                            }
                        });
            }
            // A copy is handed over, so the fragment's birth object itself is never given to the
            // picker.
            DateInfo tempDate = new DateInfo();
            tempDate.year = date.year;
            tempDate.month = date.month;
            tempDate.day = date.day;
            tempDate.setHour(date.hour);
            birthPicker.setSelectedDate(tempDate);
            birthPicker.showAtLocation(mOwnerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            ((NameTestAty) getActivity()).logEvent("ce_bazi");
        }

        /**
         * A known birth is shown twice: as year, month and day plus the hour name in birthText,
         * and as full lunar text in birthInput. The listener is removed while the unknown box is
         * unchecked, so that change does not call back into setBirth. For null, the old birth goes
         * to lastBirth before the box is checked; if the box was unchecked, checking it fires
         * onCheckedChanged once, and the nested setBirth(null) leaves lastBirth unchanged because
         * birth is assigned only at the end.
         */
        private void setBirth(DateInfo birthInfo) {
            if (birthInfo != null) {
                unknownCheck.setOnCheckedChangeListener(null);
                unknownCheck.setChecked(false);
                unknownCheck.setOnCheckedChangeListener(this);
                String result = Integer.toString(birthInfo.year) + "年"
                        + Integer.toString(birthInfo.month) + "月"
                        + Integer.toString(birthInfo.day) + "日"
                        + " , " + UpdateHelper.getHourName(getActivity(), birthInfo.hour);
                birthText.setText(result);
                String lunarDate = LunarCalendarUtil.getInstance().getFullLunarText(birthInfo);
                birthInput.setText(lunarDate);
            } else {
                lastBirth = birth;
                birthText.setText(null);
                birthInput.setText(null);
                unknownCheck.setChecked(true);
            }
            birth = birthInfo;
        }

        /**
         * Focusing the birth field opens the picker, just as clicking it does.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                showBirthPicker();
            }
        }

        /**
         * Checking the box clears the birth; unchecking restores lastBirth only when one was
         * saved. The event is logged in either direction.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                setBirth(null);
            } else {
                if (lastBirth != null) {
                    setBirth(lastBirth);
                }
            }
            ((NameTestAty) getActivity()).logEvent("ce_unknown");
        }

    }

}
