/*
 * Profile-editing page shown inside an inner frame: it displays the portrait, real name, nickname,
 * sex, birth date and area, and keeps the chosen values in fields for the save button's listener.
 * When the page becomes visible it fills the widgets from cached user info, or loads that info,
 * and always reloads the portrait icon. Each async request registers its callback under a numeric
 * key with putListenerReplace and raises a show count that the callback lowers again. Portrait
 * changes arrive through onActivityResult, are scaled and squared, then uploaded as JPEG. Sex,
 * date and area are picked through chained dialogs: year, then month, then day, and province, then
 * city.
 */
package com.nd.commplatform.more.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.entry.NdSex;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UITitleUserInfo;
import com.nd.commplatform.util.ND2UIUtil;
import com.nd.commplatform.util.NDProcessResult;
import com.nd.commplatform.widget.AreaCsv;
import com.image.util.BitmapUtil;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class NDMoreInfoView extends NdFrameInnerContent {

	private Uri photoUri;
	/**
	 * Placeholder label that showPortrait hides once any portrait is shown.
	 */
	private TextView portraitAddView;

	public NDMoreInfoView(Context context) {
		super(context);
	}

	@Override
	protected void onCreated() {
		// Frame settings only; the content view is inflated afterwards, and defaultVisible stays
		// false.
		titleBarVisible = true;
		returnButtonVisible = true;
		title = getContext().getString(R.string.nd_more_info_title);
		rightButtonVisible = true;
		rightButtonText = getContext().getString(R.string.nd_more_info_button_right);
		// The save button's listener gets this view so it can read the edited fields.
		rightButtonListener = new InfoSaveClickListener(this);
		defaultVisible = false;
		wrapInScrollView = true;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.nd_more_info, null);
	}

	private TextView portraitEditView;
	protected ImageView portraitView;
	View portraitLayout;
	protected EditText realNameEdit;
	protected EditText nicknameEdit;
	protected TextView sexView;
	/**
	 * These defaults stay in place until fillUserInfo overwrites them with the server's values.
	 */
	NdSex sex = NdSex.Male;
	protected TextView dateView;
	String birthYear = "1980";
	String birthMonth = "1";
	String birthDay = "1";
	protected TextView addressView;
	String provinceCode = "110000";
	String cityCode = "110000";
	/**
	 * One instance serves the portrait layout, sex, date and address views, and also the photo
	 * pick dialog opened by initContent.
	 */
	protected InfoViewClickListener clickListener;

	@Override
	protected void onViewCreated(View view) {
		clickListener = new InfoViewClickListener(this);
		portraitLayout = view.findViewById(R.id.nd_more_info_portrait_layout);
		portraitLayout.setOnClickListener(clickListener);
		portraitAddView = (TextView) view.findViewById(R.id.nd_more_info_portrait_add);
		portraitView = (ImageView) view.findViewById(R.id.nd_more_info_portrait);
		portraitEditView = (TextView) view.findViewById(R.id.nd_more_info_portrait_edit);
		// Kept hidden until showPortrait reveals it next to a real portrait.
		portraitEditView.setVisibility(View.GONE);
		portraitView = (ImageView) view.findViewById(R.id.nd_more_info_portrait);

		realNameEdit = (EditText) view.findViewById(R.id.nd_more_info_real_name);
		nicknameEdit = (EditText) view.findViewById(R.id.nd_more_info_nickname);

		sexView = (TextView) view.findViewById(R.id.nd_more_info_sex);
		sexView.setOnClickListener(clickListener);

		dateView = (TextView) view.findViewById(R.id.nd_more_info_date);
		dateView.setOnClickListener(clickListener);

		addressView = (TextView) view.findViewById(R.id.nd_more_info_address);
		addressView.setOnClickListener(clickListener);
	}

	@Override
	protected void onVisibilityChanged(boolean visibility, int realShowCount) {
		// Nothing happens on hide; cached user info is used directly, otherwise it is fetched and
		// the page fills in when the callback arrives.
		if (visibility) {
			NdUserInfo ui = ND2UITitleUserInfo.getInstance().getUserInfo();
			if (ui != null) {
				fillUserInfo(ui);
			} else {
				NdCallbackListener<NdUserInfo> listener = new NdCallbackListener<NdUserInfo>() {
					@Override
					public void onResult(int error, NdUserInfo object) {
						// Balances the updateShowCount(true) made before the load request.
						updateShowCount(false);
						if (error == 0) {
							fillUserInfo(object);
						} else {
							HttpToast.showErrorToast(this, getContext(), error);
						}
					}
				};
				// Key 2 keeps this callback apart from the icon request (key 1) and the upload
				// request (key 3).
				putListenerReplace(2, listener, true);
				updateShowCount(true);
				ND2UITitleUserInfo.getInstance().loadUserInfo(listener, getContext());
			}
			// The icon is reloaded on every show, whether or not the user info was cached.
			loadPortraitIcon();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and results without an Intent are dropped; this also applies to
		// request code 2.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		
		switch (requestCode) {
		case 1:
		case 3:
			// Codes 1 (camera or crop) and 3 (gallery) both carry an image; the sources are tried
			// in order: the "data" extra, then decoding the returned URI, then the file at
			// photoUri.
			Bundle extras = data.getExtras();
			Bitmap portrait = null;
			if (extras != null) {
				portrait = extras.getParcelable("data");
			}
			if (portrait == null) {
				Uri uri = data.getData();
				if (uri != null) {
					portrait = BitmapUtil.decodeFromUri(getContext(), uri, true);
				}
			}

			if (photoUri != null) {
				if (portrait == null) {
					portrait = BitmapFactory.decodeFile(photoUri.getPath());
				}
				// The temporary file is deleted whether or not it was the source that got decoded.
				File file = new File(photoUri.getPath());
				if (file.exists()) {
					file.delete();
				}
			}

			if (portrait != null) {
				// The shorter side is scaled to 200 with the aspect ratio kept, using integer
				// division; e.g. 400x300 gives width 200*400/300 = 266 and height 200, and
				// cropToSquare then cuts a centred 200x200.
				if (portrait.getWidth() > 200 || portrait.getHeight() > 200) {
					int width = portrait.getWidth();
					int height = portrait.getHeight();
					if (width > height) {
						width = 200 * width / height;
						height = 200;
					} else {
						height = 200 * height / width;
						width = 200;
					}
					Bitmap scaled = Bitmap.createScaledBitmap(portrait, width, height, false);
					Bitmap cropped = cropToSquare(scaled);
					// cropToSquare returns its input when it is already square, so the scaled
					// bitmap is recycled only when a separate cropped copy exists.
					if (cropped != scaled) {
						scaled.recycle();
					}
					portrait = cropped;
				}

				showPortrait(portrait);
				// Must be set before uploadPortrait, which reads and compresses this field.
				portraitBitmap = portrait;
				uploadPortrait();
			}
			break;
		case 2:
			// Request 2 hands the photo at photoUri to the system crop activity for a 1:1, 120x120
			// result; that result returns as request code 1 and is handled above.
			Intent iCrop = new Intent("com.android.camera.action.CROP");
			iCrop.setData(photoUri);
			iCrop.putExtra("aspectX", 1);
			iCrop.putExtra("aspectY", 1);
			iCrop.putExtra("outputX", 120);
			iCrop.putExtra("outputY", 120);
			iCrop.putExtra("noFaceDetection", true);
			iCrop.putExtra("scale", true);
			iCrop.putExtra("scaleUpIfNeeded", true);
			iCrop.putExtra("return-data", true);

			// The view must be hosted in an Activity context, or this cast throws.
			Activity act = (Activity) getContext();
			act.startActivityForResult(iCrop, 1);
			break;
		}

	}

	/**
	 * Shows the pick dialog, whose choices reach the shared clickListener.
	 */
	final void initContent() {
		PhotoPickDialog dlg = new PhotoPickDialog(getContext());
		dlg.setClickListener(clickListener);
		dlg.show();
	}

	/**
	 * Portrait waiting to be uploaded; it is cleared only after a successful upload.
	 */
	Bitmap portraitBitmap;

	private void uploadPortrait() {
		Bitmap bmp = portraitBitmap;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 JPEG; the whole encoded image is held in memory as photoData.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] photoData = baos.toByteArray();

		NdCallbackListener<String> onResult = new NdCallbackListener<String>() {
			@Override
			public void onResult(int error, String fullFileName) {
				updateShowCount(false);
				if (error == 0) {
					// Sets bit 1 of the shared process flag and updates the cached user's photo
					// file name.
					NDProcessResult.flag |= 1;
					portraitBitmap = null;
					HttpToast.showToast(getContext(), R.string.nd_more_info_error_code_12000);
					NdUserInfo ui = ND2UITitleUserInfo.getInstance().getUserInfo();
					if (ui != null) {
						ui.setPhotoFileName(fullFileName);
					}
					// Uses the captured local bmp, because the field was just cleared.
					showPortrait(bmp);
				} else {
					HttpToast.showErrorToast(this, getContext(), error);
				}
			}
		};
		// Key 3; the count raised next is lowered in the callback whether or not the upload fails.
		putListenerReplace(3, onResult, true);
		updateShowCount(true);
		NdCommplatformSdk.getInstance().uploadPhoto(photoData, getContext(), onResult);
	}

	/**
	 * Swaps the placeholder for the image and removes the layout background so only the bitmap
	 * shows.
	 */
	private void showPortrait(Bitmap bmp) {
		portraitView.setImageBitmap(bmp);
		portraitLayout.setBackgroundDrawable(null);
		portraitAddView.setVisibility(View.GONE);
		portraitView.setVisibility(View.VISIBLE);
		portraitEditView.setVisibility(View.VISIBLE);
	}

	/**
	 * Asks for a 200x200 square crop returned inline; the result comes back as request code 3.
	 */
	final void pickPortraitFromGallery() {
		Intent iGallery = new Intent(Intent.ACTION_GET_CONTENT);
		iGallery.setType("image/*");
		iGallery.putExtra("crop", "true");
		iGallery.putExtra("noFaceDetection", true);
		iGallery.putExtra("scale", true);
		iGallery.putExtra("scaleUpIfNeeded", true);
		iGallery.putExtra("aspectX", 1);
		iGallery.putExtra("aspectY", 1);
		iGallery.putExtra("outputX", 200);
		iGallery.putExtra("outputY", 200);
		iGallery.putExtra("return-data", true);
		
		Activity act = (Activity) getContext();
		act.startActivityForResult(iGallery, 3);
	}

	final void takePortraitPhoto() {
		Intent iCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		// The crop extra is added only when the SDK version is 5 or lower; the result comes back
		// as request code 1.
		if (ND2UIUtil.getSdkVersion() <= 5) {
			iCamera.putExtra("crop", "true");
		}
		iCamera.putExtra("noFaceDetection", true);
		iCamera.putExtra("scale", true);
		iCamera.putExtra("scaleUpIfNeeded", true);
		iCamera.putExtra("aspectX", 1);
		iCamera.putExtra("aspectY", 1);
		iCamera.putExtra("outputX", 200);
		iCamera.putExtra("outputY", 200);
		iCamera.putExtra("return-data", true);
		
		Activity act = (Activity) getContext();
		act.startActivityForResult(iCamera, 1);
	}

	private void fillUserInfo(NdUserInfo ui) {
		// Copies the model into the state fields first, then shows them in the widgets.
		AreaCsv area = AreaCsv.getInstance(getContext());

		sex = ui.getSex();
		birthYear = ui.getBirthYear();
		birthMonth = ui.getBirthMonth();
		birthDay = ui.getBirthDay();
		provinceCode = ui.getProvinceCode();
		cityCode = ui.getCityCode();

		realNameEdit.setText(ui.getRealName());
		nicknameEdit.setText(ui.getNickname());
		sexView.setText(getSexLabel(sex));
		// The date text is written only when all three parts are non-empty and none is "0";
		// otherwise dateView keeps its text. Example: "1980", "3", "7" shows as "1980-03-07".
		if (birthYear.length() != 0 && birthMonth.length() != 0 && birthDay.length() != 0) {

			if (birthYear.equalsIgnoreCase("0") || birthMonth.equalsIgnoreCase("0") || birthDay.equalsIgnoreCase("0")) {

			} else {
				dateView.setText(birthYear + "-" + (birthMonth.length() < 2 ? "0" : "") + birthMonth + "-"
						+ (birthDay.length() < 2 ? "0" : "") + birthDay);
			}
		}
		// Province and city names are joined with no separator.
		addressView.setText("" + area.getNameByCode(provinceCode) + area.getNameByCode(cityCode));
	}

	private void loadPortraitIcon() {
		// The error code is ignored; only a non-null bitmap replaces the current portrait.
		NdCallbackListener<NdIcon> onResult = new NdCallbackListener<NdIcon>() {
			@Override
			public void onResult(int arg0, NdIcon object) {
				updateShowCount(false);
				if (object != null && object.getBitmap() != null) {
					showPortrait(object.getBitmap());
				}
			}
		};
		// Key 1, with the same count raise and lower pairing as the other requests.
		putListenerReplace(1, onResult, true);
		updateShowCount(true);
		ND2UITitleUserInfo.getInstance().loadIcon(onResult, getContext());
	}

	/**
	 * Centred square crop: e.g. 300x200 gives size 200, left offset 50, top offset 0; the canvas
	 * shift draws only the middle part into the new RGB_565 bitmap, which drops alpha.
	 */
	private Bitmap cropToSquare(Bitmap portrait) {
		int width = portrait.getWidth();
		int height = portrait.getHeight();
		if (width != height) {
			int size = width > height ? height : width;
			int croppedLeft = (width - size) / 2;
			int croppedTop = (height - size) / 2;
			Bitmap cropped = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(cropped);
			canvas.translate(-croppedLeft, -croppedTop);
			canvas.drawBitmap(portrait, 0, 0, null);
			portrait = cropped;
		}
		return portrait;
	}

	/*
	 * utils
	 */
	// sex
	private String getSexLabel(NdSex sex) {
		// Any value other than Male or Female, including NULL, yields an empty label.
		int resId = -1;
		if (sex == NdSex.Male) {
			resId = R.string.nd_more_info_sex_male;
		} else if (sex == NdSex.Female) {
			resId = R.string.nd_more_info_sex_female;
		}
		return resId < 0 ? "" : getContext().getString(resId);
	}

	/**
	 * A null sex opens no dialog; otherwise its label preselects an entry.
	 */
	void chooseSex(NdSex sex) {
		if (sex == null) {
			return;
		}
		showSexDialog(getSexLabel(sex));
	}

	private void showSexDialog(String value) {
		final String[] str = new String[] {
				getContext().getString(R.string.nd_more_info_sex_male),
				getContext().getString(R.string.nd_more_info_sex_female),
				getContext().getString(R.string.nd_more_info_sex_secret) };
		// Labels are compared case-insensitively; with no match, such as the empty label, the
		// third (secret) entry is preselected.
		int checkedItem = -1;
		for (int i = 0; i < str.length; i++) {
			if (value.equalsIgnoreCase(str[i].toString())) {
				checkedItem = i;
			}
		}
		if (checkedItem < 0) {
			checkedItem = 2;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setSingleChoiceItems(str, checkedItem, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// The third choice stores NdSex.NULL and clears the label, matching what
				// getSexLabel returns for it.
				sex = NdSex.NULL;
				if (which == 0) {
					sex = NdSex.Male;
				} else if (which == 1) {
					sex = NdSex.Female;
				}
				if (which <= 1) {
					sexView.setText(str[which]);
				} else {
					sexView.setText("");
				}
			}
		}).setNegativeButton(R.string.nd_more_info_portrait_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show().setCanceledOnTouchOutside(false);
	}

	void chooseYear(String year) {
		if (year == null) {
			return;
		}
		showYearDialog(year);
	}

	/**
	 * Entries run from the server year down to 1900 inclusive; e.g. server year 2000 gives 101
	 * entries with index 0 = "2000". A server year below 1900 is clamped, leaving only "1900".
	 */
	private void showYearDialog(String year) {
		final int cur_year = 1900;
		int serverYear = ND2UIUtil.getServerYear();
		if (serverYear < cur_year /* 1900 */) {
			serverYear = cur_year;
		}
		final String[] str = new String[serverYear - cur_year /* 1900 */+ 1];
		int checkedItem = -1;
		for (int i = 0; i < str.length; i++) {
			str[i] = String.valueOf(serverYear - i);
			if (year.equalsIgnoreCase(str[i].toString())) {
				checkedItem = i;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.nd_year);
		builder.setSingleChoiceItems(str, checkedItem, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// Picking a year always opens the month dialog with no month preselected.
				showMonthDialog(str[which], "");
			}
		}).setNegativeButton(R.string.nd_more_info_portrait_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show().setCanceledOnTouchOutside(false);
	}

	/**
	 * The month dialog, whose choice leads on to the day dialog for the same year.
	 */
	public void showMonthDialog(final String year, final String month) {
		final int cur_year = ND2UIUtil.getServerYear();
		final int cur_month = ND2UIUtil.getServerMonth();
		int checkedItem = -1;
		int monthCount = 12;
		DecimalFormat numFormat = new DecimalFormat("00");

		// in the current year only the months up to now can be chosen
		if (String.valueOf(cur_year).equalsIgnoreCase(year)) {
			// Treats the server month as zero-based: in the server's current year, month 4 allows
			// 5 entries, "01" to "05".
			monthCount = cur_month + 1;
		}
		final String[] str = new String[monthCount];

		for (int i = 0; i < str.length; i++) {
			str[i] = String.valueOf(i + 1);
			// Both the plain and the two-digit form are checked, so "3" and "03" both preselect,
			// but the stored labels are always two-digit.
			if (month.equalsIgnoreCase(str[i].toString())) {
				checkedItem = i;
			}
			str[i] = numFormat.format(i + 1);
			if (month.equalsIgnoreCase(str[i].toString())) {
				checkedItem = i;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.nd_month);
		builder.setSingleChoiceItems(str, checkedItem, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				showDayDialog(year, str[which], "");
			}
		}).setNegativeButton(R.string.nd_more_info_portrait_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show().setCanceledOnTouchOutside(false);
	}

	public void showDayDialog(final String year, final String month, String day) {
		// Day count per month; an empty year or month keeps the full 31.
		int[] dayNum = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		int m_day = 31;
		if (year.length() > 0 && month.length() > 0) {
			int intYear = Integer.parseInt(year);
			int intMonth = Integer.parseInt(month);
			// Leap rule: a century year must divide by 400 (1900 is not leap, 2000 is), otherwise
			// by 4; a leap February gets 29.
			boolean isLeap = intYear % 100 == 0 ? intYear % 400 == 0 : intYear % 4 == 0;
			m_day = dayNum[intMonth - 1] + (isLeap && 2 == intMonth ? 1 : 0);
			// In the server's current year and month, only days up to the server day are offered;
			// the same zero-based month offset as the month dialog applies here.
			if (intYear == ND2UIUtil.getServerYear() && intMonth == ND2UIUtil.getServerMonth() + 1) {
				m_day = ND2UIUtil.getServerDay();
			}
		}
		DecimalFormat numFormat = new DecimalFormat("00");
		final String[] str = new String[m_day];
		int checkedItem = -1;

		for (int i = 0; i < str.length; i++) {
			str[i] = String.valueOf(i + 1);
			if (day.equalsIgnoreCase(str[i].toString())) {
				checkedItem = i;
			}
			str[i] = numFormat.format(i + 1);
			if (day.equalsIgnoreCase(str[i].toString())) {
				checkedItem = i;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.nd_date);
		builder.setSingleChoiceItems(str, checkedItem, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The birth fields change only when a day is picked; cancelling at any step leaves
				// the old date.
				birthYear = year;
				birthMonth = month;
				birthDay = str[which];

				dateView.setText(birthYear + "-" + birthMonth + "-" + birthDay);
				dialog.cancel();
			}
		}).setNegativeButton(R.string.nd_more_info_portrait_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show().setCanceledOnTouchOutside(false);
	}

	void chooseProvince(String address) {
		if (address == null) {
			return;
		}
		// Turns the given code into a name, since the province list is compared by name.
		String provinceCode = AreaCsv.getInstance(getContext()).getNameByCode(address);
		showProvinceDialog(provinceCode);
	}

	private void showProvinceDialog(String provinceCode) {
		final List<String> province = AreaCsv.getInstance(getContext()).getProvinceNames();
		int checkedItem = -1;
		// If no name matches, nothing is preselected.
		for (int i = 0; i < province.size(); i++) {
			if (provinceCode.equalsIgnoreCase(province.get(i))) {
				checkedItem = i;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setSingleChoiceItems(
				(String[]) province.toArray(new String[province.size()]),
				checkedItem,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// The chosen province name, not a code, is passed on to the city step.
						showCityDialog(province.get(which), "");
					}
				}).setNegativeButton(R.string.nd_more_info_portrait_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show().setCanceledOnTouchOutside(false);
	}

	/**
	 * Here provinceCode carries the province name; both the child lookup and getCodeByName take
	 * names.
	 */
	private void showCityDialog(final String provinceCode, String cityName) {
		final AreaCsv area = AreaCsv.getInstance(getContext());
		final List<String> city = area.getChildNames(provinceCode);
		// a province without cities is stored directly
		if (city.size() == 1 && city.get(0).trim().length() == 0) {
			NDMoreInfoView.this.provinceCode = area.getCodeByName(provinceCode);
			NDMoreInfoView.this.cityCode = area.getCodeByName(city.get(0));
			NDMoreInfoView.this.addressView.setText("" + provinceCode + city.get(0));
			return;
		}
		int checkedItem = -1;
		for (int i = 0; i < city.size(); i++) {
			if (cityName.equalsIgnoreCase(city.get(i))) {
				checkedItem = i;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setSingleChoiceItems(
				(String[]) city.toArray(new String[city.size()]),
				checkedItem,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AreaCsv csv = AreaCsv.getInstance(getContext());
						// Codes are looked up from the names only on selection, so cancelling
						// keeps the previous area.
						NDMoreInfoView.this.provinceCode = csv.getCodeByName(provinceCode);
						NDMoreInfoView.this.cityCode = csv.getCodeByName(city.get(which));
						NDMoreInfoView.this.addressView.setText("" + provinceCode + city.get(which));
						dialog.cancel();
					}
				})
				.setNegativeButton(R.string.nd_more_info_portrait_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show().setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 启动更多资料页面
	 * @param context
	 */
	public static void openMoreInfoPage(Context context){
		// Opens this page through the control centre with fixed arguments 4 and 1108 and no extra
		// data.
		UtilControlView.startControlCenterView(context, 4, 1108, null);
	}
}
