/*
 * Holds a Grid as its cell matrix and two arrays of fractions taken from the grid's getters, and
 * builds a new Grid from the same three values on read.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import Viewer.Layout.Grid;

public class GridTransferObject1 {
    /**
     * Each cell is itself a Grid, so a grid can nest further grids.
     */
    private Grid[][] mGridCellMatrix;
    private double[] mColumnFractions;
    private double[] mRowFractions;

    public GridTransferObject1() {
    }

    public GridTransferObject1(Grid grid) {
        mGridCellMatrix = grid.getCells();
        mColumnFractions = grid.getRowFractions();
        mRowFractions = grid.getColumnFractions();
    }

    public Grid readResolve() {
        return new Grid(mGridCellMatrix, mColumnFractions, mRowFractions);
    }
}
