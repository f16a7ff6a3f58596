/*
 * Scroll pane that swaps in a ThumbnailScrollBar and passes the viewing frame to it at
 * construction.
 */
package com.syrobex.viewer.thumbnails;

import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Scroll pane whose horizontal scrollbar is a ThumbnailScrollBar, which also handles thumbnail selection.
 */
class ThumbnailScrollPane extends JScrollPane {

	private static final int SCROLL_STEP = 3;
	private static final int SCROLL_BLOCK = 10;

	final ThumbnailTooltipBuilder dataSource;

	public ThumbnailScrollPane(ViewingFrame frame, ThumbnailTooltipBuilder dataSource) {
		this.dataSource = dataSource;
		ThumbnailScrollBar scrollBar = (ThumbnailScrollBar) getHorizontalScrollBar();
		scrollBar.setViewerContext(frame);
	}

	@Override
	public JScrollBar createHorizontalScrollBar() {
		return new ThumbnailScrollBar(this);
	}

}
