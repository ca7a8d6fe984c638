package com.nd.todo.task.entity;

import java.io.Serializable;

/**
 * A sync version row (tb_version) of the user's tasks (edition_type "TASK"), schedules
 * ("SCHEDULE") or rescheduled items ("RESCH"): the local and the server's version and ids.
 */
public class Version extends _BaseClass implements Serializable {
	private static final long serialVersionUID = 1L;

	public String versionid;
	public long version;
	public String uid;
	public String id;
	public String edition_type;
	public int type;
	public long dstversion;
	public String srcid;
	public String dstid;
	public long srcversion;
}
