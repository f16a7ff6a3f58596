/*
 * Builds grid cells that each span a single column, in the fields the pixel writers pass to the
 * copy calls.
 */
package Viewer.Imaging.Dataset;

class ColumnLayout implements GridCellFactory
{
    final int scale;
    final NormalizedSeriesDataset dataset;

    ColumnLayout(NormalizedSeriesDataset dataset, int scale)
    {
        this.dataset = dataset;
        this.scale = scale;
    }

    @Override
    public GridCell createCell(int rowSize, int columnSize, int originalSize,
                               int index)
    {
        GridCell cell = new GridCell();
        // With scale 2, columnSize 64, rowSize 3 and index 5, this gives row 128, rowCount 192,
        // rowOffset 64 and columnOffset 5.
        cell.row = scale * columnSize;
        cell.column = 1;
        cell.rowCount = rowSize * columnSize;
        cell.columnCount = 1;
        cell.rowOffset = columnSize;
        cell.columnOffset = index;
        return cell;
    }
}
