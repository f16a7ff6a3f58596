package com.syrobex.viewer.advancedvisualization.mpr;

import Viewer.Gui.ViewingArea.MonitorLayoutState;
import Viewer.Gui.ViewingArea.MonitorLayoutStateSource;

/**
* A simple container for dumping an integer value onto a
* {@link MonitorIndexed}.
*
*/
final class MprIndexHolder implements MonitorLayoutStateSource<MonitorLayoutState> {
    final int index;

    MprIndexHolder(int index) {
        this.index = index;
    }

    @Override
	public void onChanged(MonitorLayoutState monitor) {
    	// Do nothing
    }

	@Override
	public int getIndex() {
		return index;
	}
}
