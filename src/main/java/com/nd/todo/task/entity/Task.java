/*
 * Serializable task record whose public fields are read and written by name through the reflective
 * helpers of _BaseClass. The constructor calls init, which sets type and status to 1, isstar and
 * priority to the AppConstants defaults, and the String fields it lists to empty text.
 */
package com.nd.todo.task.entity;

import com.nd.todo.common.AppConstants;

import java.io.Serializable;

public class Task extends _BaseClass implements Serializable {
    private static final long serialVersionUID = -3014624397699497800L;
    public int type;
    public String name;
    public String sid;
    public String id;
    public int delete_state;
    public int status;
    public int sync_state;
    public int conflict_state;
    public int edit_state;
    public String endtime;
    public String remind;
    public String descript;
    public String reportor_name;
    public String executor_name;
    public String reportor_uapid;
    public String reportor_oapid;
    public String executor_uapid;
    public String executor_oapid;
    public String uid;
    public String estimated;
    public String project;
    public String create_time;
    public int is_remind = 0;
    public String voice = "";
    public long version;
    public double process;
    public int isstar;
    public int priority;
    public int hasother = 0;
    public int operation;
    public int action;

    public String project_name;
    
    public Task() {
        init();
    }

    /**
     * Fields not set here, such as process, version, is_remind and voice, keep their prior values,
     * so init clears an already used object only in part.
     */
    public void init() {

        type = 1;
        reportor_oapid = "";
        reportor_uapid = "";
        id = "";
        sid = "";
        name = "";
        endtime = "";
        remind = "";
        estimated = "";
        descript = "";
        executor_oapid = "";
        executor_uapid = "";
        create_time = "";
        uid = "";
        isstar = AppConstants.DEFAULT_STAR;
        status = 1;
        priority = AppConstants.DEFAULT_PRIORITY;
        reportor_name = "";
        project_name = "";
        executor_name = "";
        project = "";
    }

}
