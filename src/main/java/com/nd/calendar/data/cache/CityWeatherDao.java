/*
 * Keeps a list of cities and their cached weather texts in a content-provider table reached
 * through ListWeathInfoContract.activeUri. It reads and writes that table with ContentResolver
 * calls keyed by listInfoId and ordered by nSort. One lazily built instance is shared, and
 * building it copies city rows from an older provider when the active table has no rows. Cities
 * enter through saveCity or the nFlag=2 form of updateCity, weather texts through
 * updateWeatherInfo or updateWeather, and the load methods fill CityWeatherJson or CityInfo
 * objects by reading cursor columns by position. Most failures are caught and returned as false,
 * null, -1 or a negative code rather than thrown.
 */
package com.nd.calendar.data.cache;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.WarningInfo;
import com.nd.calendar.provider.ListWeathInfoContract;
import com.nd.calendar.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements the data-layer interface of the same simple name, which is why the instance field and
 * getInstance must use the fully qualified interface type.
 */
public final class CityWeatherDao implements com.nd.calendar.data.CityWeatherDao {
    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null value also sees a fully constructed object.
     */
    private static volatile com.nd.calendar.data.CityWeatherDao instance = null;

    /**
     * Only the context given to the first getInstance call reaches this constructor, so the
     * migration runs only when the shared instance is first built.
     */
    private CityWeatherDao(Context context) {
        migrateLegacyCities(context);
    }

    /**
     * The outer check skips locking once the instance exists. The inner check, made under the
     * class lock, stops two threads that both saw null from each building an instance and running
     * the migration twice.
     */
    public static com.nd.calendar.data.CityWeatherDao getInstance(Context context) {
        if (instance == null) {
            synchronized (CityWeatherDao.class) {
                if (instance == null) {
                    instance = new CityWeatherDao(context);
                }
            }
        }
        return instance;
    }

    // Copies the cities of the older provider when the local table is still empty.
    private void migrateLegacyCities(Context context) {
        // The count is read before the try block. readCityCount returns 0 on any failure, so a
        // failed count read also leads to a migration attempt.
        int cityCount = readCityCount(context);
        try {
            if (cityCount <= 0) {
                // The copy is tried only when the older provider's authority is present on the
                // device.
                if (CommonUtils.isProviderInstalled(context, "com.nd.calendar.PandahomeProvider")) {
                    ArrayList<CityWeatherJson> list = new ArrayList();
                    // The sort string also carries a limit clause, so when the provider passes it
                    // into its SQL, at most 21 rows with the lowest nSort are read.
                    if (queryCityWeathers(context, list, "nSort asc limit 21 ")) {
                        if (list.size() > 0) {
                            Iterator<CityWeatherJson> iterator = list.iterator();
                            while (iterator.hasNext()) {
                                // insertCityWeather writes the old listInfoId, nSort and nFlag, so
                                // copied cities keep their ids and order. Its return code is not
                                // checked, so a row that fails to insert does not stop the loop.
                                insertCityWeather(context, ListWeathInfoContract.activeUri, iterator.next());
                            }
                        }
                    }
                    // The list is local and is cleared on both the success and the failure path of
                    // the query.
                    list.clear();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Appends rows from the older provider without clearing the list. Returns true only when the
     * cursor held at least one row. The column indices below must stay in the same order as
     * columns.
     */
    private boolean queryCityWeathers(Context context, ArrayList<CityWeatherJson> list, String sortOrder) {
        boolean ok = false;
        // Only 17 columns are read here: the wind, ybtx and exact-weather columns are absent, so
        // copied objects carry none of those fields.
        String[] columns = new String[]{"listInfoId", "strText", "strCode", "strweathJson", "strNowweathJson", "strIndexJson", "strWarningJson", "strSunJson", "nSort", "nFlag", "strSaveTime", "strNowRefTime", "strIndexTime", "strWarnTime", "strSunTime", "strPMJson", "strPMTime"};
        Cursor query;
        try {
            // Reads from PANDAHOME_URI, not activeUri. This is the source side of the migration.
            query = context.getContentResolver().query(ListWeathInfoContract.PANDAHOME_URI, columns, null, null, sortOrder);
            if (query == null) {
                return false;
            }
            try {
                while (query.moveToNext()) {
                    CityWeatherJson cityWeatherJson = new CityWeatherJson();
                    cityWeatherJson.setId(query.getInt(0));
                    cityWeatherJson.setName(query.getString(1));
                    cityWeatherJson.setCode(query.getString(2));
                    cityWeatherJson.setDayWeatherJson(query.getString(3));
                    cityWeatherJson.setNowWeatherJson(query.getString(4));
                    cityWeatherJson.setIndexJson(query.getString(5));
                    cityWeatherJson.setWarningJson(query.getString(6));
                    cityWeatherJson.setSunJson(query.getString(7));
                    cityWeatherJson.setSort(query.getInt(8));
                    // nFlag is stored as the fromGps field, in the same way as in every other
                    // reader in this class.
                    cityWeatherJson.setFromGps(query.getInt(9));
                    cityWeatherJson.setDayWeatherTime(query.getString(10));
                    cityWeatherJson.setNowWeatherTime(query.getString(11));
                    cityWeatherJson.setIndexTime(query.getString(12));
                    cityWeatherJson.setWarnTime(query.getString(13));
                    cityWeatherJson.setSunTime(query.getString(14));
                    cityWeatherJson.setPMJson(query.getString(15));
                    cityWeatherJson.setPMTime(query.getString(16));
                    list.add(cityWeatherJson);
                }
                // The result reflects this cursor only. A list that already held entries still
                // yields false when the query returns no rows.
                ok = query.getCount() > 0;
            } catch (Throwable th) {
                // The cursor is closed here before the rethrow. An Exception then reaches the
                // outer handler and returns false; an Error propagates to the caller.
                query.close();
                throw th;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // This close is reached only on the normal path, because the failure path returned after
        // its own close.
        try {
            query.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }

    /**
     * Returns the active table's row count, or 0 when the cursor is null, has no row or the query
     * throws. The projection is raw SQL, so it relies on the provider passing the projection into
     * its select.
     */
    private int readCityCount(Context context) {
        String[] columns = new String[]{"count(*) as cnt"};
        try {
            Cursor query = context.getContentResolver().query(ListWeathInfoContract.activeUri, columns, null, null, null);
            if (query != null) {
                try {
                    if (query.moveToNext()) {
                        return query.getInt(0);
                    }
                } finally {
                    // finally closes the cursor even when the return inside the try leaves early.
                    query.close();
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Same count query as readCityCount, but failures are logged. A null cursor returns 0 before
     * the finally block, whose null check then skips the close.
     */
    @Override
    public int getWeatherCount(Context context) {
        int i = 0;
        String[] columns = new String[]{"count(*)"};
        Cursor query = null;
        try {
            query = context.getContentResolver().query(ListWeathInfoContract.activeUri, columns, null, null, null);
            if (query == null) {
                return 0;
            }
            if (query.moveToNext()) {
                i = query.getInt(0);
            }
            return i;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Returns the listInfoId of the first row whose name and code both match, excluding the
     * nFlag=2 row; 0 when nothing matches or the query fails.
     */
    private int findCityId(Context context, CityInfo cityInfo) {
        int i = 0;
        Cursor query;
        try {
            // Name and code are bound as selection arguments, so quotes or other SQL characters in
            // them need no escaping.
            String selection = "strText = ? and strCode = ? and nFlag!=2";
            String[] selectionArgs = new String[]{String.valueOf(cityInfo.getName()), String.valueOf(cityInfo.getCode())};
            // Ordering by nSort means that, with duplicate name and code pairs, the id with the
            // lowest nSort wins.
            query = context.getContentResolver().query(ListWeathInfoContract.activeUri, new String[]{"listInfoId"}, selection, selectionArgs, " nSort asc");
            if (query == null) {
                return 0;
            }
            try {
                if (query.moveToNext()) {
                    i = query.getInt(0);
                }
            } catch (Throwable th) {
                query.close();
                throw th;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // i is still 0 here unless the throw came after it was set, so a failure reads as not
            // found.
            return i;
        }
        try {
            query.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Result codes: 1 when the city is new and inserted, or when it already exists and updateCity
     * changes it; -1 when it exists but that update changes no row; -2 when it exists and
     * updateExisting is false; -4 when the insert returns null or anything throws. Example: saving
     * a name and code already stored as id 12 with updateExisting false sets cityInfo's id to 12
     * and returns -2.
     */
    @Override
    public int saveCity(Context context, CityInfo cityInfo, boolean updateExisting) {
        int result = 1;
        try {
            int findCityId = findCityId(context, cityInfo);
            if (findCityId > 0) {
                // The id must be set before updateCity, because that method builds its where
                // clause from cityInfo.getId(). With -2, the caller still receives the existing
                // id.
                cityInfo.setId(findCityId);
                if (updateExisting) {
                    if (!updateCity(context, cityInfo)) {
                        result = -1;
                    }
                } else {
                    result = -2;
                }
            } else {
                // A new row gets only name, code, sort and flag. Its weather columns are left to
                // whatever the provider fills in by default.
                ContentValues contentValues = new ContentValues();
                contentValues.put("strText", cityInfo.getName());
                contentValues.put("strCode", cityInfo.getCode());
                contentValues.put("nSort", Integer.valueOf(cityInfo.getSort()));
                contentValues.put("nFlag", Integer.valueOf(cityInfo.getFromGps()));
                Uri insert = context.getContentResolver().insert(ListWeathInfoContract.activeUri, contentValues);
                if (insert != null) {
                    // The new id is the last path segment of the returned URI, narrowed to int.
                    cityInfo.setId((int) ContentUris.parseId(insert));
                } else {
                    result = -4;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -4;
        }
        return result;
    }

    /**
     * Updates name, sort and flag of the row whose listInfoId equals cityInfo.getId(); the code
     * column is not written. Returns true when at least one row changes and false when none does
     * or the call throws.
     */
    public boolean updateCity(Context context, CityInfo cityInfo) {
        boolean ok = false;
        int update;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("strText", cityInfo.getName());
            contentValues.put("nSort", Integer.valueOf(cityInfo.getSort()));
            contentValues.put("nFlag", Integer.valueOf(cityInfo.getFromGps()));
            StringBuilder stringBuilder = new StringBuilder();
            // The id is an int, so it can be appended to the where clause without quoting.
            stringBuilder.append("listInfoId").append("=").append(cityInfo.getId());
            update = context.getContentResolver().update(ListWeathInfoContract.activeUri, contentValues, stringBuilder.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
            update = 0;
        }
        if (update > 0) {
            ok = true;
        }
        return ok;
    }

    /**
     * Deletes the row with cityInfo's id. Returns false when no row matched or the delete threw.
     */
    @Override
    public boolean removeCity(Context context, CityInfo cityInfo) {
        boolean ok = false;
        int delete;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("listInfoId").append("=").append(cityInfo.getId());
            delete = context.getContentResolver().delete(ListWeathInfoContract.activeUri, stringBuilder.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
            delete = 0;
        }
        if (delete > 0) {
            ok = true;
        }
        return ok;
    }

    /**
     * Rewrites every row that has nFlag=2, or inserts one when none exists, always storing flag 2.
     * That flag is what getCity and getCurrentCityCode select on, and what findCityId excludes.
     * Latitude and longitude are stored as doubles.
     */
    @Override
    public boolean updateCity(Context context, CityInfo cityInfo, boolean clearWeather) {
        boolean ok = true;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("strText", cityInfo.getName());
            contentValues.put("strCode", cityInfo.getCode());
            contentValues.put("nSort", Integer.valueOf(cityInfo.getSort()));
            contentValues.put("latitude", Double.valueOf(cityInfo.getLatitude()));
            contentValues.put("longitude", Double.valueOf(cityInfo.getLongitude()));
            contentValues.put("nFlag", Integer.valueOf(2));
            // With clearWeather, every cached weather text and its time are blanked. This keeps data stored
            // for the previous city off the rewritten row.
            if (clearWeather) {
                contentValues.put("strweathJson", "");
                contentValues.put("strNowweathJson", "");
                contentValues.put("strIndexJson", "");
                contentValues.put("strWarningJson", "");
                contentValues.put("strSunJson", "");
                contentValues.put("strPMJson", "");
                contentValues.put("strWindJson", "");
                contentValues.put("strYbtxJson", "");
                contentValues.put("strExactWeathJson", "");
                contentValues.put("strSaveTime", "");
                contentValues.put("strNowRefTime", "");
                contentValues.put("strIndexTime", "");
                contentValues.put("strWarnTime", "");
                contentValues.put("strSunTime", "");
                contentValues.put("strPMTime", "");
                contentValues.put("strWindTime", "");
                contentValues.put("strExactWeathTime", "");
            }
            // update returns the number of changed rows. Zero means no nFlag=2 row exists yet, so
            // the same values are inserted as a new row.
            if (context.getContentResolver().update(ListWeathInfoContract.activeUri, contentValues, "nFlag=2", null) <= 0) {
                Uri insert = context.getContentResolver().insert(ListWeathInfoContract.activeUri, contentValues);
                if (insert != null) {
                    // cityInfo's id is set only on this insert path. When an existing row is
                    // updated, cityInfo keeps whatever id it already had.
                    cityInfo.setId((int) ContentUris.parseId(insert));
                } else {
                    ok = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }

    /**
     * Fills the given object from the row whose listInfoId is cityId and returns true only when
     * that row exists. When it does not, the object is left untouched.
     */
    @Override
    public boolean loadWeather(Context context, int cityId, CityWeatherJson cityWeatherJson) {
        boolean ok = false;
        // nFlag is listed twice, at 9 and 20. The read at 20 sets fromGps again from the same
        // column, so both indices must stay in step with this array.
        String[] columns = new String[]{"listInfoId", "strText", "strCode", "strweathJson", "strNowweathJson", "strIndexJson", "strWarningJson", "strSunJson", "nSort", "nFlag", "strSaveTime", "strNowRefTime", "strIndexTime", "strWarnTime", "strSunTime", "strPMJson", "strPMTime", "strWindJson", "strWindTime", "strYbtxJson", "nFlag", "strExactWeathJson", "strExactWeathTime"};
        Cursor cursor;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("listInfoId").append("=").append(cityId);
            // cityId is an int appended to the where clause, so it needs no quoting.
            cursor = context.getContentResolver().query(ListWeathInfoContract.activeUri, columns, stringBuilder.toString(), null, null);
            if (cursor == null) {
                return false;
            }
            try {
                if (cursor.moveToNext()) {
                    cityWeatherJson.setId(cursor.getInt(0));
                    cityWeatherJson.setName(cursor.getString(1));
                    cityWeatherJson.setCode(cursor.getString(2));
                    cityWeatherJson.setDayWeatherJson(cursor.getString(3));
                    cityWeatherJson.setNowWeatherJson(cursor.getString(4));
                    cityWeatherJson.setIndexJson(cursor.getString(5));
                    cityWeatherJson.setWarningJson(cursor.getString(6));
                    cityWeatherJson.setSunJson(cursor.getString(7));
                    cityWeatherJson.setSort(cursor.getInt(8));
                    cityWeatherJson.setFromGps(cursor.getInt(9));
                    cityWeatherJson.setDayWeatherTime(cursor.getString(10));
                    cityWeatherJson.setNowWeatherTime(cursor.getString(11));
                    cityWeatherJson.setIndexTime(cursor.getString(12));
                    cityWeatherJson.setWarnTime(cursor.getString(13));
                    cityWeatherJson.setSunTime(cursor.getString(14));
                    cityWeatherJson.setPMJson(cursor.getString(15));
                    cityWeatherJson.setPMTime(cursor.getString(16));
                    cityWeatherJson.setWindJson(cursor.getString(17));
                    cityWeatherJson.setWindTime(cursor.getString(18));
                    cityWeatherJson.setYbtxJson(cursor.getString(19));
                    cityWeatherJson.setFromGps(cursor.getInt(20));
                    cityWeatherJson.setExactJson(cursor.getString(21));
                    cityWeatherJson.setExactTime(cursor.getString(22));
                    ok = true;
                }
            } catch (Throwable th) {
                cursor.close();
                throw th;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // ok is false on any path that reaches this handler, because the only statement that
            // sets it cannot throw after it has run.
            return ok;
        }
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }

    /**
     * Appends every row of the active table in nSort order, with no limit and without clearing the
     * list first. Returns true when at least one row was read.
     */
    @Override
    public boolean loadWeatherList(Context context, ArrayList<CityWeatherJson> list) {
        return queryWeathersFromUri(context, ListWeathInfoContract.activeUri, list, " nSort asc");
    }

    /**
     * strIndexJson and strIndexTime appear twice, at 5/21 and 12/22. The later reads overwrite the
     * earlier ones with the same column. Keep the indices below aligned with columns.
     */
    private boolean queryWeathersFromUri(Context context, Uri uri, ArrayList<CityWeatherJson> list, String sortOrder) {
        boolean ok = false;
        // strYbtxJson is not among these columns, so list entries built here have no ybtx text,
        // unlike the object filled by loadWeather.
        String[] columns = new String[]{"listInfoId", "strText", "strCode", "strweathJson", "strNowweathJson", "strIndexJson", "strWarningJson", "strSunJson", "nSort", "nFlag", "strSaveTime", "strNowRefTime", "strIndexTime", "strWarnTime", "strSunTime", "strPMJson", "strPMTime", "strExactWeathJson", "strExactWeathTime", "strWindJson", "strWindTime", "strIndexJson", "strIndexTime"};
        Cursor query;
        try {
            // No selection is passed, so every row of the given uri is read.
            query = context.getContentResolver().query(uri, columns, null, null, sortOrder);
            if (query == null) {
                return false;
            }
            try {
                while (query.moveToNext()) {
                    CityWeatherJson cityWeatherJson = new CityWeatherJson();
                    cityWeatherJson.setId(query.getInt(0));
                    cityWeatherJson.setName(query.getString(1));
                    cityWeatherJson.setCode(query.getString(2));
                    cityWeatherJson.setDayWeatherJson(query.getString(3));
                    cityWeatherJson.setNowWeatherJson(query.getString(4));
                    cityWeatherJson.setIndexJson(query.getString(5));
                    cityWeatherJson.setWarningJson(query.getString(6));
                    cityWeatherJson.setSunJson(query.getString(7));
                    cityWeatherJson.setSort(query.getInt(8));
                    cityWeatherJson.setFromGps(query.getInt(9));
                    cityWeatherJson.setDayWeatherTime(query.getString(10));
                    cityWeatherJson.setNowWeatherTime(query.getString(11));
                    cityWeatherJson.setIndexTime(query.getString(12));
                    cityWeatherJson.setWarnTime(query.getString(13));
                    cityWeatherJson.setSunTime(query.getString(14));
                    cityWeatherJson.setPMJson(query.getString(15));
                    cityWeatherJson.setPMTime(query.getString(16));
                    cityWeatherJson.setExactJson(query.getString(17));
                    cityWeatherJson.setExactTime(query.getString(18));
                    cityWeatherJson.setWindJson(query.getString(19));
                    cityWeatherJson.setWindTime(query.getString(20));
                    cityWeatherJson.setIndexJson(query.getString(21));
                    cityWeatherJson.setIndexTime(query.getString(22));
                    list.add(cityWeatherJson);
                }
                // As in queryCityWeathers, the result depends on this cursor's row count and not
                // on the size of the list.
                ok = query.getCount() > 0;
            } catch (Throwable th) {
                query.close();
                throw th;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            query.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }

    /**
     * Parameter i is first the city id used in the where clause and is then reused to hold the
     * JSON array length. Returns true when the list ends up with at least one warning.
     */
    @Override
    public boolean loadWarnings(Context context, int i, ArrayList<WarningInfo> list) {
        boolean ok = false;
        String[] columns = new String[]{"strWarningJson"};
        Cursor cursor = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("listInfoId").append("=").append(i);
            cursor = context.getContentResolver().query(ListWeathInfoContract.activeUri, columns, stringBuilder.toString(), null, null);
            // A null cursor returns false before the list is cleared, so the caller's list keeps
            // its previous contents.
            if (cursor == null) {
                return ok;
            }
            // The list is cleared only once a cursor exists, so the warnings of a previous city do
            // not remain.
            list.clear();
            if (cursor.moveToNext()) {
                String string = cursor.getString(0);
                try {
                    // Each element of the stored array becomes one WarningInfo holding that
                    // element's text. Example: a two-object array gives two entries, each with its
                    // object's JSON text.
                    JSONArray jSONArray = new JSONArray(string);
                    i = jSONArray.length();
                    int i2 = 0;
                    while (i2 < i) {
                        WarningInfo warningInfo = new WarningInfo();
                        // string is overwritten with each element's text, and the fallback in the
                        // catch below uses whatever string holds at that point.
                        string = jSONArray.get(i2).toString();
                        warningInfo.setJsonString(string);
                        list.add(warningInfo);
                        i2++;
                    }
                } catch (Exception e) {
                    // Not a JSON array: keep the last read text as one warning.
                    if (!TextUtils.isEmpty(string)) {
                        WarningInfo warningInfo = new WarningInfo();
                        warningInfo.setJsonString(string);
                        list.add(warningInfo);
                    }
                }
            }
        } catch (Exception e2) {
            // The result is taken from whatever the list holds.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The result depends only on the list, so a stored empty array "[]" gives an empty list
        // and false.
        if (!list.isEmpty()) {
            ok = true;
        }
        return ok;
    }

    /**
     * Writes all seventeen weather and time columns of the row with the object's id, whatever
     * their values. A null from a getter stores NULL, so stale data is replaced even when blank.
     * Name, code, sort and flag are not touched.
     */
    @Override
    public boolean updateWeatherInfo(Context context, CityWeatherJson cityWeatherJson) {
        boolean ok = false;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("strweathJson", cityWeatherJson.getDayWeatherJson());
            contentValues.put("strNowweathJson", cityWeatherJson.getNowWeatherJson());
            contentValues.put("strIndexJson", cityWeatherJson.getIndexJson());
            contentValues.put("strWarningJson", cityWeatherJson.getWarningJson());
            contentValues.put("strSunJson", cityWeatherJson.getSunJson());
            contentValues.put("strPMJson", cityWeatherJson.getPMJson());
            contentValues.put("strWindJson", cityWeatherJson.getWindJson());
            contentValues.put("strYbtxJson", cityWeatherJson.getYbtxJson());
            contentValues.put("strExactWeathJson", cityWeatherJson.getExactJson());
            contentValues.put("strSaveTime", cityWeatherJson.getDayWeatherTime());
            contentValues.put("strNowRefTime", cityWeatherJson.getNowWeatherTime());
            contentValues.put("strIndexTime", cityWeatherJson.getIndexTime());
            contentValues.put("strWarnTime", cityWeatherJson.getWarnTime());
            contentValues.put("strSunTime", cityWeatherJson.getSunTime());
            contentValues.put("strPMTime", cityWeatherJson.getPMTime());
            contentValues.put("strWindTime", cityWeatherJson.getWindTime());
            contentValues.put("strExactWeathTime", cityWeatherJson.getExactTime());
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("listInfoId").append("=").append(cityWeatherJson.getId());
            // True only when the row exists. A missing id changes nothing and returns false.
            if (context.getContentResolver().update(ListWeathInfoContract.activeUri, contentValues, stringBuilder2.toString(), null) > 0) {
                ok = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }

    /**
     * Maps field to a time column and returns that column's value for cityId. Any field not
     * listed, such as 2 or 6, falls back to strNowRefTime. Example: field 3 reads strIndexTime.
     * Returns null when cityId is null, the row is missing or the query fails.
     */
    @Override
    public String getCityValue(Context context, String cityId, int field) {
        String value = null;
        if (cityId != null) {
            try {
                // The column name is held in value only until the query; after a hit the same
                // variable holds the returned text.
                value = "strNowRefTime";
                switch (field) {
                    case 1:
                        value = "strSaveTime";
                        break;
                    case 3:
                        value = "strIndexTime";
                        break;
                    case 4:
                        value = "strWarnTime";
                        break;
                    case 5:
                        value = "strSunTime";
                        break;
                    case 7:
                        value = "strPMTime";
                        break;
                    case 8:
                        value = "strWindTime";
                        break;
                    case 9:
                        value = "strExactWeathTime";
                        break;
                    default:
                        break;
                }
                StringBuilder stringBuilder = new StringBuilder();
                // cityId is a String appended unquoted, so it must be the numeric id text for the
                // where clause to match listInfoId.
                stringBuilder.append("listInfoId").append("=").append(cityId);
                Cursor query = context.getContentResolver().query(ListWeathInfoContract.activeUri, new String[]{value}, stringBuilder.toString(), null, null);
                if (query != null) {
                    try {
                        if (query.moveToNext()) {
                            value = query.getString(0);
                            // The return runs inside the try, and the finally block still closes
                            // the cursor first.
                            return value;
                        }
                    } finally {
                        query.close();
                    }
                }
            } catch (Exception e) {
            }
            // Reached when no row matched, the cursor was null or the query threw.
            return null;
        }
        // Reached only when cityId was null, so value is still null.
        return value;
    }

    /**
     * Partial update: a field is written only when it is non-empty, so blank fields never erase
     * stored data. Compare updateWeatherInfo, which writes every field.
     */
    @Override
    public boolean updateWeather(Context context, CityWeatherJson cityWeatherJson) {
        boolean ok = false;
        ContentValues contentValues = new ContentValues();
        if (!TextUtils.isEmpty(cityWeatherJson.getDayWeatherJson())) {
            contentValues.put("strweathJson", cityWeatherJson.getDayWeatherJson());
        }
        if (!TextUtils.isEmpty(cityWeatherJson.getNowWeatherJson())) {
            contentValues.put("strNowweathJson", cityWeatherJson.getNowWeatherJson());
        }
        if (!TextUtils.isEmpty(cityWeatherJson.getIndexJson())) {
            contentValues.put("strIndexJson", cityWeatherJson.getIndexJson());
        }
        if (!TextUtils.isEmpty(cityWeatherJson.getWarningJson())) {
            contentValues.put("strWarningJson", cityWeatherJson.getWarningJson());
        }
        if (!TextUtils.isEmpty(cityWeatherJson.getSunJson())) {
            contentValues.put("strSunJson", cityWeatherJson.getSunJson());
        }
        if (!TextUtils.isEmpty(cityWeatherJson.getPMJson())) {
            contentValues.put("strPMJson", cityWeatherJson.getPMJson());
        }
        if (!TextUtils.isEmpty(cityWeatherJson.getWindJson())) {
            contentValues.put("strWindJson", cityWeatherJson.getWindJson());
        }
        if (!TextUtils.isEmpty(cityWeatherJson.getYbtxJson())) {
            contentValues.put("strYbtxJson", cityWeatherJson.getYbtxJson());
        }
        if (!TextUtils.isEmpty(cityWeatherJson.getExactJson())) {
            contentValues.put("strExactWeathJson", cityWeatherJson.getExactJson());
        }
        if (!TextUtils.isEmpty(cityWeatherJson.getDayWeatherTime())) {
            contentValues.put("strSaveTime", cityWeatherJson.getDayWeatherTime());
        }
        if (!TextUtils.isEmpty(cityWeatherJson.getNowWeatherTime())) {
            contentValues.put("strNowRefTime", cityWeatherJson.getNowWeatherTime());
        }
        if (!TextUtils.isEmpty(cityWeatherJson.getIndexTime())) {
            contentValues.put("strIndexTime", cityWeatherJson.getIndexTime());
        }
        if (!TextUtils.isEmpty(cityWeatherJson.getWarnTime())) {
            contentValues.put("strWarnTime", cityWeatherJson.getWarnTime());
        }
        if (!TextUtils.isEmpty(cityWeatherJson.getSunTime())) {
            contentValues.put("strSunTime", cityWeatherJson.getSunTime());
        }
        if (!TextUtils.isEmpty(cityWeatherJson.getPMTime())) {
            contentValues.put("strPMTime", cityWeatherJson.getPMTime());
        }
        if (!TextUtils.isEmpty(cityWeatherJson.getWindTime())) {
            contentValues.put("strWindTime", cityWeatherJson.getWindTime());
        }
        if (!TextUtils.isEmpty(cityWeatherJson.getExactTime())) {
            contentValues.put("strExactWeathTime", cityWeatherJson.getExactTime());
        }
        // With no non-empty field, no update is sent and the method returns false even if the row
        // exists.
        if (contentValues.size() > 0) {
            try {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("listInfoId").append("=").append(cityWeatherJson.getId());
                if (context.getContentResolver().update(ListWeathInfoContract.activeUri, contentValues, stringBuilder2.toString(), null) > 0) {
                    ok = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ok;
    }

    // Id of the city sorted after the given one; falls back to the second, then to the first city.
    @Override
    public int getNextCityId(Context context, int cityId) {
        // One cursor variable is reused for up to three queries. Each one is closed before the
        // variable is reassigned, and the finally block closes the last.
        Cursor query = null;
        try {
            int sort = -1;
            // With cityId at 0 or below, no lookup is made and sort stays -1, so the second city in sort
            // order is chosen.
            if (cityId > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("listInfoId").append("=").append(cityId);
                // Reads the given city's nSort, which is the pivot for the next-city query below.
                query = context.getContentResolver().query(ListWeathInfoContract.activeUri, new String[]{"nSort"}, stringBuilder.toString(), null, null);
                if (query != null) {
                    try {
                        if (query.moveToNext()) {
                            sort = query.getInt(0);
                        }
                    } finally {
                        // This first cursor is closed here, because the variable is always
                        // reassigned below.
                        query.close();
                    }
                }
                // A missing row, or a stored nSort below zero, also leaves sort at -1 and falls
                // through to the second-city query.
                if (sort > -1) {
                    stringBuilder = new StringBuilder();
                    // Example: ids 5, 7 and 9 with nSort 0, 1 and 2. For cityId=7 this finds 9. For cityId=9
                    // it finds nothing, and the fallback below returns 5, so the order wraps
                    // around.
                    stringBuilder.append("nSort>").append(sort);
                    // The limit inside the sort string makes the provider return only the single
                    // lowest nSort above the pivot.
                    query = context.getContentResolver().query(ListWeathInfoContract.activeUri, new String[]{"listInfoId"}, stringBuilder.toString(), null, "nSort asc limit 1 ");
                }
            }
            if (sort < 0) {
                // "limit 1, 1" skips one row and takes the next, which is the second city in nSort
                // order. Example: ids 5, 7 and 9 with cityId 0 give 7.
                query = context.getContentResolver().query(ListWeathInfoContract.activeUri, new String[]{"listInfoId"}, null, null, "nSort asc limit 1, 1 ");
            }
            // Also covers a table holding a single city: its own nSort has nothing above it, and
            // the limit 1, 1 query returns no row, so the first city is returned, which is that
            // same city.
            if (query == null || query.getCount() <= 0) {
                if (query != null) {
                    query.close();
                }
                query = context.getContentResolver().query(ListWeathInfoContract.activeUri, new String[]{"listInfoId"}, null, null, "nSort asc limit 1 ");
            }
            if (query != null && query.moveToNext()) {
                return query.getInt(0);
            }
            // -1 means the active table has no rows.
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (query != null && !query.isClosed()) {
                query.close();
            }
        }
    }

    /**
     * Loads cityId's row, or the row with the lowest nSort when cityId is 0 or below or has no
     * row. Returns true when either query found a row. The object gets the id of the row actually
     * read, so a caller can tell whether the fallback was used.
     */
    @Override
    public boolean loadWeatherOrFirst(Context context, int cityId, CityWeatherJson cityWeatherJson) {
        int attempt = 0;
        while (true) {
            // Every path that does not throw returns during the first pass.
            attempt++;
            Cursor cursor = null;
            try {
                // Only 13 columns are read. The index, warning, ybtx and exact-weather fields of
                // the object are not set here.
                String[] columns = new String[]{"listInfoId", "strText", "strCode", "nSort", "strweathJson", "strNowweathJson", "strSunJson", "strSaveTime", "strNowRefTime", "strSunTime", "strPMJson", "strWindJson", "nFlag"};
                if (cityId > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("listInfoId").append("=").append(cityId);
                    cursor = context.getContentResolver().query(ListWeathInfoContract.activeUri, columns, stringBuilder.toString(), null, null);
                }
                // The fallback runs both when no id was given (cursor still null) and when the id
                // matched nothing.
                if (cursor == null || cursor.getCount() < 1) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = context.getContentResolver().query(ListWeathInfoContract.activeUri, columns, null, null, "nSort asc limit 1");
                }
                boolean found = false;
                if (cursor != null && cursor.moveToNext()) {
                    cityWeatherJson.setId(cursor.getInt(0));
                    cityWeatherJson.setName(cursor.getString(1));
                    cityWeatherJson.setCode(cursor.getString(2));
                    cityWeatherJson.setSort(cursor.getInt(3));
                    cityWeatherJson.setDayWeatherJson(cursor.getString(4));
                    cityWeatherJson.setNowWeatherJson(cursor.getString(5));
                    cityWeatherJson.setSunJson(cursor.getString(6));
                    cityWeatherJson.setDayWeatherTime(cursor.getString(7));
                    cityWeatherJson.setNowWeatherTime(cursor.getString(8));
                    cityWeatherJson.setSunTime(cursor.getString(9));
                    cityWeatherJson.setPMJson(cursor.getString(10));
                    cityWeatherJson.setWindJson(cursor.getString(11));
                    cityWeatherJson.setFromGps(cursor.getInt(12));
                    found = true;
                }
                // The return runs inside the try, and the finally block still closes the cursor
                // before the method exits.
                return found;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed first attempt is tried once more.
                if (attempt > 1) {
                    return false;
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Lighter list for summaries: at most 21 rows in nSort order, each with only id, name, code,
     * current weather, sun, sort, flag and current-weather time. Rows are appended without
     * clearing the list.
     */
    @Override
    public boolean loadWeatherSummaries(Context context, List<CityWeatherJson> llst) {
        boolean ok = false;
        String[] columns = new String[]{"listInfoId", "strText", "strCode", "strNowweathJson", "strSunJson", "nSort", "nFlag", "strNowRefTime"};
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(ListWeathInfoContract.activeUri, columns, null, null, "nSort asc limit 21");
            if (cursor == null) {
                return false;
            }
            try {
                while (cursor.moveToNext()) {
                    CityWeatherJson cityWeatherJson = new CityWeatherJson();
                    cityWeatherJson.setId(cursor.getInt(0));
                    cityWeatherJson.setName(cursor.getString(1));
                    cityWeatherJson.setCode(cursor.getString(2));
                    cityWeatherJson.setNowWeatherJson(cursor.getString(3));
                    cityWeatherJson.setSunJson(cursor.getString(4));
                    cityWeatherJson.setSort(cursor.getInt(5));
                    cityWeatherJson.setFromGps(cursor.getInt(6));
                    cityWeatherJson.setNowWeatherTime(cursor.getString(7));
                    llst.add(cityWeatherJson);
                }
                // True when this cursor held rows, whatever the list contained before.
                ok = cursor.getCount() > 0;
            } catch (Throwable th) {
                cursor.close();
                throw th;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }

    /**
     * Returns the strCode of cityId's row, or null when there is no such row, the cursor is null
     * or the query throws.
     */
    @Override
    public String getCityCode(Context context, int cityId) {
        String string;
        Cursor cursor = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("listInfoId").append("=").append(cityId);
            cursor = context.getContentResolver().query(ListWeathInfoContract.activeUri, new String[]{"strCode"}, stringBuilder.toString(), null, null);
            if (cursor != null && cursor.moveToNext()) {
                string = cursor.getString(0);
            } else {
                string = null;
            }
            return string;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same lookup as getCityCode but for the strText column, with the same null results.
     */
    @Override
    public String getCityName(Context context, int cityId) {
        String string;
        Cursor cursor = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("listInfoId").append("=").append(cityId);
            cursor = context.getContentResolver().query(ListWeathInfoContract.activeUri, new String[]{"strText"}, stringBuilder.toString(), null, null);
            if (cursor != null && cursor.moveToNext()) {
                string = cursor.getString(0);
            } else {
                string = null;
            }
            return string;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Id of the city with the lowest nSort, or -1 when the table is empty or the query fails.
     */
    @Override
    public int getFirstCityId(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ListWeathInfoContract.activeUri, new String[]{"listInfoId"}, null, null, "nSort asc limit 1 ");
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getInt(0);
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the nFlag=2 city. With cityId above 0, the row must also have that id, so an id
     * whose row has another flag gives null. With cityId 0 or below, the first nFlag=2 row by
     * nSort is returned.
     */
    @Override
    public CityInfo getCity(Context context, int cityId) {
        Cursor cursor = null;
        try {
            String[] columns = new String[]{"listInfoId", "strText", "strCode", "latitude", "longitude", "nSort"};
            String selection = "nFlag=2 ";
            if (cityId > 0) {
                // The trailing space in "nFlag=2 " keeps the joined clause readable as SQL:
                // "nFlag=2  and listInfoId=7".
                selection = new StringBuilder(String.valueOf(selection)).append(" and listInfoId=").append(cityId).toString();
            }
            cursor = context.getContentResolver().query(ListWeathInfoContract.activeUri, columns, selection, null, " nSort asc");
            if (cursor != null && cursor.moveToNext()) {
                CityInfo cityInfo = new CityInfo();
                cityInfo.setId(cursor.getInt(0));
                cityInfo.setName(cursor.getString(1));
                cityInfo.setCode(cursor.getString(2));
                try {
                    // Coordinates are read as text and parsed. A null or non-numeric value throws
                    // here; the city is still returned, and a coordinate whose read failed, or
                    // came after the failing one, is left unset.
                    cityInfo.setLatitude(Double.valueOf(cursor.getString(3)));
                    cityInfo.setLongitude(Double.valueOf(cursor.getString(4)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cityInfo.setSort(cursor.getInt(5));
                return cityInfo;
            }
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Called only by the migration. Unlike saveCity's insert, it writes listInfoId explicitly, so
     * the copied row keeps its source id. Returns 1 when the insert gives a URI and -4 on a null
     * URI or a throw, the same codes saveCity uses.
     */
    private int insertCityWeather(Context context, Uri uri, CityWeatherJson cityWeatherJson) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("listInfoId", Integer.valueOf(cityWeatherJson.getId()));
            contentValues.put("strText", cityWeatherJson.getName());
            contentValues.put("strCode", cityWeatherJson.getCode());
            contentValues.put("nSort", Integer.valueOf(cityWeatherJson.getSort()));
            contentValues.put("nFlag", Integer.valueOf(cityWeatherJson.getFromGps()));
            contentValues.put("strweathJson", cityWeatherJson.getDayWeatherJson());
            contentValues.put("strNowweathJson", cityWeatherJson.getNowWeatherJson());
            contentValues.put("strIndexJson", cityWeatherJson.getIndexJson());
            contentValues.put("strWarningJson", cityWeatherJson.getWarningJson());
            contentValues.put("strSunJson", cityWeatherJson.getSunJson());
            contentValues.put("strPMJson", cityWeatherJson.getPMJson());
            contentValues.put("strSaveTime", cityWeatherJson.getDayWeatherTime());
            contentValues.put("strNowRefTime", cityWeatherJson.getNowWeatherTime());
            contentValues.put("strIndexTime", cityWeatherJson.getIndexTime());
            contentValues.put("strWarnTime", cityWeatherJson.getWarnTime());
            contentValues.put("strSunTime", cityWeatherJson.getSunTime());
            contentValues.put("strPMTime", cityWeatherJson.getPMTime());
            if (context.getContentResolver().insert(uri, contentValues) != null) {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -4;
    }

    // Code of the nFlag=2 city if there is one, else of the first sorted city; all-zero codes are skipped.
    @Override
    public String getCurrentCityCode(Context context) {
        // The cursor is closed in the finally block on every path, including the early return from
        // inside the loop.
        Cursor cursor = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("nFlag").append("=").append(2);
            // The subquery names the table directly as listweathinfo, so it depends on the
            // provider's table name. It selects the non-nFlag=2 row with the lowest nSort as the
            // fallback.
            stringBuilder.append(" or listInfoId").append(" = (select listInfoId from ").append("listweathinfo").append(" where nFlag != 2 order by nSort limit 1) ");
            // Sorting by nFlag descending puts an nFlag=2 row before the fallback row whenever the
            // fallback's flag is lower than 2.
            cursor = context.getContentResolver().query(ListWeathInfoContract.activeUri, new String[]{"strCode"}, stringBuilder.toString(), null, "nFlag desc");
            if (cursor != null) {
                String code;
                // Rows are tried in order, so when the first code is the excluded value, the next
                // row's code is returned instead.
                while (cursor.moveToNext()) {
                    code = cursor.getString(0);
                    if (!code.equals("000000000")) {
                        return code;
                    }
                }
            }
            // Null when no row qualifies or every returned code is the excluded value.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // A null strCode makes equals throw, and this handler then returns null.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
