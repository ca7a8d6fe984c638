/*
 * Builds the new schedule on the screen. onCreate fills its times, the reminder and repeat popups
 * write their choices back into it, and save completes the owner fields and hands it to
 * ScheduleManager. A reminder also asks TimeService to redraw the widget.
 */
package com.nd.yuanweather.activity.calendar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.todo.task.entity.Schedule;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.ScheduleManager;
import com.nd.yuanweather.service.TimeService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 新建日程：名称、时间（extra "date" 为 yyyy-MM-dd 的那天，时刻取默认提醒时间）、重复和提醒，保存后回到上一页
 */
public class AddScheduleAty extends BaseSettingActivity implements View.OnClickListener {
    protected Schedule schedule = new Schedule();
    private EditText nameEdit;
    private TextView remindText;
    private TextView repeatText;
    private ReminderPopup remindPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_add_schedule);

        // Without a date extra the schedule falls on today.
        String date = getIntent().getStringExtra("date");
        if (TextUtils.isEmpty(date)) {
            date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
        String time = PrefsHelper.getStringPreference(this, "Setting.DefaultRemindTime");
        if (TextUtils.isEmpty(time)) {
            time = "08:00";
        }
        // The start reads yyyy-MM-dd HH:mm; the repeat code below reads the day and month from
        // fixed positions in this text.
        schedule.start = date + " " + time;
        // End equals start, so a new schedule takes no time.
        schedule.end = schedule.start;
        schedule.repeat_start = schedule.start;
        // An empty remind string means no reminder, and save then skips the widget redraw.
        schedule.remind = "";

        nameEdit = (EditText) findViewById(R.id.name);
        ((TextView) findViewById(R.id.time_text)).setText(schedule.start);
        remindText = (TextView) findViewById(R.id.remind_text);
        findViewById(R.id.remind_linear).setOnClickListener(this);
        repeatText = (TextView) findViewById(R.id.repeat_text);
        findViewById(R.id.repeat_linear).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.remind_linear:
            remindPopup = new ReminderPopup(this, new ReminderSelectListener() {
                @Override
                public void onReminderSelected(String text) {
                    // A trailing comma on the picked text is dropped before it is shown and turned
                    // into minute values.
                    if (text.endsWith(",")) {
                        text = text.substring(0, text.length() - 1);
                    }
                    remindText.setText(text);
                    schedule.remind = ScheduleManager.toMinuteValues(AddScheduleAty.this, text);
                }
            }, schedule.remind, null);
            remindPopup.toggle(v);
            break;
        case R.id.repeat_linear:
            new RepeatPopup(this, new RepeatSelectListener() {
                @Override
                public void onRepeatSelected(int type, String repeatEnd) {
                    // Stored as the edit screen stores a repeat: picker type 0 none, 1 daily, 2 weekly,
                    // 3 every two weeks, 4 monthly and 5 yearly; a repeat never ends.
                    int[] kinds = { 0, 1, 2, 2, 3, 4 };
                    int[] labels = { R.string.never, R.string.everyday, R.string.every_weekday,
                            R.string.every_two_weeks, R.string.every_month, R.string.every_year };
                    // A type past the table leaves the schedule and its label as they were.
                    if (type >= kinds.length) {
                        return;
                    }
                    schedule.repeat_type = kinds[type];
                    schedule.interval = type == 3 ? 2 : 1;
                    schedule.repeat_end = "9999-12-31";
                    // Characters 8 to 9 of yyyy-MM-dd HH:mm are dd and 5 to 6 are MM, so the
                    // repeat keeps the start's day and month.
                    schedule.repeat_day = Integer.parseInt(schedule.start.substring(8, 10));
                    schedule.repeat_month = Integer.parseInt(schedule.start.substring(5, 7));
                    // Only weekly kinds need the weekday set from the schedule.
                    if (kinds[type] == 2) {
                        ScheduleManager.getInstance().setRepeatWeekday(new com.nd.todo.task.entity.ScheduleFilter(), schedule);
                    }
                    repeatText.setText(labels[type]);
                }
            }, schedule, null).show(v);
            break;
        case R.id.save:
            save();
            break;
        }
    }

    /** An empty name saves nothing; the store answers 0 when the schedule was added. */
    void save() {
        schedule.name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(schedule.name)) {
            Toast.makeText(this, R.string.schedule_name_empty, Toast.LENGTH_LONG).show();
            return;
        }
        // With uid 0 the uid and the reporter and executor ids keep the values the new Schedule
        // had.
        long uid = AccountManager.getInstance(this).getValidUid();
        if (uid != 0) {
            schedule.uid = String.valueOf(uid);
            schedule.reportor_uapid = schedule.uid;
            schedule.executor_uapid = schedule.uid;
        }
        schedule.action = 0;
        schedule.sync_state = 0;
        int result = ScheduleManager.getInstance().addSchedule(this, schedule);
        Toast.makeText(this, result == 0 ? R.string.schedule_add_ok : R.string.schedule_add_failed,
                Toast.LENGTH_LONG).show();
        // Only a schedule with a reminder asks for a widget redraw.
        if (!TextUtils.isEmpty(schedule.remind)) {
            TimeService.requestWidgetDraw(this);
        }
        // Set whatever the store answered.
        SearchScheduleAty.needsRefresh = true;
        // On failure the screen stays open so the entry can be saved again.
        if (result == 0) {
            finish();
        }
    }
}
