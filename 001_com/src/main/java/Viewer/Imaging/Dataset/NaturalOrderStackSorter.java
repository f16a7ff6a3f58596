/*
 * The default sort mode keeps images in slice stack order by handing out a NaturalOrderComparator
 * bound to the dataset. It applies to any dataset with two or more images.
 */
package Viewer.Imaging.Dataset;

import java.util.Comparator;

public class NaturalOrderStackSorter extends ImageSortMode {
    @Override
    public String getName() {
        return "NaturalOrderStackSorter";
    }

    @Override
    public String toString() {
        return "Sort by Image Number (Default)";
    }

    @Override
    public Comparator createComparator(ImageDataset dataset) {
        return new NaturalOrderComparator(this, dataset);
    }

    @Override
    public boolean isApplicable(ImageDataset dataset) {
        return dataset.getImageCount() > 1;
    }
}
