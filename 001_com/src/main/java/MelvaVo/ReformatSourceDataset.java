/*
 * Wraps a subset of a source series as a dataset that can be resliced. Ids are remapped to the
 * source through an index map, geometry is rebuilt from the first and last images in position
 * order, and pixel values are normalised across all images. Static checks decide whether a series
 * can be reformatted and return a readable reason or null. The create method runs that check and
 * builds a filtered header with a fresh UID. It then wraps the header in a delegating dataset
 * whose factory makes this class, and loads it through the store.
 */
package MelvaVo;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.ImageGridUtils;
import com.syrobex.lib.imaging.transform.ImageNormalizer;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.LinearTransform3D;
import com.syrobex.lib.imaging.transform.UniformVoxelToWorldTransform;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.tools.lib.math.DoubleRange;

import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Imaging.Dataset.DelegatingSeriesDataset;
import Viewer.Imaging.Dataset.FilteredSeriesHeader;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageGridGroupings;
import Viewer.Imaging.Dataset.ImageIdMapping;
import Viewer.Imaging.Dataset.NormalizedSeriesDataset;
import Viewer.Imaging.Dataset.RemappedDataset;
import Viewer.Imaging.Dataset.RemappedImageParameters;
import Viewer.Imaging.Dataset.SeriesReader;
import Viewer.Imaging.Dataset.SeriesUtils;

import java.util.Collections;
import java.util.List;

/**
 * Class holds the information needed from a dataset to create a MPR series.
 **/
public class ReformatSourceDataset extends RemappedDataset {
    /**
     * The error message in checkReformatable spells out this minimum as a literal, so the two must
     * change together.
     */
    public static final int MIN_IMAGES = 10;
    private static final int MIN_IMAGE_SIZE = 2;

    // Transform defining the volume as generated from the input images
    private final LinearTransform3D worldToVoxel;

    private final LinearTransform1D normalizedPixelTransform;
    private final DoubleRange pixelRange;

    private final ImageNormalizer imageNormalizer;

    protected ReformatSourceDataset(final SeriesReader seriesDataset, final ImageDataset sourceDataset,
                    final ImageIdMapping indexMap) {
        super(seriesDataset, sourceDataset, indexMap);

        final List sortedImages = getSortedImageIds();

        // The remapped transform must be uniform, otherwise construction stops here before any
        // normaliser is built.
        if (!(getVoxelToWorldTransform() instanceof UniformVoxelToWorldTransform)) {
            throw new IllegalStateException("ReformatSourceDataset requires a UniformVoxelToWorldTransform - found "
                            + getVoxelToWorldTransform().getClass().toString());
        }

        this.worldToVoxel = computeVoxelToWorld(sortedImages);
        // The normaliser is built over the sorted images. It supplies the shared pixel transform
        // and the global minimum and maximum kept in pixelRange.
        this.imageNormalizer = SeriesHeaderUtils.createImageNormalizer(getSeriesHeader(), sortedImages);
        this.normalizedPixelTransform = imageNormalizer.getNormalizedPixelValueTransform();
        this.pixelRange = new DoubleRange(imageNormalizer.getGlobalPixelMinimum(),
                        imageNormalizer.getGlobalPixelMaximum());
    }

    public boolean hasNonIdenticalScales() {
        return !imageNormalizer.allScalesAreIdentical();
    }

    public LinearTransform1D getPixelToNormalizedTransform(final ImageId imageId) {
        return imageNormalizer.getPixelToNormalizedPixelTransform(imageId);
    }

    public LinearTransform1D getNormalizedPixelTransform() {
        return normalizedPixelTransform;
    }

    public DoubleRange getPixelRange() {
        return pixelRange;
    }

    /**
     * Sorts the list returned by getImageIds by image position and returns that same list.
     */
    public List getSortedImageIds() {
        final List ids = getImageIds();
        Collections.sort(ids, SeriesUtils.createPositionComparator(this));
        return ids;
    }

    /**
     * Needs at least one image; the transform is derived from the first and last image grids and
     * the image count.
     */
    private LinearTransform3D computeVoxelToWorld(final List sortedImages) {
        final ImageId first = (ImageId) sortedImages.get(0);
        final ImageParameters firstdp = getImageParameters(first);
        final ImageId last = (ImageId) sortedImages.get(sortedImages.size() - 1);
        final ImageParameters lastdp = getImageParameters(last);
        return ImageGridUtils.computeVoxelToWorldLinearTransform3D(firstdp.getImageGrid(), lastdp.getImageGrid(),
                        sortedImages.size());
    }

    public LinearTransform3D getVoxelToWorld() {
        return worldToVoxel;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public ImageParameters getImageParameters(final ImageId id) {
        // Parameters come from the source image the index map points to, wrapped so they report
        // the remapped id.
        final ImageParameters base = getSource().getImageParameters(getIndexMap().getTarget(id));
        return new RemappedImageParameters(id, base);
    }

    public static String getReformatError(final ImageDataset src, final List ids) {
        return checkReformatable(src, ids, true);
    }

    /**
     * Checks run in a fixed order and the first failure's message is returned; null means the
     * series is usable.
     */
    public static String checkReformatable(final ImageDataset src, final List ids, final boolean checkThickness) {
        if (!src.isGeometryReady()) {
            return "Spatial coordinates are not calibrated.  "
                            + "The location and pixel size of each image must be known.  "
                            + "This series does not have all the required information.";
        }
        if (src instanceof NormalizedSeriesDataset) {
            return "Series is a reconstruction.  The series is an " + "orthogonal MPR reconstruction.  "
                            + "Computing a reconstruction of this series will not provide " + "any additional views.";
        }
        if (src.isFiltered()) {
            return "Series is a key image series.  " + "Computing a reconstruction must be done on a true series.";
        }
        if (src.getModality() == Modality.MG) {
            return "Series is a mammography image series and is not suitable for reconstruction.";
        }
        final List useIds;
        // Without explicit ids, the largest group of images sharing a grid is checked.
        if (ids != null) {
            useIds = ids;
        } else {
            useIds = ImageGridGroupings.createGrouping(src).getLargestGroup();
        }
        if (!hasEnoughImages(useIds.size())) {
            return "Series must have at least 10 parallel, equidistant "
                            + "and equal-size images.";
        }

        // Only the first image's width and height are checked.
        ImageParameters p1 = src.getImageParameters((ImageId) useIds.get(0));
        if (!isAtLeast2x2(p1.getWidth(), p1.getHeight())) {
            return "Images are smaller than 2x2. The series must have " + "images with at least 2 rows and 2 columns.";
        }

        // The slice gap is the distance between the origins of the first two ids, compared with
        // the configured maximum. For example, origins 3.0 apart fail against a maximum of 2.5.
        if (checkThickness) {
            ImageParameters p2 = src.getImageParameters((ImageId) useIds.get(1));
            float maxThickness = AdvancedVisualizationFrameExtender.getMaxSliceThickness();
            if (p2.getImageOriginWorld().spatialDistanceFrom(p1.getImageOriginWorld()) > maxThickness) {
                return "Dataset must have a maximum slice thickness of : " + maxThickness + " in order to reformat";
            }
        }

        return null;
    }

    public static boolean isAtLeast2x2(final int width, final int height) {
        return width >= MIN_IMAGE_SIZE && height >= MIN_IMAGE_SIZE;
    }

    public static boolean hasEnoughImages(final int count) {
        return count >= MIN_IMAGES;
    }

    /**
     * Runs the checks on the largest image group without the thickness test and turns any reason
     * into an IllegalArgumentException.
     */
    protected static void assertReformattable(final ImageDataset dataset) {
        String unusable = checkReformatable(dataset, null, false);
        if (unusable != null) {
            throw new IllegalArgumentException("Dataset cannot be resliced: " + unusable);
        }
    }

    /**
     * The filtered header limits the source to imageIds and gets a new random series UID. The
     * factory later builds this class when the store loads the delegating dataset, which is why
     * the result is cast.
     */
    public static ReformatSourceDataset create(final DatasetStore store, final ImageDataset source,
                    final List imageIds) {
        assertReformattable(source);
        final FilteredSeriesHeader filteredHdr =
                        new FilteredSeriesHeader(source.getSeriesHeader(), Uid.getRandomUid(), source.getSeriesHeader()
                                        .getSeriesDescription(), imageIds);
        // When the source header lacks element 442, an extra random UID is set as the override
        // value.
        if (!source.getSeriesHeader().hasElement(442)) {
            filteredHdr.setOverrideValue(Uid.getRandomUid());
        }
        final ImageIdMapping indexMap = RemappedDataset.buildIndexMap(filteredHdr);
        final ReformatDatasetFactory factory = new ReformatDatasetFactory(source, indexMap);
        final DelegatingSeriesDataset dsource =
                        new DelegatingSeriesDataset(filteredHdr, source.getDatasetGroup(), factory);
        // The cast holds only when the store builds the dataset through the factory created above.
        return (ReformatSourceDataset) AbstractSeriesDataset.loadDataset(store, dsource, InternalDataSource.INTERNAL);
    }
}
