/*
 * Reads rows directly from a volume buffer without undersampling.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.VolumeImageBuffer;

class SliceRowsDirect extends DatasetPixelSource
{
    SliceRowsDirect(final VolumeImageBuffer dataset, final int columns, final int rows, boolean signedPixel)
    {
        super(dataset, columns, rows, signedPixel, 1);
    }

    @Override
    public void getImageRowPixels(int row, int column, int width, short[] pixels)
    {
        // Row-major offset, then scaled by samples per pixel: row 2, column 3 with width 512 and
        // one sample gives 1027.
        int position = row * getInternalImageWidth() + column;
        int samplesPerPixel = getImageSamplesPerPixel();

        getDataset().readPixelValues(pixels, position * samplesPerPixel, width * samplesPerPixel);
    }

}
