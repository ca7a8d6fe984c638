package com.nd.android.u.ui.widge.chatfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.nd.android.cache.DownloadRegistry;
import com.nd.android.u.callback.BaseListener;
import com.nd.android.u.callback.CallbackTask;
import com.nd.android.u.callback.Listener;
import com.nd.android.u.callback.ParamMap;
import com.nd.android.u.callback.ResultCode;
import com.nd.android.u.chat.R;
import com.nd.android.chat.config.cache.DaoManager;
import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageHolder;
import com.nd.android.chat.message.model.MessageListener;
import com.nd.android.chat.message.model.MessageStore;
import com.nd.android.chat.message.model.StoreProvider;
import com.nd.android.u.f.player.BitmapCache;
import com.nd.android.u.f.player.NotificationHelper;
import com.nd.android.u.f.player.VoicePlayer;
import com.nd.android.chat.message.request.MessageInfo;
import com.nd.android.u.text.MessageForwarder;
import com.nd.android.u.ui.activity.message_chat.ChatItemAdapter;
import com.nd.android.chat.ui.widge.ScrollListView;
import com.nd.android.chat.ui.widge.ScrollRatioListener;
import com.nd.android.chat.ui.widge.TriggerListener;
import com.nd.android.chat.ui.widge.UnreadBadge;
import com.nd.android.chat.util.ActivityUtils;
import com.nd.android.chat.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面消息列表
 *
 */
@SuppressLint("ValidFragment")
public class MessageListFragment extends Fragment {
    protected volatile ChatItemAdapter adapter;
    protected volatile ScrollListView listView;
    protected volatile List<ChatMessage> messageList = new ArrayList<ChatMessage>();
    protected CallbackTask loadTask;
    protected RelativeLayout listLayout;
    MessageStore messageManager;
    int messageType;
    ScrollCallback hostListener;
    private VoicePlayer messageCache;
    UnreadBadge scrollPopup;
    private boolean firstLoad = true;
    private boolean showPopMessage = false;
    /**
     * The list is changed only on this handler. msg.what codes: 18 finishes the host; -1 means
     * changed, -2 means sent; 10 removes; 11 clears; 22 merges into the stored copy; anything else
     * refreshes the row, and 4 and 8 also toast the notice.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 18 carries no ChatMessage, so it returns before the cast below. The host
            // finishes only when obj is a String.
            if (msg.what == 18) {
                if (msg.obj != null && msg.obj instanceof String && getActivity() != null) {
                    getActivity().finish();
                }

                return;
            }
            ChatMessage message = (ChatMessage) msg.obj;
            ChatMessage tmpMessage = null;
            switch (msg.what) {
                case -2:
                case -1:
                    // A message already in the list is not added again, so only a new one reaches
                    // the badge or scroll logic. An unsent message first clears the store and
                    // updates its own status.
                    if (addMessage(message)) {
                        if (!message.isSent()) {
                            messageManager.clear();
                            message.setFlag(1, true);
                        }
                        // Sent messages (-2) always scroll to the bottom. Changed ones (-1) may
                        // bump the unread badge instead.
                        onMessageAdded(message, msg.what == -2);
                    }
                    break;
                case 10:
                    removeMessage(message);
                    adapter.notifyDataSetChanged();
                    break;
                case 11:
                    messageList.clear();
                    adapter.notifyDataSetChanged();
                    break;
                case 22:
                    // Finds the list's own instance equal to the incoming message, so the merge
                    // updates the object the adapter holds.
                    for (final ChatMessage tempchatmessage : messageList) {
                        if (tempchatmessage.equals(message)) {
                            tmpMessage = tempchatmessage;
                            break;
                        }
                    }

                    if (tmpMessage != null) {
                        MessageForwarder.merge(message, tmpMessage);
                        refreshItem(tmpMessage);
                    }
                    break;
                default:
                    if (msg.what == 4 || msg.what == 8) {
                        final String message_str = message.getHeader();
                        if (!TextUtils.isEmpty(message_str)) {
                            ToastUtils.showGlobalToast(message_str);
                        }
                    }

                    refreshItem(message);
                    break;
            }

        }
    };

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof ScrollCallback) {
            hostListener = (ScrollCallback) activity;
        }

        if (activity instanceof StoreProvider) {
            messageManager = ((StoreProvider) activity).getStore();
        }

        initListView();
        Bundle args = this.getArguments();
        // Arguments must be present. MESSAGE_TYPE picks the dispatcher channel and must stay fixed
        // so unregisterListeners removes the same set.
        messageType = args.getInt("MESSAGE_TYPE");
        showPopMessage = args.getBoolean("SHOW_POP_MESSAGE");
        // Registers for the message type and for every child type from the registry.
        // unregisterListeners undoes exactly this set.
        AsyncDispatcher.getInstance().addListener(messageType, messageCallback);
        int[] childTypes = DownloadRegistry.INSTANCE.getChildTypes(messageType);
        if (childTypes != null) {
            for (int childType : childTypes) {
                AsyncDispatcher.getInstance().addListener(childType, messageCallback);
            }
        }
        initListeners();
        refreshList();

        // repost_data holds a message id that is removed from the store after the first page is
        // shown.
        String serialMsgid = args.getString("repost_data");
        if (!TextUtils.isEmpty(serialMsgid)) {
            messageManager.remove(serialMsgid);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_pub_messagelist_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListeners();
        BitmapCache.INSTANCE.release(getActivity());
    }

    private void unregisterListeners() {
        AsyncDispatcher.getInstance().removeListener(messageType, messageCallback);
        int[] childTypes = DownloadRegistry.INSTANCE.getChildTypes(messageType);
        if (childTypes != null) {
            for (int childType : childTypes) {
                AsyncDispatcher.getInstance().removeListener(childType, messageCallback);
            }
        }
    }

    protected void initListView() {
        listView = (ScrollListView) getView().findViewById(R.id.lv_chat);
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        adapter = new ChatItemAdapter(getActivity());
        listView.setListAdapter(adapter);
        listLayout = (RelativeLayout) getView().findViewById(R.id.chat_listview_layout);

        messageCache = VoicePlayer.getInstance();
        messageCache.setItems(messageList);
    }

    private void initListeners() {
        listView.setOnRefreshListener(new TriggerListener() {
            @Override
            public void onTrigger() {
                loadHistory();
            }
        });
        listView.setOnScrollListener(scrollListener);

        // Only type 0 forwards the scroll ratio, truncated to int, as message 22 on its own
        // channel.
        if (messageType == 0) {
            listView.setScrollListener(new ScrollRatioListener() {
                @Override
                public void onScrolled(float ratio) {

                    Message message = new Message();
                    message.arg1 = (int) ratio;
                    message.what = 22;
                    AsyncDispatcher.getInstance().notifyMessage(messageType, message);
                }
            });
        }
        new MessageGestureListener(this, listView);

        // Position 0 is skipped and the rest map to position - 1, so one row comes before the
        // data.
        if (messageType == 2 || messageType == 3) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position != 0) {
                        messageList.get(position - 1).bindContext(getActivity());
                    }
                }
            });
        }
    }

    /**
     * Only rows now on screen are checked. The first match gets the merged data and the scan
     * stops.
     */
    final void refreshItem(final ChatMessage message) {
        int size = listView.getChildCount();
        for (int i = 0; i < size; i++) {
            View childView = listView.getChildAt(i);
            if (childView instanceof MessageHolder) {
                final ChatMessage p = ((MessageHolder) childView).getMessage();
                if (p.equals(message)) {
                    MessageForwarder.merge(message, p);
                    ((MessageHolder) childView).setMessage(p);
                    return;
                }
            }
        }
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (scrollPopup != null && scrollPopup.isShowing()) {
                // Dismisses the badge once the unread tail is in view. Example: 50 items, first
                // visible 40, 8 visible and 3 unread gives 51 > 50, so it dismisses.
                if (listView.getFirstVisiblePosition() + visibleItemCount + scrollPopup.getCount() > totalItemCount) {
                    scrollPopup.dismiss();
                }
            }
        }
    };

    public void loadHistory() {
        if (messageList == null) {
            Log.d("debug", "null messagelist in " + getClass().getName());
        } else if ((loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING)) {
            loadTask = new MessageLoadTask(this);
            loadTask.setListener(loadCallback);
            ParamMap params = new ParamMap();
            loadTask.execute(params);
        }
    }

    private Listener loadCallback = new BaseListener() {
        @SuppressWarnings("unchecked")
        public void onFinish(CallbackTask task, ResultCode error) {
            // Older messages are prepended. Selecting result.size() keeps the former top row in
            // place: with 10 loaded, index 10 is the row that was first. onRefreshComplete runs
            // even when the load fails.
            if (error == ResultCode.OK && task.result != null && task.result instanceof ArrayList<?>) {
                ArrayList<ChatMessage> result = (ArrayList<ChatMessage>) (task.result);
                messageList.addAll(0, result);
                adapter.notifyDataSetChanged();
                listView.setSelection(result.size());
            }
            listView.onRefreshComplete();
        }
    };

    private void refreshList() {
        // The count is read before the store is cleared and is used to place the selection.
        // Example: 10 loaded and a count of 3 selects index 7.
        int size = messageManager.getCount();
        if (messageManager.getSize() > 0) {
            messageManager.clear();
        }
        messageList.clear();
        messageList.addAll(messageManager.listPage(-1L, 10));
        adapter.setItems(messageList);
        adapter.notifyDataSetChanged();
        NotificationHelper.getInstance().cancelNotifications();
        listView.setSelection(messageList.size() - size);
    }

    final void onMessageAdded(final ChatMessage message, boolean isScrollToBottom) {
        Activity hostActivity;
        if (message == null || (hostActivity = getActivity()) == null || hostActivity.isFinishing()) {
            return;
        }

        // When the user has scrolled up and no scroll is forced, the view stays put. Unread items
        // are counted only if the host is the top activity and SHOW_POP_MESSAGE is false.
        if (listView.getLastVisiblePosition() < messageList.size() - 1 &&//
                !isScrollToBottom && listView instanceof ScrollListView) {
            if (ActivityUtils.isTopActivity(hostActivity.getClass()) && !showPopMessage) {
                if (scrollPopup == null) {
                    scrollPopup = new UnreadBadge(getActivity());
                    scrollPopup.setOnBadgeClickListener(popupClickListener);
                }
                scrollPopup.increment();
            }

            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
            listView.setSelection(messageList.size() - 1);
        }

    }

    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Jumps to the first unread message, clamped at 0. Example: 20 messages with 5 unread
            // gives position 15.
            int position = messageList.size() - scrollPopup.getCount();
            if (position < 0) {
                position = 0;
            }
            listView.setSelection(position);
            scrollPopup.dismiss();
        }
    };

    final boolean addMessage(final ChatMessage message) {
        // A duplicate sent group message from sender 80 or 20481 also deletes its file record from
        // DAO 1.
        if (messageList.contains(message)) {
            int senderId = message.getSenderId();
            if (message.isGroup() &&//
                    message.isSent() &&//
                    (senderId == 80 || senderId == 20481)) {
                Log.e("CHAT", "group share file exist:" + message.getTitle());
                DaoManager.getInstance().getDao(1).delete(message.getRecord());
            }
            return false;
        }

        // The new message takes its offset from the latest message that has a time label. If none
        // has one, the offset is left as is. The first message in an empty list gets 0.
        if (!messageList.isEmpty()) {
            for (int i = messageList.size() - 1; i >= 0; i--) {
                ChatMessage lastMessage = messageList.get(i);
                if (!TextUtils.isEmpty(lastMessage.getName())) {
                    message.getTimeOffset(lastMessage.getTimestamp());
                    break;
                }
            }
            messageList.add(message);
        } else {
            message.getTimeOffset(0L);
            messageList.add(message);
        }

        return true;
    }

    final void removeMessage(final ChatMessage message) {
        int pos = messageList.indexOf(message);
        // When a labelled message is removed, the message after it is reset to offset 0. The last
        // message has no follower, so it is excluded.
        if (pos != messageList.size() - 1 && !TextUtils.isEmpty(message.getName())) {
            messageList.get(pos + 1).getTimeOffset(0L);
        }
        messageList.remove(message);
    }

    /**
     * Skips the first onResume. Later resumes refresh the list and scroll to the end.
     */
    private boolean resumedOnce = true;

    private MessageListener messageCallback = new MessageListener() {
        // The callback only posts to the handler; list changes happen there. For code 26 the list
        // is searched newest first, and the first message with a matching fileKey is posted and
        // refreshed through the default branch.
        public void onMessage(final Message message) {
            if (message != null) {
                if (message.what == 18) {
                    Message msg = handler.obtainMessage();
                    msg.what = message.what;
                    msg.obj = message.obj;
                    handler.sendMessage(msg);
                } else if (message.what == 26) {// 按 fileKey 查找对应消息并刷新
                    int size = messageList.size();
                    if (size == 0 || message.getData() == null) {
                        return;
                    }
                    String fileKey = message.getData().getString("fileKey");
                    if (TextUtils.isEmpty(fileKey)) {
                        return;
                    }
                    for (int i = size - 1; i >= 0; i--) {
                        final ChatMessage msg = messageList.get(i);
                        for (Object obj : msg.getItems()) {
                            if (obj instanceof MessageInfo && ((MessageInfo) obj).url.equals(fileKey)) {
                                Message msg2 = handler.obtainMessage();
                                msg2.what = message.what;
                                msg2.obj = msg;
                                handler.sendMessage(msg2);
                                return;
                            }
                        }
                    }
                }
            }
        }

        public final void onChanged(final ChatMessage message) {
            dispatchMessage(message, -1);
        }

        public final void onRemoved(final ChatMessage message) {
            dispatchMessage(message, -2);
        }

        public final void onChangedWithType(final ChatMessage message, final int type) {
            dispatchMessage(message, type);
        }

        private void dispatchMessage(final ChatMessage message, final int type) {
            // Events for messages the store does not hold are dropped.
            if (messageManager.contains(message)) {
                Message msg = handler.obtainMessage();
                msg.what = type;
                msg.obj = message;
                handler.sendMessage(msg);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (!resumedOnce) {
            adapter.notifyDataSetChanged();
            listView.setSelection(adapter.getCount() - 1);
        }
        resumedOnce = false;
    }

    /**
     * Empties each message's items before clearing the list, then stops receiving dispatcher
     * events.
     */
    public void clearMessages() {
        for (ChatMessage message : messageList) {
            message.getItems().clear();
        }
        messageList.clear();
        unregisterListeners();
    }

}
