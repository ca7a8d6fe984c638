/*
 * Serializable schedule entry whose public fields are filled and read by name through the
 * reflective helpers of _BaseClass. The constructor runs init, which sets the String fields it
 * lists to empty text, status to ScheduleStatus.PENDING and interval to 1. Equality and hashing
 * both key on id, start and end, so two entries for the same id at different times stay distinct
 * in sets and maps.
 */
package com.nd.todo.task.entity;

import com.nd.todo.common.ScheduleStatus;

import java.io.Serializable;

public class Schedule extends _BaseClass implements Serializable {

    private static final long serialVersionUID = -3014624397699497800L;
    public int operation;
    public String sid;
    public String name;
    public String parent;
    public String uid;
    public String id;
    public int status;
    public int repeat_type;
    public String start;
    public String end;
    public String remind;
    public String descript;
    public String project;
    public long date_start;
    public long date_end;
    public long time;
    public String create_time;
    public String executor_name;
    public String executor_uapid;
    public String executor_oapid;
    public String reportor_name;
    public String reportor_uapid;
    public String reportor_oapid;
    public int is_remind = 0;
    public int delete_state;
    public int sync_state;
    public int conflict_state;
    public int edit_state;
    public int action;
    public String repeat_start;
    public String repeat_end;
    public int interval;
    public String repeatday;
    public String repeatweek;
    public String repeatmonth;
    public int repeat_month;
    public int repeat_weekday;
    public int repeat_day;
    public int repeat_week;

    public long version;
    public String titleDate;
    public boolean isfullday;
    public boolean isTitle;
    public String project_name;
    public boolean isschremind = false;

    public Schedule() {
        init();
    }

    /**
     * Precondition: obj is a non-null Schedule with non-null id, start and end, because it is cast
     * and dereferenced without checks; this object's own fields are only passed as arguments to
     * equals.
     */
    public boolean equals(Object obj) {
        return ((Schedule) obj).id.equals(this.id)
                && ((Schedule) obj).start.equals(this.start)
                && ((Schedule) obj).end.equals(this.end);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, counting a null as 0, as
        // 31*(31*h(id)+h(start))+h(end), so equal schedules share a hash.
        int h = id == null ? 0 : id.hashCode();
        h = 31 * h + (start == null ? 0 : start.hashCode());
        return 31 * h + (end == null ? 0 : end.hashCode());
    }

    /**
     * Fields not listed here, such as date_start, version or the repeat_* integers, keep their
     * current values, so calling init on a used object resets it only in part.
     */
    public void init() {

        name = "";
        this.parent = "";
        this.uid = "";
        this.id = "";
        this.sid = "";
        this.status = ScheduleStatus.PENDING;
        this.repeat_type = 0;
        this.isTitle = false;
        this.start = "";
        this.end = "";
        this.remind = "";
        this.descript = "";
        this.project = "";
        this.executor_name = "";
        this.executor_uapid = "";
        this.executor_oapid = "";
        this.create_time = "";
        this.repeat_start = "";
        this.repeat_end = "";
        this.isfullday = false;
        this.reportor_uapid = "";
        this.reportor_name = "";
        this.reportor_oapid = "";
        this.interval = 1;
        this.repeatday = "";
        this.repeatmonth = "";
        this.repeatweek = "";
        this.project_name = "";
    }
}
