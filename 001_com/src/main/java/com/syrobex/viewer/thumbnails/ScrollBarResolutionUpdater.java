/*
 * Connects the thumbnail scroll bar to the resolution manager. On a scale change, updateComponent
 * ignores the component passed in and queues a ScrollBarScaleTask on the Swing event thread, which
 * works on the owner and scroll bar stored here. Every instance reports the ThumbnailScrollBar
 * class as its updater ID.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

class ScrollBarResolutionUpdater implements
	ResolutionManagerComponentUpdater
{

	final JScrollBar scrollBar;
	final ThumbnailScrollBar owner;

	ScrollBarResolutionUpdater(final ThumbnailScrollBar owner,
		final JScrollBar scrollBar)
	{
		this.owner = owner;
		this.scrollBar = scrollBar;
	}

	@Override
	public void updateComponent(final JComponent component,
		final ScaleFactor scaleFactor)
	{
		SwingUtilities.invokeLater(new ScrollBarScaleTask(this, scaleFactor));
	}

	@Override
	public Object getUpdaterId() {
		return ThumbnailScrollBar.class;
	}
}
