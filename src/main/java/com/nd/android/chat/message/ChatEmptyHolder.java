/*
 * Declares an empty class with no fields or methods.
 */
package com.nd.android.chat.message;

public class ChatEmptyHolder {
}
