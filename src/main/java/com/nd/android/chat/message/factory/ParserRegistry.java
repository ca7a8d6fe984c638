/*
 * Holds one FormatterFactory per transfer kind and asks it for a TextFormatter; registering a kind
 * again replaces its factory.
 */
package com.nd.android.chat.message.factory;

import android.util.SparseArray;

import com.nd.android.chat.message.model.FormatterFactory;
import com.nd.android.chat.message.model.TextFormatter;

/**
 * The file transfer formatters by transfer kind (0 and 3 upload, 1 download, 2 repost).
 */
public enum ParserRegistry {
	INSTANCE;

	private final SparseArray<FormatterFactory> factories = new SparseArray<FormatterFactory>();

	public void registerParser(int kind, FormatterFactory factory) {
		factories.put(kind, factory);
	}

	public TextFormatter createParser(int kind, int key) {
		FormatterFactory factory = factories.get(kind);
		// The key goes to the factory unchanged; an unregistered kind gives null.
		return factory == null ? null : factory.create(key);
	}
}
