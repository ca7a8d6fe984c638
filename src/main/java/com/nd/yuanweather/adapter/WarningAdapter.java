/*
 * Shows weather warnings as list rows, reusing a WarningViewHolder per row view. Each getView
 * builds a title line from the warning's title, weather and color. It shows the content with two
 * leading spaces, the time and, only when both are present, the standard and guide text. The icon
 * resource comes from WarningIconMapper by weather number and color.
 */
package com.nd.yuanweather.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.WarningInfo;
import com.nd.calendar.util.DataUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.data.WarningIconMapper;

import java.util.ArrayList;

public class WarningAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<WarningInfo> warnings;
	public final int itemLimit = 4;
	/**
	 * Set at the start of each getView and read only inside that call.
	 */
	private WarningInfo current;
	private Context context;

	public WarningAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setWarnings(ArrayList<WarningInfo> warnings) {
		this.warnings = warnings;
	}

	@Override
	public int getCount() {
		return warnings != null ? warnings.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not check the position range.
		return warnings != null ? warnings.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WarningViewHolder holder = null;
		current = null;
		current = (WarningInfo) getItem(position);
		if (convertView == null) {
			// Inflated with a null parent, so the row view is created without a parent's layout
			// params.
			convertView = inflater.inflate(R.layout.weather_warning_item, null);
			holder = new WarningViewHolder();
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.warning_image);
			holder.titleView = (TextView) convertView.findViewById(R.id.warning_title);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.warning_content);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.warning_submittime);
			holder.standardInfoView = (TextView) convertView.findViewById(R.id.biaozhuninfo);
			holder.standardLabelView = (TextView) convertView.findViewById(R.id.std);
			holder.guideInfoView = (TextView) convertView.findViewById(R.id.zhongshuninfo);
			holder.guideLabelView = (TextView) convertView.findViewById(R.id.swi);
			holder.standardsView = (TextView) convertView.findViewById(R.id.standards);
			holder.guideLayout = (LinearLayout) convertView
					.findViewById(R.id.guidelinearLayout);

			convertView.setTag(holder);
		} else {
			holder = (WarningViewHolder) convertView.getTag();
		}
		// Any exception while filling the row is only printed; the views then keep whatever the
		// reused row showed before.
		try {
			StringBuilder sb = new StringBuilder();
			// Pieces are joined in this order: title, a fixed word, weather, color, then a fixed
			// closing word.
			sb.append(current.getTitle()).append("发布").append(current.getWeather()).append(current.getColor()).append("预警");
			holder.titleView.setText(sb.toString());
			// The U+301C wave dash is replaced with "~" and two spaces are prefixed before
			// DataUtil.toFullWidth is applied.
			String content = DataUtil
					.toFullWidth("  "
							+ current.getContent().replace("\u301c", "~"));
			holder.contentView.setText(content);
			holder.timeView.setText(current.getTime());

			// Both the standard and the guide text must be non-blank after trim; if either is
			// empty, both sections are hidden together.
			if (TextUtils.isEmpty(current.getStandard().trim())
					|| TextUtils.isEmpty(current.getGuide().trim())) {
				holder.guideLayout.setVisibility(View.GONE);
				holder.standardsView.setVisibility(View.GONE);
			} else {
				holder.standardInfoView.setText(current.getStandard());
				holder.guideInfoView.setText(current.getGuide());
				holder.standardsView.setVisibility(View.VISIBLE);
				holder.guideLayout.setVisibility(View.VISIBLE);
			}

			// The mapper is a shared instance; the icon is chosen from the pair of weather number
			// and color.
			int widRid = WarningIconMapper.getInstance(context).getWIcon(context,
					current.getWeatherNo(), current.getColor());
			holder.iconView.setImageResource(widRid);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
