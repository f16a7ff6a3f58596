package com.syrobex.lib.imaging.transform;

import static org.junit.Assert.assertEquals;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * DSA remaps the frames of an XA multi-frame image, whose parameters take the stack's slice
 * separation as their slice thickness, which must be positive: the frames share one position,
 * so the separation is one pixel deep; a CT stack keeps its spacing.
 */
public class FrameStackSeparationTest {

    @Test
    public void framesAtOnePositionAreOnePixelDeep() {
        assertEquals(0.3, separation(0, 0.3), 1e-9);
        assertEquals(5.0, separation(5, 0.5), 1e-9);
    }

    private static double separation(double step, double spacing) {
        final List grids = new ArrayList();
        final List ids = new ArrayList();
        for (int i = 0; i < 3; i++) {
            ids.add(new ImageId(i));
            grids.add(new ImageGrid(FrameOfReference.getInstance("1.2.3"), new ImageId(i), 64, 64,
                    new Coordinate4D(0, 0, i * step), new Coordinate4D(spacing, 0, 0), new Coordinate4D(0, spacing, 0),
                    true, true, true, false, 1.0));
        }
        VoxelToWorldTransformBuilder builder = new VoxelToWorldTransformBuilder(new ImageSorter() {
            public void addImageGrid(ImageGrid grid) { }
            public List getSortedImageIds() { return ids; }
            public List getImageGridListById() { return grids; }
            public int getNumberOfImages() { return grids.size(); }
        });
        return builder.getTransform().getSliceSeparation(new ImageId(1));
    }
}
