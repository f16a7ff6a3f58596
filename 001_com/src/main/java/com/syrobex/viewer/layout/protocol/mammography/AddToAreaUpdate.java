/*
 * Applies a layout to the viewing area once for each given state, each time with a one-element
 * list holding only that state's display. The area is updated state by state, not in a single
 * call.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Gui.ViewingArea.ViewingArea;
import com.syrobex.viewer.layout.protocol.ViewLayoutUtils;

import com.google.common.collect.ImmutableList;

final class AddToAreaUpdate implements ViewUpdate
{
	final ViewingArea area;

	AddToAreaUpdate(ViewingArea area)
	{
		this.area = area;
	}

	@Override
	public void update(Iterable<MammographyViewState> states)
	{
		for (MammographyViewState state : states)
		{
			ViewLayoutUtils.applyLayoutTo(area, ImmutableList.of(state.getDisplayState()));
		}
	}
}
