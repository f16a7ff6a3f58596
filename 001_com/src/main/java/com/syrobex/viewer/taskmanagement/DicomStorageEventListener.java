/*
 * Routes DICOM storage events from the event dispatcher to per-study receive tasks. It creates the
 * task for a study the first time it sees it, then passes the event to that task.
 */
package com.syrobex.viewer.taskmanagement;

import GuiUtilities.Event.EventListener;

import com.syrobex.viewer.dicomstorage.event.SopInstanceEvent;

import java.util.EventObject;

class DicomStorageEventListener implements EventListener {
	
	final ReceiveTaskTracker tracker;

	DicomStorageEventListener(ReceiveTaskTracker tracker) {
		this.tracker = tracker;
	}

	public void eventReceived(EventObject ev) {
		// The dispatcher delivers a plain EventObject, so anything other than a SopInstanceEvent
		// is dropped silently.
		if (!(ev instanceof SopInstanceEvent)) return;
		SopInstanceEvent event = (SopInstanceEvent) ev;
		String studyUid = event.getStudyInstanceUid();
		StudyReceiveTask task = tracker.getOrCreateTask(studyUid);
		task.onStudyEvent(event);
	}
	
}
