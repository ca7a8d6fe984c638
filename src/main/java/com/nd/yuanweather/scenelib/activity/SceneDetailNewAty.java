/*
 * Shows a swipeable pager of scene detail pages built from a list passed in the launch intent, or
 * restored from saved state, with a comment overlay, one-time hint overlays and a pop-up "more"
 * menu for the current page. Swiping past the last item lands on a footer slot; onPageSelected
 * then posts a request event tagged with eventId. The matching onEvent handlers either append the
 * returned items and configure the fragment at the first new position, or treat the reply as "no
 * more data" and snap back to the last item. loadingMore links the request to its reply.
 */
package com.nd.yuanweather.scenelib.activity;

import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.model.HomeDataInfo;
import com.nd.yuanweather.business.model.HomeDataInfo.IdData;
import com.nd.yuanweather.event.NamedListHolder;
import com.nd.yuanweather.event.RequestFinishedEvent;
import com.nd.yuanweather.event.TextHolder;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.customeview.OverScrollListenerViewPager;
import com.nd.yuanweather.scenelib.customeview.PageStateListener;
import com.nd.yuanweather.scenelib.fragment.BaseSceneDetailFragment;
import com.nd.yuanweather.scenelib.fragment.SceneAdSoftDownloadFragment;
import com.nd.yuanweather.scenelib.fragment.SceneAdWebViewFragment;
import com.nd.yuanweather.scenelib.fragment.SceneCommentFragment;
import com.nd.yuanweather.scenelib.fragment.SceneDetailFragment;
import com.nd.yuanweather.scenelib.fragment.SceneDivineDetailFragment;
import com.nd.yuanweather.scenelib.fragment.SceneTextDetailFragment;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.ScenePost;
import com.nd.yuanweather.scenelib.model.SceneWeatherPost;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its pager's page-change listener, its over-scroll state listener and the click handler
 * for the action-bar "more" button.
 */
public class SceneDetailNewAty extends BaseSceneActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, PageStateListener {

    private OverScrollListenerViewPager viewPager;
    /**
     * thumbSize is the width used to build the photo URL that buildArgsFromScene looks up in the
     * image memory cache.
     */
    private int thumbSize, thumbViewSize;
    /**
     * Only events whose text or name equals this id are handled, so several open screens can share
     * the default EventBus.
     */
    private String eventId;
    int currentPosition;
    SceneCommentFragment commentFragment;
    TextView actionTextView;
    /**
     * Holds a mix of ScenePost and HomeDataInfo items; a pager index equal to its size is the
     * footer slot, not an item.
     */
    ArrayList<Object> sceneList;
    SceneDetailPagerAdapter pagerAdapter;
    PopupWindow moreMenu;
    private View hintView;
    /**
     * Set on the comment container: a touch while text input is active only hides the keyboard and
     * is consumed; otherwise it is consumed only when hidePanel reports that it closed something.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean intercepted = false;
            if (commentFragment.inputActive) {
                // 隐藏panel
                hideSoftInput();
                intercepted = true;
            } else {
                intercepted = commentFragment.hidePanel();
            }
            return intercepted;
        }
    };
    /**
     * Set when the footer slot is selected and a request is posted; cleared by whichever reply
     * event arrives.
     */
    private boolean loadingMore = false;

    public int getThumbSize() {
        return thumbSize;
    }

    /**
     * Called through setOverScrollListener(this) when the pager signals that more pages are
     * loading.
     */
    @Override
    public void onPageLoading() {
        Toast.makeText(this, R.string.weather_scene_loading_more, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageLoaded() {
        // The footer flag is only turned on by the "no more data" reply, so this toast appears
        // only after the list is known to be complete.
        if (pagerAdapter.showFooter) {
            Toast.makeText(this, R.string.weather_scene_no_more_data, Toast.LENGTH_SHORT).show();
        }
    }

    public void onCreate(Bundle aSavedState) {
        super.onCreate(aSavedState);
        // Restoring here, before initData, matters: initData only falls back to the intent list
        // when sceneList is still null, so items appended by paging survive recreation.
        if (aSavedState != null) {
            sceneList = (ArrayList<Object>) aSavedState.getSerializable("data");
        }
        setContentView(R.layout.scene_detail_aty_new);
        initViews();
        initData();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initViews() {
        viewPager = (OverScrollListenerViewPager) findViewById(R.id.viewpager);
        View commentView = findViewById(R.id.container_comment);
        commentView.setOnTouchListener(touchListener);
        // One offscreen page on each side keeps neighbouring fragments alive, which getFragment
        // lookups for adjacent positions depend on.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(false, new ZoomOutPageTransformer());
        viewPager.setOnPageChangeListener(this);
        viewPager.setOverScrollListener(this);
        // The comment fragment is declared in the layout, so it exists as soon as setContentView
        // has run; touchListener and onKeyDown assume it is non-null.
        commentFragment = (SceneCommentFragment) getSupportFragmentManager().findFragmentById(R.id.detail_comment);
    }

    private void initData() {
        // Defaults: position 0 and SceneApi.thumbWidth for both sizes when the extras are missing;
        // launch omits the view size when it is not positive.
        currentPosition = getIntent().getIntExtra("PARAM_POSITION", 0);
        thumbSize = getIntent().getIntExtra("thumb_size", SceneApi.thumbWidth);
        thumbViewSize = getIntent().getIntExtra("PARAM_THUMB_VIEW_SIZE", SceneApi.thumbWidth);
        eventId = getIntent().getStringExtra("PARAM_EVENT_ID");
        if (sceneList == null) {
            sceneList = (ArrayList<Object>) getIntent().getSerializableExtra("data");
        }

        pagerAdapter = new SceneDetailPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setCurrentItem on a freshly attached adapter does not report a selection for the initial
        // page, hence the explicit posted call below.
        viewPager.setCurrentItem(currentPosition);
        viewPager.post(new Runnable() {

            @Override
            public void run() {
                onPageSelected(currentPosition);// fragment还没创建好，因此这里延时执行
            }
        });
    }

    /**
     * Flags are stored as the strings "true"/"false" in ScenePrefs. Example: a first visit on a
     * detail page shows both the love and drag hints and saves both flags; if only the love flag
     * is still false later, the overlay shows the love hint and hides the drag hint.
     */
    private void showHints(boolean showLove) {
        boolean showedLove = Boolean.parseBoolean(ScenePrefs.getInstance(activity).getString("KEY_SHOWED_LOVE", "false"));
        boolean showedDrag = Boolean.parseBoolean(ScenePrefs.getInstance(activity).getString("KEY_SHOWED_DRAG", "false"));
        // Once both hints have been shown, no overlay is ever inflated again.
        if (showedLove && showedDrag) {
            return;
        }
        if (showLove && !showedLove) {
            if (hintView == null) {
                // A ViewStub can be inflated only once, so later calls reuse hintView and just
                // make it visible again.
                hintView = ((ViewStub) findViewById(R.id.hint_stub)).inflate();
            } else
                hintView.setVisibility(View.VISIBLE);
            hintView.findViewById(R.id.hint_love).setVisibility(View.VISIBLE);
            ScenePrefs.getInstance(activity).saveString("KEY_SHOWED_LOVE", "true");
        }
        if (!showedDrag) {
            if (hintView == null) {
                hintView = ((ViewStub) findViewById(R.id.hint_stub)).inflate();
            } else
                hintView.setVisibility(View.VISIBLE);
            hintView.findViewById(R.id.hint_item).setVisibility(View.VISIBLE);
            ScenePrefs.getInstance(activity).saveString("KEY_SHOWED_DRAG", "true");
        } else if (hintView != null) {
            hintView.findViewById(R.id.hint_item).setVisibility(View.GONE);
        }
        // Tapping anywhere on the overlay hides it; onBackPressed also hides it.
        if (hintView != null) {
            hintView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Builds the tag FragmentPagerAdapter gives its fragments; callers pass a position as the id,
     * which assumes item ids equal positions.
     */
    private static String makeSwitcherTag(int viewPagerId, long id) {
        return "android:switcher:" + viewPagerId + ":" + id;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is saved whole, including items appended by load-more, so it must stay
        // Serializable.
        outState.putSerializable("data", sceneList);
    }

    public void onPageScrolled(int aPosition, float aPositionOffset, int aPositionOffsetPixels) {
        // Any swipe movement closes the comment panel so it does not stay attached to a page that
        // is leaving.
        if (commentFragment.getView().getVisibility() == View.VISIBLE) {
            commentFragment.hidePanel();
        }
    }

    public void onPageSelected(int aPosition) {
        // An index equal to the list size is the footer slot, which triggers a load-more request
        // instead of page content.
        if (aPosition < sceneList.size()) {
            BaseSceneDetailFragment fragment = (BaseSceneDetailFragment) pagerAdapter.getFragment(aPosition);
            // A null fragment fails the instanceof check, so the love hint is then skipped while
            // the drag hint can still appear.
            showHints(fragment instanceof SceneDetailFragment);// 当前是divine还是detail
            if (fragment != null) {
                fragment.loadContent();
                // The "more" action button is shown only when the page reports it is ready, since
                // the menu acts on that fragment.
                if (fragment.isReady()) {
                    actionTextView.setVisibility(View.VISIBLE);
                } else {
                    actionTextView.setVisibility(View.GONE);
                }
            }
        } else {
            loadingMore = true;// 加载更多中
            RequestFinishedEvent event = new RequestFinishedEvent(eventId);
            // Whoever loads more data is expected to reply with a NamedListHolder or TextHolder
            // carrying the same eventId.
            EventBus.getDefault().post(event);// 通知请求更多
        }
        currentPosition = aPosition;
        // Reported on every selection, including the footer slot and the posted initial call.
        reportEvent("chg_pic");
    }

    public void onPageScrollStateChanged(int aState) {
        // The keyboard is hidden only once the pager settles, not while it is still dragging.
        if (aState == ViewPager.SCROLL_STATE_IDLE) {
            hideSoftInput();
        }
    }

    Bundle buildArgsFromInfo(int position, HomeDataInfo info) {
        Bundle args = new Bundle();
        args.putSerializable("data", info);
        args.putInt("PARAM_POSITION", position);
        args.putLong("PARAM_FROM_UID", getIntent().getLongExtra("PARAM_FROM_UID", 0));
        // A null item makes the screen finish and return null arguments; the bundle built above is
        // discarded.
        if (info == null) {
            args = null;
            finish();
        }
        return args;
    }

    /**
     * Converts a local weather post into a HomeDataInfo, copying description, district and city
     * names, creation time and creator id, with an empty creator record.
     */
    Bundle buildArgsFromLocal(int position, SceneWeatherPost scene) {
        Bundle args = new Bundle();
        HomeDataInfo info = new HomeDataInfo();
        info.desc = scene.description;
        info.latitude = scene.districtName;
        info.longitude = scene.cityName;
        info.create_time = scene.createTime;
        info.creator = new IdData();
        info.creator_id = String.valueOf(scene.creatorId);
        args.putSerializable("data", info);
        args.putInt("PARAM_POSITION", position);
        args.putLong("PARAM_FROM_UID", getIntent().getLongExtra("PARAM_FROM_UID", 0));
        return args;
    }

    Bundle buildArgsFromScene(int position, ScenePost scene) {
        Bundle args = new Bundle();
        args.putSerializable("PARAM_SCENE", scene);
        args.putInt("PARAM_POSITION", position);
        args.putLong("PARAM_FROM_UID", getIntent().getLongExtra("PARAM_FROM_UID", 0));
        // 图片高宽比
        float imageScale = 0.0f;
        if (scene == null) {
            args = null;
            finish();
        } else {
            // Posts that are online, or that are not local weather posts, get their ratio from a
            // bitmap already in the image loader's memory cache; only offline weather posts read
            // the file on disk.
            if (scene.state == ScenePost.STATE_ON || !(scene instanceof SceneWeatherPost)) {
                SceneApiClient.getInstance(activity);
                // Looks up cached bitmaps for the photo URL at thumbSize; a cache miss leaves the
                // ratio at 0 rather than waiting for a download.
                List<Bitmap> bitmapList = MemoryCacheUtils.findCachedBitmapsForImageUri(SceneApiClient.getPhotoUrl(scene.coverId, thumbSize), imageLoader.getMemoryCache());
                if (bitmapList != null && bitmapList.size() > 0) {
                    Bitmap photo = bitmapList.get(0);
                    if (photo != null) {
                        // Height over width, e.g. a cached 600×800 bitmap gives 800/600 ≈ 1.33.
                        imageScale = (float) photo.getHeight() / photo.getWidth();
                    }
                }
            } else {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Bounds-only decoding fills outWidth and outHeight without allocating pixels, so
                // reading the size of a large local photo is cheap.
                opts.inJustDecodeBounds = true;
                // For local weather posts the image file path is read from the cityCode field.
                BitmapFactory.decodeFile(((SceneWeatherPost) scene).cityCode, opts);
                imageScale = (float) opts.outHeight / opts.outWidth;
            }
            if (imageScale != 0) {
                args.putFloat("PARAM_IMAGE_SCALE", imageScale);
            }
        }
        return args;
    }

    /**
     * Accepts any list of ScenePost or HomeDataInfo items; the list travels as a Serializable
     * extra and becomes sceneList, while eventId ties this screen's load-more events to the
     * caller.
     */
    public static void launch(Activity activity, ArrayList<? extends Object> list, int thumbWidth, int thumbViewSize, int position, long fromUid, String eventId) {
        Intent intent = new Intent(activity, SceneDetailNewAty.class);
        intent.putExtra("data", list);
        intent.putExtra("PARAM_POSITION", position);
        intent.putExtra("PARAM_FROM_UID", fromUid);
        intent.putExtra("thumb_size", thumbWidth);
        intent.putExtra("PARAM_EVENT_ID", eventId);
        if (thumbViewSize > 0)
            intent.putExtra("PARAM_THUMB_VIEW_SIZE", thumbViewSize);
        activity.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int aKeyCode, KeyEvent aEvent) {
        if (aEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (aKeyCode == KeyEvent.KEYCODE_BACK) {
                // Back closes an open comment panel first; only a second press reaches the default
                // handling.
                if (commentFragment.isPanelShown()) {
                    commentFragment.closePanel();
                    return true;
                }
            }
        }
        return super.onKeyDown(aKeyCode, aEvent);
    }

    public SceneCommentFragment getCommentFragment() {
        return commentFragment;
    }

    @Override
    public void onBackPressed() {
        // An open hint overlay is dismissed before Back can leave the screen.
        if (hintView != null && hintView.getVisibility() == View.VISIBLE) {
            hintView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    public boolean isCurrentFragment(Fragment fragment) {
        int index = viewPager.getCurrentItem();
        Fragment currentFragment = pagerAdapter.getFragment(index);
        // Compares by identity against the fragment the adapter reports for the pager's current
        // index; false when no fragment exists there.
        return currentFragment != null && currentFragment == fragment;
    }

    @Override
    protected void initCustomActionBar() {
        super.initCustomActionBar();
        actionTextView = (TextView) customActionBarView.findViewById(R.id.action_more);
        actionTextView.setOnClickListener(this);
        actionTextView.setVisibility(View.VISIBLE);
        // The drawable is placed above the text, turning the action view into an icon-with-label
        // button.
        actionTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.weather_scene_detail_more_bg, 0, 0);
        actionTextView.setText(R.string.weather_scene_action_more);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onClick(View v) {
        int index = viewPager.getCurrentItem();
        // No menu is offered on the footer slot, which has no item behind it.
        if (index < sceneList.size()) {
            View popMenuView = null;
            // The pop-up is built once and reused; only its label, icon and index tags are
            // refreshed each time it opens.
            if (moreMenu == null) {
                popMenuView = LayoutInflater.from(activity).inflate(R.layout.scene_detail_more_menu, null);
                int width = viewPager.getWidth();
                // Full pager width and a 56dp height; focusable is true so the pop-up receives the
                // key events handled below.
                moreMenu = new PopupWindow(popMenuView, width, CommonUtils.dpToPixels(56.0F), true);
                moreMenu.setContentView(popMenuView);
                moreMenu.setOutsideTouchable(true);
                // A background drawable is required for a PopupWindow to dismiss on outside
                // touches, so this line makes setOutsideTouchable effective.
                moreMenu.setBackgroundDrawable(new BitmapDrawable());
                moreMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // Restores the button label that was switched to "done" when the menu
                        // opened.
                        actionTextView.setText(R.string.scene_more);
                    }
                });
                popMenuView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                            if (moreMenu != null) {
                                moreMenu.dismiss();
                            }
                            return true;
                        }
                        return false;
                    }
                });

                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        moreMenu.dismiss();
                        // The index comes from the tag set when the menu opened, so the action
                        // targets the page the menu was opened for even if the pager has moved
                        // since.
                        int index = (Integer) v.getTag();
                        SceneDetailFragment fragment = (SceneDetailFragment) pagerAdapter.getFragment(index);
                        if (fragment != null) {
                            switch (v.getId()) {
                                case R.id.menu_collect_or_delete:
                                    fragment.reportScene();
                                    break;
                                case R.id.menu_save:
                                    fragment.saveImage();
                                    break;
                                case R.id.menu_share:
                                    // Share reuses the fragment's own click handling by passing
                                    // its share button view.
                                    fragment.onClick(fragment.getView().findViewById(R.id.share_button));
                                    break;
                            }
                        }
                    }
                };
                popMenuView.findViewById(R.id.menu_collect_or_delete).setOnClickListener(listener);
                popMenuView.findViewById(R.id.menu_save).setOnClickListener(listener);
                popMenuView.findViewById(R.id.menu_share).setOnClickListener(listener);
            } else {
                popMenuView = moreMenu.getContentView();
            }
            if (!moreMenu.isShowing()) {
                ScenePost post = null;
                Object item = sceneList.get(index);
                // Home items whose app_id is not 1 get no menu; app_id 1 items are converted to a
                // ScenePost so they share the ScenePost path.
                if (!(item instanceof ScenePost) && item instanceof HomeDataInfo && ((HomeDataInfo) item).app_id != 1) {
                    // 其他类型不显示菜单
                } else {
                    if (item instanceof HomeDataInfo) {
                        post = new ScenePost();
                        post.bindHomeData((HomeDataInfo) item);
                    } else {
                        post = (ScenePost) item;
                    }
                    // Comparing the creator with the signed-in account picks the label and icon:
                    // delete for the owner, collect for everyone else.
                    boolean isOwner = post.creatorId == AccountManager.getInstance(activity).getCurrentUid();
                    String title = isOwner ? getString(R.string.weather_scene_delete) : getString(R.string.weather_scene_collect);
                    int resId = isOwner ? R.drawable.weather_scene_delete_bg : R.drawable.weather_scene_unsavr_bg;
                    TextView tv = (TextView) popMenuView.findViewById(R.id.menu_collect_or_delete_text);
                    tv.setText(title);
                    ImageView deleteImage = (ImageView) popMenuView.findViewById(R.id.menu_image);
                    deleteImage.setImageResource(resId);

                    popMenuView.findViewById(R.id.menu_collect_or_delete).setTag(index);
                    popMenuView.findViewById(R.id.menu_save).setTag(index);
                    popMenuView.findViewById(R.id.menu_share).setTag(index);
                    Rect frame = new Rect();
                    viewPager.getGlobalVisibleRect(frame);
                    // Anchored at the top of the pager's on-screen rectangle so it overlays the
                    // start of the page, below the action bar.
                    moreMenu.showAtLocation(viewPager, Gravity.TOP, 0, frame.top);
                    actionTextView.setText(R.string.weather_scene_action_done);
                }
            }
        }
    }

    public void onEvent(TextHolder holder) {
        // Received as the "no more data" reply for this screen's eventId.
        if (!eventId.equals(holder.text)) {
            return;
        }
        int size = sceneList.size();
        try {
            // Example: with 10 items the footer slot is index 10; if the user is still waiting
            // there, the pager animates back to index 9.
            if (viewPager.getCurrentItem() == size && loadingMore) {// 没有更多时回到最后一个场景
                viewPager.setCurrentItem(size - 1, true);
                Toast.makeText(activity, R.string.weather_scene_no_more_data, Toast.LENGTH_SHORT).show();
                loadingMore = false;
            }
            // From now on the adapter reports its footer and onPageLoaded shows the "no more data"
            // toast.
            pagerAdapter.setShowFooter(true);
            pagerAdapter.notifyDataSetChanged();

            // Removes the fragment left at the footer index so it is not shown again for a slot
            // that has no item.
            SceneDetailFragment fragment = (SceneDetailFragment) getSupportFragmentManager().findFragmentByTag(makeSwitcherTag(R.id.viewpager, size));
            if (fragment != null) {
                FragmentManager fm = fragment.getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fragment);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEvent(NamedListHolder holder) {
        BaseSceneDetailFragment fragment = null;
        if (!eventId.equals(holder.name)) {
            return;
        }
        // Received as the "more items" reply; the new items are appended after the existing ones.
        ArrayList<? extends Object> list = holder.items;
        sceneList.addAll(list);
        pagerAdapter.notifyDataSetChanged();

        // The first new index, e.g. 10 items plus 5 new gives 15 − 5 = 10, the slot the footer
        // occupied, whose fragment already exists and is reconfigured instead of recreated.
        int position = sceneList.size() - list.size();
        SceneDetailFragment detailFragment = (SceneDetailFragment) pagerAdapter.getFragment(position);
        if (detailFragment != null) {
            Object scene = sceneList.get(position);
            if (scene instanceof ScenePost) {
                ScenePost s = (ScenePost) scene;
                // For ScenePost items, total 0 is an ordinary scene; 1 and 2 select ad child
                // fragments, and any other value leaves the child fragment null.
                if (s.total == 0) {
                    detailFragment.updateArguments(buildArgsFromScene(position, s));
                } else {
                    switch (s.total) {
                        case 1:// 应用
                            fragment = new SceneAdSoftDownloadFragment();
                            break;
                        case 2:// 广告WebView
                            fragment = new SceneAdWebViewFragment();
                            break;
                    }
                    Bundle args = buildArgsFromScene(position, s);
                    if (fragment != null) {
                        fragment.setArguments(args);
                    }
                    detailFragment.showChildFragment(fragment);
                }
            } else {
                HomeDataInfo info = (HomeDataInfo) scene;
                // Home items with app_id 5 or 6 show divine details and 4 shows text; any other id
                // is converted to a ScenePost and loaded like a normal scene.
                switch (info.app_id) {
                    case 5:
                    case 6:
                        fragment = new SceneDivineDetailFragment();
                        break;
                    case 4:// 文字
                        fragment = new SceneTextDetailFragment();
                        break;
                    default:
                        ScenePost s = new ScenePost();
                        s.bindHomeData(info);
                        detailFragment.updateArguments(buildArgsFromScene(position, s));
                        break;
                }
                if (fragment != null) {
                    // buildArgsFromInfo finishes the activity when info is null; here info comes
                    // from the list, so it is only null if the list holds a null.
                    fragment.setArguments(buildArgsFromInfo(position, info));
                    detailFragment.showChildFragment(fragment);
                }
            }

        }
        // Clears the request flag so a later visit to the footer slot can post a new request.
        if (loadingMore) {
            loadingMore = false;
        }
    }

    @SuppressLint("NewApi")
    public static class ZoomOutPageTransformer implements ViewPager.PageTransformer {

        /**
         * Smallest scale and alpha reached at the edges of a swipe; both must be below 1, because
         * transformPage divides by 1 − minScale.
         */
        private static float minScale = 0.9f;
        private static float minAlpha = 0.7f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            // position is the page's offset from the centre in page widths: 0 is fully shown, −1
            // and 1 are one page to either side.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);
            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
                // Example: a 1000×1600 page at scale 0.9 gives vertMargin 80 and horzMargin 50, so
                // a page on the left shifts by 50 − 40 = 10 px and one on the right by 50 + 40 =
                // 90 px.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(horzMargin + vertMargin / 2);
                }

                // Scale the page down (between minScale and 1)
                view.setScaleX(scaleFactor);
                // Example alpha: position 0.05 gives scale 0.95 and alpha 0.7 + 0.05 / 0.1 × 0.3 =
                // 0.85; at |position| ≥ 0.1 the scale is held at 0.9 and alpha at 0.7.
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(minAlpha + (scaleFactor - minScale)/ (1 - minScale) * (1 - minAlpha));
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
}
