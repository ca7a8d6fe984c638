/*
 * Shows the detailed explanation of one almanac item passed in intent extras. start checks the
 * item and launches the activity with the type, the item and an optional date. onCreate binds the
 * views, and showExplain reads the extras back, fills a list of explanation entries through the
 * almanac service and sets them on a ListView. Item types 1 and 2 get the raw text as a list
 * header, and types 1 to 3 get a footer that opens UIHLiShenXiaoAty. For type 3 the first entry is
 * rewritten with a text computed from the date.
 */
package com.nd.yuanweather.activity.huangli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.CommData.LunarInfo;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.activity.tools.UIHLiShenXiaoAty;
import com.nd.yuanweather.adapter.HuangLiExplainAdapter;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

import java.util.Vector;

/**
 * 黄历宜忌，吉神凶神，名解的详细说明
 * 
 */
public class UIHLiExplainAty extends BaseActivity implements View.OnClickListener {
	private TextView headerTitle = null;
	private TextView nameView = null;
	private ListView explainList = null;
	private HuangLiExplainAdapter explainAdapter = null;
	private Vector<HuangLiExplainInfo> explainInfos = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ly_hl_explain_aty);

		getActionBarHeight();

		showExplain();
		
		reportEventE("HL_Explain");
	}

	/**
	 * Binds the action bar subtitle as the header title with its compound drawables cleared, plus
	 * the name text and the list.
	 */
	void getActionBarHeight() {
		headerTitle = subtitleView;
		headerTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		nameView = (TextView) findViewById(R.id.name_txt);
		explainList = (ListView) findViewById(R.id.main_list_view);
	}

	void showExplain() {
		Intent i = getIntent();
		Bundle b = i.getExtras();
		// Expects the extras that start puts in. hlType 1 hides the name; other types color it and
		// show the date as year-month-day with two-digit month and day.
		int hlType = b.getInt("hlType");
		HuangLiInfo info = (HuangLiInfo) b.getSerializable("data");

		if (info != null) {
			DateInfo dInfo = (DateInfo) b.getSerializable("hlDate");
			if (hlType == 1)
			{
				nameView.setVisibility(View.GONE);
			} else {
				nameView.setTextColor(getTypeColor(this, info.getHuangliType()));
				nameView.setText(info.getTitle());

				if (dInfo != null) {
					headerTitle.setText(String.format("%d-%02d-%02d",
							dInfo.year, dInfo.month, dInfo.day));
				}
			}

			String explainStr = info.getContent();

			explainInfos = new Vector<HuangLiExplainInfo>();

			// The almanac service fills explainInfos from the item's content according to hlType.
			backgroundManager.getAlmanacService().fillExplain(hlType, explainStr, explainInfos);
			explainAdapter = new HuangLiExplainAdapter(this);

			int type = info.getHuangliType();
			if (type == 1 || type == 2) {
				TextView textView = new TextView(this);
				int padding = CommonUtils.dpToPx(this, 10.0f);
				textView.setPadding(padding, 0, padding, padding);
				textView.setLineSpacing(0, 1.25f);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				textView.setTextColor(nameView.getCurrentTextColor());
				textView.setText(explainStr);
				explainList.addHeaderView(textView);
			}

			if (type == 1 || type == 2 || type == 3) {
				View v = View.inflate(this, R.layout.view_hl_explain_foot, null);
				v.findViewById(R.id.hl_shengxiao).setOnClickListener(this);
				explainList.addFooterView(v);
			}

			if (type == 3) {
				// Relies on at least one entry having been filled, since firstElement throws on an
				// empty Vector.
				fillExplainInfo(explainInfos.firstElement(), dInfo);
			}

			explainAdapter.setExplainList(explainInfos);
			explainList.setAdapter(explainAdapter);

			if (info.getExtObject() != null) {
				// The item's extra object, read as a number, is the list position to scroll to.
				int index = Integer.valueOf(info.getExtObject().toString());
				explainList.setSelection(index);
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK with no data intent.
		setResult(RESULT_OK, null);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hl_shengxiao:
			Intent it = new Intent(this, UIHLiShenXiaoAty.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
			reportEventE("explain_ShengXiaoKaiYun");
			break;

		default:
			break;
		}

	}

	public static void start(Context context, int hlInfoType,
			HuangLiInfo hlInfo, DateInfo dInfo) {
		// Does nothing for type -1, a null item, or empty content on any type but 1; type 1 may
		// launch with no text.
		if (hlInfoType == -1 || hlInfo == null) {
			return;
		}
		String explainStr = hlInfo.getContent();
		if (hlInfoType != 1 && (explainStr == null || explainStr.length() < 1)) {
			return;
		}

		Intent it = new Intent(context, UIHLiExplainAty.class);
		// CLEAR_TOP brings an existing instance to the top instead of stacking another, and
		// NEW_TASK allows starting from a context that is not an activity.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Bundle bd = new Bundle();
		bd.putInt("hlType", hlInfoType);
		if (dInfo != null) {
			bd.putSerializable("hlDate", dInfo);
		}
		bd.putSerializable("data", hlInfo);

		it.putExtras(bd);
		context.startActivity(it);

	}

	private void fillExplainInfo(HuangLiExplainInfo info, DateInfo dInfo) {
		String noum = info.getNoun();
		// The noun must be at least 7 characters. Its first two become the noun and characters 3
		// to 6 become the original name, and the built text is put in front of the description.
		info.setNoun(noum.substring(0, 2));
		info.setOrigName(noum.substring(3, 7));
		info.setModernName("1");
		String comment = buildExplainText(dInfo, info.getNoun());
		comment += info.getDescribe();

		info.setDescribe(comment);
	}

	private String buildExplainText(DateInfo dateInfo,String explainInfo) {
		String retStr = null;
		try {
			LunarCalendarUtil lcUtil = LunarCalendarUtil.getInstance();
			LunarInfo lunarInfo = lcUtil.getLunarInfo(dateInfo);
			// spaceDay is the getDayDiff distance between the tiangan plus dizhi from getLunarInfo
			// and the day's ganzhi.
			String borthGanzi = lunarInfo.getTiangan() + lunarInfo.getDizhi();

			int spaceDay = lcUtil.getDayDiff(borthGanzi,
					lcUtil.getDayGanZhi(dateInfo));

			StringBuilder builder = new StringBuilder();
			builder.append(explainInfo.substring(0, 2) + "日将冲到所有的" + explainInfo.substring(1, 2) + "，而" + spaceDay);

			// Ages repeat every 60 years, so when spaceDay is at most 30 the age 60 years older is
			// listed too, for example 12 and 72.
			if (spaceDay <= 30) {
				builder.append("、" + (spaceDay + 60));
			}

			// The year listed is the lunar year minus spaceDay plus one. A lunar year of 1990 with
			// spaceDay 12 gives 1979, and 1919 for the older age.
			int x = LunarCalendarUtil.getInstance().getLunar(dateInfo).getYear() - spaceDay;
			x++;
			builder.append("岁").append("（对应" + x);

			if (spaceDay <= 30) {
				builder.append("、" + (x - 60));
			}

			builder.append(borthGanzi).append("年）")
					.append("是更厉害的正冲——即”天克地冲“（天干受克，地支受冲）")
					.append("\n\n");

			retStr = builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null when any step threw.
		return retStr;
	}

	@Override
	protected void initCustomActionBar() {
		customActionBarView = LayoutInflater.from(this).inflate(
				R.layout.custom_actionbar, null);
		titleView = (TextView) customActionBarView
				.findViewById(R.id.header_title);
		titleView.setText(getTitle());
		customActionBarView.findViewById(R.id.header_op_btn).setOnClickListener(backClickListener);
        subtitleView = (TextView)customActionBarView.findViewById(R.id.header_sub_title);
	}
	
	/**
	 * Returns the theme's dialog title color for every type; hltype is not used.
	 */
	public static int getTypeColor(Context context, int hltype) {
		return SceneViewUtils.getThemeColor(context, R.attr.common_dialog_title_textcolor);
	}

}
