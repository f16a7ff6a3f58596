package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Splits a run of image grids into groups that each form a regular volume: consecutive grids of
 * one size, orientation and pixel spacing, stepping evenly along their normal. Groups with fewer
 * than the minimum number of images are dropped. Each group is a list of image ids.
 */
public class ImageGridGrouping {

    private static final double VECTOR_TOLERANCE = 1e-3;
    private static final double SPACING_TOLERANCE = 0.01;

    private final List mGroups;

    private ImageGridGrouping(List groups) {
        mGroups = groups;
    }

    public static ImageGridGrouping createImageGridGrouping(List imageGrids, int minimumGroupSize) {
        List groups = new ArrayList();
        List current = new ArrayList();
        ImageGrid previous = null;
        Coordinate4D step = null;
        for (int i = 0; i < imageGrids.size(); i++) {
            ImageGrid grid = (ImageGrid) imageGrids.get(i);
            Coordinate4D newStep = previous == null ? null : grid.getOrigin().minus(previous.getOrigin());
            boolean fits = previous != null && isSamePlaneLayout(previous, grid) && newStep.spatialLength() > 0
                    && (step == null || newStep.isNear(step, SPACING_TOLERANCE * step.spatialLength()));
            if (!fits) {
                addGroup(groups, current, minimumGroupSize);
                current = new ArrayList();
                newStep = null;
            }
            current.add(grid.getImageId());
            step = newStep;
            previous = grid;
        }
        addGroup(groups, current, minimumGroupSize);
        return new ImageGridGrouping(groups);
    }

    private static boolean isSamePlaneLayout(ImageGrid a, ImageGrid b) {
        return a.getNumberOfColumns() == b.getNumberOfColumns() && a.getNumberOfRows() == b.getNumberOfRows()
                && a.getFrameOfReference().equals(b.getFrameOfReference())
                && a.getPixelRowVector().isNear(b.getPixelRowVector(), VECTOR_TOLERANCE)
                && a.getPixelColumnVector().isNear(b.getPixelColumnVector(), VECTOR_TOLERANCE);
    }

    private static void addGroup(List groups, List group, int minimumGroupSize) {
        if (!group.isEmpty() && group.size() >= minimumGroupSize) {
            groups.add(Collections.unmodifiableList(group));
        }
    }

    public int getNumberOfGroups() {
        return mGroups.size();
    }

    /** The group holding the image, or an empty list if no group does. */
    public List getGroupContaining(ImageId imageId) {
        for (int i = 0; i < mGroups.size(); i++) {
            if (((List) mGroups.get(i)).contains(imageId)) {
                return (List) mGroups.get(i);
            }
        }
        return Collections.EMPTY_LIST;
    }

    /** The group with the most images (the first of equals), or an empty list if there is none. */
    public List getLargestGroup() {
        List largest = Collections.EMPTY_LIST;
        for (int i = 0; i < mGroups.size(); i++) {
            if (((List) mGroups.get(i)).size() > largest.size()) {
                largest = (List) mGroups.get(i);
            }
        }
        return largest;
    }
}
