/*
 * Steps through mammography tomosynthesis series along a layout protocol's timeline and loads the
 * result into the active cell. navigateToSeries checks that the frame can navigate and locates the
 * active image in the timeline index. It then asks findAdjacentSeries for the next or previous
 * series and dispatches a load through the grid strategy. The search first moves within the
 * current study among series with the same mammography view. At either end it moves on to the
 * neighbouring study in the sorted study list, wrapping around and skipping studies that lack that
 * view.
 */
package Viewer.Layout;

import DataStructures.CollectionUtilities;

import MelvaVo.Series2;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.SeriesListHelper;
import Viewer.Layout.Strategy.LayoutStrategyManager;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.logging.DebugUtilities;

import com.syrobex.viewer.layout.protocol.mammography.ImageViewDescriptor;
import com.syrobex.viewer.layout.protocol.mammography.ImageViewIndex;
import com.syrobex.viewer.layout.protocol.mammography.MammographyProtocol;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class TomosynthesisUtils {
    /**
     * Views with these codes are never navigated from; hasValidView checks against this set.
     */
    private static final ImmutableSet viewCodesToSkip = ImmutableSet.of(MammographyViewCode.BLANK, MammographyViewCode.UNKNOWN);

    private TomosynthesisUtils() {
    }

    /**
     * With includeUnmodifiedSeries every series passes; otherwise a TomoViewStepFilter for the
     * given step view code decides.
     */
    public static Predicate seriesPredicate(boolean includeUnmodifiedSeries, String stepViewCode) {
        if (includeUnmodifiedSeries) {
            return Predicates.alwaysTrue();
        }
        return new TomoViewStepFilter(stepViewCode);
    }

    /**
     * A failed check or lookup ends the call without changing the view, and the timeline-related
     * failures log a trace line.
     */
    public static void navigateToSeries(ViewingFrame frame, TomosynthesisUtils.NavigationDirection direction,
                                        List<String/*StudyInstanceUid*/> sortedProtocolTimelineStudyUids,
                                        ImageViewIndex timelineIndex) {
        if (!canNavigate(frame)) {
            return;
        }

        Series2 series = frame.getActiveImageSet().getDataset().getSeries();
        // The image is identified by the series UID plus the SOP instance UID of the image
        // currently shown in the active set, and that id is looked up in the timeline index.
        ImageId imageId = frame.getActiveImageSet().getSelectedView().getSliceDisplay().getCurrentImageId();
        PersistentImageId persistentImageId = createImageId(series.getSeriesInstanceUid(), series.getSeriesHeader().getImageSopInstanceUid(imageId));
        Optional<ImageViewDescriptor> currentView = timelineIndex.findById(persistentImageId);
        if (!currentView.isPresent()) {
            DebugUtilities.printTrace("Tomosynthesis: selected view of " + persistentImageId + " is not part of the protocol timeline views");
            return;
        }

        // The group key is the study UID that findSeriesInTimeline looks up in the sorted study
        // list, so a view without one cannot move between studies.
        if (!currentView.get().getGroupKey().isPresent()) {
            DebugUtilities.printTrace("Tomosynthesis: selected view of " + persistentImageId + " dont have a valid StudyInstanceUid");
            return;
        }

        Optional<ImageViewDescriptor> targetSeries = findAdjacentSeries(sortedProtocolTimelineStudyUids, currentView.get(), direction, timelineIndex);
        if (!targetSeries.isPresent()) {
            DebugUtilities.printTrace("Tomosynthesis: " + direction + " series not found");
            return;
        }

        DebugUtilities.printTrace("Tomosynthesis: " + direction + " series [" + targetSeries.get().getImageId() + "]  [" + targetSeries.get().getView().getView() + "]");
        // The target is resolved to a Series2 through the stacking session by its series UID, then
        // loaded with the target image id into the cell of the active image set.
        Series2 targetSeries2 = frame.getStackingSession().findItem(targetSeries.get().getImageId().getSeriesInstanceUid());
        showSeriesInCell(frame.getViewerLayout().getGridStrategy(),
                SeriesListHelper.indexInArea(frame.getActiveImageSet()),
                targetSeries2,
                targetSeries.get().getImageId());
    }

    private static void showSeriesInCell(LayoutStrategyManager strategyManager, int cell, Series2 series, PersistentImageId imageId) {
        strategyManager.dispatchLoadImage(cell, series, -1, imageId, null, ViewingGridElementContext.USER);
    }

    public static PersistentImageId createImageId(String seriesInstanceUid, String imageSopInstanceUid) {
        return new PersistentImageId(seriesInstanceUid, imageSopInstanceUid, 0);
    }

    /**
     * Each check guards the dereference in the next one; navigation also requires a fully loaded
     * active dataset and a MammographyProtocol layout strategy.
     */
    private static boolean canNavigate(ViewingFrame frame) {
        if (frame.getViewingAreaContainer() == null) {
            return false;
        }

        if (frame.getActiveImageSet() == null) {
            return false;
        }

        if (frame.getActiveImageSet().getDataset().getSeries() == null) {
            return false;
        }

        if (!frame.getActiveImageSet().getDataset().isAllImagesComplete()) {
            return false;
        }

        if (!(frame.getViewerLayout().getLayoutStrategy() instanceof MammographyProtocol)) {
            return false;
        }

        return true;
    }

    /**
     * Returns absent for BLANK or UNKNOWN views; otherwise it tries the neighbour inside the
     * current study first and searches other studies only when there is none. currentSeries must
     * carry a group key, which navigateToSeries checks.
     */
    @VisibleForTesting
    static Optional<ImageViewDescriptor> findAdjacentSeries(List<String/*StudyInstanceUid*/> sortedProtocolTimelineStudyUids,
                                                            ImageViewDescriptor currentSeries,
                                                            TomosynthesisUtils.NavigationDirection direction,
                                                            ImageViewIndex timelineIndex) {
        if (!hasValidView(currentSeries)) {
            return Optional.absent();
        }
        MammographyView currentView = currentSeries.getView();

        DebugUtilities.printTrace("Tomosynthesis: Current series [" + currentSeries.getImageId() + "]  [" + currentView + "] sortedProtocolTimelineStudyUidsCount=" + sortedProtocolTimelineStudyUids.size());
        Optional<ImageViewDescriptor> neighbor = findNeighborInView(currentSeries,
                                                                    timelineIndex.getByGroup((String) currentSeries.getGroupKey().get()),
                                                                    direction);
        if (neighbor.isPresent()) {
            return neighbor;
        }
        return findSeriesInTimeline(currentView, sortedProtocolTimelineStudyUids, (String) currentSeries.getGroupKey().get(), direction, timelineIndex, 0);
    }

    /**
     * Each call moves one step from lastGroupKey, wraps at either end, and recurses from the new
     * study when that study has no series with the view. loopCount caps the recursion at the list
     * size, so a full circle without a match returns absent. With studies [S1, S2, S3], last S3
     * and Next, index 2+1=3 wraps to 0, so S1 is tried first, then S2, then S3. A lastGroupKey
     * missing from the list returns absent at once.
     */
    @VisibleForTesting
    static Optional<ImageViewDescriptor> findSeriesInTimeline(MammographyView currentView, List<String/*StudyInstanceUid*/> sortedProtocolTimelineStudyUids, String lastGroupKey, TomosynthesisUtils.NavigationDirection direction, ImageViewIndex timelineIndex, int loopCount) {
        if (loopCount >= sortedProtocolTimelineStudyUids.size()) {
            return Optional.absent();
        }

        int groupIndex = sortedProtocolTimelineStudyUids.indexOf(lastGroupKey);
        if (groupIndex == -1) {
            return Optional.absent();
        }

        int nextGroupIndex = groupIndex + direction.getOffset();
        if (nextGroupIndex >= sortedProtocolTimelineStudyUids.size()) {
            nextGroupIndex = 0;
        } else if (nextGroupIndex < 0) {
            nextGroupIndex = sortedProtocolTimelineStudyUids.size() - 1;
        }

        String loopStudyInstanceUid = sortedProtocolTimelineStudyUids.get(nextGroupIndex);
        List<ImageViewDescriptor> seriesList = filterByView(currentView, timelineIndex.getByGroup(loopStudyInstanceUid));

        if (seriesList.isEmpty()) {
            return findSeriesInTimeline(currentView, sortedProtocolTimelineStudyUids, loopStudyInstanceUid, direction, timelineIndex, loopCount + 1);
        }

        // Entering a study with Next picks its first matching series and with Previous its last,
        // so the order continues across the study boundary.
        return Optional.of(seriesList.get(direction == TomosynthesisUtils.NavigationDirection.Next ? 0 : seriesList.size() - 1));
    }

    /**
     * With the same-view list [a, b, c] and b selected, Next gives c and Previous gives a, while a
     * or c at the matching edge gives absent. If the selected series is not in the list, indexOf
     * returns -1, so Next returns the first entry and Previous returns absent.
     */
    @VisibleForTesting
    static Optional<ImageViewDescriptor> findNeighborInView(ImageViewDescriptor selectedSeries, Collection<ImageViewDescriptor> seriesList, TomosynthesisUtils.NavigationDirection direction) {
        List<ImageViewDescriptor> viewList = filterByView(selectedSeries.getView(), seriesList);
        int selectedSeriesIndex = viewList.indexOf(selectedSeries);
        int nextSeriesIndex = selectedSeriesIndex + direction.getOffset();
        if (nextSeriesIndex < viewList.size() && nextSeriesIndex >= 0) {
            return Optional.of(viewList.get(nextSeriesIndex));
        }
        return Optional.absent();
    }

    /**
     * The group is sorted before filtering, so the result keeps the BTO-then-unmodified order.
     */
    @VisibleForTesting
    static List<ImageViewDescriptor> filterByView(MammographyView view, Collection<ImageViewDescriptor> group) {
        return CollectionUtilities.filter(sortedSeries(group), viewPredicate(view));
    }

    /**
     * Concatenates the entries passing btoPredicate, sorted by seriesComparator, with those
     * passing unmodifiedPredicate, sorted the same way; entries passing neither are left out, and
     * a null group throws NullPointerException.
     */
    @VisibleForTesting
    static Collection<ImageViewDescriptor> sortedSeries(Collection<ImageViewDescriptor> group) {
        Preconditions.checkNotNull(group);
        return CollectionUtilities.flattenArray(CollectionUtilities.sort(CollectionUtilities.filter(group, btoPredicate()), seriesComparator()),
                            // unmodified at the end
                            CollectionUtilities.sort(CollectionUtilities.filter(group, unmodifiedPredicate()), seriesComparator()));
    }

    @VisibleForTesting
    static Predicate<ImageViewDescriptor> viewPredicate(MammographyView view) {
        Preconditions.checkNotNull(view);
        return new MammographyViewMatcher(view);
    }

    @VisibleForTesting
    static Predicate<ImageViewDescriptor> unmodifiedPredicate() {
        return new UnmodifiedViewPredicate();
    }

    @VisibleForTesting
    static Predicate<ImageViewDescriptor> btoPredicate() {
        return new BtoViewPredicate();
    }

    @VisibleForTesting
    static Comparator<ImageViewDescriptor> seriesComparator() {
        return new SeriesOrderComparator();
    }

    @VisibleForTesting
    static boolean hasBtoModifier(ImageViewDescriptor imageViewDescriptor) {
        return imageViewDescriptor.getView().getModifiers().contains(MammographyViewCode.BTO);
    }

    /**
     * False for BLANK and UNKNOWN view codes and true for every other code.
     */
    public static boolean hasValidView(ImageViewDescriptor imageViewDescriptor) {
        return !viewCodesToSkip.contains(imageViewDescriptor.getView().getView());
    }

    static Function<ImageViewDescriptor, String> seriesKeyFunction() {
        return new StudyKeyFunction();
    }

    /**
     * Each constant carries the offset added to a list index: +1 for Next and -1 for Previous.
     */
    public enum NavigationDirection {

            Next(+1),
            Previous(-1);

            private final int offset;

            private NavigationDirection(int offset) {
                this.offset = offset;
            }

            int getOffset() {
                return offset;
            }
        }
}
