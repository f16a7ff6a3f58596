/*
 * Gathers a computed image's pixels in one int array, cell by cell, and lets the dataset normalize
 * each cell in place. Then complete writes the whole array to the source buffer's pixel storage as
 * shorts, in chunks of 8000.
 */
package Viewer.Imaging.Dataset;

class BufferedPixelWriter implements ImageGridSink
{
    private int[] pixelBuffer;
    final ComputedVolumeImageBuffer source;
    final NormalizedSeriesDataset dataset;

    BufferedPixelWriter(NormalizedSeriesDataset dataset,
                        ComputedVolumeImageBuffer source)
    {
        this.dataset = dataset;
        this.source = source;
        // There is one int per pixel of the target, so each cell's copy lands at its own place in
        // this one shared array.
        this.pixelBuffer = new int[source.size()];
    }

    @Override
    public void assignCell(GridCell cell, VolumeImageBuffer buffer)
    {
        buffer.copyPixelsToInt(cell.row, cell.column, this.pixelBuffer, cell.rowCount,
                cell.columnCount, cell.rowOffset, cell.columnOffset);
        dataset.normalizePixels(buffer.getImageId(), this.pixelBuffer, cell);
    }

    @Override
    public void complete()
    {
        short[] sint = new short[8000];
        int pixelCount = this.source.size();
        // break up image into sub-images, and write them to the buffer
        for (int base = 0; base < pixelCount; base += sint.length)
        {
            // The last chunk may be short: with 20000 pixels the chunks hold 8000, 8000 and 4000,
            // written at bases 0, 8000 and 16000. The (short) cast keeps each value's low 16 bits.
            int multiple = Math.min(sint.length, pixelCount - base);
            for (int i = 0; i < multiple; i++)
                sint[i] = (short) this.pixelBuffer[base + i];
            PixelStorage computeBufferBase = this.source.computeBufferBase();
            computeBufferBase.setPixelValues(sint, 0, base, multiple);
        }
    }
}
