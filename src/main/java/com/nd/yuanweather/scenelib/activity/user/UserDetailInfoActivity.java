/*
 * Shows one user's profile and, when it belongs to the signed-in user, lets them edit it, change
 * the avatar and see name-score results. The profile comes either serialized in the launching
 * intent or by uid through the presenter. The presenter reports back through the view callbacks
 * such as onUserDetailLoaded, onProfileSaved and the name test and name match callbacks. Two
 * copies are kept: userInfo holds the shown, saved state and editInfo collects pending edits. A
 * save copies editInfo into userInfo, and back in edit mode copies userInfo into editInfo. Picked
 * camera or gallery images are shrunk to at most 200 pixels square and uploaded, then an event
 * reloads the avatar.
 */
package com.nd.yuanweather.scenelib.activity.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.image.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DivinePersonInfo;
import com.ralrazo.CommData.NameMatchInfo;
import com.ralrazo.CommData.NameTestInfo;
import com.nd.calendar.util.BitmapUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.activity.tools.NameMatchAty;
import com.nd.yuanweather.activity.tools.NameTestAty;
import com.nd.yuanweather.alarm.UserProfilePresenter;
import com.nd.yuanweather.alarm.impl.UserDetailPresenter;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.AreaProvider;
import com.nd.yuanweather.business.AvatarUploadCallback;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.model.UserDetailInfo;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.event.UserDetailHolder;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.state.ObjectHexCodec;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.util.TextHelper;
import com.nd.yuanweather.view.CityPickerPopup;
import com.nd.yuanweather.view.DatePickerPopup;

import java.io.File;
import java.util.Calendar;

/**
 * Serves as the presenter's view: the presenter is built with this activity and reports results
 * through the UserDetailView and LoadingListener methods below.
 */
public class UserDetailInfoActivity extends BaseSettingActivity implements OnClickListener, LoadingListener, UserDetailView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter and account manager must exist before loadFromIntent runs at the end of
		// onCreate, because that call loads or binds the profile through them.
		this.presenter = new UserDetailPresenter(this);
		this.accountManager = AccountManager.getInstance(activity);
		setContentView(R.layout.aty_user_detail);

		nicknameLayout = (LinearLayout) findViewById(R.id.nickname);
		nicknameEdit = (EditText) nicknameLayout.findViewById(2131362014);
		realnameEdit = (EditText) findViewById(R.id.realname_edit);
		realnameCheck = (CheckBox) findViewById(R.id.realname_check);
		nameMatchCheck = (CheckBox) findViewById(R.id.namematch_check);
		nameTestCheck = (CheckBox) findViewById(R.id.nametest_check);

		signLayout = (LinearLayout) findViewById(R.id.sign);
		signEdit = (EditText) signLayout.findViewById(2131362016);

		divider = findViewById(R.id.divider);
		statusLayout = (LinearLayout) findViewById(R.id.status);
		statusText = (TextView) statusLayout.findViewById(2131362019);
		
		sexLayout = (LinearLayout) findViewById(R.id.sex);
		sexText = (TextView) sexLayout.findViewById(2131362024);
		
		birthdayLayout = (LinearLayout) findViewById(R.id.birthday);
		birthdayText = (TextView) birthdayLayout.findViewById(2131362026);
		
		residenceLayout = (LinearLayout) findViewById(R.id.residence);
		residenceText = (TextView) residenceLayout.findViewById(2131362028);
		
		regdateLayout = (LinearLayout) findViewById(R.id.regdate);
		regdateText = (TextView) regdateLayout.findViewById(2131362030);
		
		selfActions = (LinearLayout) findViewById(R.id.self_actions);
		
		nameLayout = (LinearLayout) findViewById(R.id.nametest);
		matchLayout = (RelativeLayout) findViewById(R.id.namescore);
		testLayout = (RelativeLayout) findViewById(R.id.namematch);
		otherActions = (LinearLayout) findViewById(R.id.other_actions);
		nameCheckText = (TextView) findViewById(R.id.namecheck);
		nameMatchText = (TextView) findViewById(R.id.score_name_text);
		nameTestText = (TextView) findViewById(R.id.match_name_text);
		nameTestButton = (Button) findViewById(R.id.match_name_button);
		
		// Both name buttons share one listener, which tells them apart by view id.
		nameTestButton.setOnClickListener(nameButtonListener);
		nameMatchButton = (Button) findViewById(R.id.score_name_button);
		nameMatchButton.setOnClickListener(nameButtonListener);
		
		avatarView = (ImageView) findViewById(R.id.portrait);
		avatarEditIcon = (ImageView) findViewById(R.id.portrait_edit_icon);


		// These rows send their clicks to onClick below; the birthday, residence and sex rows
		// react there only while editing.
		birthdayLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		residenceLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		nameResultRow = findViewById(R.id.match_name_layout);
		nameResultRow.setOnClickListener(this);
		
		// Runs last because it binds data into and toggles the views looked up above.
		loadFromIntent();
	}

	/**
	 * A cached result is shown directly; otherwise the presenter is asked to load one. The caches
	 * are filled by onNameMatchLoaded and onNameTestUpdated or onNameTestLoaded, and cleared by
	 * the matching failure callbacks.
	 */
	private View.OnClickListener nameButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.score_name_button:
				if (nameMatchInfo != null) {
					presenter.showNameMatch(userInfo, nameMatchInfo);
				} else {
					presenter.loadNameMatch(userInfo);
				}
				break;
			case R.id.match_name_button:
				if (nameTestInfo != null) {
					presenter.showNameTest(userInfo, nameTestInfo);
				} else {
					presenter.loadNameTest(userInfo);
				}
				break;
			}
			
		}
	};
	
	/**
	 * Switches the text fields and check boxes between read-only and editable and swaps the menu
	 * label and title. It also decides whether the name test row shows, and hides the keyboard
	 * when leaving edit mode.
	 */
	private void setEditMode(boolean editing) {
		this.editing = editing;
		menuTextView.setText(editing ? R.string.ok_button : R.string.edit_mode_button);
		setTitle(editing ? R.string.edit_mode : R.string.user_detail_info_title);

		// edit view
		nicknameEdit.setFocusable(editing);
		nicknameEdit.setFocusableInTouchMode(editing);
		nicknameEdit.setCursorVisible(editing);
		
		signEdit.setFocusable(editing);
		signEdit.setFocusableInTouchMode(editing);
		signEdit.setCursorVisible(editing);

		realnameEdit.setFocusable(editing);
		realnameEdit.setFocusableInTouchMode(editing);
		realnameEdit.setCursorVisible(editing);
		
		realnameCheck.setEnabled(editing);
		nameMatchCheck.setEnabled(editing);
		nameTestCheck.setEnabled(editing);
		
		// The name test row shows only outside edit mode, on the signed-in user's own profile with
		// a real name, and only when nameCheckText already holds text. Another user's profile
		// fails the uid test, so the row is hidden whatever its text.
		if (userInfo == null || TextUtils.isEmpty(userInfo.realname) || editing
				|| userInfo.uid != accountManager.getCurrentUid()) {
			nameLayout.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}else{
			if(!TextUtils.isEmpty(nameCheckText.getText().toString())){
				nameLayout.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
			}else{
				nameLayout.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			}
		}

		if (!editing) {
			InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Any view in the window yields the token needed to hide the keyboard; the nickname
			// field is used here.
			imm.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
		}
	}

	/**
	 * Chooses between a profile passed in the intent and one loaded by uid.
	 */
	private void loadFromIntent() {
		Intent intent = getIntent();
		userInfo = (UserDetailInfo) intent.getSerializableExtra(EXTRA_DETAIL_INFO);
		if (userInfo != null) {
			// The edit copy can only be made once userInfo is present; the uid path makes it in
			// onUserDetailLoaded instead.
			copyForEdits();
		}
		// With no profile in the intent, the screen waits under an overlay while the presenter
		// loads the uid's profile. Edit mode defaults to on, and the uid defaults to the signed-in
		// user. A load that cannot start closes the screen.
		if (userInfo == null) {
			attachOverlay(this);
			setEditMode(intent.getBooleanExtra(EXTRA_EDIT_MODE, true));
			
			// A missing uid extra falls back to the signed-in user's uid.
			long uid = intent.getLongExtra(EXTRA_UID, accountManager.getCurrentUid());
			boolean enabled = presenter.loadUserDetail(uid);
			if (!enabled) {
				finish();
			}
		} else {
			// Binding runs before setEditMode(false). updateNameTestRow sets nameCheckText during
			// binding, and setEditMode reads that text to decide the name row's visibility.
			bindUserInfo(userInfo);
			setEditMode(false);
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = super.onPrepareOptionsMenu(menu);
		// Runs on each menu preparation so that the edit control and avatar edit icon follow the
		// owner check. While the profile is still loading, userInfo is null and nothing changes.
		updateOwnerControls();
		return result;
	}

	/**
	 * Only the profile's owner sees the edit menu text and the avatar edit icon. With no profile
	 * yet, both keep their current state.
	 */
	private void updateOwnerControls() {
		if (userInfo != null) {
			if (userInfo.uid == accountManager.getCurrentUid()) {
				menuTextView.setVisibility(LinearLayout.VISIBLE);
				avatarEditIcon.setVisibility(LinearLayout.VISIBLE);
			} else {
				menuTextView.setVisibility(LinearLayout.GONE);
				avatarEditIcon.setVisibility(LinearLayout.GONE);
			}	
		}
	}

	/**
	 * Copies every profile field into the views. The residence, birthday and owner checks read the
	 * userInfo field, and each caller passes that same object.
	 */
	private void bindUserInfo(UserDetailInfo user) {
		
		AreaProvider provider = accountManager.getAreaProvider();
		if (!TextUtils.isEmpty(userInfo.resideprovince)) {
			// The province name and city name are joined with no separator.
			String residence = provider.getAreaName(userInfo.resideprovince) + provider.getAreaName(userInfo.residecity);
			residenceText.setText(residence);
		} else {
			residenceText.setText(null);
		}
		
		realnameEdit.setText(user.realname);
		realnameCheck.setChecked(user.compsurname == 1);
		String regdate = user.regdate;
		if (TextUtils.isEmpty(regdate)) {
			regdateText.setText(null);
		} else {
			// Keeps only the text before the first space, which drops any time part after the
			// date.
			regdateText.setText(regdate.split(" ")[0]);		
		}

		int sexResId, drawableId;
		// Sex codes: 1 is male, 2 is female, and any other value shows the unset text with no
		// icon, since drawable id 0 means none.
		switch (user.sex) {
		case 1:
			sexResId = R.string.sex_male;
			drawableId = R.drawable.male;
			break;
		case 2:
			sexResId = R.string.sex_female;
			drawableId = R.drawable.female;
			break;
		default:
			sexResId = R.string.sex_null;
			drawableId = 0;
		}
		sexText.setText(sexResId);
		sexText.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
		signEdit.setText(user.sign);
		nicknameEdit.setText(user.nickname);
		if (hasBirthday()) {
			birthdayText.setText(getString(R.string.birthday_format, user.birthyear, user.birthmonth, user.birthday));
		} else {
			birthdayText.setText(null);
		}

		presenter.showFollowState(user);
		presenter.showSex(user);

		nameMatchCheck.setChecked(user.namematch == 1);
		nameTestCheck.setChecked(user.nametest == 1);
		
		updateNameTestRow(user);
		
		// On the owner's own profile the avatar becomes clickable for upload. On another user's
		// profile both name comparisons are requested right away.
		if (userInfo.uid == accountManager.getCurrentUid()) {
			otherActions.setVisibility(View.GONE);
			selfActions.setVisibility(View.VISIBLE);
			
			View avatarLayout = findViewById(R.id.portrait_layout);
			avatarLayout.setOnClickListener(avatarClickListener);

		} else {
			otherActions.setVisibility(View.VISIBLE);
			selfActions.setVisibility(View.GONE);
			presenter.loadNameTest(userInfo);
			presenter.loadNameMatch(userInfo);
		}
		SceneManager.loadAvatar(imageLoader, avatarView, userInfo.uid, true);
	}

	/**
	 * Needs a real name that TextHelper can split into two parts, using the compound-surname flag.
	 * The birth date is passed only when year, month and day are all non-zero, otherwise null. The
	 * text is set to the checking message and the result row is hidden before the request; the
	 * result arrives in onNameTestLoaded or onNameTestFailed.
	 */
	private void updateNameTestRow(UserDetailInfo user) {
		if (!TextUtils.isEmpty(user.realname)) {
			String[] splitName = TextHelper.splitName(activity, user.compsurname == 1, user.realname, false); 
			if (splitName == null) {
				nameLayout.setVisibility(View.GONE);
			} else {
				DateInfo date = null;
				if (user.birthday != 0 && user.birthyear != 0 && user.birthmonth != 0) {
					date = new DateInfo(user.birthyear, user.birthmonth, user.birthday);
				}
				nameCheckText.setText(R.string.name_status_check);
				nameResultRow.setVisibility(View.GONE);
				// The request uses the signed-in user's uid together with the split name of the
				// profile shown.
				boolean enableCheckName = presenter.requestNameTest(accountManager.getCurrentUid(), 
						splitName[0], splitName[1], date);
				// A request that cannot start leaves the disabled message in place of the checking
				// message.
				if (!enableCheckName) {
					nameCheckText.setText(R.string.name_status_check_disabled);
				} 
			}
		} else {
			nameLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSherlock().getMenuInflater().inflate(R.menu.edit_mode, menu);
		return true;
	}

	@Override
	protected void initCustomActionBar() {
		super.initCustomActionBar();
		menuTextView.setTextColor(getResources().getColor(R.color.app_orange));
	}
	
	/**
	 * The name test rows show the cached test result when there is one; otherwise they repeat the
	 * current status text as a toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.birthday:
			if (editing) {
				showBirthdayPicker();
			}
			break;
		case R.id.residence:
			if (editing) {
				showCityPicker();
			}
			break;
		case R.id.nametest:
		case R.id.match_name_layout:
			if (nameTestInfo != null) {
				presenter.showNameTest(userInfo, nameTestInfo);
			} else {
				String content = nameCheckText.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.sex:
			if (!editing) {
				break;
			}
			dismissSoftInput();
			// The sex popup is built once and reused, filling the screen from the top.
			if (sexPicker == null) {
				sexPicker = new SexPickerPopup(this);
				sexPicker.setWidth(LayoutParams.FILL_PARENT);
				sexPicker.setHeight(LayoutParams.FILL_PARENT);
			}
			sexPicker.setFocusable(true);
			sexPicker.setOutsideTouchable(true);
			// A PopupWindow needs a background drawable before touches outside it can dismiss it,
			// so an empty one is set.
			sexPicker.setBackgroundDrawable(new BitmapDrawable());
			sexPicker.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.edit_mode:
			if (editing) {
				if (validateInput()) {
					editInfo.nickname = nicknameEdit.getText().toString();
					editInfo.sign = signEdit.getText().toString();
					editInfo.realname = realnameEdit.getText().toString();
					editInfo.compsurname = realnameCheck.isChecked() ? 1 : 0;
					// The compound-surname flag is stored as 1 or 0, while namematch and nametest
					// use 1 or 2. bindUserInfo treats only 1 as checked, so 2 shows as unchecked.
					editInfo.namematch = nameMatchCheck.isChecked() ? 1 : 2;
					editInfo.nametest = nameTestCheck.isChecked() ? 1 : 2;

					// The overlay stays up only while a save is in progress. It is removed here
					// when saveProfile returns false, and otherwise by onProfileSaved or
					// onProfileSaveFailed.
					attachOverlay(this);
					if(!presenter.saveProfile(editInfo))
						detachOverlay(this);
					dismissSoftInput();
				}
			} else {
				editing = true;
				setEditMode(true);
				menuTextView.setText(R.string.ok_button);
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	/**
	 * Fails when the real name cannot be split, then requires a non-empty nickname and shows a
	 * long toast when it is missing.
	 */
	private boolean validateInput() {
		boolean valid = false;
		String[] splitName = TextHelper.splitName(activity, realnameCheck.isChecked(), realnameEdit.getText().toString(), true);
		if (splitName == null) return false;
		
		String nickName = nicknameEdit.getText().toString();
		if (TextUtils.isEmpty(nickName)) {
			Toast.makeText(activity, R.string.should_input_nickname, Toast.LENGTH_LONG).show();
		} else {
			valid = true;
		}
		
		return valid;
	}

	/**
	 * Round-trips userInfo through ObjectHexCodec to get an independent copy, so edits to editInfo
	 * leave userInfo unchanged until a save. If the round trip throws, the exception is printed
	 * and editInfo keeps its previous value.
	 */
	private void copyForEdits() {
		try {
			// edits go to a separate copy so they can be discarded
			editInfo = (UserDetailInfo) ObjectHexCodec.deserializeFromHex(ObjectHexCodec.serializeToHex(userInfo));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUserDetailLoaded(UserDetailInfo user) {
		userInfo = user;
		copyForEdits();
		bindUserInfo(user);
		detachOverlay(this);
		updateOwnerControls();

	}

	@Override
	public void onUserDetailLoadFailed(Throwable t) {
		// A failed load shows the error message and closes the screen.
		Toast.makeText(activity, t.getMessage(), Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void showNameMatchRow(boolean shown) {
		matchLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showNameTestRow(boolean shown) {
		testLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onNameMatchStateChanged(int textResId) {
		nameMatchText.setText(textResId);
		nameMatchButton.setText(R.string.fortune_score);
		nameMatchButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNameTestStateChanged(int textResId) {
		nameTestText.setText(textResId);
		nameTestButton.setText(R.string.fortune_score);
		nameTestButton.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onNameTestResult(DivinePersonInfo user, NameTestInfo info) {
		NameTestAty.startWithResult(activity, user, info);
	}

	@Override
	public void onMatchResult(DivinePersonInfo userA, DivinePersonInfo userB, NameMatchInfo info) {
		NameMatchAty.startWithResult(activity, userA, userB, info);
	}

	@Override
	public void onProfileSaved() {
		detachOverlay(this);
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Age is the calendar year minus the birth year, ignoring month and day; for example,
		// birth year 1990 in year 2020 gives "30". With no birth year set (0), the result is the
		// current year itself.
		editInfo.age = String.valueOf(year - editInfo.birthyear);

		userInfo.birthday = editInfo.birthday;
		userInfo.birthyear = editInfo.birthyear;
		userInfo.birthmonth = editInfo.birthmonth;
		userInfo.nickname = editInfo.nickname;
		userInfo.sign = editInfo.sign;
		userInfo.residecity = editInfo.residecity;
		userInfo.resideprovince = editInfo.resideprovince;
		userInfo.realname = editInfo.realname;
		userInfo.compsurname = editInfo.compsurname;
		userInfo.namematch = editInfo.namematch;
		userInfo.nametest = editInfo.nametest;
		userInfo.age = editInfo.age;
		editing = false;
		menuTextView.setText(R.string.edit_mode_button);
		setEditMode(false);
		// Posts the edited profile on the default EventBus, the same event type that onEvent
		// handles.
		de.greenrobot.event.EventBus.getDefault().post((new UserDetailHolder(editInfo)));
		Toast.makeText(activity, R.string.update_successful, Toast.LENGTH_LONG).show();
		// The real name or birthday may have changed, so the name test is requested again, and the
		// scene data is refreshed in the background.
		updateNameTestRow(userInfo);
		reloadScenes();
	}

	@Override
	public void onProfileSaveFailed(Throwable t) {
		detachOverlay(this);
		Toast.makeText(activity, t.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onStatusChanged(int statusResId) {
		statusText.setText(statusResId);
	}

	@Override
	public void onSexChanged(int sexResId) {
		sexText.setText(sexResId);

	}

	@Override
	public void hideFollowState() {
		findViewById(R.id.logout_layout).setVisibility(View.GONE);
		statusLayout.setVisibility(View.GONE);

	}

	@Override
	public void onNameTestLoaded(NameTestInfo info) {
		nameTestInfo = info;
		nameCheckText.setText(getString(R.string.name_status_check_result, 
				(int)info.dNameScore, info.dNameTitle));
		nameResultRow.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNameTestFailed(Throwable t) {
		detachOverlay(this);
		nameTestInfo = null;
		// The error message may contain HTML markup, so it is rendered and shown as plain text.
		nameCheckText.setText(Html.fromHtml(t.getMessage()).toString());
		nameResultRow.setVisibility(View.GONE);
	}


	@Override
	public void onNameTestUpdated(NameTestInfo info) {
		// Caches the result so that the next button press shows it instead of reloading, and the
		// button label becomes refresh.
		nameTestInfo = info;
		nameTestButton.setText(R.string.refresh);
		String sexText = getSexText();
		nameTestText.setText(getString(R.string.match_name_with, sexText, 
				(int)info.dNameScore, info.dNameTitle));
		nameTestButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Maps the same sex codes as bindUserInfo (1 and 2) to the longer descriptive strings; any
	 * other value gets the unset text.
	 */
	public String getSexText() {
		int resId;
		switch (userInfo.sex) {
		case 1:
			resId = R.string.sex_male_detail;
			break;
		case 2:
			resId = R.string.sex_female_detail;
			break;
		default:
			resId = R.string.sex_null_detail;
			break;
		}
		return getString(resId);
	}
	@Override
	public void onNameTestUpdateFailed(Throwable t) {
		detachOverlay(this);
		nameTestButton.setText(R.string.fortune_score);
		nameTestInfo = null;
		nameTestText.setText(Html.fromHtml(t.getMessage()).toString());
		nameTestButton.setVisibility(View.VISIBLE);

	}

	@Override
	public void onNameMatchLoaded(NameMatchInfo info) {
		nameMatchInfo = info;
		nameMatchButton.setText(R.string.refresh);
		nameMatchText.setText(getString(R.string.match_scores_result, (int)info.matchIndex, info.sMatchDes));
		nameMatchButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNameMatchFailed(Throwable t) {
		detachOverlay(this);
		nameMatchInfo = null;
		nameMatchButton.setText(R.string.fortune_score);
		nameMatchText.setText(Html.fromHtml(t.getMessage()).toString());
		nameMatchButton.setVisibility(View.VISIBLE);
		
	}
	@Override
	public void onLoadingChanged(boolean cancelable) {
		menuTextView.setEnabled(cancelable);
	}

	/**
	 * Confirm stores the area codes of the selected province and city in editInfo. Cancel clears
	 * both, which removes the residence rather than keeping the previous one. Both then refresh
	 * the residence text.
	 */
	private View.OnClickListener cityPickerListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			AreaProvider provider = accountManager.getAreaProvider();
			switch (v.getId()) {
			case R.id.confirm:
				editInfo.resideprovince = provider.getAreaCode(cityPicker.getSelectedProvince());
				editInfo.residecity = provider.getAreaCode(cityPicker.getSelectedCity());
				break;
			case R.id.cancel:
				editInfo.resideprovince = "";
				editInfo.residecity = "";
				break;
			}
			if (!TextUtils.isEmpty(editInfo.resideprovince)) {
				String residence = provider.getAreaName(editInfo.resideprovince) + provider.getAreaName(editInfo.residecity);
				residenceText.setText(residence);
			} else {
				residenceText.setText(null);
			}
			cityPicker.dismiss();
		}
		
	};

	private SexPickerPopup sexPicker;
	private ImageView avatarView;
	private ImageView avatarEditIcon;

	private LinearLayout nicknameLayout;
	private EditText nicknameEdit;

	private LinearLayout signLayout;
	private EditText signEdit;
	
	private LinearLayout statusLayout;
	private TextView statusText;
	
	private LinearLayout sexLayout;
	TextView sexText;
	
	private LinearLayout birthdayLayout;
	private TextView birthdayText;
	
	private LinearLayout residenceLayout;
	TextView residenceText;
	
	private LinearLayout regdateLayout;
	private TextView regdateText;

	private LinearLayout nameLayout;
	private TextView nameCheckText;
	private RelativeLayout matchLayout;
	private RelativeLayout testLayout;
	private TextView nameMatchText;
	private TextView nameTestText;
	private Button nameTestButton;
	private Button nameMatchButton;
	private View nameResultRow;

	private EditText realnameEdit;
	private CheckBox realnameCheck;
	private CheckBox nameMatchCheck;
	private CheckBox nameTestCheck;
	private LinearLayout selfActions;
	private LinearLayout otherActions;
	private View divider;
	
	/**
	 * True while the fields are editable; onBackPressed and the menu item read it.
	 */
	private boolean editing;
	private Uri photoUri;
	
	/**
	 * userInfo is the last loaded or saved profile; editInfo is the working copy that the pickers
	 * and the save write into.
	 */
	UserDetailInfo userInfo;
	UserDetailInfo editInfo;
	AccountManager accountManager;
	
	UserProfilePresenter presenter;

	CityPickerPopup cityPicker;

	DatePickerPopup datePicker;
	/**
	 * Cached name results; when set, a press shows them instead of requesting new ones.
	 */
	NameTestInfo nameTestInfo;
	NameMatchInfo nameMatchInfo;
	
	/**
	 * Intent extra keys shared by the two start methods and loadFromIntent.
	 */
	private static final String EXTRA_EDIT_MODE = "enter_edit";
	private static final String EXTRA_UID = "uid";
	private static final String EXTRA_DETAIL_INFO = "user_info";
	
	/**
	 * Returns without doing anything when info is null or there is no network. A signed-out user
	 * is asked to log in first under an overlay, and the screen opens only on LOGIN_SUCCESS.
	 */
	public static void startDetail(final BaseActivity activity, final UserDetailInfo info) {
		if (info == null || !UpdateHelper.checkNetwork(activity)) return;

		if (!AccountManager.getInstance(activity).isLoggedIn()) {
			AccountManager manager = AccountManager.getInstance(activity);
			activity.attachOverlay(null);
			manager.login(activity, new LoginCallback() {
				
				@Override
				public void onLoginResult(int retCode) {
					activity.detachOverlay(null);
					if (retCode == AccountManager.LOGIN_SUCCESS) {
						Intent intent = new Intent(activity, UserDetailInfoActivity.class);
						intent.putExtra(EXTRA_DETAIL_INFO, info);
						activity.startActivity(intent);
					} 
				}
			});
		} else {
			Intent intent = new Intent(activity, UserDetailInfoActivity.class);
			intent.putExtra(EXTRA_DETAIL_INFO, info);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Opens the screen by uid. loadFromIntent then loads the profile, with the given flag as the
	 * starting edit mode.
	 */
	public static void startById(Context context, long uid, boolean enterEdit) {
		Intent intent = new Intent(context, UserDetailInfoActivity.class);
		intent.putExtra(EXTRA_UID, uid);
		intent.putExtra(EXTRA_EDIT_MODE, enterEdit);
		context.startActivity(intent);
	}
 
	private OnClickListener avatarClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without network the avatar dialog does not open, since the picked image would be
			// uploaded.
			if (!UpdateHelper.checkNetwork(activity)) {
				return;
			}

			String items[] = new String[] {
					getString(R.string.take_photo),
					getString(R.string.choose_from_gallery)
			};
			AlertDialog alertDialog=new AlertDialog.Builder(activity)
				.setTitle(R.string.headportrait)
				.setItems(items, photoChoiceListener)
				.create();
			alertDialog.show();
		}
	};
	
	DialogInterface.OnClickListener photoChoiceListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the index into the dialog's items array: 0 is take photo and 1 is choose
			// from gallery.
			switch (which) {
			case 0:
				takePhoto();
				break;
			case 1:
				pickFromGallery();
				break;
			}
		}
	};
	
	/**
	 * Asks the picker to crop a 1:1 region scaled to 200 by 200 and to return the bitmap inline
	 * through return-data.
	 */
	final void pickFromGallery() {
		Intent innerIntent = new Intent(Intent.ACTION_PICK);
		innerIntent.setType("image/*");
		innerIntent.putExtra("crop", "true");
		innerIntent.putExtra("noFaceDetection", true);
		innerIntent.putExtra("scale", true);
		innerIntent.putExtra("scaleUpIfNeeded", true);
		innerIntent.putExtra("aspectX", 1);
		innerIntent.putExtra("aspectY", 1);
		innerIntent.putExtra("outputX", 200);
		innerIntent.putExtra("outputY", 200);
		innerIntent.putExtra("return-data", true);
		startActivityForResult(innerIntent, REQUEST_PICK_FROM_GALLERY);
	}

	/**
	 * Same size and inline-return extras as the gallery request, without the crop flag.
	 */
	final void takePhoto() {

		Intent innerintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		innerintent.putExtra("noFaceDetection", true);
		innerintent.putExtra("scale", true);
		innerintent.putExtra("scaleUpIfNeeded", true);
		innerintent.putExtra("aspectX", 1);
		innerintent.putExtra("aspectY", 1);
		innerintent.putExtra("outputX", 200);
		innerintent.putExtra("outputY", 200);
		innerintent.putExtra("return-data", true);
		startActivityForResult(innerintent, REQUEST_TAKE_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK || data == null) 
			return;
		
		Bitmap bitmap = null;
		switch(requestCode) {
		case REQUEST_PICK_FROM_GALLERY:
		case REQUEST_TAKE_PHOTO:
			// A bitmap in the "data" extra comes first, as asked for by "return-data". Without
			// one, the image behind the returned Uri is decoded.
			Bundle extras = data.getExtras();
			if (extras != null) {
				bitmap = (Bitmap) extras.getParcelable("data");
			}
			if (bitmap == null) {
				Uri uri = data.getData();
				if (uri != null) {
					bitmap = BitmapUtil.decodeFromUri(this, uri, true);
				}
			}

			// When photoUri is set, its file is a last source for the bitmap and is deleted
			// afterwards.
			if (photoUri != null) {
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeFile(photoUri.getPath());
				}
				File file = new File(photoUri.getPath());
				if (file.exists()) {
					file.delete();
				}
			}
			
			if (bitmap != null) {
				// Images over 200 pixels in either dimension are cut down to a 200-pixel square
				// thumbnail; for example, 640x480 becomes 200x200. The original is recycled only
				// when a different bitmap came back.
				if((bitmap.getWidth()>200) || (bitmap.getHeight()>200)) {
					Bitmap bm = BitmapUtils.thumbnailSquare(bitmap, 200);
					if(bm != bitmap) {
						bitmap.recycle();
					}
					bitmap = bm;
				}
				
				// Overlay without a listener; the upload callback removes it whatever the result
				// code.
				attachOverlay((LoadingListener)null);
				accountManager.uploadAvatar(bitmap, new AvatarUploadCallback() {
					@Override
					public void onUploadResult(int code) {
						
						// Code 0 counts as success: the cached avatar is cleared and an event is
						// posted so that onEvent reloads the image.
						if(code == 0){
							UpdateHelper.clearAvatarCache(userInfo.uid);
							de.greenrobot.event.EventBus.getDefault().post(new UserDetailHolder(userInfo));
						}
						detachOverlay((LoadingListener)null);					
					}

		        });
				}
			break;
		}
	}
	private static final int REQUEST_PICK_FROM_GALLERY = 1;
	private static final int REQUEST_TAKE_PHOTO = 2;
	
	/**
	 * Reloads the avatar for the shown uid and confirms the update with a toast; onProfileSaved
	 * and a successful avatar upload both post this event.
	 */
	public void onEvent(UserDetailHolder event) {
		SceneManager.loadAvatar(ImageLoader.getInstance(), avatarView, userInfo.uid, true);
		Toast.makeText(activity, R.string.update_successful, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onBackPressed() {
		if (editing) {
			editInfo.birthday = userInfo.birthday;
			editInfo.birthyear = userInfo.birthyear;
			editInfo.birthmonth = userInfo.birthmonth;
			editInfo.nickname = userInfo.nickname;
			editInfo.sign = userInfo.sign;
			editInfo.residecity = userInfo.residecity;
			editInfo.resideprovince = userInfo.resideprovince;
			editInfo.realname = userInfo.realname;
			editInfo.compsurname = userInfo.compsurname;
			editInfo.namematch = userInfo.namematch;
			editInfo.nametest = userInfo.nametest;
			editing = false;
			setEditMode(false);
			bindUserInfo(userInfo);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The city popup is built once; confirm and cancel share cityPickerListener. Each time it
	 * opens, it preselects the residence held in editInfo.
	 */
	private void showCityPicker() {
		if (cityPicker == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.city_picker_panel, null, false);
			cityPicker = new CityPickerPopup(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, false);
			cityPicker.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_themes));
			cityPicker.setFocusable(true);
			cityPicker.setAnimationStyle(R.style.ReviewsViewAnimation);
			Button confirm = (Button) view.findViewById(R.id.confirm);
			confirm.setOnClickListener(cityPickerListener);
			view.findViewById(R.id.cancel).setOnClickListener(cityPickerListener);
		}
		AreaProvider provider = accountManager.getAreaProvider();
		cityPicker.select(provider.getAreaName(editInfo.resideprovince), 
				provider.getAreaName(editInfo.residecity));
		cityPicker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * The picker's starting date is chosen in order: the last picked date, then the saved
	 * birthday, otherwise the picker's own current selection.
	 */
	private void showBirthdayPicker() {
		hideSoftInput();
		if (datePicker == null) {
			datePicker = DatePickerPopup.create(this, R.layout.date_picker);
			Button confirm = (Button) datePicker.getContentView().findViewById(2131362113);
			confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DateInfo date = datePicker.getSelectedDate();
					if (date != null) {
						// A date later than now is rejected with a toast and the popup stays open.
						if (date.toDate().getTime() > System.currentTimeMillis()) {
							Toast.makeText(activity, R.string.date_in_future, Toast.LENGTH_SHORT).show();
							return;
						}
						applyBirthday(date);
					}
					datePicker.dismiss();
				} 
			});
		} 
		if (pickedDate != null) {
			datePicker.setSelectedDate(pickedDate);
		} else if (userInfo != null && hasBirthday()) {
			DateInfo date = new DateInfo(userInfo.birthyear, userInfo.birthmonth, userInfo.birthday);
			datePicker.setSelectedDate(date);
		} else {
			datePicker.setSelectedDate(datePicker.getSelectedDate());
		}
		datePicker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Writes only to editInfo, so the birthday reaches userInfo only through a save. Month and day
	 * are zero-padded; month 5 and day 3 are shown as 05 and 03.
	 */
	final void applyBirthday(DateInfo date) {
		pickedDate = date;
		editInfo.birthday = date.day;
		editInfo.birthmonth = date.month;
		editInfo.birthyear = date.year;
		birthdayText.setText(String.format("%d-%02d-%02d", date.year, date.month, date.day));
	}

	/**
	 * All three parts must be positive; it reads userInfo, not editInfo.
	 */
	final boolean hasBirthday()
	{
		return userInfo.birthyear > 0 && userInfo.birthmonth > 0 && userInfo.birthday > 0;
	}
	/**
	 * Remembered for the life of the activity so that reopening the picker starts at the last
	 * choice.
	 */
	private DateInfo pickedDate = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending presenter requests once the activity is gone.
		presenter.cancelRequests();
	}
	
	/**
	 * Pushes the signed-in user's updated info to SceneApi on TaskExecutor instead of the UI
	 * thread.
	 */
	private void reloadScenes() {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				SceneApi.getInstance().updateUserInfo(activity, accountManager.getCurrentUid());
			}
		});
	}

}
