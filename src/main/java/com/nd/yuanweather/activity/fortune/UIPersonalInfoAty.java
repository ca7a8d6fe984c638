/*
 * Lets the user enter or edit one person's name, sex, birth date, birth hour, city and a
 * compound-surname flag, and returns them as a PeopleInfo in the activity result under "people". A
 * PeopleInfo passed in the intent fills the fields for editing; without one a fresh record starts
 * at today's date and the first hour label. Views are bound in onCreate, then initData loads
 * helpers and fills the fields, so hourLabels and the resolvers exist before any click. The city
 * comes either from SelectCityActivity or from automatic location, which resolves the fix through
 * TaskExecutor and reports back to the UI thread through resultHandler; the menu save writes the
 * fields into peopleInfo.
 */
package com.nd.yuanweather.activity.fortune;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.SelectCityActivity;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.CityFinder;
import com.nd.yuanweather.business.data.CityNameResolver;
import com.nd.yuanweather.business.almanac.LocationCityResolver;
import com.nd.yuanweather.business.data.location.CityLocator;
import com.nd.yuanweather.business.data.location.LocationCallback;
import com.nd.yuanweather.business.data.location.LocationInfo;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.util.TextHelper;
import com.nd.yuanweather.view.DatePickerPopup;

import java.util.ArrayList;
import java.util.Date;

import thirdParty.WheelView.WheelView;

public class UIPersonalInfoAty extends BaseSettingActivity implements OnClickListener {

    public static Intent createIntent(Context context, PeopleInfo people) {
        // Returns null while any instance is between onStart and onStop, so callers must check for
        // null before starting the intent.
        if (isForeground) {
            return null;
        } else {
            final Intent intent = new Intent(context, UIPersonalInfoAty.class);
            if (people != null) {
                intent.putExtra("people", people);
            }
            return intent;
        }
    }
    /**
     * Static, so it is shared by every instance; set in onStart and cleared in onStop.
     */
    private static boolean isForeground = false;

    @Override
    protected void onStart() {
        super.onStart();
        isForeground = true;
        reportEventF("mk_sinf");
    }

    @Override
    public void onStop() {
        super.onStop();
        isForeground = false;
    }
    /**
     * Chooses how TextHelper.splitName divides the name and is shown as "是" or "否"; it is toggled
     * by the lunar container and, when editing, derived from the stored name.
     */
    boolean compoundSurname = false;
    EditText nameInput;
    private DateInfo birthDate = null;
    private TextView sexView;
    private TextView birthdayView;
    private TextView lunarFlagView;
    TextView hourView;
    TextView cityView;
    private TextView locationView;

    /**
     * Filled from R.array.hour_labels in initData; each label is parsed by findHourIndex and
     * savePersonInfo, so both depend on its text shape.
     */
    String[] hourLabels = null;
    /**
     * -1 means no hour has been chosen yet; savePersonInfo refuses to save while it is negative,
     * and populateFields sets it to 0 in both of its branches.
     */
    int hourIndex = -1;
    /**
     * Created with the no-argument Handler constructor on the thread that builds the activity, so
     * results posted from the location task run on the UI thread. Any message, success or failure,
     * clears isLocating and so unblocks the menu save.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            isLocating = false;
            switch (message.what) {
                case SUCCESS_WHAT:
                    applyCity((CityStruct) message.obj);
                    break;

                case FAILURE_WHAT:
                    cityView.setText(R.string.locate_failed);
                    break;
            }
            super.handleMessage(message);
        }
    };
    private final int SUCCESS_WHAT = 1005;
    private final int FAILURE_WHAT = 1006;
    PeopleInfo peopleInfo;
    CityFinder cityFinder = null;
    private AccountManager locationManager;
    DatePickerPopup datePickerPopup;
    PopupWindow hourPopup;
    WheelView hourWheel;
    private CityLocator locationService = null;
    /**
     * True from locateCity until resultHandler handles a message, or until a manually chosen city
     * arrives in onActivityResult; the menu save shows a toast instead of saving while it is set.
     */
    boolean isLocating = false;
    private CityNameResolver cityNameResolver;

    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Strips newlines pasted or typed into the name. setText fires this watcher again, but the
        // second pass finds no newline, so it does not loop; the cursor is then moved to the end
        // of the cleaned text.
        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (text.indexOf("\n") >= 0) {
                text = text.replace("\n", "");
                nameInput.setText(text);
                nameInput.setSelection(text.length());
            }
            updateSubmitButton();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fortune_personal_info);

        // Despite its name, this call binds the views and registers the click and text listeners.
        getActionBarHeight();
        // onCreate already runs on the UI thread, so runOnUiThread runs initData immediately
        // rather than posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });

    }

    Button submitButton;

    private void getActionBarHeight() {
        locationView = (TextView) findViewById(R.id.convert_lunar_button);
        nameInput = (EditText) findViewById(R.id.name_input);
        sexView = (TextView) findViewById(R.id.sex_button);
        birthdayView = (TextView) findViewById(R.id.birthday_button);
        hourView = (TextView) findViewById(R.id.hour_button);
        cityView = (TextView) findViewById(R.id.city_button);
        lunarFlagView = (TextView) findViewById(R.id.lunar_view);
        submitButton = (Button) findViewById(R.id.submit_button);

        findViewById(R.id.sex_container).setOnClickListener(this);
        findViewById(R.id.lunar_contaienr).setOnClickListener(this);
        findViewById(R.id.birthday_container).setOnClickListener(this);
        findViewById(R.id.hour_container).setOnClickListener(this);
        findViewById(R.id.city_container).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        nameInput.addTextChangedListener(nameWatcher);
    }

    final void initData() {
        locationManager = AccountManager.getInstance(getApplicationContext());
        // hourLabels must be loaded before populateFields, because findHourIndex and the
        // new-record branch both index into it.
        hourLabels = getResources().getStringArray(R.array.hour_labels);
        cityFinder = new LocationCityResolver(this);
        locationService = new CityLocator(this);
        cityNameResolver = CityNameProvider.get();
        populateFields();
    }

    private boolean isMale = true;

    private void populateFields() {
        // The account nickname, when present, is shown in the convert_lunar_button view; otherwise
        // that view is hidden.
        String nickname = locationManager.getNickname();
        if (!TextUtils.isEmpty(nickname)) {
            locationView.setText(nickname);
            locationView.setVisibility(View.VISIBLE);
        } else {
            locationView.setVisibility(View.GONE);
        }
        try {
            Bundle extras = getIntent().getExtras();
            // A "people" extra switches to edit mode; without it a new PeopleInfo is created and
            // the submit button stays hidden.
            this.peopleInfo = extras != null ? (PeopleInfo) extras.get("people") : null;
            if (peopleInfo != null) {
                PeopleInfo peopleInfo = this.peopleInfo;
                if (!TextUtils.isEmpty(peopleInfo.sPersonName)) {
                    // The stored name keeps surname and given name joined by "-", which is removed
                    // for display; savePersonInfo joins them again on save.
                    String name = peopleInfo.sPersonName.replace("-", "");
                    nameInput.setText(name);
                }
                // In edit mode only the text is set and birthDate stays null, so savePersonInfo
                // keeps the stored date unless the picker chooses another.
                birthdayView.setText(String.format("%d-%02d-%02d", peopleInfo.iYear, peopleInfo.iMonth, peopleInfo.iDay));
                if (!TextUtils.isEmpty(peopleInfo.sSex)) {
                    // Only "男" counts as male. savePersonInfo stores the sexView label text, so
                    // the male label string must match this literal for a saved record to reload
                    // as male.
                    isMale = peopleInfo.sSex.equals("男");
                    updateSexView(isMale);
                }
                // findHourIndex sets hourIndex as a side effect when a label matches; with no
                // match it returns the first label and leaves hourIndex at -1, which the next
                // lines reset to 0.
                hourView.setText(findHourIndex());
                if (hourIndex < 0) {
                    hourIndex = 0;
                }
                String cityCode = peopleInfo.sCityCode;
                if (!TextUtils.isEmpty(cityCode)) {
                    String cityName = cityNameResolver.getCityName(cityCode);
                    if (!TextUtils.isEmpty(cityName)) {
                        cityView.setText(cityName);
                    }
                }
                detectCompoundSurname();
                lunarFlagView.setText(compoundSurname ? "是" : "否");
                submitButton.setVisibility(View.VISIBLE);
            } else {
                peopleInfo = new PeopleInfo();
                // A new record starts at today's date, which stays in birthDate and is copied into
                // peopleInfo on save.
                setBirthDate(new DateInfo(new Date(System.currentTimeMillis())));
                hourIndex = 0;
                hourView.setText(hourLabels[0]);
                submitButton.setVisibility(View.GONE);
            }

            updateSubmitButton();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sex_container:
                isMale = !isMale;
                updateSexView(isMale);
                break;

            case R.id.lunar_contaienr:
                compoundSurname = !compoundSurname;
                lunarFlagView.setText(compoundSurname ? "是" : "否");
                break;

            case R.id.birthday_container:
                showDatePicker();
                break;

            case R.id.hour_container:
                showHourPicker();
                break;

            case R.id.city_container:
                openCitySelect();
                break;

            case R.id.submit_button:
                // Finishes with RESULT_OK and no data, without calling savePersonInfo; only the
                // menu save puts peopleInfo into the result.
                finishSimple();
                break;
        }
    }

    private String convertToLunar(String personName) {
        // TextHelper.splitName is given the compound-surname flag, and its first two parts are
        // joined with "-": for example ["AB", "C"] gives "AB-C". Fewer than two parts, or null,
        // returns null, which makes savePersonInfo fail.
        String[] result = TextHelper.splitName(this, compoundSurname, personName);
        if (result == null || result.length < 2) {
            return null;
        } else {
            return result[0] + "-" + result[1];
        }
    }

    private void detectCompoundSurname() {
        // 因为已有姓名，肯定是通过“-”连接的
        String[] personName = this.peopleInfo.sPersonName.split("-");
        // "AB-C" marks a compound surname and "A-BC" does not; a name without any "-" is split
        // into one part, so any name longer than one character counts as compound.
        compoundSurname = personName[0].length() > 1;
    }

    /**
     * Splitting on runs of non-digits leaves an empty first element when the label starts with a
     * non-digit. For a label shaped like "X 23:00-00:59" this gives ["", "23", "00", "00", "59"],
     * so [1] is the start hour and [3] is the end hour. The stored hour matches either one.
     */
    private String findHourIndex() {
        // Labels are checked in order and the first whose start or end hour equals iHour wins, so
        // for an hour shared by two labels the earlier one is picked.
        for (int i = 0; i < hourLabels.length; i++) {
            String[] hours = hourLabels[i].split("\\D+");
            if (peopleInfo.iHour == Integer.parseInt(hours[1])
                    || peopleInfo.iHour == Integer.parseInt(hours[3])) {
                hourIndex = i;
                return hourLabels[i];
            }
        }

        return hourLabels[0];
    }

    private boolean isBirthDateValid() {
        // All three parts must be positive; the check does not test month or day ranges.
        return peopleInfo.iYear > 0 && peopleInfo.iMonth > 0 && peopleInfo.iDay > 0;
    }

    private void updateSexView(boolean male) {
		int labelId;
		int imageId;
        if (male) {
			labelId = R.string.male;
            imageId = R.drawable.ic_male;
        } else {
			labelId = R.string.female;
            imageId = R.drawable.ic_female;
        }

		// The label set here is later read back by savePersonInfo as the stored sex, so this text
		// is the saved value.
		sexView.setText(labelId);
        sexView.setCompoundDrawablesWithIntrinsicBounds(imageId, 0, 0, 0);
    }

    private void setBirthDate(DateInfo date) {
        birthDate = date;
        // Zero-pads month and day, so 1990, 3 and 7 show as "1990-03-07".
        birthdayView.setText(String.format(
                "%d-%02d-%02d", date.year, date.month, date.day));
    }

    private boolean savePersonInfo() {
        try {
            String sName = nameInput.getText().toString();
            PeopleInfo info = peopleInfo;
            // The name is rebuilt into the "-" form first; an empty result returns false with no
            // toast, and the activity stays open.
            info.sPersonName = convertToLunar(sName);
            if (TextUtils.isEmpty(info.sPersonName)) {
                return false;
            }

            // A date chosen or defaulted in this screen overwrites the stored one; when birthDate
            // is null the record's own date is validated as it is.
            if (birthDate != null
                    && (info.iYear != birthDate.year
                    || info.iMonth != birthDate.month
                    || info.iDay != birthDate.day)) {
                info.iYear = birthDate.year;
                info.iMonth = birthDate.month;
                info.iDay = birthDate.day;
            }

            if (!isBirthDateValid() || hourIndex < 0) {
                Toast.makeText(this, R.string.please_fill_birthday_and_time, Toast.LENGTH_SHORT).show();
                return false;
            }

            // The label is split on a space: its first character is stored as sLlHour and the
            // first two characters of the second part as iHour. For "X 23:00-00:59" this gives "X"
            // and 23.
            String sHour = hourLabels[hourIndex];
            String[] split = sHour.split(" ");
            String sLlHour = sHour.substring(0, 1);
            int iHour = Integer.parseInt(split[1].substring(0, 2));
            if (!sLlHour.equals(info.sLlHour) || info.iHour != iHour) {
                info.sLlHour = sLlHour;
                info.iHour = iHour;
            }

            // Stores the displayed label, so the saved value depends on the current string
            // resources.
            String sSex = sexView.getText().toString();
            if (!sSex.equals(info.sSex)) {
                info.sSex = sSex;
            }

            if (peopleInfo != null) {
                Intent mIntent = new Intent();
                Bundle mBundle = new Bundle();
				// The result carries the whole mutated peopleInfo, which was edited in place
				// above.
				mBundle.putSerializable("people", peopleInfo);
                mIntent.putExtras(mBundle);
                setResult(RESULT_OK, mIntent);
            }
        } catch (Exception e) {
            return true;
        }

        return true;
    }

    private void finishSimple() {
        setResult(RESULT_OK, null);
        finish();
    }

    private void showDatePicker() {
        // The keyboard is hidden before the popup opens at the bottom of the window.
        hideSoftInput();
        // The popup and its OK handler are built once and reused on later opens.
        if (datePickerPopup == null) {
            datePickerPopup = DatePickerPopup.create(this, R.layout.personal_info_date_picker);

            View contentView = datePickerPopup.getContentView();
            Button btnOk = (Button) contentView.findViewById(R.id.date_picker_ok);
            btnOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateInfo date = datePickerPopup.getSelectedDate();
                    if (date != null) {
                        // A future date shows a toast and returns before dismiss, so the popup
                        // stays open for another choice; a null selection just closes it.
                        if (date.toDate().getTime() > System.currentTimeMillis()) {
                            Toast.makeText(activity, R.string.choose_old_date, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        setBirthDate(date);
                    }
                    datePickerPopup.dismiss();
                }
            });
        }
        // Preselects the date chosen in this screen, else the stored date when it is valid, else
        // whatever the popup already holds.
        if (birthDate != null) {
            datePickerPopup.setSelectedDate(birthDate);
        } else if (peopleInfo != null && isBirthDateValid()) {
            DateInfo dateInfo = new DateInfo(peopleInfo.iYear, peopleInfo.iMonth, peopleInfo.iDay);
            datePickerPopup.setSelectedDate(dateInfo);
        } else {
            datePickerPopup.setSelectedDate(datePickerPopup.getSelectedDate());
        }
        datePickerPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void showHourPicker() {
        hideSoftInput();
        if (hourPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(R.layout.personal_info_hour_picker, null, false);

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width popup as tall as
            // its content.
            hourPopup = new PopupWindow(contentView, -1, -2, false);
            hourPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_window_background));
            hourPopup.setFocusable(true);
            hourPopup.setAnimationStyle(R.style.PopupWindowAnimation);
            hourWheel = (WheelView) contentView.findViewById(R.id.hour_wheel);
            thirdParty.WheelView.ArrayWheelAdapter<String> pickerAdapter = new thirdParty.WheelView.ArrayWheelAdapter<>(this, hourLabels);
            pickerAdapter.setTextColor(Color.BLACK);
            hourWheel.setViewAdapter(pickerAdapter);
            hourWheel.setCyclic(false);
            hourWheel.setVisibleItems(8);
            hourWheel.setScaleRatio(0.1f);
            // OK and cancel share this listener; both dismiss the popup, and only OK copies the
            // wheel position into hourIndex and the label.
            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hourPopup.dismiss();
                    if (v.getId() == R.id.ok_button) {
                        hourIndex = hourWheel.getCurrentItem();
                        hourView.setText(hourLabels[hourIndex]);
                    }
                }
            };

            contentView.findViewById(R.id.ok_button).setOnClickListener(clickListener);
            contentView.findViewById(R.id.cancel_button).setOnClickListener(clickListener);
        }

        if (peopleInfo != null) {
            // Posting defers setCurrentItem until the current UI pass has finished, after the
            // popup's wheel has been attached; a negative hourIndex selects the first label.
            hourWheel.post(new Runnable() {
                @Override
                public void run() {
                    int index = hourIndex < 0 ? 0 : hourIndex;
                    hourWheel.setCurrentItem(index);
                }
            });

        }
        hourPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void openCitySelect() {
        SelectCityActivity.launch(this);
    }

    private void applyLocation(final LocationInfo locationInfo) {
        // The lookup runs as a TaskExecutor task, and every outcome is reported through
        // resultHandler rather than by touching views here.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The do-while(false) block lets the success path return after sending its
                    // message, while every other path falls through to the single failure message.
                    do {
                        CityStruct cityStruct = new CityStruct();
                        // The coordinate match is accepted only if the resolved city name appears
                        // inside the reported address; a missing name or a mismatch rejects it.
                        boolean foundDistrict = cityFinder.locateCity(locationInfo.longitude, locationInfo.latitude, cityStruct);
                        if (foundDistrict && !TextUtils.isEmpty(locationInfo.address)) {
                            String cityName = cityStruct.getName();
                            if (TextUtils.isEmpty(cityName)
                                    || !locationInfo.address.contains(cityName)) {
                                foundDistrict = false;
                            }
                        }

                        if (!foundDistrict && !TextUtils.isEmpty(locationInfo.city)) {
                            // The fallback removes the administrative suffixes 市, 县, 自治区 and 特别行政区
                            // from the reported city before searching, so "X市" is looked up as
                            // "X".
                            String cityName = locationInfo.city.replace("市", "")
                                    .replace("县", "")
                                    .replace("自治区", "")
                                    .replace("特别行政区", "");
                            String code = lookupCityCode(locationInfo.province, cityName);
                            if (!TextUtils.isEmpty(code)) {
                                cityStruct.setCode(code);
                                cityStruct.setName(cityName);
                            }
                        }

                        // Success needs both a code and a name in cityStruct; otherwise the
                        // failure message is sent and the city view shows locate_failed.
                        if (!TextUtils.isEmpty(cityStruct.getCode())
                                && !TextUtils.isEmpty(cityStruct.getName())) {
                            Message message = Message.obtain();
                            message.what = SUCCESS_WHAT;
                            message.obj = cityStruct;
                            resultHandler.sendMessage(message);
                            return;
                        }
                    } while (false);

                    resultHandler.sendEmptyMessage(FAILURE_WHAT);
                } catch (Exception e) {
                    resultHandler.sendEmptyMessage(FAILURE_WHAT);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * isLocating blocks the menu save until resultHandler receives a result. A null fix reports a
     * failure; one arriving while finishing is ignored.
     */
    private void locateCity() {
        isLocating = true;
        cityView.setText(R.string.locating);
        locationService.locate(this, new LocationCallback() {
            @Override
            public void onLocationResult(LocationInfo locationInfo) {
                // A null fix reports failure; a fix that arrives while the activity is finishing
                // sends nothing, so isLocating is not cleared.
                if (!isFinishing() && locationInfo != null) {
                    try {
                        applyLocation(locationInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!isFinishing()) {
                    resultHandler.sendEmptyMessage(FAILURE_WHAT);
                }
            }
        });
    }

    /**
     * The first argument is the province and the second the city name to search. With a province,
     * the first result whose province name is a prefix of it wins: "Guangdong Province" matches a
     * result whose getProvName is "Guangdong"; without a province the first result is used, and no
     * match returns null.
     */
    private String lookupCityCode(String name, String defaultName) {
        if (!TextUtils.isEmpty(defaultName)) {
            ArrayList<CityStruct> cities = new ArrayList<CityStruct>();
            WeatherBackgroundManager.getInstance(this)
                    .getAlmanacService()
                    .searchCity(defaultName, cities);
            if (cities.isEmpty()) {
                return null;
            }

            if (!TextUtils.isEmpty(name)) {
                for (CityStruct city : cities) {
                    if (name.startsWith(city.getProvName())) {
                        return city.getCode();
                    }
                }
                return null;
            } else {
                return cities.get(0).getCode();
            }
        }
        return null;
    }

    private void applyCity(CityStruct city) {
        try {
            // The code is written into peopleInfo before the name is shown; a null city throws
            // here, is caught, and leaves both unchanged.
            peopleInfo.sCityCode = city.getCode();
            cityView.setText(city.getName());
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Runs from the name watcher and after populateFields, so the button tracks whether the name
     * field is empty.
     */
    final void updateSubmitButton() {
        String name = nameInput.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the locator when the activity is destroyed, whether or not a location request is
		// still pending.
		if (locationService != null) {
			locationService.stop();
		}
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu must contain R.id.menu_save, the only item that onOptionsItemSelected
        // handles itself.
        getSherlock().getMenuInflater().inflate(R.menu.weather, menu);
        return true;
    }

    @Override
    protected void initCustomActionBar() {
        super.initCustomActionBar();
        menuTextView.setTextColor(getResources().getColor(R.color.personal_info_complete));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_save:
                // Saving is blocked while a location lookup is pending, so a late result cannot
                // change the city after the record has been returned.
                if (isLocating) {
                    Toast.makeText(getApplicationContext(), R.string.locating, Toast.LENGTH_SHORT).show();
                    break;
                }

				// The activity finishes only when the record was saved; a rejected name or a
				// missing date and hour keeps it open.
				if (savePersonInfo()) {
					finish();
				}
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Handles the city picker's result, which carries the chosen CityStruct in the
            // "city_struct" extra.
            case 4097:
                if (resultCode == RESULT_OK) {
                    CityStruct mCityStruct = (CityStruct) data.getSerializableExtra("city_struct");
                    String strCode = mCityStruct.getCode();
                    // 城市代码 000000000 表示自动定位
                    if (strCode.equals("000000000")) {
                        locateCity();
                    } else {
						// A manually chosen city cancels any pending automatic lookup: it clears
						// the flag that blocks saving and stops the locator before applying the
						// city.
						isLocating = false;
						if (locationService != null) {
							locationService.stop();
						}
                        applyCity(mCityStruct);
                    }
                }
                break;
        }
    }
}
