/*
 * Shows one calendar background passed in through intent extras, with its title, author, publish
 * date, size, rating and preview, and lets the user apply, delete or download it. loadData reads
 * the BkItemInfo and fills the views, then updateButtons picks the visible buttons based on the
 * is_sort flag and the item's installed state. Apply and delete change the main background through
 * backgroundManager and set setupChanged. finishWithResult uses that flag to decide whether to
 * send the updated item back to the activity that called start(). Previews decoded from files or
 * resources are kept in loadedDrawables so that onDestroy can recycle their bitmaps.
 */
package com.nd.yuanweather.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrazo.CommData.BkItemInfo;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.FileHelper;
import com.nd.calendar.util.BitmapUtils;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.HttpUtil;
import com.nd.calendar.util.PropertyFile;
import com.nd.calendar.util.RawResourceUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.config.ProfileDictionary;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 日历背景简介页面
 */
public class UICalendarBkIntroAty extends BaseSettingActivity implements
        View.OnClickListener {
    /**
     * The pattern groups thousands and appends a literal K. For example, 2,457,600 bytes / 1024 =
     * 2400, shown as "2,400K".
     */
    private DecimalFormat sizeFormat = new DecimalFormat("###,###K");
    private Button applyButton, downloadButton, deleteButton;
    /**
     * 作者
     */
    private TextView authorView;
    /**
     * 背景图尺寸
     */
    private TextView sizeView;
    /**
     * 上传时间
     */
    private TextView publishDateView;
    private RatingBar ratingBar;
    private TextView setupedLabel;
    private ImageView previewImage;
    private ConfigHelper preferences;
    private DisplayImageOptions displayOptions;

    /**
     * Action codes that onClick maps each button to before calling performAction.
     */
    public final int ACTION_DOWNLOAD = 0;
    public final int ACTION_APPLY = 1;
    public final int ACTION_DELETE = 2;
    /**
     * Read from the "bk_info" extra. When it is missing, loadData returns early and every view
     * keeps its layout default.
     */
    BkItemInfo bkInfo = null;
    /**
     * True when the item comes from an online listing. Then the preview loads from its URL, and
     * the buttons follow isSetuped instead of the built-in flag.
     */
    private boolean isSort = false;
    private BkDownloadTask downloadTask = null;
    /**
     * Holds only the drawables built by loadPreviewDrawable. recycleDrawables recycles them on
     * destroy.
     */
    private List<BitmapDrawable> loadedDrawables = null;
    /**
     * Set by apply and by a confirmed delete. finishWithResult returns RESULT_OK with the item
     * only when this is true.
     */
    boolean setupChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_bk_intro);
        bindViews();
        // bindViews must run first, because loadData writes to the views, displayOptions and
        // loadedDrawables that it creates.
        loadData();
    }

    private void bindViews() {
        applyButton = (Button) findViewById(R.id.bk_intro_btn_apply);
        setupedLabel = (TextView) findViewById(R.id.bk_intro_btn_setup_label);
        previewImage = (ImageView) findViewById(R.id.bk_intro_preview_img);
        ratingBar = (RatingBar) findViewById(R.id.bk_intro_rating);
        authorView = (TextView) findViewById(R.id.bk_intro_author);
        sizeView = (TextView) findViewById(R.id.bk_intro_size);
        publishDateView = (TextView) findViewById(R.id.bk_intro_publish_date);
        deleteButton = (Button) findViewById(R.id.bk_intro_btn_delete);
        downloadButton = (Button) findViewById(R.id.bk_intro_btn_download);
        applyButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        // 预览图的显示选项
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).build();
        preferences = ConfigHelper.getInstance(this);
        loadedDrawables = new ArrayList<BitmapDrawable>();
    }

    /**
     * 读取数据和设置对应控件的值
     */
    private void loadData() {
        Intent intent = getIntent();
        bkInfo = (BkItemInfo) intent.getSerializableExtra("bk_info");
        if (bkInfo == null)
            return;

        isSort = intent.getBooleanExtra("is_sort", false);
        String bkName = bkInfo.getM_strName();
        if (!TextUtils.isEmpty(bkName))
            setTitleText(bkName);
        else
            setTitle(R.string.bk_intro_default_name);

        String strAuthur = bkInfo.getAuthor();
        authorView.setVisibility(View.VISIBLE);
        // The literal text "null" counts as no author, the same as an empty one.
        if (!TextUtils.isEmpty(strAuthur) && !strAuthur.equals("null")) {
            authorView.setText(strAuthur);
        } else {
            String localName = bkInfo.getM_strName();
            if (!TextUtils.isEmpty(localName)
                    && localName.equals(getString(R.string.bk_intro_local_local_bk))) {
                // The item whose name matches the local built-in background label keeps its layout
                // space but hides the author. The default author text is still set.
                authorView.setVisibility(View.INVISIBLE);
            }
            authorView.setText(R.string.bk_intro_default_author);
        }
        Date publishDate = bkInfo.getPublishDate();
        if (publishDate != null) {
            publishDateView.setText(CommonUtils.formatDateTime(publishDate));
        }
        if (bkInfo.getSkinSize() > 0)
            sizeView.setText(sizeFormat.format(bkInfo.getSkinSize() / 1024));
        float fRating = bkInfo.getRating();
        // A rating of zero or less leaves the bar at its layout value.
        if (fRating > 0)
            ratingBar.setRating(fRating);
        // Online items load asynchronously from the preview URL with no listener. Local items are
        // decoded synchronously on this thread.
        if (isSort) {
            ImageLoader.getInstance().displayImage(bkInfo.getPreviewUrl(),
                    previewImage, displayOptions, (ImageLoadingListener) null);
        } else {
            previewImage.setImageDrawable(loadPreviewDrawable(bkInfo));
        }
        updateButtons();
    }

    /**
     * Built-in items (isM_bFlag) look up a resource id in ProfileDictionary.iconMap by their path
     * and load it through BitmapUtils with argument 4. Other items decode the file at their path,
     * sampled toward a quarter screen width by 130dp. Any Exception or OutOfMemoryError leaves the
     * result null, and the preview then shows no image.
     */
    private Drawable loadPreviewDrawable(BkItemInfo bkInfo) {
        BitmapDrawable drawable = null;
        try {
            if (bkInfo.isM_bFlag()) {
                drawable = BitmapUtils.loadDrawable(this, ProfileDictionary.iconMap
                        .get(bkInfo.getM_strPath()).intValue(), 4);
            } else {
                // For example, a 1080 px wide screen gives a 270 px target width.
                int width = backgroundManager.getScreenWidth() / 4;
                int height = CommonUtils.dpToPx(this, 130.0F);
                Bitmap bitmap = BitmapUtils.decodeSampledPath(bkInfo.getM_strPath(),
                        width, height);
                if (bitmap != null)
                    drawable = new BitmapDrawable(getResources(), bitmap);
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError error) {
        }
        // Only non-null drawables are tracked, so recycleDrawables never sees a failed load.
        if (drawable != null)
            loadedDrawables.add(drawable);
        return drawable;
    }

    /**
     * On OK, if the item is the current main background, the background is reset to null first.
     * Then the image file and its ".properties" sidecar written by saveSkinProperties are deleted,
     * the item is marked not installed, and the activity finishes with a result. Cancel only
     * dismisses the dialog.
     */
    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name).setMessage(R.string.bk_intro_del_choice)
                .setPositiveButton(R.string.dialog_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setupChanged = true;
                                dialog.cancel();
                                if (isCurrentSkin(bkInfo.getM_strPath()))
                                    backgroundManager.setMainBackground(null, false);
                                RawResourceUtil.deleteFile(bkInfo.getM_strPath());
                                RawResourceUtil.deleteFile(bkInfo.getM_strPath()
                                        + ".properties");
                                bkInfo.setSetuped(false);
                                finishWithResult();
                            }
                        })
                .setNeutralButton(R.string.dialog_button_cancle,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
    }

    /**
     * Download needs both an SD card path and network access. If either check fails, a toast is
     * shown and no task starts.
     */
    private void performAction(int action) {
        switch (action) {
        case ACTION_DOWNLOAD:
            if (TextUtils.isEmpty(FileHelper.getSDPath())) {
                Toast.makeText(this, R.string.download_nosdcard, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
                // The task is kept in a field so onDestroy can cancel it if the page closes
                // mid-download.
                downloadTask = new BkDownloadTask(this, this);
                downloadTask.setInfo(bkInfo);
                downloadTask.execute();
            } else {
                Toast.makeText(getApplicationContext(), R.string.load_net_fail,
                        Toast.LENGTH_SHORT).show();
            }
            break;
        case ACTION_APPLY:
            setupChanged = true;
            // The second argument is true for file-based backgrounds and false for built-in
            // resource ones.
            backgroundManager.setMainBackground(bkInfo.getM_strPath(), !bkInfo.isM_bFlag());
            bkInfo.setSetuped(true);
            Toast.makeText(this, R.string.bk_intro_apply_success, Toast.LENGTH_SHORT)
                    .show();
            break;
        case ACTION_DELETE:
            // Built-in backgrounds cannot be deleted; a toast says so. Exceptions from building or
            // showing the dialog are printed and swallowed.
            if (!bkInfo.isM_bFlag()) {
                try {
                    showDeleteConfirm();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "自带背景图片不可以删除", Toast.LENGTH_LONG).show();
            }
            break;
        default:
            break;
        }
    }

    /**
     * In online mode, an installed item shows apply, delete and the installed label, and an
     * uninstalled item shows only download. In local mode, download is hidden, apply is always
     * shown, delete is shown only for non-built-in items, and setupedLabel is not touched.
     */
    final void updateButtons() {
        if (isSort) {
            if (bkInfo.isSetuped()) {
                applyButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
                setupedLabel.setVisibility(View.VISIBLE);
            } else {
                applyButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                setupedLabel.setVisibility(View.GONE);
            }
        } else {
            downloadButton.setVisibility(View.GONE);
            if (bkInfo.isM_bFlag()) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
            applyButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 下载皮肤
     */
    final boolean downloadSkin(Context context, BkItemInfo bkItemInfo) {
        // If the target file already exists, the method returns false without downloading.
        String url = bkItemInfo.getSkinUrl();
        File file = getSkinFile(bkItemInfo);
        if (!file.exists()) {
            try {
                // The download is written to a sibling file with a random UUID suffix and renamed
                // to the final name only after it succeeds. An interrupted download therefore
                // never sits under the final name.
                File tempFile = new File(file.getParentFile(), file.getName() + "."
                        + UUID.randomUUID().toString());
                if (HttpUtil.downloadFile(context, url, tempFile.getAbsolutePath())) {
                    if (tempFile.exists())
                        tempFile.renameTo(file);
                    else
                        return false;
                    // On success, the item's path points to the local file, its metadata sidecar
                    // is written, and it is marked installed.
                    bkItemInfo.setM_strPath(file.toString());
                    saveSkinProperties(bkItemInfo);
                    bkItemInfo.setSetuped(true);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Writes name, author, publish date and size to "<path>.properties", the same sidecar that a
     * delete removes. Any error is ignored, leaving no or partial metadata.
     */
    private void saveSkinProperties(BkItemInfo bkItemInfo) {
        String filePathName = bkItemInfo.getM_strPath() + ".properties";
        try {
            PropertyFile propertyFile = new PropertyFile(filePathName);
            propertyFile.setProperty("bkname", bkItemInfo.getM_strName());
            propertyFile.setProperty("author", bkItemInfo.getAuthor());
            propertyFile.setProperty("publishdate",
                    CommonUtils.formatDateTime(bkItemInfo.getPublishDate()));
            propertyFile.setProperty("bksize", String.valueOf(bkItemInfo.getSkinSize()));
            propertyFile.save();
        } catch (Exception e) {
        }
    }

    /**
     * The local name is the last path segment of the skin URL, placed in the calendar UI
     * background directory. For example, a URL ending in /autumn.jpg maps to <dir>/autumn.jpg. If
     * an exception occurs, the method returns null.
     */
    private File getSkinFile(BkItemInfo bkItemInfo) {
        File file = null;
        try {
            String url = bkItemInfo.getSkinUrl();
            File f = new File(url);
            String localPath = FileHelper.getCalendarUiBkDir();
            file = new File(localPath, f.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
        case R.id.bk_intro_btn_apply:
            performAction(ACTION_APPLY);
            break;
        case R.id.bk_intro_btn_delete:
            performAction(ACTION_DELETE);
            break;
        case R.id.bk_intro_btn_download:
            performAction(ACTION_DOWNLOAD);
            break;
        default:
            break;
        }
    }

    /**
     * 判断是否是当前皮肤
     */
    final boolean isCurrentSkin(String skinName) {
        // The comparison ignores case. When no MainBkPath is stored, the path is compared against
        // "default".
        return skinName.equalsIgnoreCase(preferences.getString("MainBkPath", "default"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bitmaps are recycled and any running download task is cancelled once the page is
        // destroyed.
        recycleDrawables();
        if (downloadTask != null) {
            downloadTask.cancelTask();
        }
    }

    /**
     * Detaches each drawable's callback and recycles its bitmap if it is not already recycled.
     * Errors are ignored. The list is cleared, so a second call does nothing, and then a garbage
     * collection is requested.
     */
    private void recycleDrawables() {
        try {
            for (BitmapDrawable bitmapDrawable : loadedDrawables) {
                if ((bitmapDrawable != null) && !bitmapDrawable.getBitmap().isRecycled()) {
                    bitmapDrawable.setCallback(null);
                    bitmapDrawable.getBitmap().recycle();
                }
            }
        } catch (Exception e) {
        }
        loadedDrawables.clear();
        System.gc();
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishWithResult, so changes reach the caller however the page is
        // left.
        finishWithResult();
    }

    final void finishWithResult() {
        // When nothing changed, no result is set and the caller gets the default cancelled result.
        if (bkInfo != null && setupChanged) {
            Intent intent = new Intent();
            intent.putExtra("bk_info", bkInfo);
            intent.putExtra("is_sort", isSort);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Started for a result with request code 10003. The caller's onActivityResult receives the
     * updated bk_info and the is_sort flag.
     */
    public static void start(Activity activity, BkItemInfo bkInfo, boolean isSort) {
        Intent intent = new Intent(activity, UICalendarBkIntroAty.class);
        intent.putExtra("bk_info", bkInfo);
        intent.putExtra("is_sort", isSort);
        activity.startActivityForResult(intent, 10003);
    }
}
