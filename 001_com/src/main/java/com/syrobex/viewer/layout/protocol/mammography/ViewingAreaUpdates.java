/*
 * Factories for three ViewUpdate kinds: per-state add, whole-area set and layout pause. Also holds
 * the shared function that maps a state to its display.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;

import com.google.common.base.Function;
import com.syrobex.viewer.layout.protocol.StepViewState;

class ViewingAreaUpdates
{

	/**
	 * The function holds no state, so SetAreaUpdate uses this one shared instance.
	 */
	static final Function<MammographyViewState, SeriesView>
			viewingAreaFunction = new ViewingAreaFunction();

	// -- ViewUpdate factories ---------------------------

	static ViewUpdate addUpdate(ViewingArea area)
	{
		return new AddToAreaUpdate(area);
	}

	static ViewUpdate setUpdate(ViewingArea area)
	{
		return new SetAreaUpdate(area);
	}

	static ViewUpdate refreshUpdate(StepViewState layout)
	{
		return new LayoutRefreshUpdate(layout);
	}
}
