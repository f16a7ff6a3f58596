/*
 * A static entry point that holds the task manager window and trackers, which
 * TaskManagerInitializer sets. Call initializeLater first; show and getWindow throw until the
 * window exists.
 */
package com.syrobex.viewer.taskmanagement;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ViewerContext;

import com.syrobex.viewer.dicomstorage.DataDirConfig;

public class ViewerTaskManager {

	static ViewerContext window;
	static SendTaskManager taskPanel;
	static ReceiveTaskTracker receiveTracker;

	public static void show() {
		getWindow().setVisible(true);
	}

	public static ViewerContext getWindow() {
		if (!isInitialized()) throw new IllegalStateException("ViewerTaskManager has not yet been initialized.");
		return window;
	}
	
	public static boolean isInitialized() {
		return window != null;
	}

	public static boolean isStorageReady() {
		return DataDirConfig.isConfigFileReadable();
	}
	
	public static void initializeLater() {
		Runnable target = new TaskManagerInitializer();
		// Repeat calls are harmless, because the initializer returns early once a window exists.
		EventQueueUtilities.invokeNowOrLater(target);
	}

}
