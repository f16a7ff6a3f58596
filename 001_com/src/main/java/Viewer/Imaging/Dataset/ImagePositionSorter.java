/*
 * Orders a dataset's images by image position; getName gives a fixed key and toString the display
 * label.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.series.DatasetImagePositionComparator;

import java.util.Comparator;

/**
 * Imaging position sorter
 */
class ImagePositionSorter extends ImageSortMode
{

    @Override
    public Comparator createComparator(ImageDataset dataset)
    {
        return new DatasetImagePositionComparator(dataset.getSeriesHeader());
    }

    @Override
    public boolean isApplicable(ImageDataset dataset) {
        // A dataset with one image or none has nothing to reorder.
        return dataset.getImageCount() > 1;
    }

    @Override
    public String getName()
    {
        return "ImagePositionStackSorter";
    }

    @Override
    public String toString()
    {
        return "Sort by Image Position";
    }

}
