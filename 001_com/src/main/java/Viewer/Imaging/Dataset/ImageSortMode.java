package Viewer.Imaging.Dataset;

import com.google.common.collect.Maps;

import java.util.Comparator;
import java.util.Map;

/**
 * Provides a Comparator for ordering images in an ImageDataset.
 */
public abstract class ImageSortMode {

    /**
     * Declared before the sorter constants so the map exists when their constructors register
     * them.
     */
    private static Map SORTERS_BY_NAME = Maps.newHashMap();

    public static final ImageSortMode DEFAULT_SORTER = new NaturalOrderStackSorter();
    public static final ImageSortMode ACQUISITION_SORTER = new ImagePositionSorter();
    public static final ImageSortMode POSITION_SORTER = new ImageTemporalPositionSorter();
    public static final ImageSortMode TIME_SORTER = new ImageTimeSorter();

    protected ImageSortMode() {
        // getName runs before the subclass constructor body, so it must not depend on subclass
        // fields; a repeated name replaces the earlier sorter.
        SORTERS_BY_NAME.put(getName(), this);
    }

    /**
     * Only names of sorters already constructed are found.
     */
    public static ImageSortMode fromName(final String name) {
        final ImageSortMode retval = (ImageSortMode) SORTERS_BY_NAME.get(name);
        if (retval == null) {
            throw new IllegalArgumentException("invalid image stack sorter: " + name);
        }
        return retval;
    }

    public abstract String getName();

    @Override
    public abstract String toString();

    public abstract Comparator getComparator(ImageDataset dataset);

    public abstract boolean canSort(ImageDataset dataset);
}
