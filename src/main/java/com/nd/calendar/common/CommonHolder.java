/*
 * Declares an empty final class with no fields or methods.
 */
package com.nd.calendar.common;

public final class CommonHolder {
}
