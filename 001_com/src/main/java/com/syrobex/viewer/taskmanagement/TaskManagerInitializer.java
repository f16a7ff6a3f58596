/*
 * Builds the task manager window and its trackers on the event thread, through initializeLater. It
 * creates one registry shared by the window, the send panel and the receive tracker, and restores
 * the saved frame bounds. It also attaches listeners that save the bounds and that start or stop
 * the send panel as the window is shown or hidden.
 */
package com.syrobex.viewer.taskmanagement;

import MelvaVo.ViewerIconLoader;
import MelvaVo.ViewerContext;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.DataSourceManager;

import java.awt.Image;

import javax.swing.JFrame;

final class TaskManagerInitializer implements Runnable {
	public void run() {
		if (ViewerTaskManager.isInitialized()) return;
		// Returns without building anything until the data directory config can be read, so a
		// later call can retry.
		if (!ViewerTaskManager.isStorageReady()) return;

		TaskRegistry registry = new TaskRegistry();
		ViewerTaskManager.window = new ViewerContext(registry);
		ViewerTaskManager.window.pack();
		
		ViewerSession session = SessionManager.getInstance().getLatestSession();
		session.getPreferences().loadTaskManagerFrame(ViewerTaskManager.window);
		
		if (DataSourceManager.getInstance().isActive()) {
			ViewerTaskManager.taskPanel = new SendTaskManager(registry);
			// Attached only when a send panel exists, because that listener calls taskPanel
			// directly.
			ViewerTaskManager.window.addComponentListener(new WindowVisibilityListener(this));
		}
		ViewerTaskManager.receiveTracker = new ReceiveTaskTracker(registry);
		// start begins the query and the storage listening; the tracker already listens to the
		// data source from its constructor.
		ViewerTaskManager.receiveTracker.start();
		ViewerTaskManager.window.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		Image icon = ViewerIconLoader.loadIcon("task-manager-window-icon.png").getImage();
		ViewerTaskManager.window.setIconImage(icon);
		ViewerTaskManager.window.addComponentListener(new WindowBoundsListener(this));
	}
}
