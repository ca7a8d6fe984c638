package com.nd.yuanweather.business;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.DateUtil;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.todo.common.DateUtils2;
import com.nd.todo.common.ScheduleStatus;
import com.nd.todo.task.ProgressListener;
import com.nd.todo.task.TodoManager;
import com.nd.todo.task.entity.Bounds;
import com.nd.todo.task.entity.Schedule;
import com.nd.todo.task.entity.ScheduleFilter;
import com.nd.todo.task.entity.Task;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.calendar.CalDateInfoEx;
import com.nd.yuanweather.activity.calendar.PrefsHelper;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.service.TimeService;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * One shared instance per process, reached through getInstance; its only state is syncThread, so
 * every write path that syncs goes through the same worker.
 */
public class ScheduleManager {
    /**
     * Assigned only inside the synchronized getInstance, so a single instance is built even when
     * several threads ask at once.
     */
    private static volatile ScheduleManager instance = null;
    /**
     * Current sync worker; startSync reuses it while its isAlive reports true and replaces it
     * otherwise. It starts as null and is package-visible.
     */
    WidgetUpdateThread syncThread;

    /**
     * Lazy creation under the class lock: the first caller builds the instance and every later
     * caller gets that same object.
     */
    public static synchronized ScheduleManager getInstance() {
        if (instance == null) {
            instance = new ScheduleManager();
        }
        return instance;
    }

    private ScheduleManager() {
        syncThread = null;
    }

    /**
     * Store calls take the user id as text. A positive uid becomes its decimal form (42 gives
     * "42"); 0 or a negative uid gives null, which listSchedules and syncAll pass on unchanged.
     */
    public String getUserId(Context ctx) {
        long uid = AccountManager.getInstance(ctx).getValidUid();
        if (uid > 0) {
            return Long.toString(uid);
        } else {
            return null;
        }
    }

    /**
     * The nickname is what syncAll hands to the store as the uapId argument.
     */
    public String getUapid(Context ctx) {
        return AccountManager.getInstance(ctx).getNickname();
    }

    /**
     * A new worker is built only when none exists or isAlive is false, so a burst of saves calls
     * schedule repeatedly on one object instead of creating many. Every caller here invokes it
     * only after its store call returned 0.
     */
    private void startSync(final Context ctx) {
    	if(syncThread == null || !syncThread.isAlive()) {
    		syncThread = new WidgetUpdateThread(this,ctx);
    	}
        syncThread.schedule();
    }
    
    /**
     * Returns true only when the store call returns 0, and only then starts a sync. removeSchedule
     * sends tasks here, so the sid branch is what turns a task that has a sid into a DELETED
     * record.
     */
    public boolean saveTask(Context ctx,Task task)
    {
        boolean sync = false;
        int ret = -1;
        if (!TextUtils.isEmpty(task.sid)) {
        	// The record stays in the store flagged DELETED, and sync_state is reset to 0, as
        	// every write in this class does before saving.
        	task.status = ScheduleStatus.DELETED;
        	task.sync_state= 0;
            ret = TodoManager.getInstance().saveTask(ctx, task);
        }		            
        else {
        	 // A task without a sid goes to updateTask with its status untouched.
        	 ret = TodoManager.getInstance().updateTask(ctx, task);

        }
        // Any non-zero code from the store leaves sync false, so no worker starts and the caller
        // sees false.
        if( ret == 0 )
        {
        	sync = true;
        }
        if(sync)
        {
        	startSync(ctx);
        }
        return sync;
    }
    /**
     * Two-phase exchange with the store: upload via syncAndCount, then download via
     * syncWithListener. Handler message what=1 carries progress (arg1 done, arg2 total) and what=2
     * carries a status text in obj. Returns true only when both phases return 0; on success it
     * also starts the worker and asks TimeService to redraw widgets.
     */
    public boolean syncAll(Context ctx,final Handler handler, boolean bFirstSync) {
        boolean sync = false;
        try {
            TodoManager mgr = TodoManager.getInstance();
            String userId = getUserId(ctx);
            String uapId = getUapid(ctx);
            int ret = 0;
            
            // Progress is reset to 0 of 100 before each phase, so each phase's bar starts from
            // zero.
            handler.sendMessage(handler.obtainMessage(1, 0, 100));
            handler.sendMessage(handler.obtainMessage(2, "正在上传待办信息..."));
            // The listener posts each callback through the handler, so progress is delivered on
            // the handler's thread rather than the one running the sync.
            ret = mgr.syncAndCount(ctx, userId, uapId, new ProgressListener() {
                @Override
                public void onProgress(int sended, int totalCount) {
                    handler.sendMessage(handler.obtainMessage(1, sended, totalCount));
                }
            });

            // The download runs only after a clean upload; a non-zero upload code skips it and
            // becomes the result.
            if(ret == 0) {
	            handler.sendMessage(handler.obtainMessage(1, 0, 100));
	            handler.sendMessage(handler.obtainMessage(2, "正在下载待办信息..."));
	            ret = mgr.syncWithListener(ctx, userId, uapId, new ProgressListener() {
	                @Override
	                public void onProgress(int sended, int totalCount) {
	                    handler.sendMessage(handler.obtainMessage(1, sended, totalCount));
	                }
	            });
            }
            // Logged once per call whether or not the phases succeeded, but skipped when an
            // exception was thrown earlier.
            EventLogger.getInstance(ctx, AppConfig.getChannel()).logEvent("schs");
            sync = (ret == 0);            
            if (sync) {
            	startSync(ctx);
                TimeService.requestWidgetDraw(ctx);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sync = false;
        }
        
        return sync;
    }
    /**
     * Removes the store entry directly by id text; unlike removeSchedule it starts no sync and
     * reports nothing back.
     */
    public void deleteTask(Context ctx, long id) {
        TodoManager.getInstance().removeTask(ctx, Long.toString(id));
    }

    /**
     * Stops at the first hit: a non-repeating reminder returned for dateInfo is enough, a
     * repeating one must pass matchRepeat, and tasks due that day are consulted only when no
     * reminder matched. dateInfo should be plain "yyyy-MM-dd", since matchRepeat parses its tail
     * as a day number. Any exception, including a ParseException from matchRepeat, yields false.
     */
    public boolean hasSchedulesOn(Context ctx, String dateInfo) {
        ArrayList<Schedule> matched = new ArrayList<Schedule>();
        try {
            ArrayList<Schedule> remind_shedules=TodoManager.getInstance()
            .listRemindSchedules(ctx, AccountManager.getInstance(ctx).getValidUid(), dateInfo);    	  
            for(Schedule schedule : remind_shedules)
            {

          	  //非重复日程
          	  if (schedule.repeat_type == 0) {
          		  // No date check here; whatever listRemindSchedules returns for dateInfo is taken
          		  // as falling on it.
          		  return true;
          	  }
          	  //匹配重复日程
          	  else {
          			if(ScheduleManager.matchRepeat(schedule, dateInfo) != null) {
          				return true;
          			}
          		}
          }
            // dateInfo as both bounds limits the task query to that one day.
            ArrayList<Task> tasks = TodoManager.getInstance().listTasks(
  	                ctx, AccountManager.getInstance(ctx).getValidUid(), dateInfo, dateInfo);    

  	        return !tasks.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }
    
    /**
     * A task has only a due time, so both start and end take endtime, and time holds that instant
     * in milliseconds, the same field getSchedulesWithTasks fills for real schedules.
     */
    public static Schedule taskToSchedule(Task task)
    {
    	 // Null in gives null out, so findTaskAsSchedule yields null for any id getTask returns
    	 // null for.
    	 if(task == null) return null;
    	 Schedule schedule = new Schedule();
     
    	 schedule.create_time = task.create_time;
    	 schedule.descript = task.descript;
    	 schedule.end = task.endtime;
    	 schedule.executor_uapid = task.executor_uapid;
    	 schedule.name = task.name;
    	 schedule.reportor_uapid = task.reportor_uapid;

    	 schedule.executor_name = task.executor_name;
    	 schedule.reportor_name = task.reportor_name;
    	  
    	 // start comes from endtime too, so quickSort, which orders by start, places tasks at
    	 // their due time.
    	 schedule.start = task.endtime;
    	 schedule.id = task.id;
    	 schedule.sid = task.sid;
    	 schedule.sync_state = task.sync_state;
    	 schedule.status = task.status;
    	 schedule.remind = task.remind;
    	 schedule.is_remind = task.is_remind;
    	 schedule.time = DateUtil.parseDateTime(task.endtime).getTime();
    	 // In "yyyy-MM-dd HH:mm" characters 11 to 15 are the HH:mm part, so an endtime ending in
    	 // 23:59 marks the item full day. The length check keeps shorter date-only strings from
    	 // throwing and leaves them not full day.
    	 if(task.endtime.length() >= 16 && task.endtime.substring(11, 16).equals("23:59")) {
    		 schedule.isfullday = true;
    	 }
         return schedule;
    }

    /**
     * Flips an item between FINISHED and UNFINISHED and saves it. The id is first looked up as a
     * schedule and, if absent, treated as a task. Returns true and starts a sync only when the
     * save returns 0, and logs an event when the new state is FINISHED.
     */
    public boolean toggleStatus(Context ctx, Schedule schedule) {
        boolean sync = false;
        int ret = -1;
        Schedule s = TodoManager.getInstance().getScheduleById(ctx, schedule.id);
        if(s == null)
        {
        	//this is a task
    		Task task = TodoManager.getInstance().getTask(ctx, schedule.id);
    		// For a task the stored status decides: FINISHED becomes UNFINISHED and anything else
    		// becomes FINISHED. The caller's schedule gets the same value, so a list built by
    		// taskToSchedule shows the change without a reload.
    		if(task.status == ScheduleStatus.FINISHED) {
    			task.status = ScheduleStatus.UNFINISHED;
    			schedule.status = ScheduleStatus.UNFINISHED;
    		}
    		else {
    			task.status = ScheduleStatus.FINISHED;
    			schedule.status = ScheduleStatus.FINISHED;
    		}
    		task.sync_state = 0;
    		ret = TodoManager.getInstance().saveTask(ctx, task);
        }
        else
        {
    		// For a schedule the caller's copy, not the stored one in s, decides the new state,
    		// and that copy is what gets written, so any other edits on it are saved too.
    		if(schedule.status == ScheduleStatus.FINISHED) {
	            schedule.status = ScheduleStatus.UNFINISHED;
	        } else {
	            schedule.status = ScheduleStatus.FINISHED;
	        }
    		
    		schedule.sync_state = 0;
            ret = TodoManager.getInstance().updateSchedule(ctx, schedule);
        }
        if( ret == 0 )
        {
        	sync = true;
        }
        if(sync)
        {        	
            
        	// Checked after the flip, so the event fires only for transitions into FINISHED, never
        	// for reopening.
        	if (schedule.status == ScheduleStatus.FINISHED){
        		EventLogger.getInstance(ctx
                        .getApplicationContext(), AppConfig.getChannel()).logEvent("sch_fin");
        	}
        	startSync(ctx);
        }
        return sync;
    }

    /**
     * Schedules only; unlike toggleStatus there is no fallback to tasks.
     */
    public Schedule findSchedule(Context ctx, String id) {
        return TodoManager.getInstance().getScheduleById(ctx, id);
    }

    /**
     * The result is a new Schedule from taskToSchedule, so setting its fields does not change the
     * Task object.
     */
    public Schedule findTaskAsSchedule(Context ctx, String id) {
    	Task task =  TodoManager.getInstance().getTask(ctx, id);
    	return taskToSchedule(task);
    }

    /**
     * Returns the raw store code rather than a boolean; only 0 starts a sync.
     */
    public int updateSchedule(Context ctx, Schedule schedule) {
        int ret = TodoManager.getInstance().updateSchedule(ctx, schedule);
        boolean sync = (ret == 0);
        if (sync) {
        	startSync(ctx);
        }
        return ret;
    }

    /**
     * Writes 09:00 only when the key is absent, so calling this on every start never overwrites a
     * stored value.
     */
    public void initDefaultRemindTime(Context ctx) {
        if (!PrefsHelper.hasPreference(ctx, "Setting.DefaultRemindTime")) {
            PrefsHelper.putStringPreference(ctx, "Setting.DefaultRemindTime", "09:00");
        }
    }

    /**
     * Saves a new schedule along with the account nickname and returns the raw code; only 0 starts
     * a sync.
     */
    public int addSchedule(Context ctx, Schedule schedule) {
        int ret = TodoManager.getInstance().saveSchedule(ctx, schedule,
                AccountManager.getInstance(ctx).getNickname());
        boolean sync = (ret == 0);
        if (sync) {
        	startSync(ctx);
        }
        return ret;
    }
    
    /**
     * Merges child schedules for the day with tasks for it. Tasks become bare Schedules with only
     * name, start (from endtime), id and status set, appended after the schedules without sorting.
     * A null user id from getUserId reaches both queries as is.
     */
    public ArrayList<Schedule> listSchedules(Context ctx, String yymmdd) {
    	ArrayList<Task> tasks = TodoManager.getInstance().listTasksByParent(ctx, getUserId(ctx), yymmdd);
    	ArrayList<Schedule> shedules = TodoManager.getInstance().listChildSchedules(ctx, getUserId(ctx), yymmdd);
    	for(Task task : tasks)
    	{
    		final Schedule sch = new Schedule();
    		sch.name = task.name;
    		sch.start = task.endtime;
    		sch.id = task.id;
    		sch.status = task.status;
    		shedules.add(sch);
    	}
        return shedules;
    }

    /**
     * If the id belongs to a task, saveTask does the work and starts its own sync, so that branch
     * does not call startSync again. A schedule with a sid is kept as DELETED with sync_state 0
     * and updated; one without a sid goes to updateScheduleInStore as is. Returns true only when
     * the store call returned 0.
     */
    public boolean removeSchedule(Context ctx, Schedule schedule) {
        boolean done = false;
        Task task = TodoManager.getInstance().getTask(ctx, schedule.id);
        if (task != null) {
        	done = saveTask(ctx, task);
       }
        else {
        	 int ret = -1;
             if (!TextUtils.isEmpty(schedule.sid)) {
                 schedule.status = ScheduleStatus.DELETED;
                 schedule.sync_state = 0;
                 ret = TodoManager.getInstance().updateSchedule(ctx, schedule);
                 
             } else {
                 ret = TodoManager.getInstance().updateScheduleInStore(ctx, schedule);
             }
             if (ret == 0) {
            	 done = true;
             }
             if (done) {
            	 startSync(ctx);
             }   
        }

        return done;
    }
    
    /**
     * Appends one copy of schedule per occurrence inside the month dateInfo ("yyyy-MM"). Each copy
     * keeps the original's fields via CloneTo and gets the occurrence date joined with the
     * original start and end times of day. repeat_type 1 is daily, 2 weekly by weekday bits, 3
     * monthly, 4 yearly; other values add nothing. Each branch catches its own exceptions, so a
     * bad date leaves that branch's additions partial.
     */
    public static void expandRepeats(ArrayList<Schedule> array,Schedule schedule,String dateInfo) {
        Schedule s = null;
        int days = DateUtils2.daysInMonth(dateInfo);
        String mon = dateInfo;
        // Date part of repeat_end, compared with each occurrence date. This runs outside every try
        // block, so a repeat_end shorter than 10 characters throws to the caller.
        String repeatEndTime=schedule.repeat_end.substring(0, 10);
        int day = 0;
        int index = 0;
        // interval, weekInterval, and month and year in the later branches all hold
        // schedule.interval; a zero makes the % in the daily, weekly and monthly tests throw,
        // which that branch's catch absorbs.
        int interval = schedule.interval;
        int weekInterval = schedule.interval;
        boolean exist = false;
        //天重复
        if(schedule.repeat_type == 1) {
            try {
                // dayPrevious is the day before start; any candidate that isAfterOrEqual places at
                // or before it ends the walk.
                String dayPrevious=DateUtils2.previousDay(schedule.start);
                // step is a day offset derived from the gap between the month's last day and
                // dayPrevious, minus 1. It drops by 1 per day walked, so step modulo interval
                // tells which days lie on the cycle.
                int step=DateUtils2.daysBetween(null,
                        DateUtils2.lastDayOfMonth(DateUtils2.parseDate("yyyy-MM-dd",dateInfo+"-01")),
                        null, DateUtils2.parseDate("yyyy-MM-dd",dayPrevious))-1;
                // Walks backward from the last day: iteration day visits date days - day, so in a
                // 30-day month day 0 is the 30th and day 29 the 1st.
                for(;day<days;day++) {
                    // With interval 1, step % 1 is always 0, so every day qualifies and a is days
                    // - day. Otherwise only days whose step divides by interval pass: with
                    // interval 3, step 6 is kept, 5 and 4 are skipped, 3 is kept.
                    int a=(days-day)-(step)%interval;
                    if((days-day)-(step)%interval > 0 
                            && ((step)%interval == 0||interval == 1)) {
                        if(DateUtils2.isAfterOrEqual(dayPrevious, mon+"-"+(DateUtils2.padTwoDigits(a)))){
                            // Returning rather than continuing is enough, since later iterations
                            // only reach earlier dates.
                            return;
                        }
                        else {
                            s = new Schedule();
                            schedule.CloneTo(s);
                            s.start = mon+"-"+
                                    (DateUtils2.padTwoDigits(a))+" "+DateUtils2.getTimeOfDay(schedule.start);
                            s.end = mon+"-"+(DateUtils2.padTwoDigits(a))+
                                    " "+DateUtils2.getTimeOfDay(schedule.end);
                            // Occurrences past repeatEndTime are built but not added; the walk
                            // continues because earlier dates may still be in range.
                            if(DateUtils2.isAfterOrEqual(repeatEndTime, mon+"-"+(DateUtils2.padTwoDigits(a)))){
                                array.add(s);
                            }
                        }
                    }
                    step=step-1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //星期重复
        else if(schedule.repeat_type == 2) {
            try {
                 day=days;
                String dayPrevious=DateUtils2.previousDay(schedule.start);
                // Samples one day per week from the month's last day, stepping back 7; once the
                // step passes 1 it is pulled up. A 31-day month visits 31, 24, 17, 10, 3, then 2
                // and 1; a 28-day month visits 28, 21, 14, 7, then 6 down to 1. Nearby samples
                // share a week, hence the duplicate check before each add.
                for(;day>-6;day=day-7) {
                    if(day<=0){
                        day+=7;
                        day=day-1;
                    }
                    String lastChildData=mon+"-"+DateUtils2.padTwoDigits(day);
                    // lastData comes from start via getPreviousWeekEnd and is the reference point
                    // for counting weeks.
                    String lastData=DateUtils2.getPreviousWeekEnd(schedule.start);
                    //获取周日时间相隔周数
                    int days1=DateUtils2.daysBetween(null, DateUtils2.parseDate("yyyy-MM-dd",lastChildData),
                            null, DateUtils2.parseDate("yyyy-MM-dd",lastData));  
                    int lastweek=0;
                    // Whole weeks between the sampled day and lastData, so 13 days gives 1. A
                    // negative count ends the whole method, not just this sample.
                    lastweek=(int)(days1/7);
                    if(lastweek<0) return ;
                    //隔周数不成立
                    if((lastweek)%weekInterval!=0 ) {
                    }
                    else {
                        // The seven dates of the sampled day's week. Bits 2 to 64 of
                        // repeat_weekday select weekStr[0] to weekStr[5] and bit 1 selects
                        // weekStr[6], the same flags setRepeatWeekday assigns for week index 1 to
                        // 6 and 0.
                        String[] weekStr=DateUtils2.getWeekDates(lastChildData);
                        // Each of the seven blocks follows one pattern: clone, set start and end
                        // on that slot's date, skip if dayPrevious is at or after the new start,
                        // skip if the date is past repeatEndTime, and skip if array already holds
                        // an entry with equal start, end and id.
                        if((schedule.repeat_weekday & 2)!=0) {
                            exist = false;
                            s=new Schedule();
                            schedule.CloneTo(s);
                            s.start = weekStr[0]+" "+
                                    DateUtils2.getTimeOfDay(schedule.start);
                            s.end = weekStr[0]+" "+
                                    DateUtils2.getTimeOfDay(schedule.end);
                            if(DateUtils2.isAfterOrEqual(dayPrevious, s.start)==false){
                               if(DateUtils2.isAfterOrEqual(repeatEndTime,weekStr[0])){
                                  // Linear scan for a copy added by an earlier sample of the same
                                  // week; equal start, end and id count as the same occurrence.
                                  Iterator<Schedule> it = array.iterator();
                                  while(it.hasNext()) {
                                       Schedule test=it.next();
                                       if(test.start.equals(s.start)&&test.end.equals(s.end)&&test.id.equals(s.id))
                                       {
                                           exist = true;
                                           break;
                                       }
                                  }
                                  if(exist == false)
                                  {
                                       array.add(s);
                                  }
                               }
                            }                          
                        }
                        if((schedule.repeat_weekday & 4)!=0) {
                            exist = false;
                            s=new Schedule();
                            schedule.CloneTo(s);
                            s.start = weekStr[1]+" "+
                                    DateUtils2.getTimeOfDay(schedule.start);
                            s.end = weekStr[1]+" "+DateUtils2.getTimeOfDay(schedule.end);
                            if(DateUtils2.isAfterOrEqual(dayPrevious, s.start)==false){
                                if(DateUtils2.isAfterOrEqual(repeatEndTime,weekStr[1]))
                                {
                                    Iterator<Schedule> it = array.iterator();
                                    while(it.hasNext()) {
                                         Schedule test=it.next();
                                         if(test.start.equals(s.start)&&test.end.equals(s.end)&&test.id.equals(s.id))
                                         {
                                             exist = true;
                                             break;
                                         }
                                    }
                                    if(exist == false)
                                    {
                                        array.add(s);
                                    }
                                } 
                            }                            
                        }
                        if((schedule.repeat_weekday & 8)!=0) {
                            exist = false;
                            s=new Schedule();
                            schedule.CloneTo(s);
                            s.start = weekStr[2]+" "+
                                    DateUtils2.getTimeOfDay(schedule.start);
                            s.end = weekStr[2]+" "+
                                    DateUtils2.getTimeOfDay(schedule.end);
                            if(DateUtils2.isAfterOrEqual(dayPrevious, s.start)==false){
                                if(DateUtils2.isAfterOrEqual(repeatEndTime,weekStr[2])) {
                                    Iterator<Schedule> it = array.iterator();
                                    while(it.hasNext()) {
                                        Schedule test=it.next();
                                         if(test.start.equals(s.start)&&test.end.equals(s.end)&&test.id.equals(s.id))
                                         {
                                             exist = true;
                                             break;
                                         }
                                    }
                                    if(exist == false)
                                    {
                                          array.add(s);
                                    }
                                }  
                            }                            
                        }
                        if((schedule.repeat_weekday & 16)!=0) {
                            exist = false;
                            s=new Schedule();
                            schedule.CloneTo(s);
                            s.start = weekStr[3]+
                                    " "+DateUtils2.getTimeOfDay(schedule.start);
                            s.end = weekStr[3]+" "+
                                    DateUtils2.getTimeOfDay(schedule.end);
                            if(DateUtils2.isAfterOrEqual(dayPrevious, s.start)==false){
                                if(DateUtils2.isAfterOrEqual(repeatEndTime,weekStr[3])){
                                    Iterator<Schedule> it = array.iterator();
                                    while(it.hasNext()) {
                                        Schedule test=it.next();
                                         if(test.start.equals(s.start)&&test.end.equals(s.end)&&test.id.equals(s.id))
                                         {
                                             exist = true;
                                             break;
                                         }
                                    }
                                    if(exist == false)
                                    {
                                          array.add(s);
                                    }
                                }  
                            }                            
                        }
                        if((schedule.repeat_weekday & 32)!=0) {
                            exist = false;
                            s=new Schedule();
                            schedule.CloneTo(s);
                            s.start = weekStr[4]+" "+
                                    DateUtils2.getTimeOfDay(schedule.start);
                            s.end = weekStr[4]+" "+
                                    DateUtils2.getTimeOfDay(schedule.end);
                            if(DateUtils2.isAfterOrEqual(dayPrevious, s.start)==false){
                                if(DateUtils2.isAfterOrEqual(repeatEndTime,weekStr[4])){ 
                                    Iterator<Schedule> it = array.iterator();
                                    while(it.hasNext()) {
                                        Schedule test=it.next();
                                         if(test.start.equals(s.start)&&test.end.equals(s.end)&&test.id.equals(s.id))
                                         {
                                             exist = true;
                                             break;
                                         }
                                    }
                                    if(exist == false)
                                    {
                                          array.add(s);
                                    }
                                }  
                            }                            
                        }
                        if((schedule.repeat_weekday & 64)!=0) {
                            exist = false;
                            s=new Schedule();
                            schedule.CloneTo(s);
                            s.start = weekStr[5]+
                                    " "+DateUtils2.getTimeOfDay(schedule.start);
                            s.end = weekStr[5]+" "+
                                    DateUtils2.getTimeOfDay(schedule.end);
                            if(DateUtils2.isAfterOrEqual(dayPrevious, s.start)==false){
                                if(DateUtils2.isAfterOrEqual(repeatEndTime,weekStr[5])){
                                    Iterator<Schedule> it = array.iterator();
                                    while(it.hasNext()) {
                                        Schedule test=it.next();
                                         if(test.start.equals(s.start)&&test.end.equals(s.end)&&test.id.equals(s.id))
                                         {
                                             exist = true;
                                             break;
                                         }
                                    }
                                    if(exist == false)
                                    {
                                          array.add(s);
                                    }
                                }  
                            }                            
                        }
                        // Bit 1 is tested last and maps to the final slot, weekStr[6].
                        if((schedule.repeat_weekday & 1)!=0) {
                            exist = false;
                            s=new Schedule();
                            schedule.CloneTo(s);
                            s.start = weekStr[6]+" "+
                                    DateUtils2.getTimeOfDay(schedule.start);
                            s.end = weekStr[6]+" "+
                                    DateUtils2.getTimeOfDay(schedule.end);
                            if(DateUtils2.isAfterOrEqual(dayPrevious, s.start)==false){
                                if(DateUtils2.isAfterOrEqual(repeatEndTime,weekStr[6])){
                                    Iterator<Schedule> it = array.iterator();
                                    while(it.hasNext()) {
                                        Schedule test=it.next();
                                         if(test.start.equals(s.start)&&test.end.equals(s.end)&&test.id.equals(s.id))
                                         {
                                             exist = true;
                                             break;
                                         }
                                    }
                                    if(exist == false)
                                    {
                                          array.add(s);
                                    }
                                }  
                            }                            
                        }
                    }
                }
            }catch (Exception e) {
                    e.printStackTrace();
            }
        }
        //月重复
        else if(schedule.repeat_type == 3) {
            // The offset in months from schedule.start to the first of this month, less one, must
            // be a multiple of the interval: with 3, offsets 0, 3 and 6 qualify.
            int month = schedule.interval;
            try {
                if((DateUtils2.monthsBetweenDates(schedule.start,mon+"-01")-(1))%month == 0) {
                    s = new Schedule();
                    schedule.CloneTo(s);
                    // A non-zero repeat_day fixes the day of month, padded to two digits (5
                    // becomes "05"); 0 switches to the week-and-weekday rule.
                    if(schedule.repeat_day != 0) {
                        s.start = mon+"-"+DateUtils2.padTwoDigits(schedule.repeat_day)
                                +" "+DateUtils2.getTimeOfDay(schedule.start);
                        s.end = mon+"-"+DateUtils2.padTwoDigits(schedule.repeat_day)+" "+
                                DateUtils2.getTimeOfDay(schedule.end);
                        // Added only when the occurrence lies within repeat_start and repeat_end
                        // as isAfterOrEqual compares them.
                        if(DateUtils2.isAfterOrEqual(s.start,schedule.repeat_start)
                                &&DateUtils2.isAfterOrEqual(schedule.repeat_end,s.start)) {
                            array.add(s);
                        }
                    }
                    else {
                        // mon splits into year and month, and getCalendarCellDate picks the day
                        // from repeat_week and repeat_weekday.
                        String[] aa=mon.split("-");
                        String dateTime=DateUtils2.getCalendarCellDate(
                                Integer.parseInt(aa[0]),
                                Integer.parseInt(aa[1]),
                                schedule.repeat_week,
                                schedule.repeat_weekday);
                        s.start=dateTime+" "+DateUtils2.getTimeOfDay(schedule.start);
                        s.end=dateTime+" "+DateUtils2.getTimeOfDay(schedule.end);
                        if(DateUtils2.isAfterOrEqual(s.start,schedule.repeat_start)
                                &&DateUtils2.isAfterOrEqual(schedule.repeat_end,s.start)){
                            array.add(s);
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        //年重复
        else if(schedule.repeat_type == 4) {
             // The copy is made up front and added only when both year and month match.
             s = new Schedule();
            schedule.CloneTo(s);
            try {
                int year=schedule.interval;
                String[] aa=mon.split("-");
                int monYear=Integer.parseInt(aa[0]);
                int beginYear=Integer.parseInt(schedule.repeat_start.split("-")[0]);
                boolean isSure = false;
                //从起始年份按间隔逐年推算，判断当前年份是否命中
                if(beginYear<=monYear) {
                    int date=beginYear;
                    // Walks beginYear, beginYear + year, beginYear + 2*year until past monYear,
                    // setting isSure on an exact hit. With year 2, monYear beginYear + 4 is hit at
                    // index 2 and the loop exits after reaching beginYear + 6. year must be
                    // positive: with 0, date never grows and the loop never ends.
                    while(date<=monYear)
                    {
                        if(year*(index)+beginYear == monYear) {
                            isSure = true;
                        }
                        date=year*(index)+beginYear;
                        index++;
                    }
                }
                if(isSure)        
                {
                    int monthOfYear=Integer.parseInt(aa[1]);
                    // repeat_month 0 never matches; otherwise it must equal this month, and
                    // repeat_day supplies the day.
                    if(schedule.repeat_month != 0 && schedule.repeat_month == monthOfYear) {
                        s.start=mon+"-"+DateUtils2.padTwoDigits(schedule.repeat_day)
                                +" "+DateUtils2.getTimeOfDay(schedule.start);
                        s.end = mon+"-"+DateUtils2.padTwoDigits(schedule.repeat_day)+
                                " "+DateUtils2.getTimeOfDay(schedule.end);
                        if(DateUtils2.isAfterOrEqual(s.start,schedule.repeat_start)
                                &&DateUtils2.isAfterOrEqual(schedule.repeat_end,s.start)){
                            array.add(s);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } 
    }
    /**
     * Tests one "yyyy-MM-dd" date against a repeating schedule and returns the schedule object
     * itself on a match, not a copy, or null; repeat_type 0 and unknown types give null, so
     * callers handle non-repeating schedules first. The monthly and yearly tests parse fixed
     * character positions, so a date with a time part throws NumberFormatException. interval must
     * be non-zero or % throws.
     */
    public static Schedule matchRepeat(Schedule schedule, String dateTime) throws ParseException {
         Schedule s = null;
         int interval = schedule.interval;
        Date rstart = DateUtils2.parseDate("yyyy-MM-dd", schedule.repeat_start);
        Date date = DateUtils2.parseDate("yyyy-MM-dd", dateTime);
             //比较重复起始时间
             int compare = DateUtil.compareDays(rstart.getTime(), date.getTime());
             // A negative comparison rejects the date before any type test; every count below is
             // measured from repeat_start.
             if(compare < 0)
             {
                 return null;
             }
             //天重复
             if(schedule.repeat_type == 1)
             {
                 // Day offset must divide by interval: with 3, offsets 0, 3 and 6 match and 4 does
                 // not.
                 if(DateUtils2.daysBetweenDates(rstart,date)%interval==0) {
                     s = schedule;
                 }
             }
             //星期重复
             else if(schedule.repeat_type == 2)
             {
                 int weekday = DateUtils2.getWeekdayFlag(dateTime);
                 // Weekdays are bit flags, so a schedule on several weekdays matches any of them
                 // through a shared bit.
                 if((weekday & schedule.repeat_weekday)!=0)
                 {
                     int distance=DateUtils2.daysBetweenDates(rstart,date);
                     // Whole weeks since repeat_start must divide by interval. With 2, an offset
                     // of 9 days is week 1 and fails; 15 days is week 2 and matches.
                     if((distance/7)%interval==0) {
                             s = schedule;
                     }
                 }
             }
             //月重复
             else if(schedule.repeat_type == 3)
             {
                 // Month offset less one, as in expandRepeats, must divide by interval.
                 int count=DateUtils2.monthsBetweenDates(schedule.repeat_start, dateTime.substring(0,7)+"-01")-1;
                 if(count%interval ==0)
                 {
                     //指定日期
                     if(schedule.repeat_day != 0) {
                         // The day is the text from index 8 parsed as a number, so "05" equals 5.
                         if(schedule.repeat_day == Integer.parseInt(dateTime.substring(8, dateTime.length()))) {
                             s = schedule;
                     }
                         else return null;
                 }
                     //指定周数
                     else {
                         int day = Integer.parseInt(dateTime.substring(8, dateTime.length()));
                     // The week of the month is (day-1)/7 + 1. Day 7 gives week 1, day 8 gives week 2,
                     // and day 15 gives 14/7 = 2, which matches repeat_week 3.
                     int weeks = (day-1)/7;
                         if(weeks + 1 != schedule.repeat_week) return null;
                         //判断是否是指定周几
                         int weekday = DateUtils2.getWeekdayFlagMondayFirst(dateTime);
                         // Unlike the weekly rule this is an equality test, so repeat_weekday must
                         // hold exactly one flag here.
                         if(weekday == schedule.repeat_weekday) {
                             s = schedule;
                         }
                         else return null;
                     }
                 }
                 else return null;
             }
             //年重复
             else if(schedule.repeat_type == 4)
             {
                 // Year difference must divide by interval and month and day must match exactly;
                 // with interval 1 the same day of every later year matches.
                 int count =   Integer.parseInt(dateTime.split("-")[0])
                         -Integer.parseInt(schedule.repeat_start.split("-")[0]);                
                 if(count%interval==0
                   &&schedule.repeat_day==Integer.parseInt(dateTime.substring(8, dateTime.length()))
                   && schedule.repeat_month == Integer.parseInt(dateTime.substring(5,7)))
                 {
                     s = schedule;
                 }
                 else return null;
             }
             else return null;
         return s;
    }
    
    /**
     * Day of week as Calendar numbers it, Sunday 1 through Saturday 7, in the default time zone.
     */
    public static int getWeekday(CalDateInfo data) {
      Calendar calendar=Calendar.getInstance();
      calendar.setTime(data.toDate());
      return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Sorts array[leftStart, rightEnd) in place by start using isTimeOrdered, with the element at
     * leftStart as pivot; rightEnd is exclusive, so a whole list is sorted with (0, size).
     * Elements are exchanged with CloneTo into the existing objects, using tempFirst as scratch,
     * rather than by list.set, so the same Schedule objects stay at each index. Only an empty list
     * is guarded.
     */
    public static void quickSort(ArrayList<Schedule> array,int leftStart,int rightEnd) {
       if(array.size() == 0) return ;

           Schedule tempFirst = new Schedule();
           Schedule schedule=array.get(leftStart);
           int left=leftStart;
           int right=rightEnd;
           int i=leftStart;
           int j=rightEnd;
           while(true) {
               while(++i<rightEnd&&DateUtils2.isTimeOrdered(schedule.start,array.get(i).start));
               while(--j>leftStart&&DateUtils2.isTimeOrdered(array.get(j).start,schedule.start));
               // Once the two scans cross, no out-of-place pair is left.
               if(i >= j) break;
               array.get(i).CloneTo(tempFirst);
               array.get(j).CloneTo(array.get(i));
               tempFirst.CloneTo(array.get(j));
               
           }
           // Moves the pivot into its final slot j by a three-way copy through tempFirst.
           array.get(leftStart).CloneTo(tempFirst);
           array.get(j).CloneTo(array.get(leftStart));
           tempFirst.CloneTo(array.get(j));
           // The parts are [left, j) and [i, right), both with exclusive ends like the top-level
           // call.
           if(left<j) {
               quickSort(array,left,j);
           }
           if(right>i) {
               quickSort(array,i,right);
           }
    }

    /**
     * Dashes become 1, letters become their alphabet position (a=1, z=26), other characters are
     * kept, and the first nine characters are parsed. "abc-12345" becomes "abc112345", then
     * "123112345", giving 123112345; nine digits always fit in an int. Input yielding fewer than
     * nine characters, or anything other than digits, makes substring or parseInt throw.
     */
    public static int toNumericKey(String text){
        //把横线替换成1
        text=text.replace('-', '1');
        StringBuilder builder = new StringBuilder();

        String tmpStr = text.toLowerCase();

        if (null == tmpStr || "".equals(tmpStr)) {
        	 return Integer.parseInt(tmpStr.substring(0, 9));
        }
        char[] tmpArray = tmpStr.toCharArray();
        
        for (char insertChar : tmpArray) {
            String result =  String.valueOf(insertChar);

            // After toLowerCase only a to z match, so char - 96 gives 1 to 26.
            if (result.matches("[a-zA-Z]")) {
                builder.append((int) insertChar - 96);
            } else {
                builder.append(insertChar);
            }
        }
        
        return Integer.parseInt(builder.toString().substring(0, 9));
    }	
	/**
	 * Turns reminder labels back into minute counts, the reverse direction of toRemindLabels: the
	 * remind_time_work label is stripped, then each label becomes 0, 5, 15, 30, 60, 120, 1440 (one
	 * day), 2880 or 10080 (one week). These are plain substring swaps done in this order, so order
	 * matters if one label's text is part of another's; unrecognized text stays.
	 */
	public static String toMinuteValues(Context ctx,String value){
		if(value.equals("")){
			return value;
		}
		else{
			value = value.replace(ctx.getText(R.string.remind_time_work), "");
			value = value.replace(ctx.getText(R.string.remind_time_nomin),"0");
			value = value.replace(ctx.getText(R.string.remind_time_fivemin),"5");
			value = value.replace(ctx.getText(R.string.remind_time_fifteenmin),"15");
			value = value.replace(ctx.getText(R.string.remind_time_thirdymin),"30");
			value = value.replace(ctx.getText(R.string.remind_time_delonehour),"60");
			value = value.replace(ctx.getText(R.string.remind_time_deltwohour),"120");
			value = value.replace(ctx.getText(R.string.remind_time_ondayago),"1440");
			value = value.replace(ctx.getText(R.string.remind_time_twodayago),"2880");
			value = value.replace(ctx.getText(R.string.remind_time_oneweekago),"10080");
		}
		return value;
	}
	
	/**
	 * Builds display text from a list such as "[0,60]": brackets are removed, the text is split on
	 * commas, and each exact match among the nine minute values adds its label. Tokens are not
	 * trimmed, so "[0, 60]" gives the token " 60", which matches nothing and is dropped. Unknown
	 * or empty input gives an empty string.
	 */
	public static String toRemindLabels(Context ctx,String value){

		String remindStr = "";
		String values = value;
		values = values.replace("[", "");
		values = values.replace("]", "");
		String[] temp = values.split(",");
		
		for(int i=0;i<temp.length;i++){
			if(temp[i].equals("0")){
				remindStr +=(String)ctx.getText(R.string.remind_time_nomin)+",  ";
			}else if(temp[i].equals("5")){
				remindStr +=(String)ctx.getText(R.string.remind_time_fivemin)+",  ";
			}else if(temp[i].equals("15")){
				remindStr +=(String)ctx.getText(R.string.remind_time_fifteenmin)+",  ";
			}else if(temp[i].equals("30")){
				remindStr +=(String)ctx.getText(R.string.remind_time_thirdymin)+",  ";
			}else if(temp[i].equals("60")){
				remindStr +=(String)ctx.getText(R.string.remind_time_delonehour)+",  ";
			}else if(temp[i].equals("120")){
				remindStr +=(String)ctx.getText(R.string.remind_time_deltwohour)+",  ";
			}else if(temp[i].equals("1440")){
				remindStr +=(String)ctx.getText(R.string.remind_time_ondayago)+",  ";
			}else if(temp[i].equals("2880")){
				remindStr +=(String)ctx.getText(R.string.remind_time_twodayago)+",  ";
			}else if(temp[i].equals("10080")){
				remindStr +=(String)ctx.getText(R.string.remind_time_oneweekago)+",  ";
			}
		}
		
		// Drops the separator after the last label; 3 is the length of ",  ".
		if(remindStr.endsWith(",  ")){
			remindStr = remindStr.substring(0, remindStr.length()-3);
		}

		return remindStr;
	}
//-------------------------------------------------------------------------
//         获取Schedule集合
//-------------------------------------------------------------------------
  public ArrayList<Schedule> getSchedulesWithTasks(Context ctx, String dateInfo) {
        ArrayList<Schedule> shedules = new ArrayList<Schedule>();
        // The day's result: reminders from listRemindSchedules, non-repeating ones as is and
        // repeating ones when matchRepeat accepts dateInfo, then the day's tasks via
        // taskToSchedule. It is sorted by start only when both reminders and tasks were found,
        // else it keeps store order. On an exception the items gathered so far are returned.
        ArrayList<Schedule> matched = new ArrayList<Schedule>();
        try {
          ArrayList<Schedule> remind_shedules=TodoManager.getInstance()
          						.listRemindSchedules(ctx, AccountManager.getInstance(ctx).getValidUid(), dateInfo);
          for(Schedule schedule : remind_shedules)
          {
        	  //非重复日程
        	  if (schedule.repeat_type == 0) {
        		  // time is start in epoch milliseconds, the field taskToSchedule fills from
        		  // endtime.
        		  schedule.time = DateUtil.parseDateTime(schedule.start).getTime();
        		  matched.add(schedule);
        	  }
        	  //匹配重复日程
        	  else {
        			Schedule s =  ScheduleManager.matchRepeat(schedule, dateInfo);
        			if(s != null) {
        				// s is the schedule object itself, so setting schedule.time sets it on the
        				// object added next.
        				schedule.time = DateUtil.parseDateTime(s.start).getTime();
        				matched.add(s);
        			}
        		}
        	  
        }
        
        ArrayList<Task> tasks = TodoManager.getInstance().listTasks(
                ctx, AccountManager.getInstance(ctx).getValidUid(), dateInfo, dateInfo);
        
        // Sorting lives only inside this block, so a day with reminders but no tasks stays
        // unsorted.
        if(!tasks.isEmpty()) {

        for(Task task : tasks)
        {            
			final Schedule sch = taskToSchedule(task);
			matched.add(sch);
        }        

        if(!remind_shedules.isEmpty()) {
        // Passing size as the end fits quickSort's exclusive bound.
        ScheduleManager.quickSort(matched, 0, matched.size());
        }
        }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return matched;
    }

//-------------------------------------------------------------------------
//         获取CalDateInfoEx集合
//-------------------------------------------------------------------------
   public ArrayList<CalDateInfoEx> getCalendarDays(Context ctx, String dateFrom, String dateTo) throws ParseException {
        // One CalDateInfoEx per day that has at least one item, with its schedules, festival and
        // lunar data. Items come from dateFrom to dateTo, but the days walked are those of
        // dateFrom's year, so dateTo only bounds the store queries. A ParseException from
        // matchRepeat reaches the caller; with both queries empty no day is walked.
        ArrayList<CalDateInfoEx> array = new ArrayList<CalDateInfoEx>();

        ArrayList<Schedule> schedules = TodoManager.getInstance().listSchedulesInRange(
                ctx, AccountManager.getInstance(ctx).getValidUid(), dateFrom, dateTo);  
        ArrayList<Task> tasks = TodoManager.getInstance().listTasks(
                ctx, AccountManager.getInstance(ctx).getValidUid(), dateFrom, dateTo);     

         LunarCalendarUtil lunar = LunarCalendarUtil.getInstance();
        if(!schedules.isEmpty() || !tasks.isEmpty()) {

            Calendar c1 = Calendar.getInstance();
            // The lenient Calendar rolls day 0 of January over to the last day of the previous
            // year, so the first increment lands on January 1. Only date fields are set; time of
            // day stays as created.
            c1.set(Integer.parseInt(dateFrom.substring(0, 4)), 0, 0);                
            Calendar c2 = Calendar.getInstance();
            // Same rollover gives the last day of dateFrom's year; the loop stops once c1 is no
            // longer before it.
            c2.set(Integer.parseInt(dateFrom.substring(0, 4))+1, 0, 0);                   
            
            while(c1.before(c2)){
                //加一天并获取日期
                c1.add(Calendar.DATE, 1);
                // Compared with the first 10 characters of start and endtime, so it must share
                // their date layout.
                String dateTime = DateUtil.formatDate(c1.getTime());
                ArrayList<Schedule> dateTimeSchedules = null;
                
                Iterator<Schedule> it = schedules.iterator();
                while(it.hasNext()){
                    Schedule schedule = it.next();
                    //非重复日程
                    if (schedule.repeat_type == 0) {
                    	if(schedule.start.substring(0, 10).equals(dateTime)) {
                    		if(dateTimeSchedules == null) {      
			                       dateTimeSchedules = new ArrayList<Schedule>();
			                }
			                dateTimeSchedules.add(schedule);
                    		// A non-repeating schedule sits on one day, so it is removed once
                    		// placed; repeating ones stay since they can match many days.
                    		it.remove();
                    	}

                    }
                    //匹配重复日程
                    else {
                    	Schedule s =  ScheduleManager.matchRepeat(schedule, dateTime);
                        if(s!=null) {
                            if(dateTimeSchedules  == null) {      
                                   dateTimeSchedules = new ArrayList<Schedule>();
                            }
                            // matchRepeat returns the stored object, so every day a repeating
                            // schedule matches holds the same Schedule instance.
                            dateTimeSchedules.add(s);
                       }
                    }               
                }
                
                Iterator<Task> it2 = tasks.iterator();
                while (it2.hasNext()){
                    Task task = it2.next();
                    
                    if(task.endtime.substring(0, 10).equals(dateTime)) {
                        if(dateTimeSchedules  == null) {      
                            dateTimeSchedules = new ArrayList<Schedule>();
                        }
                        dateTimeSchedules.add(taskToSchedule(task));
                        // Tasks are likewise removed once placed; each gets a fresh Schedule from
                        // taskToSchedule.
                        it2.remove();
                    }
                }
                //日期加入列表
                if(dateTimeSchedules != null) {
                	// Festival and lunar data are looked up only for days that have items.
                	CalDateInfoEx calEx = new CalDateInfoEx(c1.getTime());
                	calEx.setFestival(lunar.getFestivalInfo(calEx));
                	calEx.setLunar(lunar.getLunarInfo(calEx));
                    calEx.setSchedules(dateTimeSchedules);
                    array.add(calEx);
                }
            }
        } 
        return array;
    }
//-------------------------------------------------------------------------
//         获取一周内有日程的日期标记
//-------------------------------------------------------------------------  
    public SparseArray<Bounds> getWeekMarks(DateInfo from, DateInfo to ,final Context ctx)
    {
        // Marks which of the seven days from from have any item, via hasSchedulesOn. Each Bounds
        // holds year in left, month in top, day in right and 1 in bottom, keyed by
        // DateInfo.getDateHash of that date, unlike getMonthMarks, which keys by day of month
        // alone.
        SparseArray<Bounds> array = new SparseArray<Bounds>();
        Date date = from.toDate();
        for(int i=0;i <7;i++)
        {
            String day;
            // Date i days after from; split yields year, month and day at indices 0, 1 and 2.
            day = DateUtils2.formatDateOffset(date, i, "yyyy-MM-dd");
            String[] daySplit=day.split("-");
            // getInstance returns this same singleton.
            boolean b = ScheduleManager.getInstance().hasSchedulesOn(ctx, day);
            

            if (b == true) {
                
                Bounds bounds = new Bounds();
                bounds.right = Integer.parseInt(daySplit[2]);
                bounds.top = Integer.parseInt(daySplit[1]);
                bounds.left = Integer.parseInt(daySplit[0]);
                bounds.bottom = 1;
                array.put(DateInfo.getDateHash(bounds.left,bounds.top,bounds.right), bounds);
            }
        }
        return array;
    }

//-------------------------------------------------------------------------
//         获取月历天表记
//-------------------------------------------------------------------------
    public SparseArray<Bounds> getMonthMarks(DateInfo from,final Context ctx) {
        // Marks the days of from's month that have any item, keyed by day number 1 to the month's
        // length; each Bounds holds year, month, day and 1 as in getWeekMarks. Each day costs one
        // hasSchedulesOn call, so a 31-day month means 31 rounds of store lookups.
        SparseArray<Bounds> array = new SparseArray<Bounds>();
        String day;
        // Two-digit month padding gives the "yyyy-MM" form daysInMonth and the day strings expect.
        String dateInfo = from.getDateTime("%04d-%02d");
        boolean b;
        int days = 1;
        int lengthDay=DateUtils2.daysInMonth(dateInfo);
        while(days <= lengthDay)
        {
            day = dateInfo +"-"+DateUtils2.padTwoDigits(days);
            b = hasSchedulesOn(ctx, day);

             
            if (b == true) {
                
                Bounds bounds = new Bounds();
                bounds.right = days;
                bounds.top = from.month;
                bounds.left = from.year;
                bounds.bottom = 1;
                array.put(days, bounds);
            }
            days++;
        }
        
        return array;
       
    }
//-------------------------------------------------------------------------
//         设置重复日程的周数和星期
//-------------------------------------------------------------------------
    public void setRepeatWeek(Schedule schedule,final Calendar c,final DateInfo dateInfo)
    {
        //第几周
        schedule.repeat_week = c.get(Calendar.WEEK_OF_MONTH);
        //第几天
        int week = LunarCalendarUtil.getWeekIndex(dateInfo);
        // c supplies the week of month and dateInfo the weekday, read separately. Index k from 1
        // to 6 becomes flag 2^k (1 gives 2, 6 gives 64) and index 0 becomes 1, the flags
        // expandRepeats and matchRepeat test; any other index leaves repeat_weekday unchanged.
        // WEEK_OF_MONTH depends on the Calendar's first-day-of-week setting.
        if(week == 1) schedule.repeat_weekday=2;
        else if(week == 2) schedule.repeat_weekday=4;
        else if(week == 3) schedule.repeat_weekday=8;
        else if(week == 4) schedule.repeat_weekday=16;
        else if(week == 5) schedule.repeat_weekday=32;
        else if(week == 6) schedule.repeat_weekday=64;
        else if(week == 0) schedule.repeat_weekday=1;
        
    }
//-------------------------------------------------------------------------
//         按开始日期设置重复星期
//-------------------------------------------------------------------------
    public void setRepeatWeekday(ScheduleFilter filter,Schedule schedule )
    {
        //第几天
        LunarCalendarUtil lunar1 = LunarCalendarUtil.getInstance();
        try {
            // Same index-to-flag map as setRepeatWeek, taken from the start date. Parsing comes
            // before the reset to 0, so a start that fails to parse keeps the old repeat_weekday,
            // while an index outside 0 to 6 leaves it 0.
            DateInfo d=new DateInfo(DateUtils2.parseDate("yyyy-MM-dd", schedule.start));
            int week = LunarCalendarUtil.getWeekIndex(d);
            schedule.repeat_weekday = 0;
            switch(week) {
            case 0:
                schedule.repeat_weekday=1;
                break;
            case 1:
                schedule.repeat_weekday=2;
                break;
            case 2:
                schedule.repeat_weekday=4;
                break;
            case 3:
                schedule.repeat_weekday=8;
                break;
            case 4:
                schedule.repeat_weekday=16;
                break;
            case 5:
                schedule.repeat_weekday=32;
                break;
            case 6:
                schedule.repeat_weekday=64;
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The schedule of that id of the user, or null. */
    public Schedule getSchedule(Context ctx, String id, long uid) {
        return TodoManager.getInstance().findSchedule(ctx, id, uid);
    }

    /** The user's schedules of the month ("yyyy-MM"). */
    public ArrayList<Schedule> getSchedulesByMonth(Context ctx, long uid, String month) {
        // The month text goes to the store unchanged; no repeat expansion happens here.
        return TodoManager.getInstance().listSchedulesByTask(ctx, uid, month);
    }

    /** The user's repeating reminders, for the month ("yyyy-MM"). */
    public ArrayList<Schedule> getRepeatSchedulesByMonth(Context ctx, long uid, String month) {
        // Returned as the store gives it; occurrence dates come from expandRepeats or matchRepeat,
        // not from here.
        return TodoManager.getInstance().listActiveSchedules(ctx, uid, month);
    }
}
