package Viewer.Imaging.Dataset;

import static org.junit.Assert.assertEquals;

import Viewer.Imaging.SliceDisplay.ImageStack;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageParameters;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Tools > Reverse Sort on a stack that is not sorted (a viewer stack starts unsorted) wraps the
 * unsorted order in ReverseImageStackSorter: the images come in the reverse of the dataset's order.
 */
public class ReverseSortTest {

    @Test
    public void reverseOfTheUnsortedOrder() {
        final ImageStack stack = new ImageStack();
        stack.setImages(Arrays.asList(new ImageId(0), new ImageId(1), new ImageId(2)));
        ImageDataset dataset = new ImageDataset(0, null, null) {
            public ImageStack getSliceDisplay() { return stack; }
            public int getImageCount() { return 3; }
            public ImageParameters getImageParameters(ImageId imageId) { return null; }
            public VolumeImageBuffer getImageBuffer(ImageId imageId) { return null; }
        };
        List images = stack.getImages();
        Collections.sort(images, new ReverseImageStackSorter(ImageSortMode.NONE).comparatorFor(dataset));
        assertEquals(Arrays.asList(new ImageId(2), new ImageId(1), new ImageId(0)), images);
    }
}
