/*
 * Keeps the grids of a series sorted two ways at once, by image order and by acquisition order,
 * inserting each new grid into both lists with a binary search. As grids arrive, it maps each
 * instance number to a SOP instance UID. Once two different UIDs share an instance number, it
 * switches for good to acquisition order. Readers see whichever list is active, either as grids or
 * as image ids. All public methods hold the object's lock, and the switch flag is volatile.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.series.DatasetImageAquisitionComparator;
import com.syrobex.lib.imaging.series.DatasetImageComparator;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ImageSorter;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.collections.comparators.TransformingComparator;

public class ImageGridSorter implements ImageSorter {

    private final SeriesHeader seriesHeader;
    /**
     * Both lists receive every added grid, each in its own order.
     */
    private final List imageOrderGrids = new ArrayList();
    private final List acquisitionOrderGrids = new ArrayList();
    private final Comparator acquisitionComparator;
    private final Comparator imageComparator;
    /**
     * Maps each instance number to the first SOP instance UID seen with it; filled only until the
     * switch to acquisition order.
     */
    private final Map sopUidByInstanceNumber = new HashMap();

    /**
     * Set once to true and never reset; it only chooses which list the getters return.
     */
    private volatile boolean useAcquisitionOrder = false;

    private static final Transformer IMAGE_ID_TRANSFORMER = new ImageIdTransformer();

    public ImageGridSorter(SeriesHeader seriesHeader) {
        this.seriesHeader = seriesHeader;
        // Both comparators compare grids by their ImageId through the transformer.
        this.imageComparator = new TransformingComparator(IMAGE_ID_TRANSFORMER, new DatasetImageComparator(this.seriesHeader));
        this.acquisitionComparator = new TransformingComparator(IMAGE_ID_TRANSFORMER, new DatasetImageAquisitionComparator(
                this.seriesHeader));
    }

    @Override
    public synchronized void addImageGrid(ImageGrid imageGrid) {
        // A single grid is already sorted in both lists, so no search is done, but its instance
        // number is still recorded.
        if (getNumberOfImages() == 0) {
            recordInstanceNumber(imageGrid);
            imageOrderGrids.add(imageGrid);
            acquisitionOrderGrids.add(imageGrid);
        } else {
            recordInstanceNumber(imageGrid);
            insertSorted(imageOrderGrids, imageComparator, imageGrid);
            insertSorted(acquisitionOrderGrids, acquisitionComparator, imageGrid);
        }
    }

    @Override
    public synchronized List getSortedImageIds() {
        // Copies the active list, then replaces each grid in the copy by its image id; for
        // example, grids g1, g2 become id1, id2. The stored lists are untouched.
        final List result = new ArrayList(getImageGridListById());
        CollectionUtils.transform(result, IMAGE_ID_TRANSFORMER);
        return result;
    }

    @Override
    public synchronized List getImageGridListById() {
        // A read-only view, not a copy, so grids added later appear in it.
        return Collections.unmodifiableList(useAcquisitionOrder ? acquisitionOrderGrids : imageOrderGrids);
    }

    @Override
    public synchronized int getNumberOfImages() {
        return acquisitionOrderGrids.size();
    }

    private int insertSorted(List imageGrids, Comparator comparator, ImageGrid imageGrid) {
        // binarySearch gives the index of an element that compares equal, or -(insertion point) -
        // 1 when there is none. An equal element with the same image id makes the method throw. An
        // equal element with a different id gets the new grid inserted at its index, before it.
        int insertionPoint = Collections.binarySearch(imageGrids, imageGrid, comparator);
        if (insertionPoint >= 0) {
            final ImageGrid duplicate = (ImageGrid) imageGrids.get(insertionPoint);
            if (duplicate.getImageId().equals(imageGrid.getImageId())) {
                throw new IllegalArgumentException("Cannot insert duplicate ImageGrid");
            }
            imageGrids.add(insertionPoint, imageGrid);
            return insertionPoint;
        } else {
            // Decodes the insertion point; for example, a search result of -3 means insert at
            // index 2.
            insertionPoint = -insertionPoint - 1;
            imageGrids.add(insertionPoint, imageGrid);
            return insertionPoint;
        }

    }

    private void recordInstanceNumber(final ImageGrid imageGrid) {
        if (useAcquisitionOrder) {
            // Once AcquisitionNumber is being used for ordering Images, we don't need to watch for duplicate InstanceNumber
            return;
        }
        // An image without these elements counts as UID "" and instance number 0.
        final String sopInstanceUid_0008_0018 = (String) seriesHeader.getElementValue(imageGrid.getImageId(), 63, "");
        final Integer instanceNumber_0020_0013 = (Integer) seriesHeader.getElementValue(imageGrid.getImageId(), 430, new Integer(0));
        // For example, UID a with number 5 is recorded; UID a again with 5 changes nothing, but
        // UID b with 5 sets the switch.
        final String otherSopInstanceUid = (String) sopUidByInstanceNumber.get(instanceNumber_0020_0013);

        if (otherSopInstanceUid == null) {
            sopUidByInstanceNumber.put(instanceNumber_0020_0013, sopInstanceUid_0008_0018);
        } else if (!otherSopInstanceUid.equals(sopInstanceUid_0008_0018)) {
            if (!useAcquisitionOrder) { // check again because we may have just been set true
                DebugManager.getDefault().printAlways(
                        "Found duplicate InstanceNumber: " + instanceNumber_0020_0013 + " for SopInstanceUid: " + sopInstanceUid_0008_0018
                                + ", use AquisitionNumber also in Image sorting.");
            }
            // No re-sort is needed, because the acquisition-ordered list has been kept up to date
            // all along.
            useAcquisitionOrder = true;
        }
    }
}
