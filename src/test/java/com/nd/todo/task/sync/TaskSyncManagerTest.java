/*
 * Runs TaskSyncManager against the TaskModule of a replacement server: a task is pushed, changed
 * and version-updated, then fetched back, and a refusal's message is checked. setUp sets the
 * default time zone to UTC and starts the server. tearDown stops the server and restores the zone
 * captured when the test object was built.
 */
package com.nd.todo.task.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nd.todo.task.entity.Task;

import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;
import server.TaskModule;

/** Tasks pushed to the task server, updated there and fetched back by version. */
@RunWith(RobolectricTestRunner.class)
public class TaskSyncManagerTest {
	private ReplacementServer server;
	/**
	 * Captured at construction, before setUp changes the default zone, so that tearDown can put
	 * the JVM's zone back for later tests.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		server = ReplacementServer.start();
		TaskModule.install(server);
	}

	@After
	public void tearDown() {
		server.stop();
		TimeZone.setDefault(zone);
	}

	@Test
	public void pushedTasksComeBackNewestVersionOnly() {
		Context context = RuntimeEnvironment.getApplication();
		TaskSyncManager sync = TaskSyncManager.getInstance(context);
		Task task = new Task();
		task.uid = "u1";
		task.name = "buy umbrella";
		task.endtime = "2024-03-01 08:00";
		task.remind = "5,30";
		task.process = 35;
		// A return of 0 means success, after which the task carries a server id and a sync state
		// of 1.
		assertEquals(0, sync.pushTask(task, "ua", "Ann"));
		assertNotEquals("", task.sid);
		assertEquals(1, task.sync_state);

		task.name = "buy two umbrellas";
		ArrayList<Task> changed = new ArrayList<>();
		changed.add(task);
		// The version before the update; the server must hand back a larger one.
		long first = task.version;
		assertEquals(0, sync.updateTaskVersions(changed, "u1", "Ann"));
		assertTrue(task.version > first);

		ArrayList<Task> fetched = new ArrayList<>();
		assertEquals(0, sync.fetchTasks(new StringBuilder(), fetched, "u1"));
		assertEquals(1, fetched.size());
		Task back = fetched.get(0);
		assertEquals(task.sid, back.sid);
		assertEquals("buy two umbrellas", back.name);
		assertEquals("5,30", back.remind);
		assertEquals(35.0, back.process, 0.001);
		assertEquals("u1", back.executor_uapid);
		// 08:00 in the test's zone (UTC) travels and comes back as China time
		assertEquals("2024-03-01 16:00:00", back.endtime);
	}

	@Test
	public void serverRefusalCarriesItsMessage() {
		TaskSyncManager sync = TaskSyncManager.getInstance(RuntimeEnvironment.getApplication());
		Task task = new Task();
		assertEquals(400, sync.pushTask(task, "ua", "Ann"));
		StringBuilder sb = new StringBuilder();
		// An empty uid is refused with 400, and the server's message text is appended to the given
		// StringBuilder.
		assertEquals(400, sync.fetchTasks(sb, new ArrayList<Task>(), ""));
		assertEquals("uid missing", sb.toString());
	}
}
