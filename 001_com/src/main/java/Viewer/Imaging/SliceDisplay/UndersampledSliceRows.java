/*
 * Serves downsampled preview rows, copying every ratio-th pixel through a reusable int scratch
 * buffer.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.PixelDataStore;

class UndersampledSliceRows extends PreviewPixelSource
{
    private final int bufferLength;
    private int[] workingSlice = null;

    public UndersampledSliceRows(final PixelDataStore slice, double scaleFactor,
            int downsamplingFactor, final int bufferLength)
    {
        super(slice, scaleFactor, downsamplingFactor);
        this.bufferLength = bufferLength;
    }

    @Override
    public void getImageRowPixels(int row, int column, int width, short[] pixels)
    {
        if (this.workingSlice == null)
        {
            // Allocated on the first call and reused afterwards.
            this.workingSlice = new int[bufferLength];
        }
        int ratio = this.getRelativeUndersamplingFactor();
        // Row and column are scaled by ratio, so row 3 at ratio 2 reads source row 6.
        removeAllListeners().copyPixels(row * ratio, column * ratio, ratio, width, pixels,
                workingSlice);
    }

}
