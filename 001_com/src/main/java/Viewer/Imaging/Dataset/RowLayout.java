/*
 * Builds grid cells that start at a fixed row origin, in the fields the pixel writers pass to the
 * copy calls.
 */
package Viewer.Imaging.Dataset;

class RowLayout implements GridCellFactory
{
    final int origin;
    final NormalizedSeriesDataset dataset;

    RowLayout(NormalizedSeriesDataset dataset, int origin)
    {
        this.dataset = dataset;
        this.origin = origin;
    }

    @Override
    public GridCell createCell(int rowSize, int columnSize, int originalSize,
                               int index)
    {
        GridCell cell = new GridCell();
        cell.row = origin;
        cell.column = columnSize;
        // With origin 10, columnSize 4, rowSize 3, originalSize 64 and index 2, this gives row 10,
        // column 4, rowCount 192, rowOffset 64 and columnOffset 2.
        cell.rowCount = rowSize * originalSize;
        cell.columnCount = 1;
        cell.rowOffset = originalSize;
        cell.columnOffset = index;
        return cell;
    }
}
