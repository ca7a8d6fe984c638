package com.nd.todo.task;

import android.content.Context;

import com.nd.todo.task.data.ScheduleDao;
import com.nd.todo.task.entity.Schedule;
import com.nd.todo.task.entity.Task;
import com.nd.todo.task.sync.TaskSyncManager;

import java.util.ArrayList;

/**
 * <ul>
 * <li> 待办任务和日程管理类（单例）。
 * </ul>
 *
 */
public class TodoManager {

    /** 单例. **/
    private static TodoManager instance = null;

    /**
     * <ul>
     * 单例方法。
     * </ul>
     *
     * @return 表示 TodoManager对象
     */
    public static TodoManager getInstance() {
        // Creates the single instance on first use. It holds no state of its own, and every call
        // goes through TaskSyncManager or ScheduleDao.
        if (null == instance) {
            instance = new TodoManager();
        }
        return instance;
    }

    /**
     * <ul>
     * 构造函数。
     * </ul>
     *
     */
    private TodoManager() {

    }

    /**
     * <ul>
     * 同步数据，成功后删除多余数据。
     * </ul>
     *
     * @param context 参数 表示Context上下文对象
     * @return 参数 表示结果代码
     */
    public int syncWithListener(Context context, String user_id, String tenantId, ProgressListener listener) {

        // 0 means success, and any other value is an error code.
        int errorCode = 0;
        // 同步数据
        errorCode = TaskSyncManager.getInstance(context).syncWithServer(context, user_id, tenantId, listener);

        // Cleanup runs only after a successful sync. Its result then replaces the sync result, so
        // a cleanup error is what the caller sees.
        if (errorCode == 0) {
            // 删除多余数据
            errorCode = deleteTask(context, user_id);
        }

        return errorCode;
    }

    /**
     * <ul>
     * 同步并获取结果。
     * </ul>
     *
     * @param context 参数 表示Context上下文对象
     * @return 参数 表示结果代码
     */
    public int syncAndCount(Context context, String user_id, String tenantId, ProgressListener listener) {

        // The task sync result is dropped; the schedule sync result is returned.
        TaskSyncManager.getInstance(context).syncTasks(context, user_id, tenantId, listener);

        return TaskSyncManager.getInstance(context).syncSchedules(context, tenantId, user_id);
    }

    /**
     * <ul>
     * 删除多余数据。
     * </ul>
     *
     * @param context 参数 表示Context上下文对象
     * @return 参数 表示结果代码
     */
    public int deleteTask(Context context, String user_id) {

        return TaskSyncManager.getInstance(context).pullTasks(context, user_id);
    }

    /**
     * <ul>
     * 保存单条普通待办。
     * </ul>
     *
     * @param context 参数 表示Context对象
     * @param task 参数 表示Task对象
     * @return 参数 表示结果代码
     */
    public int saveTask(Context context, Task task) {

        return TaskSyncManager.getInstance(context).saveTask(context, task);
    }

    /**
     * <ul>
     * 更新单条普通待办。
     * </ul>
     *
     * @param context 参数 表示Context对象
     * @param task 参数 表示Task对象
     * @return 参数 表示结果代码
     */
    public int updateTask(Context context, Task task) {

        return TaskSyncManager.getInstance(context).deleteTask(context, task);
    }

    /**
     * <ul>
     * 获取单条普通待办。
     * </ul>
     *
     * @param context 参数 表示Context对象
     * @return 参数 表示Task对象
     */
    public Task getTask(Context context, String id) {

        return TaskSyncManager.getInstance(context).getTask(context, id);
    }

    /**
     * <ul>
     * 获取普通待办列表。
     * </ul>
     *
     * @param context 参数 表示Context对象
     * @param parent 参数 表示父id
     * @param tenantId 参数 表示租户id
     * @return 参数 表示Task对象集合
     */
    public ArrayList<Task> listTasks(Context context, long parent, String user_id, String tenantId) {

        String strParent = null;
        // A parent of 0 is passed on as null, and any other value as its decimal text; for
        // example, 42 becomes "42".
        if (parent != 0) {
            strParent = String.valueOf(parent);
        }

        return TaskSyncManager.getInstance(context).queryTasksBetween(context, strParent, user_id, tenantId);
    }

    /**
     * <ul>
     * 更新待办和日程的用户。
     * </ul>
     *
     * @param context 参数 表示Context对象
     * @param newUser 参数 表示newUser
     */
    public void removeTask(Context context, String newUser) {

        // Reassigns tasks first, then schedules, both to newUser.
        TaskSyncManager.getInstance(context).assignTasksToUser(context, newUser);
        TaskSyncManager.getInstance(context).assignSchedulesToUser(context, newUser);
    }

    /* ====== 日程 ========= */
    /**
     * <ul>
     * 查询需要提醒的日程。
     * </ul>
     *
     * @param context 参数 表示Context对象
     * @param user_id 参数 表示日程id
     * @param parent 参数 表示执行者id
     * @return 参数 表示Schedule对象
     */
    public Schedule findSchedule(Context context, String user_id, long parent) {

        String strParent = null;
        // strParent arrives in queryPendingRemind as its tenantId. Null (parent 0) selects rows
        // with an empty uid, and any other value must equal executor_uapid. user_id is matched
        // against the row id.
        if (parent != 0) {
            strParent = String.valueOf(parent);
        }

        Schedule schedule = ScheduleDao.getInstance().queryPendingRemind(context, user_id, strParent);

        return schedule;
    }

    /**
     * <ul>
     * 查询某用户日程列表。
     * </ul>
     *
     * @param context 参数 表示Context对象
     * @param tenantId 参数 表示租户id
     * @return 参数 表示Schedule集合
     */
    public ArrayList<Schedule> listChildSchedules(Context context, String user_id, String tenantId) {

        return TaskSyncManager.getInstance(context).searchSchedules(context, user_id, tenantId);
    }

    /**
     * <ul>
     * 查询某个父日程下的日程列表。
     * </ul>
     *
     * @param context 参数 表示Context对象
     * @param parent 参数 表示父id
     * @param user_id 参数 表示用户id
     * @return 参数 表示Schedule集合
     */
    public ArrayList<Schedule> listSchedulesByTask(Context context, long parent, String user_id) {

        String strParent = null;
        // Same parent rule: 0 becomes null, any other value its decimal text.
        if (parent != 0) {
            strParent = String.valueOf(parent);
        }

        return TaskSyncManager.getInstance(context).querySchedulesForMonth(context, strParent, user_id);
    }

    /**
     * <ul>
     * 查询重复日程提醒 。
     * </ul>
     *
     * @param context 参数 表示Context对象
     * @param parent 参数 表示父id
     * @param tenantId 参数 表示租户id
     * @return 参数 表示Schedule集合
     */
    public ArrayList<Schedule> listActiveSchedules(Context context, long parent, String tenantId) {

        String strParent = null;
        // Same parent rule: 0 becomes null, any other value its decimal text.
        if (parent != 0) {
            strParent = String.valueOf(parent);
        }

        return TaskSyncManager.getInstance(context).queryRepeatingReminders(context, strParent, tenantId);
    }

    /**
     * <ul>
     * 查询每日提醒日程列表。
     * </ul>
     *
     * @param context 参数 表示Context对象
     * @param parent 参数 表示父id
     * @param tenantId 参数 表示租户id
     * @return 参数 表示Schedule集合
     */
    public ArrayList<Schedule> listRemindSchedules(Context context, long parent, String tenantId) {

        String strParent = null;
        // Same parent rule: 0 becomes null, any other value its decimal text.
        if (parent != 0) {
            strParent = String.valueOf(parent);
        }

        return TaskSyncManager.getInstance(context).querySchedulesForDay(context, strParent, tenantId);
    }

    /**
     * <ul>
     * 保存单条日程。
     * </ul>
     *
     * @param context 参数 表示Context对象
     * @param schedule 参数 表示Schedule对象
     * @return 参数 表示结果代码
     */
    public int saveSchedule(Context context, Schedule schedule, String executor_name) {

        return TaskSyncManager.getInstance(context).saveSchedule(context, schedule, executor_name);
    }

    /**
     * <ul>
     * 更新单条日程。
     * </ul>
     *
     * @param context 参数 表示Context对象
     * @param schedule 参数 表示Schedule对象
     * @return 参数 表示结果代码
     */
    public int updateSchedule(Context context, Schedule schedule) {

        // Writes straight through ScheduleDao, with every column that fillValues sets, rather than
        // going through TaskSyncManager.
        return ScheduleDao.getInstance().updateSchedule(context, schedule);
    }

    /**
     * <ul>
     * 更新单条日程。
     * </ul>
     *
     * @param context 参数 表示Context对象
     * @param schedule 参数 表示Schedule对象
     * @return 参数 表示结果代码
     */
    public int updateScheduleInStore(Context context, Schedule schedule) {

        return TaskSyncManager.getInstance(context).removeSchedule(context, schedule);
    }

    /**
     * <ul>
     * 查询某用户日程列表。
     * </ul>
     *
     * @param context 参数 表示Context对象
     * @param tenantId 参数 表示租户id
     * @return 参数 表示Schedule集合
     */
    public ArrayList<Schedule> listSchedulesInRange(Context context, long parent, String user_id, String tenantId) {

        String strParent = null;
        // Same parent rule: 0 becomes null, any other value its decimal text.
        if (parent != 0) {
            strParent = String.valueOf(parent);
        }

        return TaskSyncManager.getInstance(context).querySchedulesForRange(context, strParent, user_id, tenantId);
    }

    /**
     * <ul>
     * 查询某个用户下面的所有任务列表。
     * </ul>
     *
     * @param context 参数 表示Context对象
     * @param tenantId 参数 表示租户id
     * @return 参数 表示Task对象集合
     */
    public ArrayList<Task> listTasksByParent(Context context, String user_id, String tenantId) {

        return TaskSyncManager.getInstance(context).searchTasks(context, user_id, tenantId);
    }

    /**
     * <ul>
     * 获取单条日程。
     * </ul>
     *
     * @param context 参数 表示Context上下文对象
     * @param scheduleID 参数 表示日程id
     * @return 参数 表示Schedule对象
     */
    public Schedule getScheduleById(Context context, String scheduleID) {

        // Returns null when no row has this id or when the query throws.
        return ScheduleDao.getInstance().querySchedule(context, scheduleID);
    }
}
