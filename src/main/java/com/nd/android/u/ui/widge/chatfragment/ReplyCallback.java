/*
 * Receives the content text of the quick reply the user picked.
 */
package com.nd.android.u.ui.widge.chatfragment;

public interface ReplyCallback {

	public void onReplySelected(String reply);
}
