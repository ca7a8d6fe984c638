package com.nd.todo.task.sync;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.nd.rj.common2.R;
import com.nd.todo.common.AppConstants;
import com.nd.todo.common.DateUtils2;
import com.nd.todo.common.ScheduleStatus;
import com.nd.todo.provider.ScheduleUris;
import com.nd.todo.provider.TaskUris;
import com.nd.todo.task.ProgressListener;
import com.nd.todo.task.api.TaskSyncApi;
import com.nd.todo.task.data.ScheduleDao;
import com.nd.todo.task.data.TaskDao;
import com.nd.todo.task.data.VersionDao;
import com.nd.todo.task.entity.Schedule;
import com.nd.todo.task.entity.Task;
import com.nd.todo.task.entity.Version;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新数据模块集合
 */
public class TaskSyncManager {
    /**
     * Created on the first getInstance call; the application context of that first caller is the
     * one kept for every later network call.
     */
    private static TaskSyncManager instance = null;// 保存静态的本实例
    private Context context;
    /**
     * This is kept on the singleton between calls. syncWithServer clears it first and sets it when a
     * type-0 SCHEDULE row is found.
     */
    private String scheduleVersionId;

    /**
     * Cutoff in seconds computed inside syncWithServer; it is overwritten for each TASK or
     * SCHEDULE version row read there.
     */
    private long lastTime;

    private TaskSyncManager(Context context) {
        // The application context is kept instead of the caller's, so the long-lived singleton
        // does not hold a short-lived component.
        this.context = context.getApplicationContext();
    }

    /**
     * Once the instance exists, the context argument of later calls is ignored.
     */
    public static TaskSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaskSyncManager(context);
        }
        return instance;
    }

    /**
     * Delegates straight to the DAO and returns its result unchanged; no sync state is touched
     * here.
     */
    public int saveTask(Context context, Task bean) {
        return TaskDao.getInstance().updateTask(context, bean);
    }

    /**
     * Removes the row locally only; nothing is sent to the server.
     */
    public int deleteTask(Context context, Task bean) {
        return TaskDao.getInstance().deleteTaskById(context, bean);
    }

    /**
     * time1 and time2 are pasted into the SQL text, and date() cuts both sides to the day, so a
     * task due at any hour of time2 still matches; deleted tasks are excluded.
     */
    public ArrayList<Task> queryTasksBetween(Context context, String uid, String time1, String time2) {
        String[] projection = { "*" };
        String where = "julianday(date(endtime)) between julianday(date('" + time1 + "')) and julianday(date('"
            + time2 + "')) and status!=" + ScheduleStatus.DELETED;
        String[] selectionArgs = null;
        // With a uid, only that user's own tasks match: owner, executor and reporter must all
        // equal uid, and the two oapid columns must agree, with null counted as ''. Without a uid,
        // only rows with a null or empty owner match.
        if (!TextUtils.isEmpty(uid)) {
            where = where + " and uid=?  and executor_uapid=? and reportor_uapid=?  and ifnull(reportor_oapid,"
                + "'')=ifnull(executor_oapid,'') ";
            selectionArgs = new String[] { uid, uid, uid };
        } else {
            where = where + " and ifnull(uid,'')='' ";
        }
        // Earliest due time first.
        String sort = "endtime asc";
        return TaskDao.getInstance().queryTasks(context, projection, where, selectionArgs, sort);
    }

    public Task getTask(Context context, String id) {
        return TaskDao.getInstance().findTaskById(context, id);
    }

    /**
     * Sends one new task and, on status 0, copies the server's "ver" (a string parsed as long) and
     * "id" into the bean. Nothing is saved here; the caller must write the bean back to the store.
     */
    public int pushTask(Task bean, String srcType, String deviceId) {
        StringBuilder sb = new StringBuilder();
        int state = TaskSyncApi.addTask(context, sb, bean, srcType, deviceId);
        if (state == 0) {
            JSONObject obj;
            try {
                obj = new JSONObject(sb.toString());
                bean.version = Long.parseLong(obj.getString("ver"));
                bean.sid = obj.getString("id");
                bean.sync_state = 1;
            } catch (JSONException e) {
                // Any missing key or unparsable body turns a network success into the JSON error
                // id.
                state = R.string.todo_json_error;
            }
        }
        return state;
    }

    /**
     * Sends the batch, then reads a response array of {id, ver} objects. For each entry it scans
     * the whole list and sets the version on every task whose sid equals that id. Tasks missing
     * from the response keep their old version.
     */
    public int updateTaskVersions(ArrayList<Task> lst, String srcType, String deviceId) {
        StringBuilder sb = new StringBuilder();
        int state = TaskSyncApi.updateTasks(context, sb, lst, srcType, deviceId);
        if (state == 0) {
            String id = "";
            JSONArray array = null;
            JSONObject obj;
            long ver;
            try {
                array = new JSONArray(sb.toString());
                for (int i = 0; i < array.length(); i++) {
                    obj = array.getJSONObject(i);
                    id = obj.getString("id");
                    ver = obj.getLong("ver");
                    for (int j = 0; j < lst.size(); j++) {
                        // sid must be non-null on every list item, because equals is called on it.
                        if (lst.get(j).sid.equals(id)) {
                            lst.get(j).version = ver;
                        }
                    }
                }
            } catch (JSONException e) {
                // Versions matched before the bad element stay applied to the list.
                state = R.string.todo_json_error;
            }
        }
        return state;
    }

    /**
     * 同步计划
     */
    public int syncTasks(Context context, String srcType, String deviceId, ProgressListener listener) {
        // The empty list is replaced at once by the query result.
        ArrayList<Task> tlst = new ArrayList<Task>();
        // Unsynced rows for this srcType, including rows marked deleted locally.
        tlst = TaskDao.getInstance().queryUnsyncedTasks(context, srcType);

        ArrayList<Task> tlstDelete = new ArrayList<Task>();

        ArrayList<Task> tlstUpdate = new ArrayList<Task>();
        int state = 0;
        int i = 0;
        // max counts every unsynced task, but progress advances only on successes, so the last
        // report can be below max.
        int max = tlst.size();
        notifyProgress(listener, i, max);
        for (Task bean : tlst) {
            // An empty sid means the task was never on the server, so it is created one at a time.
            // A failed push leaves the row with sync_state unchanged, to be tried on the next run.
            if (bean.sid.equals("")) {
                state = pushTask(bean, srcType, deviceId);
                if (state == 0) {
                    // pushTask already set this; the row is then written so the new sid and
                    // version persist.
                    bean.sync_state = 1;
                    TaskDao.getInstance().updateTask(context, bean);
                    notifyProgress(listener, ++i, max);
                }
            } else {
                // 是否删除
                if (bean.status == ScheduleStatus.DELETED) {
                    // Tasks the server already knows about but that were deleted locally are sent
                    // together, then removed here.
                    tlstDelete.add(bean);
                } else {
                    tlstUpdate.add(bean);
                }
            }
        }

        if (!tlstDelete.isEmpty()) {
            // sync_state is set in memory whether or not the batch succeeded, but the local row is
            // deleted only when the status is 0.
            state = updateTaskVersions(tlstDelete, srcType, deviceId);
            for (Task bean : tlstDelete) {
                bean.sync_state = 1;
                if (state == 0) {
                    TaskDao.getInstance().deleteTaskById(context, bean);
                    notifyProgress(listener, ++i, max);
                }
            }
        }

        if (!tlstUpdate.isEmpty()) {
            // Updated rows are written back with the versions updateTaskVersions copied from the
            // response.
            state = updateTaskVersions(tlstUpdate, srcType, deviceId);
            for (Task bean : tlstUpdate) {
                bean.sync_state = 1;
                if (state == 0) {
                    TaskDao.getInstance().updateTask(context, bean);
                    notifyProgress(listener, ++i, max);
                }
            }
        }

        // Returns the status of the last network step that ran, so an earlier failed push is not
        // reported if a later batch succeeds.
        return state;
    }

    public int syncSchedules(Context context, String srcType, String deviceId) {
        ArrayList<Schedule> tlst = new ArrayList<Schedule>();
        // deviceId is passed where querySchedulesNotSynced takes a uid, so the rows are filtered
        // by executor_uapid equal to deviceId, or by empty owner when deviceId is empty.
        tlst = querySchedulesNotSynced(context, deviceId);

        ArrayList<Schedule> tlstDelete = new ArrayList<Schedule>();

        ArrayList<Schedule> tlstUpdate = new ArrayList<Schedule>();
        int state = 0;
        for (Schedule bean : tlst) {
            if (bean.sid.equals("")) {
                // New schedules are created without the event id flag; on success, updateSyncInfo
                // stores the new sid, version and sync_state.
                state = pushSchedule(context, bean, srcType, false);
                if (state == 0) {
                    bean.sync_state = 1;
                    ScheduleDao.getInstance().updateSyncInfo(context, bean);
                }
            } else {
                // 是否删除
                if (bean.status == ScheduleStatus.DELETED) {
                    tlstDelete.add(bean);
                } else {
                    tlstUpdate.add(bean);
                }
            }
        }

        if (!tlstDelete.isEmpty()) {
            // uploadSchedules sends the deleted rows through TaskSyncApi.deleteSchedules, with
            // deviceId as its type argument, and reads no versions back.
            state = uploadSchedules(context, tlstDelete, deviceId);
            for (Schedule bean : tlstDelete) {
                bean.sync_state = 1;
                if (state == 0) {
                    // Local rows are removed only after the server call returned 0.
                    ScheduleDao.getInstance().deleteById(context, bean);
                }
            }
        }

        if (!tlstUpdate.isEmpty()) {
            // updateScheduleVersions returns the transport status even when its JSON cannot be
            // parsed, so rows may be saved here with their old versions.
            state = updateScheduleVersions(context, tlstUpdate, srcType, deviceId);
            for (Schedule bean : tlstUpdate) {
                bean.sync_state = 1;
                if (state == 0) {
                    ScheduleDao.getInstance().updateSchedule(context, bean);
                }
            }
        }

        // As with tasks, only the status of the last step that ran is returned.
        return state;
    }

    public int syncWithServer(Context context, String uid, String srcType, ProgressListener listener) {
        // All task and schedule cursors are reset first, so values from another user or an earlier
        // run do not carry over; reschVersion is only set below and never reset.
        AppConstants.taskVersion = 0;
        AppConstants.latestTaskVersion = 0;
        AppConstants.taskSyncId = "";
        AppConstants.scheduleVersion = 0;
        AppConstants.latestScheduleVersion = 0;
        AppConstants.scheduleSyncId = "";
        scheduleVersionId = null;
        String versionid = null;
        ArrayList<Version> lst_version = new ArrayList<Version>();
        // Only type-0 rows, the running cursors, are used here; type-1 rows are left for
        // pullTasks.
        VersionDao.getInstance().queryVersionsByUid(context, lst_version, uid);
        for (Version v_version : lst_version) {
            if (v_version.type == 0) {
                if (v_version.edition_type.equals("TASK")) {
                    AppConstants.taskVersion = v_version.version;
                    AppConstants.taskSyncId = v_version.id;

                    // The time a month back is cut to its first ten digits, so a 13-digit
                    // millisecond value becomes seconds: 1700000000123 gives "1700000000" and then
                    // 1700000000. Fewer than ten digits would make substring throw
                    // StringIndexOutOfBoundsException.
                    lastTime = DateUtils2.daysFromNow(-30).getTime();
                    String last = String.valueOf(lastTime).substring(0, 10);
                    lastTime = Long.parseLong(last); // 计划前一个月的时间
                    // A cursor older than thirty days is replaced by the cutoff, and its sync id
                    // is cleared, so the server is asked only for changes since then. For example,
                    // a stored 1690000000 below a cutoff of 1700000000 becomes 1700000000.
                    if (AppConstants.taskVersion < lastTime) {
                        AppConstants.taskVersion = lastTime;
                        AppConstants.taskSyncId = "";
                    }
                    // Remembered so the saved cursor updates this row instead of inserting a
                    // second one.
                    versionid = v_version.versionid;
                } else if (v_version.edition_type.equals("SCHEDULE")) {
                    AppConstants.scheduleVersion = v_version.version;
                    AppConstants.scheduleSyncId = v_version.id;
                    // Same cutoff as for TASK, recomputed from the current time.
                    lastTime = DateUtils2.daysFromNow(-30).getTime();
                    String last = String.valueOf(lastTime).substring(0, 10);
                    lastTime = Long.parseLong(last); // 计划前一个月的时间

                    if(AppConstants.scheduleVersion < lastTime) {
                        AppConstants.scheduleVersion = lastTime;
                        AppConstants.scheduleSyncId = "";
                    }
                    scheduleVersionId = v_version.versionid;
                } else if (v_version.edition_type.equals("RESCH")) {
                    // RESCH keeps its stored version with no cutoff applied.
                    AppConstants.reschVersion = v_version.version;
                }
            }
        }

        StringBuilder sb = new StringBuilder();
        ArrayList<Task> tlst = new ArrayList<Task>();
        Task tmp_task;
        Schedule tmp_sch;
        // uid is passed as fetchTasks' srcType argument. fetchTasks also sets
        // AppConstants.taskSyncId to the first item's sid.
        int state = fetchTasks(sb, tlst, uid);
        if (state == 0) {
            int max = tlst.size();
            int i = 0;
            notifyProgress(listener, i, max);
            for (int k = 0; k < tlst.size(); k++) {
                tmp_task = tlst.get(k);
                // The first item's version is taken as the newest, so the response order decides
                // the saved cursor.
                if (k == 0) {
                    AppConstants.latestTaskVersion = tmp_task.version;
                }

                // Items deleted on the server are removed by sid; the rest are inserted or
                // updated.
                if (tmp_task.status == ScheduleStatus.DELETED) {
                    TaskDao.getInstance().deleteTaskBySid(context, tmp_task);
                } else {
                    TaskDao.getInstance().upsertTask(context, tmp_task);
                }
                notifyProgress(listener, ++i, max);
            }

            // A page of exactly 500 is taken to mean more changes may remain. A type-1 row records
            // the span from the old cursor (srcversion and srcid) to the 500th item (dstversion
            // and dstid), for pullTasks to fetch later. srcid comes from AppConstants.taskSrcId,
            // which this method does not set.
            if (tlst.size() == 500) {
                Version v = new Version();
                v.type = 1;
                v.dstversion = tlst.get(499).version;
                v.dstid = tlst.get(499).sid;
                v.edition_type = "TASK";
                v.uid = uid;
                v.srcversion = AppConstants.taskVersion;
                v.srcid = AppConstants.taskSrcId;

                VersionDao.getInstance().insertVersion(context, v);
            }
            // An empty result leaves the stored cursor untouched. Otherwise the cursor moves to
            // latestTaskVersion, and v.id takes the first item's sid set by fetchTasks.
            if (!tlst.isEmpty()) {
                Version v = new Version();
                v.version = AppConstants.latestTaskVersion;
                v.uid = uid;
                v.id = AppConstants.taskSyncId;
                v.edition_type = "TASK";
                v.versionid = versionid;
                // A null versionid means no TASK type-0 row existed for this user, so a new one is
                // inserted.
                if (versionid != null) {
                    VersionDao.getInstance().updateVersion(context, v);
                    AppConstants.taskVersion = AppConstants.latestTaskVersion;
                } else {
                    VersionDao.getInstance().insertVersion(context, v);
                    AppConstants.taskVersion = AppConstants.latestTaskVersion;
                }
            }
        }

        // ////////////////////////////////////这里同步schedule
        ArrayList<Schedule> slst = new ArrayList<Schedule>();
        // Schedules are fetched even when the task fetch failed, but only applied for a non-empty
        // uid. fetchSchedules clears the shared buffer before use and gets uid as its srcType.
        if (fetchSchedules(context, sb, slst, uid) == 0 && !uid.equals("")) {
            // Unlike the task path, the 500-item marker is written before the items are applied.
            if (slst.size() == 500) {
                Version v = new Version();
                v.type = 1;
                v.dstversion = slst.get(499).version;
                v.dstid = slst.get(499).sid;
                v.edition_type = "SCHEDULE";

                v.uid = uid;
                v.srcversion = AppConstants.scheduleVersion;
                v.srcid = AppConstants.scheduleSrcId;

                VersionDao.getInstance().insertVersion(context, v);
            }
            for (int k = 0; k < slst.size(); k++) {
                tmp_sch = slst.get(k);
                if (k == 0) {
                    // The first schedule's version becomes the cursor that is saved below.
                    AppConstants.latestScheduleVersion = tmp_sch.version;
                }

                if (tmp_sch.status == ScheduleStatus.DELETED) {
                    ScheduleDao.getInstance().deleteBySid(context, tmp_sch);
                } else {
                    ScheduleDao.getInstance().saveSchedule(context, tmp_sch);
                }
            }

            if (!slst.isEmpty()) {
                Version v = new Version();
                v.version = AppConstants.latestScheduleVersion;
                v.uid = uid;
                v.id = AppConstants.scheduleSyncId;
                v.edition_type = "SCHEDULE";
                v.versionid = scheduleVersionId;
                // scheduleVersionId is null unless a type-0 SCHEDULE row was read above in this
                // same call.
                if (scheduleVersionId != null) {
                    VersionDao.getInstance().updateVersion(context, v);
                    AppConstants.scheduleVersion = AppConstants.latestScheduleVersion;
                } else {
                    VersionDao.getInstance().insertVersion(context, v);
                    AppConstants.scheduleVersion = AppConstants.latestScheduleVersion;
                }
            }
        }
        // Reflects the task phase only; a schedule failure is not reported.
        return state;
    }

    public int fetchTasks(StringBuilder sbAll, ArrayList<Task> tlstAll, String srcType) {
        // The caller may pass a reused buffer, so it is emptied before the response is appended.
        sbAll.delete(0, sbAll.length());
        int state = TaskSyncApi.getGlobalTasks(context, sbAll, srcType);
        if (state == 0) {
            try {
                JSONArray array = new JSONArray(sbAll.toString());
                JSONObject obj;
                for (int i = 0; i < array.length(); i++) {
                    obj = array.getJSONObject(i);
                    Task tmp = new Task();
                    tmp.LoadFormJson(obj);
                    // The server id becomes the sid that the local store matches on for delete and
                    // upsert.
                    tmp.sid = tmp.id;
                    tmp.sync_state = 1;
                    // Any non-empty voice value marks the task as having extra content.
                    if (!tmp.voice.equals("")) {
                        tmp.hasother = 1;
                    }
                    // Each reporter field is copied only when present; otherwise the value set by
                    // LoadFormJson stays.
                    if (obj.has("reporter")) {
                        if (obj.getJSONObject("reporter").has("uap_id")) {
                            tmp.reportor_uapid = obj.getJSONObject("reporter").getString("uap_id");
                        }
                        if (obj.getJSONObject("reporter").has("oap_id")) {
                            tmp.reportor_oapid = obj.getJSONObject("reporter").getString("oap_id");
                        }
                        if (obj.getJSONObject("reporter").has("name")) {
                            tmp.reportor_name = obj.getJSONObject("reporter").getString("name");
                        }
                    }
                    // endtime is parsed with DateUtils2 after LoadFormJson, replacing whatever
                    // that set.
                    if (obj.has("endtime"))
                        tmp.endtime = DateUtils2.parseJsonDate(obj.getString("endtime"));

                    // remind is rebuilt as comma-joined minutes, so [5, 30] becomes "5,30"; a
                    // missing key leaves "".
                    tmp.remind = "";
                    if (obj.has("remind")) {
                        JSONArray remindArray = obj.getJSONArray("remind");

                        for (int j = 0; j < remindArray.length(); j++) {
                            int min = remindArray.getInt(j);
                            if (j != remindArray.length() - 1)
                                tmp.remind += (String.valueOf(min) + ",");
                            else
                                tmp.remind += String.valueOf(min);
                        }
                    }

                    // process is scaled by 100, so 1 from the server is stored as 100.
                    tmp.process *= 100.0;
                    if (obj.has("executor")) {
                        // The cast needs executor to be a JSON object; anything else throws
                        // ClassCastException, which the JSONException handler does not catch.
                        JSONObject tmp_obj = (JSONObject) obj.get("executor");
                        if (tmp_obj.has("uap_id")) {
                            tmp.executor_uapid = tmp_obj.getString("uap_id");
                        }
                        if (tmp_obj.has("oap_id")) {
                            tmp.executor_oapid = tmp_obj.getString("oap_id");
                        }
                        if (tmp_obj.has("name")) {
                            tmp.executor_name = tmp_obj.getString("name");
                        }
                    }
                    // The first item's sid is written to the shared taskSyncId, which
                    // syncWithServer saves as the cursor id.
                    if (i == 0) {
                        AppConstants.taskSyncId = tmp.sid;
                    }
                    tlstAll.add(tmp);
                }
            } catch (JSONException e) {
                // Items parsed before the bad element stay in tlstAll even though an error is
                // returned.
                state = R.string.todo_json_error;
            }
        }
        return state;
    }

    /**
     * Reads every stored type-1 row for srcType and fetches the items in each row's version span.
     * A short page (under 500) applies the items and deletes the row. A full page applies them,
     * moves the row's dst fields to the last item, saves it, and recurses, so each further full
     * page adds one level of recursion.
     */
    public int pullTasks(Context context, String srcType) {
        ArrayList<Version> lst_version = new ArrayList<Version>();
        // These are the markers left by syncWithServer when a fetch returned exactly 500 items.
        VersionDao.getInstance().queryVersionsOfType1(context, lst_version, srcType);
        int state = 0;
        // state is overwritten for each row, so the result is the status of the last row
        // processed.
        for (Version v_version : lst_version) {
            if (v_version.edition_type.equals("TASK")) {
                ArrayList<Task> itemlst = new ArrayList<Task>();
                state = fetchTasksByVersion(itemlst, v_version, srcType);
                // Nothing is applied, and the row is kept, when the fetch failed or srcType is
                // empty.
                if (state == 0 && !srcType.equals("")) {
                    for (Task itemTask : itemlst) {
                        if (itemTask.status == ScheduleStatus.DELETED) {
                            // 删除
                            TaskDao.getInstance().deleteTaskBySid(context, itemTask);
                        } else {
                            // 添加或更新修改
                            TaskDao.getInstance().upsertTask(context, itemTask);
                        }
                    }

                    if (itemlst.size() < 500 && state == 0) {
                        VersionDao.getInstance().deleteVersion(context, v_version);
                    } else if (itemlst.size() == 500) {
                        // The 500th item's version and sid become the row's new dst bounds, and
                        // the recursive call fetches the row again with them.
                        v_version.dstversion = itemlst.get(itemlst.size() - 1).version;
                        v_version.dstid = itemlst.get(itemlst.size() - 1).sid;
                        VersionDao.getInstance().updateVersion(context, v_version);

                        // After the recursive call returns, this loop goes on with the rows it had
                        // already read before the call.
                        pullTasks(context, srcType);
                    }
                }
            } else if (v_version.edition_type.equals("SCHEDULE")) {
                ArrayList<Schedule> slst = new ArrayList<Schedule>();
                state = fetchSchedulesByVersion(context, slst, v_version, srcType);
                if (state == 0 && !srcType.equals("")) {
                    for (Schedule itemSchedule : slst) {
                        if (itemSchedule.status == ScheduleStatus.DELETED) {
                            // 删除
                            ScheduleDao.getInstance().deleteBySid(context, itemSchedule);
                        } else {
                            // 添加或更新修改
                            ScheduleDao.getInstance().insertSchedule(context, itemSchedule, srcType);
                        }
                    }
                    if (slst.size() < 500 && state == 0) {
                        VersionDao.getInstance().deleteVersion(context, v_version);
                    } else if (slst.size() == 500) {
                        v_version.dstversion = slst.get(slst.size() - 1).version;
                        v_version.dstid = slst.get(slst.size() - 1).sid;
                        VersionDao.getInstance().updateVersion(context, v_version);
                        // The schedule branch also recurses through pullTasks, which handles both
                        // TASK and SCHEDULE rows.
                        pullTasks(context, srcType);
                    }
                }
            }
        }
        return state;
    }

    /**
     * Parses a version-span response with the same field rules as fetchTasks, using its own
     * buffer.
     */
    public int fetchTasksByVersion(ArrayList<Task> tlstAll, Version bean, String srcType) {
        StringBuilder sbAll = new StringBuilder();
        int state = TaskSyncApi.getTasksByVersion(context, sbAll, bean, srcType);
        if (state == 0) {
            JSONArray array = null;
            try {
                array = new JSONArray(sbAll.toString());
                JSONObject obj;
                for (int i = 0; i < array.length(); i++) {

                    obj = array.getJSONObject(i);
                    Task tmp = new Task();
                    tmp.LoadFormJson(obj);
                    tmp.sid = tmp.id;
                    tmp.sync_state = 1;
                    if (!tmp.voice.equals("")) {
                        tmp.hasother = 1;
                    }
                    if (obj.has("reporter")) {
                        if (obj.getJSONObject("reporter").has("uap_id")) {
                            tmp.reportor_uapid = obj.getJSONObject("reporter").getString("uap_id");
                        }
                        if (obj.getJSONObject("reporter").has("oap_id")) {
                            tmp.reportor_oapid = obj.getJSONObject("reporter").getString("oap_id");
                        }
                        if (obj.getJSONObject("reporter").has("name")) {
                            tmp.reportor_name = obj.getJSONObject("reporter").getString("name");
                        }
                    }
                    if (obj.has("endtime"))
                        tmp.endtime = DateUtils2.parseJsonDate(obj.getString("endtime"));

                    tmp.remind = "";
                    if (obj.has("remind")) {
                        JSONArray remindArray = obj.getJSONArray("remind");

                        for (int j = 0; j < remindArray.length(); j++) {
                            int min = remindArray.getInt(j);
                            if (j != remindArray.length() - 1)
                                tmp.remind += (String.valueOf(min) + ",");
                            else
                                tmp.remind += String.valueOf(min);
                        }

                    }

                    tmp.process *= 100.0;
                    if (obj.has("executor")) {
                        JSONObject tmp_obj = (JSONObject) obj.get("executor");
                        if (tmp_obj.has("uap_id")) {
                            tmp.executor_uapid = tmp_obj.getString("uap_id");
                        }
                        if (tmp_obj.has("oap_id")) {
                            tmp.executor_oapid = tmp_obj.getString("oap_id");
                        }
                        if (tmp_obj.has("name")) {
                            tmp.executor_name = tmp_obj.getString("name");
                        }
                    }
                    if (i == 0) {
                        // Also overwrites the shared taskSyncId, so calling this from pullTasks
                        // changes the value later saved by syncWithServer.
                        AppConstants.taskSyncId = tmp.sid;
                    }
                    tlstAll.add(tmp);
                }
            } catch (JSONException e) {
                state = R.string.todo_json_error;
            }
        }

        return state;
    }

    /**
     * 把deviceId下的所有任务分配给uid
     */
    public void assignTasksToUser(Context context, String uid) {
        // Gives every task with a null or empty owner to uid, as owner, executor and reporter.
        // Those rows then match the uid filters in queryTasksBetween and searchTasks, if their
        // oapid columns also agree.
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("executor_uapid", uid);
        cv.put("reportor_uapid", uid);
        // The number of rows changed is not returned to the caller.
        context.getContentResolver().update(TaskUris.taskUri, cv, "ifnull(uid,'')=''", null);
    }

    /**
     * 把deviceId下的所有日程分配给uid
     */
    public void assignSchedulesToUser(Context context, String uid) {
        // Same claim for schedules. The schedule queries filter on executor_uapid alone, so these
        // rows show up for uid at once.
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("executor_uapid", uid);
        cv.put("reportor_uapid", uid);
        context.getContentResolver().update(ScheduleUris.scheduleUri, cv, "ifnull(uid,'')=''", null);
    }

    /**
     * 通知同步的进度情况
     * @param listener
     * @param current 当前处理的任务序号
     * @param total 总共需处理的任务数量
     */
    private void notifyProgress(ProgressListener listener, int current, int total) {
        // A null listener is allowed and simply gets no reports.
        if (null != listener) {
            listener.onProgress(current, total);
        }
    }

    /**
     * month_str is pasted in and compared with strftime('%Y-%m', start), so it must use that
     * year-month format. Only one-off schedules match, not yet reminded (is_remind 0), with a
     * non-empty remind that is not "[]", and not started or in progress.
     */
    public ArrayList<Schedule> querySchedulesForMonth(Context context, String uid, String month_str) {
        String[] projection = { "*" };
        String where = " remind is not null  and is_remind=0 and remind<>'' " + "and remind<>'[]'" + " and  ( strftime('%Y-%m',start)='"
            + month_str + "' ) and repeat_type=0 and " + " ( status=" + ScheduleStatus.NOT_STARTED + "  or  status=" + ScheduleStatus.IN_PROGRESS + ")  ";
        String[] selectionArgs = null;
        // With a uid, only executor_uapid is checked, not the owner column as in the task queries.
        if (!TextUtils.isEmpty(uid)) {
            where = where + " and executor_uapid=? ";
            selectionArgs = new String[] { uid };
        } else {
            where = where + " and ifnull(uid,'')='' ";
        }
        return ScheduleDao.getInstance().querySchedules(context, projection, where, selectionArgs, null);
    }

    /**
     * Matches repeating schedules whose span covers the month: the month of repeat_end is at or
     * after month_str, and the month of start is at or before it. Year-month strings of fixed
     * width sort the same as the months they name.
     */
    public ArrayList<Schedule> queryRepeatingReminders(Context context, String uid, String month_str) {
        String[] projection = { "*" };
        String where = " remind is not null  and is_remind=0 and remind<>'' " + "and remind<>'[]'  and "
            + "  strftime('%Y-%m',repeat_end)>='" + month_str + "' and  " + "strftime('%Y-%m',start)<='" + month_str + "'  "
            + " and repeat_type<>0 " + "and " + " ( status=" + ScheduleStatus.NOT_STARTED + "  or  status=" + ScheduleStatus.IN_PROGRESS + ")  ";
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(uid)) {
            where = where + " and executor_uapid=? ";
            selectionArgs = new String[] { uid };
        } else {
            where = where + " and ifnull(uid,'')='' ";
        }
        return ScheduleDao.getInstance().querySchedules(context, projection, where, selectionArgs, null);
    }

    public ArrayList<Schedule> querySchedulesNotSynced(Context context, String uid) {
        String[] projection = { "*" };
        // sync_state 0 includes rows deleted locally, which syncSchedules sends as deletions.
        String where = " sync_state=0 ";
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(uid)) {
            where = where + " and executor_uapid=? ";
            selectionArgs = new String[] { uid };
        } else {
            where = where + " and ifnull(uid,'')='' ";
        }
        return ScheduleDao.getInstance().querySchedules(context, projection, where, selectionArgs, null);
    }

    /**
     * Unlike pushTask, the version is read from the "version" key. As with tasks, the updated bean
     * is not saved here.
     */
    public int pushSchedule(Context context, Schedule bean, String srcType, boolean needUploadEvtId) {
        StringBuilder sb = new StringBuilder();
        int state = TaskSyncApi.addSchedule(context, sb, bean, srcType, needUploadEvtId);
        if (state == 0) {
            JSONObject obj;
            try {
                obj = new JSONObject(sb.toString());
                bean.version = Long.parseLong(obj.getString("version"));
                bean.sid = obj.getString("id");
                bean.sync_state = 1;
            } catch (JSONException e) {
                e.printStackTrace();
                state = R.string.todo_json_error;
            }
        }
        return state;
    }

    /**
     * Returns only the status of TaskSyncApi.deleteSchedules; the response body in sb is not read.
     */
    public static int uploadSchedules(Context context, ArrayList<Schedule> bean, String srcType) {
        StringBuilder sb = new StringBuilder();
        int state = TaskSyncApi.deleteSchedules(context, sb, bean, srcType);
        return state;
    }

    /**
     * Reads {id, version} pairs and sets the version on every schedule whose sid matches. A JSON
     * error is only printed, and the status stays 0.
     */
    public static int updateScheduleVersions(Context context, ArrayList<Schedule> lst, String srcType, String deviceId) {
        StringBuilder sb = new StringBuilder();
        int state = TaskSyncApi.updateSchedules(context, sb, lst, srcType, deviceId);
        if (state == 0) {
            String id = "";
            JSONArray array = null;
            JSONObject obj;
            long ver;
            try {
                array = new JSONArray(sb.toString());
                for (int i = 0; i < array.length(); i++) {
                    obj = array.getJSONObject(i);
                    id = obj.getString("id");
                    ver = obj.getLong("version");
                    for (int j = 0; j < lst.size(); j++) {
                        if (lst.get(j).sid.equals(id)) {
                            lst.get(j).version = ver;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    /**
     * Like fetchTasks, but also fills in dates, full-day flag, project name and repeat rules. Each
     * repeat block that is present sets repeat_type (day 1, week 2, month 3, year 4) and copies
     * start into repeat_start. Blocks are read in the order week, day, month, year, so if several
     * appear the last one read sets the type.
     */
    public static int fetchSchedules(Context context, StringBuilder sbAll, ArrayList<Schedule> slstAll, String srcType) {
        sbAll.delete(0, sbAll.length());
        int state = TaskSyncApi.getGlobalSchedules(context, sbAll, srcType);
        if (state == 0) {
            JSONArray array = null;
            try {
                array = new JSONArray(sbAll.toString());
                JSONObject obj;
                for (int i = 0; i < array.length(); i++) {
                    obj = array.getJSONObject(i);

                    Schedule tmp = new Schedule();
                    tmp.LoadFormJson(obj);
                    tmp.sid = tmp.id;
                    if (obj.has("projectname")) {
                        tmp.project_name = obj.getString("projectname");
                    }
                    tmp.sync_state = 1;
                    if (obj.has("isfullday")) {
                        // The cast needs a real JSON boolean; a string such as "true" throws
                        // ClassCastException, which is not caught here.
                        tmp.isfullday = (Boolean) obj.get("isfullday");
                    }
                    if (obj.has("end"))
                        tmp.end = DateUtils2.parseJsonDate(obj.getString("end"));
                    if (obj.has("start"))
                        tmp.start = DateUtils2.parseJsonDate(obj.getString("start"));
                    if (obj.has("repeatweek")) {
                        JSONObject tmp_repeat = obj.getJSONObject("repeatweek");
                        // interval, weekday and until are read with the throwing getters, so a
                        // repeat block missing one fails the whole parse.
                        tmp.interval = tmp_repeat.getInt("interval");
                        tmp.repeat_weekday = tmp_repeat.getInt("weekday");
                        tmp.repeat_end = DateUtils2.parseJsonDate(tmp_repeat.getString("until"));
                        tmp.repeat_start = tmp.start;
                        tmp.repeat_type = 2;
                    }
                    if (obj.has("repeatday")) {
                        JSONObject tmp_repeat = obj.getJSONObject("repeatday");
                        tmp.interval = tmp_repeat.getInt("interval");
                        tmp.repeat_end = DateUtils2.parseJsonDate(tmp_repeat.getString("until"));
                        tmp.repeat_start = tmp.start;
                        tmp.repeat_type = 1;
                    }

                    if (obj.has("repeatmonth")) {
                        JSONObject tmp_repeat = obj.getJSONObject("repeatmonth");
                        if (tmp_repeat.has("weekday")) {
                            // A monthly weekday goes through weekdayFlagToIndex, while a weekly
                            // weekday above is stored as sent.
                            tmp.repeat_weekday = DateUtils2.weekdayFlagToIndex(tmp_repeat.getInt("weekday"));
                        }
                        if (tmp_repeat.has("week")) {
                            tmp.repeat_week = tmp_repeat.getInt("week");
                        }
                        if (tmp_repeat.has("day")) {
                            tmp.repeat_day = tmp_repeat.getInt("day");
                        }
                        tmp.repeat_start = tmp.start;
                        tmp.interval = tmp_repeat.getInt("interval");
                        tmp.repeat_end = DateUtils2.parseJsonDate(tmp_repeat.getString("until"));
                        tmp.repeat_type = 3;
                    }

                    if (obj.has("repeatyear")) {
                        JSONObject tmp_repeat = obj.getJSONObject("repeatyear");
                        if(tmp_repeat.has("month")) {
                            tmp.repeat_month = tmp_repeat.getInt("month");
                        }
                        if(tmp_repeat.has("day")) {
                            tmp.repeat_day = tmp_repeat.getInt("day");
                        }
                        tmp.repeat_start = tmp.start;
                        tmp.interval = tmp_repeat.getInt("interval");
                        tmp.repeat_end = DateUtils2.parseJsonDate(tmp_repeat.getString("until"));
                        tmp.repeat_type = 4;// 按年重复类型为4
                    }


                    if (obj.has("reporter")) {
                        if (obj.getJSONObject("reporter").has("uap_id")) {
                            tmp.reportor_uapid = obj.getJSONObject("reporter").getString("uap_id");
                        }
                        if (obj.getJSONObject("reporter").has("oap_id")) {
                            tmp.reportor_oapid = obj.getJSONObject("reporter").getString("oap_id");
                        }
                        if (obj.getJSONObject("reporter").has("name")) {
                            tmp.reportor_name = obj.getJSONObject("reporter").getString("name");
                        }
                    }

                    if (obj.has("executor")) {
                        JSONObject tmp_obj = (JSONObject) obj.get("executor");
                        if (tmp_obj.has("uap_id")) {
                            tmp.executor_uapid = tmp_obj.getString("uap_id");
                        }
                        if (tmp_obj.has("oap_id")) {
                            tmp.executor_oapid = tmp_obj.getString("oap_id");
                        }
                        if (tmp_obj.has("name")) {
                            tmp.executor_name = tmp_obj.getString("name");
                        }
                    }
                    if (i == 0) {
                        // The first item's sid becomes the schedule cursor id saved by
                        // syncWithServer.
                        AppConstants.scheduleSyncId = tmp.sid;
                    }
                    slstAll.add(tmp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Schedules parsed before the failure stay in slstAll.
                state = R.string.todo_json_error;
            }
        }
        return state;
    }

    /**
     * Parses a version-span response like fetchSchedules, but reads no projectname or repeatyear
     * block and leaves scheduleSyncId alone. getBoolean also accepts the strings "true" and
     * "false".
     */
    public static int fetchSchedulesByVersion(Context context, ArrayList<Schedule> tlstAll, Version bean, String srcType) {
        StringBuilder sbAll = new StringBuilder();
        int state = TaskSyncApi.getSchedulesByVersion(context, sbAll, bean, srcType);

        if (state == 0) {
            JSONArray array = null;
            try {
                array = new JSONArray(sbAll.toString());
                JSONObject obj;
                for (int i = 0; i < array.length(); i++) {

                    obj = array.getJSONObject(i);
                    Schedule tmp = new Schedule();
                    tmp.LoadFormJson(obj);
                    tmp.sid = tmp.id;
                    tmp.sync_state = 1;

                    if (obj.has("end"))
                        tmp.end = DateUtils2.parseJsonDate(obj.getString("end"));
                    if (obj.has("start"))
                        tmp.start = DateUtils2.parseJsonDate(obj.getString("start"));
                    if (obj.has("isfullday")) {
                        tmp.isfullday = obj.getBoolean("isfullday");
                    }

                    if (obj.has("repeatweek")) {
                        JSONObject tmp_repeat = obj.getJSONObject("repeatweek");
                        tmp.interval = tmp_repeat.getInt("interval");
                        tmp.repeat_weekday = tmp_repeat.getInt("weekday");
                        tmp.repeat_end = DateUtils2.parseJsonDate(tmp_repeat.getString("until"));
                        tmp.repeat_start = tmp.start;
                        tmp.repeat_type = 2;
                    }
                    if (obj.has("repeatday")) {
                        JSONObject tmp_repeat = obj.getJSONObject("repeatday");
                        tmp.interval = tmp_repeat.getInt("interval");
                        tmp.repeat_end = DateUtils2.parseJsonDate(tmp_repeat.getString("until"));
                        tmp.repeat_start = tmp.start;
                        tmp.repeat_type = 1;
                    }

                    if (obj.has("repeatmonth")) {
                        JSONObject tmp_repeat = obj.getJSONObject("repeatmonth");
                        if (tmp_repeat.has("weekday")) {
                            tmp.repeat_weekday = DateUtils2.weekdayFlagToIndex(tmp_repeat.getInt("weekday"));
                        }
                        if (tmp_repeat.has("week")) {
                            tmp.repeat_week = tmp_repeat.getInt("week");
                        }
                        if (tmp_repeat.has("day")) {
                            tmp.repeat_day = tmp_repeat.getInt("day");
                        }
                        tmp.repeat_start = tmp.start;
                        tmp.interval = tmp_repeat.getInt("interval");
                        tmp.repeat_end = DateUtils2.parseJsonDate(tmp_repeat.getString("until"));
                        tmp.repeat_type = 3;
                    }

                    if (obj.has("reporter")) {
                        if (obj.getJSONObject("reporter").has("uap_id")) {
                            tmp.reportor_uapid = obj.getJSONObject("reporter").getString("uap_id");
                        }
                        if (obj.getJSONObject("reporter").has("oap_id")) {
                            tmp.reportor_oapid = obj.getJSONObject("reporter").getString("oap_id");
                        }
                        if (obj.getJSONObject("reporter").has("name")) {
                            tmp.reportor_name = obj.getJSONObject("reporter").getString("name");
                        }
                    }

                    if (obj.has("executor")) {
                        JSONObject tmp_obj = (JSONObject) obj.get("executor");
                        if (tmp_obj.has("uap_id")) {
                            tmp.executor_uapid = tmp_obj.getString("uap_id");
                        }
                        if (tmp_obj.has("oap_id")) {
                            tmp.executor_oapid = tmp_obj.getString("oap_id");
                        }
                        if (tmp_obj.has("name")) {
                            tmp.executor_name = tmp_obj.getString("name");
                        }
                    }

                    tlstAll.add(tmp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                state = R.string.todo_json_error;
            }

        }
        return state;
    }

    /**
     * sql_day is pasted in and compared as a year-month-day string. It matches one-off schedules
     * starting that day, or repeating ones whose repeat_start to repeat_end span holds it; only
     * not-started or in-progress rows match.
     */
    public ArrayList<Schedule> querySchedulesForDay(Context context, String uid, String sql_day) {
        String[] projection = { "*" };
        String where = " (( strftime('%Y-%m-%d',start)='" + sql_day + "'  and repeat_type=0)"
            + " or ((strftime('%Y-%m-%d',repeat_end)>='" + sql_day + "' and  strftime('%Y-%m-%d',repeat_start)<='"
            + sql_day + "'   and repeat_type<>0)))" + " and " + " ( status=" + ScheduleStatus.NOT_STARTED + "  or  status=" + ScheduleStatus.IN_PROGRESS + ")";

        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(uid)) {
            where = where + " and executor_uapid=? ";
            selectionArgs = new String[] { uid };
        } else {
            where = where + " and ifnull(uid,'')='' ";
        }
        // Sorts by status, then by clock time of start, ignoring the date, so repeating rows line
        // up by their time of day.
        String sort = " status asc,strftime('%H:%M',start) asc";
        return ScheduleDao.getInstance().querySchedules(context, projection, where, selectionArgs, sort);
    }

    /**
     * A one-off schedule must lie fully inside day1 to day2, starting on or after day1 and ending
     * on or before day2. A repeating schedule matches when repeat_start is on or before day2,
     * whatever its repeat_end.
     */
    public ArrayList<Schedule> querySchedulesForRange(Context context, String uid, String day1, String day2) {
        String[] projection = { "*" };
        String where = " (( strftime('%Y-%m-%d',start)>='" + day1 + "' and  strftime('%Y-%m-%d',end)<='" + day2
            + "' and repeat_type=0)" + " or ((strftime('%Y-%m-%d',repeat_start)<='" + day2 + "'   and repeat_type<>0)))" + " and " + " ( status="
            + ScheduleStatus.NOT_STARTED + "  or  status=" + ScheduleStatus.IN_PROGRESS + ")";

        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(uid)) {
            where = where + " and executor_uapid=? ";
            selectionArgs = new String[] { uid };
        } else {
            where = where + " and ifnull(uid,'')='' ";
        }
        String sort = " strftime('%H:%M',start) asc";
        return ScheduleDao.getInstance().querySchedules(context, projection, where, selectionArgs, sort);
    }

    public int saveSchedule(Context context, Schedule bean, String uid) {
        // uid is passed to insertSchedule as its third argument.
        return ScheduleDao.getInstance().insertSchedule(context, bean, uid);
    }

    /**
     * The search term is wrapped in % for a substring match, so % or _ typed by the user still act
     * as LIKE wildcards.
     */
    public ArrayList<Task> searchTasks(Context context, String uid, String sql) {
        String[] projection = { "*" };
        // 搜索词作为参数传入，避免拼接进SQL
        String where = " name like ? and status!=" + ScheduleStatus.DELETED;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(uid)) {
            where = where + " and uid=?  and executor_uapid=? and reportor_uapid=?  and ifnull(reportor_oapid,"
                + "'')=ifnull(executor_oapid,'') ";
            // The argument order must follow the ? order in the where clause: the name pattern
            // first, then uid for owner, executor and reporter.
            selectionArgs = new String[] { "%" + sql + "%", uid, uid, uid };
        } else {
            where = where + " and ifnull(uid,'')='' ";
            selectionArgs = new String[] { "%" + sql + "%" };
        }
        String sort = "endtime asc";
        return TaskDao.getInstance().queryTasks(context, projection, where, selectionArgs, sort);

    }

    public ArrayList<Schedule> searchSchedules(Context context, String uid, String sql) {
        String[] projection = { "*" };
        // 搜索词作为参数传入，避免拼接进SQL
        String where = "name like ? and status!=" + ScheduleStatus.DELETED;
        String[] selectionArgs = null;
        // Only the executor is checked for a uid, so the arguments are the pattern and one uid.
        if (!TextUtils.isEmpty(uid)) {
            where = where + " and executor_uapid=? ";
            selectionArgs = new String[] { "%" + sql + "%", uid };
        } else {
            where = where + " and ifnull(uid,'')='' ";
            selectionArgs = new String[] { "%" + sql + "%" };
        }
        // Earliest start first.
        String sort = "start asc";
        return ScheduleDao.getInstance().querySchedules(context, projection, where, selectionArgs, sort);
    }


    public int removeSchedule(Context context, Schedule bean) {
        // Deletes the local row by id only; server deletion goes through syncSchedules.
        return ScheduleDao.getInstance().deleteById(context, bean);
    }

}
