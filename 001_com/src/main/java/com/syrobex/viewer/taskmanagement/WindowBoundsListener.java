/*
 * Saves the task manager frame's position and size to the latest session's preferences whenever
 * the window moves or is resized, so TaskManagerInitializer can restore them.
 */
package com.syrobex.viewer.taskmanagement;

import MelvaVo.ViewerContext;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class WindowBoundsListener extends ComponentAdapter {
	final TaskManagerInitializer initializer;

	WindowBoundsListener(TaskManagerInitializer initializer) {
		this.initializer = initializer;
	}

	public void componentMoved(ComponentEvent e) {
		updateSession(e);
	}

	public void componentResized(ComponentEvent e) {
		updateSession(e);
	}

	private void updateSession(ComponentEvent e) {
		ViewerSession session = SessionManager.getInstance().getLatestSession();
		// Skipped when there is no session; the event source must be the ViewerContext window this
		// listener is attached to.
		if (session != null) session.getPreferences().saveTaskManagerFrame((ViewerContext) e.getSource());
	}
}
