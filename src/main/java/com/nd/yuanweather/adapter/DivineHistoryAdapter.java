/*
 * Shows divination history in an expandable list. Each group is a date formatted as yyyy-MM-dd,
 * and its children are the records at the same index of the history list, so dates and history
 * must stay parallel. setMode must run before rows are built, because it picks the child layout
 * and, for mode 3, the paid label used to rewrite scores. Child rows show a score, a title, a paid
 * badge and an info view. When swipeOpen is set, each row slides its delete and more views left
 * and tags the delete view with its group, child and record for the supplied click listener.
 */
package com.nd.yuanweather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralrazo.CommData.DivineExBase;
import com.ralrazo.CommData.DivineHistoryInfo;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.huangli.DivineExInfoView;
import com.nd.yuanweather.activity.tools.HistoryItemRef;
import com.nd.yuanweather.activity.tools.ToolsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DivineHistoryAdapter extends BaseExpandableListAdapter implements View.OnClickListener
{
    private Context context = null;
    private List<ArrayList<DivineHistoryInfo>> history = null;
    private List<Date> dates = null;
    
    /**
     * Passed to DivineExInfoView.bindResult and chooses the score format in getChildView.
     */
    private int mode = -1;
    private int childLayout;
    private LayoutInflater inflater;
    
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Loaded only in mode 3, and compared with a record's score to find paid results.
     */
    private String paidLabel;
    
    /** 滑动删除是否打开 **/
    private boolean swipeOpen = false;
    
    private View.OnClickListener clickListener = null;
    
    public DivineHistoryAdapter(Context c, View.OnClickListener listener)
    {
        super();
        context = c;
        this.clickListener = listener;
        inflater = LayoutInflater.from(c);
    }
    
    public List<ArrayList<DivineHistoryInfo>> getHistory()
    {
        return history;
    }
    
    public List<Date> getDates()
    {
        return dates;
    }
    
    public void setSwipeOpen(boolean open)
    {
        this.swipeOpen = open;
        // Rebuilds all rows so every child takes on the new swipe margins.
        notifyDataSetChanged();
    }
    
    public boolean isSwipeOpen()
    {
        return swipeOpen;
    }
    
    public void setData(List<Date> dates, List<ArrayList<DivineHistoryInfo>> history)
    {
        // No refresh happens here; notifyDataSetChanged is left to the caller.
        this.history = history;
        this.dates = dates;
    }
    
    public void setMode(int newMode)
    {
        mode = newMode;
        if (mode == 3)
        {
            childLayout = R.layout.walkrun_history_item;
            paidLabel = context.getString(R.string.walkrun_paid);
        }
        else
        {
            childLayout = R.layout.history_item;
        }
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // A group out of range or a null child list yields Integer 0 instead of a record.
        Object item = 0;
        if (history != null && groupPosition < history.size())
        {
            ArrayList<DivineHistoryInfo> pl = history.get(groupPosition);
            item = pl == null ? Integer.valueOf(0) : pl.get(childPosition);
        }
        return item;
    }
    
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }
    
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent)
    {
        DivineViewHolder vh = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(childLayout, null);
            vh = new DivineViewHolder(this);
            vh.infoView = (DivineExInfoView)convertView.findViewById(R.id.exinfo);
            vh.scoreView = (TextView)convertView.findViewById(R.id.score);
            vh.titleView = (TextView)convertView.findViewById(R.id.divine_title);
            vh.payBadge = convertView.findViewById(R.id.pay);
            vh.actionView = convertView.findViewById(R.id.delete);
            vh.actionView.setOnClickListener(clickListener);
            vh.actionView.setClickable(true);
            vh.moreView = convertView.findViewById(R.id.more);
            convertView.setTag(vh);
        }
        else
        {
            vh = (DivineViewHolder)convertView.getTag();
        }
        DivineHistoryInfo record = ((DivineHistoryInfo)getChild(groupPosition, childPosition));
        // 显示配置
        DivineExBase exObj = null;
        if (record != null)
        {
            exObj = (DivineExBase)record.getExMemoObject();
            vh.payBadge.setVisibility(record.ispay == 1 ? View.VISIBLE : View.INVISIBLE);
        }
        else
        {
            vh.payBadge.setVisibility(View.INVISIBLE);
        }
        vh.infoView.bindResult(mode, exObj);

        String score = null;
        String title = null;
        // Without an extra memo object, both score and title are set to null.
        if (exObj != null)
        {
            score = exObj.score;
            switch (mode)
            {
            case 3:
                // A paid record whose score equals the paid label shows the paid-score string
                // instead; ToolsUtil then picks the text color from the final score.
                if (record.ispay == 1 && paidLabel != null && paidLabel.equals(score))
                {
                    score = context.getString(R.string.walkrun_score_paid);
                }
                int color = ToolsUtil.getColorForText(score);
                vh.scoreView.setTextColor(color);
                title = "【" + exObj.title + "】";
                break;
            default:
                title = exObj.title;
                // Other modes show a numeric score with one decimal, so 87 becomes 87.0.
                float fScore = Float.parseFloat(score);
                score = String.format("%.1f", fScore);
                break;
            }
        }
        vh.scoreView.setText(score);
        vh.titleView.setText(title);
        
        // 滑动效果
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)vh.actionView.getLayoutParams();
        ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams)vh.moreView.getLayoutParams();
        // The swipe offset equals the delete view's width: with width 120, the delete view gets
        // leftMargin -120 and the more view gets -120 left and 120 right, sliding both left.
        // Closing sets all three back to 0, which recycled rows need.
        int size = lp.width;
        if (swipeOpen)
        {
            // 打开状态
            lp.leftMargin = -size;
            lp2.leftMargin = -size;
            lp2.rightMargin = size;
            // The tag object is reused across binds and refreshed with this row's indexes and
            // record, so the click listener can tell which row was tapped.
            Object obj = vh.actionView.getTag();
            HistoryItemRef ref = null;
            if (obj != null && obj instanceof HistoryItemRef)
            {
                ref = (HistoryItemRef)obj;
            }
            else
            {
                ref = new HistoryItemRef();
                vh.actionView.setTag(ref);
            }
            ref.groupIndex = groupPosition;
            ref.childIndex = childPosition;
            ref.info = record;
        }
        else
        {
            // 正常状态
            lp.leftMargin = 0;
            lp2.leftMargin = 0;
            lp2.rightMargin = 0;
        }
        
        return convertView;
    }
    
    @Override
    public int getChildrenCount(int groupPosition)
    {
        int count = 0;
        if (history != null)
        {
            ArrayList<DivineHistoryInfo> pl = history.get(groupPosition);
            count = pl == null ? 0 : pl.size();
        }
        return count;
    }
    
    @Override
    public Object getGroup(int groupPosition)
    {
        return dates == null ? null : dates.get(groupPosition);
    }
    
    @Override
    public int getGroupCount()
    {
        return dates == null ? 0 : dates.size();
    }
    
    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent)
    {
        // convertView is cast before the null check, which a null value allows, and a new
        // separator is inflated in that case.
        TextView dateLabel = (TextView)convertView;
        if (convertView == null)
        {
            dateLabel = (TextView)inflater.inflate(R.layout.calendar_list_seporator, null);
        }
        dateLabel.setText(dateFormat.format(getGroup(groupPosition)));
        // Clicks go to the empty onClick below, so a tap on the date label does nothing.
        dateLabel.setOnClickListener(this);
        return dateLabel;
    }
    
    @Override
    public boolean hasStableIds()
    {
        return true;
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }
    
    @Override
    public void onClick(View v)
    {
    }
    
}
