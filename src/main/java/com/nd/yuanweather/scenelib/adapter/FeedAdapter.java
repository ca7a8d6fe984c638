/*
 * Binds ScenePost records to grid cells for GridRowAdapter, which groups them into rows and calls
 * getItemView for each cell and createPlaceholderView for empty trailing cells. Each cell shows a
 * cover image loaded through the ImageLoader from a URL built by SceneApiClient, the post's
 * address, its favor count and, when enabled, a creation date. The adapter is also the image
 * loading listener, and it hides or shows a feed_new view beside each image as loading starts and
 * completes. The item list is shared by reference: setItems, addItems and clearItems change it
 * without refreshing, while removeItem, incrementCount and trimItems call notifyDataSetChanged
 * themselves.
 */
package com.nd.yuanweather.scenelib.adapter;

import com.nostra13.universalimageloader.core.assist.FailReason;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.ScenePost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class FeedAdapter extends GridRowAdapter implements ImageLoadingListener
{
    /**
     * Held by reference, so addItems appends into whichever list setItems last supplied.
     */
    private ArrayList<ScenePost> items;

    private boolean showDate;

    /**
     * Created only by setShowDate(true) and null until then, so dates are formatted only after
     * that call.
     */
    private SimpleDateFormat dateFormat;

    private Context context2;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    /**
     * Width asked for in the photo URL; starts at SceneApi.thumbWidth.
     */
    private int imageSize;
    /**
     * Zero keeps the layout's own image height; a positive value replaces it when a cell is
     * inflated.
     */
    private int rowImageHeight;
    /**
     * Used for both real and placeholder cells, so it must contain feed_image, feed_title,
     * feed_num, feed_date and a feed_new view in the image's parent.
     */
    private int layoutId;
    private ImageLoader imageLoader;

    @Override
    public Object getItem(int position) {
        // Goes through getItemAt, so a position at or past the end yields null.
        return getItemAt(position);
    }

    public FeedAdapter(Context context, ArrayList<ScenePost> items,
            ImageLoader imageLoader, int layoutId, DisplayImageOptions options) {
        super(context);
        showDate = false;
        imageSize = SceneApi.thumbWidth;
        context2 = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        displayOptions = options;
        this.layoutId = layoutId;
    }

    public ArrayList<ScenePost> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    protected View getItemView(int position, View view, ViewGroup parent) {
        try {
            ScenePost item = getItemAt(position);
            // A position past the end leaves the given view unbound.
            if (item == null) {
                return view;
            }

            FeedViewHolder holder;
            // A view without a holder tag cannot be rebound, so a fresh cell is inflated.
            if ((view == null) || (view.getTag() == null)) {
                view = this.inflater.inflate(layoutId, null);
                holder = new FeedViewHolder(this);
                holder.avatarView = (ImageView) view.findViewById(R.id.feed_image);
                holder.titleView = ((TextView) view.findViewById(R.id.feed_title));
                holder.countView = ((TextView) view.findViewById(R.id.feed_num));
                holder.timeView = ((TextView) view.findViewById(R.id.feed_date));
                if (showDate) {
                    holder.timeView.setVisibility(View.VISIBLE);
                }
                // Applied only at inflation, so a later setRowImageHeight affects only new cells.
                if (rowImageHeight > 0) {
                    holder.avatarView.getLayoutParams().height = rowImageHeight;
                }
                view.setTag(holder);
            } else {
                holder = (FeedViewHolder) view.getTag();
            }

            // The URL comes from the post's coverId and the current imageSize; this adapter
            // receives the load callbacks.
            String path = SceneApiClient.getInstance(context2).getPhotoUrl(item.coverId, imageSize);
            imageLoader.displayImage(path, holder.avatarView, displayOptions, this);

            holder.titleView.setText(item.address);
            // A zero or negative count hides the counter.
            if (item.favorCount > 0) {
                holder.countView.setText(String.valueOf(item.favorCount));
                holder.countView.setVisibility(View.VISIBLE);
            } else {
                holder.countView.setVisibility(View.GONE);
            }

            // When total is nonzero the date is always hidden; otherwise it is shown only while
            // showDate is set.
            if (item.total != 0) {
                holder.timeView.setVisibility(View.GONE);
            } else {
                if (showDate) {
                    // createTime is in seconds; for example 1000000000 becomes 1000000000000 ms.
                    // The 1000L keeps the product in long arithmetic.
                    holder.timeView.setText(dateFormat.format(new Date(item.createTime * 1000L)));
                    holder.timeView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            // Any failure while binding is printed, and the possibly partly bound view is still
            // returned.
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * Attaches a holder but binds no data; because the view carries a tag, bindRow can later reuse
     * it as a real cell through getItemView.
     */
    @Override
    protected View createPlaceholderView() {
        View view = this.inflater.inflate(layoutId, null);
        FeedViewHolder holder = new FeedViewHolder(this);
        holder.avatarView = (ImageView) view.findViewById(R.id.feed_image);
        holder.titleView = ((TextView) view.findViewById(R.id.feed_title));
        holder.countView = ((TextView) view.findViewById(R.id.feed_num));
        holder.timeView = ((TextView) view.findViewById(R.id.feed_date));
        if (showDate) {
            holder.timeView.setVisibility(View.VISIBLE);
        }
        view.setTag(holder);

        return view;
    }

    public ScenePost getItemAt(int index) {
        // Returns null at or past the end; a negative index is not checked here.
        if (index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so dispatchItemClick reports the flat item position as the id.
        return position;
    }

    public void setShowDate(boolean show) {
        showDate = show;
        if (showDate) {
            dateFormat = new SimpleDateFormat("M\u6708dd\u65e5");
        }
    }

    /**
     * Removes the first element equal to the given post, then refreshes.
     */
    public void removeItem(ScenePost scenePost) {
        items.remove(scenePost);
        notifyDataSetChanged();
    }

    public void incrementCount(ScenePost item) {
        // Found by equals; the stored element's count is raised and an absent post changes
        // nothing.
        int index = items.indexOf(item);
        if (index >= 0) {
            items.get(index).favorCount++;
            notifyDataSetChanged();
        }
    }

    public void setItems(ArrayList<ScenePost> items) {
        // Neither this nor addItems or clearItems refreshes the view; callers must call
        // notifyDataSetChanged.
        this.items = items;
    }

    public void addItems(ArrayList<ScenePost> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        // Replaces the list instead of clearing it, so a list passed earlier to setItems keeps its
        // contents.
        items = new ArrayList<ScenePost>();
    }

    // Drops the 30 oldest posts once the list reaches 300.
    public void trimItems() {
        try {
            // Removal goes from the front through the iterator; 305 posts become 275. Below 300
            // nothing is removed but the view still refreshes, and any exception is ignored.
            if (items.size() >= 300) {
                Iterator<ScenePost> iterator = items.iterator();
                for (int i = 0; (iterator.hasNext()) && (i < 30); i++) {
                    iterator.next();
                    iterator.remove();
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * feed_new is found through the image view's parent, hidden when a cover starts loading and
     * shown when it completes.
     */
    @Override
    public void onLoadingStarted(String uri, View view) {
        ((ViewGroup) view.getParent()).findViewById(R.id.feed_new).setVisibility(View.GONE);
    }

    /**
     * Failed and cancelled loads leave feed_new hidden as set when loading started.
     */
    @Override
    public void onLoadingFailed(String uri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String uri, View view, Bitmap image) {
        ((ViewGroup) view.getParent()).findViewById(R.id.feed_new).setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String uri, View view) {
    }

    /**
     * Affects URLs built on later binds only.
     */
    public void setImageSize(int size) {
        imageSize = size;
    }

    public void setRowImageHeight(int height) {
        rowImageHeight = height;
    }
}
