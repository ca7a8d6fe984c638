/*
 * Holds a list of IGroup objects through a setter and a getter.
 */
package com.nd.android.chat.message.model;

import ims.outInterface.IGroup;

import java.util.ArrayList;

public interface GroupListHolder {

	void setGroups(ArrayList<IGroup> groups);

	ArrayList<IGroup> getGroups();

}
