/*
 * Copies each cell's pixels straight from the volume buffer into the computed buffer. Nothing is
 * staged in an int array and nothing is normalized, so complete has no work left.
 */
package Viewer.Imaging.Dataset;

class DirectPixelWriter implements ImageGridSink
{
    final ComputedVolumeImageBuffer source;
    final NormalizedSeriesDataset dataset;

    DirectPixelWriter(NormalizedSeriesDataset dataset,
                      ComputedVolumeImageBuffer computedImageBuffer)
    {
        this.dataset = dataset;
        this.source = computedImageBuffer;
    }

    @Override
    public void assignCell(GridCell cell, VolumeImageBuffer buffer)
    {
        buffer.copyPixelsTo(cell.row, cell.column, source, cell.rowCount,
                cell.columnCount, cell.rowOffset, cell.columnOffset);
    }

    /**
     * Nothing to flush here: assignCell has already written into the target.
     */
    @Override
    public void complete()
    {
    }
}
