/*
 * Checks the chat bridge the scene screens call: asking for a chat before an account is connected
 * throws NotLoggedInException and starts nothing. After saveAndConnect stores an account, a chat
 * opens as a person-chat activity, and disconnecting stops the message service. Each test starts
 * its own server with the chat module and clears the app session first.
 */
package com.nd.yuanweather.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.common.AppSession;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;

import ims.service.ReceiveMessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ChatModule;
import server.ReplacementServer;

/** The chat glue as the scene screens use it: no chat before sign-in, then connect, open a chat, disconnect. */
@RunWith(RobolectricTestRunner.class)
public class LoginBridgeTest {
	private ReplacementServer server;

	@Before
	public void start() throws Exception {
		server = ReplacementServer.start();
		ChatModule.install(server);
		// Clears the shared session account, so the first call below runs with no account signed
		// in.
		AppSession.INSTANCE.clearAccount();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aChatOpensOnlyOnceTheAccountIsConnected() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Expects the exception; reaching fail() means a chat was attempted without an account.
		try {
			LoginBridge.connectImWithToken(screen, 21L, "bob");
			fail("no chat before sign-in");
		} catch (NotLoggedInException expected) {
		}
		assertEquals(null, shadowOf(screen).getNextStartedActivity());

		// Drains the services the app started on its own, so the next getNextStartedService
		// returns the one saveAndConnect started.
		while (shadowOf(app).getNextStartedService() != null) {
			// the services the app started on its own
		}
		// Stores uid 7 and its session, and must start ReceiveMessageService.
		LoginBridge.saveAndConnect(app, 7L, "uap-7");
		assertEquals(ReceiveMessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		LoginBridge.connectImWithToken(screen, 21L, "bob");
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChatActivity_Person.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries the friend's id as "fid" and the display name as "name".
		assertEquals(21L, chat.getLongExtra("fid", 0));
		assertEquals("bob", chat.getStringExtra("name"));

		LoginBridge.disconnectIm();
		// Disconnecting must stop the same service that connecting started.
		assertEquals(ReceiveMessageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
