/*
 * Stores and reads ad data through content-provider URIs: popup tip groups and their ads,
 * electronic supplier entries, soft-info ads and loading-screen image ads, all reached through one
 * lazily created singleton. Each method wraps its provider calls in a try block that prints any
 * exception and returns the failure value. Group visibility links the two tip tables:
 * updatePopTipGroups reads the stored groups through loadPopTipGroups so their bshow flags survive
 * a full delete and reinsert, and loadPopTipMap keeps only ads whose group row has bshow = 1.
 * setPopTipShown and setPopTipDeleted mark ad rows by adid, which decides what loadPopTips returns
 * next.
 */
package com.nd.calendar.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ralrazo.CommData.ElecSupplierInfo;
import com.ralrazo.CommData.ImageAd;
import com.ralrazo.CommData.PopTipsAdInfo;
import com.ralrazo.CommData.PopTipsGroup;
import com.nd.calendar.data.PopTipsDao;
import com.nd.calendar.provider.ECommerceContract;
import com.nd.calendar.provider.LoadingImgsContract;
import com.nd.calendar.provider.SoftInfoAdContract;
import com.nd.calendar.provider.TipsAdContract;
import com.nd.calendar.provider.TipsGroupContract;
import com.nd.calendar.util.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The constructor is private, so getInstance is the only way to obtain the store.
 */
public final class AdDataStore implements PopTipsDao {
    /**
     * volatile makes the fully constructed instance visible to other threads once getInstance
     * publishes it.
     */
    private static volatile PopTipsDao instance = null;

    /**
     * The first check skips locking once the instance exists; the second check, inside the class
     * lock, stops two threads racing on first use from each creating an instance.
     */
    public static PopTipsDao getInstance() {
        if (instance == null) {
            synchronized (AdDataStore.class) {
                if (instance == null) {
                    instance = new AdDataStore();
                }
            }
        }
        return instance;
    }

    private AdDataStore() {
    }

    @Override
    public int clearSoftInfoAds(final Context context) {
        int iReturn = -1; // -1错误, 0失败, 1成功
        try {
            int iRow = context.getContentResolver().delete(
                    SoftInfoAdContract.CONTENT_URI, null, null);
            // Any non-negative count, including zero on an empty table, gives 1; a negative count
            // gives 0; an exception leaves -1.
            if (iRow >= 0) {
                iReturn = 1;
            } else {
                iReturn = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return iReturn;
    }

    @Override
    public boolean saveElecSuppliers(final Context context,
            ArrayList<ElecSupplierInfo> itemList) {
        boolean bReturn = false;
        if (itemList != null && itemList.size() > 0) {
            try {
                // One ContentValues is reused for every item; the same nine keys are put each
                // time, so no value from the previous item survives.
                ContentValues cv = new ContentValues();
                for (ElecSupplierInfo item : itemList) {
                    cv.put("ebsId", item.sId);
                    cv.put("ebsName", item.sName);
                    cv.put("ebsDesc", item.sDesc);
                    cv.put("ebsUrl", item.sUrl);
                    cv.put("imgUrl", item.sImgUrl);
                    cv.put("sRule", item.sRule);
                    cv.put("adtype", item.adtype);
                    cv.put("softid", item.softid);
                    cv.put("bStop", item.bStop ? 1 : 0);
                    Uri uri = context.getContentResolver().insert(
                            ECommerceContract.CONTENT_URI, cv);
                    // The first insert that yields no Uri ends the method with false, and the rows
                    // already inserted stay stored.
                    if (uri == null) {
                        return false;
                    }
                }
                bReturn = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bReturn;
    }

    @Override
    public boolean updatePopTipGroups(final Context context,
            ArrayList<PopTipsGroup> itemList) {
        boolean bReturn = false;
        if (itemList != null && itemList.size() > 0) {
            try {
                ArrayList<PopTipsGroup> tempItemList = new ArrayList<PopTipsGroup>();
                // bRefresh false loads every stored group, shown or hidden, so hidden groups keep
                // their flag too. If the table is empty or the read fails, the incoming flags are
                // used unchanged.
                boolean bResult = loadPopTipGroups(context, tempItemList, false);
                if (bResult) {
                    for (PopTipsGroup tips : tempItemList) {
                        int iClsId = tips.iClsId;
                        for (PopTipsGroup item : itemList) {
                            if (item.iClsId == iClsId) {
                                // The flag is copied onto the caller's own objects, so after
                                // return the caller's itemList holds the preserved flags.
                                item.bShow = tips.bShow;
                            }
                        }
                    }
                }

                // This delete has no selection and runs whether or not the read succeeded; it must
                // come after the read above, or the old flags would already be gone.
                context.getContentResolver().delete(
                        TipsGroupContract.CONTENT_URI, null, null);

                ContentValues cv = new ContentValues();
                for (PopTipsGroup item : itemList) {
                    cv.put("clsid", item.iClsId);
                    cv.put("clsname", item.sClsName);
                    cv.put("bshow", item.bShow ? 1 : 0);
                    // Insert results are not checked, so true is returned once the loop ends.
                    context.getContentResolver().insert(
                            TipsGroupContract.CONTENT_URI, cv);
                }
                bReturn = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bReturn;
    }

    @Override
    public boolean loadPopTipGroups(final Context context,
            ArrayList<PopTipsGroup> itemList, boolean bRefresh) {
        // Appends groups to itemList without clearing it and returns true only when at least one
        // row was read; an empty table returns false.
        boolean bReturn = false;
        String[] columns = {
                "clsid", "clsname",
                "bshow"
        };
        //若bRefresh为true，表示获取需要显示的。
        String selection = bRefresh ? "bshow = 1" : null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(TipsGroupContract.CONTENT_URI,
                    columns, selection, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PopTipsGroup item = new PopTipsGroup();
                    item.iClsId = cursor.getInt(0);
                    item.sClsName = cursor.getString(1);
                    // Any bshow value other than 1 reads as false.
                    item.bShow = cursor.getInt(2) == 1 ? true : false;
                    itemList.add(item);
                }
                bReturn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closing in finally releases the cursor even when reading a row throws.
                cursor.close();
                cursor = null;
            }
        }

        return bReturn;
    }

    @Override
    public boolean savePopTipList(final Context context,
            ArrayList<PopTipsAdInfo> itemList) {
        boolean bReturn = false;
        // Same contract as saveElecSuppliers: a null or empty list returns false, and the first
        // insert without a Uri stops the loop with false, leaving earlier rows stored.
        if (itemList != null && itemList.size() > 0) {
            try {
                ContentValues cv = new ContentValues();
                for (PopTipsAdInfo item : itemList) {
                    cv.put("areacode", item.sAreaCode);
                    cv.put("citycode", item.sCityCode);
                    cv.put("clsid", item.iClsId);
                    cv.put("adid", item.iAdId);
                    cv.put("adname", item.sAdName);
                    cv.put("advendor", item.sAdVendor);
                    cv.put("adtype", item.iAdType);
                    cv.put("softid", item.sSoftId);
                    cv.put("adtxt", item.sAdContent);
                    cv.put("adimg", item.sAdImg);
                    cv.put("adurl", item.sAdUrl);
                    cv.put("begtime", item.sBegTime);
                    cv.put("endtime", item.sEndTime);
                    cv.put("grade", item.iGrade);
                    cv.put("peocls", item.iPeocls);
                    cv.put("bstop", item.bStop ? 1 : 0);
                    cv.put("bdelete", item.bDelete ? 1 : 0);
                    cv.put("bshow", item.bShow ? 1 : 0);
                    Uri uri = context.getContentResolver().insert(
                            TipsAdContract.CONTENT_URI, cv);
                    if (uri == null) {
                        return false;
                    }
                }
                bReturn = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bReturn;
    }

    @Override
    public boolean loadPopTipMap(final Context context,
            LinkedHashMap<Integer, PopTipsAdInfo> itemMap) {
        // Fills itemMap keyed by adid, ordered by clsid descending and then begtime descending; as
        // a LinkedHashMap it iterates in that order, and a later row with an adid already present
        // replaces the value but keeps the key's first position.
        boolean bReturn = false;
        String[] columns = new String[] {
                "areacode", "citycode",
                "clsid", "adid",
                "adname", "advendor",
                "adtype", "softid",
                "adtxt", "adimg",
                "adurl", "begtime",
                "endtime", "grade",
                "peocls", "bshow"
        };
        Cursor cursor = null;
        try {
            // clsid = 4 不要
            String selection = " clsid != 4 and bstop=0 AND (bshow=0 or adid <100) "
                    + "and exists(select 1 from TipsGroup where TipsAd.clsid" +
                    "=clsid and bshow=1) ";
            String sortOrder = "clsid desc, begtime DESC";
            cursor = context.getContentResolver().query(TipsAdContract.CONTENT_URI,
                    columns, selection, null, sortOrder);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int index = 0;
                    PopTipsAdInfo item = new PopTipsAdInfo();
                    item.sAreaCode = cursor.getString(index++);
                    item.sCityCode = cursor.getString(index++);
                    // clsid is read as text and parsed; a null or non-numeric value throws, which
                    // ends the loop and returns false with the rows already put left in itemMap.
                    item.iClsId = Integer.valueOf(cursor.getString(index++));
                    item.iAdId = cursor.getInt(index++);
                    item.sAdName = cursor.getString(index++);
                    item.sAdVendor = cursor.getString(index++);
                    // adtype is stored as an integer but the field is a string, so a stored 2
                    // becomes "2".
                    item.iAdType = String.valueOf(cursor.getInt(index++));
                    item.sSoftId = cursor.getString(index++);
                    item.sAdContent = cursor.getString(index++);
                    item.sAdImg = cursor.getString(index++);
                    item.sAdUrl = cursor.getString(index++);
                    item.sBegTime = cursor.getString(index++);
                    item.sEndTime = cursor.getString(index++);
                    item.iGrade = cursor.getInt(index++);
                    item.iPeocls = cursor.getInt(index++);
                    // bStop is false for every row because the selection requires bstop=0; bdelete
                    // is not among the columns and bDelete is set false as well.
                    item.bStop = false;
                    item.bDelete = false;
                    item.bShow = cursor.getInt(index++) == 1 ? true : false;
                    itemMap.put(item.iAdId, item);
                }
                bReturn = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return bReturn;
    }

    @Override
    public boolean loadPopTips(final Context context, int clsId,
            ArrayList<PopTipsAdInfo> itemList, boolean bShown) {
        // Appends the ads of one group that are neither stopped nor deleted and whose bshow
        // matches bShown, newest begtime first.
        boolean bReturn = false;
        String[] columns = new String[] {
                "areacode", "citycode",
                "adid", "adname",
                "advendor", "adtype",
                "softid", "adtxt",
                "adimg", "adurl",
                "begtime", "endtime",
                "grade", "peocls"
        };
        Cursor cursor = null;
        try {
            // For example, clsId 5 with bShown false gives "bstop=0 AND bdelete=0 AND clsid = 5
            // and bshow = 0".
            String selection = "bstop=0 AND "
                    + "bdelete=0 AND "
                    + "clsid = " + clsId + " and "
                    + "bshow = " + (bShown ? 1 : 0);
            String sortOrder = "begtime DESC";
            // The limit rides on the sort string, which ends the query, so for unshown ads only
            // the single newest row comes back, while shown ads come back in full.
            if (!bShown) {
                sortOrder += " limit 1 ";
            }
            cursor = context.getContentResolver().query(TipsAdContract.CONTENT_URI,
                    columns, selection, null, sortOrder);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int index = 0;
                    PopTipsAdInfo item = new PopTipsAdInfo();
                    item.sAreaCode = cursor.getString(index++);
                    item.sCityCode = cursor.getString(index++);
                    item.iAdId = cursor.getInt(index++);
                    item.sAdName = cursor.getString(index++);
                    item.sAdVendor = cursor.getString(index++);
                    item.iAdType = String.valueOf(cursor.getInt(index++));
                    item.sSoftId = cursor.getString(index++);
                    item.sAdContent = cursor.getString(index++);
                    item.sAdImg = cursor.getString(index++);
                    item.sAdUrl = cursor.getString(index++);
                    item.sBegTime = cursor.getString(index++);
                    item.sEndTime = cursor.getString(index++);
                    item.iGrade = cursor.getInt(index++);
                    item.iPeocls = cursor.getInt(index++);
                    // clsid is not among the columns, so it comes from the argument, and the three
                    // flags are set rather than read.
                    item.iClsId = clsId;
                    item.bStop = false;
                    item.bDelete = false;
                    item.bShow = false;
                    itemList.add(item);
                }
                bReturn = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return bReturn;
    }

    @Override
    public boolean setPopTipDeleted(final Context context, int adId,
            boolean state) {
        // Writes bdelete on every row with this adid. Any non-negative update count returns true,
        // so an adid with no rows still reports success. A row with bdelete 1 no longer comes back
        // from loadPopTips.
        boolean bReturn = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put("bdelete", state ? 1 : 0);
            String selection = "adid=" + adId;
            int iRow = context.getContentResolver().update(
                    TipsAdContract.CONTENT_URI, cv, selection, null);
            if (iRow >= 0) {
                bReturn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bReturn;
    }

    @Override
    public boolean setPopTipShown(final Context context, int adId, boolean bShown)
    {
        // Marking an ad shown sets only bshow to 1; the row then matches loadPopTips only when
        // bShown is true, and drops out of loadPopTipMap if its adid is 100 or more.
        boolean bReturn = false;
        try
        {
            ContentValues cv = new ContentValues();
            cv.put("bshow", bShown ? 1 : 0);
            if (!bShown)
            {//不展示，取消删除
                // loadPopTips returns only rows with bdelete = 0, so clearing it makes a hidden ad
                // eligible again as an unshown candidate.
                cv.put("bdelete", 0);
            }
            String selection = "adid=" + adId;
            int iRow = context.getContentResolver().update(
                    TipsAdContract.CONTENT_URI, cv, selection, null);
            if (iRow >= 0)
            {
                bReturn = true;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return bReturn;
    }

    /** 设置模板状态
     * @param context 上下文
     * @param iClsId 模板id
     * @param bShown 是否展示
     * @return 结果
     */
    @Override
    public boolean setPopTipsGroupShown(final Context context, int iClsId, boolean bShown)
    {
        boolean bReturn = false;
        try
        {
            // A group's bshow decides whether its ads pass the subquery in loadPopTipMap. Zero
            // matching rows still returns true.
            ContentValues cv = new ContentValues();
            cv.put("bshow", bShown ? 1 : 0);
            String selection = "clsid=" + iClsId;
            int iRow = context.getContentResolver().update(
                    TipsGroupContract.CONTENT_URI, cv, selection, null);
            if (iRow >= 0)
            {
                bReturn = true;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return bReturn;
    }

    /** 保存图片广告
     * @param context 上下文
     * @param itemList 广告列表
     * @return 结果
     */
    @Override
    public boolean saveImageAds(final Context context, ArrayList<ImageAd> itemList)
    {
        // A null or empty list returns false; otherwise each ad becomes a new row, and the first
        // insert without a Uri returns false, leaving earlier rows stored.
        boolean bReturn = false;
        if (itemList != null && itemList.size() > 0)
        {
            try
            {
                ContentValues cv = new ContentValues();
                for (ImageAd item : itemList)
                {
                    cv.put("areacode", item.sAreaCode);
                    cv.put("citycode", item.sCityCode);
                    cv.put("imgid", item.sImgId);
                    cv.put("type", item.sType);
                    cv.put("imgurl", item.sImgUrl);
                    cv.put("adtype", item.sAdType);
                    cv.put("softid", item.sSoftId);
                    cv.put("adurl", item.sAdUrl);
                    cv.put("begtime", item.sBegTime);
                    cv.put("endtime", item.sEndTime);
                    cv.put("adtxt", item.sAdTxt);
                    cv.put("btmimgurl", item.sBtmImgUrl);
                    cv.put("btmhigh", item.iBtmhigh);
                    cv.put("adrate", item.iAdrate);
                    Uri uri = context.getContentResolver().insert(
                            LoadingImgsContract.CONTENT_URI, cv);
                    if (uri == null)
                    {
                        return false;
                    }
                }
                bReturn = true;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return bReturn;
    }

    /** 获取开机图
     * @param context 上下文
     * @param sAreaCode 城区编码
     * @param sCityCode 城市编码
     * @param itemList 列表
     * @return 结果
     */
    @Override
    public boolean loadImageAds(final Context context, String sAreaCode,
            String sCityCode, ArrayList<ImageAd> itemList)
    {
        // Appends the loading images whose date range covers today, filtered by location when both
        // codes are given, and returns true only if at least one image was kept.
        boolean bReturn = false;
        String[] columns = new String[] {
                "areacode", // 0
                "citycode", // 1
                "imgid", // 2
                "type", // 3
                "imgurl", // 4
                "adtype", // 5
                "softid", // 6
                "adurl", // 7
                "begtime", // 8
                "endtime", // 9
                "adtxt", // 10
                "btmimgurl", // 11
                "btmhigh", // 12
                "adrate" // 13
        };
        Cursor cursor = null;
        try
        {
            StringBuilder builder = new StringBuilder();
            // 'now' is UTC, and the 'localtime' modifier shifts it to the device's day.
            // BETWEEN is inclusive and compares text, so begtime and endtime must be stored in the
            // same YYYY-MM-DD form that date() produces.
            builder.append("date('now', 'localtime') between  begtime and endtime ");
            String[] selectionArgs = null;
            // With both codes present, a row matches when it has this areacode and no citycode,
            // this citycode and no areacode, or neither; ifnull treats NULL like an empty code. If
            // either code is empty, no location filter applies and selectionArgs stays null.
            if (!TextUtils.isEmpty(sCityCode) && !TextUtils.isEmpty(sAreaCode))
            {
                builder.append(" and ((");
                builder.append("areacode");
                builder.append("=?");
                builder.append(" and ifnull(citycode,'')='') ");
                builder.append(" or (");
                builder.append("citycode");
                builder.append("=?");
                builder.append(" and ifnull(areacode,'')='') ");
                builder.append(" or (");
                builder.append("ifnull(areacode,'')=''");
                builder.append(" and ifnull(citycode,'')=''))");
                // The first ? takes the areacode and the second the citycode, matching their order
                // in the text above.
                selectionArgs = new String[] {sAreaCode, sCityCode};
            }
            String selection = builder.toString();
            // Higher type comes first; within a type, rows with a citycode or areacode come before
            // rows without, because a descending sort puts NULL and empty text last.
            String sortOrder = " type desc, citycode desc, areacode desc";
            cursor = context.getContentResolver().query(LoadingImgsContract.CONTENT_URI,
                    columns, selection, selectionArgs, sortOrder);
            if (cursor != null)
            {
                boolean bWeatherExist = false;
                while (cursor.moveToNext())
                {
                    ImageAd item = new ImageAd();
                    // adtype and softid are read first, so ads for installed apps can be skipped
                    // before the rest of the row is built.
                    int index = 5;
                    item.sAdType = cursor.getString(index++);
                    item.sSoftId = cursor.getString(index++);
                    if (item.sAdType.equals("1"))
                    {
                        // An ad with adtype "1" is dropped when the package named by its softid is
                        // already installed.
                        if (CommonUtils.isPackageInstalled(context, item.sSoftId))
                        {
                            continue;
                        }
                    }
                    index = 3;
                    item.sType = cursor.getString(index++);
                    // Once a kept row has a location code, later rows of type "1" are skipped. For
                    // example, a type "1" row with a citycode sorts first and is kept, and the
                    // following type "1" row with neither code is skipped.
                    if (bWeatherExist && item.sType.equals("1"))
                    {
                        continue;
                    }
                    index = 0;
                    item.sAreaCode = cursor.getString(index++);
                    item.sCityCode = cursor.getString(index++);
                    if (!TextUtils.isEmpty(item.sAreaCode)
                            || !TextUtils.isEmpty(item.sCityCode))
                    {
                        bWeatherExist = true;
                    }
                    item.sImgId = cursor.getString(index++);
                    // Skips column 3, type, which was already read.
                    index++;
                    item.sImgUrl = cursor.getString(index++);
                    // Skips columns 5 and 6, adtype and softid, which were already read.
                    index += 2;
                    item.sAdUrl = cursor.getString(index++);
                    item.sBegTime = cursor.getString(index++);
                    item.sEndTime = cursor.getString(index++);
                    item.sAdTxt = cursor.getString(index++);
                    item.sBtmImgUrl = cursor.getString(index++);
                    item.iBtmhigh = cursor.getInt(index++);
                    item.iAdrate = cursor.getInt(index++);
                    itemList.add(item);
                }
                // A query whose rows were all skipped still returns false.
                bReturn = !itemList.isEmpty();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
        }
        return bReturn;
    }

    @Override
    public boolean loadUpcomingImageAds(final Context context, ArrayList<ImageAd> itemList)
    {
        // Fills itemList with at most two images whose begtime is after today's local date,
        // earliest first; a null list returns false. True follows whenever the query gave a
        // cursor, even one with no rows.
        boolean bReturn = false;
        if (itemList == null)
        {
            return bReturn;
        }
        // The list is cleared before the query, so after a failure the caller holds an empty or
        // partly filled list, never older entries.
        itemList.clear();
        Cursor cursor = null;
        try
        {
            String[] columns = new String[] {
                    "areacode", // 0
                    "citycode", // 1
                    "imgurl", // 2
                    "btmimgurl" // 3
            };
            String selection = "begtime > date('now', 'localtime')";
            // The limit travels at the end of the sort string, capping the result at two rows.
            String sortOrder = "begtime asc limit 2";
            cursor = context.getContentResolver().query(LoadingImgsContract.CONTENT_URI,
                    columns, selection, null, sortOrder);
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    ImageAd item = new ImageAd();
                    int index = 0;
                    item.sAreaCode = cursor.getString(index++);
                    item.sCityCode = cursor.getString(index++);
                    item.sImgUrl = cursor.getString(index++);
                    item.sBtmImgUrl = cursor.getString(index++);
                    itemList.add(item);
                }
                bReturn = true;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
        }
        return bReturn;
    }

}
