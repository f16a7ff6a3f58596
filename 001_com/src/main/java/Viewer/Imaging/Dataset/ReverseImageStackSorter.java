/*
 * Decorates another ImageSortMode by reversing the order of its comparator, while leaving
 * applicability to the inner sorter.
 */
package Viewer.Imaging.Dataset;

import java.util.Comparator;

import org.apache.commons.collections.comparators.ReverseComparator;

public class ReverseImageStackSorter extends ImageSortMode
{
    private final ImageSortMode innerSorter;

    public ReverseImageStackSorter( ImageSortMode innerSorter )
    {
        this.innerSorter = innerSorter;
    }

    public ImageSortMode getInnerSorter()
    {
        return innerSorter;
    }

    @Override
    public Comparator createComparator( ImageDataset dataset )
    {
        return new ReverseComparator( innerSorter.createComparator( dataset ) );
    }

    @Override
    public boolean isApplicable( ImageDataset dataset )
    {
        return innerSorter.isApplicable( dataset );
    }

    @Override
    public String getName()
    {
        // getName returns a fixed identifier, while toString gives the display label.
        return "ReverseImageStackSorter";
    }

    @Override
    public String toString()
    {
        return "Sort Images in Reverse Order";
    }
}
