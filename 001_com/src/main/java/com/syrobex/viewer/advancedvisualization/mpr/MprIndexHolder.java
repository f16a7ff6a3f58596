package com.syrobex.viewer.advancedvisualization.mpr;

import Viewer.Gui.ViewingArea.MonitorLayoutStateSource;

/**
* A simple container for dumping an integer value onto a
* {@link MonitorIndexed}.
*
*/
final class MprIndexHolder implements MonitorLayoutStateSource {
    final int index;

    MprIndexHolder(int index) {
        this.index = index;
    }

    @Override
	public void accept(Object monitor) {
    	// Do nothing
    }

	@Override
	public int getMonitorIndex() {
		return index;
	}
}
