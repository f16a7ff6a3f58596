/*
 * Tool handler for tilt mode. Activation installs TiltMouseHandler together with scroll, 3D cursor
 * and stack scroll handlers on the selected mouse tool set, and applies that set's cursor. Action
 * events are ignored. update schedules a refresh of the frame's viewing area on the Swing event
 * thread, skipping it when there is no viewing area.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import MelvaVo.Cursor3DMouseHandler;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Handler.ToolHandler;
import Viewer.MouseHandler.MouseToolSet;
import Viewer.MouseHandler.ScrollMouseHandler;
import Viewer.MouseHandler.StackScrollMouseHandler;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class TiltModeAction extends ToolHandler {

	public TiltModeAction(BaseViewerFrame frame) {
		super(frame);
	}

	@Override
	protected void activate() {
		MouseToolSet mouseToolSet = selectTool("");
		mouseToolSet.setHandlers(
			new TiltMouseHandler(), new ScrollMouseHandler(getFrame()), new Cursor3DMouseHandler(getFrame()),
			new StackScrollMouseHandler(getFrame()));
		applyCursor(false, mouseToolSet.getCursor(), null);
	}

	@Override
	public void executeAction(ActionEvent e) {
	}

	/**
	 * Redraws the frame's viewing area on the event thread.
	 */
	public void update() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				ViewingArea viewingArea = frame.getViewingArea();
				if (viewingArea != null) {
					viewingArea.refreshAll();
				}
			}
		});
	}
}
