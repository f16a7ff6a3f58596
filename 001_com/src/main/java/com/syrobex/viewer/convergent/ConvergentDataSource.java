/*
 * Launch-handler extender that owns a FusionPresentationFinder and registers it as a load handler
 * on the viewing frame, so the finder observes loads. It serves the finder's per-study series to
 * SeriesUtils, which locates this extender through findExtender.
 */
package com.syrobex.viewer.convergent;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.HandlerFrameExtender;
import MelvaVo.LaunchHandler;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.Collection;

class ConvergentDataSource extends HandlerFrameExtender {
	
	private final FusionPresentationFinder finder = new FusionPresentationFinder();

	ConvergentDataSource(ViewingFrame viewer, LaunchHandler handler) {
		super(viewer, handler);
		
		viewer.addLoadHandler(finder);
	}
	
	@Override
	public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menu) {
		// Adds no menu items for any menu type.
		return false;
	}

	@SuppressWarnings("rawtypes")
	public Collection getSeriesCollection(String studyInstanceUid) {
		return finder.getSeriesFor(studyInstanceUid);
	}
}
