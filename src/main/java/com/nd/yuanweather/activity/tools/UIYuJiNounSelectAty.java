/*
 * Lists almanac yi/ji keywords for the user to pick from. Up to three recent searches, stored in
 * preferences, are placed at the top of the list. A tap opens the search result screen, saves the
 * choice as a recent search and returns it to the caller. Keyword names and their initial-letter
 * keys come from YijiKeywordProvider as two arrays. The key array has no entries for the recent
 * searches, so key indices are offset by that count throughout. groupByKey then reorders the run
 * of "A" keywords before the list is handed to YujiNounAdapter.
 */
package com.nd.yuanweather.activity.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.DataUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.adapter.YujiNounAdapter;

import java.util.ArrayList;
import java.util.Vector;

public class UIYuJiNounSelectAty extends BaseSettingActivity
{

	private ListView listView;
	/**
	 * The recent searches come first, followed by the provider keywords.
	 */
	private String[] nounNames = null;//名称
	/**
	 * Aligned with nounNames shifted by the recent search count: nounKeys[i] belongs to
	 * nounNames[i + count].
	 */
	private String[] nounKeys = null;//首字母
	/**
	 * Set by the item click listener and read by openSearchResult and finishWithResult.
	 */
	String selectedNoun = null;
	private YujiNounAdapter adapter = null;

	/**
	 * Launches for a result with request code 1000. bIsyi and the date travel in the intent and
	 * are later forwarded to the search screen.
	 */
	public static void start(Activity activity, final DateInfo date, boolean bIsyi){
		Intent intent = new Intent(activity, UIYuJiNounSelectAty.class);
		intent.putExtra("bIsyi", bIsyi);
		Bundle bundle = new Bundle();
		bundle.putSerializable("userInfo", date);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 1000);
	}
	
	/* (non-Javadoc)
	 * @see com.nd.yuanweather.activity.base.BaseSettingActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.uiyujinounselectaty);

		getActionBarHeight();
		setupList();
		
		
	}

	private void getActionBarHeight()
	{
		
		// Only looks up the list view; setupList depends on it being set first.
		listView = (ListView) findViewById(R.id.listView1);
		
	}
	
	private void setupList()
	{
		// initFlag is the number of recent searches placed before the keywords; it stays 0 if
		// nouns were already loaded.
		int initFlag = 0;
		if(null==nounNames || nounNames.length<1)
		{
			initFlag = loadNouns();
		}

		adapter = new YujiNounAdapter(this);

		adapter.setData(nounNames, nounKeys, initFlag);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	private int loadNouns(){
		Vector<String> yijiKeywords = new Vector<String>();
		YijiKeywordProvider.getInstance().loadKeywords(yijiKeywords);
		// Must run before toArray, because it inserts the recent searches at the front of the same
		// vector.
		int initFlag = loadRecentSearches(yijiKeywords);
		
		Vector<String> keywordsLetter = new Vector<String>();

		nounNames = yijiKeywords.toArray(new String[0]);
		
		YijiKeywordProvider.getInstance().loadKeywordLetters(keywordsLetter);
		nounKeys = keywordsLetter.toArray(new String[0]);
		
		// Passes the recent search count so groupByKey skips those leading names and offsets its
		// key indices.
		groupByKey(nounNames, nounKeys, "A", initFlag);
		
		return initFlag;
	}
	
	private int loadRecentSearches(Vector<String> yijiKeywords)
	{
        SharedPreferences sp = getSharedPreferences("yjinquire", MODE_PRIVATE);
        String[] ners = new String[3];// 最近搜索条数
        for (int i = 0; i < 3; i++) {
        	ners[i] = new String();
        	ners[i] = sp.getString("recentseach" + Integer.toString(i), "");
        }

        int initFlag=0;
        // Iterates from the last slot down, always inserting at index 0, so slot 0 ends up first.
        // For example, slots ["x", "", "z"] give [x, z, ...] and a count of 2. Empty slots are
        // skipped.
        for (int i = 2; i >=0; i--) {
            if (!TextUtils.isEmpty(ners[i]))
            {
            	yijiKeywords.insertElementAt(ners[i], 0);
            	initFlag++;
            }
        }
        
        return initFlag;
	}
	
	// 用户选择结果事件监听器函数
		private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				YujiNounAdapter adpt = (YujiNounAdapter) parent.getAdapter();
				// Opening the result screen and saving the search come before finishing, so the
				// choice is stored even though this screen closes.
				selectedNoun =  adpt.getNoun(position);
				openSearchResult();
				finishWithResult();
			}

		};
		
		
		// 返回用户选择的结果并关闭页面
		final void finishWithResult() {
			if ((null != selectedNoun)) {
				Intent i = new Intent();
				i.putExtra("resultyijinoun", selectedNoun);
				setResult(RESULT_OK, i);
			}else{
				// Still reports RESULT_OK, but with no data intent when nothing was selected.
				setResult(RESULT_OK, null);
			}
			finish();
		}

		
		
		
		
		private void groupByKey(String[] nameArray, String[] keyArray, String key, int unionCount)
		{
			// Precondition: keyArray must have an entry for every name after the first unionCount
			// names, since keys are read at pos - unionCount.
			if(keyArray.length<=0)
			{
				return;
			}
					
			int length = nameArray.length;
			
			//记录向前交换的队列
			ArrayList<String> yjiKeywordsF = new ArrayList<String>();
			
			//记录向后交换的队列
			ArrayList<String> yjiKeywordsB = new ArrayList<String>();
			
			//记录向前交换Key的队列
			ArrayList<String> yjiKeysF = new ArrayList<String>();
			
			//记录向后交换Key的队列
			ArrayList<String> yjiKeysB = new ArrayList<String>();
			
			
			String bkKey="";
			boolean bStart = true;
			int pos = unionCount;
			// Skips names until the first key equal to key, then collects that consecutive run
			// into the F lists. The loop stops on the first key that differs, leaving pos and
			// bkKey at that item.
			for(; pos<length; pos++)
			{
				bkKey = keyArray[pos - unionCount];
				if(bStart)
				{
					if(bkKey.equals(key))
					{
						yjiKeywordsF.add(nameArray[pos]);
						yjiKeysF.add(bkKey);
						bStart = false;
					}
				}
				else
				{
					if(bkKey.equals(key))
					{
						yjiKeywordsF.add(nameArray[pos]);
						yjiKeysF.add(bkKey);
					}
					else
					{
						break;
					}
				}
			}
			
			//从第一个不匹配的位置继续收集相同Key的项
			String bkKey2 = bkKey;
			// Collects the consecutive run of items whose key equals the first non-matching key,
			// starting with that item itself. If the first loop ran to the end, nothing is
			// collected.
			for(; pos<length; pos++)
			{
				bkKey = keyArray[pos - unionCount];

				if(bkKey.equals(bkKey2))
				{
					yjiKeywordsB.add(nameArray[pos]);
					yjiKeysB.add(bkKey);
				}
				else
				{
					break;
				}
				
			}
			
			int sizeB = yjiKeywordsB.size();
			int sizeF = yjiKeywordsF.size();
			// Writes the second run first and then the matched run, starting at unionCount. For
			// example, with unionCount 1, names [r, a1, a2, b1, b2, c1] and keys [A, A, B, B, C]
			// become [r, b1, b2, a1, a2, c1] and [B, B, A, A, C].
			int index = unionCount;
			for(int i=0;i<sizeB; i++)
			{
				nameArray[index] = yjiKeywordsB.get(i);
				keyArray[index - unionCount] = yjiKeysB.get(i);
				index++;
			}
			
			for(int i=0;i<sizeF; i++)
			{
				nameArray[index] = yjiKeywordsF.get(i);
				keyArray[index - unionCount] = yjiKeysF.get(i);
				index++;
			}


			yjiKeywordsF.clear();
			yjiKeywordsB.clear();
			yjiKeysF.clear();
			yjiKeysB.clear();
			
		}
	
	/**
	 * 打开搜索结果页面并保存最近搜索
	 */
	final void openSearchResult()
	{
		Intent intent = new Intent();

		// This keyword opens a separate screen with no extras; every other keyword goes to the
		// result screen as a month search (nShowTpye 1).
		if("结婚典礼".equals(selectedNoun))
		{
			intent.setClass(this,UIWeddingDayMoreInfoAty.class);
		}
		else
		{
			intent.setClass(this,UIYujiSeachResAty.class);
			intent.putExtra("nShowTpye", 1);
			intent.putExtra("strCon", selectedNoun);
			// Forwards the caller's bIsyi (default true) and date unchanged, so the result screen
			// searches the same month.
			intent.putExtra("bIsyi", this.getIntent().getBooleanExtra("bIsyi", true));
			Bundle bundle = new Bundle();
			bundle.putSerializable("userInfo", this.getIntent()
					.getSerializableExtra("userInfo"));
			intent.putExtras(bundle);
		}
		startActivity(intent);


		// Saved after the launch, so it takes effect on the next load of this screen, not on the
		// current list.
		saveRecentSearch(selectedNoun);
	}
	
	  // 保存最近搜索
    private void saveRecentSearch(String keywrold) {
        // Reads and writes the same three "recentseach" keys that loadRecentSearches reads.
        // DataUtil.moveToFront reorders the array before it is written back, and commit writes
        // synchronously.
        SharedPreferences sp = getSharedPreferences("yjinquire", MODE_PRIVATE);
        
        String[] ners = new String[3];// 最近搜索条数
        for (int i = 0; i < 3; i++) {
        	ners[i] = new String();
        	ners[i] = sp.getString("recentseach" + Integer.toString(i), "");
        }
        
        DataUtil.moveToFront(ners, keywrold, 0, 3, true);
        
        SharedPreferences.Editor edit = sp.edit();
        for (int i = 0; i < 3; i++) {
            edit.putString("recentseach" + Integer.toString(i), ners[i]);
        }
        edit.commit();
    }
}
