package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;

import com.nd.commplatform.entry.NdSetEnum;
import com.nd.commplatform.more.views.NDMoreAccountView;
import com.nd.commplatform.more.views.NDMoreInfoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.AccountModule;
import server.ReplacementServer;

/** The account and profile screens the app's account settings open, and the avatar upload. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsScreensTest {
	private ReplacementServer server;
	private Context context;
	private Activity host;

	@Before
	public void setUp() throws Exception {
		server = ReplacementServer.start();
		AccountModule.install(server).addAccount("carol", "pw1");
		context = SdkRun.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		SdkRun.close();
		server.stop();
	}

	@Test
	public void settingsOpenOnlyWhenLoggedIn() {
		NdCommplatform platform = NdCommplatform.a();
		assertEquals(-11, platform.a(NdSetEnum.PASS_MANAGE, host));
		assertEquals(0, SdkRun.login(context, "carol", "pw1"));

		assertEquals(0, platform.a(NdSetEnum.PASS_MANAGE, host));
		assertNotNull(SdkRun.find(SdkRun.openedScreens(host), NDMoreAccountView.class));
		SdkRun.close();
		assertEquals(0, platform.a(NdSetEnum.SET_PERSON_INFO, host));
		assertNotNull(SdkRun.find(SdkRun.openedScreens(host), NDMoreInfoView.class));

		AtomicReference<Integer> code = new AtomicReference<Integer>();
		platform.a(context, new byte[] { 1, 2, 3 }, SdkRun.<String>listener(code));
		assertEquals(Integer.valueOf(0), SdkRun.await(code));
	}
}
