package com.nd.yuanweather.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.nd.hilauncherdev.lib.theme.ThemeUtil;
import com.nd.yuanweather.appwidget.PandaHome.ThemeSkinStore;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The launcher's theme broadcasts: a skin it asks this app to apply becomes the widget skin (a request for
 * another app is ignored); a theme it imports is recorded with its skin, and when it deletes that theme the
 * widget that wore it goes back to the default skin.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherThemeTest {
	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void appliedImportedAndDeletedThemes() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		File theme = new File(Environment.getExternalStorageDirectory(), "launcher/themes/t1/widget"); // the launcher's own theme folder
		theme.mkdirs();
		final String path = theme.getPath() + File.separator;

		app.sendBroadcast(new Intent("nd.pandahome.external.request.skin.apply").putExtra("skinAppID", "other.app").putExtra("skinPath", path));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("skin1/", WidgetHelper.getSkinDir(app));

		app.sendBroadcast(new Intent("nd.pandahome.external.request.skin.apply").putExtra("skinAppID", ThemeUtil.getSkinAppId()).putExtra("skinPath", path));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(path, WidgetHelper.getSkinDir(app));
		assertEquals("插件皮肤设置成功！", ShadowToast.getTextOfLatestToast());

		assertEquals("", ThemeSkinStore.getThemeSkinDir("t1"));
		app.sendBroadcast(new Intent("nd.pandahome.theme.THEME_91CALENDAR_IMPORT").putExtra("themeid", "t1").putExtra("skinPath", path));
		waitFor(() -> path.equals(ThemeSkinStore.getThemeSkinDir("t1")));
		assertEquals(path, ThemeSkinStore.getThemeSkinDir("t1"));

		app.sendBroadcast(new Intent("nd.pandahome.request.theme.delete.downlog").putExtra("themeid", "t1"));
		waitFor(() -> "skin1/".equals(WidgetHelper.getSkinDir(app)));
		assertEquals("skin1/", WidgetHelper.getSkinDir(app));
	}
}
