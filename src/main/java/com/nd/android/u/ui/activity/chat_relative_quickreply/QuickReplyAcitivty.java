/*
 * Lets the user manage the stored quick replies: add, edit, delete and drag to reorder, with
 * changes written through QuickReplyDao. replyList is the one in-memory list shared with
 * QuickReplyAdapter, so each change updates it and then calls notifyDataSetChanged. Ending a drag
 * on an item enters edit mode and records editingIndex, while default mode shows only the Add
 * button. Reordering just marks the list as modified, and the new order is saved for every item in
 * onPause.
 */
package com.nd.android.u.ui.activity.chat_relative_quickreply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.chat.ui.BaseActivity;
import com.nd.android.chat.config.cache.DaoManager;
import com.nd.android.u.b.b.dao.QuickReplyDao;
import com.nd.android.chat.message.request.ItemList;
import com.nd.android.chat.message.request.PendingItem;
import com.nd.android.chat.ui.widge.DragListener;
import com.nd.android.chat.ui.widge.DragScroller;
import com.nd.android.chat.util.ToastUtils;

public class QuickReplyAcitivty extends BaseActivity implements View.OnClickListener {

    private ListView replyListView;
    private QuickReplyAdapter replyAdapter;
    EditText inputText;
    private Button addButton;
    private Button deleteButton;
    private Button modifyButton;
    private QuickReplyDao replyStore;
    /**
     * The same ItemList instance the adapter displays, since the adapter keeps the reference it
     * was built with.
     */
    ItemList replyList;
    private View footerView;
    private DragScroller dragController;
    /**
     * Index of the reply being edited, or -1 when none is selected; set by onDragStop.
     */
    int editingIndex = -1;
    /**
     * Set once a drag reorders the list; it stops modifyReply from saving single items and makes
     * onPause save all of them.
     */
    boolean modified = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quick_reply);

        initViews2();
    }

    private void initViews2() {
        addButton = (Button)findViewById(R.id.btAdd);
        deleteButton = (Button)findViewById(R.id.btDel);
        modifyButton = (Button)findViewById(R.id.btModify);
        inputText = (EditText)findViewById(R.id.etText);
        
        TextView title = (TextView)findViewById(R.id.header_text_title);
        title.setGravity(Gravity.CENTER | Gravity.CENTER);
        title.setText(R.string.quick_reply);
        
        findViewById(R.id.header_btn_left).setOnClickListener(this);
        findViewById(R.id.header_btn_right).setVisibility(View.INVISIBLE);
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);

        // Replies must be loaded before the adapter is built, because the adapter keeps a
        // reference to replyList.
        loadReplies();
        replyListView = (ListView)findViewById(R.id.lvQuickReply);
        replyAdapter = new QuickReplyAdapter(QuickReplyAcitivty.this, replyList);
        initFooter();
        replyListView.addFooterView(footerView);
        replyListView.setAdapter(replyAdapter);

        replyListView.getAdapter();
        dragController = new DragScroller(this, replyListView);
        dragController.attachTouchListener();
        dragController.setDragListener(dragListener);

        // Starting in default mode also removes the footer added above.
        modified = false;
        setEditMode(DEFAULT_MODE);
    }
    
    private void initFooter() {
        footerView = replyAdapter.createAddFooterView();
        footerView.setTag(Boolean.valueOf(false));
        // The fixed id 99 is how onClick recognises a tap on the footer.
        footerView.setId(99);
        footerView.setOnClickListener(this);
    }

    /**
     * Detaching the adapter first lets the footer be removed and the list rebound without it.
     */
    private void resetAdapter() {
        replyListView.setAdapter(null);
        replyListView.removeFooterView(footerView);
        replyListView.setAdapter(replyAdapter);
    }

    private void loadReplies() {
        replyStore = DaoManager.getInstance().getQuickReplyDao();
        
        replyList = replyStore.findAll();

        // An empty or missing store is seeded from the quick_reply string array, each entry
        // inserted with its array index as position; e.g. three defaults get positions 0, 1 and 2.
        if (replyList == null || replyList.size() == 0) {
            String[] defaultReplies = getResources().getStringArray(R.array.quick_reply);

            replyList = new ItemList();
            PendingItem reply;
            for (int i = 0, len = defaultReplies.length; i < len; i++) {
                reply = new PendingItem();
                reply.setContent(defaultReplies[i]);
                reply.setPosition(i);
                replyList.add(reply);
                replyStore.insert(reply);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_btn_left) {
            finish();
        } else if (id == R.id.btDel) {
            deleteReply();
        } else if (id == R.id.btAdd) {
            addReply();
        } else if (id == R.id.btModify) {
            modifyReply();
        } else if (id == 99) {
            setEditMode(DEFAULT_MODE);
        }
    }

    private void deleteReply() {
        // Does nothing unless an item is selected; if the store delete fails the list is left as
        // is and a toast is shown.
        if (editingIndex > -1 && editingIndex < replyList.size()) {
            PendingItem item = replyList.get(editingIndex);
            if (replyStore.delete(item)) {
                editingIndex = -1;
                replyList.remove(item);
                replyAdapter.notifyDataSetChanged();
                setEditMode(DEFAULT_MODE);
            } else {
                ToastUtils.showToastByResId(QuickReplyAcitivty.this, R.string.quick_reply_del_fail);
            }
        }
    }

    private void addReply() {
        String toAdd = inputText.getText().toString().trim();
        if (isInputInvalid(toAdd)) {
            return;
        }

        PendingItem reply = new PendingItem();
        reply.setContent(toAdd);
        // New replies go at the end, so with 4 replies the new one gets position 4.
        reply.setPosition(replyList.size());

        // A negative insert result counts as failure, and the list is left unchanged.
        if (replyStore.insert(reply) < 0) {
            ToastUtils.showToastByResId(QuickReplyAcitivty.this, R.string.quick_reply_add_fail);
        } else {
            replyList.add(reply);
            replyAdapter.notifyDataSetChanged();

            hideSoftInputFromFocus();
            inputText.setText("");
        }
    }

    private void modifyReply() {
        String content = inputText.getText().toString().trim();
        if (isInputInvalid(content) || editingIndex < 0) {
            return;
        }

        PendingItem item = replyList.get(editingIndex);
        item.setContent(content);
        // While a reorder is pending, the edited text stays in memory only and is written with all
        // other items in onPause.
        if (!modified) {
            if (replyStore.save(item) < 0) {
                ToastUtils.showToastByResId(QuickReplyAcitivty.this, R.string.quick_reply_modify_fail);
            } else {
                replyAdapter.notifyDataSetChanged();
            }
        }
        
        hideSoftInputFromFocus();
    }

    /**
     * Returns true after a toast for empty text or text already in the list, so saving an edit
     * with unchanged text is rejected too.
     */
    private boolean isInputInvalid(String toAdd) {
        boolean bRet = true;
        if (TextUtils.isEmpty(toAdd)) {
            ToastUtils.showToastByResId(QuickReplyAcitivty.this, R.string.quick_reply_empty);
        } else if (replyList.containsContent(toAdd)) {
            ToastUtils.showToastByResId(QuickReplyAcitivty.this, R.string.quick_reply_add_repeat);
        } else {
            bRet = false;
        }
        return bRet;
    }

    private static final int DEFAULT_MODE = 0;
    private static final int EDIT_MODE = 1;

    /**
     * Edit mode swaps Add for Modify and Delete and adds the footer if absent, rebinding the
     * adapter so it shows; default mode clears the input and removes the footer.
     */
    private void setEditMode(int mode) {
        if (mode == EDIT_MODE) {
            addButton.setVisibility(View.GONE);
            modifyButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            if (replyListView.getFooterViewsCount() == 0) {
                replyListView.addFooterView(footerView);
                replyListView.setAdapter(replyAdapter);
            }
        } else {
            addButton.setVisibility(View.VISIBLE);
            modifyButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            inputText.setText("");
            resetAdapter();
        }
    }

    private DragListener dragListener = new DragListener() {
        @Override
        public void onItemDragged(int oldPosition, int newPosition) {
            // A drop at the same position changes nothing; otherwise the move happens in memory
            // and the screen returns to default mode.
            if (oldPosition != newPosition) {
                modified = true;
                replyList.move(oldPosition, newPosition);
                replyAdapter.notifyDataSetChanged();
                setEditMode(DEFAULT_MODE);
            }
        }

        @Override
        public void onDragStop(int pos) {
            // Positions outside the list, such as the footer row, are ignored.
            if (pos >= 0 && pos < replyList.size()) {
                inputText.setText(replyList.get(pos).getContent());
                setEditMode(EDIT_MODE);
                inputText.requestFocus();
                editingIndex = pos;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        
        // Positions are rewritten from the current order before saving; the loop stops at the
        // first failed save with one toast, and modified stays true, so later pauses save again.
        if (modified) {
            replyList.refreshPositions();
            for (PendingItem item:replyList) {
                if (replyStore.save(item) < 0) {
                    ToastUtils.showToastByResId(QuickReplyAcitivty.this, R.string.quick_reply_modify_fail);
                    break;
                }
            }
        }
    }
}
