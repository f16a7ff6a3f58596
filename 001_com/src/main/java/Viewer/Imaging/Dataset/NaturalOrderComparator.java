/*
 * Orders image ids by their index in the dataset's slice stack, and serves as the comparator for
 * the natural-order sort mode.
 */
package Viewer.Imaging.Dataset;

import Viewer.Imaging.SliceDisplay.ImageStack;
import com.syrobex.lib.imaging.ImageId;

import java.util.Comparator;

class NaturalOrderComparator
implements Comparator {
    final ImageDataset dataset;
    final NaturalOrderStackSorter sorter;

    NaturalOrderComparator(NaturalOrderStackSorter sorter, ImageDataset dataset) {
        this.sorter = sorter;
        this.dataset = dataset;
    }

    /**
     * Returns the difference of the two stack indices, so index 2 against index 5 gives -3. The
     * stack is fetched on every call, so later changes to it affect later comparisons.
     */
    public int compareSliceIndex(ImageId image1, ImageId image2) {
        ImageStack stack = this.dataset.getSliceDisplay();
        return stack.getPosition(image1).getIndex() - stack.getPosition(image2).getIndex();
    }

    @Override
    public int compare(Object object1, Object object2) {
        return this.compareSliceIndex((ImageId)object1, (ImageId)object2);
    }
}
