package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;

import java.util.List;

/**
 * One monitor's part of a step: the grid of series cells and the views shown in it, one view a
 * cell in order. It is an exact match when every cell of the grid has its view.
 */
public class MonitorLayout implements ProtocolSelection {
    private final Grid seriesGrid;
    private final List views;

    public MonitorLayout(Grid seriesGrid, List views) {
        this.seriesGrid = seriesGrid;
        this.views = CollectionUtilities.finalList(views);
    }

    public MonitorLayout(GridSize size, List views) {
        this(new Grid(size), views);
    }

    /** True when every view of every selection is valid (an empty list is valid). */
    public static boolean areValid(List selections) {
        for (Object selection : selections) {
            if (!ProtocolItemUtils.allSatisfied(((ProtocolSelection) selection).getProtocols())) {
                return false;
            }
        }
        return true;
    }

    public Grid getSeriesGrid() {
        return seriesGrid;
    }

    public List getViews() {
        return views;
    }

    @Override
    public Grid getGrid() {
        return seriesGrid;
    }

    @Override
    public List<ProtocolItem2> getProtocols() {
        return views;
    }

    @Override
    public boolean isExactMatch() {
        return views.size() == seriesGrid.leafCount();
    }

    @Override
    public int hashCode() {
        return 31 * seriesGrid.hashCode() + views.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MonitorLayout other = (MonitorLayout) obj;
        return seriesGrid.equals(other.seriesGrid) && views.equals(other.views);
    }

    @Override
    public String toString() {
        return "MonitorLayout[" + seriesGrid + ", " + views + "]";
    }
}
