/*
 * Finds a bounding box around the pixels that a PixelPredicate accepts in a mammography image, and
 * tags the result with the selection strategy that produced it. computeBoundingBox picks a
 * strategy from the view: a CV modifier gives SameXStrategy, any other view gives
 * ChestwallStrategy. It hands that strategy, the predicate and the pixel source to a
 * BoundingBoxFinder, then swaps boxes that are too short for the full image. The factory methods
 * build the predicates by combining a positional window with either a window/level lookup mask or
 * an excluded value range. Static helpers merge, filter and clip per-row pixel runs, guess the
 * chest-wall side and trim boxes.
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

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.math.IntRange;
import org.apache.commons.lang.math.Range;
import org.apache.commons.math.stat.descriptive.moment.StandardDeviation;

public class BoundingBoxProcessor {
    public static final double WIDE_FRACTION = 0.4;
    public static final double MAJORITY_FRACTION = 0.6;
    public static final double NARROW_FRACTION = 0.2;

    private static final double MIN_HEIGHT_RATIO = 0.1d;
    /**
     * Views in this set send true as createStrategy's last argument. Views outside it send true as
     * the second BoundingBoxFinder argument.
     */
    public static final Set LATERAL_VIEWS =
            CollectionUtilities.finalSet(new MammographyViewCode[] {MammographyViewCode.MLO, MammographyViewCode.ML,
                    MammographyViewCode.LM, MammographyViewCode.LMO, MammographyViewCode.SIO});

    private static final int MIN_COUNT = 3;
    private static final double SCALE_FACTOR = 10.0d;
    static int threshold = 3;

    static void setThreshold(final int theThreshold) {
        threshold = theThreshold;
    }

    /**
     * Returns null as soon as any argument is null. Otherwise the finder's result always passes
     * through rejectSmallBox before it is returned.
     */
    public static BoundingBoxResult computeBoundingBox(final PixelPredicate pixelPredicate, final PixelDataSource pixelDataSource,
            final ImageDicomValueAccessor valueAccessor, final MammographyView view) {
        if (pixelPredicate == null || pixelDataSource == null || valueAccessor == null || view == null) {
            return null;
        }

        // isAnteriorFacing may return null when no patient orientation is available, and the null
        // is passed on unchanged. createStrategy computes it a second time from the same accessor.
        final BoundingBoxFinder boundingBoxFinder =
                new BoundingBoxFinder(isAnteriorFacing(valueAccessor), !LATERAL_VIEWS.contains(view.getView()));
        final BoundingBoxResult boundingBoxFinderResult =
                boundingBoxFinder.findBoundingBox(pixelPredicate, pixelDataSource,
                        createStrategy(valueAccessor, view, pixelDataSource, LATERAL_VIEWS.contains(view.getView())));

        // if the bounding box is too small, ignore this result and use the entire image instead
        return rejectSmallBox(boundingBoxFinderResult, valueAccessor, pixelDataSource, view);
    }

    private static BoundingBoxResult rejectSmallBox(final BoundingBoxResult boundingBoxResult, final DicomValueAccessor reader,
            final PixelDataSource pixelDataSource, final MammographyView view) {

        final int imgWidth = pixelDataSource.getRows();
        final int imgHeight = pixelDataSource.getColumns();

        // determine whether the computed bounding box is valid
        final double boxRatio = boundingBoxResult.getBounds().getHeight() / imgHeight;
        // The ratio compares the box height with the value from getColumns. For example, a box 150
        // high against 2000 gives 0.075, which is at most 0.1, so the box is replaced.
        if (boxRatio <= MIN_HEIGHT_RATIO) {
            {
                // 426: series instance UID
                DebugUtilities.printTrace("Bounding box rejected for series " //$NON-NLS-1$
                        + reader.getElementValueString(426, "<MissingSeriesInstanceUid>") //$NON-NLS-1$
                        + " view " + view.toString()); //$NON-NLS-1$
            }
            // The replacement rectangle sits at the origin. Its width comes from getRows and its
            // height from getColumns, and it is tagged FullImage with null as the third argument.
            return new BoundingBoxMapResult(new Rectangle(imgWidth, imgHeight), BoundingBoxSelectionStrategyId.FullImage, null);
        } else {
            return boundingBoxResult;
        }
    }

    /*
     * If there are more than minRuns runs, merge runs separated by at most maxGap; runs shorter than minLength are dropped.
     */
    static List mergeRuns(final List runs, final int minRuns, final int maxGap, final int minLength) {
        final int nRuns = runs.size();
        // With minRuns runs or fewer, nothing is merged and the runs are only filtered by
        // minLength. For example, three runs with minRuns 3 are kept or dropped one by one.
        if (nRuns <= minRuns) {
            return filterByMinCount(runs, minLength);
        }
        final List mergedRuns = Lists.newArrayList();

        // The accumulator grows by absorbing each following run that lies close enough. This
        // assumes the runs are ordered by start, because each gap is measured only from the
        // accumulator's end.
        PixelRun acc = (PixelRun) runs.get(0);
        for (int i = 1; i < nRuns; ++i) {
            final PixelRun run = (PixelRun) runs.get(i);
            // Example: with an accumulator ending at 5 and the next run starting at 7, the gap is
            // 2. With maxGap 3 the runs merge; with maxGap 1 the accumulator is flushed and a new
            // one starts. Overlapping runs give a negative gap and always merge.
            final int gap = run.getStart() - acc.getEnd();
            if (gap <= maxGap) {
                // Merge pixel run with the accumulator.
                acc = acc.mergeWith(run);
            } else {
                // run is beyond maxGap of the accumulator.
                // Start a new accumulation.
                if (meetsMinCount(acc, minLength)) {
                    mergedRuns.add(acc);
                }
                acc = run;
            }
        }
        // The last accumulator is never flushed inside the loop, so without this step the final
        // group of runs would be lost.
        if (meetsMinCount(acc, minLength)) {
            mergedRuns.add(acc);
        }

        return mergedRuns;
    }

    private static List filterByMinCount(final List runs, final int minLength) {
        if (runs.isEmpty()) {
            // An empty input is returned as the same list instance, not as a new list.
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

    private static boolean meetsMinCount(final PixelRun run, final int count) {
        return run.getLength() >= count;
    }

    private BoundingBoxProcessor() {
        // make this class not instantiatable
    }

    static BoundingBoxStrategy createStrategy(final ImageDicomValueAccessor valueAccessor, final MammographyView view,
            final PixelDataSource pixelDataSource, final boolean showDebugLogging) {
        final Boolean anteriorFacing = isAnteriorFacing(valueAccessor);
        if (view.getModifiers().contains(MammographyViewCode.CV)) {
            // Cranio-caudal views (CV modifier) use pixel spacing from the accessor. All other
            // views use the chest-wall strategy, which also receives the logging flag.
            return new SameXStrategy(anteriorFacing, PixelValueUtils.getPixelSpacing(valueAccessor), pixelDataSource);
        } else {
            return new ChestwallStrategy(anteriorFacing, pixelDataSource, showDebugLogging);
        }
    }

    static Map clipRowRuns(final Map rowRuns, final Rectangle bounds) {
        final Map clipped = Maps.newHashMap();

        final int top = bounds.y;
        final int bottom = bounds.y + bounds.height;
        final int left = bounds.x;
        final int right = bounds.x + bounds.width;

        final IntRange spanRange = new IntRange(left, right);

        // Rows run from top to bottom inclusive, so y + height is also visited. Rows missing from
        // the map get no entry. A row whose runs all fall outside the span gets an empty list.
        for (int line = top; line <= bottom; ++line) {
            final List runs = (List) rowRuns.get(Integer.valueOf(line));
            if (runs == null) {
                continue;
            }

            final List clippedRuns = Lists.newArrayList();
            for (final Iterator it = runs.iterator(); it.hasNext();) {
                final PixelRun run = (PixelRun) it.next();
                final IntRange runRange = run.getColumns();
                if (!spanRange.overlapsRange(runRange)) {
                    continue;
                }
                // Each run is cut to the shared part of the two ranges. For example, bounds with x
                // 10 and width 20 give the span 10..30, so a run over 5..15 becomes 10..15 on the
                // same line.
                final PixelRun clippedRun =
                        new PixelRun(Math.max(runRange.getMinimumInteger(), spanRange.getMinimumInteger()), Math.min(
                                runRange.getMaximumInteger(), spanRange.getMaximumInteger()), line);
                clippedRuns.add(clippedRun);
            }
            clipped.put(line, clippedRuns);
        }

        return clipped;
    }

    static Rectangle computeTrimmedBox(final Map rowRuns, final Rectangle box, final double trimCutPoint,
            final Boolean chestwallLeft) {
        // The cut point must lie strictly between 0 and 1. Past this check rowRuns is not read
        // again; it only has to be non-null and non-empty.
        if (rowRuns == null || rowRuns.isEmpty() || (trimCutPoint <= 0.0d) || (trimCutPoint >= 1.0d) || chestwallLeft == null) {
            // No info or bad args .. just return null.
            return null;
        }

        return trimRectangle(box, trimCutPoint, chestwallLeft.booleanValue());
    }

    public static Boolean isAnteriorFacing(final DicomValueAccessor reader) {
        final PatientViewOrientation patientViewOrientation = PatientViewOrientation.getPatientViewOrientation(reader);
        // The result has three states: true when the row direction is anterior, false for any
        // other direction, and null when the orientation cannot be determined.
        return patientViewOrientation == null ? null : (patientViewOrientation.getRowDirection() == ImageDirection.Anterior);
    }

    static Boolean detectChestwallSide(final Map rowExtents) {
        if (rowExtents == null || rowExtents.isEmpty()) {
            return null;
        }

        final StandardDeviation minStdDev = new StandardDeviation();
        final StandardDeviation maxStdDev = new StandardDeviation();
        for (final Iterator it = rowExtents.values().iterator(); it.hasNext();) {
            final List rowPixelRuns = (List) it.next();
            final IntRange rowExtent = getRowExtent(rowPixelRuns);

            // Rows with a null or empty run list have no extent and add nothing to either
            // statistic.
            if (rowExtent == null) {
                continue;
            }

            minStdDev.increment(rowExtent.getMinimumInteger());
            maxStdDev.increment(rowExtent.getMaximumInteger());
        }

        // The side is chosen by which edge varies more from row to row. For example, row maxima
        // with a standard deviation of 12.0 against minima with 0.5 give TRUE. Deviations within
        // 1.0 of each other give null.
        final boolean ambiguous = Math.abs(maxStdDev.getResult() - minStdDev.getResult()) <= 1.0d;
        return ambiguous ? null : maxStdDev.getResult() > minStdDev.getResult() ? Boolean.TRUE : Boolean.FALSE;
    }

    private static Rectangle trimRectangle(final Rectangle rectangle, final double trimCutPoint, final boolean isChestwallRight) {
        // The amount removed is rounded up. For example, a width of 100 with a cut point of 0.25
        // removes 25, leaving width 75. When the flag is true, x also moves right by 25; when it
        // is false, x stays and the right side is removed.
        final int trimWidth = (int) Math.ceil(rectangle.getWidth() * trimCutPoint);

        final int trimX = isChestwallRight ? rectangle.x + trimWidth : rectangle.x;
        final int trimY = rectangle.y;
        final int trimW = rectangle.width - trimWidth;
        final int trimH = rectangle.height;
        final Rectangle trimmed = new Rectangle(trimX, trimY, trimW, trimH);
        return trimmed;
    }

    static IntRange getRowExtent(final List rowPixelRuns) {
        if (rowPixelRuns == null || rowPixelRuns.isEmpty()) {
            return null;
        }
        // Sentinels are used here because the list is known to be non-empty, so both get replaced.
        // The extent covers any gaps between runs, whatever order the runs come in.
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

    public static PixelPredicate createWindowLevelMapping(final DicomValueAccessor valueAccessor, final WindowLevel windowLevel) {
        return createOffsetWindowLevelMapping(valueAccessor, windowLevel, 0);
    }

    public static PixelPredicate createOffsetWindowLevelMapping(final DicomValueAccessor valueAccessor,
            final WindowLevel windowLevel, final int offset) {
        final PixelMask lookup = buildLookupTable(valueAccessor, windowLevel, offset);
        return createLookupMapping(valueAccessor, lookup);
    }

    static PixelPredicate createLookupMapping(final DicomValueAccessor valueAccessor, final PixelMask lookup) {
        // A pixel must pass both the positional window and the lookup mask.
        final PixelPredicate windowFilter = createPercentileMapping(valueAccessor, 0.25d, 0.45d);
        final PixelPredicate conjunction = new ConjunctionFilter(windowFilter, lookup);
        return conjunction;
    }

    public static PixelPredicate createRangeMapping(final DicomValueAccessor valueAccessor, final Range excludedRange) {
        // The positional window uses wider margins here, and values inside excludedRange are then
        // removed from what that window accepts.
        final PixelPredicate windowFilter = createPercentileMapping(valueAccessor, 0.1d, 0.3d);
        final PixelPredicate excludeFilter = new ExcludeRangeFilter(windowFilter, excludedRange);
        return excludeFilter;
    }

    private static PixelPredicate createPercentileMapping(final DicomValueAccessor valueAccessor, final double pixelMaxFactor,
            final double windowPctile) {
        // rows, columns
        final int rows = valueAccessor.getElementValueInt(467, 0);
        final int cols = valueAccessor.getElementValueInt(466, 0);

        // get the window limits given the above window percentile.
        final int windowStart = (int) (rows * windowPctile);
        final int windowEnd = (int) (rows * (1.0d - windowPctile));

        final int middleWindow = (int) Math.ceil(cols * pixelMaxFactor);

        final PixelWindowFilter windowFilter = new PixelWindowFilter(windowStart, windowEnd, middleWindow, cols - middleWindow);
        return windowFilter;
    }

    static PixelMask buildLookupTable(final DicomValueAccessor valueAccessor, final WindowLevel windowLevel, final int offset) {
        final ImageDicomValueAccessor readerWrapper = ImageDicomValueAccessorWrapper.of(valueAccessor, 0);
        final boolean cmapInvert = RenderingDicomUtils.getDefaultCmapInvert(readerWrapper);
        final Transform1D pixelValueTransform = RenderingDicomUtils.createPixelValueTransform(readerWrapper, offset);
        final PixelDisplayValueMappingFunction preMappingFunction =
                RenderingDicomUtils.createPixelDisplayValueMappingFunction(ImageDicomValueAccessorWrapper.of(valueAccessor, 0));

        final int pixelMin = PixelValueUtils.getPixelMinimum(valueAccessor);
        final int pixelMax = PixelValueUtils.getPixelMaximum(valueAccessor);

        final int lookupTableMin = pixelMin + offset;
        final int lookupTableMax = pixelMax + offset;
        // There is one entry per possible pixel value. For example, a minimum of 0 and a maximum
        // of 4095 with offset 0 give 4096 entries. If the maximum is below the minimum, the table
        // is empty instead of failing with a negative size.
        final boolean[] lookupTable = new boolean[Math.max(lookupTableMax - lookupTableMin + 1, 0)];

        final double percentileMinDisplayPixelValue = 0.5d;
        for (int i = 0; i < lookupTable.length; i++) {
            // Entry i stands for stored value i + lookupTableMin. That value passes through the
            // pixel transform and then the display mapping under the given window/level.
            final double pixelDisplayValue =
                    preMappingFunction.getDisplayValue(pixelValueTransform.transform(i + lookupTableMin), windowLevel);
            // When the colour map is inverted, the display value is flipped first. A pixel is
            // therefore kept when it appears at least half bright as shown.
            final double scaledPercentile = (cmapInvert ? 1.0d - pixelDisplayValue : pixelDisplayValue);
            lookupTable[i] = (scaledPercentile >= percentileMinDisplayPixelValue);
        }

        // The mask receives its base value so that a pixel value can be turned back into a table
        // index.
        return new PixelMask(lookupTableMin, lookupTable);
    }

    public enum BoundingBoxSelectionStrategyId {

        Unknown("Unknown"), FullImage("FullImage"), LargestBox("LargestBox"), LargestBoxWithTrim("LargestBoxWithTrim"), SameX(
                "SameX"), SameX2("SameX2"), LargestBoxNearChestwall("LargestBoxNearChestwall"), UNCOMPUTED("Uncomputed");

        /**
         * The list includes null, so a missing strategy id counts as a member.
         */
        public static final List VALID_STRATEGIES =
                CollectionUtilities.finalList(new BoundingBoxSelectionStrategyId[] {null, Unknown, UNCOMPUTED, LargestBox,
                        LargestBoxWithTrim, SameX});

        // filled while the constants are constructed, so it must not be initialized here
        private static Map BY_ID;
        private final String label;

        private BoundingBoxSelectionStrategyId(final String label) {
            this.label = label;
            // Each constant adds itself to BY_ID under its label while it is being constructed.
            // The map is created on the first call.
            register(this);
        }

        private void register(final BoundingBoxSelectionStrategyId strategyId) {
            if (BoundingBoxSelectionStrategyId.BY_ID == null) {
                BoundingBoxSelectionStrategyId.BY_ID = Maps.newHashMap();
            }
            BoundingBoxSelectionStrategyId.BY_ID.put(strategyId.label, strategyId);
        }

        public String getId() {
            return label;
        }

        public static BoundingBoxSelectionStrategyId lookup(final String id) {
            // The key is the label, not the constant name; for example, "Uncomputed" finds
            // UNCOMPUTED. An unregistered label, including null, returns null.
            return (BoundingBoxSelectionStrategyId) BoundingBoxSelectionStrategyId.BY_ID.get(id);
        }

        public static boolean isValid(final BoundingBoxSelectionStrategyId strategyId) {
            return !VALID_STRATEGIES.contains(strategyId);
        }
    }

}
