/*
 * When run, calls onSeriesKeyChanged with one key on each listener currently in the refresher's
 * weak listeners map.
 */
package com.syrobex.viewer.layout.protocol;

import MelvaVo.SeriesImageKey;

import java.util.Iterator;

class NotifyListenersTask implements Runnable {
	final SeriesImageKey key;
	final BoundingBoxRefresher refresher;

	NotifyListenersTask(BoundingBoxRefresher refresher, SeriesImageKey key) {
		this.refresher = refresher;
		this.key = key;
	}

	@Override
	public void run() {
		// Call order follows the WeakHashMap's iteration order, which is not specified.
		for (Iterator i = refresher.listeners.keySet().iterator(); i.hasNext();) {
			SeriesKeyListener listener = (SeriesKeyListener) i.next();

			listener.onSeriesKeyChanged(key);
		}
	}
}
