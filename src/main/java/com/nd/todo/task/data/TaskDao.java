/*
 * Reads and writes task rows through the content resolver at one task URI. Rows become Task
 * objects through LoadFormCursor, and Task objects become column values through putTaskValues.
 * Write methods return 0 on success or the nd_exec_sql_error string resource id on failure, and
 * they print exceptions instead of throwing them. upsertTask merges an incoming task: it looks up
 * the local row by sid with findTaskBySid, then updates that row, leaves it alone, or calls
 * insertTask.
 */
package com.nd.todo.task.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.rj.common2.R;
import com.nd.todo.common.CommonUtils;
import com.nd.todo.provider.TaskUris;
import com.nd.todo.task.entity.Task;

import java.util.ArrayList;

public class TaskDao {

	/**
	 * Created on the first getInstance call and returned to every later caller; the class holds no
	 * other state.
	 */
	private static TaskDao instance = null;
    public static TaskDao getInstance()
    {
        if (instance == null)
        {
            instance = new TaskDao();
        }
        return instance;
    }
    
    //查询未同步的任务
    public ArrayList<Task> queryUnsyncedTasks(Context c, String uid)
	{
		ArrayList<Task> list = new ArrayList<Task>();
		Cursor cursor = null;		
		try {
			// Rows with sync_state 0 are the ones not yet synced. uid is bound as a selection
			// argument rather than written into the SQL text.
			StringBuilder where = new StringBuilder();
			where.append(" sync_state=0 ");
			where.append(" and uid=? ");
			
			cursor = c.getContentResolver().query(TaskUris.taskUri, 
					new String[]{"*"},
					where.toString(), new String[]{String.valueOf(uid)}, null);
			if(cursor != null){
				while(cursor.moveToNext()){
					Task t = new Task();
					t.LoadFormCursor(cursor);
					list.add(t);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		// On an exception the rows read so far are still returned, so a failure gives a partial or
		// empty list, never null.
		return list;
	}
    
    public int insertTask(Context c, Task task, String creator)
	{		
		// A missing id gets a fresh UUID written back into the caller's Task, so afterwards
		// task.id names the inserted row.
		if(TextUtils.isEmpty(task.id))
		{
			task.id = CommonUtils.newUuid();
		}
		// A non-empty creator becomes both the executor and reporter name. Passing null, as
		// upsertTask does, keeps the names already on the task.
		if(!TextUtils.isEmpty(creator))
		{
			task.executor_name = creator;
			task.reportor_name = creator;
		}
		// A non-empty uid overwrites both executor_uapid and reportor_uapid, replacing any values
		// the caller set.
		if(!TextUtils.isEmpty(task.uid))
		{
			task.executor_uapid = task.uid;
			task.reportor_uapid = task.uid;
		}
		try{
			ContentValues values = new ContentValues();
			putTaskValues(task, values);
			Uri retUri = c.getContentResolver().insert(TaskUris.taskUri, values);
			// Only a non-null URI from the provider counts as success. A null URI or an exception
			// both fall through to the error resource id.
			if(retUri != null){
				return 0;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return R.string.nd_exec_sql_error;
	}

	
	/**
	 * Rewrites the row whose id matches task.id, using every column from putTaskValues. Because
	 * update returns a row count, a call that matches 0 rows still passes result >= 0 and reports
	 * success.
	 */
	public int updateTask(Context c, Task task) 
	{
		try{
			ContentValues values = new ContentValues();
			putTaskValues(task, values);
			
			StringBuilder where = new StringBuilder();
			where.append("id=?");
			
			int result = c.getContentResolver().update(TaskUris.taskUri, 
					values, 
					where.toString(), new String[]{String.valueOf(task.id)});
			if(result >= 0){
				return 0;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return R.string.nd_exec_sql_error;
	}
	
	
	public int upsertTask(Context mContext, Task tmpTask)
	{
		int ret = 0;
		Task tmpOld = findTaskBySid(mContext, tmpTask);
		if(tmpOld != null)
		{// 表中已经有记录
			// Example: a local row with sync_state 0 and version 3, and an incoming version 3,
			// means nothing is written and ret stays 0. Any other case overwrites the row, such as
			// local sync_state 1 or incoming version 4.
			if(tmpOld.sync_state == 0 && tmpOld.version == tmpTask.version)
			{// 本地未同步 或者 未更新
				// do nothing
			}
			else
			{// 已同步 或者 版本有更新
				try
				{
					// Only these columns are replaced. id, sid, create_time, project_name, the
					// reporter ids, is_remind and the conflict, delete and edit states keep their
					// local values.
					ContentValues values = new ContentValues();
					values.put("name", tmpTask.name);
					values.put("project", tmpTask.project);
					values.put("priority", tmpTask.priority);
					values.put("isstar", tmpTask.isstar);
					values.put("endtime", tmpTask.endtime);
					values.put("estimated", tmpTask.estimated);
					values.put("remind", tmpTask.remind);
					values.put("descript", tmpTask.descript);
					values.put("process", tmpTask.process);
					values.put("executor_oapid", tmpTask.executor_oapid);
					values.put("executor_uapid", tmpTask.executor_uapid);
					values.put("status", tmpTask.status);
					values.put("action", tmpTask.action);
					values.put("uid", tmpTask.uid);
					values.put("reportor_name", tmpTask.reportor_name);
					values.put("type", tmpTask.type);
					values.put("executor_name", tmpTask.executor_name);
					values.put("version", tmpTask.version);
					values.put("hasother", tmpTask.hasother);
					values.put("voice", tmpTask.voice);
					values.put("sync_state", tmpTask.sync_state);
	
					StringBuilder where = new StringBuilder();
					where.append("sid=?");
					// Matches by sid, the same key findTaskBySid used. Only a negative count is
					// treated as failure.
					int count = mContext.getContentResolver().update(TaskUris.taskUri, values, where.toString(), new String[]{String.valueOf(tmpTask.sid)});
					if(count < 0)
					{
						ret = R.string.nd_exec_sql_error;
					}
				}catch (Exception e){
					e.printStackTrace();
					ret = R.string.nd_exec_sql_error;
				}
			}
		}
		else
		{// 表中还无此记录
		    // Passes null as creator, so the names on the incoming task are kept; a non-empty uid
		    // still overwrites both uapid fields.
		    ret = insertTask(mContext, tmpTask, null);
		}
		return ret;
	}
	
	
	/**
	 * Selects only sync_state and version, the two fields upsertTask compares, so those are the
	 * only columns read from the database. Returns null when no row matches or the query fails.
	 */
	public Task findTaskBySid(Context c, Task task) 
	{
		Task result = null;
		Cursor cursor = null;
		try
		{
			StringBuilder where = new StringBuilder();
			where.append("sid=?");
			
			cursor = c.getContentResolver().query(TaskUris.taskUri, 
					new String[]{"sync_state", "version"},
					where.toString(), new String[]{String.valueOf(task.sid)}, null);
			if( cursor != null 
				&& cursor.moveToFirst())
			{
				result = new Task();
				result.LoadFormCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CommonUtils.closeCursor(cursor);
		}
		return result;
	}
	
	/**
	 * Loads the full row for id. Returns null when no row matches or on an error.
	 */
	public Task findTaskById(Context c, String id) 
	{
		Task result = null;
		Cursor cursor = null;
		try
		{
			StringBuilder where = new StringBuilder();
			where.append("id=? ");
			
			cursor = c.getContentResolver().query(
					TaskUris.taskUri, 
					new String[]{"*"},
					where.toString(), new String[]{String.valueOf(id)}, null);
			if( cursor != null 
				&& cursor.moveToFirst()){
				result = new Task();
				result.LoadFormCursor(cursor);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CommonUtils.closeCursor(cursor);
		}
		return result;
	}	    
     
    private void putTaskValues(Task task, ContentValues values) {
    	values.put("id", task.id);
        // sid, name and create_time are put only when non-empty, so an update never blanks those
        // columns. Every other field is always written, even when null.
        if (!TextUtils.isEmpty(task.sid)) {
            values.put("sid", task.sid);
        }
        if (!TextUtils.isEmpty(task.name)) {
            values.put("name", task.name);
        }
        if (!TextUtils.isEmpty(task.create_time)) {
            values.put("create_time", task.create_time);
        }
        values.put("descript", task.descript);
        values.put("endtime", task.endtime);
        values.put("estimated", task.estimated);
        values.put("executor_name", task.executor_name);
        values.put("executor_oapid", task.executor_oapid);
        values.put("executor_uapid", task.executor_uapid);
        values.put("project", task.project);
        values.put("project_name", task.project_name);
        values.put("remind", task.remind);
        values.put("reportor_name", task.reportor_name);
        values.put("reportor_oapid", task.reportor_oapid);
        values.put("reportor_uapid", task.reportor_uapid);
        values.put("uid", task.uid);
        
        values.put("action", task.action);
        values.put("conflict_state", task.conflict_state);
        values.put("delete_state", task.delete_state);
        values.put("edit_state", task.edit_state);
        values.put("is_remind", task.is_remind);
        values.put("isstar", task.isstar);
        values.put("priority", task.priority);
        values.put("process", task.process);
        values.put("status", task.status);
        values.put("sync_state", task.sync_state);
        values.put("type", task.type);
        values.put("version", task.version);
        values.put("hasother", task.hasother);
        values.put("voice", task.voice);
    }
     
	/**
	 * Passes the projection, selection, arguments and sort order straight to the provider and
	 * collects every row. Errors give a partial or empty list.
	 */
	public ArrayList<Task> queryTasks(Context c, 
			String[] projection, 
			String selection, String[] selectionArgs,
			String sortOrder) 
	{
		ArrayList<Task> list = new ArrayList<Task>();
		Cursor cursor = null;
		try {
			cursor = c.getContentResolver().query(
					TaskUris.taskUri, 
					projection,
					selection, 
					selectionArgs, 
					sortOrder);
			if(cursor != null)
			{				
				while(cursor.moveToNext())
				{
					Task t = new Task();
					t.LoadFormCursor(cursor);
					list.add(t);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			CommonUtils.closeCursor(cursor);
		}
		return list;
	}
	
	
	/**
	 * Matches by sid. A delete that removes no rows still returns 0, since only a negative count
	 * or an exception counts as an error.
	 */
	public int deleteTaskBySid(Context c, Task task) {
		int ret = R.string.nd_exec_sql_error;
		try{
			StringBuilder where = new StringBuilder();
			where.append("sid=?");
			int result = c.getContentResolver().delete(
					TaskUris.taskUri, 
					where.toString(), new String[]{String.valueOf(task.sid)});
			if(result >= 0)
			{
				ret = 0;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Works like deleteTaskBySid but matches on the local id.
	 */
	public int deleteTaskById(Context c, Task task) {
		int ret = R.string.nd_exec_sql_error;
		try{
			StringBuilder where = new StringBuilder();
			where.append("id=?");
			int result = c.getContentResolver().delete(
					TaskUris.taskUri, 
					where.toString(), new String[]{String.valueOf(task.id)});
			if(result >= 0)
			{
				ret = 0;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return ret;
	}
 
}
