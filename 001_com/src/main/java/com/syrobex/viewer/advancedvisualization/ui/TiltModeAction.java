package com.syrobex.viewer.advancedvisualization.ui;

import MelvaVo.Cursor3DMouseHandler;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.ToolHandler;
import Viewer.MouseHandler.MouseToolSet;
import Viewer.MouseHandler.ScrollMouseHandler;
import Viewer.MouseHandler.StackScrollMouseHandler;

import java.awt.event.ActionEvent;

/**
 * Tool that binds the tilt handler along with the scroll, 3D cursor and stack scroll handlers.
 */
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
		applyCursor(false, mouseToolSet.build(), null);
	}

	@Override
	public void executeAction(ActionEvent e) {
	}
}
