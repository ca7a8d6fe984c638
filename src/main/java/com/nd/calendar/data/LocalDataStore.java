/*
 * Reads and writes three content-provider tables through the Context's ContentResolver: cached
 * results keyed by data type and optional custom info, person records stored as JSON per uid, and
 * a version number per uid. Most methods catch every exception, print it and report failure as
 * false, null or 0 instead of throwing. saveLocalData first looks up a row of the same data type
 * to reuse its Id, and savePeopleParam deletes the uid's rows before inserting. The class holds no
 * state.
 */
package com.nd.calendar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ralrazo.CommData.fortune.LocalData;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.PeopleParam;
import com.nd.calendar.provider.LocalDataContract;
import com.nd.calendar.provider.PeopInfoContract;
import com.nd.calendar.provider.PersonInfoVersionContract;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 本地数据和人员信息对应数据库操作辅助类
 */
public class LocalDataStore {
	
	public LocalDataStore() {
		
	}
	
	public boolean loadLocalData(Context cxt, LocalData localData) {
		boolean fRet = false;
		Cursor cursor = null;
		// A null localData or an iDataType of 0 or below skips the query and returns false.
		if (localData != null && localData.iDataType > 0) {
			try {
				String strSearch = "iDataType = ? ";
				boolean fHasSearchInfo = false;
				// The selection args are built under the same flag so that their count always
				// matches the ? placeholders.
				if (!TextUtils.isEmpty(localData.sCustomInfo)) {
					strSearch = strSearch + " AND " + "sCustomInfo" + "=? ";
					fHasSearchInfo = true;
				}
				String[] recArray;
				if (fHasSearchInfo) {
					recArray = new String[] {Integer.toString(localData.iDataType), localData.sCustomInfo};
				} else {
					recArray = new String[] {Integer.toString(localData.iDataType)};
				}
				// This column order fixes the cursor indexes read below: 0 Id, 1 sResult, 2
				// sCustomInfo, 3 SaveTime.
				cursor = cxt.getContentResolver().query(LocalDataContract.CONTENT_URI, new String[] {"Id", "sResult", "sCustomInfo", "SaveTime"}, strSearch, recArray, null);
				
				if (cursor != null) {
					// Only the first row is used; with no sort order, which row comes first when
					// several match is up to the provider.
					if(cursor.moveToFirst()) {
						localData.Id = cursor.getInt(0);
						localData.sResult = cursor.getString(1);
						localData.sSaveDate = cursor.getString(3);
						// 未指定自定义信息时，从记录中取回
						if (!fHasSearchInfo) {
							localData.sCustomInfo = cursor.getString(2);
						}
						fRet = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return fRet;
	}
	
	public boolean saveLocalData(Context cxt, LocalData localData) {
		boolean fRetVal = false;
		// Empty or null sCustomInfo writes nothing and returns false.
		if (localData != null && !TextUtils.isEmpty(localData.sCustomInfo)) {
			// The probe carries only iDataType, so it matches a row of that type whatever its
			// custom info; e.g. a type 3 row with Id 7 makes the insert send Id 7, while no match
			// resets Id to 0.
			LocalData ldSearch = new LocalData();
			ldSearch.iDataType = localData.iDataType;
			if(loadLocalData(cxt, ldSearch) && ldSearch.Id > 0) {
				localData.Id = ldSearch.Id;
			} else {
				localData.Id = 0;
			}
			fRetVal = insertLocalData(cxt, localData);
		}
		return fRetVal;
	}
	
	private boolean insertLocalData(Context cxt, LocalData localData) {
		boolean fRetVal = false;
		try {
			ContentValues values = new ContentValues();
			values.put("iDataType", localData.iDataType);
			values.put("sResult", localData.sResult);
			values.put("sCustomInfo", localData.sCustomInfo);
			values.put("SaveTime", localData.sSaveDate);
			// With Id 0 the Id column is left out of the values entirely.
			if (localData.Id > 0) {
				values.put("Id", localData.Id);
			}
			Uri uri = cxt.getContentResolver().insert(LocalDataContract.CONTENT_URI, values);
			// Success is judged only by a non-null returned Uri.
			if (uri != null) {
				fRetVal = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fRetVal;
	}
	
	public boolean clearLocalData(Context cxt) {
		boolean fRetVal = false;
		try {
			int nDelCount = cxt.getContentResolver().delete(LocalDataContract.CONTENT_URI, null, null);
			// Any count, including 0, counts as success; only an exception yields false.
			if (nDelCount >= 0) {
				fRetVal = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fRetVal;
	}
	
	public boolean deletePeopleParam(Context cxt, long nUid) {
		boolean fRetVal = false;
		try {
			String strWhere = "lUid" + "=" + nUid;
			// Removes every row with this lUid whatever its iOpt, and returns true even when
			// nothing matched.
			int nDelCount = cxt.getContentResolver().delete(PeopInfoContract.CONTENT_URI, strWhere, null);
			if (nDelCount >= 0) {
				fRetVal = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fRetVal;
	}
	
	public PeopleParam loadPeopleParam (Context cxt, long nUid) {
		// The loop runs at most twice: any completed query returns at once, found or not, so a
		// second pass happens only after an exception, and a second exception returns null.
		int loopCount = 0;
		PeopleParam pepRet = null;
		//try two times in case exceptions occur
		while (pepRet == null) {
			Cursor cursor = null;
			loopCount++;
			try {
				// Rows with iOpt 2 are skipped; uid 0 matches rows whose lUid is null, 0 or -1,
				// the same rows assignPeopleUid updates.
				String queryStr = "iOpt" + "!=2";
				if (nUid == 0) {
					queryStr += " and " + "(ifnull(lUid, 0) = 0 or luid = -1) ";
				} else {
					queryStr += " and " + "lUid" + "=" + nUid;
				}
				cursor = cxt.getContentResolver().query(PeopInfoContract.CONTENT_URI, new String[] {"sPersonJson", "iSyn"}, queryStr, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					pepRet = new PeopleParam();
					pepRet.SetJsonString(cursor.getString(0));
					// lUid comes from the argument, not the row, so a uid 0 lookup yields 0 even
					// for a row stored with -1.
					pepRet.lUid = nUid;
					pepRet.iSyn = cursor.getInt(1);
					return pepRet;
				} else {
					return pepRet;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (loopCount > 1) {
					return pepRet;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return pepRet;
	}
	
	public boolean savePeopleParam(Context cxt, PeopleParam pepParam) {
		boolean fRet = false;
		try {
			PeopleInfo pepInfo = pepParam.pepInfo;
			// A missing sGuid is filled on the caller's own PeopleInfo; a null pepInfo throws
			// inside the try and returns false.
			if (TextUtils.isEmpty(pepInfo.sGuid)) {
				pepInfo.sGuid = UUID.randomUUID().toString();
			}
			JSONObject jsonParams = pepParam.ToJsonObject();
			if (jsonParams != null) {
				// The delete's result isn't checked; the insert runs after it either way.
				deletePeopleParam(cxt, pepParam.lUid);
				ContentValues values = new ContentValues();
				values.put("sGuid", pepInfo.sGuid);
				values.put("sPersonName", pepInfo.sPersonName);
				values.put("sPersonJson", jsonParams.toString());
				// iOpt 0 keeps the row visible to loadPeopleParam, which skips iOpt 2.
				values.put("iOpt", 0);
				values.put("iSyn", pepParam.iSyn);
				values.put("lUid", pepParam.lUid);
				Uri uri = cxt.getContentResolver().insert(PeopInfoContract.CONTENT_URI, values);
				if (uri != null) {
					fRet = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fRet;
	}
	
	public int assignPeopleUid(Context cxt, long nUid) {
		int nRet = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("lUid", nUid);
			int nUpdate = 0;
			String where ="(ifnull(" + "lUid" + ", 0) = 0 or " + "lUid" + " = -1)";
			// Gives each row without a uid (null, 0 or -1) the uid nUid; any update count returns
			// 1, and only an exception returns 0.
			nUpdate = cxt.getContentResolver().update(PeopInfoContract.CONTENT_URI, values, where, null);			
			if (nUpdate >= 0) {
				nRet = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nRet;
	}
	
	//与当前自己版本的人员信息创建信息相关
	public boolean saveVersion(Context cxt, long nUid, long lVer) {
		// This method has no try, so a provider exception reaches the caller.
		ContentValues values = new ContentValues();
		values.put("uid", nUid);
		values.put("ver", lVer);
		Uri uri = cxt.getContentResolver().insert(PersonInfoVersionContract.CONTENT_URI, values);
		return uri != null;
	}

	public long loadVersion(Context cxt, long nUid) {
		long lRet = 0;
		Cursor cursor = null;
		try {
			String[] recArray = new String[]{"ver"};
			// Returns the ver of the first row for this uid, or 0 when there is none or the query
			// fails.
			String strSelection = "uid=" + nUid;
			cursor = cxt.getContentResolver().query(PersonInfoVersionContract.CONTENT_URI, recArray, strSelection, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToNext()) {
						lRet = cursor.getLong(0);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
						cursor = null;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lRet;
	}
}
