// Stand-in for the outside framework class com.ixleria.common.UIWorkerThread (not served).
package com.ixleria.common;

/**
 * Background worker of a page; a daemon thread, so a forgotten worker never holds up shutdown.
 */
public abstract class UIWorkerThread extends Thread {

	public UIWorkerThread() {
		setDaemon(true);
	}
}
