/*
 * Transparent activity with no visible content that obtains a photo for a scene post and hands it
 * to ScenePostActivityV2. onCreate takes one of three routes: it answers a launcher shortcut
 * request, accepts an image shared with ACTION_SEND, or runs the normal post flow. The post flow
 * checks for a repeated tap, the network, a current city and login, then opens the camera, the
 * album or a chooser dialog. Each capture or pick first sets uuid, imageUri and requestCode, and
 * these go into the Bundle so onActivityResult can still find the target cache file after
 * recreation. The result is compressed into that file and passed on, and then the activity
 * finishes.
 */
package com.nd.yuanweather.scenelib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.FileHelper;
import com.nd.calendar.util.AppUtils;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.scenelib.fragment.postview.MainPostView;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.state.SceneManager;

import java.io.File;
import java.util.UUID;

public class FakePostDlgActivity extends Activity implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    /**
     * Request codes that onActivityResult switches on; the album code is also passed to
     * launchPostActivity for shared images.
     */
    private static final int PICK_LARGE_IMAGE_REQUEST_CODE = 4098;
    private static final int LAUNCH_CAMERA_REQUEST_CODE = 4097;
    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState.
     */
    private static final String IMAGE_URI_KEY = "imageUri";
    private static final String UUID_KEY = "uuid";
    private static final String REQUEST_KEY = "request";
    /**
     * File URI in the post cache, named uuid plus ".jpg", that the compressed image is written to.
     * It is null until a capture, pick or share starts, and while it is null onActivityResult
     * finishes without posting.
     */
    private Uri imageUri;
    /**
     * Code of the last picker launched; it is saved and restored with the state, but
     * onActivityResult switches on its own parameter.
     */
    private int requestCode;
    /**
     * Random id shared by the cache file name and the post intent; each new capture, pick or share
     * replaces it.
     */
    private String uuid;
    /**
     * Post view class name passed on to ScenePostActivityV2; dispatchPostSource sets it and falls
     * back to MainPostView.
     */
    private String fromTag;
    /**
     * Loading overlay container returned by UpdateHelper.showLoadingOverlay, reused on the next
     * attach and on detach.
     */
    private FrameLayout contentContainer;
    /**
     * With startPost true, dispatchPostSource later skips the source choice and calls
     * startQuickPost.
     */
    public static void start(Context context, String fromTag, boolean startPost) {
        Intent intent = new Intent(context, FakePostDlgActivity.class);
        intent.putExtra("from_tag", fromTag);
        intent.putExtra("quick_start", startPost);
        context.startActivity(intent);
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window is created transparent.
        setTheme(R.style.TransparentActivity);
        super.onCreate(savedInstanceState);
        // An empty full-screen layout is the content, so only dialogs, toasts and the login
        // overlay appear over the caller.
        RelativeLayout layout = new RelativeLayout(this);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        setContentView(layout);

        Intent intent = getIntent();
        String action = intent.getAction();
        // A launcher asking for a shortcut gets the result intent, and the activity ends at once
        // without starting a post.
        if (Intent.ACTION_CREATE_SHORTCUT.equals(action)) {
            setShortcutResult();
            finish();
        } else if(Intent.ACTION_SEND.equals(action)){
            handleSharedImage(intent);
        } else {
            startPostFlow();
        }
    }


    /**
     * Builds the result for ACTION_CREATE_SHORTCUT. The shortcut reopens this class with
     * quick_start true, so tapping it goes through startQuickPost straight to the camera.
     */
    private void setShortcutResult() {
        Intent iconIntent = new Intent(Intent.ACTION_MAIN);
        iconIntent.setClassName(this, getClass().getName());
        iconIntent.putExtra("quick_start", true);
        Intent shortcutIntent = new Intent();
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, iconIntent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.quick_start));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(this, R.drawable.shortcut));
        setResult(RESULT_OK, shortcutIntent);
    }
    

private void handleSharedImage(Intent intent) {
    
        // Without a network the share is dropped. When ensureLoggedInForShare returns true, login
        // has started and the stream is handled later from the login callback; otherwise it is
        // handled right away.
        if(!HttpUtil.isNetworkAvailable(this)){
            Toast.makeText(this, R.string.network_unavailableting, Toast.LENGTH_LONG).show();
            finish();
        } else if(!ensureLoggedInForShare()){
            handleSharedStream(intent);
        }
    }


    /**
     * Resolves EXTRA_STREAM to a file path, compresses it into a new cache file named by a fresh
     * uuid, and opens the post editor with that path. The activity finishes in every case; if the
     * URI yields no path, an unsupported-format toast is shown and no editor opens.
     */
    final void handleSharedStream(Intent intent) {
        uuid = UUID.randomUUID().toString();
        File file = new File(FileHelper.getPostCacheFile(), uuid + ".jpg");
        imageUri = Uri.fromFile(file);
        String url = AppUtils.getPathFromUri(this, (Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM));
        if (!TextUtils.isEmpty(url)) {
            String path = imageUri.getPath();
            SceneApi.getInstance().compressImage(url, this, path);
            ScenePostActivityV2.launchPostActivity(this, PICK_LARGE_IMAGE_REQUEST_CODE, path,
                    uuid, MainPostView.class.getName());
        } else {
            Toast.makeText(this, R.string.image_format_not_support, Toast.LENGTH_LONG).show();
        }
        finish();
    }
    
    
    public void startPostFlow(){
        // A repeated tap only closes this activity, so a second flow does not start.
        if(SceneManager.isDoubleClick()){
            finish();
        } else if (!HttpUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_unavailableting, Toast.LENGTH_LONG).show();
            finish();
        } else if (WeatherBackgroundManager.getInstance(this).getCurrentCityWeather()==null){
            Toast.makeText(this, "请先添加城市！", Toast.LENGTH_LONG).show();
            finish();
        } else if(!ensureLoggedInForPick()) {
            dispatchPostSource();
            // FakePostSendTask is started after the camera, album or dialog has already been
            // launched by dispatchPostSource.
            new FakePostSendTask(this).execute();
        }
    }
    
    /**
     * Login guard for the share route; after a successful login it resumes with the intent this
     * activity was started with.
     */
    private boolean ensureLoggedInForShare(){
        return ensureLoggedIn(new OnDoneListener() {
          
            @Override
            public void onDone() {
                handleSharedStream(getIntent());
            }
        });
    }
    
    /**
     * Returns true when the user is not signed in to the scene feature, after showing the loading
     * overlay and starting the login. The caller must then stop, because onDone runs later from
     * the callback. Any result other than successCode finishes the activity, and a result that
     * arrives while it is finishing is ignored. Returns false when the user is already logged in,
     * so the caller continues at once.
     */
    private boolean ensureLoggedIn(final OnDoneListener onDone) {
        AccountManager account = AccountManager.getInstance(this); 
        boolean isLogged = account.isSceneEnabled();
        if(!isLogged){
            attachBanner(null);
            account.startLoginChecked(this, new LoginCallback() {
                @Override
                public void onLoginResult(int resultCode) {
                    // The overlay is removed before the result is examined, so it does not stay up
                    // after the login returns.
                    detachBanner(null);
                    if (!isFinishing()) {
                        if (resultCode == AccountManager.successCode) {
                            onDone.onDone();
                        } else {
                            finish();
                        }
                    }
                }
            }, true);
        }
        return !isLogged;
    }
    
    /**
     * Login guard for the normal post flow; after login it dispatches the photo source.
     */
    private boolean ensureLoggedInForPick(){
        return ensureLoggedIn(new OnDoneListener() {  
            @Override
            public void onDone() {
                dispatchPostSource();
            }
        });
    }

    /**
     * Shortcut path that repeats the network and city checks and then goes straight to the camera.
     * Unlike startPostFlow, a failed check only shows a toast and does not finish the activity.
     */
    public void startQuickPost() {
        if (!HttpUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_unavailableting, Toast.LENGTH_LONG).show();
        } else if (WeatherBackgroundManager.getInstance(this).getCurrentCityWeather()==null){
            Toast.makeText(this, "请先添加城市！", Toast.LENGTH_LONG).show();
        } else  {
            new FakePostSendTask(this).execute();
            captureFromCamera();
        } 
    }

    
    /**
     * Chooses the photo source. quick_start takes priority. Otherwise a stored scene_image_flag of
     * 0, which is also the default when unset, opens the camera directly, and any other value
     * shows the chooser. For example, flag 1 without quick_start leads to showSourceDialog.
     */
    public void dispatchPostSource(){
        Intent intent = getIntent();
        fromTag = intent.getStringExtra("from_tag");
        if(TextUtils.isEmpty(fromTag)){
            fromTag = MainPostView.class.getName();
        } 
        if(intent.getBooleanExtra("quick_start", false)){
            startQuickPost();
        } else if (ConfigHelper.getInstance(this).getInt("scene_image_flag", 0) == 0) {
            captureFromCamera();
        } else {
            showSourceDialog();
        }
        
    }

    private void showSourceDialog() {
       
        // Item order matters: index 0 is take photo and index 1 is local photo, matching the cases
        // in onClick. Cancelling the dialog finishes the activity through onCancel.
        String[] items = new String[2];
        items[0] = getString(R.string.take_photo);
        items[1] = getString(R.string.local_photo);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.scene_pic_sources);
        builder.setItems(items, this);
        AlertDialog dlg = builder.create();
        dlg.setOnCancelListener(this);
        dlg.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index into the items array built in showSourceDialog.
        switch (which) {
        case 0:
            captureFromCamera();
            break;
        case 1:
            pickFromAlbum();
            break;
        }
    }
    
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The URI and uuid are saved only once a target file exists; requestCode is always saved.
        if (imageUri != null && !TextUtils.isEmpty(imageUri.toString())) {
            outState.putString(IMAGE_URI_KEY, imageUri.toString());
            outState.putString(UUID_KEY, uuid);
        }     
        outState.putInt(REQUEST_KEY, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;
        // A cancelled or failed picker result, or a lost target file, closes this activity without
        // posting.
        if(resultCode != RESULT_OK) {
            finish();
        } else if(imageUri == null){
            finish();
        } else {
            switch(requestCode) {
            case LAUNCH_CAMERA_REQUEST_CODE:
                // Camera route: the result data is saved into the target file, then compressed in
                // place, because source and destination are the same path. The result is then
                // handed to the post screen.
                String url = imageUri.getPath();
                AppUtils.saveImageTo(data, new File(url));
                SceneApi.getInstance().compressImage(url, this, url);
                intent = ScenePostActivityV2.createPostIntent(this, LAUNCH_CAMERA_REQUEST_CODE, url, uuid, fromTag);
                prepareIntent(intent);
                startActivity(intent);
                finish();
                break;
            case PICK_LARGE_IMAGE_REQUEST_CODE:
                // Album route: the picked image's path is resolved from its content URI and
                // compressed into the cache file. The intent also gets a method extra taken from
                // the photo's EXIF model.
                if(data == null) {
                    finish();
                } else {
                    url = imageUri.getPath();
                    Uri uri = data.getData();
                    if(uri == null) {
                        finish();
                    } else {
                        String path = AppUtils.getPathFromUri(this, uri);
                        if(!TextUtils.isEmpty(path)) {
                            SceneApi.getInstance().compressImage(path, this, url);
                            intent = ScenePostActivityV2.createPostIntent(this, LAUNCH_CAMERA_REQUEST_CODE, url, uuid, fromTag);
                            prepareIntent(intent);
                            setModelMethod(path, intent);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(this, R.string.image_format_not_support, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                }
                break;
            }
        }
    }


    //根据照片Exif中的拍摄机型设置method
    private void setModelMethod(String path, Intent data) {
        // Adds method 4099 when the EXIF camera model contains this device's Build.MODEL, and 4098
        // otherwise; for example, a photo shot on this phone gets 4099. If the file cannot be
        // read, no extra is added. NoSuchMethodError is an Error, not an Exception, so it needs
        // its own catch to keep the result handling from crashing.
        try {
            ExifInterface newExif = new ExifInterface(path);
            String model = newExif.getAttribute(ExifInterface.TAG_MODEL);
            if (!TextUtils.isEmpty(model) && model.contains(Build.MODEL)) {
                data.putExtra("method", 4099);
            } else {
                data.putExtra("method", 4098);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (java.lang.NoSuchMethodError e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Hook for subclasses to adjust the post intent before it is started; it is empty here.
     */
    protected void prepareIntent(Intent intent){
        
    }

    /**
     * Sets a fresh uuid and target file before launching the gallery, so the result can be
     * compressed into that file. The event is logged only if the launch did not throw. If no
     * gallery app exists, a toast is shown and the activity stays open.
     */
    private void pickFromAlbum() {

        try{
            requestCode = PICK_LARGE_IMAGE_REQUEST_CODE;
            uuid = UUID.randomUUID().toString();
            File file = new File(FileHelper.getPostCacheFile(), uuid + ".jpg");
            imageUri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_LARGE_IMAGE_REQUEST_CODE);
            EventLogger.getInstance(this, AppConfig.getChannel()).logEvent("expl_alb");
        }catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.launch_picture_library_failed, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismissing the source dialog ends the flow.
        finish();
        
    }


    private void captureFromCamera() {
        // Mounted external storage is required because the camera writes to the cache file given
        // as EXTRA_OUTPUT; without it a toast is shown and the activity finishes.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showStorageUnavailable();
            finish();
        } else {
            try{
                requestCode = LAUNCH_CAMERA_REQUEST_CODE;
                uuid = UUID.randomUUID().toString();
                File file = new File(FileHelper.getPostCacheFile(), uuid + ".jpg");
                imageUri = Uri.fromFile(file);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, LAUNCH_CAMERA_REQUEST_CODE);
                EventLogger.getInstance(this, AppConfig.getChannel()).logEvent("expl_shot");
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.launch_camera_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
    
    private void showStorageUnavailable() {
        Toast.makeText(this, R.string.store_device_unavailable, Toast.LENGTH_LONG).show();
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only non-empty strings are restored, so a field that is already set keeps its value when
        // its key is missing.
        if(savedInstanceState != null){
            String value = savedInstanceState.getString(IMAGE_URI_KEY);
            if(!TextUtils.isEmpty(value)){
                imageUri = Uri.parse(value);
            }
            value = savedInstanceState.getString(UUID_KEY);
            if(!TextUtils.isEmpty(value)){
                uuid = value;
            }
            requestCode = savedInstanceState.getInt(REQUEST_KEY);
        }
    }

    /**
     * Shows the loading overlay and keeps the container it returns, so detachBanner hides the same
     * one.
     */
    protected void attachBanner(LoadingListener listener) {
        contentContainer = UpdateHelper.showLoadingOverlay(this, listener, contentContainer);          
    }
    
    protected void detachBanner(LoadingListener listener) {
        UpdateHelper.hideLoadingOverlay(this, listener, contentContainer);          
    }

}
