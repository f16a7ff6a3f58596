/*
 * Serves undersampled rows from a volume buffer, using a scratch int buffer to copy every ratio-th
 * pixel into shorts.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.VolumeImageBuffer;

class SliceRowsUndersampled extends DatasetPixelSource
{
    private final int bufferLength;
    private int[] workingSlice = null;

    SliceRowsUndersampled(final VolumeImageBuffer dataset, final int columns, final int rows,
            boolean signedPixel, final int undersamplingFactor, final int bufferLength)
    {
        super(dataset, columns, rows, signedPixel, undersamplingFactor);
        this.bufferLength = bufferLength;
    }

    @Override
    public void getImageRowPixels(int row, int column, int width, short[] pixels)
    {
        // Created on first use with the length given at construction, then reused on every later
        // call.
        if (this.workingSlice == null)
        {
            this.workingSlice = new int[this.bufferLength];
        }

        int ratio = this.getRelativeUndersamplingFactor();
        // Both the row and the column are scaled by ratio: ratio 2, width 256, row 3 and column 4
        // give 3*2*256 + 8 = 1544.
        int position = row * ratio * getInternalImageWidth() + column * ratio;
        getDataset().copyPixelsToShortWithIndex(position, ratio, pixels, 0, 1, width,
                this.getImageSamplesPerPixel(), this.workingSlice);
    }

}
