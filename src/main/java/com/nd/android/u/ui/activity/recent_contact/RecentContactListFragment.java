package com.nd.android.u.ui.activity.recent_contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.common.Entity.ForwardingParam;
import com.nd.android.chat.message.dispatch.StatusBroadcaster;
import com.nd.android.chat.message.model.StatusListener;
import com.nd.android.chat.message.request.base.RecentContact;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.chat.ui.widge.RecentContactItemView;
import com.nd.android.u.chat.R;
import com.nd.android.u.f.event.GroupEventLogger;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The recent contacts: pinned ones first, then the others, each row a RecentContactItemView.
 * Taps, flings and long presses go through RecentContactGestureListener; the list is read again
 * whenever a GroupEventLogger event is posted (the recent list changed) and when a contact's name arrives.
 */
public class RecentContactListFragment extends Fragment {

    /** Extra id of the row that shows its delete button; "" for none. */
    public static String HAS_DEL_BTN_ITEM_ID = "";

    ListView listView;
    RecentContactAdapter adapter;
    ForwardingParam forwardingParam;
    int headerPx;
    int flingThresholdPx;
    int smallSpacingPx;
    int spacingPx;

    public static RecentContactListFragment newInstance(Bundle args) {
        RecentContactListFragment fragment = new RecentContactListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recent_contact_list, container, false);
        ViewConfiguration config = ViewConfiguration.get(getActivity());
        flingThresholdPx = config.getScaledTouchSlop();
        smallSpacingPx = config.getScaledTouchSlop();
        spacingPx = config.getScaledMinimumFlingVelocity();
        listView = (ListView) view.findViewById(android.R.id.list);
        adapter = new RecentContactAdapter();
        listView.setAdapter(adapter);
        final GestureDetector detector = new GestureDetector(getActivity(), new RecentContactGestureListener(this));
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        adapter.refresh();
        EventBus.getDefault().register(this);
        StatusBroadcaster.INSTANCE.addStatusListener(nameListener);
        return view;
    }

    /** A contact's name fetched after its row showed the uid (AppRecordManager.record, code 1): the rows are read again. */
    private final StatusListener nameListener = new StatusListener() {
        @Override
        public void onStatusChanged(int code, String title, String description, String action) {
            if (code == 1) {
                EventBus.getDefault().post(new GroupEventLogger());
            }
        }
    };

    @Override
    public void onDestroyView() {
        StatusBroadcaster.INSTANCE.removeStatusListener(nameListener);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(GroupEventLogger event) {
        adapter.refresh();
    }

    class RecentContactAdapter extends BaseAdapter {
        private List<RecentContact> contacts = new ArrayList<RecentContact>();

        void refresh() {
            List<RecentContact> list = RecentContactList.INSTANCE.getTopItems();
            list.addAll(RecentContactList.INSTANCE.getNormalItems());
            contacts = list;
            notifyDataSetChanged();
        }

        RecentContact getContact(int position) {
            return position < contacts.size() ? contacts.get(position) : null;
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return getContact(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecentContactItemView view = convertView instanceof RecentContactItemView
                    ? (RecentContactItemView) convertView : new RecentContactItemView(parent.getContext());
            RecentContact contact = contacts.get(position);
            view.bind(parent.getContext(), contact, true, HAS_DEL_BTN_ITEM_ID.equals(contact.getExtraId()));
            return view;
        }
    }
}
