/*
 * Keeps feedback questions in the provider behind SuggestInfoContract through one lazily created
 * singleton. saveSuggest inserts a question with its questno, loadPendingSuggests collects the
 * questno of each row whose flag is 0, and updateSuggest writes an answer, its time and a new flag
 * onto the row with a given questno. loadSuggestList reads all rows newest ask_time first and
 * shows a waiting text instead of the answer while the flag is still 0.
 */
package com.nd.calendar.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ralrazo.CommData.SendSuggestInfo;
import com.nd.calendar.data.SuggestDao;
import com.nd.calendar.provider.SuggestInfoContract;

import java.util.List;

public final class SuggestDataStore implements SuggestDao{
    private static volatile SuggestDao instance = null;

    /**
     * The unlocked check skips locking once the instance exists; the check under the class lock
     * stops two first callers from each creating one.
     */
    public static SuggestDao getInstance()
    {
        if (instance == null)
        {
            synchronized (SuggestDataStore.class)
            {
                if (instance == null)
                {
                    instance = new SuggestDataStore();
                }
            }
        }
        return instance;
    }

    private SuggestDataStore()
    {

    }

    @Override
    public boolean saveSuggest(final Context context,SendSuggestInfo info)
    {
        // Returns true only when the insert produced a Uri; a null info returns false without
        // calling the provider.
        boolean bReturn = false;
        if(info!=null){
            try {
                ContentValues cv = new ContentValues();
                cv.put("questno", info.getQuestno());
                cv.put("quest", info.getQuest());
                cv.put("flag", info.getFlag());
                cv.put("ask_time", info.getAsk_time());
                Uri  uri = context.getContentResolver().insert(SuggestInfoContract.CONTENT_URI, cv);
                if(uri!=null){
                    bReturn = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bReturn;
    }



    @Override
    public boolean loadPendingSuggests(final Context context,List<SendSuggestInfo> list) {
        // Only questno is read, into otherwise empty items appended to list without clearing it.
        // The result is true whenever list is non-empty afterwards, even if the items were already
        // there before the call.
        boolean bReturn = false;
        Cursor cursor = null;
        try {
            String[] columns = new String[] {"questno"};
            String selection = "flag = 0 ";
            cursor = context.getContentResolver().query(SuggestInfoContract.CONTENT_URI, columns,
                    selection, null, null);
            if (cursor != null) {
                // The inner finally closes the cursor even when reading a row throws, before the
                // outer catch prints the error.
                try {
                    while (cursor.moveToNext()) {
                        SendSuggestInfo item = new SendSuggestInfo();
                        item.setQuestno(cursor.getString(0));
                        list.add(item);
                    }
                } finally {
                    cursor.close();
                    cursor = null;
                }
                bReturn = list.size() > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return bReturn;
    }



    @Override
    public boolean loadSuggestList(final Context context,List<SendSuggestInfo> list) {
        // Each row is read twice over: quest, ask_time and flag first, then answer and answer_time
        // only when flag is not 0.
        boolean bReturn = false;
        Cursor cursor = null;
        try {
            String[] columns = new String[] {
                    "quest",//0
                    "answer",//1
                    "ask_time",//2
                    "answer_time",//3
                    "flag"//4
            };
            String sortOrder = "ask_time desc";
            cursor = context.getContentResolver().query(SuggestInfoContract.CONTENT_URI,
                    columns, null, null, sortOrder);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        SendSuggestInfo item = new SendSuggestInfo();
                        int index = 0;
                        item.setQuest(cursor.getString(index++));
                        // Skips column 1, answer, on the first pass.
                        index++;
                        item.setAsk_time(cursor.getString(index++));
                        index++;
                        int flag = cursor.getInt(index++);
                        item.setFlag(flag);
                        // Flag 0 rows get an empty answer time and the fixed text 等待处理 as the
                        // answer instead of the stored columns.
                        if(flag==0){
                            item.setAnswer_time("");
                            item.setAnswer("等待处理");
                        }else{
                            // Rewinds to column 1 for answer, then skips ask_time to reach
                            // answer_time.
                            index = 1;
                            item.setAnswer(cursor.getString(index++));
                            index++;
                            item.setAnswer_time(cursor.getString(index++));
                        }
                        list.add(item);
                    }
                } finally {
                    cursor.close();
                    cursor = null;
                }
                bReturn = list.size() > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return bReturn;
    }



    @Override
    public boolean updateSuggest(final Context context,SendSuggestInfo info) {
        // Matches the row by questno through a bound argument and returns true for any
        // non-negative update count, including zero when no row has that questno. A provider
        // exception propagates to the caller, since nothing here catches it.
        boolean bReturn = false;
        int iRow = 0;
        if(info!=null){
                ContentValues cv = new ContentValues();
                cv.put("flag", info.getFlag());
                cv.put("answer_time", info.getAnswer_time());
                cv.put("answer", info.getAnswer());
                String selection = "questno = ? ";
                iRow = context.getContentResolver().update(SuggestInfoContract.CONTENT_URI,
                        cv, selection, new String[]{info.getQuestno()});
                if (iRow>=0) {
                    bReturn = true;
                }
        }
        return bReturn;
    }
}
