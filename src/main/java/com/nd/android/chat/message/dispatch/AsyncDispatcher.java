/*
 * Runs chat handlers one by one on a background thread and reports their messages to listeners
 * kept by ListenerRegistry under the message's direction. dispatchAsync queues the work, while
 * dispatch reports a removal at once on the caller's thread.
 */
package com.nd.android.chat.message.dispatch;

import com.nd.android.chat.message.model.ChatHandler;
import com.nd.android.chat.message.model.ChatMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncDispatcher extends ListenerRegistry {

	private static AsyncDispatcher instance;

	private AsyncDispatcher() {
	}

	public static AsyncDispatcher getInstance() {
		if (instance == null) {
			synchronized (AsyncDispatcher.class) {
				if (instance == null) {
					instance = new AsyncDispatcher();
				}
			}
		}
		return instance;
	}

	/**
	 * A single worker keeps handlers in submission order, and the onChanged callbacks from
	 * dispatchAsync arrive on that worker thread.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);

	public void dispatchAsync(final ChatHandler handler, final boolean async) {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(1);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				handler.handle(async);
				ChatMessage message = handler.getMessage();
				int status = message.getStatus();
				// messages in status 4 or 7 are not reported to listeners
				if ((status != 4) && (status != 7)) {
					notifyChanged(message.getDirection(), message);
				}
			}
		});
	}

	/**
	 * Overridden only to widen access from protected to public.
	 */
	@Override
	public void notifyChangedWithType(ChatMessage message, int resultCode) {
		super.notifyChangedWithType(message, resultCode);
	}

	public void dispatch(ChatMessage message) {
		notifyRemoved(message.getDirection(), message);
	}

}
