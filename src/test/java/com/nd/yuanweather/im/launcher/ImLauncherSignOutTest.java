/*
 * Connects SELF, has the replacement chat server kick it, and expects the app to set its exit flag
 * and its receive thread to park. The launcher then signs in again and releases, and the server
 * must count SELF offline while the exit flag stays set. Each await polls for up to 30 s.
 */
package com.nd.yuanweather.im.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.AppSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat's sign-in as the app wires it, the kick when the account signs in elsewhere, and the sign-out. */
@RunWith(RobolectricTestRunner.class)
public class ImLauncherSignOutTest {
	private static final long SELF = 1001;

	@Rule
	public final ChatRun run = new ChatRun(SELF);

	@Test
	public void kickedThenSignedInAgainThenSignedOut() throws Exception {
		assertTrue(run.connect());
		assertFalse(AppSession.INSTANCE.exitFlag);

		run.chat.kick(SELF);
		assertTrue(ChatRun.await(() -> AppSession.INSTANCE.exitFlag));
		assertTrue(ChatRun.await(ChatRun::released));

		ImLauncher.loginIm();
		assertTrue(ChatRun.await(() -> run.online(SELF)));
		ImLauncher.release();
		assertTrue(ChatRun.await(() -> !run.chat.isOnline(SELF)));
		assertTrue(AppSession.INSTANCE.exitFlag);
	}
}
