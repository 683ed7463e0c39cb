/*
 * Abstract callback that receives a WorkLine with its index.
 */
package com.alverio.school.util;

import com.torvodex.umtv.simplexmpp.db.account.WorkLine;

public abstract class WorkLineCallback {
	public abstract void onWorkLine(WorkLine workId, int index);
}
