package Viewer.Layout;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A mammography step is a row of two views; the protocol clears the viewing area's grid to its
 * shape (GridUtils.clearCells) before it compares it with the step, which needs the grid's size as
 * GridSize takes it (rows, then columns).
 */
public class GridSizeTest {

    @Test
    public void aRowOfTwoViewsKeepsItsShapeWhenCleared() {
        Grid row = new Grid(2, 1);

        Grid cleared = GridUtils.clearCells(row);

        assertEquals(new GridSize(1, 2), row.getSize());
        assertEquals(2, cleared.leafCount());
    }
}
