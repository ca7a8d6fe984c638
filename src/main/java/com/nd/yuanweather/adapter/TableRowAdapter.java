/*
 * Shows rows of three text cells from TableRowData in the holiday_detail_item layout. Column
 * proportions are chosen once per adapter by columnMode and applied as LinearLayout weights when a
 * row view is first inflated. Recycled rows keep these weights, and columnMode is set only in the
 * constructor. Rows stay empty until setRows, which does not refresh the list by itself.
 */
package com.nd.yuanweather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.yuanweather.R;

import java.util.ArrayList;

/**
 * 表格行适配器
 */
public class TableRowAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<TableRowData> rows;
    private int columnMode; // 列宽模式，等于2与其他值使用不同的列宽比例

    public TableRowAdapter(Context context, int columnMode) {
        this.mContext = context;
        this.columnMode = columnMode;
    }

    @Override
    public int getCount() {
        return rows != null ? rows.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no rows are set or for a position at or past the end.
        return (rows != null && position < rows.size()) ? rows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TableRowData r = (TableRowData) getItem(position);
        View v = convertView;
        TableRowHolder holder = null;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.holiday_detail_item, parent, false);
            holder = new TableRowHolder();
            holder.firstView = (TextView) v.findViewById(R.id.huangli_table_left);
            holder.secondView = (TextView) v.findViewById(R.id.huangli_table_middle);
            holder.thirdView = (TextView) v.findViewById(R.id.huangli_table_right);
            holder.divider = v.findViewById(R.id.huangli_table_divider_left);

            // Each set sums to 100: mode 2 gives 20/33/47 and any other mode 37/18/45. The divider
            // takes the last share, and the third text view keeps its layout weight.
            if (columnMode == 2) {
                setColumnWeight(holder.firstView, 20);
                setColumnWeight(holder.secondView, 33);
                setColumnWeight(holder.divider, 47);
            } else {
                setColumnWeight(holder.firstView, 37);
                setColumnWeight(holder.secondView, 18);
                setColumnWeight(holder.divider, 45);
            }

            v.setTag(holder);
        } else {
            holder = (TableRowHolder) v.getTag();
        }

        holder.firstView.setText(r.first);
        holder.secondView.setText(r.second);
        holder.thirdView.setText(r.third);

        return v;
    }

    public void setRows(ArrayList<TableRowData> rowList) {
        rows = rowList;
    }

    /**
     * The view's parent must be a LinearLayout, since its layout params are cast to
     * LinearLayout.LayoutParams; setting them back makes the new weight take effect.
     */
    private void setColumnWeight(View view, int weight) {
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) view.getLayoutParams();
        llp.weight = weight;
        view.setLayoutParams(llp);
    }

    public int getColumnMode() {
        return columnMode;
    }
}
