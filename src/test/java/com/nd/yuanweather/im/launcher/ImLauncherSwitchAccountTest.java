package com.nd.yuanweather.im.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.android.chat.message.factory.MessageSessionFactory;
import com.nd.android.chat.message.sync.RecentContactList;

import ims.SessionState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Switching account, as AccountManager's sign-in does when another account signs in: disconnect, then connect as the new one. */
@RunWith(RobolectricTestRunner.class)
public class ImLauncherSwitchAccountTest {
	private static final long FIRST = 1101;
	private static final long SECOND = 1202;
	private static final long PEER = 1303;

	@Rule
	public final ChatRun run = new ChatRun(0);

	@Before
	public void setUp() {
		// no sign-in left under way by an earlier run
		SessionState.getInstance().setConnected(false);
		RecentContactList.INSTANCE.clearAll();
	}

	@Test
	public void theSecondAccountSignsInAndSeesNoneOfTheFirstsHistory() throws Exception {
		run.signIn(FIRST);
		ChatRun.runService();
		assertTrue(ChatRun.await(() -> run.online(FIRST)));
		MessageSessionFactory.INSTANCE.createSession(0, PEER, 0, null).save(0, "from the first account", null, 0);
		assertEquals(1, MessageSessionFactory.INSTANCE.createSession(0, PEER, 0, null).listPage(0, 20).size());

		// the app's sign-in as another account lets the first one's chat go and connects the second
		run.signIn(SECOND);
		assertTrue(ChatRun.await(() -> run.online(SECOND)));
		assertFalse(run.chat.isOnline(FIRST));
		assertTrue(MessageSessionFactory.INSTANCE.createSession(0, PEER, 0, null).listPage(0, 20).isEmpty());
	}
}
