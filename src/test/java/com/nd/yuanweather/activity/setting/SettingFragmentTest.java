package com.nd.yuanweather.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.event.TodoAlarmController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * Each call consumes one started intent; if the click started nothing, getNextStartedActivity
     * returns null and getComponent throws NullPointerException.
     */
    private static String nextStarted(SettingActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void itemsOpenTheirScreensAndClearCacheFreesTheCache() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Idling the main looper after setup runs work posted during creation before any row is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.biz_setting_city_wrapper).performClick();
        assertEquals(UISettingWeatherAty.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.biz_setting_calendar_wrapper).performClick();
        assertEquals(UISettingCalendarAty.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.biz_setting_message_mgr_wrapper).performClick();
        assertEquals(UISettingNotificationMgrAty.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.biz_setting_about_layout).performClick();
        assertEquals(UISettingAboutAty.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.biz_setting_feedback).performClick();
        // The feedback row opens UISubmitOpinionAty, the screen FeedbackTest exercises.
        assertEquals("com.nd.yuanweather.activity.UISubmitOpinionAty", nextStarted(activity));

        // A 2500-byte file in the cache directory gives clear-cache something to delete; the wait
        // then needs both the file gone and the size label reset to 0.00MB.
        File cached = new File(activity.getCacheDir(), "p6-cached.bin");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[2500]);
        out.close();
        activity.findViewById(R.id.biz_setting_clear_cache).performClick();
        TextView size = (TextView) activity.findViewById(R.id.biz_cache_size);
        // the deletion runs off the main thread; the label is reset when it reports
        assertTrue(com.nd.yuanweather.im.launcher.ChatRun.await(() -> !cached.exists() && "0.00MB".equals(size.getText().toString())));
    }

    @Test
    public void rateOpensTheStorePageAndTheShortcutItemAnswers() throws Exception {
        com.nd.yuanweather.activity.weather.StartTest.online();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.biz_setting_score).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market URI uses the package name com.nd.yuanweather as its id.
        assertEquals("market://details?id=com.nd.yuanweather", market.getDataString());

        // from Android 4.4 on only a toast answers (SDK 35 here), saying the app can't add the shortcut: no shortcut
        // broadcast goes out
        activity.findViewById(R.id.biz_setting_share).performClick();
        assertEquals(activity.getString(R.string.scene_shortcut_unsupported), ShadowToast.getTextOfLatestToast());
        // Every broadcast the application sent is checked, so an INSTALL_SHORTCUT broadcast
        // anywhere in the list fails the test.
        for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            assertFalse("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction()));
        }
    }

    /** The ringtone row opens the ringtone screen, which checks the ring the row names; a ring chosen there plays its own sound and the row names it. */
    @Test
    public void theRingtoneChosenOnItsScreenIsTheOneTheRowNames() {
        // Every media source reports a 400 ms duration and no preparation delay, so
        // ShadowMediaPlayer can prepare and play whichever ring is chosen.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(400, 0));
        // The controller is kept so the activity can be paused and resumed later; the row is
        // expected to show the new ring only after that.
        ActivityController<SettingActivity> run = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = run.get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView row = (TextView) activity.findViewById(R.id.biz_setting_ring_default_label_text);
        activity.findViewById(R.id.biz_setting_ring_default_wrapper).performClick();
        Setting_RingDefault screen = Robolectric.buildActivity(Setting_RingDefault.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RadioGroup rings = (RadioGroup) screen.findViewById(R.id.setting_table);
        // The checked radio button's text must equal the row's label, so the screen opens on the
        // ring the row names.
        assertEquals(row.getText().toString(), ((RadioButton) screen.findViewById(rings.getCheckedRadioButtonId())).getText().toString());

        RadioButton tiger = (RadioButton) screen.findViewById(R.id.ring2);
        int[] at = new int[2];
        tiger.getLocationInWindow(at);
        // ring2 must be shown, have width and end within the root view's width before it is
        // clicked, so it is on screen and not clipped.
        assertTrue(tiger.isShown() && tiger.getWidth() > 0 && at[0] + tiger.getWidth() <= rings.getRootView().getWidth());
        tiger.performClick();
        assertEquals(Uri.parse("android.resource://com.nd.yuanweather/" + R.raw.a002), TodoAlarmController.getRingtoneUri(screen));
        run.pause().resume();
        // After the pause and resume, the row names the new ring, Tiger.
        assertEquals("Tiger", row.getText().toString());
    }
}
