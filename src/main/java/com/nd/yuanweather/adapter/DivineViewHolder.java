/*
 * Holds the views of one history row, so DivineHistoryAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.nd.yuanweather.adapter;

import android.view.View;
import android.widget.TextView;

import com.nd.yuanweather.activity.huangli.DivineExInfoView;

/**
 * 历史记录条目的视图缓存
 * 
 */
class DivineViewHolder
{
	
	/**父级**/
    final DivineHistoryAdapter owner;
	/**灵签内容**/
    DivineExInfoView infoView;
	/**分数**/
    TextView scoreView;
	/**标题**/
    TextView titleView;
	/**付费标记**/
    View payBadge;
	/**删除**/
    View actionView;
    /**
     * Shifted together with actionView by the swipe margins.
     */
    View moreView;
    
    /**
     * 构造函数
     * @param o
     * 		历史记录适配器
     */
    DivineViewHolder(DivineHistoryAdapter o)
    {
        super();
        owner = o;
    }
}
