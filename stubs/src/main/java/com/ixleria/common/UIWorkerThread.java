// Stand-in for the outside framework class com.ixleria.common.UIWorkerThread (not served).
package com.ixleria.common;

import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;

/**
 * Background worker of a page; a daemon thread, so a forgotten worker never holds up shutdown. Created in an event
 * of a page, it turns on server push for that page's desktop, so the worker can post its results back with
 * Executions.schedule.
 */
public abstract class UIWorkerThread extends Thread {

	public UIWorkerThread() {
		setDaemon(true);
		Execution execution = Executions.getCurrent();
		if (execution != null && !execution.getDesktop().isServerPushEnabled()) {
			execution.getDesktop().enableServerPush(true);
		}
	}
}
