package com.nd.yuanweather.scenelib.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.model.UserDetailInfo;
import com.nd.yuanweather.scenelib.SceneRun;
import com.nd.yuanweather.view.CityPickerPopup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Calendar;

/**
 * Editing my profile: from my home page I change my signature, then my nickname, real name and
 * birthday on the detail screen, and pick my residence; the servers keep them, and my page shows them when opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDetailInfoActivityTest {
	@Rule
	public final SceneRun run = new SceneRun();

	/** The action bar's menu item of this id, as a tap on it hands it to the screen. */
	static MenuItem item(final int id) {
		return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[] {MenuItem.class},
				(proxy, method, args) -> method.getName().equals("getItemId") ? Integer.valueOf(id)
						: method.getReturnType() == boolean.class ? Boolean.FALSE : null);
	}

	/** My home page, as the drawer's "me" entry opens it, once my profile loaded. */
	private UserHomeFragment openMyHome() throws Exception {
		UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class).setup().get();
		final UserHomeFragment page = (UserHomeFragment) home.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertTrue(SceneRun.until(() -> page.userDetail != null));
		return page;
	}

	@Test
	public void mySignatureAndProfileEditsAreKept() throws Exception {
		run.signIn("alice");
		UserHomeFragment page = openMyHome();
		View header = ReflectionHelpers.getField(page, "headerView");

		// the signature
		SceneRun.tap(header.findViewById(R.id.edit_sign_layout));
		Intent opened = shadowOf(page.getActivity()).getNextStartedActivity();
		final EditSignActivity sign = Robolectric.buildActivity(EditSignActivity.class, opened).setup().get();
		sign.signEdit.setText("Sunny days");
		sign.onOptionsItemSelected(item(R.id.menu_save_sign));
		assertTrue(SceneRun.until(sign::isFinishing));
		assertEquals("Sunny days", ReflectionHelpers.<TextView>getField(page, "signView").getText().toString());

		// the profile: nickname, real name and a birthday from the picker
		SceneRun.tap(header.findViewById(R.id.avatar));
		opened = shadowOf(page.getActivity()).getNextStartedActivity();
		final UserDetailInfoActivity detail = Robolectric.buildActivity(UserDetailInfoActivity.class, opened).setup().get();
		detail.onOptionsItemSelected(item(R.id.edit_mode));
		ReflectionHelpers.<EditText>getField(detail, "nicknameEdit").setText("Alice W");
		ReflectionHelpers.<EditText>getField(detail, "realnameEdit").setText("张小花");
		SceneRun.tap(detail.findViewById(R.id.birthday));
		// the line above the wheels shows their date, today's, as the picker opens
		Calendar now = Calendar.getInstance();
		String line = ((TextView) detail.datePicker.getContentView().findViewById(R.id.tv_date)).getText().toString();
		assertTrue(line, line.startsWith(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日"));
		// the year wheel, tapped a row up, and the picker's OK: a year before this one
		SceneRun.touch(detail.datePicker.getContentView().findViewById(R.id.wheel_picker_year), 1 / 6f);
		SceneRun.touch(detail.datePicker.getContentView().findViewById(0x7f0a0141), 0.5f);
		int year = now.get(Calendar.YEAR) - 1;
		assertTrue(ReflectionHelpers.<TextView>getField(detail, "birthdayText").getText().toString().startsWith(year + "-"));
		// the residence from the city picker: kept as the codes of the picked names, shown again as the names
		SceneRun.tap(detail.findViewById(R.id.residence));
		CityPickerPopup picker = ReflectionHelpers.getField(detail, "cityPicker");
		String residence = picker.getSelectedProvince() + picker.getSelectedCity();
		SceneRun.touch(picker.getContentView().findViewById(R.id.confirm), 0.5f);
		assertTrue(!ReflectionHelpers.<UserDetailInfo>getField(detail, "editInfo").resideprovince.isEmpty());
		assertEquals(residence, ReflectionHelpers.<TextView>getField(detail, "residenceText").getText().toString());
		detail.onOptionsItemSelected(item(R.id.edit_mode));
		assertTrue(SceneRun.until(() -> "Alice W".equals(detail.userInfo.nickname) && !ReflectionHelpers.<Boolean>getField(detail, "editing")));

		UserHomeFragment again = openMyHome();
		assertEquals("Alice W", again.userDetail.nickname);
		assertEquals("张小花", again.userDetail.realname);
		assertEquals("Sunny days", again.userDetail.sign);
		assertEquals(year, again.userDetail.birthyear);
	}

	@Test
	public void backInEditModeDropsThePickedBirthday() throws Exception {
		run.signIn("bob");
		UserHomeFragment page = openMyHome();
		SceneRun.tap(ReflectionHelpers.<View>getField(page, "headerView").findViewById(R.id.avatar));
		UserDetailInfoActivity detail = Robolectric.buildActivity(UserDetailInfoActivity.class,
				shadowOf(page.getActivity()).getNextStartedActivity()).setup().get();
		TextView birthday = ReflectionHelpers.getField(detail, "birthdayText");
		String before = birthday.getText().toString();
		detail.onOptionsItemSelected(item(R.id.edit_mode));
		SceneRun.tap(detail.findViewById(R.id.birthday));
		SceneRun.touch(detail.datePicker.getContentView().findViewById(R.id.wheel_picker_year), 1 / 6f);
		SceneRun.touch(detail.datePicker.getContentView().findViewById(0x7f0a0141), 0.5f);
		assertTrue(!before.equals(birthday.getText().toString()));
		detail.onBackPressed();
		assertEquals(before, birthday.getText().toString());
	}
}
