/*
 * Shows one schedule (or a task loaded as a schedule) read-only, and lets the user switch into an
 * edit mode to rename it, pick its date, repeat rule and reminders, and save or delete it.
 * onCreate loads the record and fills the views, then starts a background thread that builds the
 * date list the date popup needs. onClick is the single dispatcher for the field rows, the done
 * checkbox, the action-bar button and the date popup's confirm button and full-day checkbox. The
 * popups report back through repeatListener, remindListener and applyPickedDate, which all write
 * into the shared schedule field, and that object is what gets saved on the second press of the
 * action button.
 */
package com.nd.yuanweather.activity.calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.CommonUtils;
import com.nd.todo.common.DateUtils2;
import com.nd.todo.common.ScheduleStatus;
import com.nd.todo.task.entity.RepeatRule;
import com.nd.todo.task.entity.Schedule;
import com.nd.todo.task.entity.ScheduleFilter;
import com.nd.todo.task.entity.Task;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.ScheduleManager;
import com.nd.yuanweather.service.TimeService;
import com.nd.yuanweather.snsshare.ResizeLayout;
import com.nd.yuanweather.snsshare.SharePositionListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EditScheduleAty extends BaseActivity implements View.OnClickListener
{
    private Context context;
    /**
     * Replaced in onCreate by the loaded record; every listener and the save path mutate this one
     * instance.
     */
    private Schedule schedule = new Schedule();
    private EditText nameEdit;
    private TextView remindText;
    private TextView repeatText;
    private TextView timeText;
    private CheckBox checkDone;
    private TextView actionButton;
    /**
     * Saved when the name field is made read-only, so entering edit mode can give it back its
     * original key handling.
     */
    private KeyListener originalKeyListener;
    
    /**
     * True when the id matched a task rather than a schedule; saving then writes the task and
     * inserts the record as a new schedule instead of updating one.
     */
    private boolean isFromTask = false;
    
    /**
     * Gates the date, reminder and repeat popups; the action-bar button flips it between view and
     * edit mode.
     */
    private boolean editing = false;
    
    ScheduleFilter scheduleFilter;
    RepeatRule repeatRule;
    
    private ReminderPopup remindPopup;
    private RepeatPopup repeatPopup;
    private DatePickerPopup datePopup = null;
    
    /**
     * Created in a field initializer, so it is bound to the thread that constructs the activity
     * (the main thread) and receives the date array built by loadDateInfos.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            dateInfos = (DateInfoEx[]) msg.obj;
        }
    };
    
    /**
     * Stays null until the first message from loadDateInfos arrives; showDatePopup refuses to open
     * while it is null.
     */
    DateInfoEx[] dateInfos;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_edit_schedule);
        context = this;
        
        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null)
        {
            // The record is looked up first among schedules and then among tasks; only if both
            // lookups return null does the screen close.
            String id = (String) intent.getExtras().get("id");
            schedule = ScheduleManager.getInstance().findSchedule(this, id);
            if (schedule == null)
            {
            	schedule = ScheduleManager.getInstance().findTaskAsSchedule(context, id);
            	if(schedule == null)
            	{
            		Toast.makeText(context, "查无此日程。", Toast.LENGTH_LONG).show();
            		finish();
            		return;
            	}
            	this.isFromTask = true;
            }
        }
        else
        {
            Toast.makeText(context, "无效日程。", Toast.LENGTH_LONG).show();
            finish();
        }
        
        // Start and end are forced equal, so the full-day path in showDatePicker, which reads end,
        // sees the same moment as start.
        schedule.end = schedule.start;
        findViewById(R.id.to_date).setOnClickListener(this);
        
        findViewById(R.id.delete_text).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.name);
        timeText = (TextView) findViewById(R.id.time_text);
        findViewById(R.id.repeat_linear).setOnClickListener(this);
        repeatText = (TextView) findViewById(R.id.repeat_text);
        findViewById(R.id.remind_linear).setOnClickListener(this);
        remindText = (TextView) findViewById(R.id.remind_text);
        checkDone = (CheckBox) findViewById(R.id.check_done);
        checkDone.setOnClickListener(this);
        
        scheduleFilter = new ScheduleFilter();
        repeatRule = new RepeatRule();
        try{
        	String dateFormat = "MM月dd日 HH:mm";
        	// With the "MM月dd日 HH:mm" pattern the month-day part is the first six characters and
        	// the time is characters 7 to 11, e.g. "03月05日 14:30" gives "03月05日" and "14:30".
        	String ymDateStr =DateUtils2.formatDate(dateFormat,DateUtils2.parseDate("yyyy-MM-dd HH:mm",schedule.start));
	        if(schedule.isfullday){
		        timeText.setText(ymDateStr.substring(0,6)+" "+DateUtils2.getWeekday(schedule.start));
	        }else{
	        	timeText.setText(ymDateStr.substring(0,6)+" "+DateUtils2.getWeekday(schedule.start)+" "+ymDateStr.substring(7, 12));
	        }
        }catch (Exception e) {e.printStackTrace();}
        
        nameEdit.setText(schedule.name);
        originalKeyListener = nameEdit.getKeyListener();
        // A null key listener keeps the name field from taking typed input until edit mode
        // restores originalKeyListener.
        nameEdit.setKeyListener(null);
        
        Resources res = getResources();
        if (schedule.status == ScheduleStatus.DONE)
        {
            checkDone.setChecked(true);
            nameEdit.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            nameEdit.setTextColor(res.getColor(R.color.text_gray));
        }
        
        String repeat = "";
        // Repeat types 1 to 4 are daily, weekly, monthly and yearly; weekly with interval 2 is
        // shown as every two weeks, which is how repeatListener stores that choice. Any other
        // value leaves the label empty.
        switch (schedule.repeat_type)
        {
            case 1:
                repeat = res.getString(R.string.everyday);
                break;
            case 2:
            	if(schedule.interval == 2){
            		repeat = res.getString(R.string.every_two_weeks);
            	}else{
            		repeat = res.getString(R.string.every_weekday);
            	}
                break;
            case 3:
                repeat = res.getString(R.string.every_month);
                break;
            case 4:
                repeat = res.getString(R.string.every_year);
                break;
            default:
                break;
        }
        
        repeatText.setText(repeat);
        // The stored reminder holds minute values; toRemindLabels turns them back into display
        // text, the reverse of what remindListener saves.
        if (!TextUtils.isEmpty(schedule.remind))
        {
            remindText.setText(ScheduleManager.toRemindLabels(context, schedule.remind));
        }
        
        try {
        	Date anchorDate = DateUtils2.parseDate("yyyy-MM-dd HH:mm",schedule.start);
			loadDateInfos(anchorDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        ResizeLayout resizeLayout = (ResizeLayout) findViewById(R.id.root_linear);
        final View bottomMenu = this.findViewById(R.id.bottom_binner_linear);
        // Hides the bottom menu while the soft keyboard shrinks the layout
        resizeLayout.setSizeChangedListener(new SharePositionListener()
        {
            @Override
            public void onPositionChanged(int left, int top, int right, int bottom)
            {
                if (top < bottom)
                {
                    // Posting to the view runs the visibility change on the main thread's queue
                    // instead of inside the size-change callback.
                    bottomMenu.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            bottomMenu.setVisibility(View.GONE);
                        }
                    });
                }
                else
                {
                    bottomMenu.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            bottomMenu.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }
    
    // Builds the picker's date list, 100 days either side of the anchor date
    public void loadDateInfos(final Date anchorDate){

        new Thread() {
            
            @Override
            public void run() {
                super.run();
                // Builds about 201 consecutive dates centred on the anchor, each labelled with
                // month, day and weekday, with today's entry given its own label.
                ArrayList<Date> results = DateUtils2.getDatesBetween(DateUtils2.minusDays(100,anchorDate), DateUtils2.minusDays(-100,anchorDate));
                DateInfoEx[] datas = new DateInfoEx[results.size()];
                int i = 0;
                for (Date date : results) {
                    DateInfoEx dateInfo = new DateInfoEx(date);
                    String name = dateInfo.isToday() ? "今天" : String.format("%02d月%02d日",dateInfo.month,dateInfo.day)+DateUtils2.getWeekday(dateInfo.getDateTime("%04d-%02d-%02d"));
                    dateInfo.setLabel(name);
                    datas[i++] = dateInfo;
                    // A message carrying the same array is sent after every date is filled, so the
                    // handler holds the array reference as soon as the first date is done, even
                    // while later entries are still being filled.
                    Message msg = new Message();
                    msg.obj = datas;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }
    
    private void getActionBarHeight()
    {
        // Turns on typing in the name field by restoring the listener removed in onCreate.
        nameEdit.setKeyListener(originalKeyListener);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.to_date:
                if (editing)
                {
                    showDatePicker(v);
                }
                break;
            case R.id.remind_linear:
                if (editing)
                {
                    hideSoftInput();
                    // A new popup is built on each click, seeded with the current reminder value,
                    // so it always reflects edits made earlier in this session.
                    remindPopup = new ReminderPopup(context, remindListener, schedule.remind, null);
                    remindPopup.toggle(v);
                }
                break;
            case R.id.repeat_linear:
                if (editing)
                {
                    hideSoftInput();
                    repeatPopup = new RepeatPopup(context, repeatListener, schedule, null);
                    repeatPopup.show(v);
                }
                break;
            case R.id.check_done:
                if (checkDone.isChecked())
	            {
	                nameEdit.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	                nameEdit.setTextColor(getResources().getColor(R.color.text_dark_gray));
	                // toggleStatus persists the change, and the in-memory status is then set to
	                // match the checkbox so later saves do not undo it.
	                ScheduleManager.getInstance().toggleStatus(context, schedule);
	                schedule.status = ScheduleStatus.DONE;
	            }
	            else
	            {
	                nameEdit.setTextColor(getResources().getColor(R.color.text_black));
	                nameEdit.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
	                ScheduleManager.getInstance().toggleStatus(context, schedule);
	                schedule.status = ScheduleStatus.UNDONE;
	            }
            
            // Raising this flag lets the search screen know to reload its list when it is shown
            // again.
            SearchScheduleAty.needsRefresh = true;
            break;
            case R.id.delete_text:
                confirmDelete();
                break;
            case R.id.action_bar_menu:
            	// The first press enters edit mode; the second validates and saves. An empty name
            	// sets editing back to true so the user stays in edit mode.
            	editing = !editing;
                if (editing)
                {
                	// Puts the cursor after the existing name so typing appends to it.
                	nameEdit.setSelection(schedule.name.length());
                    getActionBarHeight();
                    actionButton.setText(R.string.save);
                }
                else
                {
                	schedule.name = nameEdit.getText().toString();
                	if(TextUtils.isEmpty(schedule.name)){
                		Toast.makeText(this,"日程名不能为空！",Toast.LENGTH_LONG).show();
                		editing = true;
                		break;
                	}
                    // A non-zero valid uid is copied into the owner, reporter and executor fields;
                    // with uid 0 those fields keep their loaded values.
                    if(AccountManager.getInstance(context).getValidUid()!=0){
                    	schedule.uid = String.valueOf(AccountManager.getInstance(context).getValidUid());
                    	schedule.reportor_uapid = schedule.uid;
                    	schedule.executor_uapid = schedule.uid;
                    }
                    schedule.action = 0;
                    if(schedule.isfullday){
                		// For full-day schedules only the date part (first 10 characters) is kept
                		// and the time is replaced by the default-remind-time preference, so the
                		// reminder fires at that time of day.
                		schedule.start = schedule.start.substring(0, 10)+(" "+PrefsHelper.getStringPreference(context, "Setting.DefaultRemindTime"));
                	}
                    schedule.repeat_start = schedule.start;
                    int result;
                    if(this.isFromTask){
                    	// Only sid and id are copied into the task before saving it; the
                    	// schedule's sid is then cleared and it is inserted as a new record with
                    	// sync_state 0.
                    	Task task = new Task();
                    	task.sid = schedule.sid;
                    	task.id = schedule.id;
                        ScheduleManager.getInstance().saveTask(context, task);
                        schedule.sid = "";
                        schedule.sync_state = 0;
                    	result = ScheduleManager.getInstance().addSchedule(context, schedule);
                    }else{
                    	schedule.sync_state = 0;
                        result = ScheduleManager.getInstance().updateSchedule(context, schedule);
                    }
                    
                    // Both addSchedule and updateSchedule report success with 0; any other value
                    // is shown as a failure, but the screen still closes.
                    if (result == 0)
                    {
                        Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
                        this.reportEventH("sch_chg");
                    }
                    else
                    {
                        Toast.makeText(this, "修改失败", Toast.LENGTH_LONG).show();
                    }
                    if (!TextUtils.isEmpty(schedule.remind))
                    {
                        // Only schedules with reminders trigger a widget redraw request.
                        TimeService.requestWidgetDraw(activity);
                    }
                    SearchScheduleAty.needsRefresh = true;
                    finish();
                    actionButton.setText(R.string.modify);
                }
                break;
            case R.id.date_span_sure:
                // The popup's selected date and its mode (0, 1, 2 or 4, chosen in showDatePicker)
                // decide which schedule fields applyPickedDate overwrites.
                applyPickedDate(datePopup.selectedDate, datePopup.mode);
                if (datePopup != null) datePopup.dismiss();
                break;
            // The full-day checkbox of the date popup (cbWeather); its listener is set in showDatePopup.
            case R.id.cbWeather:
            {
                // Toggling full-day also switches the popup's compact mode and redraws the time
                // label without the hour for full-day, or with it otherwise.
                CheckBox fullDayCheck = (CheckBox) v;
                schedule.isfullday = fullDayCheck.isChecked();
                datePopup.setCompactMode(schedule.isfullday);
                if (schedule.isfullday)
                {
                    try {
                        String ymDateStr = DateUtils2.formatDate("MM月dd日 HH:mm", DateUtils2.parseDate("yyyy-MM-dd HH:mm", schedule.start));
                        timeText.setText(ymDateStr.substring(0,6)+" "+DateUtils2.getWeekday(schedule.start));
                    } catch (Exception e) { e.printStackTrace(); }
                }
                else
                {
                    try {
                        String ymDateStr = DateUtils2.formatDate("MM月dd日 HH:mm", DateUtils2.parseDate("yyyy-MM-dd HH:mm", schedule.start));
                        timeText.setText(ymDateStr.substring(0,6)+" "+DateUtils2.getWeekday(schedule.start)+" "+ymDateStr.substring(7, 12));
                    } catch (Exception e) { e.printStackTrace(); }
                }
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Timed schedules open the picker at start in mode 1 if isRepeating, otherwise mode 0;
     * full-day schedules open at end in mode 4. Parse failures are only logged and no popup opens.
     */
    private void showDatePicker(View v){
    	hideSoftInput();
    	try {
            if (!schedule.isfullday)
            {
            	if(isRepeating){
            		showDatePopup(v, DateUtils2.parseDate("yyyy-MM-dd HH:mm",schedule.start),schedule.isfullday,1);
            	}else{
            		showDatePopup(v, DateUtils2.parseDate("yyyy-MM-dd HH:mm",schedule.start),schedule.isfullday,0);
            	}
            }
            else
            {
                showDatePopup(v, DateUtils2.parseDate("yyyy-MM-dd HH:mm",schedule.end),schedule.isfullday,4);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}  
    }
    
    private RepeatSelectListener repeatListener = new RepeatSelectListener()
    {
        @Override
        public void onRepeatSelected(int type, String repeat_end)
        {
        	// The label defaults to "never"; popup choices 0 to 5 map to repeat_type 0, 1, 2, 2,
        	// 3, 4, with choices 2 and 3 both weekly and told apart by interval 1 or 2.
        	String repeat = getResources().getString(R.string.never);
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            
            // The repeat start is today's date as yyyy-MM-dd, not the schedule's own start.
            schedule.repeat_start = sdf.format(cal.getTime());
            if(repeat_end.equals("从不结束")){
            	schedule.repeat_end = "9999-12-31 00:00".substring(0, 10);//这是默认值 从不结束
            }else{
            	schedule.repeat_end = repeat_end;
            }
            
            switch (type)
            {
                case 0:
                	schedule.repeat_type = 0;
                    repeat = getResources().getString(R.string.never);
                    break;
                case 1:
                	schedule.repeat_type = 1;
                    repeat = getResources().getString(R.string.everyday);
                    schedule.interval = 1;
                    break;
                case 2:
                	schedule.repeat_type = 2;
                    repeat = getResources().getString(R.string.every_weekday);
                    schedule.interval = 1;
                    // setRepeatWeekday fills the weekly fields from the schedule, using the shared
                    // scheduleFilter.
                    ScheduleManager.getInstance().setRepeatWeekday(scheduleFilter,schedule);
                    break;
                case 3:
                	schedule.repeat_type = 2;
                    repeat = getResources().getString(R.string.every_two_weeks);
                    schedule.interval = 2;
                    ScheduleManager.getInstance().setRepeatWeekday(scheduleFilter,schedule);
                    break;
                case 4:
                	schedule.repeat_type = 3;
                	repeat = getResources().getString(R.string.every_month);
                	schedule.interval = 1;
                	// Characters 8 to 9 and 5 to 6 of the "yyyy-MM-dd HH:mm" start are the day and
                	// month, e.g. a start of "…-07-15 09:00" gives day 15 and month 7.
                	schedule.repeat_day = Integer.parseInt(schedule.start.substring(8, 10));
                	schedule.repeat_month = Integer.parseInt(schedule.start.substring(5, 7));
                	repeatRule.priority = Integer.parseInt(schedule.start.substring(8, 10));
                	break;
                case 5:
                	schedule.repeat_type = 4;
                	repeat = getResources().getString(R.string.every_year);
                	schedule.interval = 1;
                	schedule.repeat_month = Integer.parseInt(schedule.start.substring(5, 7));
                	schedule.repeat_day = Integer.parseInt(schedule.start.substring(8, 10));
                    break;
                default:
                    break;
            }
            repeatText.setText(repeat);
        }
    };
    
    private ReminderSelectListener remindListener = new ReminderSelectListener()
    {
        @Override
        public void onReminderSelected(String text)
        {
            // The popup's text may end with a comma; it is stripped so split does not depend on it
            // and the saved value has no trailing separator.
            if (text.endsWith(","))
            {
                text = text.substring(0, text.length() - 1);
            }
            String[] sel = text.split(",");
            if (sel.length == 2)
            {
                // Exactly two reminders are shown with extra spacing between them; one or three or
                // more are shown as the comma text.
                remindText.setText(sel[0] + ",   " + sel[1]);
            }
            else
            {
                remindText.setText(text);
            }
            
            // The stored value is minute offsets, not the labels the user picked.
            schedule.remind = ScheduleManager.toMinuteValues(context, text);
        }
    };
    
    private void confirmDelete()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by back or outside touch; only the two buttons close it.
        builder.setMessage("确定删除此日程?").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    // The screen closes only when removal succeeds; on failure the user stays on
                    // the record.
                    boolean result = ScheduleManager.getInstance().removeSchedule(context, schedule);
                    if (result)
                    {
                        Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                        EditScheduleAty.this.reportEventH("sch_del");
                        SearchScheduleAty.needsRefresh = true;
                        finish();
                    }
                    else
                    {
                        Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
                    }
                }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                }
            });
        AlertDialog alert = builder.create();
        alert.show();
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        return true;
    }
    @Override
    protected void initCustomActionBar(){
    	super.initCustomActionBar();
    	
    	// The action-bar text view is the edit/save button; registering this activity sends its
    	// clicks to onClick.
    	actionButton = getTextMenuView();
    	
    	actionButton.setText(R.string.edit);
    	actionButton.setOnClickListener(this);
    	menuTextView.setTextColor(getResources().getColor(R.color.dark_gray_t));
    }
    
    private boolean isRepeating;

	/**
	 * Mode 0 sets start and end and rebuilds the day, month and week repeat fields from the picked
	 * date. Mode 1 does the same but touches the repeat fields only while isRepeating. Mode 2 sets
	 * only end, and mode 4 sets start and end. The time label is then redrawn, without the hour
	 * for full-day schedules.
	 */
	private void applyPickedDate(DateInfo selDate,int mode) {
		if(mode == 0){
			schedule.start = selDate.getDateTime("%04d-%02d-%02d %02d:%02d");
			// repeat_start keeps only the date, the first 10 characters of the "yyyy-MM-dd HH:mm"
			// start.
			schedule.repeat_start = schedule.start.substring(0, 10);
			schedule.repeat_day = selDate.getDay();
			schedule.repeat_month = selDate.getMonth();
			Calendar calto = Calendar.getInstance();
			calto.setTime(selDate.toDate());
			ScheduleManager.getInstance().setRepeatWeek(schedule,calto,selDate);
			schedule.end = schedule.start;
		} else if(mode == 2){
			schedule.end = selDate.getDateTime("%04d-%02d-%02d %02d:%02d");
		} else if(mode == 4){
			schedule.start = selDate.getDateTime("%04d-%02d-%02d %02d:%02d");
			schedule.end = schedule.start;
		} else if(mode == 1){
			schedule.start = selDate.getDateTime("%04d-%02d-%02d %02d:%02d");
			schedule.end = schedule.start;
			if(isRepeating){
				schedule.repeat_start = schedule.start.substring(0, 10);
				schedule.repeat_day = selDate.getDay();
				schedule.repeat_month = selDate.getMonth();
				Calendar calto = Calendar.getInstance();
				calto.setTime(selDate.toDate());
				ScheduleManager.getInstance().setRepeatWeek(schedule,calto,selDate);
			}
		}
		if(schedule.isfullday){
			try {
				 String dateFormat ="MM月dd日";
	        	 // Parsing with "yyyy-MM-dd" reads only the date part of the stored start, so the
	        	 // label shows month, day and weekday without a time.
	        	 String ymDateStr =DateUtils2.formatDate(dateFormat,DateUtils2.parseDate("yyyy-MM-dd",schedule.start));
				 timeText.setText(ymDateStr+" "+DateUtils2.getWeekday(schedule.start));
			} catch (Exception e) { e.printStackTrace(); }
		}else{
			try {
				 String dateFormat = "MM月dd日 HH:mm";
	        	 String ymDateStr =DateUtils2.formatDate(dateFormat,DateUtils2.parseDate("yyyy-MM-dd HH:mm",schedule.start));
	        	 timeText.setText(ymDateStr.substring(0,6)+" "+DateUtils2.getWeekday(schedule.start)+" "+ymDateStr.substring(7, 12));
			} catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	private void showDatePopup(View v,Date date,boolean isCompact,int mode){
		// Until loadDateInfos has delivered at least one message there is no date list for the
		// picker, so the user is asked to try again shortly.
		if(dateInfos == null){
			Toast.makeText(context, "初始化日期稍后点击", Toast.LENGTH_SHORT).show();
			return;
		}
		
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.layout_date_span, null, false);
        datePopup = new DatePickerPopup(contentView, v,mode,context, new DateInfo(date), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,false, null, dateInfos);
        // The full-day flag from the caller sets the popup's checkbox state.
        datePopup.setReminderChecked(isCompact);
        datePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup_drop_down));
        datePopup.setFocusable(true);
        datePopup.setAnimationStyle(R.style.AnimationFade);
        Button sureSpanButton = (Button) contentView.findViewById(R.id.date_span_sure);
        // Both the confirm button and the popup's checkbox report to this activity's onClick,
        // which handles them under date_span_sure and cbWeather.
        sureSpanButton.setOnClickListener(this);
        datePopup.setCheckBoxListener(this);
        datePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dpToPx(EditScheduleAty.this, 0.0F));
	}
}
