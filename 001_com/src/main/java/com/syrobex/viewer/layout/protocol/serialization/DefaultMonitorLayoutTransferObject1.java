/*
 * Holds a MonitorLayout as its series grid plus its views, copied into this object's own list, and
 * builds a new MonitorLayout from those two on read.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import Viewer.Layout.Grid;

import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.ProtocolSelection;

import java.util.ArrayList;
import java.util.List;

public class DefaultMonitorLayoutTransferObject1 {
    private Grid mSeriesGrid;
    private List mViews = new ArrayList();

    public DefaultMonitorLayoutTransferObject1() {
    }

    public DefaultMonitorLayoutTransferObject1(MonitorLayout monitorLayout) {
        mViews.addAll(monitorLayout.getViews());
        mSeriesGrid = monitorLayout.getSeriesGrid();
    }

    /**
     * The new object takes the source's mViews list itself rather than a copy, so a change to the
     * list made through either object is seen by both.
     */
    public DefaultMonitorLayoutTransferObject1(DefaultMonitorLayoutTransferObject1 DefaultMonitorLayoutTransferObject1) {
        mViews = DefaultMonitorLayoutTransferObject1.mViews;
        mSeriesGrid = DefaultMonitorLayoutTransferObject1.mSeriesGrid;
    }

    public ProtocolSelection readResolve() {
        return new MonitorLayout(mSeriesGrid, mViews);
    }
}
