/*
 * Keeps a list of MessageListener objects for each int type and fans events out to the list for
 * one type; AsyncDispatcher uses a message's direction as the type. Every notify method holds the
 * map lock while it calls each listener in turn on the notifying thread. A slow listener therefore
 * delays other notifications and any registration.
 */
package com.nd.android.chat.message.dispatch;

import android.os.Message;

import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageListener;

import java.util.HashMap;
import java.util.Vector;

public abstract class ListenerRegistry {

	private HashMap<Integer, Vector<MessageListener>> listeners;

	public ListenerRegistry() {
		this.listeners = new HashMap<Integer, Vector<MessageListener>>();
	}

	/**
	 * A listener is stored once per type, compared with equals, and the same listener may sit
	 * under several types.
	 */
	public void addListener(int type, MessageListener listener) {
		synchronized (listeners) {
			if (listeners.containsKey(type)) {
				Vector<MessageListener> vector = listeners.get(type);
				if (vector != null) {
					synchronized (vector) {
						if (!vector.contains(listener)) {
							vector.add(listener);
						}
					}
				}
			} else {
				Vector<MessageListener> vector = new Vector<MessageListener>();
				vector.add(listener);
				listeners.put(type, vector);
			}
		}
	}

	/**
	 * An emptied list stays in the map, so a later addListener for that type takes the
	 * existing-list branch.
	 */
	public void removeListener(int type, MessageListener listener) {
		if (listeners.containsKey(type)) {
			synchronized (listeners) {
				Vector<MessageListener> vector = listeners.get(type);
				if (vector != null) {
					vector.remove(listener);
				}
			}
		}
	}

	protected void notifyChanged(int type, ChatMessage message) {
		if (listeners.containsKey(type)) {
			synchronized (listeners) {
				Vector<MessageListener> vector = listeners.get(type);
				if (vector != null) {
					// Callbacks must not add or remove listeners of this type, because this loop
					// walks the vector with its iterator.
					for (MessageListener listener : vector) {
						listener.onChanged(message);
					}
				}
			}
		}
	}

	/**
	 * Unlike the other notify methods, this one takes the type from the message's direction rather
	 * than from an argument.
	 */
	protected void notifyChangedWithType(ChatMessage message, int resultCode) {
		int type = message.getDirection();
		if (listeners.containsKey(type)) {
			synchronized (listeners) {
				Vector<MessageListener> vector = listeners.get(type);
				if (vector != null) {
					for (MessageListener listener : vector) {
						listener.onChangedWithType(message, resultCode);
					}
				}
			}
		}
	}

	protected void notifyRemoved(int type, ChatMessage message) {
		if (listeners.containsKey(type)) {
			synchronized (listeners) {
				Vector<MessageListener> vector = listeners.get(type);
				if (vector != null) {
					for (MessageListener listener : vector) {
						listener.onRemoved(message);
					}
				}
			}
		}
	}

	public void notifyMessage(int type, Message msg) {
		if (msg != null && listeners.containsKey(type)) {
			synchronized (listeners) {
				Vector<MessageListener> vector = listeners.get(type);
				if (vector != null) {
					for (MessageListener listener : vector) {
						listener.onMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * A null or empty array does nothing; otherwise each type is registered in turn.
	 */
	public void addListeners(int[] types, MessageListener listener) {
		if ((types == null) || (types.length == 0)) {
			return;
		}

		for (int type : types) {
			addListener(type, listener);
		}
	}

	public void removeListeners(int[] types, MessageListener listener) {
		if ((types == null) || (types.length == 0)) {
			return;
		}

		for (int type : types) {
			removeListener(type, listener);
		}
	}

}
