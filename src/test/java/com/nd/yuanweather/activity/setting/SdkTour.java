package com.nd.yuanweather.activity.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.yuanweather.R;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.business.AccountManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.AccountModule;
import server.CalendarModule;
import server.SceneModule;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkTour {
	AccountModule accounts;
	@Rule
	public final ServerRun servers = new ServerRun(s -> accounts = AccountModule.install(s), CalendarModule::install, SceneModule::install);

	static void settle() throws Exception {
		for (int i = 0; i < 6; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		}
	}

	static void shot(String name, Activity a) throws Exception {
		settle();
		View root = a.getWindow().getDecorView();
		new File("target/tour").mkdirs();
		StringBuilder sb = new StringBuilder();
		walk(root, sb, root.getHeight());
		System.out.println("TOUR " + name + " " + a.getClass().getSimpleName() + " | " + sb);
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream("target/tour/" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static void walk(View v, StringBuilder sb, int h) {
		if (v.getVisibility() != View.VISIBLE) return;
		String id = null;
		try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
		if (id != null) {
			int[] at = new int[2];
			v.getLocationInWindow(at);
			String t = v instanceof TextView ? String.valueOf(((TextView) v).getText()) + (((TextView) v).getText().length() == 0 && ((TextView) v).getHint() != null ? "(hint)" + ((TextView) v).getHint() : "") : "";
			boolean listens = v.hasOnClickListeners();
			if ((listens && (v.getWidth() == 0 || v.getHeight() == 0)) || at[1] >= h)
				sb.append(" !HIDDEN:" + id);
			if (v instanceof TextView && t.length() == 0 && !(v instanceof android.widget.EditText) && listens)
				sb.append(" !EMPTY:" + id);
			if (t.length() > 0) sb.append(" [" + id + "=" + t + "]");
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" [" + ((TextView) v).getText() + "]");
		}
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), sb, h);
	}

	static org.robolectric.android.controller.ActivityController<? extends Activity> last;

	static Activity next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("TOUR started " + i);
		Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
		last = Robolectric.buildActivity(c, i).setup();
		return last.get();
	}

	static void click(Activity a, int id) throws Exception {
		View v = a.getWindow().getDecorView().findViewById(id);
		System.out.println("TOUR click " + v);
		v.performClick();
		settle();
	}

	@Test
	public void tour() throws Exception {
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		AccountManager m = AccountManager.getInstance(ctx);
		m.initNdPlatform();
		final boolean[] done = new boolean[1];
		m.autoLogin(ctx, code -> done[0] = true);
		ServerRun.until(() -> done[0]);
		System.out.println("TOUR guest " + m.isGuest());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		shot("00-settings", settings);
		click(settings, R.id.biz_setting_account_layout);
		Activity login = next(settings);
		shot("01-guest", login);
		click(login, com.nd.commplatform.r.R.id.nd_login);
		shot("02-login", login);
		int[] lv = { com.nd.commplatform.r.R.id.nd_account_login_reg, com.nd.commplatform.r.R.id.nd_account_login_more, com.nd.commplatform.r.R.id.nd_account_login_other };
		for (int j = 0; j < lv.length; j++) {
			click(login, lv[j]);
			shot("02-lv" + j, login);
			System.out.println("TOUR toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			if (j != 1) UtilControlView.showPreview(null);
			settle();
		}
		accounts.addAccount("walker", "pass1234");
		((android.widget.EditText) login.findViewById(com.nd.commplatform.r.R.id.nd_account_login_account)).setText("walker");
		((android.widget.EditText) login.findViewById(com.nd.commplatform.r.R.id.nd_account_login_password)).setText("pass1234");
		click(login, com.nd.commplatform.r.R.id.nd_login);
		ServerRun.until(() -> login.isFinishing());
		System.out.println("TOUR finishing " + login.isFinishing() + " account " + m.isAccountLogin());
		last.pause().stop().destroy();
		ServerRun.until(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Activity mng = next(settings);
		shot("03-account", mng);
		click(mng, R.id.accountCenter);
		Activity center = next(mng);
		shot("04-centre", center);
		int[] items = { com.nd.commplatform.r.R.id.nd_more_more_info, com.nd.commplatform.r.R.id.nd_more_more_account, com.nd.commplatform.r.R.id.nd_more_more_permission,
				com.nd.commplatform.r.R.id.nd_more_more_recharge, com.nd.commplatform.r.R.id.nd_more_more_sys_msg, com.nd.commplatform.r.R.id.nd_more_more_records,
				com.nd.commplatform.r.R.id.nd_more_more_feekback, com.nd.commplatform.r.R.id.nd_more_more_about };
		for (int i = 0; i < items.length; i++) {
			if (i == 1) {
				click(center, items[i]);
				int[] sub = { com.nd.commplatform.r.R.id.nd_more_account_password, com.nd.commplatform.r.R.id.nd_more_account_bind_phonenumber_new, com.nd.commplatform.r.R.id.nd_more_account_other };
				for (int j = 0; j < sub.length; j++) {
					click(center, sub[j]);
					shot("06-acc" + j, center);
					if (j < 2) { UtilControlView.showPreview(null); settle(); }
				}
				UtilControlView.showPreview(null);
				settle();
			}
			if (i == 5) {
				click(center, items[i]);
				click(center, com.nd.commplatform.r.R.id.nd_more_records_recharges);
				shot("07-recharges", center);
				UtilControlView.showPreview(null); settle();
				click(center, com.nd.commplatform.r.R.id.nd_more_records_consumes);
				shot("07-consumes", center);
				UtilControlView.showPreview(null); settle();
				UtilControlView.showPreview(null); settle();
			}
			click(center, items[i]);
			shot("05-item" + i, center);
			UtilControlView.showPreview(null);
			settle();
		}
	}
}
