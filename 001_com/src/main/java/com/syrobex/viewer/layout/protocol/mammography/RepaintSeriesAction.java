/*
 * On every run, iterates the stored states afresh and repaints each one's display.
 */
package com.syrobex.viewer.layout.protocol.mammography;

final class RepaintSeriesAction implements ViewerRefreshAction
{
	final Iterable<MammographyViewState> items;

	RepaintSeriesAction(Iterable<MammographyViewState> items)
	{
		this.items = items;
	}

	@Override
	public void run()
	{
		for (MammographyViewState state : items)
		{
			state.getDisplayState().repaint();
		}
	}
}
