/*
 * Turns a flat list of items into list rows of columnCount cells each, so a plain list view can
 * show a grid. Subclasses supply the item count, a view for each item through getItemView and an
 * empty cell through createPlaceholderView. getView builds a horizontal LinearLayout on first use
 * and rebinds its children when a row is recycled. Cell width is derived from the available width,
 * padding and spacing, and each real cell gets a RowClickListener that routes taps through
 * dispatchItemClick to the registered ItemClickListener.
 */
package com.nd.yuanweather.scenelib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public abstract class GridRowAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Defaults to 3 in the constructor.
     */
    private int columnCount;
    private int columnSpacing;
    private int paddingLeft;
    private int paddingRight;
    private ItemClickListener itemClickListener;

    public GridRowAdapter(Context context) {
        this.context = context;
        columnCount = 3;
    }

    public final void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    final void dispatchItemClick(View view, int position) {
        if (itemClickListener != null) {
            // The id passed on comes from the subclass's getItemId for that flat item position.
            itemClickListener.onItemClick(view, position, getItemId(position));
        }
    }

    protected abstract View getItemView(int position, View view, ViewGroup parent);

    public abstract int getItemCount();

    public final int getColumnCount() {
        return columnCount;
    }

    public final void setColumnCount(int count) {
        columnCount = count;
        // Refreshes because the row count and cell layout depend on the column count.
        notifyDataSetChanged();
    }

    // Each list row holds up to columnCount items.
    @Override
    public final int getCount() {
        // For example, 7 items in 3 columns give ceil(7 / 3.0) = 3 rows, the last holding one
        // item.
        return (int) Math.ceil(getItemCount() * 1.0f / getColumnCount());
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        int itemWidth = 0;

        // With width 1080, no parent padding, spacing 10, row padding 20 on each side and 3
        // columns: (1080 - 20 - 40) / 3 = 340 after rounding.
        if (parent != null) {
            itemWidth = (int) ((parent.getWidth() - parent.getPaddingLeft()
                    - parent.getPaddingRight() - ((columnCount - 1) * columnSpacing) - paddingLeft
                    - paddingRight) / (float) columnCount + 0.5);
        } else if (view != null) {
            itemWidth = (int) ((view.getWidth() - view.getPaddingLeft()
                    - view.getPaddingRight() - ((columnCount - 1) * columnSpacing) - paddingLeft
                    - paddingRight) / (float) columnCount + 0.5);
        }

        // A recycled view is cast to LinearLayout, so it must be a row built by createRow.
        if (view == null) {
            view = createRow(position, parent, itemWidth);
        } else {
            bindRow(position, parent, (LinearLayout) view, itemWidth);
        }

        ((LinearLayout) view).setPadding(paddingLeft, 0, paddingRight, 0);

        return view;
    }

    private LinearLayout createRow(int position, ViewGroup parent, int itemWidth) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int col = 0; col < columnCount; col++) {
            // Row 2 with 3 columns covers items 6, 7 and 8.
            int realPosition = columnCount * position + col;
            View itemView;
            if (realPosition < getItemCount()) {
                itemView = getItemView(realPosition, null, parent);
                itemView.setVisibility(View.VISIBLE);
                // The first call inflates a cell; the second binds into it, and the click listener
                // goes on whatever view that call returns.
                getItemView(realPosition, itemView, parent).setOnClickListener(new RowClickListener(this, realPosition));
            } else {
                itemView = createPlaceholderView();
                // INVISIBLE keeps the empty cell's width, so a short last row stays aligned with
                // full rows.
                itemView.setVisibility(View.INVISIBLE);
            }
            row.addView(itemView);
            // addView gives the child LinearLayout params when it has none, so the cast comes
            // after adding it.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            // Spacing goes only between cells, never after the last column.
            if (col < columnCount - 1) {
                layoutParams.rightMargin = columnSpacing;
            }
            itemView.setLayoutParams(layoutParams);
        }

        return row;
    }

    private void bindRow(int position, ViewGroup parent, LinearLayout row, int itemWidth) {
        for (int col = 0; col < columnCount; col++) {
            int realPosition = position * columnCount + col;
            View itemView = row.getChildAt(col);
            // A row built when there were fewer columns gains placeholder cells here.
            if (itemView == null) {
                itemView = createPlaceholderView();
                row.addView(itemView);
            }

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            itemView.setLayoutParams(layoutParams);
            if (realPosition < getItemCount()) {
                itemView.setVisibility(View.VISIBLE);
                // Each rebind sets a fresh listener carrying the row's current item positions.
                View bindedView = getItemView(realPosition, itemView, parent);
                bindedView.setOnClickListener(new RowClickListener(this, realPosition));
                if (!bindedView.equals(itemView)) {
                }
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected abstract View createPlaceholderView();

    /**
     * Neither setter refreshes; the values take effect on the next getView.
     */
    public void setColumnSpacing(int value) {
        columnSpacing = value;
    }

    public void setPadding(int left, int right) {
        paddingLeft = left;
        paddingRight = right;
    }
}
