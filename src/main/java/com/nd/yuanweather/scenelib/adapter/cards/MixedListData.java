/*
 * Exposes one list to the card adapter made from server items and, optionally, locally cached
 * posts. When built with fake set, the cached posts come from the scene manager at construction
 * and are placed right after the first server item; otherwise only the server items are shown.
 * Removal sends each item back to its own list, and appended data always goes to the server list.
 */
package com.nd.yuanweather.scenelib.adapter.cards;

import com.cards.adapter.CardBinder;
import com.nd.yuanweather.business.model.HomeDataInfo;
import com.nd.yuanweather.scenelib.model.SceneWeatherPost;
import com.nd.yuanweather.scenelib.state.SceneManager;

import java.util.Collection;
import java.util.List;

/**
 * 
 * 混合两种内容的列表数据
 *
 */
public class MixedListData implements CardBinder {

    /**
     * The list is kept by reference, so changes the caller makes to it show up here too.
     */
    public final List<HomeDataInfo> items;
    /**
     * Null when built with fake false; getCount, getItem and remove all branch on this list.
     */
    private final List<SceneWeatherPost> cachedItems;
    public MixedListData(List<HomeDataInfo> items, boolean fake) {
        super();
        this.items = items;
        if (fake) {
            cachedItems = SceneManager.getInstance().getComments();
        } else {
            cachedItems = null;
        }
    }
    
    @Override
    public int getCount() {
        // A null server list counts as 0 items.
        int count = items == null ? 0 : items.size();
        if (cachedItems != null) {
            count += cachedItems.size();
        }

        return count;
    }

    @Override
    public Object getItem(int idx) {
        // 第一项之后插入本地缓存的数据，再接其余的列表数据
        if (cachedItems != null) {
            // With cached items present, index 0 still reads the server list, so that list must
            // not be empty.
            if (idx == 0) {
                return items.get(idx);
            }
            int count = idx - 1;
            if (count < cachedItems.size()) {
                return cachedItems.get(count);
            }
            return items.get(idx - cachedItems.size());
        }
        return items.get(idx);
    }

    @Override
    public void remove(Object item) {
        // Chooses the list by the item's type, because a post and a server item never live in the
        // same list.
        if (item instanceof SceneWeatherPost) {
            cachedItems.remove(item);
        } else {
            items.remove(item);
        }
    }

    @Override
    public void addAll(Collection dataSet) {
        items.addAll(dataSet);
    }

}
