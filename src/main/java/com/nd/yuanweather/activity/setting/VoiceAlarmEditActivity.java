/*
 * Edits one alarm's time, weekdays and enabled flag, with an AlarmSettingPresenter as the
 * controller that is given this activity as its view. Wheel moves, day toggles, save and delete
 * are forwarded to the controller. The AlarmEditView methods let it read the alarm that start()
 * put in the intent and push back what to display. Save and delete both set RESULT_OK and finish,
 * so the caller of start() gets the result for its request code.
 */
package com.nd.yuanweather.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.alarm.SelectionView;
import com.nd.yuanweather.alarm.impl.AlarmSettingPresenter;
import com.nd.yuanweather.business.model.AlarmInfo;

import thirdParty.WheelView.OnWheelChangedListener;
import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.WheelView;

public class VoiceAlarmEditActivity extends BaseSettingActivity implements View.OnClickListener,
    AlarmEditView, OnWheelChangedListener {
  private TextView titleText;
  TextView repeatText;
  private WheelView hourWheel;
  private WheelView minuteWheel;
  private Button[] dayButtons;
  /**
   * One flag per weekday, Monday at 0 to Sunday at 6, matching dayButtons; showAlarm may replace
   * it with the presenter's array.
   */
  boolean[] selectedDays;

  private CheckBox enabledBox;
  private Button deleteButton;
  private TextView actionText;

  SelectionView controller;

  private String[] hours;

  private String[] minutes;

  /**
   * Toggles the button and stores the new state at the index in its tag; Tuesday's tag 1 sets
   * selectedDays[1]. The tags are set in bindListeners, so this relies on that having run.
   */
  private View.OnClickListener dayClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      v.setSelected(!v.isSelected());
      int d = (Integer) v.getTag();
      selectedDays[d] = v.isSelected();
      repeatText.setText(UpdateHelper
          .formatWeekRepeat(VoiceAlarmEditActivity.this, selectedDays));
      controller.setSelectionStates(selectedDays);
    }
  };

  /**
   * Passes the alarm as the "alarm" extra that getAlarm reads back.
   */
  public static void start(Activity start, AlarmInfo alarm, int requestCode) {
    Intent intent = new Intent(start, VoiceAlarmEditActivity.class);
    intent.putExtra("alarm", alarm);
    start.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.aty_alarm_edit);
    controller = new AlarmSettingPresenter(this);
    // Views are looked up before clearSelection so that any view callback the controller makes
    // finds its widgets. Listeners come after, so that filling in the wheels does not trigger
    // onWheelChanged.
    findViews();
    controller.clearSelection();
    bindListeners();
  }

  private void findViews() {
    this.titleText = (TextView) findViewById(R.id.voice_alarm_result_text);
    this.repeatText = (TextView) findViewById(R.id.voice_alarm_repeat_text);
    this.hourWheel = (WheelView) findViewById(R.id.voice_alarm_hour_wheel);
    this.minuteWheel = (WheelView) findViewById(R.id.voice_alarm_minute_wheel);
    dayButtons = new Button[7];
    selectedDays = new boolean[7];

    dayButtons[0] = (Button) findViewById(R.id.voice_alarm_monday_button);
    dayButtons[1] = (Button) findViewById(R.id.voice_alarm_tuesday_button);
    dayButtons[2] = (Button) findViewById(R.id.voice_alarm_wednesday_button);
    dayButtons[3] = (Button) findViewById(R.id.voice_alarm_thursday_button);
    dayButtons[4] = (Button) findViewById(R.id.voice_alarm_friday_button);
    dayButtons[5] = (Button) findViewById(R.id.voice_alarm_saturday_button);
    dayButtons[6] = (Button) findViewById(R.id.voice_alarm_sunday_button);

    enabledBox = (CheckBox) findViewById(R.id.voice_alarm_enabled_checkbox);
    deleteButton = (Button) findViewById(R.id.voice_alarm_delete_button);

    initWheels();
  }

  private void bindListeners() {
    findViewById(R.id.voice_alarm_enabled_linear).setOnClickListener(this);
    for (int i = 0; i < 7; i++) {
      dayButtons[i].setOnClickListener(dayClickListener);
      dayButtons[i].setTag(i);
    }
    deleteButton.setOnClickListener(this);
    hourWheel.addChangingListener(this);
    minuteWheel.addChangingListener(this);
  }

  private void initWheels() {
    hours = getResources().getStringArray(R.array.hours);
    ArrayWheelAdapter<String> hrWA =
        new ArrayWheelAdapter<>(this, hours);
    hrWA.setTextSize(20);
    hourWheel.setViewAdapter(hrWA);
    hourWheel.setCyclic(true);

    // Each minute label is its own index, so wheel item 7 parses back to minute 7 in saveAlarm.
    minutes = new String[60];
    for (int i = 0; i < 60; ++i)
      minutes[i] = String.valueOf(i);
    ArrayWheelAdapter<String> mnWA =
        new ArrayWheelAdapter<>(this, minutes);
    mnWA.setTextSize(20);
    minuteWheel.setViewAdapter(mnWA);
    minuteWheel.setCyclic(true);
    minuteWheel.setScaleRatio(0.1F);
    hourWheel.setScaleRatio(0.1F);

  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Returns true without calling super, so the menu is shown and nothing is added to it here.
    return true;
  }

  @Override
  protected void initCustomActionBar() {
    super.initCustomActionBar();

    actionText = getTextMenuView();
    // The id lets onClick route taps on the save text to saveAlarm.
    actionText.setId(R.id.voice_alarm_save_text);
    actionText.setText(R.string.btn_save);
    actionText.setTextColor(getResources().getColor(R.color.c2));
    actionText.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.voice_alarm_enabled_linear:
        // The whole row toggles the checkbox, so a tap anywhere in it counts.
        enabledBox.setChecked(!enabledBox.isChecked());
        break;
      case R.id.voice_alarm_delete_button:
        showDeleteDialog();
        break;
      case R.id.voice_alarm_save_text:
        saveAlarm();
        break;
      default:
        break;
    }
  }

  private void showDeleteDialog() {
    new AlertDialog.Builder(this).setTitle(R.string.public_warnning)
        .setMessage(R.string.content_delect).setPositiveButton(R.string.button_ok,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Confirming runs controller.selectAll() and logs "s_del" before closing with
                // RESULT_OK; cancel just closes the dialog.
                controller.selectAll();
                eventLogger.logEvent("s_del");
                setResult(RESULT_OK);
                finish();
              }
            }).setNegativeButton(R.string.button_cancel, null).show();
  }

  private void saveAlarm() {
    int hourIndex = hourWheel.getCurrentItem();
    // Hour values come from parsing the hours resource entry at the wheel index, while the "time_"
    // event below logs the index itself.
    int hour = Integer.parseInt(hours[hourIndex]);
    int minuteIndex = minuteWheel.getCurrentItem();
    int minute = Integer.parseInt(minutes[minuteIndex]);
    boolean enabled = enabledBox.isChecked();
    // This is the selectedDays array itself, not a copy, so the controller gets the live array.
    boolean repeat[] = selectedDays;
    controller.setSelectionRange(hour, minute, enabled, repeat);

    for (int i = 0; i < repeat.length; ++i) {
      if (repeat[i]) {
        // Day events are numbered from 1, so Monday at index 0 logs "day_1".
        eventLogger.logEvent("day_" + (i + 1));
      }
    }

    eventLogger.logEvent("time_" + hourIndex);

    eventLogger.logEvent(enabled ? "sok_open" : "sok_clos");

    setResult(RESULT_OK);
    finish();
  }

  @Override
  public AlarmInfo getAlarm() {
    return getIntent().getParcelableExtra("alarm");
  }

  @Override
  public void showRemainingTime(String title) {
    this.titleText.setText(title);
  }

  @Override
  public void showAlarm(int hour, int minute, boolean[] repeat, boolean enabled, int deleteState) {
    // The wheels are positioned by index, so hour and minute are taken as item positions.
    hourWheel.setCurrentItem(hour);
    minuteWheel.setCurrentItem(minute);
    // The repeat array replaces selectedDays, so later toggles change it in place. It must hold at
    // most seven entries, because dayButtons has seven.
    selectedDays = repeat;
    enabledBox.setChecked(enabled);
    for (int i = 0; i < selectedDays.length; ++i) {
      dayButtons[i].setSelected(selectedDays[i]);
    }
    repeatText.setText(UpdateHelper.formatWeekRepeat(this, selectedDays));
    // A deleteState of 0 hides the delete button; any other value leaves it as the layout set it.
    if (0 == deleteState) {
      deleteButton.setVisibility(View.GONE);
    }
  }

  @Override
  public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
    // Hour changes go to controller.deselectItem and minute changes to controller.selectItem, each
    // with the new item index.
    switch (wheel.getId()) {
      case R.id.voice_alarm_hour_wheel:
        controller.deselectItem(newValue);
        break;
      case R.id.voice_alarm_minute_wheel:
        controller.selectItem(newValue);
        break;
      default:
        break;
    }

  }
}
