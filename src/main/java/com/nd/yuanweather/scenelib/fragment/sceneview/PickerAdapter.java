/*
 * Grid adapter for the tag picker that keeps each SceneOrder's visible flag in step with the
 * picker's selectedItems list. The constructor matches an earlier selection against the newly
 * loaded tags. getView draws selected and unselected tags with different backgrounds and colours.
 * toggleItem applies the two-tag limit and changes both the item flag and the shared list, which
 * PickerFragment then reports and saves.
 */
package com.nd.yuanweather.scenelib.fragment.sceneview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.model.SceneOrder;

import java.util.ArrayList;
import java.util.Iterator;

class PickerAdapter extends BaseAdapter{
	 final PickerFragment picker;
    private ArrayList<SceneOrder> items;
    private LayoutInflater inflater;

    PickerAdapter(PickerFragment picker, ArrayList<SceneOrder> items)
    {
        super();
        this.picker = picker;
        this.items = items;
        inflater=picker.activity.getLayoutInflater();

        //初始化选中状态
        if (picker.selectedItems != null && picker.selectedItems.size()>0) {
            //去掉不存在的已选标签
            for (Iterator<SceneOrder> iter = picker.selectedItems.iterator(); iter.hasNext();)
            {
                boolean remove = true;
                SceneOrder selected = iter.next();

                for(SceneOrder tag: items)
                {
                    if (selected.id == tag.id)
                    {
                        tag.visible = true;
                        remove = false;
                        break;
                    }
                }

                if (remove)
                {
                    iter.remove();
                }
            }
        }
        else
        {
            // Only a list that is null or empty on entry gets the first-tag default; a list
            // emptied by the loop above stays empty.
            picker.selectedItems = new ArrayList<SceneOrder>();

            //如果没有选中标签，默认选中第一个
            if (items != null  && items.size()>0)
            {
                SceneOrder t = items.get(0);
                picker.selectedItems.add(t);
                t.visible = true;
            }

        }
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return items.get(i).id;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent)
    {
        if(view == null)
        {
            // The root of the inflated layout must be a TextView, since it is cast below.
            view = inflater.inflate(R.layout.scene_layout_tag, null);
        }

        TextView t = (TextView) view;
        SceneOrder item = items.get(i);
        String text = item.name;
        if (text.length()>3)
        {
        }

        t.setText(text);
        int textColorId;
        if (item.visible)
        {
            t.setBackgroundResource(R.drawable.ic_scene_tab_select);
            textColorId=R.color.weatheran_tag_select;
        }
        else
        {
            t.setBackgroundResource(R.drawable.ic_scene_tab_normal);
            textColorId=R.color.weatheran_tag_normal;
        }
        t.setTextColor(picker.activity.getResources().getColor(textColorId));
        return view;
    }

    public boolean toggleItem(int i)
    {
        SceneOrder item = items.get(i);
        boolean toggle = false;

        //只允许显示2个标签
        if (picker.selectedItems.size() != 2 || item.visible)
        {
            if (!item.visible)
            {
                toggle = true;
            }

            item.visible = toggle;

            if (item.visible)
            {
                picker.selectedItems.add(item);
            }
            else
            {
                picker.selectedItems.remove(item);
            }

            toggle = true;
        }
        return toggle;
    }
}
