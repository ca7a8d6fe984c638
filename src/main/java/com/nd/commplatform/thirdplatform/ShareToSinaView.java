/*
 * Share screen where the user writes a message, can attach a picture from the gallery or camera,
 * picks linked third-party accounts and submits everything through shareMessageToThirdPlatform. On
 * creation, a queued control message can supply the title, preset text and picture bytes. Each
 * time the view becomes visible it fetches the user's linked accounts and then the platform list,
 * and only after both have arrived builds three lists: valid linked accounts with checkboxes,
 * expired links, and platforms not yet linked. The shared fields accountTypes, platforms,
 * boundAccountIds and selectedAccountIds carry state between these callbacks. The selected account
 * types also decide whether the submit button is shown.
 */
package com.nd.commplatform.thirdplatform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.ConcernedMicblogPreferences;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UIUtil;
import com.image.util.BitmapUtil;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Content page hosted by NdFrameInnerContent; the overridden hooks (createContentView,
 * onViewCreated, onCreated, onVisibilityChanged, onActivityResult) are its entry points.
 */
public class ShareToSinaView extends NdFrameInnerContent {

    /**
     * Title read from the queued message's "title" extra; onCreated copies it into the frame's
     * title.
     */
    private String title2;

    /**
     * Text from the "strContent" extra; written into the message box on every show while
     * hasPresetContent is set.
     */
    private String presetContent;
    /**
     * Picture bytes sent with the share: either PNG bytes encoded in onActivityResult or raw bytes
     * from the queued message; checked against maxPhotoBytes before sending.
     */
    byte[] photoData;

    protected ImageView photoShareView;

    /**
     * Account types the user has ticked; joined with commas on submit, and its size decides
     * whether the submit button is visible.
     */
    List<Integer> selectedAccountIds = new ArrayList<Integer>();
    /**
     * Platforms returned by getThirdPartyPlatformList; null until the first successful or failed
     * load.
     */
    List<NdThirdPartyPlatform> platforms;
    /**
     * Linked accounts, valid and expired, from getBindedThirdAccountList; null until that call
     * answers.
     */
    List<NdThirdAccountTypeInfo> accountTypes;
    /**
     * Count of valid linked accounts at the last load, compared again when the view is hidden.
     */
    int selectedCount = 0;

    // 已经绑定的账户的类型列表
    private List<Integer> boundAccountIds = new ArrayList<Integer>();
    /**
     * Message input; its text is read only when submit is pressed.
     */
    EditText messageEdit;
    View portraitLayout;
    TextView portraitEditText;
    private TextView portraitAddText;
    String messageText;
    Bitmap photoBitmap;

    private LinearLayout bindAccountLayout;
    private LinearLayout unbindAccountLayout;
    private ViewGroup bindTimeoutParent;
    private LinearLayout bindTimeoutLayout;
    private ViewGroup unbindAccountParent;

    /**
     * Set only when the message's "flag" extra equals "1"; gates restoring the preset text and
     * picture on show.
     */
    private boolean hasPresetContent;

    public ShareToSinaView(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated without a parent, so the frame decides where the content is attached.
        return inflater.inflate(R.layout.nd_share_sina, null);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onViewCreated(View contentView) {
        messageEdit = (EditText) findViewById(R.id.nd_write_message);
        messageEdit.setHint(R.string.nd_sendmsge_tisp);

        // One listener instance serves both the picture area and the image-pick dialog opened by
        // initContent.
        this.portraitClickListener = new ShareToSinaClickListener(this);

        portraitLayout = contentView.findViewById(R.id.nd_more_info_portrait_layout);
        portraitLayout.setOnClickListener(portraitClickListener);
        this.portraitAddText = (TextView) contentView.findViewById(R.id.nd_more_info_portrait_add);
        photoShareView = (ImageView) contentView.findViewById(R.id.nd_photo_share);
        this.portraitEditText = (TextView) contentView.findViewById(R.id.nd_more_info_portrait_edit);

        findViews();
    }

    /**
     * Opens the image source dialog; what each choice triggers is decided by
     * portraitClickListener.
     */
    final void initContent() {
        ImagePickDialog imagePicker = new ImagePickDialog(getContext());
        imagePicker.setClickListener(portraitClickListener);
        imagePicker.show();
    }

    /**
     * Asks a gallery app for a square crop scaled to 120 by 120 and returned inline as the "data"
     * extra, which onActivityResult reads; request code 3. The context must be an Activity, or the
     * cast below throws ClassCastException.
     */
    final void startPickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra("return-data", true);
        ((Activity) getContext()).startActivityForResult(intent, 3);
    }

    /**
     * Camera capture with the same crop extras under request code 1; the "crop" flag itself is
     * only added when ND2UIUtil.getSdkVersion() is 5 or less.
     */
    final void startCameraCapture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (ND2UIUtil.getSdkVersion() <= 5) {
            intent.putExtra("crop", "true");
        }
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra("return-data", true);
        ((Activity) getContext()).startActivityForResult(intent, 1);
    }

    protected ShareToSinaClickListener portraitClickListener;

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a result without an Intent leaves the current picture and photoData
        // untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        Bundle extras;
        Uri uri;
        switch (requestCode) {
        // 1: 拍照, 3: 从相册选择
        case 1:
        case 3:
            Bitmap bitmap = null;
            // A bitmap in the extras wins. Without one, the image behind the returned URI is
            // decoded.
            if ((extras = data.getExtras()) != null) {
                bitmap = (Bitmap) extras.getParcelable("data");
            }
            if (bitmap == null && (uri = data.getData()) != null) {
                bitmap = BitmapUtil.decodeFromUri(getContext(), uri, true);
            }
            // Only a decoded bitmap replaces the preview and photoBitmap; a failed decode keeps
            // the previous picture.
            if (bitmap != null) {
                photoShareView.setImageBitmap(bitmap);
                portraitLayout.setBackgroundDrawable(null);
                photoShareView.setVisibility(View.VISIBLE);
                this.portraitEditText.setVisibility(View.VISIBLE);
                photoBitmap = bitmap;
            }
            // When the decode failed but an earlier picture exists, photoData is rebuilt from that
            // earlier bitmap; with no picture at all nothing is encoded.
            if (photoBitmap == null) {
                break;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 has no effect; the bytes are what gets
            // size-checked and uploaded.
            photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            photoData = out.toByteArray();
            break;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onVisibilityChanged(boolean visible, int contentVisibility) {
        if (visible) {
            // Preset text and picture are reapplied on every show, not just the first, so edits to
            // the box are replaced whenever the view reappears.
            if (hasPresetContent) {
                messageEdit.setText(this.presetContent == null ? "".trim() : this.presetContent);
                if (photoData != null) {
                    // Rebuilds the preview bitmap from photoData, which may hold bytes supplied by
                    // the queued message rather than picked here.
                    photoBitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);

                    photoShareView.setImageBitmap(photoBitmap);
                    portraitLayout.setBackgroundDrawable(null);
                    photoShareView.setVisibility(View.VISIBLE);
                    this.portraitEditText.setVisibility(View.VISIBLE);
                }
            }
            // Every show refetches accounts; the platform list is fetched only after that call
            // succeeds.
            loadBoundAccounts();
        } else {
            // On hide, accountTypes is null if no account load has answered yet. The valid count
            // can differ from selectedCount only if the list changed after loading; each type that
            // is now valid and not yet in boundAccountIds is then both marked bound and ticked,
            // and the lists are rebuilt.
            if (accountTypes != null && selectedCount != countSelectedAccounts()) {
                selectedCount = countSelectedAccounts();
                for (NdThirdAccountTypeInfo info : accountTypes) {
                    if (info.isValid()) {
                        Integer type = info.getAccountType();
                        if (!boundAccountIds.contains(type)) {
                            boundAccountIds.add(type);
                            selectedAccountIds.add(type);
                        }
                    }
                }
                refreshAccountViews();
            }
        }
    }

    @Override
    protected void onCreated() {
        // Must run first so title2 is filled before it is copied into title below.
        loadShareMessage();

        // UI Attributes
        titleBarVisible = true;
        returnButtonVisible = true;
        title = title2;
        rightButtonVisible = true;
        rightButtonText = getContext().getString(R.string.nd_submit);
        rightButtonListener = new OnClickListener() {

            @Override
            public void onClick(final View view) {
                // Validation order on submit: blank text, then length, then at least one account;
                // each failure returns with the button still enabled.
                messageText = messageEdit.getText().toString();
                if (messageText == null || messageText.trim().equals("".trim())) {
                    Toast.makeText(getContext(), R.string.nd_null_msg, Toast.LENGTH_LONG).show();
                    return;
                }
                // A positive result is how many units the text exceeds 140 by, and it is shown in
                // the error message.
                int numOverflow = countOverflowChars(messageText);
                if (numOverflow > 0) {
                    HttpToast.showText(getContext(), getResources().getString(R.string.nd_send_message_exceed_len, numOverflow));
                    return;
                }

                // With nothing ticked, refreshSendState normally hides this button already; this
                // return covers a tap that still gets through.
                if (selectedAccountIds.size() <= 0) {
                    return;
                }

                // The button stays disabled until the share callback runs or the size check below
                // fails, which blocks double submission.
                view.setEnabled(false);
                // Each updateShowCount(true) here is matched by updateShowCount(false), either in
                // the callback or on the too-large path.
                updateShowCount(true);

                NdCallbackListener<Object> callback = new NdCallbackListener<Object>() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onResult(int code, Object msg) {
                        updateShowCount(false);
                        // Code 0 means the share succeeded; any other code goes to HttpToast's
                        // error mapping.
                        if (code == 0) {
                            if (photoData != null) {
                                portraitLayout.setBackgroundDrawable(null);
                                photoShareView.setVisibility(View.VISIBLE);
                                portraitEditText.setVisibility(View.VISIBLE);
                            }
                            showShareResult();
                        } else {
                            HttpToast.showErrorToast(this, getContext(), code);
                        }
                        view.setEnabled(true);
                    }
                };
                addListener(callback);
                // maxPhotoBytes is 1024000 bytes; a larger picture is rejected locally and never
                // sent.
                if (photoData != null && photoData.length > maxPhotoBytes) {
                    Toast.makeText(getContext(), R.string.nd_sdk_error_mPhoto_too_large, Toast.LENGTH_LONG).show();
                    updateShowCount(false);
                    view.setEnabled(true);
                    return;
                }
                // Example: ticked types [1, 4] produce "1,4"; a comma is placed before every id
                // except the first.
                StringBuilder strb = new StringBuilder();
                for (int i = 0; i < selectedAccountIds.size(); i++) {
                    if (i > 0) {
                        strb.append("," + selectedAccountIds.get(i).toString());
                    } else {
                        strb.append(selectedAccountIds.get(i).toString());
                    }
                }
                NdCommplatformSdk.getInstance().shareMessageToThirdPlatform(messageText, strb.toString(), photoData, getContext(), callback);
            }
        };
        defaultVisible = true;
        wrapInScrollView = true;
    }

    /**
     * Upper bound on photoData's length in bytes, checked on submit.
     */
    int maxPhotoBytes = 1024000;

    // 链接按10个字计, 非ASCII字符按1个字计, ASCII字符按半个字计; 返回超出140字的数量
    private static int countOverflowChars(String str) {
        final String httpPtn = "http://([0-9a-zA-Z-]+\\.)+[!-~]*";
        Matcher matcher = Pattern.compile(httpPtn).matcher(str);
        int chineseCount = 0;
        int englishCount = 0;
        int startPos = 0;
        int length = str.length();
        int matchedLen;
        int matchStart;
        // Each pass counts the plain text between startPos and the next link start, then jumps
        // past the link; once no link is left, matchStart becomes length so the tail is counted
        // and the loop ends.
        while (startPos < length) {
            if (matcher.find()) {
                // The link itself is never counted per character; it contributes a flat 10.
                chineseCount += 10;
                String httpPart = matcher.group();
                matchedLen = httpPart.length();
                matchStart = matcher.start();
            } else {
                matchedLen = 0;
                matchStart = length;
            }

            for (int i = startPos; i < matchStart; ++i) {
                char c = str.charAt(i);
                if (c >= 0 && c <= 127) {
                    ++englishCount;
                } else {
                    ++chineseCount;
                }
            }
            startPos = matchStart + matchedLen;
        }

        int allEquivNum = Math.round(chineseCount + englishCount / 2.0f);
        return allEquivNum - 140;
    }

    private void loadShareMessage() {
        // Reads the message queued under 113 and removes it afterwards, even when it is absent, so
        // the preset is used by one view only.
        ContentMessage msg = UtilControlView.getMessage(113);
        if (null != msg) {
            title2 = (String) msg.getExtra("title");

            String _infoType = (String) msg.getExtra("infoType");
            if (_infoType != null) {
                // A non-numeric "infoType" makes Integer.parseInt throw NumberFormatException.
                infoType = Integer.parseInt(_infoType);
            }

            infoId = (String) msg.getExtra("infoId");
            extras = (String) msg.getExtra("extras");
            presetContent = (String) msg.getExtra("strContent");
            photoData = (byte[]) msg.getExtra("photoData");

            String flag = (String) msg.getExtra("flag");
            if (flag != null && flag.equals("1")) {
                hasPresetContent = true;
            }
        }
        UtilControlView.removeMessage(113);
    }

    /**
     * First step of the load chain: a successful answer records bound types and the valid count,
     * then calls loadPlatforms. A failure leaves both lists empty and shows an error without
     * rebuilding the rows.
     */
    private void loadBoundAccounts() {
        NdCallbackListener<List<NdThirdAccountTypeInfo>> callback = new NdCallbackListener<List<NdThirdAccountTypeInfo>>() {
            @Override
            public void onResult(int code, List<NdThirdAccountTypeInfo> ebi) {
                updateShowCount(false);
                if (code == 0) {
                    // A null list on success is treated as no linked accounts, so later loops
                    // never see null.
                    if (ebi == null) {
                        accountTypes = new Vector<NdThirdAccountTypeInfo>();
                    } else {
                        accountTypes = ebi;
                    }
                    markBoundAccounts();
                    selectedCount = countSelectedAccounts();
                    loadPlatforms();
                } else {
                    accountTypes = new Vector<NdThirdAccountTypeInfo>();
                    platforms = new Vector<NdThirdPartyPlatform>();
                    selectedCount = 0;
                    HttpToast.showErrorToast(this, getContext(), code);
                }
            }
        };
        // Counter raised before the request and lowered at the top of the callback, whatever the
        // result code.
        updateShowCount(true);
        addListener(callback);
        NdCommplatformSdk.getInstance().getBindedThirdAccountList(getContext(), callback);
    }

    /**
     * Counts entries whose isValid() is true; accountTypes must be non-null here.
     */
    final int countSelectedAccounts() {
        int selected = 0;
        for (NdThirdAccountTypeInfo info : accountTypes) {
            if (info.isValid()) {
                ++selected;
            }
        }
        return selected;
    }

    /**
     * Appends on every load without clearing, so a type linked across two loads appears twice.
     * selectBoundAccounts relies on those duplicate counts.
     */
    final void markBoundAccounts() {
        for (NdThirdAccountTypeInfo info : accountTypes) {
            if (info.isValid()) {
                boundAccountIds.add(Integer.valueOf(info.getAccountType()));
            }
        }
    }

    /**
     * Second step of the load chain. Only on success are accounts auto-ticked and the three lists
     * rebuilt; on failure platforms becomes empty and the rows are not rebuilt.
     */
    final void loadPlatforms() {
        NdCallbackListener<List<NdThirdPartyPlatform>> callback = new NdCallbackListener<List<NdThirdPartyPlatform>>() {
            @Override
            public void onResult(int code, List<NdThirdPartyPlatform> ebi) {
                updateShowCount(false);
                if (code == 0) {
                    if (ebi == null) {
                        platforms = new Vector<NdThirdPartyPlatform>();
                    } else {
                        platforms = ebi;
                    }
                    selectBoundAccounts();
                    refreshAccountViews();
                } else {
                    platforms = new Vector<NdThirdPartyPlatform>();
                    HttpToast.showErrorToast(this, getContext(), code);
                }
            }
        };
        updateShowCount(true);
        addListener(callback);
        NdCommplatformSdk.getInstance().getThirdPartyPlatformList(getContext(), callback);
    }

    /**
     * Every valid bound account starts checked. Only a type marked for the first time is appended,
     * so later loads keep the user's choices and add no duplicates.
     */
    final void selectBoundAccounts() {
        for (NdThirdAccountTypeInfo info : accountTypes) {
            if (info.isValid() && Collections.frequency(boundAccountIds, Integer.valueOf(info.getAccountType())) == 1) {
                selectedAccountIds.add(Integer.valueOf(info.getAccountType()));
            }
        }
    }

    private void findViews() {
        bindAccountLayout = (LinearLayout) findViewById(R.id.nd_bind_third_account);

        unbindAccountParent = (ViewGroup) findViewById(R.id.nd_unbind_third_account_parent);
        unbindAccountLayout = (LinearLayout) findViewById(R.id.nd_unbind_third_account);

        bindTimeoutParent = (ViewGroup) findViewById(R.id.nd_bind_third_account_timeout_parent);
        bindTimeoutLayout = (LinearLayout) findViewById(R.id.nd_bind_third_account_timeout);
    }

    /**
     * Needs both accountTypes and platforms to be non-null, which holds after the load chain or
     * the hide path. boundCount includes expired links, so unboundCount is only an estimate used
     * to decide whether the unlinked section is built.
     */
    final void refreshAccountViews() {
        int boundCount = this.accountTypes.size();
        int platformCount = this.platforms.size();
        int unboundCount = platformCount - boundCount;
        // Example: 2 platforms and 3 linked entries give -1, clamped to 0, so the unlinked section
        // is skipped.
        unboundCount = unboundCount < 0 ? 0 : unboundCount;
        if (boundCount > 0) { // 有已授权应用
            int timeoutCount = 0;
            for (NdThirdAccountTypeInfo info : accountTypes) {
                if (!info.isValid()) { // 授权超时应用
                    ++timeoutCount;
                }
            }
            // The valid section is built only when at least one link has not expired; a divider
            // goes between rows, not before the first.
            if (boundCount - timeoutCount > 0) { // 如果存在未超时的授权应用
                bindAccountLayout.setVisibility(View.VISIBLE);
                bindAccountLayout.removeAllViews();
                boolean first = true;
                for (int i = 0; i < accountTypes.size(); ++i) {
                    NdThirdAccountTypeInfo info = accountTypes.get(i);
                    if (!info.isValid()) {
                        // 跳过授权超时应用
                        continue;
                    }
                    if (first) {
                        first = false;
                    } else {
                        bindAccountLayout.addView(createDivider());
                    }
                    bindAccountLayout.addView(createBoundAccountView(info));
                }
            }
            if (timeoutCount > 0) { // 添加已超时授权应用
                bindTimeoutParent.setVisibility(View.VISIBLE);
                bindTimeoutLayout.removeAllViews();
                // Here first is cleared only when a row is actually added, because
                // createUnboundAccountView returns null for an expired type with no matching
                // platform.
                boolean first = true;
                for (int i = 0; i < accountTypes.size(); ++i) {
                    NdThirdAccountTypeInfo info = accountTypes.get(i);
                    if (info.isValid()) {
                        continue;
                    }
                    if (!first) {
                        bindTimeoutLayout.addView(createDivider());
                    }
                    View accountView = createUnboundAccountView(info);
                    if (accountView != null) {
                        bindTimeoutLayout.addView(accountView);
                        first = false;
                    }
                }
            }
        }
        if (unboundCount > 0) { // 添加未授权应用
            unbindAccountParent.setVisibility(View.VISIBLE);
            unbindAccountLayout.removeAllViews();
            boolean isFirst = true;
            for (int i = 0; i < platforms.size(); ++i) {
                NdThirdPartyPlatform info = platforms.get(i);
                boolean foundBinded = false;
                for (int j = 0; j < accountTypes.size(); ++j) {
                    NdThirdAccountTypeInfo boundInfo = accountTypes.get(j);
                    // Platform ids are strings and account types are ints, so the type is turned
                    // into text for the comparison; for example, type 3 matches platform id "3".
                    if (info.getPlatformId().equals(String.valueOf(boundInfo.getAccountType()))) {
                        foundBinded = true;
                        break;
                    }
                }
                if (foundBinded) {
                    continue;
                }
                if (isFirst) {
                    isFirst = false;
                } else {
                    unbindAccountLayout.addView(createDivider());
                }
                unbindAccountLayout.addView(createUnbindAccountItem(info));
            }
        }
        // Runs after every rebuild so the submit button matches the current selection.
        refreshSendState();
    }

    /**
     * Shows the submit button only while something is ticked; requestOuterRefresh is called only
     * when the visibility actually changes.
     */
    final void refreshSendState() {
        if (selectedAccountIds.size() > 0) {
            if (!rightButtonVisible) {
                rightButtonVisible = true;
                requestOuterRefresh();
            }
        } else {
            if (rightButtonVisible) {
                rightButtonVisible = false;
                requestOuterRefresh();
            }
        }
    }

    /**
     * Falls back to system metrics when there is no context. Example: 45 dp at density 2.0 gives
     * 90 px, and the cast drops any fraction.
     */
    private int dpToPx(int dp) {
        Context context = getContext();
        Resources r = context == null ? Resources.getSystem() : context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Finds the platform whose id equals an expired account's type and builds a relink row for it;
     * null if none matches.
     */
    private View createUnboundAccountView(final NdThirdAccountTypeInfo info) {
        NdThirdPartyPlatform targetPlatform = null;
        for (NdThirdPartyPlatform platform : platforms) {
            if (platform.getPlatformId().equals(String.valueOf(info.getAccountType()))) {
                targetPlatform = platform;
                break;
            }
        }
        if (targetPlatform == null) {
            return null;
        }

        return createPlatformItemView(targetPlatform);
    }

    @SuppressWarnings("deprecation")
    private View createPlatformItemView(final NdThirdPartyPlatform targetPlatform) {
        Context context = super.getContext();
        View view = View.inflate(context, R.layout.nd_share_unbind_account_item, null);
        ((TextView) view.findViewById(R.id.nd_unbind_tip_txt)).setText(R.string.nd_account_login_title);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dpToPx(45));
        view.setLayoutParams(params);
        ((TextView) view.findViewById(R.id.nd_share_account_txt)).setText(context.getString(R.string.nd_share_item_name, targetPlatform.getPlatformName()));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openBindPage(targetPlatform);
            }
        });
        return view;
    }

    // 打开第三方绑定页
    private void openBindPage(NdThirdPartyPlatform targetPlatform) {
        // Hands the bind frame the chosen platform and the current accountTypes list.
        ContentMessage msg = new ContentMessage(4004);
        msg.putExtra("platform", targetPlatform);
        msg.putExtra("binded", accountTypes);

        // Display
        UtilControlView.showControlFrame(1118, msg);
    }

    @SuppressWarnings("deprecation")
    private View createBoundAccountView(final NdThirdAccountTypeInfo info) {
        Context context = super.getContext();
        View view = View.inflate(context, R.layout.nd_share_bind_account_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dpToPx(45));
        view.setLayoutParams(params);
        // Prefers the platform list's name for this type and falls back to the account's own name.
        String accountName = platformNameFor(info.getAccountType(), info.getAccountName());
        ((TextView) view.findViewById(R.id.nd_share_account_txt)).setText(context.getString(R.string.nd_share_item_name, accountName));

        final ImageView iconView = (ImageView) view.findViewById(R.id.nd_thridplatform_image);
        String platformId = String.valueOf(info.getAccountType());
        // The icon arrives asynchronously and is only set when the load returns code 0; a failure
        // keeps the layout's default image.
        NdCallbackListener<NdIcon> iconCallback = new NdCallbackListener<NdIcon>() {
            @Override
            public void onResult(int code, NdIcon msg) {
                if (code == 0) {
                    iconView.setImageBitmap(msg.getBitmap());
                }
            }
        };
        NdCommplatformSdk.getInstance().load3rdPlatformIcon(platformId, null, super.getContext(), iconCallback);

        CompoundButton.OnCheckedChangeListener checkChangeListener = null;

        CheckBox checkbox = (CheckBox) view.findViewById(R.id.nd_share_account_switch);
        // The listener is detached before setChecked, because a listener already attached would
        // fire on this initial state and add or remove ids.
        checkbox.setOnCheckedChangeListener(null);
        if (selectedAccountIds.contains(info.getAccountType())) {
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(false);
        }
        checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Each check adds one entry, so the list can hold a type more than once.
                    selectedAccountIds.add(Integer.valueOf(info.getAccountType()));
                } else {
                    while (true) {
                        // Integer.valueOf makes this remove(Object) rather than remove(int index).
                        // Since remove(Object) drops only the first match, the loop repeats until
                        // every copy of the type is gone.
                        if (selectedAccountIds.remove(Integer.valueOf(info.getAccountType()))) {
                            continue;
                        } else {
                            break;
                        }
                    }
                }
                refreshSendState();
            }
        };
        checkbox.setOnCheckedChangeListener(checkChangeListener);
        return view;
    }

    /**
     * Returns the platform name whose id equals the type as text, or defName when no platform
     * matches.
     */
    private String platformNameFor(int type, String defName) {
        String accountName = defName;
        for (NdThirdPartyPlatform platform : platforms) {
            if (platform.getPlatformId().equals(String.valueOf(type))) {
                accountName = platform.getPlatformName();
                break;
            }
        }
        return accountName;
    }

    @SuppressWarnings("deprecation")
    private View createUnbindAccountItem(final NdThirdPartyPlatform info) {
        Context context = super.getContext();
        View view = View.inflate(context, R.layout.nd_share_unbind_account_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dpToPx(45));
        view.setLayoutParams(params);

        ((TextView) view.findViewById(R.id.nd_share_account_txt)).setText(context.getString(R.string.nd_share_item_name, info.getPlatformName()));
        final ImageView iconView = (ImageView) view.findViewById(R.id.nd_thridplatform_image);

        String platformId = info.getPlatformId();
        String sign = info.getSign();
        NdCallbackListener<NdIcon> iconCallback = new NdCallbackListener<NdIcon>() {
            @Override
            public void onResult(int code, NdIcon msg) {
                if (code == 0) {
                    iconView.setImageBitmap(msg.getBitmap());
                }
            }
        };
        NdCommplatformSdk.getInstance().load3rdPlatformIcon(platformId, sign, super.getContext(), iconCallback);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openBindPage(info);
            }
        });
        return view;
    }

    /**
     * Thin line placed between rows of each account list.
     */
    private View createDivider() {
        Context context = super.getContext();
        View divider = new ImageView(context);
        divider.setBackgroundResource(R.drawable.nd_horizontal_line);
        return divider;
    }

    private int infoType;
    private String infoId;
    private String extras;

    final void showShareResult() {
        // A selection made of type 4 alone always gets only the plain success toast.
        if (selectedAccountIds != null
                && selectedAccountIds.size() == 1
                && selectedAccountIds.get(0).intValue() == 4) {
            Toast.makeText(getContext(), R.string.nd_share_success, Toast.LENGTH_LONG).show();
        } else {
            // The follow prompt appears only when the SDK reports hasAttention and no prompt has
            // been recorded for this uin. The flag is saved before the dialog is shown, so
            // cancelling also counts as seen.
            if (NdCommplatformSdk.getInstance().hasAttention() && !ConcernedMicblogPreferences.isConcerned(getContext(), NdCommplatformSdk.getInstance().getUin())) {
                ConcernedMicblogPreferences.saveConcerned(getContext(), NdCommplatformSdk.getInstance().getUin(), true);
                String tips = getContext().getString(R.string.nd_share_concernedmicblog_tips, NdCommplatformSdk.getInstance().getChannelId());
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle(R.string.nd_share_success);
                dialog.setMessage(tips);
                dialog.setPositiveButton(R.string.nd_share_concernedmicblog, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Following runs as a separate request with its own progress counter and
                        // error toast.
                        updateShowCount(true);
                        NdCallbackListener<Object> callListener = new NdCallbackListener<Object>() {
                            @Override
                            public void onResult(int code, Object msg) {
                                updateShowCount(false);
                                if (code == 0) {
                                    Toast.makeText(getContext(), R.string.nd_share_concernedmicblog_success, Toast.LENGTH_LONG).show();
                                } else {
                                    HttpToast.showErrorToast(this, getContext(), code);
                                }
                            }
                        };
                        addListener(callListener);
                        NdCommplatformSdk.getInstance().concernedMicblog(getContext(), callListener);
                    }
                });
                dialog.setNegativeButton(R.string.nd_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog dialogShow = dialog.show();
                // A touch outside the dialog does not dismiss it; the user must choose one of the
                // two buttons.
                dialogShow.setCanceledOnTouchOutside(false);
            } else {
                Toast.makeText(getContext(), R.string.nd_share_success, Toast.LENGTH_LONG).show();
            }
        }
    }
}
