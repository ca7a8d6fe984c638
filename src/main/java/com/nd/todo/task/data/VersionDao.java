/*
 * Stores Version records through the content resolver at one version URI. Records become column
 * values in putVersionValues and are read back from a cursor with LoadFormCursor. Rows are keyed
 * by versionid, which insertVersion assigns and which updateVersion and deleteVersion match on
 * afterwards. Write methods return 0 or the nd_exec_sql_error resource id, and the two queries
 * fill a list the caller supplies. Exceptions are printed rather than thrown, and one instance is
 * created on first use and shared.
 */
package com.nd.todo.task.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.nd.rj.common2.R;
import com.nd.todo.common.CommonUtils;
import com.nd.todo.provider.VersionUris;
import com.nd.todo.task.entity.Version;

import java.util.ArrayList;

public class VersionDao {

	private static VersionDao instance = null;
    public static VersionDao getInstance()
    {
        if (instance == null)
        {
            instance = new VersionDao();
        }
        return instance;
    }
	
    public int insertVersion(Context mContext, Version version)
    {
    	int ret = R.string.nd_exec_sql_error;
    	// Any versionid the caller set is replaced with a new UUID. The new value is written back
    	// into the caller's object, so that object can later be passed to updateVersion or
    	// deleteVersion.
    	version.versionid = CommonUtils.newUuid();
    	try{
    		ContentValues values = new ContentValues();
    		putVersionValues(version, values);
    		Uri uri = mContext.getContentResolver().insert(VersionUris.versionUri, values);
    		if(uri != null)
    		{
    			ret = 0;
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return ret;
    }
    
    
    /**
     * Appends every version for uid to the caller's list without clearing it first. The return
     * value is always 0, so a failure shows up only as a shorter list.
     */
    public int queryVersionsByUid(Context mContext,ArrayList<Version> list, String uid)
	{
    	int ret = 0;
		Cursor cursor = null;
		try{
	    	String[] pds = new String[]{"*"};
	    	StringBuilder sbSubQuery = new StringBuilder();
	    	sbSubQuery.append("uid=?");
			cursor = mContext.getContentResolver().query(VersionUris.versionUri, pds, sbSubQuery.toString(), new String[]{String.valueOf(uid)}, null);
			if(cursor != null)
			{
				while(cursor.moveToNext())
				{
					Version tmpVersion = new Version();
					tmpVersion.LoadFormCursor(cursor);
					list.add(tmpVersion);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			CommonUtils.closeCursor(cursor);
		}
		return ret;
	}
    
    
    public int queryVersionsOfType1(Context mContext,ArrayList<Version> list, String uid)
	{
    	int ret = 0;
		Cursor cursor = null;
		try{
	    	String[] pds = new String[]{"*"};
	    	StringBuilder sbSubQuery = new StringBuilder();
	    	sbSubQuery.append("uid=? ");
	    	// Type 1 is fixed in the SQL text; only uid is bound as an argument.
	    	sbSubQuery.append("and type=1 ");
			cursor = mContext.getContentResolver().query(VersionUris.versionUri, pds, sbSubQuery.toString(), new String[]{String.valueOf(uid)}, null);
			if(cursor != null){
				while(cursor.moveToNext())
				{
					Version tmpVersion = new Version();
					tmpVersion.LoadFormCursor(cursor);
					list.add(tmpVersion);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			CommonUtils.closeCursor(cursor);
		}
		return ret;
	}
    
    
    /**
     * Matches on versionid. putVersionValues writes versionid too, with the same value, so the key
     * stays unchanged. A call that matches no rows still returns 0.
     */
    public int updateVersion(Context mContext, Version version)
    {
    	int ret = R.string.nd_exec_sql_error;
    	try{
    		ContentValues values = new ContentValues();
    		putVersionValues(version, values);
    		
    		StringBuilder sbWhere = new StringBuilder();
    		sbWhere.append("versionid").append(" = ");
    		sbWhere.append("?");
    
    		int result = mContext.getContentResolver().update(VersionUris.versionUri, values, 
    				sbWhere.toString(), new String[]{String.valueOf(version.versionid)});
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
     * Returns 0 for any non-negative count, including when no row matched versionid.
     */
    public int deleteVersion(Context mContext, Version version)
    {
	    int ret = R.string.nd_exec_sql_error;
		try{
	    	StringBuilder whereBuf = new StringBuilder();
	    	whereBuf.append("versionid").append(" = ");
	    	whereBuf.append("?");
	    	int result = mContext.getContentResolver().delete(VersionUris.versionUri, 
	    			whereBuf.toString(), new String[]{String.valueOf(version.versionid)});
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
     * Every field is written even when null, so an update replaces all ten listed columns of the
     * matched row.
     */
    private void putVersionValues(Version version, ContentValues values) {
    	values.put("id", version.id);
        values.put("versionid", version.versionid);
        values.put("version", version.version);
        values.put("dstid", version.dstid);
        values.put("srcid", version.srcid);
        values.put("srcversion", version.srcversion);
        values.put("dstversion", version.dstversion);
        values.put("type", version.type);
        values.put("edition_type", version.edition_type);
        values.put("uid", version.uid);
    }


}
