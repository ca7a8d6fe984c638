/*
 * Lists the user's payment records page by page, with NdListAdapter driving the ListView and
 * calling back into this view through the NdListViewWrapper methods. loadPage asks
 * NdCommplatformSdk for one page of records and passes the result to listAdapter.onLoadComplete.
 * Tapping a row packs its NdPayRecord into a ContentMessage with id 1001 and opens frame 1106,
 * which NDMoreConsumeDetailView reads. The adapter is set up again each time the view becomes
 * visible.
 */
package com.nd.commplatform.more.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.entry.NdPagination;
import com.nd.commplatform.entry.NdPayRecord;
import com.nd.commplatform.model.NdListAdapter;
import com.nd.commplatform.model.NdListItemHolder;
import com.nd.commplatform.model.NdListPageRegWrapper;
import com.nd.commplatform.model.NdListViewWrapper;
import com.nd.commplatform.model.NdPayRecordListDataWrapper;
import com.nd.commplatform.model.NdPayRecordListItemHolder;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;
import com.nd.commplatform.widget.NdListBlankView;
import com.nd.commplatform.widget.NdListViewFooter;
import com.nd.commplatform.widget.NdPayRecordListItem;

/**
 * 消费记录View
 * 
 */
public class NDMoreConsumesView extends NdFrameInnerContent implements NdListViewWrapper<NdPayRecord> {

    private ListView listView;
    /**
     * Shared by loadPage's callback and the wrapper methods; it is initialised on each show with
     * the list view, this view and pageRegWrapper.
     */
    NdListAdapter<NdPageList<NdPayRecord>, NdPayRecord> listAdapter = new NdListAdapter<NdPageList<NdPayRecord>, NdPayRecord>();
    /**
     * Supplies the page size sent with every page request.
     */
    private NdListPageRegWrapper<NdPayRecord> pageRegWrapper = new NdListPageRegWrapper<NdPayRecord>();

    public NDMoreConsumesView(Context context) {
        super(context);
    }

    @Override
    protected void onCreated() {
        titleBarVisible = true;
        returnButtonVisible = true;
        title = getContext().getString(R.string.nd_more_consumes_title);
        rightButtonVisible = false;
        rightButtonText = null;
        rightButtonListener = null;
        defaultVisible = false;
        // The content is a ListView, which scrolls on its own, so no outer scroll view is added.
        wrapInScrollView = false;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        this.listView = (ListView) inflater.inflate(R.layout.nd_listview_template, null, false);
        return this.listView;
    }

    @Override
    protected void onViewCreated(View view) {
    }

    @Override
    protected void onVisibilityChanged(boolean visible, int invalidateBits) {
        if (visible) {
            // init runs before setupViews on every show, tying the adapter to this list view and
            // wrapper.
            listAdapter.init(super.getContext(), listView, this, pageRegWrapper);
            listAdapter.setupViews();
        }
    }

    @Override
    public View createItemView(LayoutInflater inflater) {
        return new NdPayRecordListItem(getContext());
    }

    @Override
    public NdListItemHolder createHolder(View itemView) {
        return new NdPayRecordListItemHolder((NdPayRecordListItem) itemView, new NdPayRecordListDataWrapper());
    }

    @Override
    public void onItemClicked(NdPayRecord data, NdListItemHolder holder) {
        // The id 1001 and the key "record" must match what NDMoreConsumeDetailView reads; that
        // view removes both after showing the record.
        ContentMessage cm = new ContentMessage(1001);
        {
            cm.putExtra("record", data);
        }
        UtilControlView.showControlFrame(1106, cm);
    }

    @Override
    public void onItemStateChanged(NdListItemHolder holder) {
        NdPayRecordListItemHolder itemHolder = (NdPayRecordListItemHolder) holder;
        // Any state change clears the holder's content.
        itemHolder.clear();
    }

    @Override
    public void bindItem(NdListItemHolder holder, NdPayRecord data) {
        NdPayRecordListItemHolder itemHolder = (NdPayRecordListItemHolder) holder;

        // Rows alternate backgrounds by position: 0, 2 and 4 use colour 1, while 1, 3 and 5 use
        // colour 2.
        if (itemHolder.getPosition() % 2 == 0) {
            itemHolder.item.setBackgroundColor(getContext().getResources().getColor(
                    R.color.nd_records_time_bg_color_1));
        } else {
            itemHolder.item.setBackgroundColor(getContext().getResources().getColor(
                    R.color.nd_records_time_bg_color_2));
        }

        itemHolder.bind(data);
    }

    @Override
    public void showLoading(View emptyView) {
        ((NdListBlankView) emptyView).showLoading(R.color.nd_list_view_item_bg_1);
    }

    /**
     * Every event shows the same no-records text; the event code is not used.
     */
    @Override
    public void updateEmptyView(View emptyView, int event) {

        ((NdListBlankView) emptyView).showNoDataText(R.string.nd_more_consumes_no_consume_tip);
    }

    @Override
    public View createEmptyView(LayoutInflater inflater) {
        return (NdListBlankView) inflater.inflate(R.layout.nd_blank_listview, null);
    }

    @Override
    public View createFooterView(LayoutInflater inflater) {
        return (NdListViewFooter) inflater.inflate(R.layout.nd_listview_footer_ext, null);
    }

    /**
     * The footer state is set from loadError alone; event and loaded are ignored.
     */
    @Override
    public void updateFooterView(View footer, int event, int loaded, boolean loadError) {
        ((NdListViewFooter) footer).setLoading(loadError);
    }

    @Override
    public void loadPage(int page) {
        NdCallbackListener<NdPageList<NdPayRecord>> callbackListener = new NdCallbackListener<NdPageList<NdPayRecord>>() {

            @Override
            public void onResult(int response, NdPageList<NdPayRecord> data) {
                // The callback passes itself along with the response, so the adapter receives the
                // listener that made the request.
                listAdapter.onLoadComplete(this, response, data);
            }
        };

        // The listener is registered under key 1 through putListenerReplace before the request
        // starts.
        putListenerReplace(1, callbackListener, true);

        NdPagination pagination = new NdPagination();
        // The page sent is one more than the argument: loadPage(0) requests page 1 and loadPage(2)
        // requests page 3.
        pagination.setPage(page + 1);
        pagination.setPageSize(pageRegWrapper.getPageSize());
        NdCommplatformSdk.getInstance().getConsumRecords(pagination, getContext(), callbackListener);
    }

    /**
     * Static entry that starts the control-centre view with arguments 4 and 1107 and no message.
     */
    public static void openConsumesView(Context context) {
        UtilControlView.startControlCenterView(context, 4, 1107, null);
    }

}
