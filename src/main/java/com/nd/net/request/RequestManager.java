/*
 * Runs HTTP requests and file downloads on a cached thread pool and reports back through a
 * main-thread Handler. send and downloadFile each make a Task with a fresh id and store it in
 * tasks, and the worker writes the reply into the caller's buffer or file. The worker then posts
 * the right listener call, followed by a removal of the task from the map. cancel removes the task
 * and sets its cancelled flag. The copy loop and every post check that flag, so a cancelled
 * request stops reading and its listeners hear nothing more.
 */
package com.nd.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nd.yuanweather.config.ServerSetting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's request library: posts a request body to a URL (or downloads a file) on a worker thread,
 * writes the reply into the caller's {@link ResponseBuffer} and tells the caller's
 * {@link ResponseCallbacks} on the main thread. Each call returns the request's id, which the
 * listeners receive back.
 */
public class RequestManager {
	private static RequestManager instance;

	/**
	 * A cached pool starts a thread for each request when no idle thread is free, so requests
	 * don't wait behind each other.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * incrementAndGet starts from 0, so the first id is 1 and id 0 is never given out.
	 */
	private final AtomicInteger ids = new AtomicInteger();
	/**
	 * Holds only running tasks. An entry is removed by cancel or by the removal posted after the
	 * last callback.
	 */
	private final Map<Integer, Task> tasks = new ConcurrentHashMap<Integer, Task>();
	private boolean enabled = true;

	/** One request or download while it runs. */
	public static class Task {
		final int id;
		final ResponseCallbacks callbacks;
		final String path;
		/**
		 * Written by cancel on the caller's thread and read by the worker inside copy; volatile
		 * makes the worker see the change.
		 */
		volatile boolean cancelled;

		Task(int id, ResponseCallbacks callbacks, String path) {
			this.id = id;
			this.callbacks = callbacks;
			this.path = path;
		}
	}

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/** Turns the request log on or off. */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Gets url; the reply goes into buffer. headers may be null. */
	public int send(String url, ResponseBuffer buffer, Map<String, String> headers, ResponseCallbacks callbacks,
			Context context) {
		return send(url, null, buffer, headers, callbacks, context);
	}

	/** Posts body to url (gets it when body is null); the reply goes into buffer. headers may be null. */
	public int send(final String url, final byte[] body, final ResponseBuffer buffer, final Map<String, String> headers,
			ResponseCallbacks callbacks, Context context) {
		// The id is stored in the map before the work is queued, so cancel can find it right away.
		final Task task = new Task(ids.incrementAndGet(), callbacks, null);
		tasks.put(task.id, task);
		executor.execute(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = open(url, headers);
					// With no body the connection keeps HttpURLConnection's default method, GET.
					if (body != null) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						OutputStream out = conn.getOutputStream();
						out.write(body);
						out.close();
					}
					int status = conn.getResponseCode();
					// Any status other than 200 goes to the failure listener, and the buffer is
					// left untouched.
					if (status != HttpURLConnection.HTTP_OK) {
						conn.disconnect();
						failure(task, status);
						return;
					}
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					copy(conn.getInputStream(), data, task, -1);
					conn.disconnect();
					// The buffer is filled before the response listener is posted, so the listener
					// can read the data.
					buffer.setData(data.toByteArray());
					response(task, data.size());
				} catch (Exception e) {
					exception(task, e);
				}
			}
		});
		return task.id;
	}

	/** Downloads url into the file at path, appending to what is there when resume is set. */
	public int downloadFile(final String url, final String path, final boolean resume, final Map<String, String> headers,
			ResponseCallbacks callbacks, Context context) {
		final Task task = new Task(ids.incrementAndGet(), callbacks, path);
		tasks.put(task.id, task);
		executor.execute(new Runnable() {
			public void run() {
				try {
					File file = new File(path);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					// For example, when resume is set and 1000 bytes are already on disk, Range
					// asks for "bytes=1000-".
					long have = resume && file.exists() ? file.length() : 0;
					HttpURLConnection conn = open(url, headers);
					if (have > 0) {
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					}
					int status = conn.getResponseCode();
					if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
						conn.disconnect();
						failure(task, status);
						return;
					}
					state(task, status);
					// Only a 206 reply appends and counts the bytes on disk. If the server ignores
					// Range and answers 200, the file is rewritten from the start, and total and
					// done count only the new bytes.
					boolean append = status == HttpURLConnection.HTTP_PARTIAL;
					// Continuing the example: a 206 with a content length of 500 gives a total of
					// 1500, and done ends at 1000 plus the bytes copied.
					long total = conn.getContentLength() + (append ? have : 0);
					FileOutputStream out = new FileOutputStream(file, append);
					long done = copy(conn.getInputStream(), out, task, total) + (append ? have : 0);
					out.close();
					conn.disconnect();
					if (!task.cancelled) {
						response(task, (int) done);
					}
				} catch (Exception e) {
					exception(task, e);
				}
			}
		});
		return task.id;
	}

	public Task getTask(int id) {
		return tasks.get(id);
	}

	public String getFilePath(int id) {
		Task task = tasks.get(id);
		return task == null ? null : task.path;
	}

	/** Stops request id: its listeners hear nothing more and a download stops. */
	public void cancel(int id, ResponseCallbacks callbacks) {
		Task task = tasks.remove(id);
		if (task != null) {
			task.cancelled = true;
		}
	}

	private HttpURLConnection open(String url, Map<String, String> headers) throws Exception {
		if (enabled) {
			Log.d("RequestManager", url);
		}
		// The URL is passed through ServerSetting.url before connecting. The connect timeout is 15
		// s and the read timeout is 30 s.
		HttpURLConnection conn = (HttpURLConnection) new URL(ServerSetting.url(url)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		return conn;
	}

	private long copy(InputStream in, OutputStream out, Task task, long total) throws Exception {
		byte[] chunk = new byte[8192];
		long done = 0;
		int n;
		// The cancelled flag is checked before each 8 KB read, so a cancel stops the transfer at
		// the next chunk.
		while (!task.cancelled && (n = in.read(chunk)) != -1) {
			out.write(chunk, 0, n);
			done += n;
			// Progress is reported only when a total is known; send passes -1, so plain requests
			// never report progress.
			if (total > 0) {
				progress(task, total, done);
			}
		}
		in.close();
		return done;
	}

	private void response(final Task task, final int length) {
		post(task, new Runnable() {
			public void run() {
				ResponseCallbacks c = task.callbacks;
				// The status listener gets the length first, then the response listener.
				if (c.status != null) {
					c.status.onStatus(task.id, length);
				}
				if (c.response != null && !task.cancelled) {
					c.response.onResponse(task.id, length);
				}
			}
		});
		// The removal is posted after the callback on the same Handler, so it runs later. getTask
		// and getFilePath still find the task inside the listener.
		finish(task);
	}

	private void failure(final Task task, final int status) {
		post(task, new Runnable() {
			public void run() {
				if (task.callbacks.failure != null) {
					task.callbacks.failure.onFailure(task.id, status);
				}
			}
		});
		finish(task);
	}

	private void exception(final Task task, final Exception e) {
		post(task, new Runnable() {
			public void run() {
				if (task.callbacks.exception != null) {
					// Every exception reaches the listener with code -1.
					task.callbacks.exception.onException(task.id, -1, e);
				}
			}
		});
		finish(task);
	}

	private void finish(final Task task) {
		main.post(new Runnable() {
			public void run() {
				tasks.remove(task.id);
			}
		});
	}

	private void state(final Task task, final int status) {
		post(task, new Runnable() {
			public void run() {
				if (task.callbacks.state != null) {
					task.callbacks.state.onStatusChanged(task.id, status);
				}
			}
		});
	}

	private void progress(final Task task, final long total, final long done) {
		post(task, new Runnable() {
			public void run() {
				if (task.callbacks.bytes != null) {
					task.callbacks.bytes.onProgress(task.id, done, total);
				}
				if (task.callbacks.progress != null) {
					// The percent is done times 100 divided by total; 750 of 1500 bytes gives 50.
					task.callbacks.progress.onUpdateProgress(task.id, (int) (done * 100 / total));
				}
			}
		});
	}

	private void post(final Task task, final Runnable call) {
		// A task without callbacks, or one already cancelled, posts nothing.
		if (task.callbacks == null || task.cancelled) {
			return;
		}
		main.post(new Runnable() {
			public void run() {
				// The flag is checked again on the main thread, so a cancel made after posting but
				// before the run still silences the call.
				if (!task.cancelled) {
					call.run();
				}
			}
		});
	}
}
