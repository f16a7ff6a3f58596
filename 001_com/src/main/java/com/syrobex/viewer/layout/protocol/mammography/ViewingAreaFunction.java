/*
 * Guava function that returns a state's display as a SeriesView. apply only forwards to
 * getViewingArea, which holds the lookup.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.base.Function;

final class ViewingAreaFunction implements Function<MammographyViewState, SeriesView>
{
	public SeriesView getViewingArea(MammographyViewState input)
	{
		return input.getDisplayState();
	}

	@Override
	public SeriesView apply(MammographyViewState input)
	{
		return getViewingArea(input);
	}
}
