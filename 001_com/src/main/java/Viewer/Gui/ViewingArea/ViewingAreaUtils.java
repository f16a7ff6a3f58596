package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.SwingGuiUtilities;

import MelvaVo.ImageObjectBuilder;
import MelvaVo.PacsSeriesLocation;
import MelvaVo.Series2;
import MelvaVo.SeriesImageKey;

import Viewer.Gui.Mainframe.ViewerFrameUtils;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.BufferFactory;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageFlags.FlagType;
import Viewer.Imaging.Dataset.SeriesImage;
import Viewer.Imaging.MeasurementTools.MeasurementStore;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.KeyImage.KeyImageSnapshot;
import Viewer.KeyImage.PresentationStateBuilder;
import Viewer.Layout.SeriesViewDescription;
import Viewer.View3D.Fovia.FoviaDataset;

import com.archimed.dicom.DicomException;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.jai.JaiSliceToScreenConverter;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Utility methods related to frame management.
 */
public class ViewingAreaUtils {

    /**
     * Takes a snapshot of the current view and adds it to the specified series
     * as a key image.
     *
     * @param series The key image series to add the snapshot to
     *
     * @param imageView The current image view
     *
     * @return TRUE when a key image was added and FALSE when not.
     */
    public static boolean captureView(SeriesView series, ImageView imageView, FlagType flagType) {
        BufferFactory factory = imageView.getContext().getViewingArea().getFrame().getStackingSession().getDatasetMode();

        SliceViewport sliceView = imageView.getSliceDisplay();

        // No image in the viewport means nothing to capture; the method reports false and no
        // reference is taken, so no release is needed.
        if (!sliceView.hasValidImage()) {
            return false;
        }

        SeriesImage seriesImage = factory.getSeriesImage(imageView.getSliceLayout(), sliceView.getCurrentImageId());
        if (seriesImage == null) {
            return false;
        }

        try {
            Rectangle bounds = viewBounds(imageView);
            DisplayParameters displayParameters = imageView.getSliceDisplay().getDisplayParameters();
            if (imageView.getDataset() instanceof FoviaDataset
                    && ((FoviaDataset)imageView.getDataset()).createDataProvider().getFilterType() == FilterType.VIEW3D_PARALLEL) {
                // For this parallel 3D filter the snapshot is taken with a fixed 0 to 255 window,
                // overriding the view's own window level on the parameters returned by the slice
                // display.
                displayParameters.setWindowLevel(WindowLevel.createWindowLevelFromRange(0.0, 255.0));
            }
            return addKeyImage(series, bounds.getSize(), seriesImage, displayParameters, 
                    imageView.getSliceDisplay().getMeasurementTool().getMeasurements(), imageView.getContext().getLayoutInfo(), flagType, true);
        } finally {
            // The series reference is released on every exit from the try, including when
            // addKeyImage throws, so each getSeriesImage call is balanced by exactly one release.
            seriesImage.getSeries().getSeries().removeViewReference();
        }
    }

    /**
     * Captures all slices of the given source series to the specified SeriesView.
     *
     * @param destSeries The SeriesView to add the captured slices to
     *
     * @param sourceSeries The SeriesView to capture
     */
    public static boolean captureSeries(SeriesView destSeries, SeriesView sourceSeries, FlagType flagType) {
        ImageDataset sourceDataset = sourceSeries.getDataset();
        ViewerStack sourceStack = sourceSeries.getDisplayedDataset();
        SeriesViewDescription layoutInfo = sourceSeries.getLayoutInfo();
        BufferFactory factory = sourceSeries.getViewingArea().getFrame().getStackingSession().getDatasetMode();
        return captureAllSlices(destSeries, sourceDataset, sourceStack, layoutInfo, factory, flagType);
    }

    public static boolean captureAllSlices(SeriesView destSeries, ImageDataset sourceDataset, ViewerStack sourceStack, SeriesViewDescription layoutInfo,
            BufferFactory factory, FlagType flagType) {
        if (sourceDataset.isEmpty2() || sourceDataset.isComputed()) {
            return false;
        }

        ViewingArea viewingArea = destSeries.getViewingArea();
        int seriesId = destSeries.getPosition();
        boolean valid = false;
        for (ImageId imageId : (List<ImageId>) sourceStack.getSortedImages().getImages()) {
            SeriesImage seriesImage = factory.getSeriesImage(sourceStack, imageId);
            if (seriesImage == null) {
                // A missing image stops the whole capture rather than skipping it; images already
                // added stay added and still count towards the result.
                break;
            }

            try {
                Dimension maxDim = imageDimension(seriesImage);
                DisplayParameters displayParameters = new DisplayParameters(sourceStack.getDisplayParameters(imageId));
                // Pan is reset so each captured slice is framed from its origin, independent of
                // how the source view was panned.
                displayParameters.setPan(0.0, 0.0);
                if (addKeyImage(viewingArea.getSeriesViewAt(seriesId), maxDim, seriesImage, displayParameters, 
                        sourceStack.getMeasurements().get(imageId), layoutInfo, flagType, false)) {
                    valid = true;
                }
            } finally {
                seriesImage.getSeries().getSeries().removeViewReference();
            }
        }

        return valid;
    }

    private static Dimension imageDimension(SeriesImage image) {
        ImageParameters params = image.getSeries().getImageParameters(image.getImageId());
        double aspect = params.getImagePixelAspectRatio();
        int width = params.getWidth();
        int height = params.getHeight();
        // Stretches the shorter axis by the pixel aspect ratio so the snapshot is not distorted;
        // e.g. 512x512 with aspect 1.5 gives 768x512, and with aspect 0.5 gives 512x1024. The
        // result is truncated to int.
        if (aspect > 1) {
            width *= aspect;
        } else if (aspect < 1) {
            height /= aspect;
        }

        return new Dimension(width, height);
    }

    /**
     * Gets the bounds that contains the image and all the measurements
     *
     * @return the bounds that contains the image and all the measurements
     */
    public static Rectangle viewBounds(ImageView imageView) {
        SliceDisplayContext displayContext = imageView.getSliceDisplay().createSliceContext();
        Rectangle planeBounds = planeBounds(imageView, displayContext);
        Rectangle bounds = unionMeasurementBounds(imageView, displayContext, planeBounds);
        Dimension imageViewSize = imageView.getSize();
        Rectangle imageBounds = new Rectangle(0, 0, imageViewSize.width, imageViewSize.height);
        // Clipping to the view keeps measurements drawn outside the panel from enlarging the
        // captured area.
        bounds = bounds.intersection(imageBounds);

        AnchorPoint anchor = imageView.getSliceDisplay().getDisplayParameters().getAnchorPoint();
        // A non-centre anchor keeps the image pinned to one edge, so the bounds are grown to reach
        // that anchor point instead of being mirrored.
        if (AnchorPoint.Center != anchor && null != anchor) {
            // With a horizontal flip a left or right anchor appears on the other side, so the
            // opposite anchor is used.
            if (imageView.getSliceDisplay().getDisplayParameters().getFlipX() && (AnchorPoint.Left == anchor || AnchorPoint.Right == anchor)) {
                anchor = AnchorPoint.getOpposite(anchor);
            }

            bounds.add(JaiSliceToScreenConverter.mapToSize(imageViewSize, JaiSliceToScreenConverter.getAnchorPointRelative(anchor)));
            return bounds;
        }

        // Center the bounds
        Point center = new Point(imageViewSize.width / 2, imageViewSize.height / 2);
        // Mirroring around the view centre first horizontally, then vertically, yields bounds
        // symmetric about the centre; e.g. in a 200-wide view, x 20..80 becomes x 20..180.
        Rectangle symBounds = bounds.union(mirrorRect(bounds, center, false));
        symBounds = symBounds.union(mirrorRect(symBounds, center, true));

        return symBounds;
    }

    private static Rectangle unionMeasurementBounds(ImageView imageView, SliceDisplayContext displayContext, Rectangle rect) {
        List measurements = imageView.getSliceDisplay().getMeasurementTool().getMeasurements();
        Graphics2D g2d = (Graphics2D)imageView.getGraphics();

        Rectangle bounds = rect;
        for (Iterator iter = measurements.iterator(); iter.hasNext();) {
            MeasurementTool measurement = (MeasurementTool)iter.next();
            bounds = bounds.union(measurement.getBounds(g2d, displayContext));
        }
        return bounds;
    }

    private static Rectangle planeBounds(ImageView imageView, SliceDisplayContext displayContext) {
        BoundedPlane plane = imageView.getSliceDisplay().getImagePlane();
        Point2D topLeft = displayContext.worldToScreenPoint(plane.getCornerPoint(0));
        Point2D bottomRight = displayContext.worldToScreenPoint(plane.getCornerPoint(3));
        return rectFromPoints(topLeft, bottomRight);
    }

    /**
     * Converts two 2D points representing the corners of a rectangle into a
     * Rectangle object.
     */
    static Rectangle rectFromPoints(Point2D p1, Point2D p2) {
        int x = (int)p1.getX();
        int y = (int)p1.getY();
        int width = (int)(p2.getX() - p1.getX());
        int height = (int)(p2.getY() - p1.getY());
        // Negative extents are normalised so the rectangle is valid whichever corner comes first,
        // e.g. after a flip or rotation.
        if (height < 0) {
            y += height;
            height = 0 - height;
        }
        if (width < 0) {
            x += width;
            width = 0 - width;
        }
        return new Rectangle(x, y, width, height);
    }

    private static Rectangle mirrorRect(Rectangle r, Point mirrorpoint, boolean isX) {
        int x;
        int y;
        if (isX) {
            x = r.x;
            y = 2 * mirrorpoint.y - r.y - r.height;
        } else {
            // Reflects the rectangle across the mirror point; e.g. centre x 100, rect x 20 width
            // 60 maps to x 120.
            x = 2 * mirrorpoint.x - r.x - r.width;
            y = r.y;
        }
        return new Rectangle(x, y, r.width, r.height);
    }

    private static boolean addKeyImage(SeriesView series, Dimension dimension, 
                                    SeriesImage seriesImage, 
                                    DisplayParameters displayParameters, 
                                    List measurements, 
                                    SeriesViewDescription layoutInfo, FlagType flagType, 
                                    boolean updateServer) {
        ImageDataset sourceSeries = seriesImage.getSeries();
        // The source image is flagged before the snapshot is added, so the flag is set even if
        // adding the snapshot fails afterwards.
        sourceSeries.getImageBuffer(seriesImage.getImageId()).getFlags().setFlag(flagType, true);
        
        if (updateServer) {
            series.getViewingArea().refreshAll();
        }

        // Pending edits on existing key images are pushed into their snapshots before the series
        // changes.
        syncKeyImages(series);
        KeyImageSnapshot keyImage = new KeyImageSnapshot(dimension, sourceSeries, displayParameters, measurements, seriesImage.getImageId());

        final int previousSize = series.getDataset().getImageCount();
        ((KeyImageSeries)series.getDataset()).addImage(keyImage);

        // Only the first key image copies viewing options from the source layout, so later
        // captures do not overwrite choices made on the key image series.
        if (previousSize == 0) {
            SeriesViewDescription description = series.getLayoutInfo();
            description.setDragInterpolation(layoutInfo.getDragInterpolation());
            description.setReferenceLinesEnabled(layoutInfo.isReferenceLinesEnabled());
            description.setReferenceLineMode(layoutInfo.getReferenceLineMode());
            description.setShow3DCursor(layoutInfo.isShow3DCursor());
            description.setShowOrientation(layoutInfo.isShowOrientation());
            description.setShowOverlay(layoutInfo.isShowOverlay());
        }

        focusSeriesIndex(series);

        return true;
    }

    /**
     * Re-syncs all the image objects with the current ViewerStack display
     * parameters.
     */
    public static void syncKeyImages(SeriesView series) {
        KeyImageSeries keyImageSeries = (KeyImageSeries)series.getDataset();
        ViewerStack dispDataset = series.getLayoutModel().getSliceDisplay();
        // Requires the dataset to be a KeyImageSeries; any other dataset fails the cast.
        for (ImageId imageId : (List<ImageId>) keyImageSeries.getImageIds()) {
            KeyImageSnapshot image = keyImageSeries.getImage(imageId);
            @SuppressWarnings("unchecked")
            List storedMeasurements = dispDataset.getMeasurements().get(imageId);
            DisplayParameters storedParameters = dispDataset.getDisplayParameters(imageId);
            image.setMeasurements(storedMeasurements);
            image.setDisplayParameters(storedParameters);
        }
    }

    /**
     * Swaps the state information for the two image views at the specified
     * indexes.
     *
     * @param series The SeriesView that has the images
     * @param index1 Index of image view 1
     * @param index2 Index of image view 2
     */
    public static void swapViews(SeriesView series, int index1, int index2) {
        // Equal indexes are a no-op; both views must also show a valid image or nothing changes.
        if (index1 == index2) {
            return;
        }

        ImageView view1 = series.getImageView(index1);
        ImageView view2 = series.getImageView(index2);
        SliceViewport slice1 = view1.getSliceDisplay();
        SliceViewport slice2 = view2.getSliceDisplay();

        if (!slice1.hasValidImage() || !slice2.hasValidImage()) {
            return;
        }

        StackPosition stackPosition1 = slice1.getRenderedSliceLocation();
        StackPosition stackPosition2 = slice2.getRenderedSliceLocation();

        swapDisplayStates(series, stackPosition1, stackPosition2);

        // Make image 1 the selected image after swapping.
        series.setSelectedImage(true, index2);
    }

    /**
     * Swaps the display states at the two stack positions.
     *
     * @param series the SeriesView that has the ViewerStack
     */
    public static void swapDisplayStates(SeriesView series, StackPosition position1, StackPosition position2) {
        series.getDisplayedDataset().getSortedImages().swapPositions(position1, position2);
        // Views are released and rebuilt so they pick up the reordered stack instead of cached
        // state.
        series.releaseImageViews();
        series.revalidate();
        series.refresh();
    }

    /**
     * Copies all the state information from image at index1 to image at index2.
     *
     * @param series The SeriesView that has the images
     * @param index1 Index of image view 1
     * @param index2 Index of image view 2
     */
    public static void copyViews(SeriesView series, int index1, int index2) {
        if (index1 == index2) {
            return;
        }

        SliceViewport slice1 = series.getImageView(index1).getSliceDisplay();
        SliceViewport slice2 = series.getImageView(index2).getSliceDisplay();

        if (!slice1.hasValidImage() || !slice2.hasValidImage()) {
            return;
        }

        StackPosition stackPosition1 = slice1.getRenderedSliceLocation();
        StackPosition stackPosition2 = slice2.getRenderedSliceLocation();

        copyDisplayStates(series, stackPosition1, stackPosition2);

        // Make the second image (copied to) the selected one.
        series.setSelectedImage(true, index2);
    }

    /**
     * Copies the state information from position1 to position2. Overwrites
     * position2's display states.
     */
    public static void copyDisplayStates(SeriesView series, StackPosition stackPosition1, StackPosition stackPosition2) {
        ViewerStack stack = series.getDisplayedDataset();
        ImageStack images = stack.getSortedImages();
        stack.setDisplayParameters(images.getImage(stackPosition2),
            new DisplayParameters(stack.getDisplayParameters(images.getImage(stackPosition1))));

        series.releaseImageViews();
        series.revalidate();
        series.refresh();
    }

    /**
     * Clamps the selected image index to the series size and reselects it on
     * the series at the current position.
     */
    public static void focusSeriesIndex(SeriesView series) {
        ViewingArea viewingArea = series.getViewingArea();
        final int previousSize = series.getDataset().getImageCount();
        final boolean isSelected = series == viewingArea.getSelectedSeriesView();
        int currentImageIndex = series.getSelectedImageIndex();
        // Clamps the index into 0..count-1; an empty series yields 0.
        if (currentImageIndex >= previousSize) {
            currentImageIndex = previousSize - 1;
        }
        if (currentImageIndex < 0) {
            currentImageIndex = 0;
        }

        int selectedPosition = series.getPosition();

        viewingArea.regenerateSeriesView(selectedPosition);

        // Select the clamped image index on the series now at this position
        SeriesView newSeries = viewingArea.getSeriesViewAt(selectedPosition);
        // regenerateSeriesView replaces the series view at this position with a new instance,
        // whose stack applies each key image's snapshot.
        assert series != newSeries;
        if (isSelected) {
            viewingArea.selectImage(selectedPosition, currentImageIndex);
        } else {
            newSeries.setSelectedImage(false, currentImageIndex);
        }
    }

    /**
     * Clears the key images of the target series and rebuilds its layout grid.
     */
    public static void applyTransform(final ViewingAreaImageFactory factory, SeriesView targetSeries, FlagType flagType) {
        targetSeries.applyFlag(flagType);
        ((KeyImageSeries)targetSeries.getDataset()).clearImages();
        targetSeries.clearSeries();

        ViewingSlot model = targetSeries.getLayoutModel();
        model.setGrid(factory.createGrid(model.getLayout(), model.getSliceDisplay().getDataset()));
        targetSeries.setLayoutModel(model);
    }

    /**
     * Removes the key image with the given id from the series.
     *
     * @param imageId Id of the key image to remove
     */
    public static void removeKeyImage(SeriesView series, ImageId imageId, FlagType flagType) {
        syncKeyImages(series);

        KeyImageSeries keyImageSeries = (KeyImageSeries)series.getDataset();
        ImageDataset rawSeries = keyImageSeries.getDatasetFor(imageId);
        ImageId normalized = keyImageSeries.normalizeImageId(imageId);

        // If this is the last key image from the dataset, release the dataset.
        if (series.countImagesInDataset(rawSeries) <= 1) {
            series.getSeriesModel(rawSeries).dispose();
            series.removeDataset(rawSeries);
        }

        // If this is the last reference to the image, clear its flag.
        if (series.countImageId(rawSeries, normalized) <= 1) {
            // The flag is cleared only when no other key image still refers to the same source
            // image.
            rawSeries.getImageBuffer(normalized).getFlags().setFlag(flagType, false);
            series.getViewingArea().refreshAll();
        }

        // Removal happens last because the counts above include this image.
        keyImageSeries.removeImage(imageId);

        // Move the current series so we don't end up still displaying the removed
        // key image.
        focusSeriesIndex(series);
    }

    /**
     * Repeatedly removes the key image shown by the slice view.
     *
     * @param startViewIndex The maximum number of key images to remove.
     */
    public static void removeKeyImages(SeriesView series, SliceViewport imageView, int startViewIndex, FlagType flagType) {
        ViewingArea viewingArea = series.getViewingArea();
        final int position = series.getPosition();
        // Each removal may change the image the viewport shows, so it is re-read every pass; the
        // view is looked up by position because focusSeriesIndex can replace it.
        while (imageView.hasValidImage() && startViewIndex > 0) {
            removeKeyImage(viewingArea.getSeriesViewAt(position), imageView.getCurrentImageId(), flagType);
            startViewIndex--;
        }        
    }

    /**
     * Creates the presentation state objects for the key images of the series,
     * followed by the referenced images.
     *
     * @param series The series that contains the key images to create
     * @param keyImageSeries The SeriesView that displays the key images
     * @return A list of dicom objects
     *
     * @throws IllegalStateException if this frame is not displayable
     * @throws DicomException if the key images are not dicoms
     */
    public static List createKeyImages(KeyImageSeries series, SeriesView keyImageSeries) throws DicomException {
        if (!keyImageSeries.isDisplayable()) {
            throw new IllegalStateException("Cannot generate a key image since the key image frame is not displayable.");
        }

        Date date = new Date();
        List presentationStates = new ArrayList(series.getImageCount());

        // Referenced images keyed by SOP instance UID
        Map referencedImages = Maps.newHashMap();

        // Each key image needs its own view to render its presentation state, so more images than
        // views is rejected.
        if (series.getImageCount() > keyImageSeries.getImageViewCount()) {
            throw new IllegalStateException("Number of key images (" + series.getImageCount() + ")" + //$NON-NLS-1$ //$NON-NLS-2$
                            " is greater than the number of ImageViews (" + keyImageSeries.getImageViewCount() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        int count = series.getImageCount();
        for (int i = 0; i < count; i++) {
            ImageView imageView = keyImageSeries.getImageView(i);
            Dimension dimension = imageView.getSize();
            if (dimension.width <= 0 || dimension.height <= 0) {
                throw new IllegalStateException("Cannot generate a key image since the dimension is invalid: " + dimension);
            }
            SliceViewport slice = imageView.getSliceDisplay();
            ImageId imageId = slice.getCurrentImageId();
            KeyImageSnapshot image = new KeyImageSnapshot(series.getImage(imageId));

            try {
                if (!keyImageSeries.isSeriesFlag()) {
                    image.setShutter(null);
                }

                // Presentation states are numbered from 1 in view order.
                presentationStates.add(new PresentationStateBuilder(PresentationStateBuilder.createPresentationContext(series.getSeriesHeader()), date, slice, viewBounds(imageView), true, i + 1).buildDicomObject());
                addReferencedImage(referencedImages, image.getDataset(), image.getImageId());
            } finally {
                image.dispose();
            }
        }

        // Add the referenced images
        presentationStates.addAll(referencedImages.values());
        return presentationStates;
    }

    static void packFrame(Component component) {
        // An already displayable component needs no packing; otherwise its frame is packed so a
        // graphics context exists.
        if (component.isDisplayable()) {
            return;
        }

        Frame frame = null;
        if (component instanceof Frame) {
            frame = (Frame)component;
        } else {
            frame = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, component);
        }

        if (frame != null) {
            frame.pack();
            return;
        }

        throw new IllegalStateException("Cannot find a frame to generate a graphics object");
    }

    private static void addReferencedImage(Map referencedImages, ImageDataset dataset, ImageId imageId) throws DicomException {
        // Images from a PACS location are not added as referenced objects.
        if (dataset.getSeries().getDataSource() instanceof PacsSeriesLocation) {
            return;
        }
        String imageUID = dataset.getSeriesHeader().getImageSopInstanceUid(imageId);
        if (referencedImages.containsKey(imageUID)) {
            return;
        }
        Series2 series = dataset.getSeries();
        if (series == null) {
            throw new DicomException("Cannot find Series object for referenced series");
        }
        referencedImages.put(imageUID, ImageObjectBuilder.createFromSeriesUid(series, imageUID).buildObject(true));
    }

    public static Map groupSeriesByStudy(ViewingFrame containingFrame, OrderId orderId) {
        if (!ViewerFrameUtils.isValidOrderId(orderId)) {
            return Collections.emptyMap();
        }

        packFrame(containingFrame);
        Map newSeriesGroup = new LinkedHashMap();
        for (SeriesView series : (List<SeriesView>) containingFrame.getViewingArea().getSeriesViews()) {
            ImageDataset dataset = series.getDataset();
            SeriesImageKey seriesKey = dataset.createSeriesKey();
            // Empty, computed, filtered or other-order series are left out; the key is created
            // before this check.
            if (dataset.isEmpty2() || dataset.isComputed() || dataset.isFiltered() || !orderId.equals(series.getDataSource().getLayoutSeries())) {
                continue;
            }
            List insideGroup = (List)newSeriesGroup.get(seriesKey);
            if (insideGroup == null) {
                List groupList = new ArrayList();
                groupList.add(series);
                newSeriesGroup.put(seriesKey, groupList);
            } else {
                // Later series join a group only if they have measurements; one with measurements
                // replaces a first entry without any, so the first entry prefers measured series.
                if (hasMeasurements(series)) {
                    if (!hasMeasurements((SeriesView)insideGroup.get(0))) {
                        // The new series has measurements, but the first series currently in the group does not
                        insideGroup.set(0, series);
                    } else {
                        insideGroup.add(series);
                    }
                }
            }
        }

        return newSeriesGroup;
    }

    /**
     * Checks if the SeriesView should be the series to mark as primary in their group
     *
     * @param series the series under focus
     *
     * @return True if the series should be marked as primary in their group. False otherwise.
     */
    public static boolean isPrimaryInGroup(SeriesView series) {
        ViewingFrame containingFrame = SwingGuiUtilities.getAncestorOfClass(series, ViewingFrame.class);
        if (containingFrame != null) {
            // The primary series is the first entry of its study group.
            Map<SeriesImageKey, List<SeriesView>> seriesGroup = groupSeriesByStudy(containingFrame, series.getDataSource().getLayoutSeries());
            for (SeriesImageKey key : seriesGroup.keySet()) {
                List<SeriesView> arrayList = seriesGroup.get(key);
                if (!arrayList.isEmpty() && arrayList.get(0) == series) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean hasMeasurements(SeriesView series) {
        MeasurementStore measurements = series.getDisplayedDataset().getMeasurements();

        return !measurements.getGlobalMeasurements().isEmpty() || !measurements.getImageIdsWithMeasurements().isEmpty();
    }

}
