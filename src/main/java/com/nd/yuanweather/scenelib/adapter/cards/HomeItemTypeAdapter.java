/*
 * Chooses which card holder renders each list item and registers one instance of every holder it
 * can return. Items that are HomeDataInfo are routed by their app_id, and every other item is
 * treated as a SceneWeatherPost and routed by its temperature field. The long-click listener given
 * to the constructor is handed to the holders that accept one.
 */
package com.nd.yuanweather.scenelib.adapter.cards;

import android.content.Context;
import android.view.View;

import com.cards.adapter.CardFactory;
import com.cards.adapter.CardHolder;
import com.nd.yuanweather.business.model.HomeDataInfo;
import com.nd.yuanweather.scenelib.model.SceneWeatherPost;

import java.util.LinkedList;
import java.util.List;

public class HomeItemTypeAdapter extends CardFactory {

	private final View.OnLongClickListener longClickListener;

    public HomeItemTypeAdapter(Context context, View.OnLongClickListener listener) {
        this.longClickListener = listener;
        // createItemHolders reads longClickListener, so the field must be assigned before this
        // call.
        setHolders(createItemHolders(context));
    }

    /**
     * Holds one instance of each class getHolderClass can return; a class returned there but
     * missing here would have no holder to match.
     */
    private List<CardHolder> createItemHolders(Context context) {
        List<CardHolder> holders = new LinkedList<CardHolder>();
        holders.add(new AlmanacCardHolder());
        holders.add(new AppCardHolder(longClickListener));
        holders.add(new ImageItemViewHolder(longClickListener));
        holders.add(new LocalImageViewHolder(longClickListener));
        holders.add(new LocalTextViewHolder(longClickListener));
        holders.add(new TextItemViewHolder(longClickListener));
        holders.add(new DescCardHolder());
        return holders;
    }

    @Override
    protected Class getHolderClass(Object item) {
        Class clazz;
        if (item instanceof HomeDataInfo) {
            HomeDataInfo data = (HomeDataInfo) item;
            switch (data.app_id) {
            case 1:
                clazz = ImageItemViewHolder.class;
                break;
            case 2:
            case 3:
            case 5:
            case 6:
                clazz = AppCardHolder.class;
                break;
            case 4:
                clazz = TextItemViewHolder.class;
                break;
            default:
                if (item instanceof DescHomeDataInfo) {
                    clazz = DescCardHolder.class;
                } else {
                    clazz = AlmanacCardHolder.class;
                }
                break;
            }
        } else {
            // Any item that is neither HomeDataInfo nor SceneWeatherPost makes this cast throw
            // ClassCastException.
            SceneWeatherPost fake = (SceneWeatherPost) item;
            // A temperature of exactly 1 selects the image card; any other value, including 0,
            // selects the text card.
            if (fake.temperature == 1) {
                clazz = LocalImageViewHolder.class;
            } else {
                clazz = LocalTextViewHolder.class;
            }
        }
        return clazz;
    }
}
