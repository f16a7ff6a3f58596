/*
 * Runs the coalesced image update, then clears pending so the next change schedules a new task.
 */
package com.syrobex.viewer.thumbnails;

class DeferredRefreshTask implements Runnable {
	final DeferredRefreshListener task;

	DeferredRefreshTask(DeferredRefreshListener task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.view.updateImages(false);
		task.pending = false;
	}
}
