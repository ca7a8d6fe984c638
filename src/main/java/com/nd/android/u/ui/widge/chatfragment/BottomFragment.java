/*
 * Builds the chat input bar: a text editor with a send button, a voice-talk toggle, and a "more"
 * panel that holds either the app grid or the smiley view. On creation it reads its arguments and
 * finds the host activity's ChatStateListener and MessageStore. initViews then wires the views,
 * and the host hears panel shown, hidden, reset and resized events. The panel is sized to the
 * keyboard height that the activity's ResizeLayout reports, which is saved in the activity's
 * preferences, so swapping keyboard and panel keeps the bar in place. Text, smileys and images go
 * out through MessageStore.save with a numeric type code, and images come back from activities
 * started for result, dispatched by request code in onActivityResult.
 */
package com.nd.android.u.ui.widge.chatfragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.image.util.BitmapUtil;
import com.common.CommonUtils;
import com.common.smiley.OnSmileySelectedListener;
import com.common.smiley.Smiley;
import com.common.smiley.SmileyView;
import com.common.smiley.Smileyhelper;
import com.nd.android.u.chat.R;
import com.nd.android.u.f.media.Converter;
import com.nd.android.u.f.media.ItemRegistry;
import com.nd.android.u.f.media.MediaItem;
import com.nd.android.chat.message.model.MessageStore;
import com.nd.android.chat.message.model.StoreProvider;
import com.nd.android.u.ui.activity.chat_relative_image.SendImageActivity;
import com.nd.android.u.ui.activity.message_chat.ChatMessageAdapter;
import com.nd.android.chat.ui.widge.BoundsListener;
import com.nd.android.chat.ui.widge.ResizeLayout;
import com.nd.android.chat.util.FileUtils;
import com.nd.android.chat.util.ToastUtils;
import com.nd.android.u.widget.SpenEditText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * chat bottom
 */
public class BottomFragment extends Fragment implements TextWatcher, View.OnClickListener {
    /**
     * keyboard layout change listener
     */
    private BoundsListener resizeListener;

    /**
     * text editor
     */
    private SpenEditText editText;
    /**
     * text mode layout
     */
    View textModeLayout;

    /**
     * text edit layout
     */
    View textEditLayout;
    /**
     * switch separator line
     */
    private View switchSeparator;
    /**
     * switch layout
     */
    private LinearLayout switchLayout;
    /**
     * send button
     */
    private Button sendButton;
    /**
     * app selection
     */
    private ImageView typeSelectedImage;
    /**
     * talk button
     */
    Button talkButton;
    /**
     * voice / text mode toggle
     */
    ImageView audioImage;
    /**
     * smiley toggle
     */
    private ImageView smileyImage;
    /**
     * keyboard
     */
    private InputMethodManager inputMethodManager;
    /**
     * footer layout
     */
    LinearLayout footLayout;

    /**
     * Set in initEditor. Its soft input mode is switched between resize and pan as the keyboard
     * and the panel trade places.
     */
    Window window;
    /**
     * preferences storing the keyboard height
     */
    SharedPreferences preferences;
    /**
     * keyboard height
     */
    int keyboardHeight = 0;
    /**
     * activity layout that reports size changes
     */
    ResizeLayout resizeLayout;
    /**
     * panel holding the app grid and the smileys
     */
    View moreLayout;
    /**
     * app panel grid
     */
    GridView appGrid;
    /**
     * smiley panel
     */
    SmileyView smileyView;
    /**
     * message type
     */
    private int messageType;
    /**
     * chat id
     */
    long targetId;

    /**
     * app grid adapter
     */
    private ChatMessageAdapter adapter;

    /**
     * message sender
     */
    MessageStore messageSender;

    /**
     * chat activity listener
     */
    ChatStateListener chatHost;
    /**
     * quick reply list
     */
    public ListView quickReplyList;
    /**
     * uri of the image being picked or sent
     */
    Uri imageUri;

    /**
     * Bitmap decoded by the last getFileFromUri call; recycled before the next decode and again in
     * onDestroy.
     */
    private Bitmap bitmap;

    /**
     * Comes from the "edittextvalue" argument and is put into the editor once, in initEditor.
     */
    private String initialText = null;

    /**
     * Read from the "showmenu" argument in onCreate; initViews uses it to show or hide the switch
     * layout.
     */
    private boolean showMenu = false;

    /**
     * Set to true by the constructor; afterTextChanged and initViews read it to decide whether the
     * app selector may show.
     */
    private boolean textInputMode = false;

    /**
     * Because textInputMode starts true, the app selector is visible while the editor is empty.
     */
    public BottomFragment() {
        super();
        textInputMode = true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
     */

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The pending image uri is saved as a string under "ImageUri", and onCreate parses it
        // back. A capture or pick that outlives the activity can then still find its target.
        super.onSaveInstanceState(outState);
        if (imageUri != null) {
            outState.putString("ImageUri", imageUri.toString());
        }
    }

    /**
     * Factory method for this fragment class.
     */
    public static BottomFragment newInstance() {
        // The instance has no arguments set here; without any, targetId and messageType stay 0 and
        // showMenu stays false.
        BottomFragment fragment = new BottomFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so getView() and the activity's own views both exist when
        // initViews is reached.
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // When "grouptype" is present it wins and is read as an int, widened to long;
            // otherwise "generalid" is read, and Bundle gives 0 when that key is missing too.
            if(args.containsKey("grouptype")){
                targetId = args.getInt("grouptype");
            }else{
                targetId = args.getLong("generalid");
            }
            messageType = args.getInt("MESSAGE_TYPE");
            if (args.containsKey("edittextvalue")) {
                initialText = args.getString("edittextvalue");
            }

        }
        // Both host roles are optional lookups: chatHost is null-checked at each use, and
        // messageSender is the store that every send path writes to.
        FragmentActivity activity = getActivity();
        if (activity instanceof ChatStateListener) {
            chatHost = (ChatStateListener) activity;
        }
        if (activity instanceof StoreProvider) {
            messageSender = ((StoreProvider) activity).getStore();

        }

        initViews();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned root to
        // the container itself.
        View root = inflater.inflate(R.layout.chat_pub_num_bottom_fragment, container, false);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The menu flag is read before super.onCreate; it is only used later, when initViews calls
        // setSwitchLayoutVisible.
        Bundle bundle = getArguments();
        if (bundle != null) {
            showMenu = bundle.getBoolean("showmenu", false);
        }
        super.onCreate(savedInstanceState);
        // A restored uri is used only when the saved string is non-empty; otherwise imageUri stays
        // null.
        if (savedInstanceState != null) {
            String s = savedInstanceState.getString("ImageUri");
            if (!TextUtils.isEmpty(s)) {
                imageUri = Uri.parse(s);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Lets the host reset its panel state each time the fragment resumes.
        if (chatHost != null) {
            chatHost.onPanelReset();
        }

        scrollToQuickReply();
    }

    /**
     * Reads "quick_reply_type" from the activity's launch intent, with 0 by default. Only type 1
     * acts: after 100 ms it reports the footer height to the host, so the footer has been laid out
     * and has a real height. The delayed task checks that the activity still exists and is not
     * finishing.
     */
    private void scrollToQuickReply() {
        Intent intent = getActivity().getIntent();
        int type = intent.getIntExtra("quick_reply_type", 0);
        switch (type) {

            case 1: {

                footLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (chatHost != null) {
                                chatHost.onPanelResized(0, footLayout.getHeight());

                            }
                        }
                    }

                }, 100);

            }
            break;
            default:
                break;
        }
    }

    /**
     * Looks up the bar's views from the inflated root, attaches the voice button and click
     * listeners, then builds the editor and panels. setSwitchLayoutVisible runs last and needs
     * switchLayout and switchSeparator found first.
     */
    private void initViews() {
        View rootView = getView();
        footLayout = (LinearLayout) rootView.findViewById(R.id.chat_foot);

        switchLayout = (LinearLayout) rootView.findViewById(R.id.chat_switch_lv);
        switchSeparator = rootView.findViewById(R.id.chat_switch_sepline_view);
        sendButton = (Button) rootView.findViewById(R.id.chat_btn_send);
        typeSelectedImage = (ImageView) rootView.findViewById(R.id.chat_img_type_selected);
        // The send button stays: with an empty box it opens the quick replies.
        typeSelectedImage.setVisibility(textInputMode ? View.VISIBLE : View.GONE);
        textModeLayout = rootView.findViewById(R.id.chat_text_mode_layout);
        textEditLayout = rootView.findViewById(R.id.chat_text_edit_layout);
        talkButton = (Button) rootView.findViewById(R.id.chat_foot_layout_talk_btn);
        audioImage = (ImageView) rootView.findViewById(R.id.chat_img_audio);

        // voice talk button
        initTalkButton(talkButton);

        switchLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        audioImage.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        typeSelectedImage.setOnClickListener(this);

        initEditor();
        setSwitchLayoutVisible(showMenu);
    }

    /**
     * Sets up keyboard handling, the bounds listener that learns the keyboard height, the editor,
     * the smiley view and the app grid. The stored height under "mKeyboardHeight" defaults to 0,
     * meaning it is not measured yet.
     */
    private void initEditor() {
        FragmentActivity activity = getActivity();
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        window = activity.getWindow();
        // resize the window when the keyboard shows
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // restore the saved keyboard height
        preferences = activity.getPreferences(Context.MODE_PRIVATE);
        keyboardHeight = preferences.getInt("mKeyboardHeight", 0);
        resizeLayout = (ResizeLayout) activity.findViewById(R.id.msg_layout);

        // The listener is kept in resizeListener and registered on the activity's ResizeLayout,
        // found by id msg_layout.
        this.resizeLayout.setBoundsListener(this.resizeListener = new BoundsListener() {
            private Rect visibleFrame = new Rect();

            private Runnable hideMoreRunnable = new Runnable() {

                @Override
                public void run() {
                    moreLayout.setVisibility(View.GONE);
                }
            };

            public void onBoundsChanged(int x, int y, int oldx, int oldy) {
                // The first layout pass reports an old size of 0, and there is no earlier size to
                // compare against, so it is skipped.
                if (oldx == 0 || oldy == 0) {
                    return;
                }
                resizeLayout.getWindowVisibleDisplayFrame(visibleFrame);
                // Keyboard height is the root view height minus the bottom of the visible frame;
                // for example a 1920 root with the visible bottom at 1100 gives 820. Values of 50
                // or less are treated as no keyboard.
                int kbHeight = resizeLayout.getRootView().getHeight() - visibleFrame.bottom;
                if (kbHeight > 50) {
                    // A smaller new height means the keyboard just opened. The more panel is
                    // hidden in a posted task, after the current layout pass, and the window goes
                    // back to resize mode.
                    if (y < oldy) {
                        moreLayout.post(hideMoreRunnable);
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }

                    // A changed height is committed synchronously, then applied to the panel, so
                    // the panel and the next launch both use the latest value.
                    if (keyboardHeight != kbHeight) {
                        preferences.edit().putInt("mKeyboardHeight", kbHeight).commit();
                        keyboardHeight = kbHeight;
                        adjustMoreLayoutHeight();
                    }
                }
            }
        });

        View rootView = getView();
        this.editText = (SpenEditText) rootView.findViewById(R.id.chat_edit);
        this.editText.addTextChangedListener(this);
        this.smileyImage = (ImageView) rootView.findViewById(R.id.chat_img_smiley);
        this.smileyImage.setOnClickListener(this);

        this.moreLayout = rootView.findViewById(R.id.chat_more_layout);
        this.appGrid = (GridView) rootView.findViewById(R.id.chat_grid_app);
        this.quickReplyList = (ListView)rootView.findViewById(R.id.lvQuickReply);

        this.smileyView = (SmileyView) rootView.findViewById(R.id.smileyView);
        smileyView.enableLengthLimit();
        smileyView.bindEditTextWithFlags(editText, 0, 500);
        smileyView.selectTab(1);
        smileyView.setSelectListener(smileyListener);
        smileyView.setPanelVisible(false);

        // The grid lists media items from the registry for this message type and target id; a tap
        // on one goes to onItemClickListener.
        adapter = new ChatMessageAdapter(activity);

        List<MediaItem> items = ItemRegistry.getInstance().findItems(activity, messageType, targetId);
        adapter.setItems(items);

        appGrid.setAdapter(adapter);
        appGrid.setOnItemClickListener(onItemClickListener);

        // Set after the text watcher is attached, so afterTextChanged runs and hides the app
        // selector when the initial text is not blank.
        if (initialText != null) {
            editText.setText(initialText);
        }

        // A touch down on the editor calls showSmileyPanel, which opens the keyboard and empties
        // the panel. Returning false lets the editor still handle the touch for focus and cursor.
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showSmileyPanel();
                }
                return false;
            }
        });
        // Applies a height restored from preferences before any resize is seen.
        adjustMoreLayoutHeight();
    }

    /**
     * Gives the more panel the keyboard's height, so it fills the same space the keyboard did.
     * With the height still 0 nothing changes and the panel keeps its layout height; with 820 the
     * panel becomes 820 pixels high.
     */
    final void adjustMoreLayoutHeight() {
        if (keyboardHeight != 0) {
            ViewGroup.LayoutParams lp = moreLayout.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
            } else {
                lp.height = keyboardHeight;
            }
            moreLayout.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: switch layout, send, voice toggle, app selector and smiley
        // toggle.
        int id = v.getId();
        if (id == R.id.chat_switch_lv) {
            if (chatHost != null) {
                chatHost.onPanelShown();
            }
        } else if (id == R.id.chat_btn_send) {
            CharSequence seq = editText.getText();
            String text = seq.toString();
            // Only zero-length text counts as empty here, so whitespace-only text is sent, unlike
            // the blank test in afterTextChanged. With empty text the button tells the host to
            // hide its panel. If an EditText has focus, the keyboard is closed and the footer
            // height is reported 100 ms later, after the layout settles; otherwise it is reported
            // at once.
            if (TextUtils.isEmpty(text)) {
                if (chatHost != null) {
                    chatHost.onPanelHidden();
                }
                View focusView = getActivity().getCurrentFocus();
                if (focusView != null && ((focusView instanceof EditText))) {
                    hideKeyboard();
                    focusView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if (chatHost != null) {
                                    chatHost.onPanelResized(0, footLayout.getHeight());

                                }
                            }
                        }

                    }, 100);
                } else if (chatHost != null) {
                    chatHost.onPanelResized(0, footLayout.getHeight());
                }
            } else {
                // Smileys in the text are expanded before the text is saved with type 0.
                text = Smileyhelper.getInstance().expandTextSmileys(text);

                messageSender.save(0, text, null, 0);

                // Clearing the editor runs afterTextChanged, which brings the app selector back.
                editText.setText("");

            }
        } else if (id == R.id.chat_img_audio) {

            toggleVoiceMode();

        } else if (id == R.id.chat_img_type_selected) {

            toggleAppPanel();
        } else if (id == R.id.chat_img_smiley) {

            toggleSmileyPanel();
        }

    }

    /**
     * When the grid is showing, the tap goes back to the keyboard, whose opening hides the grid.
     * Otherwise the keyboard closes, the panel shows with the smiley view hidden, and the grid
     * appears in a posted task. showVoiceLayout(true) leaves voice mode if it is active.
     */
    private void toggleAppPanel() {
        smileyImage.setImageResource(R.drawable.chat_simly_bg);

        if (appGrid.isShown()) {

            editText.requestFocus();
            showKeyboard();

        } else {
            hideKeyboard();
            editText.clearFocus();

            moreLayout.setVisibility(View.VISIBLE);
            smileyView.setPanelVisible(false);
            appGrid.post(new Runnable() {

                @Override
                public void run() {
                    appGrid.setVisibility(View.VISIBLE);
                }
            });
            showVoiceLayout(true);
        }
    }

    /**
     * Acts only while the text layout is gone, that is, in voice mode. It restores the text
     * layouts and hides the talk button; false does nothing.
     */
    private void showVoiceLayout(boolean show) {
        if (show && textModeLayout.getVisibility() == View.GONE) {
            textEditLayout.setVisibility(View.VISIBLE);
            textModeLayout.setVisibility(View.VISIBLE);
            talkButton.setVisibility(View.GONE);
            audioImage.setImageResource(R.drawable.chat_audio_btn);
        }
    }

    /**
     * Focuses the editor first. A visible smiley view means the tap switches back to the keyboard;
     * otherwise the smiley panel opens.
     */
    private void toggleSmileyPanel() {

        editText.requestFocus();

        if (smileyView.isShown()) {

            showSmileyPanel();
        } else {

            showMorePanel();
        }
    }

    /**
     * Opens the keyboard, which empties the more panel, and resets the smiley toggle icon.
     */
    final void showSmileyPanel() {
        showKeyboard();
        smileyImage.setImageResource(R.drawable.chat_simly_bg);
    }

    /**
     * Closes the keyboard, sets the toggle to the text icon, shows the panel with the grid gone,
     * and makes the smiley view visible in a posted task.
     */
    public void showMorePanel() {

        hideKeyboard();
        smileyImage.setImageResource(R.drawable.chat_bt_text_bg);
        moreLayout.setVisibility(View.VISIBLE);
        appGrid.setVisibility(View.GONE);
        smileyView.post(new Runnable() {

            @Override
            public void run() {
                smileyView.setPanelVisible(true);
            }
        });
    }

    /**
     * Puts the window back to resize mode and hides a visible panel. It returns true only when it
     * hid one, so a caller can tell whether anything closed; exceptions are printed and give
     * false.
     */
    public boolean hideMorePanel() {
        try {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (moreLayout != null && moreLayout.isShown()) {
                moreLayout.setVisibility(View.GONE);
                smileyImage.setImageResource(R.drawable.chat_simly_bg);
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return false;
    }

    /**
     * Once the keyboard height is known, pan mode stops the window from shrinking while the
     * equally tall panel takes the keyboard's place. With no height yet it stays in resize mode,
     * so the bounds listener can measure the keyboard. Failures are ignored.
     */
    private void hideKeyboard() {
        try {
            if (keyboardHeight == 0) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
        }

    }

    /**
     * Goes back to resize mode before showing the keyboard. The grid and smiley view are hidden,
     * but the panel itself stays visible until the bounds listener sees the layout shrink and
     * hides it.
     */
    final void showKeyboard() {
        try {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            inputMethodManager.showSoftInput(editText, 0);
        } catch (Exception e) {
        }
        if (moreLayout.getVisibility() == View.VISIBLE) {
            appGrid.setVisibility(View.GONE);
            smileyView.setPanelVisible(false);
        }

    }

    /**
     * With the text layouts visible it switches to voice: it hides them, shows the talk button,
     * closes the keyboard and hides the panel. Otherwise showVoiceMode restores text input.
     */
    public void toggleVoiceMode() {
        if (textModeLayout.getVisibility() == View.VISIBLE) {
            textModeLayout.setVisibility(View.GONE);
            textEditLayout.setVisibility(View.GONE);

            talkButton.setVisibility(View.VISIBLE);
            audioImage.setImageResource(R.drawable.chat_bt_text_bg);
            hideKeyboard();
            hideMorePanel();
        } else {

            showVoiceMode();
        }

    }

    /**
     * Restores the editor layouts, hides the talk button, opens the keyboard and resets the audio
     * icon.
     */
    private void showVoiceMode() {
        textEditLayout.setVisibility(View.VISIBLE);
        textModeLayout.setVisibility(View.VISIBLE);
        talkButton.setVisibility(View.GONE);
        showKeyboard();
        audioImage.setImageResource(R.drawable.chat_audio_btn);

    }

    /**
     * launch send image
     *
     * @param fromCamera true to request code 5, false to request code 7
     */
    private void launchSendImage(boolean fromCamera) {
        // Creates an upload file uri when none is pending. If getImageFile throws, imageUri stays
        // null and null is put under "uri". The result comes back in onActivityResult case 5 or 7,
        // and both turn the returned data into an upload file.
        Bundle bundle = new Bundle();
        if (imageUri == null) {
            try {
                imageUri = (Uri) Uri.fromFile(FileUtils.getImageFile("upload"));
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        bundle.putParcelable("uri", imageUri);
        Intent intent = new Intent(getActivity(), SendImageActivity.class);
        intent.putExtras(bundle);
        if (fromCamera) {
            startActivityForResult(intent, 5);
        } else {
            startActivityForResult(intent, 7);
        }
    }

    /**
     * launch collect image
     */
    private void launchCollectImage() {
        // Hands the pending uri and an empty "collect" extra to SendImageActivity; it is started
        // without a result, so nothing comes back here.
        Bundle b = new Bundle();
        b.putParcelable("uri", imageUri);
        b.putString("collect", "");
        Intent intent = new Intent(getActivity(), SendImageActivity.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * get open capture photo after get photo file
     *
     * @return the file to upload, or null if it could not be prepared
     */
    private File getFileFromUri(Uri captureUri) {
        // Side effects: imageUri becomes the given uri and the previous bitmap is recycled. A
        // content uri is resolved through MediaStore and gives null when no path is found; any
        // other uri uses its own path.
        imageUri = captureUri;
        CommonUtils.recycleBitmap(bitmap);
        String filePath;
        File file;
        if (captureUri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            filePath = getPathFromUri(imageUri);
            if (filePath == null) {
                return null;
            }
            file = new File(filePath);
        } else {
            filePath = imageUri.getPath();
            file = new File(filePath);
        }

        // Non-GIF images are decoded and rewritten as JPEG over the source file. GIFs skip this
        // step, so their bytes are copied unchanged.
        boolean gif = CommonUtils.isGifFile(filePath);

        if (!gif) {
            bitmap = BitmapUtil.decodeFromUri(getActivity(), imageUri, false);
            try {
                FileUtils.saveBitmapAsJpeg(file, bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Past the content uri's path, imgFile is null only when getTypedImageFile throws. A failed
        // save or copy still returns the file.
        File imgFile = null;
        try {
            imgFile = FileUtils.getTypedImageFile("upload", gif);
            if (!imgFile.exists()) {
                imgFile.createNewFile();
            }
            FileUtils.copyFile(file, imgFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imgFile;
    }

    /**
     * get file path from uri
     *
     * @param cUri content uri to look up
     * @return file path, or null when the query has no data column or no row
     */
    private String getPathFromUri(Uri cUri) {
        // Asks only for the MediaStore data column, which holds the file path.
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        // Only the first row of the query is read. No data column or no row gives null.
        Cursor cursor = getActivity().getContentResolver().query(cUri, filePathColumn, null, null, null);
        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        String picturePath = null;
        if (columnIndex >= 0 && cursor.moveToFirst()) {
            picturePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return picturePath;
    }

    /**
     * SelectImage send picture
     *
     * @param imageData result intent carrying the selected paths
     */
    private void sendSelectedImages(Intent imageData) {
        // Each returned path is saved as its own message with type 80 and the file; a null or
        // empty list sends nothing.
        ArrayList<String> filePaths = new ArrayList<String>();
        filePaths = imageData.getStringArrayListExtra("paths");
        if (filePaths != null && filePaths.size() != 0) {
            for (String filePath : filePaths) {
                messageSender.save(80, null, new File(filePath), 0);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent
     * )
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every successful result first hides the more panel. Codes 2 and 3 start
        // SendImageActivity again, 4, 5 and 7 send one image file, 6 starts the collect screen and
        // 8 sends several paths.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            hideMorePanel();
            switch (requestCode) {
                // Relies on imageUri being already set, for example by resultCallback, and starts
                // SendImageActivity with request code 7.
                case 2:
                    launchSendImage(false);
                    break;
                case 3:
                    // The returned uri replaces imageUri, and the follow-up result comes back as
                    // code 5.
                    if (data != null) {
                        imageUri = data.getData();
                        launchSendImage(true);
                    }
                    break;
                case 4: {
                    if (data != null) {

                        imageUri = data.getData();
                        File imgFile = getFileFromUri(imageUri);

                        // When no file could be prepared, a toast is shown and the break leaves
                        // the switch without saving.
                        if (imgFile == null) {
                            ToastUtils.showToastByResId(getActivity(), R.string.chat_no_data_post);
                            break;
                        } else {
                            messageSender.save(2, null, imgFile, 0);
                        }
                    }
                }
                break;
                case 5: {
                    if (data != null) {
                        imageUri = data.getData();
                        File imgFile = getFileFromUri(imageUri);
                        if (imgFile == null) {
                            ToastUtils.showToastByResId(getActivity(), R.string.chat_no_data_post);
                            break;
                        } else {
                            messageSender.save(2, null, imgFile, 0);
                        }
                    }
                }
                break;
                case 6:
                    if (data != null) {
                        imageUri = data.getData();
                        launchCollectImage();
                    }
                    break;
                case 7:
                    if (data != null) {
                        imageUri = data.getData();
                        File imgFile = getFileFromUri(imageUri);

                        if (imgFile == null) {
                            ToastUtils.showToastByResId(getActivity(), R.string.chat_no_data_post);
                        } else {
                            messageSender.save(2, null, imgFile, 0);
                        }
                    }
                    break;
                case 8: {
                    if (data != null) {

                        ArrayList<String> array = new ArrayList<String>();
                        array = data.getStringArrayListExtra("paths");
                        if (array == null || array.size() == 0) {
                            // Returns when no paths came back; sendSelectedImages checks the list
                            // again itself.
                            return;
                        }
                        sendSelectedImages(data);

                    }
                }
                break;
                default:
                    break;
            }
        } else if (requestCode == 8 && resultCode == 1) {
            if (null != data) {
                ArrayList<String> array = new ArrayList<String>();
                array = data.getStringArrayListExtra("paths");
                if (array == null || array.size() == 0) {
                    return;
                }
                sendSelectedImages(data);

            }

        }
    }

    /**
     * Hands the button to a new VoiceRecordButton together with this fragment and the activity;
     * the object it creates is not stored here.
     */
    public void initTalkButton(Button talkButton) {
        new VoiceRecordButton(this, getActivity(), talkButton);
    }

    /**
     * OnItemClickListener for app selection
     */
    protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped media item gets the activity, this fragment and resultCallback, so it can
            // start its own flow and report back.
            MediaItem item = (MediaItem) ((Adapter) parent.getAdapter()).getItem(position);
            item.attachTo(getActivity(), BottomFragment.this, resultCallback);
        }
    };

    /**
     * A Uri becomes the pending imageUri used by later results. A Message whose what is 23 makes
     * sure text mode is on and then opens the smiley panel. Any Integer returns targetId, and
     * every other input returns null.
     */
    Converter resultCallback = new Converter() {

        @Override
        public Object convert(Object data) {

            if (data instanceof Uri) {
                imageUri = (Uri) data;
            } else if (data instanceof Message) {

                if (((Message) data).what == 23) {
                    if (textModeLayout.getVisibility() == View.GONE) {
                        textEditLayout.setVisibility(View.VISIBLE);
                        textModeLayout.setVisibility(View.VISIBLE);
                        talkButton.setVisibility(View.GONE);
                        audioImage.setImageResource(R.drawable.chat_audio_btn);
                        showKeyboard();
                    }
                    showMorePanel();

                }
            } else if (data instanceof Integer) {
                return targetId;
            }
            return null;
        }

    };

    /**
     * Closes the keyboard and the more panel together.
     */
    public void hideAllPanels() {
        hideKeyboard();
        hideMorePanel();
    }

    /**
     * Shows or hides the switch layout and its separator line together.
     */
    public void setSwitchLayoutVisible(boolean show) {
        if (show) {
            switchLayout.setVisibility(View.VISIBLE);
            switchSeparator.setVisibility(View.VISIBLE);
        } else {
            switchLayout.setVisibility(View.GONE);
            switchSeparator.setVisibility(View.GONE);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onDestroy()
     */

    @Override
    public void onDestroy() {
        // Frees the bitmap kept from the last image conversion.
        super.onDestroy();
        CommonUtils.recycleBitmap(bitmap);
    }

    /**
     * Returns true if the text is empty or only spaces, tabs and line breaks.
     */
    private static boolean isBlank(String cs) {

        // Only space, tab, carriage return and line feed count as blank; for example " \n" is
        // blank and "a " is not, and other whitespace characters are not blank either.
        if (TextUtils.isEmpty(cs)) {
            return true;
        }
        int strLen = cs.length();
        for (int i = 0; i < strLen; i++) {
            char ch = cs.charAt(i);
            if ((ch != ' ') && (ch != '\t') && (ch != '\r') && (ch != '\n')) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text made only of spaces, tabs and line breaks counts as blank. The app selector shows
        // only for blank text while textInputMode is on; the send button always shows (blank: quick replies).
        boolean isBlank = s.length() > 0 ? isBlank(s.toString()) : true;
        typeSelectedImage.setVisibility(isBlank && textInputMode ? View.VISIBLE : View.GONE);

    }

    /**
     * Required by TextWatcher; only afterTextChanged reacts to edits.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * A selected smiley is saved at once as its id in text with type 2 and no file; a null smiley
     * sends nothing.
     */
    private OnSmileySelectedListener smileyListener = new OnSmileySelectedListener() {
        @Override
        public void onSmileySelected(Smiley smiley) {
            if (smiley != null) {
                messageSender.save(2, String.valueOf(smiley.smileyId), null, 0);
            }
        }
    };
}
