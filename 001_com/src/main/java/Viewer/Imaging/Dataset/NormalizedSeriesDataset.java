/*
 * Presents a derived dataset built from a group of source images sorted by position, with pixel
 * values remapped through an ImageNormalizer. The static factories pick the largest grid grouping
 * unless ids and geometry are given, then build the normalizer and an ortho-volume header, and
 * wrap a dataset factory in a DelegatingSeriesDataset. Buffers come from a GridImageSource owned
 * by this dataset. The frame walkers visit the sorted source images, make one grid cell per loaded
 * image and hand each cell to a sink that writes normalized pixels.
 */
package Viewer.Imaging.Dataset;

import Viewer.Util.SeriesPixelStats;
import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.ImageNormalizer;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.rendering.ImageParameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NormalizedSeriesDataset
extends RemappedDataset {
    /**
     * Built last in the constructor, with this dataset passed twice. It is released in dispose
     * only after the superclass has been disposed.
     */
    private final ImageDataSource grouper;
    private final List imageIds;
    final ImageNormalizer normalizer;

    public NormalizedSeriesDataset(SeriesReader seriesProvider, ImageDataset dataset, List ids, ImageNormalizer normalizer) {
        super(seriesProvider, dataset, NormalizedSeriesDataset.createMapping(seriesProvider.getNumberOfDatasetImages(0), dataset.getImageId3()));
        // The ids are copied before sorting, so the caller's list keeps its order. Sorting by
        // position is what makes index i in forEachImage follow the spatial order.
        this.imageIds = new ArrayList(ids);
        Collections.sort(this.imageIds, SeriesUtils.createPositionComparator(dataset));
        this.normalizer = normalizer;
        this.grouper = new GridImageSource(this, this);
    }

    /**
     * The mapping gets empty lists, the image count of series index 0 and the source's getImageId3
     * image.
     */
    private static ImageIdMapping createMapping(int seriesSize, ImageId sourceImage) {
        return new FixedImageMapping(Collections.EMPTY_LIST, Collections.EMPTY_LIST, seriesSize, sourceImage);
    }

    @Override
    public void dispose() {
        super.dispose();
        this.grouper.release();
    }

    @Override
    public ImageParameters getImageParameters(ImageId imageId) {
        SeriesHeader header = this.getSeriesHeader();
        // Slice thickness is read as a double from element 205, with 10.0 passed as the default.
        double thickness = header.getElementValueDouble(imageId, 205, 10.0);
        // Base parameters always come from the first sorted source image, whichever imageId is
        // asked for. The result combines them with this image's grid, pixel range info, thickness
        // and the normalizer's value transform.
        ImageParameters params = this.getSource().getImageParameters(this.getFirstImageId());
        return new LinearTransformedParameters(SeriesHeaderUtils.getImageGrid(header, imageId), SeriesPixelStats.getPixelValueRangeInfo(header, imageId), thickness, params, this.normalizer.getNormalizedPixelValueTransform());
    }

    @Override
    public VolumeImageBuffer getImageBuffer(ImageId imageId) {
        VolumeImageBuffer images = this.grouper.getBuffer(imageId);
        SliceState stats = images.getStatistics();
        ImageId firstImageId = this.getFirstImageId();
        // The statistics mirror the first sorted source image: its progress and minimum value
        // become the offset, and the flag is enabled only once that image is complete.
        stats.setOffset(this.getSource().getImageProgress(firstImageId), this.getSource().getImageMinValue(firstImageId));
        stats.setEnabled(this.getSource().isImageComplete(firstImageId));
        return images;
    }

    @Override
    public ImageId getFirstImageId() {
        // An empty id list makes this throw IndexOutOfBoundsException, and every method that reads
        // the first image inherits that.
        return (ImageId)this.imageIds.get(0);
    }

    /**
     * Both frame walkers differ only in the cell factory: a column layout here and a row layout in
     * processFrameVariant. Each gets the frame number.
     */
    final void processFrameAscending(int frameNumber, ImageGridSink sink) {
        this.forEachImage(sink, new ColumnLayout(this, frameNumber));
    }

    final void processFrameVariant(int frameNumber, ImageGridSink sink) {
        this.forEachImage(sink, new RowLayout(this, frameNumber));
    }

    private void forEachImage(ImageGridSink sink, GridCellFactory cellFactory) {
        // A header of any other type makes this cast throw ClassCastException.
        OrthoVolumeSeriesHeader header = (OrthoVolumeSeriesHeader)this.getSeriesHeader();
        boolean swappedAxes = header.isAxesSwapped();
        ImageParameters params = this.getSource().getImageParameters(this.getFirstImageId());
        int width = params.getWidth();
        int height = params.getHeight();
        // Index i is the image's place in the sorted list and goes to the cell factory as is. An
        // unloaded image therefore does not shift the index given to later ones.
        int length = this.imageIds.size();
        for (int i = 0; i < length; ++i) {
            ImageId imageId = (ImageId)this.imageIds.get(i);
            VolumeImageBuffer buffer = this.getSource().getImageBuffer(imageId);
            // Images whose source buffer is null or not yet loaded are skipped, and sink.complete
            // still runs after the loop.
            if (buffer == null || !buffer.isLoaded()) continue;
            GridCell cell = cellFactory.createCell(i, width, height, params.getNumberOfComponents());
            // With swapped axes, the cell's rowCount and columnCount are overwritten with the
            // image index and the total image count, replacing what the factory set.
            if (swappedAxes) {
                cell.rowCount = i;
                cell.columnCount = length;
            }
            sink.assignCell(cell, buffer);
        }
        sink.complete();
    }

    /**
     * Rewrites one cell in place. Each of cell.rowOffset rows starts at (rowCount + columnCount *
     * row) * columnOffset and converts columnOffset samples. For example, rowCount 2, columnCount
     * 4 and columnOffset 256 put row 1 at (2 + 4) * 256 = 1536. Each sample is read as an unsigned
     * low 16 bits and passed through the per-image transform. The result is rounded by adding 0.5
     * and truncating, which rounds halves up for non-negative results.
     */
    void normalizePixels(ImageId imageId, int[] pixels, GridCell cell) {
        LinearTransform1D transform = this.normalizer.getPixelToNormalizedPixelTransform(imageId);
        for (int row = 0; row < cell.rowOffset; ++row) {
            int offset = (cell.rowCount + cell.columnCount * row) * cell.columnOffset;
            for (int col = 0; col < cell.columnOffset; ++col) {
                pixels[offset + col] = (int)(transform.transform(0xFFFF & pixels[offset + col]) + 0.5);
            }
        }
    }

    /**
     * Two kinds of sink over the same computed buffer, both bound to this dataset:
     * DirectPixelWriter here and BufferedPixelWriter below.
     */
    ImageGridSink createScaledSink(ComputedVolumeImageBuffer buffer) {
        return new DirectPixelWriter(this, buffer);
    }

    ImageGridSink createGridImageSink(ComputedVolumeImageBuffer buffer) {
        return new BufferedPixelWriter(this, buffer);
    }

    @Override
    protected ImageDatasetListener createListener() {
        return new DatasetEventForwarder(this);
    }

    public static SeriesReader createSeries(ImageDataset dataset) {
        // Uses the largest group from the dataset's grid groupings and a grid geometry built from
        // the header for those ids.
        List imageIds = ImageGridGroupings.createGrouping(dataset).getLargestGroup();
        return NormalizedSeriesDataset.createSeries(dataset, imageIds, GridSeries.createSeries(dataset.getSeriesHeader(), imageIds));
    }

    public static SeriesReader createSeries(ImageDataset dataset, List imageIds, SliceGeometry geometry) {
        ImageNormalizer normalizer = SeriesHeaderUtils.createImageNormalizer(dataset.getSeriesHeader(), imageIds);
        // A fresh random UID is made on every call, so two calls on the same dataset give series
        // with different identifiers.
        OrthoVolumeSeriesHeader seriesHeader = OrthoVolumeSeriesHeader.create(dataset, Uid.getRandomUid(), imageIds, normalizer, geometry);
        DatasetFactory factory = new DatasetFactory(dataset, imageIds, normalizer);
        return new DelegatingSeriesDataset(seriesHeader, dataset.getDatasetGroup(), factory);
    }

    public static SeriesReader createNormalizedSeries(ImageDataset dataset) {
        List imageIds = ImageGridGroupings.createGrouping(dataset).getLargestGroup();
        return NormalizedSeriesDataset.createNormalizedSeries(dataset, imageIds, GridSeries.createSeries(dataset.getSeriesHeader(), imageIds));
    }

    public static SeriesReader createNormalizedSeries(ImageDataset dataset, List imageIds, SliceGeometry geometry) {
        ImageNormalizer normalizer = SeriesHeaderUtils.createImageNormalizer(dataset.getSeriesHeader(), imageIds);
        // Differs from createSeries only in building the header with createInverted and using
        // SeriesImageFactory instead of DatasetFactory.
        OrthoVolumeSeriesHeader seriesHeader = OrthoVolumeSeriesHeader.createInverted(dataset, Uid.getRandomUid(), imageIds, normalizer, geometry);
        SeriesImageFactory factory = new SeriesImageFactory(dataset, imageIds, normalizer);
        return new DelegatingSeriesDataset(seriesHeader, dataset.getDatasetGroup(), factory);
    }
}
