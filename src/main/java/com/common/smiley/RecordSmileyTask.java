/*
 * Runs on TaskExecutor after a smiley tap: it stamps the smiley with the current time, stores it
 * via the smiley manager, and reloads remote smileys unless the store returns -1.
 */
package com.common.smiley;

import com.common.db.SmileyHolder;

class RecordSmileyTask implements Runnable {
	final SmileyItemClickListener listener;
	private final Smiley smiley;

	RecordSmileyTask(SmileyItemClickListener listener, Smiley smiley) {
		super();
		this.listener = listener;
		this.smiley = smiley;

	}

	public void run() {
		smiley.time = System.currentTimeMillis();
		long result = SmileyHolder.getInstance().getSmileyManager().map(smiley, 24);
		if(result != -1)
				Smileyhelper.getInstance().reloadRemoteSmileys();
	}
}
