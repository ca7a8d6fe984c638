/*
 * Shows one scene post as a scrolling page: a header with the photo, weather mask, author, text
 * and counters sits above a list that switches between comments and likes. bindScene reads the
 * post from the argument Bundle and takes one of two paths. Remote posts fetch their detail
 * through an RxJava call; on success the full photo loads, and only when that finishes do comments
 * load. Local weather posts bind straight from the post, with comments disabled. The comment input
 * fragment comes from the hosting activity and is wired to whichever page is current, and likes,
 * comments, reports and deletions run as task classes built with this fragment.
 */
package com.nd.yuanweather.scenelib.fragment;

import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.ralrazo.error.ResponseException;
import com.nd.calendar.common.FileHelper;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.HttpUtil;
import com.nd.calendar.util.RawResourceUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginBridge;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.NotLoggedInException;
import com.nd.yuanweather.business.ShareHelper;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.scenelib.activity.BaseSceneActivity;
import com.nd.yuanweather.scenelib.activity.ReportActivity;
import com.nd.yuanweather.scenelib.activity.ScenePhotoViewAty;
import com.nd.yuanweather.scenelib.activity.SceneDetailNewAty;
import com.nd.yuanweather.scenelib.activity.topic.SceneCurTopicActivity;
import com.nd.yuanweather.scenelib.activity.topic.SceneHistoryTopicAty;
import com.nd.yuanweather.scenelib.activity.user.UserHomeActivity;
import com.nd.yuanweather.scenelib.adapter.CommentListAdapter;
import com.nd.yuanweather.scenelib.adapter.FooterAdapter;
import com.nd.yuanweather.scenelib.adapter.ListType;
import com.nd.yuanweather.scenelib.adapter.OnCommentClickListener;
import com.nd.yuanweather.scenelib.adapter.OnItemActionListener;
import com.nd.yuanweather.scenelib.adapter.OnItemAnimationListener;
import com.nd.yuanweather.scenelib.adapter.UserListAdapter;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.customeview.HackListView;
import com.nd.yuanweather.scenelib.customeview.mask.BaseSceneMask;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneDetail;
import com.nd.yuanweather.scenelib.model.SceneEntry;
import com.nd.yuanweather.scenelib.model.ScenePost;
import com.nd.yuanweather.scenelib.model.SceneTag;
import com.nd.yuanweather.scenelib.model.SceneTopic;
import com.nd.yuanweather.scenelib.model.SceneWeatherPost;
import com.nd.yuanweather.scenelib.state.EmojiIconIds;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.scenelib.state.SceneState;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.widget.ResizeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Serves as the view listener, comment and animation callback, and select, refresh and action
 * target for the comment input fragment, so one instance handles every event on its page.
 */
public class SceneDetailFragment extends BaseSceneDetailFragment implements View.OnClickListener,
		OnCommentClickListener, OnItemAnimationListener, ModelSelectListener,
		RefreshListener, ActionListener {
	/**
	 * Inflated in initViews and added as the list's only header, so adapter positions are one
	 * higher than comment or like indices.
	 */
	View headerView;

	ImageView sceneImage;
	ImageView likeAnimView;

	View infoPanel;
	TextView titleText;
	private TextView weatherText;
	TextView timeText;
	private RelativeLayout imageContainer;
	
	ImageView avatarView;
	TextView nicknameText;
	private View anchorView;
	private HackListView listView;
	private View bottomBar;
	
	View likeArea;
	TextView addressText;
	
	private TextView topCommentTab;
	private ImageView topLeftIcon;
	private ImageView topRightIcon;
	private View loginButton;
	
	TextView topLikeTab;
	TextView viewCountText;
	
	private TextView bottomLikeTab;
	private TextView bottomCommentTab;
	private ImageView bottomRightIcon;
	private ImageView bottomLeftIcon;
	
	private View commentIndicator;
	private View likeIndicator;
	
	/**
	 * Scroll state saved for the comment list while the like list is shown. The footer visibility
	 * field also takes -1 as a marker, which updateHeaderVisibility reads as "record the bar's
	 * current visibility on the next scroll instead of recomputing it".
	 */
	private int commentFirstPos=0, commentOffset=0, commentFooterVisibility=View.GONE;
	/**
	 * Same saved state for the like list, with the same -1 marker on its footer visibility.
	 */
	private int likeFirstPos=0, likeOffset=0, likeFooterVisibility=View.GONE;
	/**
	 * Handles the action buttons inside an expanded comment row. Each case accepts two view ids,
	 * so both layouts of the row reach the same action.
	 */
	private OnItemActionListener commentActionListener = new OnItemActionListener() {
		
		@Override
		public void onActionClick(final View view, int position) {
			// Taken before the switch so the report and delete branches act on the row that was
			// tapped.
			SceneEntry item = commentAdapter.getItemAt(position);
			switch (view.getId()) {
			case R.id.reply_action:
			case R.id.reply_btn:
				onCommentClick(position);
				EventLogger.getInstance(activity, AppConfig.getChannel()).logEvent("cmt_rpy");
				break;
			case R.id.report_action:
			case R.id.like_btn:
				// Reporting is offered only when canOperate finds a network connection; otherwise
				// the tap does nothing except collapse the row.
				if (canOperate()) {
					confirmReport(item);
				}
				break;
			case R.id.delete_action:
			case R.id.delete_btn:
				confirmDeleteComment(item);
				EventLogger.getInstance(activity, AppConfig.getChannel()).logEvent("cmt_del");
				break;
			case R.id.im_button:
			case R.id.share_btn:
				// Returns instead of breaking, so with no network the selected row stays expanded.
				if (!HttpUtil.isNetworkAvailable(activity)) {
					Toast.makeText(activity, R.string.no_network_error, Toast.LENGTH_LONG).show();
					return;
				}
				final AccountManager accountManager = AccountManager.getInstance(activity);
				// Guests are asked to log in first; after the login callback the whole scene is
				// rebound, and the chat is not opened in this pass.
				if (accountManager.isGuest()) {
					new AlertDialog.Builder(activity).setMessage(R.string.account_login_message)
							.setTitle(R.string.common_ask)
							.setPositiveButton(R.string.account_login_button, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									((BaseActivity)activity).attachOverlay(null);
									accountManager.login(activity, new LoginCallback() {
										
										@Override
										public void onLoginResult(int result) {
											((BaseActivity)activity).detachOverlay((LoadingListener) null);
											bindScene();//重新刷新一下
										}
									});
								}
							})
					.setNegativeButton(R.string.calendar_no, null).show();
		            
					break;
				}
				try {
					// The row view carries the comment author's id and name as tags, which the
					// chat call reads.
					LoginBridge.connectImWithToken(activity, (Long)view.getTag(R.id.tag_id), (String)view.getTag(R.id.tag_name));
				} catch (NotLoggedInException notLoggedIn) {
					((BaseActivity)activity).attachOverlay(null);
					// If the chat bridge reports no login, a checked login runs under an overlay
					// and the chat call is retried once, only when the result equals
					// AccountManager.successCode.
					AccountManager.getInstance(activity).startLoginChecked(activity, new LoginCallback() {
						
						@Override
						public void onLoginResult(int result) {
							((BaseActivity)activity).detachOverlay((LoadingListener) null);
							if (result == AccountManager.successCode) {
								try {
									LoginBridge.connectImWithToken(activity, (Long)view.getTag(R.id.tag_id), (String)view.getTag(R.id.tag_name));
								} catch (NotLoggedInException ex) {
									ex.printStackTrace();
								}
							}
						}
					}, true);
				}
				break;
			default:
				break;
			}
			// Reached after every case except the no-network return, so a finished action closes
			// the expanded row.
			commentAdapter.collapseSelected();
		}
	};

	/**
	 * Filled by loadSceneDetail for remote posts and built from the post for local ones. Across
	 * this class its updateTime is used as the owner's user id, replyCount as the comments-on
	 * state, photoCount as the like count and favorCount as the comment count.
	 */
	SceneDetail detail;

	CommentListAdapter commentAdapter;
	UserListAdapter likeAdapter;
	FooterAdapter footerAdapter;

	Activity activity;
	
	/**
	 * The post being shown, read from the "PARAM_SCENE" argument; its concrete type decides
	 * between the remote and local paths.
	 */
	ScenePost post;
	/**
	 * Width used to request full photos; initViews replaces 540 with 720, so the request width is
	 * not always the real screen width.
	 */
	int screenWidth;
	private int thumbSize;
	private LoadCommentsTask loadCommentsTask;
	private Subscription subscription;
	
	private Bundle sceneArgs;
	private LikeSceneTask likeTask;
	TextView progressText;
	
	ImageLoader imageLoader;
	DisplayImageOptions photoOptions, defaultOptions;

	private long fromUid;
	ImageView likeIcon;
	View shareButton;
	View favoriteButton;
	SceneCommentFragment commentFragment;
	private BaseSceneDetailFragment childFragment;
	private Animation likeAnimation;
	GestureDetector gestureDetector;
	ImageView loadingIcon;
	private BaseSceneMask sceneMask;
	private View rootView;
	/**
	 * Options for avatars in both lists: the same default drawable while loading, for an empty URI
	 * and on failure, memory caching, and RGB_565 to halve bitmap memory.
	 */
	public DisplayImageOptions listOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.default_image)
	.showImageForEmptyUri(R.drawable.default_image)
	.showImageOnFail(R.drawable.default_image)
	.considerExifParams(true).cacheInMemory(true)
	.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Set on the list only while the comment tab is shown, by showCommentList.
	 */
	private AbsListView.OnScrollListener commentScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			// Pauses image loading during a fling and resumes when the list stops, so decoding
			// does not compete with fast scrolling.
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				imageLoader.resume();
				break;
			case SCROLL_STATE_FLING:
				imageLoader.pause();
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			updateHeaderVisibility();
			// Starts paging when the last row is on screen and the adapter is enabled, idle and
			// not empty. Example: first visible 5, visible count 6, list count 11 gives 5 + 6 =
			// 11, so the next page is requested.
			if (firstVisibleItem + visibleItemCount == view.getCount()
					&& commentAdapter.getEnabled() && !commentAdapter.getLoading()
					&& commentAdapter.getCount() > 0) {
				// Without a network no request is made; the next scroll that still reaches the end
				// tries again.
				if (HttpUtil.isNetworkAvailable(activity)) {
					new LoadMoreCommentsTask(SceneDetailFragment.this).execute();
					EventLogger.getInstance(activity, AppConfig.getChannel()).logEvent("mo_cmt");
				}
			}
		}
	};

	/**
	 * Hides the heart overlay when its animation ends. The hide is posted to the view so it runs
	 * after the animation pass finishes.
	 */
	private Animation.AnimationListener heartAnimListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			likeAnimView.post(new Runnable() {
				@Override
				public void run() {
					likeAnimView.setVisibility(View.GONE);
				}
			});
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	/**
	 * Called when an expanded comment row finishes animating. If its bottom ends up within 40dp of
	 * the list's visible bottom, the list scrolls so the next row sits just below the header's
	 * divider height.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onItemAnimationEnd(View view, int position) {
		Rect childRect = new Rect();
		view.getGlobalVisibleRect(childRect);

		Rect listRect = new Rect();
		listView.getGlobalVisibleRect(listRect);

		if (listRect.bottom - childRect.bottom < CommonUtils.dpToPixels(40)) {
			try {
				// position + 1 skips the header view at list position 0.
				listView.smoothScrollToPositionFromTop(position + 1,
						anchorView.getHeight());
			} catch (Exception | Error e) {
				listView.setSelectionFromTop(position + 1,
						anchorView.getHeight());
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_scene_content, null);
	}

	/**
	 * Restores the arguments saved under "data" before the views are built. The scene is bound
	 * only when arguments exist; otherwise updateArguments or loadContent binds it later.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if(savedInstanceState != null) {
			sceneArgs = savedInstanceState.getBundle("data");
		}

		imageLoader = ImageLoader.getInstance();
		activity = getActivity();
		// rootView also acts as the "views are ready" flag checked by updateArguments.
		rootView = getView();
		defaultOptions = SceneViewUtils.createDefaultDisplayOptions();
		initViews();
		if (sceneArgs != null) {
			bindScene();
		}
	}
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		this.sceneArgs = args;
	}
	
	/**
	 * Swaps in new arguments and rebinds at once only when the view hierarchy exists; before that,
	 * onViewCreated binds with them.
	 */
	public void updateArguments(Bundle args) {
		this.sceneArgs = args;
		if (rootView != null) {
			bindScene();
		}
	}
	
	/**
	 * Hands the page over to a child fragment: the list and loading spinner are hidden, and
	 * loadContent then forwards to the child.
	 */
	public void showChildFragment(BaseSceneDetailFragment fragment) {
		showLoading(false);
		childFragment = fragment;
		getView().findViewById(R.id.scene_content_container).setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE); // the child page shows alone, not over this page's own header
		getChildFragmentManager().beginTransaction()
				.replace(R.id.scene_content_container, childFragment).commit();
	}
	
	/**
	 * Rebinds the whole page from sceneArgs, which must not be null. The scroll listener is
	 * removed first so no paging or footer logic runs during the rebind; showCommentList or
	 * showLikeList installs one again.
	 */
	final void bindScene() {
		listView.setOnScrollListener(null);
		commentAdapter.setExpandListener(this);
		commentAdapter.setCommentListener(this);
		post = (ScenePost) sceneArgs.getSerializable("PARAM_SCENE");
		titleText.setText(post.description);
		fromUid = sceneArgs.getLong("PARAM_FROM_UID", 0);
		rootView.setTag(sceneArgs.getInt("PARAM_POSITION", 0));
		final float imageScale = sceneArgs.getFloat("PARAM_IMAGE_SCALE", 1.0f);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
		// The image area is pre-sized from the caller's scale before any bitmap arrives. Example:
		// a 1080px-wide screen with scale 0.75 gives a height of 810px.
		lp.height = (int) (activity.getResources().getDisplayMetrics().widthPixels * imageScale);
		imageContainer.setLayoutParams(lp);
		// A fresh, empty detail, so a remote post's detail.title is null until loadSceneDetail
		// fills it; loadContent uses that null to decide whether to fetch.
		detail = new SceneDetail();

		if (isRemoteScene()) { // remote scene
			// Shows the list thumbnail from memory right away while the full photo and detail
			// load.
			loadCachedImage();
			titleText.setText(post.description);
			addressText.setText(post.address);
			// createTime is in seconds and is multiplied by 1000 for the millisecond date
			// formatter.
			timeText.setText(SceneManager.formatDateTime(post.createTime * 1000L));
			viewCountText.setText(String.format(getString(R.string.scene_statistics_view_template), 0));
			// Only the visible page fetches its detail now; other pages fetch in loadContent when
			// they become current.
			if (isCurrentPage()) {
				loadSceneDetail();
			}
		} else {
			bindLocalScene();
		}
		
		// A known creator loads the avatar now; a creator id of 0 is filled in after the detail
		// arrives, through loadDetailOwner.
		if (post.creatorId > 0) {
			loadPostOwner();
		}
		
		// The comment input fragment belongs to the activity and is shared, so only the current
		// page takes over its listeners.
		if (isCurrentPage()) {
			commentFragment.setSelectListener(this);
			commentFragment.setActionListener(this);
			commentFragment.setRefreshListener(this);
			commentFragment
					.setResizeLayout((ResizeLayout) rootView.findViewById(R.id.rl_root_view));
		}
		
	}
	
	/**
	 * True when the post's state is STATE_ON or the post is not a SceneWeatherPost. The local
	 * branches that cast post to SceneWeatherPost rely on this being false only for that type.
	 */
	public boolean isRemoteScene() {
		return post.state == ScenePost.STATE_ON || !(post instanceof SceneWeatherPost);
	}

	/**
	 * Looks up the thumbnail URL in the memory cache first. A hit is shown and sizes the container
	 * immediately; a miss goes through displayImage, and the container is resized when that load
	 * completes.
	 */
	private void loadCachedImage() {
		String url = SceneApiClient.getPhotoUrl(post.coverId, thumbSize);
		List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url, imageLoader.getMemoryCache());
		if (bitmaps != null && bitmaps.size() > 0) {
			final Bitmap bmp = bitmaps.get(0);
			sceneImage.setImageBitmap(bmp);
			adjustImageHeight(bmp);
		} else {
			ImageLoader.getInstance().displayImage(
					url, sceneImage, photoOptions,
					new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							
						}
						
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							adjustImageHeight(loadedImage);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							
						}
					});
		}
	}

	/**
	 * Must run after rootView and activity are set, since it looks views up in both the header and
	 * the root layout. It ends showing the loading spinner, which photoLoadingListener or
	 * bindLocalScene hides.
	 */
	private void initViews() {
		headerView = activity.getLayoutInflater().inflate(R.layout.scene_content_item, null);
		
		imageContainer = (RelativeLayout) headerView.findViewById(R.id.image_container);
		likeAnimView = (ImageView) headerView.findViewById(R.id.like_anim);
		titleText = (TextView) headerView.findViewById(R.id.title);
		weatherText = (TextView) headerView.findViewById(R.id.weather);
		
		topLikeTab = (TextView) headerView.findViewById(R.id.like_tab);
		likeArea = headerView.findViewById(R.id.like_area);
		addressText = (TextView) headerView.findViewById(R.id.address);
		
		topCommentTab = (TextView) headerView.findViewById(R.id.comment_tab);
		likeIcon = (ImageView) headerView.findViewById(R.id.like_icon);
		commentIndicator = headerView.findViewById(R.id.comment_indicator);
		likeIndicator = headerView.findViewById(R.id.like_indicator);
		bottomLikeTab = (TextView) rootView.findViewById(R.id.list_likes);
		bottomCommentTab = (TextView) rootView.findViewById(R.id.list_comments);
		bottomRightIcon = (ImageView) rootView.findViewById(R.id.list_indictor);
		bottomLeftIcon = (ImageView) rootView.findViewById(R.id.comment_indictor);
		// The spinner, photo and progress text are looked up inside imageContainer, the same view
		// that saveImage later draws to a bitmap.
		loadingIcon = (ImageView) imageContainer.findViewById(R.id.loading);
		sceneImage = (ImageView) imageContainer.findViewById(R.id.content_image);
		loginButton = headerView.findViewById(R.id.login_button);
		
		progressText = (TextView) imageContainer.findViewById(R.id.progress_text);
		viewCountText = (TextView)headerView.findViewById(R.id.view_count);
		
		avatarView = (ImageView)headerView.findViewById(R.id.avatar);
		nicknameText = (TextView)headerView.findViewById(R.id.nickname);
		timeText = (TextView)headerView.findViewById(R.id.time);
		topLeftIcon = (ImageView) headerView.findViewById(R.id.left_indictor);
		topRightIcon = (ImageView) headerView.findViewById(R.id.right_indictor);
		anchorView = headerView.findViewById(R.id.bottom_divider);
		shareButton = headerView.findViewById(R.id.share_button);
		
		listView = (HackListView) rootView.findViewById(R.id.list);
		bottomBar = rootView.findViewById(R.id.tab_container);
		// Added as a non-selectable header before the adapter is set on the list.
		listView.addHeaderView(headerView, null, false);
		
		// Assumes the host is SceneDetailNewAty; a different host fails this cast.
		commentFragment = ((SceneDetailNewAty)activity).getCommentFragment();
		
		favoriteButton = headerView.findViewById(R.id.favorite_button);
		
		infoPanel = headerView.findViewById(R.id.info_panel);
		
		likeAdapter = new UserListAdapter(activity, listOptions);
		
		commentAdapter = new CommentListAdapter(getActivity(), listOptions);

		// The footer adapter wraps one of the two list adapters at a time and starts on comments;
		// the tab handlers swap it with setAdapter.
		footerAdapter = new FooterAdapter(listView, bottomBar, commentAdapter, likeAdapter);
		commentAdapter.setActionListener(commentActionListener);
		footerAdapter.setAdapter(commentAdapter);
		listView.setAdapter(footerAdapter);
		
		favoriteButton.setOnClickListener(this);
		gestureDetector = new GestureDetector(activity, photoGestureListener);

		avatarView.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		// Stays disabled until the full photo has loaded, so sharing always has an image to
		// capture.
		shareButton.setEnabled(false);
		likeArea.setOnClickListener(this);
		
		topLikeTab.setOnClickListener(this);
		topCommentTab.setOnClickListener(this);
		bottomLikeTab.setOnClickListener(this);
		bottomCommentTab.setOnClickListener(this);
		
		loginButton.setOnClickListener(this);
		
		this.nicknameText.setOnClickListener(this);
		
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// 540px wide screens load the 720px image
		if (screenWidth == 540) {
			screenWidth = 720;
		}
		
		// Thumbnail width from the activity, used to build the same URL the list cached, so
		// loadCachedImage can find it in memory.
		thumbSize = ((SceneDetailNewAty)getActivity()).getThumbSize();
		photoOptions = new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		showLoading(true);
	}

	@Override
	public void onCommentClick(int position) {
		final AccountManager accountManager = AccountManager.getInstance(activity);
		if (accountManager.getValidUid() > 0) {
			replyToComment(position);
		} else {
			accountManager.showProgress(activity, "正在加载，请稍候...");
			accountManager.login(activity, new LoginCallback() {
				
				@Override
				public void onLoginResult(int result) {
					accountManager.dismissProgress();
					if (result == AccountManager.successCode) {
						bindScene();//重新刷新一下
					}
				}
			});
			Toast.makeText(activity, R.string.login_comment_hint, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Replies are allowed on scenes where isOwnScene is true or the current user owns the scene
	 * (detail.updateTime). Tapping one's own comment, matched by sortKey against the current uid,
	 * offers deletion instead of a reply.
	 */
	public void replyToComment(int position) {
		if (isOwnScene() || SceneManager.isCurrentUser(activity, detail.updateTime)) {
			SceneEntry comment = commentAdapter.getItemAt(position);
			// Skips rows with no item or an id of 0 or less.
			if (comment != null && comment.id > 0) {
				if (comment.sortKey != AccountManager.getInstance(activity).getCurrentUid()) {
					// The reply is set up only while the input fragment's view is visible, and the
					// list is then asked to keep the tapped row just under the header divider.
					if (commentFragment.getView().getVisibility() == View.VISIBLE) {
						commentFragment.replyTo(comment.id, comment.title);
						listView.setPendingPositionOffset(position + 1,
								anchorView.getHeight());
					}
				} else {
					confirmDeleteComment(comment);
				}
			}
		} else {
			Toast.makeText(activity, R.string.reject_comment, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onSelect(SceneEntry item) {
		commentAdapter.collapseSelected();

		detail.favorCount++;
		// The new item's rank is taken from the detail's pageIndex.
		item.rank = detail.pageIndex;
		commentAdapter.prependItem(item);
		footerAdapter.onListTypeChanged(ListType.COMMENT);
		topCommentTab.setVisibility(View.VISIBLE);
		updateCommentCount(detail.favorCount);
		// performClick runs onClick, which switches to the comment list only if likes are
		// currently shown.
		topCommentTab.performClick();
		// Position 1 is the first row after the header, where the new comment now sits.
		listView.setPendingPositionOffset(1,
				anchorView.getHeight());
		((BaseSceneActivity)activity).dismissSoftInput();
	}
	
	/**
	 * Writes the same count into the header tab and the duplicate tab in the bottom bar so both
	 * stay in sync.
	 */
	void updateCommentCount(int favorCount) {
		topCommentTab.setText(String.format(
				getString(R.string.scene_statistics_comment_template), favorCount));
		bottomCommentTab.setText(String.format(
				getString(R.string.scene_statistics_comment_template), favorCount));
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onAction() {
		bindScene();
	}
	
	@Override
	public void loadContent() {
		try {
			if (childFragment != null) {
				childFragment.loadContent();
			} else if (post != null) {
				if (isRemoteScene()) {
					if (detail.title == null) { // load scene detail remotely.
						loadSceneDetail();
					} else {
						if (!isOwnScene()) {
							applyLightTheme();
						} else {
							applyDarkTheme();
						}
						// Reached only when detail.title is set, which happens after a successful
						// fetch; images[0] is read here without a null check.
						commentFragment.setScene(detail.title, detail.images[0].url);
					}
				
					commentFragment.setSelectListener(this);
					commentFragment.setActionListener(this);
					commentFragment.setRefreshListener(this);
					commentFragment
							.setResizeLayout((ResizeLayout) rootView.findViewById(R.id.rl_root_view));
				} else {
					commentFragment.setMode(CommentAccess.DISABLE);
					commentFragment
							.setScene(null, null);
				}
			} else if(sceneArgs != null) {
				bindScene();
			}
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void setSelected(boolean selected) {
		if (selected) {
			this.loginButton.setVisibility(View.GONE);
		} else {
			if (!AccountManager.getInstance(activity).isGuest()) {
				this.loginButton.setVisibility(View.VISIBLE);
			} else {
				this.loginButton.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void setDownloaded(boolean downloaded) {
		if (!downloaded) {
			if (!AccountManager.getInstance(getActivity()).isGuest()) {
				this.loginButton.setVisibility(View.VISIBLE);
			} else {
				this.loginButton.setVisibility(View.GONE);
			}
		} else {
			this.loginButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fetches the remote detail into the shared detail object on the task scheduler and handles
	 * the result on the main thread. Avatar and nickname taps stay disabled until the call
	 * completes, and any earlier request is unsubscribed so only the newest result is applied.
	 */
	final void loadSceneDetail() {
		this.avatarView.setEnabled(false);
		this.nicknameText.setEnabled(false);
		if (subscription != null) {
			subscription.unsubscribe();
		}
		subscription = Observable.create(new Observable.OnSubscribe<SceneDetail>(){

			@Override
			public void call(Subscriber<? super SceneDetail> subscriber) {
				StringBuilder errorMessage = new StringBuilder();
				// Return code 0 means success and 401 means the login must be renewed. Any other
				// code falls back to the server message, or, when that message is empty, to the
				// code read as a string resource id.
				int errorCode = SceneApi
						.getInstance()
						.getSceneDetail(activity, detail, post.sceneId, errorMessage);
				if (errorCode == 0) {
					subscriber.onNext(detail);
				} else if (errorCode == 401) {
					subscriber.onError(new ResponseException(errorMessage.toString()));
				} else if (errorMessage.length() > 0){
					subscriber.onError(new Throwable(errorMessage.toString()));
				} else {
					subscriber.onError(new Throwable(getString(errorCode)));
				}
				// subscribe wraps the subscriber so only one terminal event is delivered; after
				// onError this call is dropped, and the completion action below runs only after a
				// success.
				subscriber.onCompleted();
			}})
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeOn(TaskExecutor.getScheduler())
			.subscribe(new Action1<SceneDetail>(){

				@Override
				public void call(SceneDetail result) {
					// The full photo starts loading only after the detail is known, because its
					// URL comes from detail.images.
					loadSceneImage();
					if (post.creatorId == 0) {
						loadDetailOwner();
					}
					if (detail.topic != null) {
						TextView topicNameView = (TextView) headerView
								.findViewById(R.id.topic_name);
						topicNameView.setText("#" + detail.topic.name + "#");
						// When the post belongs to a topic, the leading tag part of the
						// description is cut off at the index findEmojiTagEnd returns, and the
						// topic name is shown in its own bar instead.
						int index = SceneViewUtils.findEmojiTagEnd(detail.description);
						if (index > 0) {
							detail.description = detail.description
										.substring(index, detail.description.length()).trim();
						}
						
						headerView.findViewById(R.id.topic_bar).setVisibility(View.VISIBLE);
						headerView.findViewById(R.id.topic_bar).setOnClickListener(SceneDetailFragment.this);
						headerView.findViewById(R.id.topic_entry).setVisibility(View.VISIBLE);
					}
					if (!TextUtils.isEmpty(detail.description)) {
						titleText.setText(detail.description);
					} else {
						ViewGroup.LayoutParams lp = titleText.getLayoutParams();
						lp.height = 0;
						titleText.setLayoutParams(lp);
					}
					
					if (detail.location != null) {
						addressText.setText(detail.location.address);
					}
					
					// Weather is shown only when detail.status is 1; the city shown is the
					// location's street.
					showWeather(detail.status == 1, detail.location.street, detail.extraJson);
					
					if (detail.images != null) {
						topLikeTab.setVisibility(View.VISIBLE);
						updateLikeCount(detail.photoCount);
						updateCommentCount(detail.favorCount);
						// images[0].isCover serves as the "already liked" flag: a liked scene
						// disables the like icon, and likeScene refuses a second like.
						likeIcon.setEnabled(!detail.images[0].isCover);
						viewCountText.setText(
								String.format(getString(R.string.scene_statistics_view_template),
										detail.images[0].height));
						new SubmitCommentTask(SceneDetailFragment.this, detail.title, detail.images[0].url).execute();
						if (isCurrentPage()) {
							commentFragment.setScene(detail.title, detail.images[0].url);
							if (isOwnScene()) {
								applyDarkTheme();
							} else {
								applyLightTheme();
							}
						}
					}
					
					timeText.setText(SceneManager.formatDateTime(detail.createTime * 1000L));
					
					commentAdapter.setUserId(post.creatorId);
					
					favoriteButton.setVisibility(
							SceneManager.isCurrentUser(activity, post.creatorId) ? View.VISIBLE : View.GONE);
					// Whether comments are on is stored in replyCount; the switch label follows
					// the same value.
					favoriteButton.setSelected(detail.replyCount == SceneState.stateOn);
					((TextView) favoriteButton).setText(detail.replyCount == SceneState.stateOn ? R.string.p22_comment_switch : R.string.p22_comment_off);
					
					// setSelected(true) hides the login button for the scene's owner; other users
					// get the guest rule in setSelected.
					if (AccountManager.getInstance(getActivity()).getCurrentUid() == detail.updateTime) {
						setSelected(true);
					} else {
						setSelected(false);
					}
				}}, new Action1<Throwable>() {

					@Override
					public void call(final Throwable error) {
						// On a login error the account is switched and the fetch runs again only
						// when the switch returns successCode. Any other error shows a toast and
						// closes the activity.
						if (error instanceof ResponseException) {
							AccountManager accountManager = AccountManager.getInstance(activity);
							accountManager.switchAccount(activity, new LoginCallback() {
								
								@Override
								public void onLoginResult(int code) {
									if (code == AccountManager.successCode) {
										loadSceneDetail();
									} else {
										SceneManager.showErrorToast(activity,
												error.getMessage());
									}
								}
							});
							
						} else {
							SceneManager.showErrorToast(activity,
									error.getMessage());
							getActivity().finish();
						}
						
					}
				}, new Action0() {

					@Override
					public void call() {
						avatarView.setEnabled(true);
						nicknameText.setEnabled(true);
						headerView.findViewById(R.id.view_count).setVisibility(View.VISIBLE);
						infoPanel.setVisibility(View.VISIBLE);
					}
				});
	}
	
	/**
	 * A topic with exactly one post opens the current-topic screen; any other count opens the
	 * history screen.
	 */
	private void openTopic(SceneTopic topic) {
		Class<?> cls = topic.postCount == 1 ? SceneCurTopicActivity.class
									: SceneHistoryTopicAty.class;
		Intent intent = new Intent(activity, cls);
		intent.putExtra("topic", topic);
		startActivity(intent);
	}
	
	/**
	 * Formats the weather line from the JSON keys "nowweather", "temp", "wd" and "ws". When show
	 * is false the line is hidden; if data is null the call throws, the exception is logged, and
	 * the view is left visible with its previous text.
	 */
	final void showWeather(boolean show, final String cityName, JSONObject data) {
		try {
			if (show) {
				String weather = data.optString("nowweather");
				if (!TextUtils.isEmpty(weather)) {
					String dir = data.optString("wd");
					String force = data.optString("ws");
					weatherText.setText(String.format(getString(R.string.scene_current_weather_template),
							cityName,
							weather,
							data.optInt("temp"),
							dir,
							dir.equals(force) ? "" : force));
				}  else {
					weatherText.setText(cityName + ",N/A");
				}
				weatherText.setVisibility(View.VISIBLE);
			} else {
				weatherText.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			weatherText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows a placeholder name built from the creator id right away; the text task started next
	 * runs with this fragment.
	 */
	private void loadPostOwner() {
		SceneManager.loadAvatar(imageLoader, avatarView, post.creatorId, true);
		nicknameText.setText(String.format(getString(R.string.scene_user_fallback_name), 
				post.creatorId));
		new LoadSceneTextTask(this).execute();
	}
	
	final void loadDetailOwner() {
		SceneManager.loadAvatar(imageLoader, avatarView, detail.updateTime, true);
		nicknameText.setText(String.format(getString(R.string.scene_user_fallback_name), 
				detail.updateTime));
		// Copies the owner id from the detail into the post, so later checks on post.creatorId
		// (the comment adapter, the favorite button, reportScene) see the real owner.
		post.creatorId = detail.updateTime;
		new LoadSceneTextTask(this).execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar:
		case R.id.nickname:
			if (detail != null) {
				// If the owner is the user whose page opened this screen (fromUid), the activity
				// finishes to go back rather than opening the same home page again.
				if (detail.updateTime == fromUid) {
					getActivity().finish();
				} else {
					UserHomeActivity.startUserHome(activity, detail.updateTime, nicknameText.getText().toString(), null);
				}
			}
			break;
		case R.id.login_button:
			// Opens a chat with the scene owner. If not logged in, it runs the same
			// login-then-retry sequence as the comment chat button.
			try {
				LoginBridge.connectImWithToken(activity, detail.updateTime, nicknameText.getText().toString());
			} catch (NotLoggedInException widthOut) {
				((BaseActivity) getActivity()).attachOverlay(null);
				AccountManager.getInstance(activity).startLoginChecked(activity, new LoginCallback() {
					
					@Override
					public void onLoginResult(int result) {
						((BaseActivity) getActivity()).detachOverlay((LoadingListener) null);
						if (result == AccountManager.successCode) {
							try {
								LoginBridge.connectImWithToken(activity, detail.updateTime, nicknameText.getText().toString());
							} catch (NotLoggedInException ex) {
								ex.printStackTrace();
							}
						}
					}
				}, true);
			}
			break;
		case R.id.like_area:
			likeScene(v);
			break;
		case R.id.share_button:
			ShareHelper.getInstance(activity).shareViewAsImage(imageContainer,
					nicknameText.getText().toString(), post.sceneId);
			break;
		case R.id.favorite_button:
			// With no network only the button's selected state is flipped; with a network the
			// confirm dialog's message depends on whether comments are on, and "yes" runs the
			// toggle task.
			if (!((BaseSceneActivity)activity).checkNetworkAvailable()) {
				favoriteButton.setSelected(!favoriteButton.isSelected());
			} else {
				new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setMessage(
								detail.replyCount == SceneState.stateOn ? R.string.cancel_comment_enable_message
										: R.string.comment_enable_message)
						.setPositiveButton("是", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								new ToggleCommentTask(SceneDetailFragment.this)
										.execute();
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
			}
			break;
		case R.id.topic_bar:
			openTopic(detail.topic);
			break;
		case R.id.like_tab:
		case R.id.list_likes:
			// Tabs switch only when the other adapter is active, so tapping the current tab keeps
			// its scroll position.
			if (!(footerAdapter.getAdapter() instanceof UserListAdapter)) {
                showLikeList();
			}
			break;
		case R.id.comment_tab:
		case R.id.list_comments:
			if (!(footerAdapter.getAdapter() instanceof CommentListAdapter)) {
				showCommentList();
			}
			break;
		}
	}
	
	/**
	 * Saves the like list's scroll state, installs the comment adapter and its scroll listener,
	 * then restores the comment list's saved position. A restored position sets the footer marker
	 * to -1; with nothing to restore, the next value stored is GONE.
	 */
	final void showCommentList() {
		if (commentFirstPos > 0) {
			likeFirstPos = listView.getFirstVisiblePosition();
		} else {
			likeFirstPos = -1;
		}
		// The last visible position is handed to the footer adapter before the swap.
		footerAdapter.likeLimit = listView.getLastVisiblePosition();
		// Offset of the first child's top edge, 0 when the list has no children, used later with
		// setSelectionFromTop to return to the exact pixel.
		likeOffset = listView.getChildAt(0) == null ? 0 : listView.getChildAt(0).getTop();
		likeFooterVisibility = bottomBar.getVisibility();
		
		topLeftIcon.setVisibility(View.VISIBLE);
		bottomLeftIcon.setVisibility(View.VISIBLE);
		topRightIcon.setVisibility(View.INVISIBLE);
		bottomRightIcon.setVisibility(View.INVISIBLE);
		
		footerAdapter.setAdapter(commentAdapter);
		listView.setOnScrollListener(commentScrollListener);
		updateTabIndicators();

		if (commentFirstPos > 0) {
			listView.setSelectionFromTop(commentFirstPos, commentOffset);
			this.bottomBar.setVisibility(commentFooterVisibility);
			commentFooterVisibility = -1;
		} else {
			this.bottomBar.setVisibility(commentFooterVisibility);
			commentFooterVisibility = View.GONE;
		}
	}
	
	/**
	 * Mirror of showCommentList for the like tab. The first time it is opened, selectionMode is
	 * set to true and the like list is loaded once.
	 */
	final void showLikeList() {
		if (commentFirstPos > 0) {
			commentFirstPos = listView.getFirstVisiblePosition();
		} else {
			commentFirstPos = -1;
		}
		footerAdapter.commentLimit = listView.getLastVisiblePosition();
		commentOffset = listView.getChildAt(0) == null ? 0 : listView.getChildAt(0).getTop();
		commentFooterVisibility = bottomBar.getVisibility();
		
		topLeftIcon.setVisibility(View.INVISIBLE);
		bottomLeftIcon.setVisibility(View.INVISIBLE);
		topRightIcon.setVisibility(View.VISIBLE);
		bottomRightIcon.setVisibility(View.VISIBLE);
		
		footerAdapter.setAdapter(likeAdapter);
		listView.setOnScrollListener(likeScrollListener);
		
		if (!likeAdapter.selectionMode) {
			likeAdapter.selectionMode = true;
			new LoadLikesTask(this).execute();
		}
		updateTabIndicators();
		
		if (likeFirstPos > 0) {
			listView.setSelectionFromTop(likeFirstPos, likeOffset);
			this.bottomBar.setVisibility(likeFooterVisibility);
			likeFooterVisibility = -1;
		} else {
			this.bottomBar.setVisibility(likeFooterVisibility);
			likeFooterVisibility = View.GONE;
		}
	}
	
	private void updateTabIndicators() {
		// Indicators show only when comments are off (stateOff) and the comment adapter is active;
		// both indicators always get the same visibility.
		boolean selectComments = (detail.replyCount == SceneState.stateOff);
		if (footerAdapter.getAdapter() instanceof UserListAdapter) {
			selectComments = false;	
		}
		commentIndicator.setVisibility(selectComments ? View.VISIBLE : View.GONE);
		likeIndicator.setVisibility(selectComments ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Like paging runs only when scrolling stops, unlike comments which page during onScroll. It
	 * needs the last row on screen and an enabled, idle, non-empty adapter.
	 */
	private AbsListView.OnScrollListener likeScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				if (view.getLastVisiblePosition() - view.getFirstVisiblePosition() + 1 <= view.getCount()
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& likeAdapter.getEnabled() && !likeAdapter.getLoadingMore() && likeAdapter.getCount() > 0) {
						new LoadMoreLikesTask(SceneDetailFragment.this).execute();
						EventLogger.getInstance(activity, AppConfig.getChannel()).logEvent("mo_lik");
				}
				break;
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			updateHeaderVisibility();
		}
	};
	
	/**
	 * Optimistic like: when there is a network and the scene is not yet liked, the flag, count and
	 * like list change at once, then LikeSceneTask sends the request.
	 */
	private void likeScene(View v) {
		if (!canOperate()) {
			return;
		}
		// Also blocks a second like, because images[0].isCover is set to true below on the first
		// one.
		if (detail == null || detail.images == null || detail.images[0].isCover) {
			return;
		}
		
		likeIcon.setEnabled(false);
		detail.images[0].isCover = true;
		detail.photoCount++;
		updateLikeCount(detail.photoCount);
		
		if(likeAdapter != null) {
			SceneTag tag = new SceneTag();
			tag.title = AccountManager.getInstance(activity).getNickname();
			// An empty nickname falls back to the formatted user id, the same placeholder used for
			// post owners.
			if (TextUtils.isEmpty(tag.title)) {
				tag.title = String.format(getString(R.string.scene_user_fallback_name),
						AccountManager.getInstance(activity).getCurrentUid());
			}
			tag.sortKey = AccountManager.getInstance(activity).getCurrentUid();
			tag.rank = detail.pageIndex;
			likeAdapter.addItemFirst(tag);
			footerAdapter.onListTypeChanged(ListType.LIKE);
		}
		likeTask = new LikeSceneTask(this);
		likeTask.execute();
		
		((BaseSceneActivity)activity).reportEventK("exp_lik");
	}

	/**
	 * Shows the heart overlay and plays it. The animation is loaded once and reused, and its
	 * listener hides the overlay at the end.
	 */
	final void playHeartAnimation() {
		likeAnimView.setVisibility(View.VISIBLE);
		if (likeAnimation == null) {
			likeAnimation = AnimationUtils.loadAnimation(activity, R.anim.like_anim);
			likeAnimation.setAnimationListener(heartAnimListener);
		}
		likeAnimView.startAnimation(likeAnimation);
	}
	
	/**
	 * Needs a storage path and a detail with images. The cached full photo is only checked for
	 * presence; the saved JPEG is imageContainer drawn to an RGB_565 bitmap, so it includes the
	 * mask and overlays, at quality 90. Returns true after writing and logging the event, and
	 * false with a toast otherwise, including on OutOfMemoryError.
	 */
	public boolean saveImage() {
		try {
			String sdPath = FileHelper.getSDPath();
			if (TextUtils.isEmpty(sdPath)) {
				Toast.makeText(activity, "未找到SD卡，无法保存！", Toast.LENGTH_LONG).show();
			} else if (detail == null || detail.images == null) {
				Toast.makeText(activity, "保存图片失败！", Toast.LENGTH_LONG).show();
			} else {
				File imageFile = DiskCacheUtils.findInCache(
						SceneApiClient.getInstance(activity)
								.getPhotoUrl(detail.images[0].url, screenWidth),
						imageLoader.getDiskCache());
				if(imageFile != null && imageFile.exists()) {
					File dirFile = new File(sdPath + "/CalendarScene");
					// mkdir creates only the last folder, so the storage root must already exist.
					if(!dirFile.exists()) {
						dirFile.mkdir();
					}

					Bitmap bitmap = Bitmap.createBitmap(imageContainer.getWidth(),
							imageContainer.getHeight(), Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas();
					canvas.setBitmap(bitmap);
					imageContainer.draw(canvas);

					// A random UUID name keeps each save from overwriting an earlier one in the
					// same folder.
					File tempFile = new File(dirFile, UUID.randomUUID() + ".jpg");
					try {
						FileOutputStream out = new FileOutputStream(tempFile);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
						SceneViewUtils.saveImageToGallery(activity, tempFile.getAbsolutePath());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						// The bitmap is recycled even if the file could not be opened, since it is
						// not used after this block.
						bitmap.recycle();
					}
					EventLogger
							.getInstance(getActivity(), AppConfig.getChannel())
							.logEvent("p_sav_lo");
					return true;
				} else {
					Toast.makeText(activity, "保存图片失败！", Toast.LENGTH_LONG).show();
				}
			}
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
			Toast.makeText(activity, R.string.save_image_failed,
					Toast.LENGTH_LONG).show();
		}
		return false;
	}

	/**
	 * Copies the cached full photo at screenWidth into the background folder and sets it as the
	 * main background when the copy succeeds. Returns true whenever a cached file was found, and
	 * false with a toast when detail, storage or the cache entry is missing.
	 */
	public boolean setAsBackground() {

		if(detail != null && detail.images != null) {
			boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (isSDPresent) {
				File imageFile = DiskCacheUtils.findInCache(
						SceneApiClient.getInstance(activity)
								.getPhotoUrl(detail.images[0].url, screenWidth),
						imageLoader.getDiskCache());
				if(imageFile != null) {
					File destFile = new File(FileHelper.getCalendarUiBkDir(), imageFile.getName());
					if(RawResourceUtil.copyFile(imageFile, destFile)) {

						WeatherBackgroundManager.getInstance(activity).setWeatherBkType(2);
						WeatherBackgroundManager.getInstance(activity).setMainBackground(destFile.getAbsolutePath(), true);
					}
					Toast.makeText(activity, R.string.background_set, Toast.LENGTH_LONG).show();
					EventLogger.getInstance(getActivity(), AppConfig.getChannel()).logEvent("p_set_bg");
					return true;
				} else {
					Toast.makeText(activity, R.string.set_background_failed, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(activity, R.string.no_sd_card, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(activity, R.string.set_background_failed,Toast.LENGTH_LONG).show();
		}
		return false;
	}
	
	/**
	 * For the scene's own creator this asks to delete the scene; for anyone else it opens the
	 * report screen with the post.
	 */
	public void reportScene() {
		if(post.creatorId == AccountManager.getInstance(activity).getCurrentUid())
		{
			new AlertDialog.Builder(activity)
					.setTitle(R.string.report_scene_title)
					.setMessage(R.string.delete_scene_message)
					.setPositiveButton(getString(R.string.common_ok), reportConfirmListener)
					.setNegativeButton(getString(R.string.calendar_no), reportConfirmListener).show();
		}
		else
		{
			Intent intent = new Intent(activity, ReportActivity.class);
			intent.putExtra("SCENE", post);
			startActivity(intent);
			
			EventLogger.getInstance(getActivity(), AppConfig.getChannel())
			.logEvent("p_rpo");
		}
	}
	
	/**
	 * Answers the delete dialog from reportScene: the negative button only dismisses, and the
	 * positive one deletes only when canOperate finds a network.
	 */
	protected DialogInterface.OnClickListener reportConfirmListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE: //取消按钮
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_POSITIVE: //确定
				if (canOperate()) {
					new DeleteSceneTask(SceneDetailFragment.this).execute();
					EventLogger.getInstance(getActivity(), AppConfig.getChannel()).logEvent("exp_del");
					((BaseSceneActivity)activity).reportEventK("expl_del");
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Maps a list dialog's item index: 0 saves the image, 1 reports or deletes the scene, and any
	 * other index dismisses.
	 */
	private DialogInterface.OnClickListener reportDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				saveAndNotify();
				break;
			case 1:
				reportScene();
				break;
			default:
				dialog.dismiss();
				break;
			}
		}
	};
	
	/**
	 * Success feedback is shown only here, since saveImage shows only failure toasts.
	 */
	public void saveAndNotify() {
		if (saveImage()) {
			Toast.makeText(activity, R.string.save_image_succeed,
					Toast.LENGTH_LONG).show();
			((BaseSceneActivity)activity).reportEventK("pic_sa_lo");
		}
	}
	
	/**
	 * Binds a local weather post with no server call: comments disabled, spinner hidden, photo
	 * from a file, like area and share button collapsed to zero height, and the like tab's click
	 * removed so local scenes cannot be liked.
	 */
	private void bindLocalScene() {
		detail.description = post.description;
		// Bind normal images.
		showLoading(false);
		commentFragment.setMode(CommentAccess.DISABLE);
		loadSceneImage();
		titleText.setText(detail.description);
		
		// Bind statistics information.
		String nickname = AccountManager.getInstance(activity).getNickname();
		if (TextUtils.isEmpty(nickname)) {
			// Without a nickname the fallback uses detail.updateTime, which nothing in this path
			// sets.
			nickname = String.format(getString(R.string.scene_user_fallback_name), 
					detail.updateTime);
			nicknameText.setText(nickname);
		} else {
			nicknameText.setText(nickname);
		}
		
		ViewGroup.LayoutParams lp = likeArea.getLayoutParams();
		lp.height = 0;
		likeArea.setLayoutParams(lp);
		topLikeTab.setOnClickListener(null);
		
		lp = shareButton.getLayoutParams();
		lp.height = 0;
		
		// post.pageIndex equal to 1 is the show-weather flag for local posts; the weather JSON
		// comes from the post's rawJson.
		showWeather(post.pageIndex == 1, post.city, ((SceneWeatherPost)post).rawJson);
		shareButton.setLayoutParams(lp);
		
		viewCountText
				.setText(String.format(getString(R.string.scene_statistics_view_template), 0));
		timeText.setText(SceneManager
				.formatDateTime(((SceneWeatherPost)post).weatherTime));
		
		if (!TextUtils.isEmpty(post.description)) {
			titleText.setText(post.description);
		} else {
			titleText.setVisibility(View.GONE);
		}
		
		addressText.setText(post.address);
		
		infoPanel.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Cancels any pending load into sceneImage first so a late thumbnail or older photo cannot
	 * overwrite the new one.
	 */
	final void loadSceneImage() {
		imageLoader.cancelDisplayTask(sceneImage);
		if (isRemoteScene()) {
			if (detail != null && detail.images != null) {

				// The city shown on the mask is the street, or a city name looked up from the
				// address when the street is empty.
				if (TextUtils.isEmpty(detail.location.street)) {
					post.city = getForecastText(detail.location.address);
				} else {
					post.city = detail.location.street;
				}
				if (detail.extraJson != null && detail.rawJson != null) {
					int themeIndex = detail.rawJson.optInt("template");
					// template is 1-based, and 0 means no mask. Example: template 3 inflates
					// EmojiIconIds.ids[2].
					if (themeIndex != 0) {
						final long time = detail.createTime * 1000L;
						final String temperature = detail.extraJson.optString("temp") + "°";
						boolean nightTime = false;
						int weatherIcon = -1;
						try {
							nightTime = detail.extraJson.optBoolean("night");
							weatherIcon = WeatherIcons.getImgCode(detail.extraJson.optString("nowweather"), detail.extraJson.optInt("nowimg"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						ViewStub vs = (ViewStub) headerView.findViewById(R.id.mask_stub);
						// A ViewStub is removed from the hierarchy once inflated, so findViewById
						// returns null on later calls and the mask is inflated at most once; the
						// bound check keeps the index inside the ids array.
						if (vs != null && themeIndex - 1 < EmojiIconIds.ids.length) {
							vs.setLayoutResource(EmojiIconIds.ids[themeIndex - 1]);
							BaseSceneMask sceneMask = (BaseSceneMask) vs.inflate();
							sceneMask.bindWeather(post.city, time, weatherIcon, temperature, nightTime);
						}
					}
				}
				
				imageLoader.displayImage(
						SceneApiClient.getInstance(activity)
								.getPhotoUrl(detail.images[0].url, screenWidth),
						sceneImage, defaultOptions, photoLoadingListener, photoProgressListener);
			}
		} else {
			// Local scenes load their photo from a file URI built from the post's imagePath.
			imageLoader.displayImage("file://" +
					((SceneWeatherPost)post).imagePath,
					sceneImage, defaultOptions, photoLoadingListener);
			SceneWeatherPost localScene = (SceneWeatherPost) post;
			
			// Local mask data is split: the template index comes from rawExtra and the weather
			// values from rawJson, and both must be present.
			if (localScene.rawJson != null && localScene.rawExtra != null) {
				int sceneIndex = localScene.rawExtra.optInt("template");
				if (sceneIndex != 0) {
					// The inflated mask is kept in a field, so rebinding the same page rebinds the
					// existing mask instead of searching for a stub that is gone.
					if (sceneMask == null) {
						ViewStub vs = (ViewStub) headerView.findViewById(R.id.mask_stub);
						vs.setLayoutResource(EmojiIconIds.ids[sceneIndex - 1]);
						sceneMask = (BaseSceneMask) vs.inflate();
					}
					final long time = localScene.weatherTime;
					final String temperature = localScene.rawJson.optString("temp") + "°";
					boolean nightTime = false;
					int weatherIcon = -1;
					try {
						nightTime = localScene.rawJson.optBoolean("night");
						weatherIcon = WeatherIcons.getImgCode(localScene.rawJson.optString("nowweather"), localScene.rawJson.optInt("nowimg"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					sceneMask.bindWeather(post.city, time, weatherIcon, temperature, nightTime);
				}
			}
		}
	}

	/**
	 * Shows percent progress for the full photo. Integer division makes current / total 1 only
	 * once the download is complete, for example 1000 of 1000, which hides the text; 500 of 1000
	 * shows " 50%". An unknown total of 0 or less also hides it.
	 */
	private ImageLoadingProgressListener photoProgressListener = new ImageLoadingProgressListener() {
		@Override
		public void onProgressUpdate(String imageUri, View view, int current,
				int total) {
			if (total <= 0 || current / total == 1) {
				progressText.setVisibility(View.GONE);
				return;
			}
			String progressString = String.format("%2d%%",
					(int) ((float) current / total * 100));
			progressText.setText(progressString);
			progressText.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Drives the page once the full photo is decided. Failure only hides the spinner; success
	 * resizes the container, enables sharing and photo gestures, and, for remote posts with
	 * images, starts loading comments.
	 */
	ImageLoadingListener photoLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			showLoading(false);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			adjustImageHeight(loadedImage);
			showLoading(false);
			shareButton.setEnabled(true);
			sceneImage.setOnTouchListener(photoTouchListener);
			if (detail != null && detail.images != null) {
				loadComments();
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};
	
	/**
	 * Shows or hides the spinner and progress text. Starting the frame animation is posted to the
	 * view so it runs after the view is attached and laid out; the drawable must be an
	 * AnimationDrawable or the cast fails.
	 */
	protected void showLoading(boolean show) {
		if (show) {
			loadingIcon.setVisibility(View.VISIBLE);
			progressText.setVisibility(View.VISIBLE);
			loadingIcon.post(new Runnable() {

				@Override
				public void run() {
					((AnimationDrawable) loadingIcon.getDrawable()).start();
				}
			});
		} else {
			loadingIcon.setVisibility(View.GONE);
			progressText.setVisibility(View.GONE);
			((AnimationDrawable) loadingIcon.getDrawable()).stop();
		}
	}
	
	/**
	 * Writes the like count into both the header tab and the bottom-bar tab.
	 */
	void updateLikeCount(int count) {
		topLikeTab.setText("喜欢 " + count);
		bottomLikeTab.setText("喜欢 " + count);
	}
	
	/**
	 * Reads only detail.replyCount against stateOn, the same field that holds the comments-on
	 * state, so it needs a non-null detail.
	 */
	final boolean isOwnScene() {
		return detail.replyCount == SceneState.stateOn;
	}
	
	/**
	 * Gives the input fragment FULL mode when the current user owns the scene and SIMPLY mode
	 * otherwise, but only if that fragment is added and has a view. Triangles use the red
	 * drawable.
	 */
	final void applyLightTheme() {
		if(commentFragment != null && commentFragment.getView() != null
				&& commentFragment.isAdded()) {
			if(SceneManager.isCurrentUser(activity, detail.updateTime)) {
				commentFragment.setMode(CommentAccess.FULL);
			} else {
				commentFragment.setMode(CommentAccess.SIMPLY);
			}
		}
		updateTabIndicators();
		topLeftIcon.setImageResource(R.drawable.red_triangle);
		bottomLeftIcon.setImageResource(R.drawable.red_triangle);
		topRightIcon.setImageResource(R.drawable.red_triangle);
		bottomRightIcon.setImageResource(R.drawable.red_triangle);
	}
	
	/**
	 * Only the current page may change the shared input fragment, so other pages return without
	 * touching it or their own icons.
	 */
	final void applyDarkTheme() {
		if (!isCurrentPage()) {
			return;
		}
		if(commentFragment != null && commentFragment.getView() != null
				&& commentFragment.isAdded()) {
			commentFragment.setMode(CommentAccess.FULL);
		}
		updateTabIndicators();
		topLeftIcon.setImageResource(R.drawable.triangle_select);
		bottomLeftIcon.setImageResource(R.drawable.triangle_select);
		topRightIcon.setImageResource(R.drawable.triangle_select);
		bottomRightIcon.setImageResource(R.drawable.triangle_select);
	}
	
	/**
	 * The task is kept in a field so onDetach can cancel it.
	 */
	final void loadComments() {
		loadCommentsTask = new LoadCommentsTask(this);
		loadCommentsTask.execute();
	}
	
	/**
	 * One listener type is given to both buttons; it receives which button was pressed and decides
	 * from that.
	 */
	private void confirmDeleteComment(SceneEntry item) {
		new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage(getString(R.string.delete_scene_message))
				.setPositiveButton(getString(R.string.common_ok), new ConfirmDeleteListener(this, item))
				.setNegativeButton(getString(R.string.calendar_no), new ConfirmDeleteListener(this, item))
				.create().show();
	}
	
	private void confirmReport(SceneEntry item) {
		new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage(getString(R.string.report_scene_comment))
				.setPositiveButton(getString(R.string.common_ok), new ConfirmReportListener(this, item))
				.setNegativeButton(getString(R.string.calendar_no), new ConfirmReportListener(this, item))
				.create().show();
	}
	
	void reportComment(SceneEntry item) {
		new ReportCommentTask(this, item).execute();
	}
	
	/**
	 * Used when the location has no street: the address value is passed to the almanac service's
	 * city-name lookup.
	 */
	private String getForecastText(String cityCode) {
		return WeatherBackgroundManager.getInstance(this.activity)
				.getAlmanacService().lookupCityName(cityCode);
	}

	/**
	 * Sets the container height to keep the bitmap's aspect ratio at full screen width. Example: a
	 * 600×800 bitmap gives ratio 1.333, and with a 1080px screen the height is 1440px.
	 */
	private void adjustImageHeight(final Bitmap bmp) {
		float ratio = (float)bmp.getHeight() / (float)bmp.getWidth();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
		lp.height = (int) (ratio * WeatherBackgroundManager.getInstance(activity).getScreenWidth());
		imageContainer.setLayoutParams(lp);
	}

	/**
	 * Attached only after the full photo loads, so taps before then do nothing.
	 */
	View.OnTouchListener photoTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}
	};

	private GestureDetector.SimpleOnGestureListener photoGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent event) {
			// Returning true on down lets the detector receive the rest of the gesture; without
			// it, taps and double taps are never reported.
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			try {
				Intent intent = new Intent(activity,
						ScenePhotoViewAty.class);
				intent.putExtra("url", SceneApiClient.getInstance(activity)
						.getPhotoUrl(detail.images[0].url,
								screenWidth));
				intent.putExtra("thumb_url", SceneApiClient.getInstance(activity)
						.getPhotoUrl(post.coverId, SceneApi.thumbWidth));
				startActivity(intent);
			} catch (Exception ex) {
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// The heart plays on every double tap, even when likeScene then refuses because the
			// scene is already liked or there is no network.
			playHeartAnimation();
			likeScene(likeArea);
			return true;
		}
	};
	
	/**
	 * Shows the bottom tab bar once the header's divider has scrolled up under the status bar and
	 * action bar. Example: status bar 50 plus action bar 112 is 162; with the divider at y=400 and
	 * the header row first, the bar is hidden.
	 */
	final void updateHeaderVisibility() {
		
		try {
			// Right after a tab switch the marker is -1. This scroll only records the restored
			// visibility, so the first scroll callback does not undo the restored state.
			if (footerAdapter.getAdapter() instanceof CommentListAdapter && commentFooterVisibility == -1) {
				commentFooterVisibility = bottomBar.getVisibility();
				return;
			} else if (footerAdapter.getAdapter() instanceof UserListAdapter && likeFooterVisibility == -1) {
				likeFooterVisibility = bottomBar.getVisibility();
				return;
			}
			int[] loc = new int[2];
			anchorView.getLocationOnScreen(loc);
			if (loc[1] > WeatherBackgroundManager.getInstance(activity).getStatusBarHeight()
					+ getSherlockActivity().getSupportActionBar().getHeight()
					&& listView.getFirstVisiblePosition() == 0) {
				bottomBar.setVisibility(View.GONE);
			} else {
				bottomBar.setVisibility(View.VISIBLE);
			}
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same "data" key that onViewCreated reads back.
		outState.putBundle("data", sceneArgs);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if (subscription != null) {
			subscription.unsubscribe();
		}
		if (likeTask != null && !likeTask.isCancelled()) {
			likeTask.cancel(true);
		}
		if (loadCommentsTask != null && !loadCommentsTask.isCancelled()) {
			loadCommentsTask.cancel(true);
		}
		imageLoader.cancelDisplayTask(sceneImage);
	}
	
	final boolean isCurrentPage() {
		// Asks the hosting SceneDetailNewAty whether this instance is the page currently shown.
		return ((SceneDetailNewAty)getActivity()).isCurrentFragment(this);
	}
	
	final boolean canOperate() {
		// Used as the gate before likes, reports and deletions: these are allowed only when the
		// activity's network check passes.
		return ((BaseSceneActivity)activity).checkNetworkAvailable();
	}

	@Override
	public boolean isReady() {
		return true;
	}
}
