package com.nd.todo.common;

/**
 * Date patterns of the todo module.
 */
public final class DateFormats {
	public static final String DATE_PATTERN = "yyyy-MM-dd";

	private DateFormats() {
	}
}
