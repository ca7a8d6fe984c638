/*
 * Saves and loads user profiles (SimpleUserInfo) through the FriendInfoContract provider, with
 * rows matched by userId. insert writes the fields built by toContentValues, and update only calls
 * insert. load fills an existing object in place from the row whose userId equals its uid. delete
 * and loadAll return false without calling the provider.
 */
package com.nd.calendar.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.nd.calendar.data.SimpleUserDao;
import com.nd.calendar.provider.FriendInfoContract;
import com.nd.yuanweather.business.model.SimpleUserInfo;

import java.util.ArrayList;

public class UserInfoDao implements SimpleUserDao {

    @Override
    public boolean insert(Context context, SimpleUserInfo data) {
        try {
            // A null data makes toContentValues throw inside the try block, so the exception is
            // caught and the method returns false.
            Uri uri = context.getContentResolver().insert(FriendInfoContract.CONTENT_URI, toContentValues(data));
            if (null != uri) { return true; }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean update(Context context, SimpleUserInfo data) {
        // The result is exactly the insert result.
        return insert(context, data);
    }

    @Override
    public boolean delete(Context context, SimpleUserInfo data) {
        return false;
    }

    public boolean load(Context context, SimpleUserInfo data) {
        // Only a non-null object with a positive uid is looked up; otherwise the method returns
        // false without a query.
        if (null != data && data.uid > 0) {
            Cursor c = null;
            try {
                String[] field = {"realname", "nickname", "age", "sex", "sign", "birthyear", "birthmonth", "birthday", "undisturb", "compsurname"};
                // The numeric uid is joined into the selection text, for example "userId=42", and
                // no bound arguments are passed.
                c = context.getContentResolver().query(FriendInfoContract.CONTENT_URI, field,
                        "userId" + "=" + data.uid, null, null);
                if (null != c && c.moveToFirst()) {
                    // Each read takes the next column in the order of the field array, so the
                    // array and these lines must change together. Only the first row is used; if
                    // there is no row, data is left unchanged and the method returns false.
                    int i = 0;
                    data.realname = c.getString(i++);
                    data.nickname = c.getString(i++);
                    data.age = c.getString(i++);
                    data.sex = c.getInt(i++);
                    data.sign = c.getString(i++);
                    data.birthyear = c.getInt(i++);
                    data.birthmonth = c.getInt(i++);
                    data.birthday = c.getInt(i++);
                    data.undisturb = c.getInt(i++);
                    data.compsurname = c.getInt(i++);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (null != c)
                    c.close();
            }
        }

        return false;
    }

    @Override
    public boolean loadAll(Context context, ArrayList<SimpleUserInfo> data) {
        // The list is never filled, so callers always get false.
        return false;
    }

    /**
     * residecity and resideprovince are written here, but load does not read them back.
     */
    private ContentValues toContentValues(SimpleUserInfo data) {
        ContentValues cv = new ContentValues();
        cv.put("userId", data.uid);
        cv.put("nickname", data.nickname);
        cv.put("realname", data.realname);
        cv.put("age", data.age);
        cv.put("birthyear", data.birthyear);
        cv.put("birthmonth", data.birthmonth);
        cv.put("birthday", data.birthday);
        cv.put("residecity", data.residecity);
        cv.put("resideprovince", data.resideprovince);
        cv.put("sex", data.sex);
        cv.put("sign", data.sign);
        cv.put("undisturb", data.undisturb);
        cv.put("compsurname", data.compsurname);
        return cv;
    }
}
