package com.syrobex.viewer.layout.protocol;

import MelvaVo.SeriesKey2;

import java.util.Iterator;

/**
 * Tells every current listener about a changed series key; it reads the refresher's weak map
 * directly.
 */
class NotifyListenersTask implements Runnable {
	final SeriesKey2 key;
	final BoundingBoxRefresher refresher;

	NotifyListenersTask(BoundingBoxRefresher refresher, SeriesKey2 key) {
		this.refresher = refresher;
		this.key = key;
	}

	@Override
	public void run() {
		for (Iterator i = refresher.listeners.keySet().iterator(); i.hasNext();) {
			SeriesKeyListener listener = (SeriesKeyListener) i.next();

			listener.onSeriesKeyChanged(key);
		}
	}
}
