/*
 * Binds a list of paid divination records to list rows, showing each record's result view, paid
 * price, a struck-through original price when that is greater, the order number and the rule
 * description. Rows reuse a DivineHistoryHolder stored in the row view's tag, so every bind must
 * reset each view that is shown only in some cases. Edit mode, switched through setEditMode,
 * shifts the delete button and the row content by the delete button's width. It also tags that
 * button with the row's record, so the listener given to the constructor can tell which record was
 * clicked.
 */
package com.nd.yuanweather.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrazo.CommData.DivineExBase;
import com.ralrazo.CommData.DivineHistoryInfo;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.huangli.DivineExInfoView;
import com.nd.yuanweather.activity.tools.ToolsUtil;

import java.util.ArrayList;

/**
 * 预测记录适配器
 * */
public class DivineHistoryAdapter2 extends BaseAdapter {
    private Context mContext = null;
    private ArrayList<DivineHistoryInfo> historyList = null;
    private View.OnClickListener clickListener = null;
    private boolean editMode = false;
    private LayoutInflater inflater = null;
    /**
     * Prefix read once from the trade_no_text string in the constructor and put before every order
     * number.
     */
    private String labelText;

    public DivineHistoryAdapter2(Context context, View.OnClickListener listener) {
        mContext = context;
        clickListener = listener;
        inflater = LayoutInflater.from(context);
        labelText = context.getString(R.string.trade_no_text);
    }

    /** 设置历史记录列表 */
    public void setHistoryList(ArrayList<DivineHistoryInfo> list) {
        // Keeps the caller's list reference as given; this setter does not refresh the list, so
        // callers call notifyDataSetChanged after it.
        historyList = list;
    }

    /** 获取历史记录列表 */
    public ArrayList<DivineHistoryInfo> getHistoryList() {
        return historyList;
    }

    /** 设置编辑模式并刷新适配器 */
    public void setEditMode(boolean edit) {
        this.editMode = edit;
        // Rebinds every visible row so the margin shift in getView is applied or removed at once.
        notifyDataSetChanged();
    }

    /** 是否为编辑模式 */
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public Object getItem(int id) {
        return null;
    }

    @Override
    public int getCount() {
        return (historyList == null) ? 0 : historyList.size();
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View v = convertView;
        DivineHistoryHolder holder = null;

        if (v == null) {
            v = inflater.inflate(R.layout.layout_divine_pay_item, null);

            holder = new DivineHistoryHolder(this);
            holder.divineView = (DivineExInfoView) v.findViewById(R.id.layoutDate);
            holder.priceView = (TextView) v.findViewById(R.id.textPrice);
            holder.originalPriceView = (TextView) v.findViewById(R.id.tvOriginalPrice);
            holder.orderNoView = (TextView) v.findViewById(R.id.textOrderNo);
            holder.ruleView = (TextView) v.findViewById(R.id.tvRuleDesc);
            holder.deleteView = v.findViewById(R.id.btnDelete);

            // One listener serves all rows' delete buttons; rows are told apart only by the
            // button's tag, which is set in edit mode.
            holder.deleteView.setOnClickListener(clickListener);
            holder.deleteView.setClickable(true);

            // 原价加删除线
            holder.originalPriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.contentView = v.findViewById(R.id.layoutItemContent);

            v.setTag(holder);
        } else {
            holder = (DivineHistoryHolder) v.getTag();
        }

        DivineHistoryInfo historyInfo = historyList.get(pos);
        // 显示历史结果
        int type = historyInfo.getDivineType();
        DivineExBase divineBase = (DivineExBase) historyInfo.getExMemoObject();
        if (divineBase != null) {
            // The original price is shown only when ToolsUtil.isGreaterThan(sourprice, price)
            // returns true; both other branches hide it so a recycled row does not keep the
            // previous record's original price.
            if (ToolsUtil.isGreaterThan(divineBase.sourprice, historyInfo.price)) {
                holder.originalPriceView.setVisibility(View.VISIBLE);
                holder.originalPriceView.setText("￥" + divineBase.sourprice);
            } else {
                holder.originalPriceView.setVisibility(View.GONE);
            }
        } else {
            holder.originalPriceView.setVisibility(View.GONE);
        }
        // The result view gets the divination type and the raw memo object, including when the
        // cast above found it null.
        holder.divineView.bindResult(type, historyInfo.getExMemoObject());
        // 显示订单信息
        holder.priceView.setText("￥" + historyInfo.price);
        holder.orderNoView.setText(labelText + historyInfo.out_trade_no);
        holder.ruleView.setText(ToolsUtil.getDescription(mContext, historyInfo.ruleid));

        // 按钮显示
        ViewGroup.MarginLayoutParams llp = (ViewGroup.MarginLayoutParams) holder.deleteView.getLayoutParams();
        // In edit mode the delete view and the content both get a negative left margin equal to
        // the delete view's layout width w, and the content also gets right margin w. For w = 120
        // that is leftMargin -120 on both and rightMargin 120 on the content; the shift equals w
        // only when the delete view has a fixed pixel width. Plain mode sets all three margins
        // back to 0 so recycled rows return to place.
        ViewGroup.MarginLayoutParams llpContent = (ViewGroup.MarginLayoutParams) holder.contentView.getLayoutParams();
        int w = llp.width;
        if (editMode) {
            llp.leftMargin = -w;
            llpContent.leftMargin = -w;
            llpContent.rightMargin = w;
            holder.deleteView.setTag(historyInfo);
        } else {
            llp.leftMargin = 0;
            llpContent.leftMargin = 0;
            llpContent.rightMargin = 0;
        }

        return v;
    }
}
