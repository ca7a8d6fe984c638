/*
 * Each test gets its own replacement server with the calendar module and a signed-in session
 * "sid-7" for user 7, created before and stopped after. Request classes take the context and a
 * session id, and the first call argument is the acting user. One test builds follows and a
 * blacklist and reads them back. The other expects a ResponseException for a forged session and
 * for a session acting as another user.
 */
package com.nd.calendar.api.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.nd.yuanweather.business.model.BlackInfoList;
import com.nd.yuanweather.business.model.FollowerListUid;
import com.ralrazo.error.ResponseException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CalendarModule;
import server.ReplacementServer;
import server.SceneModule;

/** Session exchange and the social graph (follows, blacklist) through the request classes. */
@RunWith(RobolectricTestRunner.class)
public class SocialRequestsTest {
	private ReplacementServer server;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// The order matters: the server must run and carry the module before the session is signed
		// in on it.
		server = ReplacementServer.start();
		CalendarModule.install(server);
		SceneModule.signIn("sid-7", 7);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void signedInUserFollowsAndBlocksOthers() throws Throwable {
		// A valid session is answered with its user id as text, "7" for sid-7.
		assertEquals("7", new SessionCheckRequest(context).call("sid-7"));

		new FollowUserRequest(context, "sid-7").call(7L, 21L);
		new FollowUserRequest(context, "sid-7").call(7L, 22L);
		new UnfollowUserRequest(context, "sid-7").call(7L, 21L);
		// After following 21 and 22 and unfollowing 21, only 22 remains, so total counts current
		// follows, 1, not the three calls made.
		FollowerListUid follows = new FollowOnlyListRequest(context, "sid-7").call(7L, 0L, 20L, 3L);
		assertEquals(1, follows.total);
		assertArrayEquals(new long[] {22L}, follows.data);

		// an empty blacklist answers 204, which the request passes over
		assertNull(new BlacklistListRequest(context, "sid-7").call(7L, 0L, 20L));
		// Adding 30 turns the empty (null) answer into a list of one entry.
		new BlacklistAddRequest(context, "sid-7").call(7L, 30L);
		BlackInfoList black = new BlacklistListRequest(context, "sid-7").call(7L, 0L, 20L);
		assertEquals(1, black.total);
		assertEquals(30L, black.data[0].uid);
		new BlacklistRemoveRequest(context, "sid-7").call(7L, 30L);
		// Removing the only entry empties the list again, so the answer is null once more.
		assertNull(new BlacklistListRequest(context, "sid-7").call(7L, 0L, 20L));
	}

	@Test
	public void unknownSessionsAreRefused() throws Throwable {
		// Each empty catch means the refusal was seen; no exception reaches fail, any other
		// exception fails the test.
		try {
			new SessionCheckRequest(context).call("forged");
			fail("an unknown session is refused");
		} catch (ResponseException expected) {
		}
		// User 8 is not the user behind sid-7.
		try {
			// a session may only change its own follows
			new FollowUserRequest(context, "sid-7").call(8L, 21L);
			fail("another user's graph is refused");
		} catch (ResponseException expected) {
		}
	}
}
