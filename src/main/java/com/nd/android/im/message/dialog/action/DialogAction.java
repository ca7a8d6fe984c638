/*
 * An action offered for a recent contact, made up of a label, an applicability test and what it
 * does.
 */
package com.nd.android.im.message.dialog.action;

import android.content.Context;

import com.nd.android.chat.message.request.base.RecentContact;

public interface DialogAction {

	String getLabel();

	boolean isApplicable(RecentContact contact);

	void execute(Context context, RecentContact contact);

}
