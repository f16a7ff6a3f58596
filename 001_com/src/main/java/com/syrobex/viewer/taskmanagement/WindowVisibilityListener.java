/*
 * Runs the send task panel only while the window is visible, starting it when shown and stopping
 * it when hidden; the initializer attaches this only when that panel was created.
 */
package com.syrobex.viewer.taskmanagement;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class WindowVisibilityListener extends ComponentAdapter {
	final TaskManagerInitializer initializer;

	WindowVisibilityListener(TaskManagerInitializer initializer) {
		this.initializer = initializer;
	}

	public void componentHidden(ComponentEvent e) {
		ViewerTaskManager.taskPanel.stop();
	}

	public void componentShown(ComponentEvent e) {
		ViewerTaskManager.taskPanel.start();
	}
}
