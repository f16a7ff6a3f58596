/*
 * Finds the rectangle that holds the tissue of a mammogram so the image can be cropped without its
 * padding. A PixelValidator marks each pixel valid or not, using either a window/level lookup
 * table or a padding value range, plus a positional band. RoiBoundingBoxAlgorithm turns every (1 +
 * ROI_SCAN_TOLERANCE)th row into runs of valid pixels, links runs that touch between scanned rows
 * into shapes with bounds and pixel counts, and passes the shapes to a selection strategy chosen
 * by whether the view carries the CV modifier. Strategies sort shapes by pixel count and pick or
 * union them by how close their chestwall-side edge lies to the image edge that the Patient View
 * Orientation names; trimmable strategies then recompute on a chestwall-trimmed area to set the
 * vertical extent. A missing box, or one no taller than 10% of the image, becomes the full image.
 * A second group of static methods does the same search over PixelPredicate, PixelDataSource and
 * PixelRun types.
 */
package com.syrobex.viewer.dicomstorage;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.dicom.ImageDirection;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessorWrapper;
import com.syrobex.lib.dicomtools.PixelValueUtils;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.math.IntRange;
import org.apache.commons.lang.math.Range;
import org.apache.commons.math.stat.descriptive.moment.StandardDeviation;

/**
 * A processor which computes the Bounding Box of the valid area in the image. Region not included in the bounding box are
 * grown padding region of the images. This helper class help determining crop region (Bounding Box), orientation (based
 * on Patient View Orientation) and the type of mammogram (standard or CV view).
 */
public class BoundingBoxProcessor {

    public static final double NO_PIXEL_PADDING_LOWER_HISTOGRAM_PERCENTILE = 0.40;
    public static final double NO_PIXEL_PADDING_UPPER_HISTOGRAM_PERCENTILE = 0.60;
    /**
     * Fraction of the box width cut from the chestwall side when trimming, rounded up: a 1000
     * pixel wide box loses 200 pixels.
     */
    public static final double CUT_RATIO = 0.2;
    /**
     * A final box whose height divided by the image height is at or below this ratio is replaced
     * by the full image, so 400 rows of a 4000-row image is rejected.
     */
    private static final double REJECT_RATIO = 0.1;
    /**
     * Views whose membership turns on chestwall-box unions in ChestwallSideStrategy and turns off
     * moving the box top to the trim box top in RoiBoundingBoxAlgorithm; LATERAL_VIEWS below holds
     * the same five codes.
     */
    public static final Set<MammographyViewCode> TOP_ALIGNMENT_VIEWS = CollectionUtilities.finalSet(MammographyViewCode.MLO,
                                                                                                    MammographyViewCode.ML,
                                                                                                    MammographyViewCode.LM,
                                                                                                    MammographyViewCode.LMO,
                                                                                                    MammographyViewCode.SIO);
    /**
     * SameXBoundingBoxStrategy joins two boxes only when their reference edges differ by at most
     * this many pixels.
     */
    private static final int ROI_AXIS_MAX_OFFSET = 3;
    /**
     * Minimum box width and height for SameXBoundingBoxStrategy, in pixel spacing units; it is
     * divided by the spacing to get pixels.
     */
    private static final double ROI_MIN_EXTEND = 10.0;
    /**
     * Not final: it sets both the row sampling step (every 1 + value rows) and the margin added on
     * each side of the result, and it is static, so a change reaches every later computation.
     */
    private static int ROI_SCAN_TOLERANCE = 3;

    /**
     * The list of possible selection strategy for region of interest bounding box used for cropping image.
     */
    public static enum BoundingBoxSelectionStrategyId {
        /**
         * Each constant registers its id string in STRATEGIES_BY_ID from its constructor, so
         * lookup works by the strings given here.
         */
        Unknown("Unknown"), FullImage("FullImage"), LargestBox("LargestBox"), LargestBoxWithTrim("LargestBoxWithTrim"),
        SameX("SameX"), SameX2("SameX2"), LargestBoxNearChestwall("LargestBoxNearChestwall"), UNCOMPUTED("Uncomputed");

        /**
         * Returns false for any id in NO_BOUNDING_BOX_STRATEGIES, and true for FullImage, SameX2
         * and LargestBoxNearChestwall.
         */
        public static boolean isValid(BoundingBoxSelectionStrategyId id) {
            return !NO_BOUNDING_BOX_STRATEGIES.contains(id);
        }

        /**
         * Built with a null entry alongside Unknown, UNCOMPUTED, LargestBox, LargestBoxWithTrim
         * and SameX.
         */
        public static final List<BoundingBoxSelectionStrategyId> NO_BOUNDING_BOX_STRATEGIES = CollectionUtilities.finalList(null,
                Unknown, UNCOMPUTED, LargestBox, LargestBoxWithTrim, SameX);

        /** The same list under the name the viewer's layouts use. */
        public static final List VALID_STRATEGIES = NO_BOUNDING_BOX_STRATEGIES;

        /**
         * Has no initializer, because enum constants are constructed before other static fields of
         * the enum are set; register creates the map on first use instead, and an initializer here
         * would run after the constants and wipe the entries.
         */
        private static Map<String, BoundingBoxSelectionStrategyId> STRATEGIES_BY_ID;
        private final String mId;

        /**
         * Registration from the constructor means every constant is in the lookup map once the
         * enum class has loaded.
         */
        private BoundingBoxSelectionStrategyId(String id) {
            mId = id;
            register(this);
        }

        /**
         * The null check is needed because the first constant built finds the map still unset; a
         * repeated id string would replace the earlier constant in the map.
         */
        private void register(BoundingBoxSelectionStrategyId strategy) {
            if (BoundingBoxSelectionStrategyId.STRATEGIES_BY_ID == null) {
                BoundingBoxSelectionStrategyId.STRATEGIES_BY_ID = Maps.newHashMap();
            }
            BoundingBoxSelectionStrategyId.STRATEGIES_BY_ID.put(strategy.mId, strategy);
        }

        public String getId() {
            return mId;
        }

        /**
         * Returns null for an id string that no constant registered.
         */
        public static BoundingBoxSelectionStrategyId lookup(String id) {
            return STRATEGIES_BY_ID.get(id);
        }
    };

    /**
     * Static and unsynchronized; with 0 every row is scanned and adjustBoundingBox only clips to
     * the image.
     */
    static void setRoiScanTolerance(int offset) {
        ROI_SCAN_TOLERANCE = offset;
    }

    /**
     * A bounding box which can also update the trimming location (the left offset).
     */
    public static interface BoundingBoxSelectionStrategy {

        /**
         * Receives the shape boxes in a list it may reorder, and returns the chosen rectangle, or
         * null when none can be chosen.
         */
        Rectangle compute(List<BoundingBox> boxes);

        BoundingBoxSelectionStrategyId getSelectionStrategyId();

        /**
         * When true, RoiBoundingBoxAlgorithm runs the chestwall trim pass after the first
         * selection.
         */
        boolean isBoundingBoxTrimmable();

        /**
         * True once setTrim has stored a non-null amount; the trim amount then shifts the image
         * edge used as the chestwall reference.
         */
        boolean isInTrimMode();

        /**
         * Stores how many pixels the trim pass cut from the box width; passing null leaves trim
         * mode.
         */
        void setTrim(Integer offset);

        /**
         * Read only in trim mode.
         */
        int getTrimAmount();
    }

    /**
     * Picks the shape with the most counted pixels, and keeps the trim amount and the chestwall
     * side (left edge referenced or not) for subclasses.
     */
    public static class LargestBoundingBoxStrategy implements BoundingBoxSelectionStrategy {

        /**
         * Null until the trim pass calls setTrim, so isInTrimMode stays false during the first
         * selection.
         */
        public Integer mTrimAmount = null;

        private final boolean mIsBoundingBoxTrimmable;
        /**
         * Null when the image orientation is unknown; subclasses check this before calling
         * getReferenceAxis, which unboxes it.
         */
        private final Boolean mLeftAxisReferenced;

        protected LargestBoundingBoxStrategy(boolean trimable, Boolean leftAxisReferenced) {
            this.mIsBoundingBoxTrimmable = trimable;
            mLeftAxisReferenced = leftAxisReferenced;
        }

        /**
         * Sorts the caller's list in place, largest pixel count first, so subclasses can walk
         * boxes from index 1 as the smaller candidates; an empty list gives null.
         */
        @Override
        public Rectangle compute(List<BoundingBox> boxes) {
            if (!boxes.isEmpty()) {
                Collections.sort(boxes);
                return boxes.get(0).createRectangle();
            }
            return null;
        }

        @Override
        public BoundingBoxSelectionStrategyId getSelectionStrategyId() {
            // The id depends only on whether the strategy was built as trimmable.
            return mIsBoundingBoxTrimmable ? BoundingBoxSelectionStrategyId.LargestBoxWithTrim
                    : BoundingBoxSelectionStrategyId.LargestBox;
        }

        @Override
        public boolean isBoundingBoxTrimmable() {
            return mIsBoundingBoxTrimmable;
        }

        /**
         * Gives the box edge on the chestwall side: min when the left edge is referenced, max
         * otherwise. Unboxing a null side throws NullPointerException, so callers test
         * getLeftAxisReferenced first.
         */
        protected int getReferenceAxis(int min, int max) {
            return mLeftAxisReferenced ? min : max;
        }

        protected Boolean getLeftAxisReferenced() {
            return mLeftAxisReferenced;
        }

        @Override
        public boolean isInTrimMode() {
            return mTrimAmount != null;
        }

        @Override
        public void setTrim(Integer offset) {
            mTrimAmount = offset;
        }

        /**
         * Unboxes the stored Integer, so calling it outside trim mode throws NullPointerException;
         * getReferenceXAxis only calls it after isInTrimMode.
         */
        @Override
        public int getTrimAmount() {
            return mTrimAmount;
        }
    }

    /**
     * Bounding box strategy which use the reference axis of the chestwall image to discard candidate box which are not
     * envolving the expected chestwall.
     */
    public static class ChestwallSideStrategy extends LargestBoundingBoxStrategy {
        /**
         * Edge tolerance as a share of image width: a 3000 pixel wide image allows 75 pixels
         * between a box edge and the reference edge.
         */
        private static final float AXIS_THRESHOLD_PERCENTAGE = 0.025f;
        /**
         * Boxes whose top lies below this share of the image height are left out of the union;
         * with 4000 rows the limit is row 2400.
         */
        private static final float VERTICAL_IMAGE_THRESHOLD_PERCENTAGE = 0.6f;
        private final int mMaxXAxis;
        private final int mMaxYAxis;
        /**
         * When true, compute widens the chosen box with every chestwall-aligned box that starts in
         * the upper part of the image.
         */
        private final boolean mTopAlignmentView;

        /**
         * Passes doVerticalScanForClippingTissue on as the top-alignment flag and always builds a
         * trimmable strategy.
         */
        public ChestwallSideStrategy(Boolean leftAxisReferenced, ImagePixelDataProvider imagePixelDataProvider,
                                     boolean doVerticalScanForClippingTissue) {
            this(leftAxisReferenced, imagePixelDataProvider, doVerticalScanForClippingTissue, true);
        }

        /**
         * Image width and height are read once here and used as the reference edges and thresholds
         * in compute.
         */
        protected ChestwallSideStrategy(Boolean leftAxisReferenced, ImagePixelDataProvider imagePixelDataProvider,
                                        boolean topAlignmentView, boolean trimable) {
            super(trimable, leftAxisReferenced);
            mMaxXAxis = imagePixelDataProvider.getWidth();
            mMaxYAxis = imagePixelDataProvider.getHeight();
            mTopAlignmentView = topAlignmentView;
        }

        /**
         * Starts from the largest box; if its chestwall-side edge is not near the reference image
         * edge, it takes the next largest box that is, and in top-alignment mode it then unions in
         * the other aligned boxes.
         */
        @Override
        public Rectangle compute(List<BoundingBox> boxes) {
            Rectangle boundingBox = super.compute(boxes);
            if (boundingBox == null) {
                return null;
            }
            // A single shape needs no alignment check, so it is returned even when the orientation
            // is unknown.
            if (boxes.size() == 1) {
                return boundingBox;
            }

            // With several shapes and no known chestwall side no choice can be made; the null
            // result makes the algorithm fall back to the full image.
            if (getLeftAxisReferenced() == null) {
                return null;
            }

            // Left referenced: the box's left x; otherwise its exclusive right edge x + width.
            int refAxis = getReferenceAxis(boundingBox.x, boundingBox.x + boundingBox.width);
            // 0 or the image width, moved inward by the trim amount in trim mode.
            int refXAxis = getReferenceXAxis();
            // Alternatives are tried in descending pixel count, since the list was sorted by
            // super.compute; if none is aligned, the largest box is kept anyway.
            if (!isAxisAligned(refAxis, refXAxis)) {
                for (int i = 1; i < boxes.size(); i++) {
                    Rectangle alternative = boxes.get(i).createRectangle();
                    if (isAxisAligned(getReferenceAxis(alternative.x, alternative.x + alternative.width), refXAxis)) {
                        boundingBox = alternative;
                        break;
                    }
                }
            }

            if (mTopAlignmentView) {
                // Truncated to int: a height of 2501 gives 1500.
                int topAxisThreshold = (int)(mMaxYAxis * VERTICAL_IMAGE_THRESHOLD_PERCENTAGE);
                for (BoundingBox box : boxes) {
                    Rectangle rect = box.createRectangle();
                    // The chosen box itself passes this test and its union with itself changes
                    // nothing; a box whose top y is past the threshold is skipped even if part of
                    // it reaches higher.
                    if (!isAxisAligned(getReferenceAxis(rect.x, rect.x + rect.width), refXAxis)
                        || rect.y > topAxisThreshold) {
                        continue; // skip box that do not follow same alignment axis or are not included the expected
                                  // region
                    }
                    boundingBox = boundingBox.union(rect);
                }
            }
            return boundingBox;
        }

        @Override
        public BoundingBoxSelectionStrategyId getSelectionStrategyId() {
            return BoundingBoxSelectionStrategyId.LargestBoxNearChestwall;
        }

        /**
         * Example with width 3000 and a trim of 200: a left reference gives 200, a right reference
         * gives 2800; without trim it is 0 or 3000.
         */
        private int getReferenceXAxis() {
            int referenceXAxis = 0;
            int offsetImage = mMaxXAxis;
            if (isInTrimMode()) {
                if (getLeftAxisReferenced()) {
                    referenceXAxis += getTrimAmount();
                }
                else {
                    offsetImage -= getTrimAmount();
                }
            }
            return getReferenceAxis(referenceXAxis, offsetImage);
        }

        /**
         * Inclusive: a gap equal to the tolerance still counts as aligned.
         */
        private boolean isAxisAligned(int x1, int x2) {
            return Math.abs(x1 - x2) <= mMaxXAxis * AXIS_THRESHOLD_PERCENTAGE;
        }
    }

    /**
     * Bounding box strategy which will consider all the bounding box aligned with the Chestwall edge.
     */
    public static class SameXBoundingBoxStrategy extends ChestwallSideStrategy {
        /**
         * Minimum box side in pixels, derived from ROI_MIN_EXTEND and the pixel spacing.
         */
        private final int mMinRoiPixelExtend;

        /**
         * Built non-trimmable and without top alignment, so the parent compute only does its
         * largest-box and alternative selection before the union here.
         */
        public SameXBoundingBoxStrategy(Boolean leftAxisReferenced, double pixelSpacing,
                                        ImagePixelDataProvider imagePixelDataProvider) {
            super(leftAxisReferenced, imagePixelDataProvider, false, false);
            // Spacing at or below 1e-08 is treated as unknown and the extent is taken as 10
            // pixels; otherwise spacing 0.07 gives ceil(10 / 0.07) = 143 pixels.
            mMinRoiPixelExtend = pixelSpacing <= 1e-08 ? (int)ROI_MIN_EXTEND
                    : (int)Math.ceil(ROI_MIN_EXTEND / pixelSpacing);
        }

        /**
         * Takes the parent's choice and unions every other box of at least the minimum size whose
         * chestwall-side edge lies within ROI_AXIS_MAX_OFFSET pixels of the chosen box's edge.
         */
        @Override
        public Rectangle compute(List<BoundingBox> boxes) {
            Rectangle boundingBox = super.compute(boxes);
            if (boundingBox == null) {
                return null;
            }
            int boxCount = boxes.size();
            if (boxCount <= 1) {
                return boundingBox;
            }
            if (getLeftAxisReferenced() == null) {
                return null;
            }

            // The reference is the chosen box's own edge, not the image edge, so boxes line up
            // with each other rather than with the border.
            int refAxis = getReferenceAxis(boundingBox.x, boundingBox.x + boundingBox.width);
            BoundingBox box;
            // Index 0 is the largest box; when the parent picked an alternative, that alternative
            // also comes up in this loop and its union with itself changes nothing.
            for (int i = 1; i < boxCount; i++) {
                box = boxes.get(i);
                // Small boxes are skipped so specks near the same edge do not grow the result.
                if (!isValidSize(box)) {
                    continue;
                }
                // Uses the inclusive right bound mRight, while refAxis uses x + width; the one
                // pixel between them falls within the 3 pixel tolerance.
                int boxRefAxis = getReferenceAxis(box.mLeft, box.mRight);
                if (isAxisAligned(refAxis, boxRefAxis)) {
                    boundingBox = boundingBox.union(box.createRectangle());
                }
            }
            return boundingBox;
        }

        @Override
        public BoundingBoxSelectionStrategyId getSelectionStrategyId() {
            return BoundingBoxSelectionStrategyId.SameX2;
        }

        /**
         * Private, so it does not replace the parent's 2.5% test; the parent compute still uses
         * its own version.
         */
        private boolean isAxisAligned(int x1, int x2) {
            return Math.abs(x1 - x2) <= ROI_AXIS_MAX_OFFSET;
        }

        /**
         * Both sides must reach the minimum: a 200 by 100 box fails when the minimum is 143.
         */
        private boolean isValidSize(BoundingBox box) {
            return box.getWidth() >= mMinRoiPixelExtend && box.getHeight() >= mMinRoiPixelExtend;
        }
    }

    /**
     * Receives the row, the column and the pixel value after sign handling in processRow.
     */
    public static interface PixelValidator {
        /**
         * Determine if a pixel is valid.
         * 
         * @param row
         * @param column
         * @param pixelValue
         * @return True pixel is valid
         */
        boolean isValid(int row, int column, int pixelValue);
    }

    /**
     * Adds an optional per-row segment map to the box info; every construction in this class
     * passes null for it.
     */
    public static class ExtendedBoundingBoxInfo extends BoundingBoxInfo {
        private final Map<Integer, List<RowSegment>> mShapeSegments;

        /**
         * Leaves the shape segments null.
         */
        public ExtendedBoundingBoxInfo(Rectangle boundingBox, BoundingBoxSelectionStrategyId strategyId) {
            this(boundingBox, strategyId, null);
        }

        public ExtendedBoundingBoxInfo(Rectangle boundingBox, BoundingBoxSelectionStrategyId strategyId,
                                       Map<Integer, List<RowSegment>> shapeSegments) {
            super(boundingBox, strategyId);
            mShapeSegments = shapeSegments;
        }

        public Map<Integer, List<RowSegment>> getShapeSegments() {
            return mShapeSegments;
        }
    }

    /**
     * Compute the image bounding box excluding the region of padding. The end product will be used for cropping the
     * image. This algorithm will flood fill any region of valid pixel and return the largest region managed to fit the
     * specified criteria.
     * 
     * @param pixelValidator
     *        Object used as criteria to detect and exclude padding area.
     * @param imagePixelDataProvider
     *        The image to scan.
     * @param dicomValueAccessor
     * @return A representation of bounding box (Rectangle).
     */
    public static BoundingBoxInfo computeBoundingBox(PixelValidator pixelValidator,
                                                     ImagePixelDataProvider imagePixelDataProvider,
                                                     ImageDicomValueAccessor dicomValueAccessor,
                                                     MammographyView view) {

        // Any null argument gives null instead of a full-image result.
        if (pixelValidator == null || imagePixelDataProvider == null || dicomValueAccessor == null || view == null) {
            return null;
        }

        // True for an anterior row direction, false for another direction, null when the
        // orientation cannot be read.
        Boolean leftChestwall = isLeftChestwall(dicomValueAccessor);
        // True for views outside TOP_ALIGNMENT_VIEWS; the algorithm uses it to move the box top to
        // the trim box top.
        boolean topAlignmentView = !TOP_ALIGNMENT_VIEWS.contains(view.getView());
        // The algorithm uses this chestwall side during trimming and, when it is null, guesses the
        // side from the shapes.
        RoiBoundingBoxAlgorithm roiBoxAlgorithm = new RoiBoundingBoxAlgorithm(leftChestwall, topAlignmentView);
        // Given the negated flag, so views inside TOP_ALIGNMENT_VIEWS get a strategy that unions
        // aligned boxes near the top.
        BoundingBoxSelectionStrategy boundingBoxSelectionStrategy = getBoundingBoxSelectionStrategy(dicomValueAccessor,
                                                                                                    view,
                                                                                                    imagePixelDataProvider,
                                                                                                    !topAlignmentView);
        // Returns the full image when no box is found, and otherwise the selected box grown by
        // ROI_SCAN_TOLERANCE, possibly trimmed.
        BoundingBoxInfo box = roiBoxAlgorithm.computeBoundingBox(pixelValidator, imagePixelDataProvider,
                                                                 boundingBoxSelectionStrategy);
        // A final height check can still replace the box with the full image.
        return doSanityCheck(box, dicomValueAccessor, imagePixelDataProvider, view);
    }

    /**
     * Only the height is tested, not the width.
     */
    private static BoundingBoxInfo doSanityCheck(BoundingBoxInfo box, DicomValueAccessor dicomValueAccessor,
                                                 ImagePixelDataProvider imagePixelDataProvider, MammographyView view) {
        int imageWidth = imagePixelDataProvider.getWidth();
        int imageHeight = imagePixelDataProvider.getHeight();

        // Reject roi box with height less the 10% of the image
        double heightRatio = box.getBoundingBox().getHeight() / imageHeight;
        // Example: a 4000-row image and a 400-row box give exactly 0.1 and are rejected.
        if (heightRatio <= REJECT_RATIO) {
            DebugUtilities
                    .printTrace("Bounding box rejected for series "
                                        + dicomValueAccessor.getElementValueString(426,
                                                                                   "<MissingSeriesInstanceUid>")
                                + " view " + view.toString());
            // Logs the series value and view, then reports the whole image with the FullImage id.
            return new ExtendedBoundingBoxInfo(new Rectangle(imageWidth, imageHeight),
                                               BoundingBoxSelectionStrategyId.FullImage, null);
        }
        return box;
    }

    /**
     * Holds a rectangle and the id of the strategy that produced it.
     */
    public static class BoundingBoxInfo {
        private final Rectangle mBoundingBox;
        private final BoundingBoxSelectionStrategyId mBoundingBoxSelectionStrategyId;

        public BoundingBoxInfo(Rectangle boundingBox, BoundingBoxSelectionStrategyId BoundingBoxSelectionStrategyId) {
            // Copied, so later changes to the caller's Rectangle do not reach this object.
            mBoundingBox = new Rectangle(boundingBox);
            mBoundingBoxSelectionStrategyId = BoundingBoxSelectionStrategyId;
        }

        /**
         * Returns a copy each time, so callers may change it freely.
         */
        public Rectangle getBoundingBox() {
            return new Rectangle(mBoundingBox);
        }

        public BoundingBoxSelectionStrategyId getBoxSelectionId() {
            return mBoundingBoxSelectionStrategyId;
        }
    }

    private static interface BoundingBoxAlgorithm {
        /**
         * Compute the bounding box using the specified strategy for box and trim selection. Return the region of
         * interest box.
         * 
         * @param pixelValidator
         * @param imagePixelDataProvider
         * @param boundingBoxSelectionStrategy
         * @return
         */
        ExtendedBoundingBoxInfo computeBoundingBox(PixelValidator pixelValidator,
                                                   ImagePixelDataProvider imagePixelDataProvider,
                                                   BoundingBoxSelectionStrategy boundingBoxSelectionStrategy);
    }

    /**
     * Builds row segments from pixels, groups them into shapes, asks the strategy for a box and,
     * for trimmable strategies, repeats the selection on a trimmed area to settle the vertical
     * extent.
     */
    static class RoiBoundingBoxAlgorithm implements BoundingBoxAlgorithm {
        /**
         * Chestwall side from the header; null makes the trim pass guess it from the shapes.
         */
        private final Boolean mLeftChestwall;
        /**
         * When true, the trim pass moves the box top down to the trim box top; when false, the
         * first box top stays.
         */
        private final boolean mTrimTopBox;

        public RoiBoundingBoxAlgorithm(Boolean leftChestwall, boolean fixTopPosition) {
            mLeftChestwall = leftChestwall;
            mTrimTopBox = fixTopPosition;
        }

        @Override
        public ExtendedBoundingBoxInfo computeBoundingBox(PixelValidator pixelValidator,
                                                          ImagePixelDataProvider imagePixelDataProvider,
                                                          BoundingBoxSelectionStrategy boundingBoxSelectionStrategy) {
            // Only sampled rows appear as keys in this map; later steps look rows up by index and
            // skip the absent ones.
            Map<Integer, List<RowSegment>> shapeSegments = getInitialSegments(pixelValidator, imagePixelDataProvider);
            // May call setTrim-free selection only; trim mode is off here, so the reference edge
            // is the plain image edge.
            Rectangle roiBox = computeRoiBox(shapeSegments, boundingBoxSelectionStrategy);
            Dimension imageSize = new Dimension(imagePixelDataProvider.getWidth(), imagePixelDataProvider.getHeight());

            // Returning immediately full image if we were unable to compute roi, no need for adjustment
            if (roiBox == null) {
                // A strategy that found no box, or could not choose, gives the whole image with
                // the FullImage id.
                return new ExtendedBoundingBoxInfo(createFullImageBox(imageSize),
                        BoundingBoxSelectionStrategyId.FullImage, null);
            }

            // Grows the box by ROI_SCAN_TOLERANCE on each side and clips it to the image, labelled
            // with the strategy's id.
            ExtendedBoundingBoxInfo roiBoxInfo = createExtendedBoundingInfo(shapeSegments, imageSize,
                                                                            boundingBoxSelectionStrategy.getSelectionStrategyId(),
                                                                            roiBox);

            // Non-trimmable strategies stop here with the grown box.
            if (!boundingBoxSelectionStrategy.isBoundingBoxTrimmable()) {
                return roiBoxInfo;
            }
            // The untrimmed info is passed along as the fallback when the trim pass finds nothing.
            return doTrim(shapeSegments, boundingBoxSelectionStrategy, roiBox, createFullImageBox(imageSize),
                          roiBoxInfo);
        }

        private ExtendedBoundingBoxInfo createExtendedBoundingInfo(Map<Integer, List<RowSegment>> shapeSegments,
                                                                   Dimension imageSize,
                                                                   BoundingBoxSelectionStrategyId boundingBoxSelectionStrategyId,
                                                                   Rectangle roiBox) {

            // The margin makes up for the skipped rows between samples, so tissue lying between
            // scanned rows is not cut.
            Rectangle boundingBox = adjustBoundingBox(roiBox, createFullImageBox(imageSize));
            return new ExtendedBoundingBoxInfo(boundingBox, boundingBoxSelectionStrategyId, null);
        }

        private ExtendedBoundingBoxInfo doTrim(Map<Integer, List<RowSegment>> shapeSegments,
                                               BoundingBoxSelectionStrategy boundingBoxSelectionStrategy,
                                               Rectangle roiBox, Rectangle fullImageBox,
                                               ExtendedBoundingBoxInfo boundingBoxInfo) {
            // Only segments inside the first box are used, so shapes outside it cannot steer the
            // trim pass.
            Rectangle trimBox = computeChestwallTrimBox(extractShape(shapeSegments, roiBox), roiBox,
                                                        boundingBoxSelectionStrategy);

            // Null only when the second selection on the trimmed area finds no box.
            if (trimBox == null) {
                return boundingBoxInfo;
            }

            // Example with roiBox.y 100 and trimBox.y 160, height 500: with mTrimTopBox the top is
            // 160 and the height 500; without it the top is 100 and the height 560.
            int boxTopY = mTrimTopBox ? trimBox.y : roiBox.y;
            // The extra rows keep the bottom at the trim box bottom (660 in the example) whichever
            // top is chosen.
            int newHeight = trimBox.height + (trimBox.y - boxTopY);
            // x and width come from the first box, so the trim pass only changes the vertical
            // extent.
            Rectangle newBoundingBox = new Rectangle(roiBox.x, boxTopY, roiBox.width, newHeight);
            // The same margin and clipping as the untrimmed result.
            Rectangle adjustedBoundingBox = adjustBoundingBox(newBoundingBox, fullImageBox);
            return new ExtendedBoundingBoxInfo(adjustedBoundingBox,
                    boundingBoxSelectionStrategy.getSelectionStrategyId(), null);
        }

        /**
         * Example with tolerance 3 on a 3000 by 4000 image: box (0, 10, 500, 800) becomes (-3, 7,
         * 506, 806) and is clipped to (0, 7, 503, 806).
         */
        private Rectangle adjustBoundingBox(Rectangle boundingBox, Rectangle fullImageBox) {
            // Zero or a negative tolerance only clips the box to the image.
            if (ROI_SCAN_TOLERANCE <= 0) {
                return fullImageBox.intersection(boundingBox);
            }
            Rectangle adjustedBoundingBox = new Rectangle(boundingBox.x - ROI_SCAN_TOLERANCE,
                    boundingBox.y - ROI_SCAN_TOLERANCE, boundingBox.width + 2 * ROI_SCAN_TOLERANCE,
                    boundingBox.height + 2 * ROI_SCAN_TOLERANCE);
            return fullImageBox.intersection(adjustedBoundingBox);
        }

        /**
         * Groups the segments into shapes and lets the strategy choose among them.
         */
        private Rectangle computeRoiBox(Map<Integer, List<RowSegment>> shapeSegments,
                                        BoundingBoxSelectionStrategy boundingBoxSelectionStrategy) {
            Map<Integer, BoundingBox> boxList = findAllShapeBox(shapeSegments);
            // A fresh list is passed because strategies sort it in place.
            return boundingBoxSelectionStrategy.compute(new ArrayList<BoundingBox>(boxList.values()));
        }

        /**
         * Returns the box unchanged when the chestwall side is unknown, otherwise the box the
         * strategy picks after cutting CUT_RATIO off the chestwall side; the strategy is left in
         * trim mode.
         */
        private Rectangle computeChestwallTrimBox(Map<Integer, List<RowSegment>> shapeSegments, Rectangle boundingBox,
                                                  BoundingBoxSelectionStrategy boundingBoxSelectionStrategy) {

            // The header side wins; the shape-based guess is tried only when it is null.
            Boolean leftChestwall = mLeftChestwall;
            if (leftChestwall == null) {
                // Ambiguous edge statistics keep the side null, and the box is returned without
                // trimming.
                leftChestwall = isLeftChestwall(shapeSegments);
                if (leftChestwall == null) {
                    return boundingBox;
                }
            }

            // Returns null only for an empty segment map, which leaves the box as it is.
            Rectangle trimBox = getTrimBox(shapeSegments, boundingBox, CUT_RATIO, leftChestwall);
            if (trimBox == null) {
                return boundingBox;
            }
            // Must come before the second selection: it puts the strategy in trim mode, so the
            // reference image edge moves inward by the cut amount, for example 200 for a 1000
            // pixel box.
            boundingBoxSelectionStrategy.setTrim(Math.abs(boundingBox.width - trimBox.width));
            // Segments are clipped to the trimmed area; shapes that lose all their width there
            // drop out.
            return computeRoiBox(extractShape(shapeSegments, trimBox), boundingBoxSelectionStrategy);
        }

        private static Rectangle createFullImageBox(Dimension imageSize) {
            return new Rectangle(imageSize);
        }

        /**
         * Connected-component labelling over sampled rows: each row is linked only to the one
         * sampled before it, and ids keep rising so shapes from different rows never share an id
         * by accident.
         */
        static Map<Integer, BoundingBox> findAllShapeBox(Map<Integer, List<RowSegment>> shapeSegments) {
            Map<Integer, BoundingBox> boxList = new HashMap<Integer, BoundingBox>();
            // The first row has nothing to link to, so each of its segments starts a new shape.
            List<RowSegment> previousRow = Collections.emptyList();
            int segmentId = 0;
            // HashMap keys have no order; sorting puts rows top to bottom, as the linking needs.
            List<Integer> rowIndexList = Lists.newArrayList(shapeSegments.keySet());
            Collections.sort(rowIndexList);
            for (Integer rowIndex : rowIndexList) {
                List<RowSegment> currentRow = shapeSegments.get(rowIndex);
                // computeIntersections returns how many new ids it used, so the counter stays
                // above every id handed out so far.
                segmentId += computeIntersections(previousRow, currentRow, boxList, segmentId);
                previousRow = currentRow;
            }
            return boxList;
        }

        /**
         * Reads one row every 1 + ROI_SCAN_TOLERANCE rows and maps its row index to the runs of
         * valid pixels in it.
         */
        @SuppressWarnings("PMD.PrematureDeclaration")
        private static Map<Integer, List<RowSegment>> getInitialSegments(PixelValidator pixelValidator,
                                                                         ImagePixelDataProvider imagePixelDataProvider) {
            final int imageWidth = imagePixelDataProvider.getWidth();
            final int imageHeight = imagePixelDataProvider.getHeight();
            // Use short instead of int because input is 16 bits
            final short[] rawPixelRow = new short[imageWidth];

            Map<Integer, List<RowSegment>> shapeSegments = Maps.newHashMap();

            // With tolerance 3 the rows read are 0, 4, 8 and so on; the last rows of the image may
            // be skipped.
            for (int row = 0; row < imageHeight; row += (1 + ROI_SCAN_TOLERANCE)) {
                // The same buffer is refilled for each row; processRow reads it before the next
                // fill, and the segments keep only bounds, not the buffer.
                imagePixelDataProvider.getImageRowPixels(row, rawPixelRow);
                List<RowSegment> rowSegments = processRow(pixelValidator, rawPixelRow, row,
                                                          imagePixelDataProvider.isSigned());
                // Rows with no valid pixel are stored with an empty list.
                shapeSegments.put(row, rowSegments);
            }
            return shapeSegments;
        }

        /**
         * Both rows are ordered left to right. Each current segment scans the previous row from
         * the last position reached: the first segment it touches gives it that shape's id, and
         * any further touching segment with a different id has its shape merged into this one.
         * Segments touching none start a new shape.
         */
        private static int computeIntersections(List<RowSegment> previousRowSegments,
                                                List<RowSegment> currentRowSegments,
                                                Map<Integer, BoundingBox> boundingBoxes, int segmentCounter) {
            // Fixed before the loop, so the scan bound is the previous row's full size.
            int processedRowSegment = previousRowSegments.size();
            int newSegmentCounter = 0;
            // Carried over between current segments, since the previous segment where one scan
            // stopped may also touch the next current segment.
            int previousRowIndex = 0;
            for (RowSegment segment : currentRowSegments) {
                boolean intersected = false;

                for (int i = previousRowIndex; i < processedRowSegment; i++) {
                    RowSegment previous = previousRowSegments.get(i);
                    // Touching includes being one column apart, so [10, 20] above [21, 30] links.
                    if (segment.intersect(previous)) {
                        int previousId = previous.getId();

                        // A second touching previous segment joins two shapes under one segment.
                        if (intersected) {
                            int segmentId = segment.getId();
                            // Equal ids mean both previous segments already belong to the same
                            // shape.
                            if (segmentId != previousId) {
                                // The current segment's shape survives and the previous shape's
                                // box is folded into it and removed from the map.
                                mergeShape(segmentId, previousId, boundingBoxes);

                                // Relabelling the previous row keeps later current segments from
                                // looking up the removed id; older rows are not read again, so
                                // their stale ids do no harm.
                                for (RowSegment mergedSegment : previousRowSegments) {
                                    if (mergedSegment.getId() == previousId) {
                                        mergedSegment.setId(segmentId);
                                    }
                                }
                                // Only segments up to and including the current one are
                                // relabelled; the ones to the right get their ids in later
                                // iterations.
                                for (RowSegment mergedSegment : currentRowSegments) {
                                    if (mergedSegment.getId() == previousId) {
                                        mergedSegment.setId(segmentId);
                                    }
                                    if (mergedSegment == segment) {
                                        break; // Stop looking in current row for merge, discard right overlap since
                                               // there is no requirement to have all segment being fully connected.
                                    }
                                }
                            }
                        }
                        else {
                            // segment is continuing another one
                            intersected = true;
                            // The segment adopts the previous shape's id and grows its box.
                            segment.setId(previousId);
                            // The previous row's ids always name boxes still in the map, because
                            // merges relabel them.
                            BoundingBox boundingBox = boundingBoxes.get(previousId);
                            updateShapeBox(segment, boundingBox);
                        }
                    }
                    // Recorded even when no overlap was found, so the next current segment resumes
                    // here.
                    previousRowIndex = i;
                    // Break if segment is further then current
                    if (previous.getUpperBound() > segment.getUpperBound()) {
                        // A previous segment reaching past the current one's right end cannot be
                        // passed by later current segments, so the scan stops and resumes there.
                        break;
                    }
                }

                // Start new Shape if segment intersection was not found
                if (!intersected) {
                    // Example: with segmentCounter 4, the first new shape in this row gets id 5
                    // and the second 6, and 2 is returned.
                    newSegmentCounter++;
                    // The shape starts with this segment's bounds and pixel count.
                    createNewBoundingBox(boundingBoxes, segment, segmentCounter + newSegmentCounter);
                }
            }
            // The caller adds this to its counter before the next row.
            return newSegmentCounter;
        }

        /**
         * Sets the segment's id and starts the box from sentinels, so the first update takes the
         * segment's own bounds.
         */
        private static void createNewBoundingBox(Map<Integer, BoundingBox> boundingBoxes, RowSegment segment, int id) {
            segment.setId(id);
            // The constructor order is top, left, bottom, right; the largest values go to top and
            // left and the smallest to bottom and right, so min and max in updateShapeBox replace
            // them.
            BoundingBox box = new BoundingBox(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
            boundingBoxes.put(id, box);
            updateShapeBox(segment, box);
        }

        /**
         * Keeps segmentId's box, widens it to cover the previous shape's box and adds its pixel
         * count, then drops previousId from the map.
         */
        private static void mergeShape(int segmentId, int previousId, Map<Integer, BoundingBox> boundingBoxes) {
            BoundingBox segmentBox = boundingBoxes.get(segmentId);
            BoundingBox previousBox = boundingBoxes.get(previousId);
            // Removed before widening; the local reference still holds the old bounds for the min
            // and max below.
            boundingBoxes.remove(previousId);

            segmentBox.mLeft = Math.min(previousBox.mLeft, segmentBox.mLeft);
            segmentBox.mRight = Math.max(previousBox.mRight, segmentBox.mRight);
            segmentBox.mTop = Math.min(previousBox.mTop, segmentBox.mTop);
            segmentBox.mBottom = Math.max(previousBox.mBottom, segmentBox.mBottom);
            // Counts add up, so the merged shape ranks by the total in compareTo.
            segmentBox.addPixel(previousBox.getPixelCount());
        }

        /**
         * Grows the box to take in the segment; pixel counts cover only scanned rows, so they are
         * about 1 / (1 + ROI_SCAN_TOLERANCE) of the shape's true area.
         */
        private static void updateShapeBox(RowSegment segment, BoundingBox boundingBox) {
            boundingBox.mLeft = Math.min(segment.getLowerBound(), boundingBox.mLeft);
            boundingBox.mRight = Math.max(segment.getUpperBound(), boundingBox.mRight);
            // Top and bottom are the row indices of the first and last scanned rows holding the
            // shape.
            boundingBox.mTop = Math.min(segment.mY, boundingBox.mTop);
            boundingBox.mBottom = Math.max(segment.mY, boundingBox.mBottom);
            boundingBox.addPixel(segment.getLength());
        }

        /**
         * Splits one row into runs of consecutive valid columns, returned left to right with
         * inclusive bounds.
         */
        @SuppressWarnings("PMD.PrematureDeclaration")
        private static List<RowSegment> processRow(PixelValidator pixelValidator, short[] rawPixelRow, int rowIndex,
                                                   boolean isSigined) {
            int lowerBound = -1;
            int upperBound = -1;
            List<RowSegment> segmentList = new ArrayList<RowSegment>();
            for (int i = 0; i < rawPixelRow.length; ++i) {

                // Unsigned data keeps the low 16 bits as a positive value, so a raw short of -1
                // becomes 65535; signed data keeps -1.
                int pixelValue = isSigined ? rawPixelRow[i] : (rawPixelRow[i] & 0x0000ffff);

                // The validator sees the column index, so the positional band in the region
                // validators can reject columns whatever their value.
                if (pixelValidator.isValid(rowIndex, i, pixelValue)) {

                    if (lowerBound == -1) {
                        lowerBound = i;
                    }

                }
                else {
                    // An invalid pixel closes the open run at the column before it; runs of valid
                    // pixels of length one are kept.
                    if (lowerBound != -1) {
                        // End of range find
                        RowSegment segment = new RowSegment(lowerBound, i - 1, rowIndex);
                        segmentList.add(segment);
                        lowerBound = -1;
                        upperBound = -1;
                    }
                }
            }

            // A run reaching the last column would never meet an invalid pixel, so it is closed
            // here.
            if (lowerBound != -1) {
                // Reached end of row and we still have an open segment.
                RowSegment segment = new RowSegment(lowerBound, rawPixelRow.length - 1, rowIndex);
                segmentList.add(segment);
            }
            return segmentList;
        }

    }

    /**
     * Merge segments separated by at most maxGap pixels when the row holds more than mergeThreshold segments, then keep
     * only the segments of at least minLength pixels.
     */
    static List<RowSegment> processRowSegments(List<RowSegment> segments, int mergeThreshold, int maxGap,
                                               int minLength) {
        // Expects segments ordered left to right; the first segment's id carries into merged
        // segments.
        int segmentCount = segments.size();
        // At or under the threshold no merging happens, only the length filter.
        if (segmentCount <= mergeThreshold) {
            return filterRowSegments(segments, minLength);
        }
        List<RowSegment> result = Lists.newArrayList();
        // Indexing 0 is fine here because the list holds more than mergeThreshold entries.
        RowSegment current = segments.get(0);
        for (int i = 1; i < segmentCount; i++) {
            RowSegment next = segments.get(i);
            // Example with maxGap 3: [0, 9] then [12, 20] gives a gap of 3 and merges to [0, 20];
            // [40, 50] next gives 20 and starts a new run.
            if (next.getLowerBound() - current.getUpperBound() <= maxGap) {
                // merge keeps current's start and takes next's end, so the gap columns become part
                // of the run.
                current = current.merge(next);
            }
            else {
                // Runs are checked for length only once they are closed, after all merges.
                if (isValidLenght(current, minLength)) {
                    result.add(current);
                }
                current = next;
            }
        }
        // The last run never meets a following gap, so it is checked here.
        if (isValidLenght(current, minLength)) {
            result.add(current);
        }
        return result;
    }

    /**
     * An empty input is returned as the same list object; any other input gives a new list.
     */
    private static List<RowSegment> filterRowSegments(List<RowSegment> segments, int minLength) {
        if (segments.isEmpty()) {
            return segments;
        }
        List<RowSegment> result = Lists.newArrayList();
        for (RowSegment segment : segments) {
            if (isValidLenght(segment, minLength)) {
                result.add(segment);
            }
        }
        return result;
    }

    /**
     * Length is inclusive: a run from 5 to 9 has length 5.
     */
    private static boolean isValidLenght(RowSegment segment, int minLength) {
        return segment.getLength() >= minLength;
    }

    /**
     * This object represent a segment of the image, all continuous range of valid pixel of one row is considered as a
     * segment.
     */
    public static class RowSegment {
        /**
         * Row index of the segment in the image.
         */
        private final int mY;
        private final IntRange mRange;
        /**
         * The range widened by one column each way, so segments next to each other count as
         * touching.
         */
        private final IntRange mRangeExtended;
        /**
         * 0 until labelling sets it; shape ids handed out start at 1.
         */
        private int mSegmentId = 0;

        public RowSegment(int lowerBound, int upperBound, int y) {
            mRange = new IntRange(lowerBound, upperBound);
            // A segment at column 0 gets an extended range starting at -1.
            mRangeExtended = new IntRange(lowerBound - 1, upperBound + 1);
            mY = y;
        }

        /**
         * Spans from this segment's start to the other's end on this row, keeping this id, so the
         * other segment must lie to the right.
         */
        public RowSegment merge(RowSegment intersect) {
            RowSegment mergeSegment = new RowSegment(this.getLowerBound(), intersect.getUpperBound(), mY);
            mergeSegment.setId(getId());
            return mergeSegment;
        }

        public int getLowerBound() {
            return mRange.getMinimumInteger();
        }

        public int getUpperBound() {
            return mRange.getMaximumInteger();
        }

        public IntRange getRange() {
            return mRange;
        }

        /**
         * Inclusive bounds, so a single column has length 1.
         */
        public int getLength() {
            return getUpperBound() - getLowerBound() + 1;
        }

        public int getId() {
            return mSegmentId;
        }

        /**
         * Private, but the enclosing class sets it during labelling.
         */
        private void setId(int id) {
            mSegmentId = id;
        }

        /**
         * True when the ranges overlap or either one's widened range overlaps the other's range,
         * so the test is symmetric and allows one column between.
         */
        private boolean intersect(RowSegment rowSegment) {
            return rowSegment.mRange.overlapsRange(mRange) || rowSegment.mRangeExtended.overlapsRange(mRange)
                    || rowSegment.mRange.overlapsRange(mRangeExtended);
        }
    }

    /**
     * Containing the bounds of the area of interset of all contiguous pixel area. Bounds are in pixels.
     */
    static class BoundingBox implements Comparable<BoundingBox> {
        private int mTop;
        private int mBottom;
        private int mLeft;
        private int mRight;
        /**
         * Number of valid pixels on scanned rows, used to rank shapes.
         */
        private long mPixelCount = 0;

        /**
         * Argument order is top, left, bottom, right, not the x-first order of Rectangle.
         */
        public BoundingBox(int top, int left, int bottom, int right) {
            mTop = top;
            mBottom = bottom;
            mLeft = left;
            mRight = right;
        }

        /**
         * Takes a long so large shapes do not overflow the count.
         */
        public void addPixel(long length) {
            mPixelCount += length;
        }

        public long getPixelCount() {
            return mPixelCount;
        }

        /**
         * Create a rectangle which represent the area of interest.
         * 
         * @return
         */
        public Rectangle createRectangle() {
            return new Rectangle(mLeft, mTop, getWidth(), getHeight());
        }

        /**
         * Gets the width in pixels of the bounding box.
         * 
         * @return The pixel count.
         */
        public int getWidth() {
            // Bounds are inclusive: left 10 and right 19 give width 10.
            return mRight - mLeft + 1;
        }

        /**
         * Gets the height in pixels of the bounding box.
         * 
         * @return The pixel count.
         */
        public int getHeight() {
            return mBottom - mTop + 1;
        }

        /**
         * Reversed order: the box with more pixels sorts first, so Collections.sort puts the
         * largest shape at index 0; equal counts keep their order, as that sort is stable.
         */
        @Override
        public int compareTo(BoundingBox shape) {
            long thisPixelCount = getPixelCount();
            long pixelCount = shape.getPixelCount();
            if (thisPixelCount < pixelCount) {
                return 1;
            }
            else if (thisPixelCount > pixelCount) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Views carrying the CV modifier get the same-edge union strategy, which uses the pixel
     * spacing; all other views get the trimmable chestwall strategy.
     */
    static BoundingBoxSelectionStrategy getBoundingBoxSelectionStrategy(ImageDicomValueAccessor dicomValueAccessor,
                                                                        MammographyView view,
                                                                        ImagePixelDataProvider imagePixelDataProvider,
                                                                        boolean doVerticalScanForClippingTissue) {

        Boolean leftChestwall = isLeftChestwall(dicomValueAccessor);
        // The chestwall side is read again from the header here, giving the same value as the
        // caller's.
        if (!view.getModifiers().contains(MammographyViewCode.CV)) {
            return new ChestwallSideStrategy(leftChestwall, imagePixelDataProvider, doVerticalScanForClippingTissue);
        }
        // Pixel spacing sets the minimum box size in pixels that is allowed into the union.
        return new SameXBoundingBoxStrategy(leftChestwall,
                PixelValueUtils.getPixelSpacing(dicomValueAccessor), imagePixelDataProvider);
    }

    /**
     * Builds a new segment map limited to the rectangle, with new segments clipped to its columns
     * and with ids reset to 0, so a later labelling pass does not see earlier ids.
     */
    static Map<Integer, List<RowSegment>> extractShape(Map<Integer, List<RowSegment>> shapeSegments,
                                                       Rectangle areaOfInterest) {
        Map<Integer, List<RowSegment>> cropingBoxSegment = Maps.newHashMap();
        int boxTopY = areaOfInterest.y;
        // Both row and column limits include the edge one past the rectangle, since IntRange is
        // inclusive and x + width is used.
        int boxBottomY = areaOfInterest.y + areaOfInterest.height;
        int boxLeftX = areaOfInterest.x;
        int boxRightX = areaOfInterest.x + areaOfInterest.width;
        // Example: x 100, width 400 gives columns 100 to 500 inclusive.
        final IntRange aoiRange = new IntRange(boxLeftX, boxRightX);

        // Walks every row, but only the sampled rows are keys in the map, so the others are
        // skipped.
        for (int row = boxTopY; row <= boxBottomY; row++) {
            List<RowSegment> rowSegments = shapeSegments.get(row);
            // Rows absent from the map give no entry; rows present but with no overlapping segment
            // get an empty list.
            if (rowSegments == null) {
                continue;
            }

            List<RowSegment> aoiSegment = Lists.newArrayList();
            for (RowSegment segment : rowSegments) {
                IntRange range = segment.getRange();
                // A segment just touching the range's edge column still overlaps and is cut to one
                // column.
                if (aoiRange.overlapsRange(range)) {
                    RowSegment newSegment = new RowSegment(Math.max(range.getMinimumInteger(),
                                                                    aoiRange.getMinimumInteger()), Math.min(range.getMaximumInteger(),
                                                                                                            aoiRange.getMaximumInteger()),
                                                           row);

                    aoiSegment.add(newSegment);
                }
            }
            // Keys are row indices, like the input map.
            cropingBoxSegment.put(row, aoiSegment);
        }
        return cropingBoxSegment;
    }

    /**
     * Returns null for missing or empty segments, a ratio outside the open range 0 to 1, or an
     * unknown side; otherwise the box with the chestwall strip cut off.
     */
    static Rectangle getTrimBox(Map<Integer, List<RowSegment>> shapeSegments, Rectangle boundingBox,
                                double cutRatio, Boolean leftChestwall) {
        // Segments are only checked for presence; the trim box comes from the rectangle alone.
        if (shapeSegments == null || shapeSegments.isEmpty() || cutRatio <= 0 || cutRatio >= 1
                || leftChestwall == null) {
            return null;
        }

        // The side must be unboxed here, so the null check above is required.
        return createChestwallTrimBox(boundingBox, cutRatio, leftChestwall);
    }

    /**
     * Use the Patient View Orientation type to determine if the image is including the Chestwall on the left side. For
     * Horizontal image it is fairly safe to make this assumption, more challenging to conclude on the vertical image.
     * When uncertain this method return null.
     * 
     * @param dicomValueAccessor
     *        the dicom tags holder.
     * @return TRUE if Chestwall is located on the left side, FALSE when located on the right side, and NULL when
     *         confused.
     */
    public static Boolean isLeftChestwall(DicomValueAccessor dicomValueAccessor) {
        // A null orientation means the header gives no answer, and null is passed on.
        PatientViewOrientation viewOrientation = PatientViewOrientation.getPatientViewOrientation(dicomValueAccessor);
        if (viewOrientation == null) {
            return null;
        }
        // Any row direction other than Anterior reads as the chestwall on the right.
        return viewOrientation.getRowDirection() == ImageDirection.Anterior;
    }

    /**
     * Detect which side of the image seams to be the Chestwall on a horizontal image. This algorithm is usefull for
     * image wich do not include a Patient View Orientation tag. It is riskier to use than the View Orientation (more
     * price to pay). Treat this information with extreme caution.
     * 
     * @param shapeSegments
     * @return TRUE when Chestwall is on the left side, FASLE when on the right side and NULL when result is confused.
     */
    static Boolean isLeftChestwall(Map<Integer, List<RowSegment>> shapeSegments) {
        // The edge that stays nearly constant across rows is taken as the chestwall, and the edge
        // that varies more as the breast outline.
        if (shapeSegments == null || shapeSegments.isEmpty()) {
            return null;
        }

        // One accumulator takes each row's leftmost column and the other its rightmost column.
        StandardDeviation sdLeft = new StandardDeviation();
        StandardDeviation sdRight = new StandardDeviation();
        // Only scanned rows are in the map, and their order does not affect a standard deviation.
        for (List<RowSegment> segments : shapeSegments.values()) {
            IntRange extend = getRowExtend(segments);
            // Rows with no segment are left out of both statistics.
            if (extend == null) {
                continue;
            }
            sdLeft.increment(extend.getMinimumInteger());
            sdRight.increment(extend.getMaximumInteger());
        }

        // Differences of one pixel or less are treated as ambiguous; for example 30.2 against 30.9
        // gives null.
        if (Math.abs(sdRight.getResult() - sdLeft.getResult()) <= 1) {
            // No Chestwall detected
            return null;
        }
        // Example: left deviation 5 and right deviation 80 give true, a steady left edge taken as
        // chestwall.
        return sdRight.getResult() > sdLeft.getResult();
    }

    /**
     * Cuts the rounded-up share of the width from the left when the flag is true, otherwise from
     * the right.
     */
    private static Rectangle createChestwallTrimBox(Rectangle boundingBox, double cutRatio, boolean leftChestwall) {

        // Rounded up: width 999 with ratio 0.2 gives 200.
        int horizontalOffset = (int)Math.ceil(boundingBox.getWidth() * cutRatio);
        // Example: x 50, width 1000 and a true flag give x 250, width 800; a false flag keeps x
        // 50, width 800.
        int xPosition = leftChestwall ? boundingBox.x + horizontalOffset : boundingBox.x;
        return new Rectangle(xPosition, boundingBox.y, boundingBox.width - horizontalOffset, boundingBox.height);
    }


    /**
     * Get the extend of all segments in a list.
     * 
     * @return IntRange with min and max of the provided list. Return NULL if list is NULL or is Empty.
     */
    static IntRange getRowExtend(List<RowSegment> segments) {
        // Null when a row has no segments, which callers skip.
        if (segments == null || segments.isEmpty()) {
            return null;
        }
        // Sentinels so the first segment sets both ends.
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (RowSegment segment : segments) {
            min = Math.min(min, segment.getLowerBound());
            max = Math.max(max, segment.getUpperBound());
        }
        return new IntRange(min, max);
    }

    /**
     * Build a ImagePixelValidator which will detect pixels that are outside the mammogram region.
     * 
     * @param dicomValueAccessor
     *        The image header tags holder.
     * @param windowLevel
     *        The most recently used viewer window/level.
     * @return
     */
    public static PixelValidator createNoPixelPaddingImagePixelValidator(DicomValueAccessor dicomValueAccessor,
                                                                         WindowLevel windowLevel) {
        // Same as the overload with a pixel representation offset of 0.
        return createNoPixelPaddingImagePixelValidator(dicomValueAccessor, windowLevel, 0);
    }

    /**
     * Combines the positional band with a lookup table that marks pixel values shown at half
     * brightness or above under the given window/level.
     */
    public static PixelValidator createNoPixelPaddingImagePixelValidator(DicomValueAccessor dicomValueAccessor,
                                                                         WindowLevel windowLevel,
                                                                         int pixelRepresentationType) {
        // The offset shifts the value range the table covers, so the pixel values tested must be
        // shifted the same way.
        ValidPixelLookup validPixelLookup = createPixelValidationLookup(dicomValueAccessor, windowLevel,
                                                                        pixelRepresentationType);
        // The built lookup decides which values count, alongside the band check.
        return createNoPixelPaddingImagePixelValidator(dicomValueAccessor, validPixelLookup);
    }

    /**
     * A pixel counts only if the band test and the value table both accept it.
     */
    static PixelValidator createNoPixelPaddingImagePixelValidator(DicomValueAccessor dicomValueAccessor,
                                                                  final ValidPixelLookup validPixelLookup) {
        // Uses the 0.25 row and 0.45 column ratios declared below.
        final PixelValidator regionValidator = createFragmentationRegionValidator(dicomValueAccessor,
                                                                                  PIXEL_FRAGMENTATION_ROW_RATIO,
                                                                                  PIXEL_FRAGMENTATION_COL_RATIO);
        return new PixelValidator() {
            @Override
            public boolean isValid(int row, int column, int pixelValue) {
                // The band test runs first, so values outside the table's range matter only inside
                // the band.
                return regionValidator.isValid(row, column, pixelValue) && validPixelLookup.isValid(pixelValue);
            }
        };
    }

    /**
     * Uses a narrower band (0.1 rows, 0.30 columns) and rejects pixels whose value falls in the
     * padding range, bounds included.
     */
    public static PixelValidator createPixelPaddingImagePixelValidator(DicomValueAccessor dicomValueAccessor,
                                                                       final Range pixelPaddingValueRange) {
        final PixelValidator regionValidator = createFragmentationRegionValidator(dicomValueAccessor, 0.1, 0.30);
        return new PixelValidator() {
            @Override
            public boolean isValid(int row, int column, int pixelValue) {
                // containsInteger tests the value against the range's inclusive limits.
                return regionValidator.isValid(row, column, pixelValue)
                        && !pixelPaddingValueRange.containsInteger(pixelValue);
            }
        };
    }

    /**
     * Used only by the lookup-table validator; the padding-range validator passes its own ratios.
     */
    private static final double PIXEL_FRAGMENTATION_ROW_RATIO = 0.25;
    private static final double PIXEL_FRAGMENTATION_COL_RATIO = 0.45;

    /**
     * Rejects pixels only in a central column strip outside a central row band, whatever their
     * value.
     */
    private static PixelValidator createFragmentationRegionValidator(DicomValueAccessor dicomValueAccessor,
                                                                     double fragmentationRowRatio,
                                                                     double fragmentationColRatio) {
        // Both header values default to 0, which gives an empty strip and band bounds of zero.
        final int width = dicomValueAccessor.getElementValueInt(467, 0);
        final int height = dicomValueAccessor.getElementValueInt(466, 0);

        // Example with width 2000 and ratio 0.45: the strip runs from column 900 to 1100.
        final int colLowerBoundWithPixelFragmentation = (int)(width * fragmentationColRatio);
        final int colUpperBoundWithPixelFragmentation = (int)(width * (1.0 - fragmentationColRatio));

        // Example with height 3000 and ratio 0.25: the band runs from row 750 to row 2250, both
        // included.
        final int validRowPadding = (int)Math.ceil(height * fragmentationRowRatio);
        final int rowLowerBoundWithPixelFragmentation = validRowPadding;
        // The band is symmetric: the same number of rows is cut at the top and the bottom.
        final int rowUpperBoundWithPixelFragmentation = height - validRowPadding;

        // Check that image validity based on image dimension.

        PixelValidator regionValidator = new PixelValidator() {
            // With the example numbers, column 500 is valid on any row, while column 1000 is valid
            // only on rows 750 to 2250.
            @Override
            public boolean isValid(int row, int column, int pixelValue) {
                // && binds tighter than ||, so the row test applies only to the central columns.
                return column < colLowerBoundWithPixelFragmentation
                        || column > colUpperBoundWithPixelFragmentation
                        || row >= rowLowerBoundWithPixelFragmentation
                        && row <= rowUpperBoundWithPixelFragmentation;
            }
        };

        return regionValidator;
    }

    /**
     * Precomputes, for each stored pixel value from the minimum to the maximum, whether its
     * display value under the window/level is at least 0.5.
     */
    static ValidPixelLookup createPixelValidationLookup(DicomValueAccessor dicomValueAccessor,
                                                        WindowLevel windowLevel, int pixelRepresentationType) {
        // The wrapper is made with index 0, and the transform and mapping below are both taken
        // from it.
        ImageDicomValueAccessor localDicomValueAccessor = ImageDicomValueAccessorWrapper.of(dicomValueAccessor, 0);
        // With inversion, dark display values count instead: 0.2 becomes 0.8 and passes.
        boolean invert = RenderingDicomUtils.getDefaultCmapInvert(localDicomValueAccessor);

        // The offset is passed to the transform as well, so shifted table values map like
        // unshifted stored values.
        final Transform1D pixelTransform = RenderingDicomUtils.createPixelValueTransform(localDicomValueAccessor,
                                                                                         pixelRepresentationType);
        final PixelDisplayValueMappingFunction pixelMappingFunction = RenderingDicomUtils.createPixelDisplayValueMappingFunction(ImageDicomValueAccessorWrapper.of(dicomValueAccessor,
                                                                                                                                                                0));
        // The table starts at the shifted minimum; index 0 stands for that value.
        int pixelMinimum = PixelValueUtils.getPixelMinimum(dicomValueAccessor) + pixelRepresentationType;
        // Example: minimum 0, maximum 4095 and offset 0 give 4096 entries; a maximum below the
        // minimum gives an empty table instead of a negative size.
        boolean[] validPixelValues = new boolean[Math.max((PixelValueUtils.getPixelMaximum(dicomValueAccessor)
                                                                  + pixelRepresentationType - pixelMinimum) + 1, 0)];
        // One display mapping per possible value, so checking a pixel later is a single array
        // read.
        for (int i = 0; i < validPixelValues.length; i++) {
            int pixelValue = i + pixelMinimum;
            double displayValue = pixelMappingFunction.getDisplayValue(
                    pixelTransform.transform(pixelValue), windowLevel);
            // Inversion is applied before the threshold, so the 0.5 cut-off always means bright on
            // screen.
            if (invert) {
                displayValue = 1.0 - displayValue;
            }
            // Exactly 0.5 passes.
            validPixelValues[i] = displayValue >= 0.5;
        }
        // The table is passed on as it is; ValidPixelLookup keeps the same array.
        return new ValidPixelLookup(pixelMinimum, validPixelValues);
    }


    /**
     * Maps a pixel value to its table entry by subtracting the stored offset.
     */
    static class ValidPixelLookup {

        /**
         * The pixel value held at index 0.
         */
        private final int mOffset;
        private final boolean[] mValidPixelValues;

        public ValidPixelLookup(int offset, boolean[] validPixelValues) {
            super();
            mOffset = offset;
            mValidPixelValues = validPixelValues;
        }

        /**
         * Values outside the table are invalid: with offset 0 and 4096 entries, -1 and 4096 both
         * give false.
         */
        public boolean isValid(int pixelValue) {
            int index = pixelValue - mOffset;
            // The bounds test guards the array index.
            return index >= 0 && index < mValidPixelValues.length ? mValidPixelValues[index] : false;
        }

    }

    // Prevent instantiation
    // The viewer's tissue box search (pixel predicates over row runs, strategies by view), kept
    // with the storage service's own search below.
    public static final double WIDE_FRACTION = 0.4;
    public static final double MAJORITY_FRACTION = 0.6;
    public static final double NARROW_FRACTION = 0.2;

    /**
     * Same 10% height rule as REJECT_RATIO, used by rejectSmallBox.
     */
    private static final double MIN_HEIGHT_RATIO = 0.1d;
    /**
     * Holds the same five view codes as TOP_ALIGNMENT_VIEWS, built from an array.
     */
    public static final Set LATERAL_VIEWS =
            CollectionUtilities.finalSet(new MammographyViewCode[] {MammographyViewCode.MLO, MammographyViewCode.ML,
                    MammographyViewCode.LM, MammographyViewCode.LMO, MammographyViewCode.SIO});

    private static final int MIN_COUNT = 3;
    private static final double SCALE_FACTOR = 10.0d;
    /**
     * Static and not final, so setThreshold changes it for every caller.
     */
    static int threshold = 3;

    static void setThreshold(final int theThreshold) {
        threshold = theThreshold;
    }

    /**
     * Mirrors the first computeBoundingBox on the PixelPredicate and PixelDataSource types: a null
     * argument gives null, a finder searches with a strategy chosen by view, and small results
     * become the full image.
     */
    public static BoundingBoxResult computeBoundingBox(final PixelPredicate pixelPredicate, final PixelDataSource pixelDataSource,
            final ImageDicomValueAccessor valueAccessor, final MammographyView view) {
        if (pixelPredicate == null || pixelDataSource == null || valueAccessor == null || view == null) {
            return null;
        }

        // The finder gets the anterior-facing flag and true for views outside LATERAL_VIEWS, as
        // the first search passes to RoiBoundingBoxAlgorithm.
        final BoundingBoxFinder boundingBoxFinder =
                new BoundingBoxFinder(isAnteriorFacing(valueAccessor), !LATERAL_VIEWS.contains(view.getView()));
        // The strategy gets true for lateral views, passed to ChestwallStrategy as its third
        // argument; CV views get SameXStrategy instead.
        final BoundingBoxResult boundingBoxFinderResult =
                boundingBoxFinder.findBoundingBox(pixelPredicate, pixelDataSource,
                        createStrategy(valueAccessor, view, pixelDataSource, LATERAL_VIEWS.contains(view.getView())));

        // if the bounding box is too small, ignore this result and use the entire image instead
        return rejectSmallBox(boundingBoxFinderResult, valueAccessor, pixelDataSource, view);
    }

    /**
     * Only the height ratio is tested; a rejected box is replaced by the whole image with the
     * FullImage id.
     */
    private static BoundingBoxResult rejectSmallBox(final BoundingBoxResult boundingBoxResult, final DicomValueAccessor reader,
            final PixelDataSource pixelDataSource, final MammographyView view) {

        final int imgWidth = pixelDataSource.getRows();
        final int imgHeight = pixelDataSource.getColumns();

        // determine whether the computed bounding box is valid
        final double boxRatio = boundingBoxResult.getBounds().getHeight() / imgHeight;
        // Example: a ratio of exactly 0.1 is rejected, as in doSanityCheck.
        if (boxRatio <= MIN_HEIGHT_RATIO) {
            {
                // 426: series instance UID
                DebugUtilities.printTrace("Bounding box rejected for series " //$NON-NLS-1$
                        + reader.getElementValueString(426, "<MissingSeriesInstanceUid>") //$NON-NLS-1$
                        + " view " + view.toString()); //$NON-NLS-1$
            }
            // The shape map argument is null.
            return new BoundingBoxMapResult(new Rectangle(imgWidth, imgHeight), BoundingBoxSelectionStrategyId.FullImage, null);
        } else {
            return boundingBoxResult;
        }
    }

    /*
     * If there are more than minRuns runs, merge runs separated by at most maxGap; runs shorter than minLength are dropped.
     */
    static List mergeRuns(final List runs, final int minRuns, final int maxGap, final int minLength) {
        // Works like processRowSegments on PixelRun items: merge only above minRuns runs, then
        // drop short runs.
        final int nRuns = runs.size();
        if (nRuns <= minRuns) {
            return filterByMinCount(runs, minLength);
        }
        final List mergedRuns = Lists.newArrayList();

        // Safe to read index 0 because the list holds more than minRuns items here.
        PixelRun acc = (PixelRun) runs.get(0);
        for (int i = 1; i < nRuns; ++i) {
            final PixelRun run = (PixelRun) runs.get(i);
            // Example: an accumulator ending at 9 and a run starting at 12 leave a gap of 3,
            // merged when maxGap is 3.
            final int gap = run.getStart() - acc.getEnd();
            if (gap <= maxGap) {
                // Merge pixel run with the accumulator.
                acc = acc.mergeWith(run);
            } else {
                // run is beyond maxGap of the accumulator.
                // Start a new accumulation.
                if (meetsMinCount(acc, minLength)) {
                    // Closed runs are kept only if long enough after merging.
                    mergedRuns.add(acc);
                }
                acc = run;
            }
        }
        // The final accumulator has no following run, so it is checked here.
        if (meetsMinCount(acc, minLength)) {
            mergedRuns.add(acc);
        }

        return mergedRuns;
    }

    private static List filterByMinCount(final List runs, final int minLength) {
        // An empty list is returned as the same object.
        if (runs.isEmpty()) {
            return runs;
        }
        final List filtered = Lists.newArrayList();
        for (final Iterator it = runs.iterator(); it.hasNext();) {
            final PixelRun run = (PixelRun) it.next();
            if (meetsMinCount(run, minLength)) {
                filtered.add(run);
            }
        }
        return filtered;
    }

    /**
     * Compares the run's length with the minimum, the same test as isValidLenght.
     */
    private static boolean meetsMinCount(final PixelRun run, final int count) {
        return run.getLength() >= count;
    }


    /**
     * Views with the CV modifier get SameXStrategy with the pixel spacing; all others get
     * ChestwallStrategy.
     */
    static BoundingBoxStrategy createStrategy(final ImageDicomValueAccessor valueAccessor, final MammographyView view,
            final PixelDataSource pixelDataSource, final boolean showDebugLogging) {
        final Boolean anteriorFacing = isAnteriorFacing(valueAccessor);
        // Uses the modifiers, not the base view, as getBoundingBoxSelectionStrategy does.
        if (view.getModifiers().contains(MammographyViewCode.CV)) {
            return new SameXStrategy(anteriorFacing, PixelValueUtils.getPixelSpacing(valueAccessor), pixelDataSource);
        } else {
            return new ChestwallStrategy(anteriorFacing, pixelDataSource, showDebugLogging);
        }
    }

    /**
     * Like extractShape: keeps only the parts of runs inside the rectangle, building new runs and
     * leaving the input map unchanged.
     */
    static Map clipRowRuns(final Map rowRuns, final Rectangle bounds) {
        final Map clipped = Maps.newHashMap();

        final int top = bounds.y;
        // Bottom and right are x + width and y + height and are included, so one row and one
        // column past the rectangle are kept too.
        final int bottom = bounds.y + bounds.height;
        final int left = bounds.x;
        final int right = bounds.x + bounds.width;

        // Inclusive range used both to test overlap and to clip run ends.
        final IntRange spanRange = new IntRange(left, right);

        // Only rows present in the map add entries.
        for (int line = top; line <= bottom; ++line) {
            final List runs = (List) rowRuns.get(Integer.valueOf(line));
            // Rows absent from the map add nothing; rows whose runs all miss the span get an empty
            // list.
            if (runs == null) {
                continue;
            }

            final List clippedRuns = Lists.newArrayList();
            for (final Iterator it = runs.iterator(); it.hasNext();) {
                final PixelRun run = (PixelRun) it.next();
                final IntRange runRange = run.getColumns();
                // Runs wholly outside the span are dropped.
                if (!spanRange.overlapsRange(runRange)) {
                    continue;
                }
                // The clipped run keeps the row index of the line.
                final PixelRun clippedRun =
                        new PixelRun(Math.max(runRange.getMinimumInteger(), spanRange.getMinimumInteger()), Math.min(
                                runRange.getMaximumInteger(), spanRange.getMaximumInteger()), line);
                clippedRuns.add(clippedRun);
            }
            // Keyed by line, like the input map.
            clipped.put(line, clippedRuns);
        }

        return clipped;
    }

    /**
     * Same checks as getTrimBox; the runs are only tested for presence.
     */
    static Rectangle computeTrimmedBox(final Map rowRuns, final Rectangle box, final double trimCutPoint,
            final Boolean chestwallLeft) {
        if (rowRuns == null || rowRuns.isEmpty() || (trimCutPoint <= 0.0d) || (trimCutPoint >= 1.0d) || chestwallLeft == null) {
            // No info or bad args .. just return null.
            return null;
        }

        // The flag is passed on unboxed: true cuts the strip on the left.
        return trimRectangle(box, trimCutPoint, chestwallLeft.booleanValue());
    }

    /**
     * Same rule as isLeftChestwall: true only for an anterior row direction, null when there is no
     * orientation.
     */
    public static Boolean isAnteriorFacing(final DicomValueAccessor reader) {
        final PatientViewOrientation patientViewOrientation = PatientViewOrientation.getPatientViewOrientation(reader);
        return patientViewOrientation == null ? null : (patientViewOrientation.getRowDirection() == ImageDirection.Anterior);
    }

    /**
     * Same rule as isLeftChestwall over shapes: TRUE when rightmost columns vary more than
     * leftmost ones by over one pixel, null when the difference is one or less.
     */
    static Boolean detectChestwallSide(final Map rowExtents) {
        if (rowExtents == null || rowExtents.isEmpty()) {
            return null;
        }

        // One accumulator takes each row's leftmost column and the other its rightmost column.
        final StandardDeviation minStdDev = new StandardDeviation();
        final StandardDeviation maxStdDev = new StandardDeviation();
        for (final Iterator it = rowExtents.values().iterator(); it.hasNext();) {
            final List rowPixelRuns = (List) it.next();
            final IntRange rowExtent = getRowExtent(rowPixelRuns);

            // Rows without runs add nothing.
            if (rowExtent == null) {
                continue;
            }

            minStdDev.increment(rowExtent.getMinimumInteger());
            maxStdDev.increment(rowExtent.getMaximumInteger());
        }

        // Example: deviations 30.2 and 30.9 are ambiguous; 5 and 80 are not.
        final boolean ambiguous = Math.abs(maxStdDev.getResult() - minStdDev.getResult()) <= 1.0d;
        // The larger right-edge spread gives TRUE.
        return ambiguous ? null : maxStdDev.getResult() > minStdDev.getResult() ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Same cut as createChestwallTrimBox: a true flag moves x right by the trimmed width.
     */
    private static Rectangle trimRectangle(final Rectangle rectangle, final double trimCutPoint, final boolean isChestwallRight) {
        // Rounded up: width 999 with a cut point of 0.2 gives 200.
        final int trimWidth = (int) Math.ceil(rectangle.getWidth() * trimCutPoint);

        // Example: x 50, width 1000 and a true flag give x 250 with width 800; false keeps x 50
        // with width 800.
        final int trimX = isChestwallRight ? rectangle.x + trimWidth : rectangle.x;
        final int trimY = rectangle.y;
        final int trimW = rectangle.width - trimWidth;
        final int trimH = rectangle.height;
        final Rectangle trimmed = new Rectangle(trimX, trimY, trimW, trimH);
        return trimmed;
    }

    /**
     * Null for a missing or empty list, otherwise the smallest start and largest end of the runs.
     */
    static IntRange getRowExtent(final List rowPixelRuns) {
        if (rowPixelRuns == null || rowPixelRuns.isEmpty()) {
            return null;
        }
        // Sentinels replaced by the first run.
        int rowStart = Integer.MAX_VALUE;
        int rowEnd = Integer.MIN_VALUE;
        for (final Iterator itRuns = rowPixelRuns.iterator(); itRuns.hasNext();) {
            final PixelRun rowRun = (PixelRun) itRuns.next();
            final int runStart = rowRun.getStart();
            rowStart = Math.min(rowStart, runStart);
            final int runEnd = rowRun.getEnd();
            rowEnd = Math.max(rowEnd, runEnd);
        }

        final IntRange spanRange = new IntRange(rowStart, rowEnd);
        return spanRange;
    }

    /**
     * Same as the offset variant with an offset of 0.
     */
    public static PixelPredicate createWindowLevelMapping(final DicomValueAccessor valueAccessor, final WindowLevel windowLevel) {
        return createOffsetWindowLevelMapping(valueAccessor, windowLevel, 0);
    }

    /**
     * The offset moves the lookup table's value range, as pixelRepresentationType does in
     * createPixelValidationLookup.
     */
    public static PixelPredicate createOffsetWindowLevelMapping(final DicomValueAccessor valueAccessor,
            final WindowLevel windowLevel, final int offset) {
        // Builds the value table first, then adds the positional filter.
        final PixelMask lookup = buildLookupTable(valueAccessor, windowLevel, offset);
        return createLookupMapping(valueAccessor, lookup);
    }

    /**
     * Pairs the value table with a positional filter using 0.25 and 0.45, the same ratios as
     * PIXEL_FRAGMENTATION_ROW_RATIO and PIXEL_FRAGMENTATION_COL_RATIO.
     */
    static PixelPredicate createLookupMapping(final DicomValueAccessor valueAccessor, final PixelMask lookup) {
        final PixelPredicate windowFilter = createPercentileMapping(valueAccessor, 0.25d, 0.45d);
        // Both filters are handed to ConjunctionFilter together.
        final PixelPredicate conjunction = new ConjunctionFilter(windowFilter, lookup);
        return conjunction;
    }

    /**
     * Uses 0.1 and 0.3, the same ratios as createPixelPaddingImagePixelValidator, and excludes the
     * given value range.
     */
    public static PixelPredicate createRangeMapping(final DicomValueAccessor valueAccessor, final Range excludedRange) {
        // The positional filter is wrapped by the range exclusion.
        final PixelPredicate windowFilter = createPercentileMapping(valueAccessor, 0.1d, 0.3d);
        final PixelPredicate excludeFilter = new ExcludeRangeFilter(windowFilter, excludedRange);
        return excludeFilter;
    }

    /**
     * The two factors are used the other way round from createFragmentationRegionValidator:
     * windowPctile sets the pair of limits on the first header value and pixelMaxFactor the
     * rounded-up margin on the second.
     */
    private static PixelPredicate createPercentileMapping(final DicomValueAccessor valueAccessor, final double pixelMaxFactor,
            final double windowPctile) {
        // rows, columns
        final int rows = valueAccessor.getElementValueInt(467, 0);
        // Both header values default to 0, which makes all four limits 0.
        final int cols = valueAccessor.getElementValueInt(466, 0);

        // get the window limits given the above window percentile.
        final int windowStart = (int) (rows * windowPctile);
        // Example with 2000 and factor 0.45: limits 900 and 1100.
        final int windowEnd = (int) (rows * (1.0d - windowPctile));

        // Example with 3000 and factor 0.25: ceil(750) = 750, giving 750 and 2250 below.
        final int middleWindow = (int) Math.ceil(cols * pixelMaxFactor);

        // The margin is applied at both ends, so the two upper limits are symmetric with the lower
        // ones.
        final PixelWindowFilter windowFilter = new PixelWindowFilter(windowStart, windowEnd, middleWindow, cols - middleWindow);
        return windowFilter;
    }

    /**
     * Same table as createPixelValidationLookup: one entry per stored value from the shifted
     * minimum to the shifted maximum, true when the display value is at least 0.5 after optional
     * inversion.
     */
    static PixelMask buildLookupTable(final DicomValueAccessor valueAccessor, final WindowLevel windowLevel, final int offset) {
        final ImageDicomValueAccessor readerWrapper = ImageDicomValueAccessorWrapper.of(valueAccessor, 0);
        final boolean cmapInvert = RenderingDicomUtils.getDefaultCmapInvert(readerWrapper);
        final Transform1D pixelValueTransform = RenderingDicomUtils.createPixelValueTransform(readerWrapper, offset);
        final PixelDisplayValueMappingFunction preMappingFunction =
                RenderingDicomUtils.createPixelDisplayValueMappingFunction(ImageDicomValueAccessorWrapper.of(valueAccessor, 0));

        // Minimum and maximum are read unshifted and the offset is added below, so the table
        // covers the shifted values.
        final int pixelMin = PixelValueUtils.getPixelMinimum(valueAccessor);
        final int pixelMax = PixelValueUtils.getPixelMaximum(valueAccessor);

        // Index 0 of the table stands for this value, which is passed to PixelMask as its offset.
        final int lookupTableMin = pixelMin + offset;
        final int lookupTableMax = pixelMax + offset;
        // Clamped at 0, so a maximum below the minimum gives an empty table.
        final boolean[] lookupTable = new boolean[Math.max(lookupTableMax - lookupTableMin + 1, 0)];

        // The half-brightness threshold, inclusive.
        final double percentileMinDisplayPixelValue = 0.5d;
        for (int i = 0; i < lookupTable.length; i++) {
            final double pixelDisplayValue =
                    preMappingFunction.getDisplayValue(pixelValueTransform.transform(i + lookupTableMin), windowLevel);
            // With inversion, a display value of 0.2 becomes 0.8 and passes.
            final double scaledPercentile = (cmapInvert ? 1.0d - pixelDisplayValue : pixelDisplayValue);
            // One entry per value, so testing a pixel later is a single array read.
            lookupTable[i] = (scaledPercentile >= percentileMinDisplayPixelValue);
        }

        // PixelMask gets the table start and the array.
        return new PixelMask(lookupTableMin, lookupTable);
    }

    /**
     * The private constructor means no instances exist; every member is static or a nested type.
     */
    private BoundingBoxProcessor() {
    }
}
