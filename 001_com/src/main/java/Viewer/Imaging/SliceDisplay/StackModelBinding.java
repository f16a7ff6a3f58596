package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageSortMode;

/**
 * The stack a view shows, as seen by the code that moves linked stacks together: its dataset,
 * its sorted images, the converter that holds its position, and whether it is shown.
 */
public interface StackModelBinding {

    ImageDataset getDataset();

    ImageStack getSortedImages();

    ValueConverter getLoader();

    void setActive(boolean active);

    ImageSortMode getSortOrder();

    void setSortOrder(ImageSortMode sortOrder);
}
