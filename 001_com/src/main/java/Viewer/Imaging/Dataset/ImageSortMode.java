package Viewer.Imaging.Dataset;

import com.google.common.collect.Maps;

import java.util.Comparator;
import java.util.List;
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
    /** The images in the order the dataset holds them. */
    public static final ImageSortMode NONE = new UnsortedOrder();

    public static final ImageSortMode DEFAULT = DEFAULT_SORTER;
    public static final ImageSortMode IMAGE_NUMBER = DEFAULT_SORTER;
    public static final ImageSortMode IMAGE_POSITION = ACQUISITION_SORTER;
    public static final ImageSortMode TEMPORAL_POSITION = POSITION_SORTER;
    public static final ImageSortMode IMAGE_TIME = TIME_SORTER;

    /** The sort modes offered to users, in the order they are offered. */
    public static final ImageSortMode PRIMARY = IMAGE_NUMBER;
    public static final ImageSortMode SECONDARY = IMAGE_POSITION;
    public static final ImageSortMode TERTIARY = TEMPORAL_POSITION;
    public static final ImageSortMode QUATERNARY = IMAGE_TIME;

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

    /** The comparator ordering the dataset's image ids for this mode. */
    public abstract Comparator createComparator(ImageDataset dataset);

    /** Whether this mode can sort the dataset's images. */
    public abstract boolean isApplicable(ImageDataset dataset);

    /** Same as {@link #createComparator(ImageDataset)}. */
    public final Comparator getComparator(ImageDataset dataset) {
        return createComparator(dataset);
    }

    /** Same as {@link #isApplicable(ImageDataset)}. */
    public final boolean canSort(ImageDataset dataset) {
        return isApplicable(dataset);
    }

    /** Same as {@link #isApplicable(ImageDataset)}. */
    public final boolean accepts(ImageDataset dataset) {
        return isApplicable(dataset);
    }

    /** Same as {@link #createComparator(ImageDataset)}. */
    public final Comparator comparatorFor(ImageDataset dataset) {
        return createComparator(dataset);
    }

    private static final class UnsortedOrder extends ImageSortMode {

        public String getName() {
            return "NONE";
        }

        public String toString() {
            return "Unsorted";
        }

        /**
         * Orders the images as the dataset's stack holds them, so the reverse of this order (the
         * Reverse Sort of an unsorted stack) turns the stack around.
         */
        public Comparator createComparator(ImageDataset dataset) {
            final List images = dataset.getSliceDisplay().getImages();
            final Map positions = Maps.newHashMap();
            for (int i = 0; i < images.size(); i++) {
                positions.put(images.get(i), Integer.valueOf(i));
            }
            return new Comparator() {
                public int compare(Object first, Object second) {
                    return ((Integer) positions.get(first)).intValue() - ((Integer) positions.get(second)).intValue();
                }
            };
        }

        public boolean isApplicable(ImageDataset dataset) {
            return true;
        }
    }
}
