/*
 * Runs the deferred full refresh and clears pending in finally, so a refresh that fails still lets
 * later scale changes schedule a new one.
 */
package com.syrobex.viewer.thumbnails;

class ResolutionRefreshTask implements Runnable {
	final ResolutionUpdater updater;

	ResolutionRefreshTask(ResolutionUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void run() {
		try {
			updater.view.refreshAll();
		} finally {
			updater.pending = false;
		}
	}
}
