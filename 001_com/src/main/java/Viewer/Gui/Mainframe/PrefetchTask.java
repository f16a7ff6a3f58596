/*
 * Runnable that runs the prefetcher's search for one session; PriorPrefetcher passes it to
 * EventQueueUtilities.invokeNowOrLater.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.ViewerSession;

class PrefetchTask implements Runnable {

	final ViewerSession session;

	final PriorPrefetcher prefetcher;

	PrefetchTask(PriorPrefetcher prefetcher, ViewerSession session) {
		this.prefetcher = prefetcher;
		this.session = session;
	}

	@Override
	public void run() {
		prefetcher.prefetchForSession(session);
	}
}
