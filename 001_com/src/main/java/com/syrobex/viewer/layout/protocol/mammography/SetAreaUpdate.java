/*
 * Applies a layout to the viewing area in one call, with the displays of all given states
 * together.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import com.syrobex.viewer.layout.protocol.ViewLayoutUtils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

final class SetAreaUpdate implements ViewUpdate
{
	final ViewingArea area;

	SetAreaUpdate(ViewingArea area)
	{
		this.area = area;
	}

	@Override
	public void update(Iterable<MammographyViewState> itemStates)
	{
		// Iterables.transform is lazy; copyOf walks it once to give the layout a fixed list in
		// input order. A null display would make copyOf throw.
		Iterable<SeriesView> viewStates = Iterables.transform(itemStates, ViewingAreaUpdates.viewingAreaFunction);
		ViewLayoutUtils.applyLayoutTo(area, ImmutableList.copyOf(viewStates));
	}
}
