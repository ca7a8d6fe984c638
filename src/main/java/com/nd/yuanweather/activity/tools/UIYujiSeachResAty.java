/*
 * Shows almanac yi/ji search results for a keyword. The search range and header depend on
 * nShowTpye: 0 covers today plus 30 days, while 1 and 2 cover the whole month of the date passed
 * in. loadResults fills date, userInfo, showType and bIsyi from the intent and then starts
 * YujiSearchTask, which reads them. Two click listeners open the explanation screen for a result
 * row using the YujiItemHolder stored in the view tag. initCustomActionBar installs a centered
 * title bar whose subtitle view shows the header.
 */
package com.nd.yuanweather.activity.tools;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.nd.calendar.common.CalendarConstants;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.activity.huangli.UIHLiExplainAty;
import com.nd.yuanweather.adapter.YujiResultAdapter;

import java.util.List;

public class UIYujiSeachResAty extends BaseSettingActivity
{

	/**
	 * Holds the search results; nothing in this class assigns it.
	 */
	List<YujiItem> results = null;
	YujiResultAdapter adapter = null;
	ListView listView = null;
	private TextView headerText = null;
	String searchText;
	DateInfo date;//显示的具体日期 可能是按每天 按月 或者是按节日搜索得到的不同日期
	int showType = -1; //0--每日搜索  1--月份搜索  2-节日搜索
	/**
	 * End of the search range; its year, month and day are filled by loadResults before the search
	 * task starts.
	 */
	DateInfo userInfo=new DateInfo();//查询日期范围
	boolean bIsyi = true;//click the yi item

	/* (non-Javadoc)
	 * @see com.nd.yuanweather.activity.base.BaseSettingActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uiyujiseachres);
		this.getActionBarHeight();
		this.loadResults();
		
		reportEventE("YujiSeachRes");

	}
	
	
	void getActionBarHeight()
	{
		setTitle(R.string.yiji_search);
		
		listView = (ListView) findViewById(R.id.lvyjseacres);
		
		// headerText points at subtitleView, which initCustomActionBar assigns; loadResults writes
		// the header text there.
		headerText = this.subtitleView;
	}
	
	void loadResults()
	{
		try
		{ 
			//set the header name and load the data
			
			String strHeadTitle="";
			Intent intent = getIntent();
			searchText = intent.getStringExtra("strCon");
			// Defaults to 1, the month search, when the extra is missing.
			showType = intent.getIntExtra("nShowTpye", 1);
			setTitleText(searchText);
			
			if(showType==0)
			{
				strHeadTitle = "宜";
				//每天搜索
				userInfo = LunarCalendarUtil.today();
				// The range end is CommonUtils.shiftDays applied to today with 30, while date
				// stays at today as the start.
				userInfo = CommonUtils.shiftDays(30, userInfo);
				date = LunarCalendarUtil.today();
			}
			else if(showType==1)
			{
				//按月搜索
				bIsyi = intent.getBooleanExtra("bIsyi",true);
				String strType = bIsyi?"宜":"忌";
				date = (DateInfo) intent.getSerializableExtra("userInfo");
				// Moves the passed date to the first of its month, and userInfo becomes the last
				// day of that month from getDaysInMonth. Together they span the whole month.
				date.day = 1;
				userInfo.year = date.year;
				userInfo.month=date.month;
				userInfo.day = LunarCalendarUtil.getDaysInMonth(date.year, date.month);
				// The month is zero-padded to two digits, so month 3 prints as "03", followed by 宜
				// or 忌.
				strHeadTitle = String.format("%d-%02d", date.year, date.month)
						+ strType;
			}
			else if(showType==2)
			{
				//节日搜索
				setTitle(R.string.jieri_search);
				
	            // Same month range as the month search, but the title changes and the header
	            // always ends in 宜.
	            date = (DateInfo) intent.getSerializableExtra("userInfo");
	            date.day = 1;
				userInfo.year = date.year;
				userInfo.month=date.month;
				userInfo.day = LunarCalendarUtil.getDaysInMonth(userInfo.year, userInfo.month);
				strHeadTitle = String.format("%d-%02d", date.year, date.month)
						+ "宜";
			}
			headerText.setText(strHeadTitle);

			// Started only after every field above is set. Any exception in this block, such as a
			// missing date extra for types 1 and 2, is printed and the search never starts.
			new YujiSearchTask(this).execute(new Void[0]);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 宜and忌
	// 黄历和宜忌点击监听
	View.OnClickListener huangliClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			
			//read content
			HuangLiInfo hundaiInfo = new HuangLiInfo();
			Object obj = v.getTag();
			// Rows without a YujiItemHolder tag are ignored.
			if (obj != null && obj instanceof YujiItemHolder)
			{

				YujiItemHolder holder = (YujiItemHolder) obj;
				// The title comes from almanacTerms at holder.index, while the extra object is
				// that index minus one.
				hundaiInfo.setTitle(CalendarConstants.almanacTerms[holder.index]);
				//adjust offset
				hundaiInfo.setExtObject(holder.index-1);

				UIHLiExplainAty.start(UIYujiSeachResAty.this, 1, hundaiInfo, null);

			}
		}
	};

	View.OnClickListener yiJiClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Object obj = v.getTag();
			if (obj != null && obj instanceof YujiItemHolder)
			{

				int explainType = 0;
				String content = null;
				
				YujiItemHolder holder = (YujiItemHolder) obj;
				YujiItem item = holder.item;
				HuangLiInfo hldInfo = new HuangLiInfo();
				
				// Index 1 opens yi and index 2 opens ji, both with explain type 0. Index 3 opens
				// chong with explain type 4. Any other index leaves the title unset, the content
				// null and the type 0.
				switch(holder.index)
				{
				case 1:
					hldInfo.setTitle(CalendarConstants.almanacTerms[0]);
					content = item.yi;
					explainType = 0;
					hldInfo.setHuangliType(1);
					
					break;
				case 2:
					hldInfo.setTitle(CalendarConstants.almanacTerms[1]);
					content = item.ji;
					explainType = 0;
					hldInfo.setHuangliType(2);
					
					break;
				case 3:
					hldInfo.setTitle(CalendarConstants.almanacTerms[2]);
					

					content = item.chong;
					explainType = 4;

					hldInfo.setHuangliType(3);
					break;
				default:
					break;
				}
				
				hldInfo.setContent(content);
				// The explanation screen receives the day of that result row, parsed from its date
				// text.
				DateInfo date = new DateInfo(CommonUtils.parseDate(item.dateText));
				UIHLiExplainAty.start(UIYujiSeachResAty.this, explainType, hldInfo, date);
			}
		}
	};

	@Override
	protected void initCustomActionBar()
	{

		LayoutInflater inflater = LayoutInflater.from(this);
		// Replaces the base action bar with a centered layout. titleView, subtitleView and the
		// back button handler are all wired here, so the header set in loadResults appears in this
		// subtitle.
		customActionBarView = inflater.inflate(R.layout.action_bar_center_gravity, null);

		titleView = (TextView) customActionBarView.findViewById(R.id.action_bar_title);
		titleView.setText(getTitle());

		customActionBarView.findViewById(R.id.home_back_btn).setOnClickListener(backClickListener);
		
		subtitleView = (TextView) customActionBarView.findViewById(R.id.action_bar_subtitle);
		// The subtitle is sized at 11 dip, independent of the user's font scale.
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.f);
	}
}
