/*
 * Serves rows at scale factor 1 by reading the requested pixel run straight from the object that
 * removeAllListeners() returns.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.PixelDataStore;

class SingleSliceRows extends PreviewPixelSource
{

    public SingleSliceRows(final PixelDataStore slice, double scaleFactor)
    {
        super(slice, scaleFactor, 1);
    }

    @Override
    public void getImageRowPixels(int row, int column, int width, short[] pixels)
    {
        removeAllListeners().getPixelValues(row, column, width, pixels);
    }

}
