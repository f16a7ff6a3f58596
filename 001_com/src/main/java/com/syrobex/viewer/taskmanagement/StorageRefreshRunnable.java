/*
 * Saves the workstation preferences, for markStorageUpdated to run on a background thread; any
 * exception from the save is caught and dropped.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.viewer.dicomstorage.WorkstationPreferences;

class StorageRefreshRunnable implements Runnable {
	
	final ReceiveTaskTracker tracker;

	StorageRefreshRunnable(ReceiveTaskTracker tracker) {
		this.tracker = tracker;
	}

	public void run() {
		try {
			WorkstationPreferences.getInstance().save();
		} catch (Exception e) {
			// failures to save are ignored
		}
	}

}
