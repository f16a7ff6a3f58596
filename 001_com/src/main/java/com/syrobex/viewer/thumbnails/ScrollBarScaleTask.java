/*
 * Applies a new scale factor to the thumbnail scroll bar on the Swing event thread. It resizes the
 * jump button's icons to the scaled 16-pixel width, resizes the bar itself and then repaints the
 * owner. It reaches the bar and its UI delegate through the updater that queued it.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

class ScrollBarScaleTask implements Runnable {
	final ScaleFactor factor;
	final ScrollBarResolutionUpdater updater;

	ScrollBarScaleTask(final ScrollBarResolutionUpdater updater,
		final ScaleFactor factor)
	{
		this.updater = updater;
		this.factor = factor;
	}

	@Override
	public void run() {
		final int maxIconWidth = factor.scale(16);
		GuiUtilities.resizeButtonIcons(updater.owner.ui.jumpButton, maxIconWidth);
		ResolutionManager.setScrollbarSize(updater.scrollBar, factor);
		updater.owner.repaint();
	}
}
