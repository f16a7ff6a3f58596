/*
 * Repaints one viewing area's panel each time the action runs.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Gui.ViewingArea.ViewingArea;

final class RepaintAreaAction implements ViewerRefreshAction
{
	final ViewingArea area;

	RepaintAreaAction(ViewingArea area)
	{
		this.area = area;
	}

	@Override
	public void run()
	{
		area.repaintPanel();
	}
}
