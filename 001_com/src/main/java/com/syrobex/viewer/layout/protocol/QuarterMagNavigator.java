/*
 * Steps the magnified view of each image through its four corner regions, one corner per call, as
 * a GlobalLock navigator. next and previous move an index held on the instance between 0 and 3.
 * When a session starts from the idle index they fire an enabled-state event on the frame, then
 * pass the index to the static layout path. That path visits the active image set or every series
 * view, sets a zoom from the panel and content sizes, and pans to the corner's offset, which
 * depends on the anchor point and the vertical flip. Corners that share the same pan offset are
 * skipped, and the QuarterMagCallbacks built around this instance get the found index or a flag
 * when no further distinct corner lies in that direction.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Event.EnabledStateEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.jai.JaiSliceToScreenConverter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;

public class QuarterMagNavigator implements GlobalLock {

    /**
     * Names the corners of the content rectangle; which one an index maps to is decided by the
     * order lists below.
     */
    public enum QuadrantId {

        TOP_LEFT,
        
        TOP_RIGHT,
            
        BOTTOM_LEFT,
            
        BOTTOM_RIGHT;
        
    }

    /**
     * Idle index: no session is running, applyToView does nothing, and the first next or previous
     * starts a session.
     */
    public static final int NO_INDEX = -1;
    
    private static final int QUADRANT_COUNT = 4;
    
    private static final int MIN_INDEX = 0;

    private static final int MAX_INDEX = QUADRANT_COUNT - 1; // 3

    private static final double ONE = 1;
    
    private static final double TWO = 2;
    
    /**
     * Default ratio for computeBaseZoom; it is also the lower bound a zoom of exactly 1 must meet
     * in computeZoom.
     */
    static final double MIN_RATIO = 0.1;

    /**
     * Upper bound that a zoom of exactly 1 must meet in computeZoom to replace the base zoom.
     */
    static final double MAX_RATIO = 0.5;
    
    /**
     * Corner order for a Right anchor without vertical flip: it starts at the top right, goes
     * down, then crosses to the left side.
     */
    private static final ImmutableList<QuadrantId> RIGHT_ORDER = ImmutableList.of(
        QuadrantId.TOP_RIGHT,
        QuadrantId.BOTTOM_RIGHT,
        QuadrantId.BOTTOM_LEFT,
        QuadrantId.TOP_LEFT
    );

    /**
     * Same walk as RIGHT_ORDER with top and bottom swapped, used when the viewport is flipped
     * vertically.
     */
    private static final ImmutableList<QuadrantId> RIGHT_ORDER_ALT = ImmutableList.of(
        QuadrantId.BOTTOM_RIGHT,
        QuadrantId.TOP_RIGHT,
        QuadrantId.TOP_LEFT,
        QuadrantId.BOTTOM_LEFT
    );

    /**
     * Corner order for a Left anchor without vertical flip: it starts at the top left, goes down,
     * then crosses to the right side.
     */
    private static final ImmutableList<QuadrantId> LEFT_ORDER = ImmutableList.of(
        QuadrantId.TOP_LEFT,
        QuadrantId.BOTTOM_LEFT,
        QuadrantId.BOTTOM_RIGHT,
        QuadrantId.TOP_RIGHT
    );

    private static final ImmutableList<QuadrantId> LEFT_ORDER_ALT = ImmutableList.of(
        QuadrantId.BOTTOM_LEFT,
        QuadrantId.TOP_LEFT,
        QuadrantId.TOP_RIGHT,
        QuadrantId.BOTTOM_RIGHT
    );

    /**
     * Current position in the corner order; outside a session it is NO_INDEX, inside it stays
     * within 0 to 3 because both moves clamp it.
     */
    int index = NO_INDEX; // initially > MAX_INDEX or < MIN_INDEX

    /**
     * While set, canAdvance reports false; previous clears it and reset clears it again.
     */
    boolean nextBlocked = false;

    /**
     * While set, canRetreat reports false; moveForward clears it and reset clears it again.
     */
    boolean previousBlocked = false;

    private final ViewingFrame frame;

    public QuarterMagNavigator(ViewingFrame frame) {
        this.frame = frame;
    }

    @Override
    public boolean canAdvance() {
        // From the idle index (-1) this is true, so a first forward step is allowed; it turns
        // false at the last corner (3).
        return index < MAX_INDEX && !nextBlocked;
    }
    
    @Override
    public boolean canRetreat() {
        // From idle, retreating is allowed too: previous then starts at the last corner.
        return (index == NO_INDEX || index > MIN_INDEX) && !previousBlocked;
    }
    
    @Override
    public void reset() {
        // The disabled event is fired only when a session was running, so resetting an idle
        // navigator sends no event.
        if (index != NO_INDEX) { frame.fireEvent(new EnabledStateEvent(frame, false)); }
        index = NO_INDEX;
        nextBlocked = false;
        previousBlocked = false;
    }

    @Override
    public void next() {
        // Always walks every series view, never only the active image set.
        moveForward(false);
    }
    
    @Override
    public void previous() {
        activateIfIdle();
        // From idle the index is set to 4 so that the decrement lands on the last corner, 3; from
        // 0 the clamp keeps it at 0. The layout runs with first set to false, which makes
        // stepQuadrant search backwards.
        if (index == NO_INDEX) { index = QUADRANT_COUNT; }
        index--;
        if (index < MIN_INDEX) { index = MIN_INDEX; }
        nextBlocked = false;
        QuarterMagNavigator.applyToViews(frame, index, false, createCallbacks(), false);
    }
    
    @Override
    public void reapply() {
        // Lays out the current index again as a forward step; when idle, each view returns early,
        // but zoom equalizing and the refresh still run.
        QuarterMagNavigator.applyToViews(frame, index, true, createCallbacks(), false);
    }

    @Override
    public void release() {
        // Fires the disabled event but keeps the index and block flags, unlike reset.
        frame.fireEvent(new EnabledStateEvent(frame, false));
    }

    public void moveForward(boolean sync) {
        activateIfIdle();
        // From idle, -1 becomes 0; at 3 the clamp keeps it at 3, so repeated calls re-pan to the
        // last corner.
        index++;
        if (index > MAX_INDEX) { index = MAX_INDEX; }
        previousBlocked = false;
        QuarterMagNavigator.applyToViews(frame, index, true, createCallbacks(), sync);
    }

    /** Moves to the next corner, only in the active image set when sync is set. */
    public void apply(boolean sync) {
        moveForward(sync);
    }

    /** True while another corner is left to move to. */
    public boolean isReady() {
        return canAdvance();
    }

    /** Lays the current corner out again. */
    public void update() {
        reapply();
    }

    /** Ends the session and returns to the idle position. */
    public void clear() {
        reset();
    }

    private void activateIfIdle() {
        if (index == NO_INDEX) {
            frame.fireEvent(new EnabledStateEvent(frame, true));
        }
    }

    private QuarterMagCallbacks createCallbacks() {
        return new QuarterMagNavigatorBinding(this);
    }
    
    private static void applyToViews(ViewingFrame frame, int index, boolean first,
                                     QuarterMagCallbacks callbacks, boolean sync) 
    {
        // With sync only the active image set is laid out; otherwise every series view of the
        // viewing area is.
        List views = null;
        if(sync) {
            views = Collections.singletonList(frame.getActiveImageSet());
        } else {
            views = frame.getViewingArea().getSeriesViews();
        }
        for (SeriesView series: (List<SeriesView>)views) {
            applyToSeries(series, index, first, callbacks);
        }
        // Zooms are matched only when more than one view was visited, since each view got its own
        // zoom from its own sizes.
        if (views.size() > 1) {
            ViewLayoutUtils.equalizeZoom(frame.getViewingArea());
        }
        frame.getViewingArea().refreshAll();
    }

    private static void applyToSeries(SeriesView series, int index, boolean first, QuarterMagCallbacks callbacks) {
        // Detached series and views without a valid image are skipped, so no zoom or pan is set on
        // them.
        if (!series.isAttached()) {
            return;
        }
        final ImageView view = series.getSelectedView();
        if (!view.getSliceDisplay().hasValidImage()) {
            return;
        }
        // Content bounds of the slice display are the rectangle whose corners are visited.
        final Rectangle rect = ViewLayoutUtils.getContentBounds(view.getSliceDisplay());
        applyToView(view, rect, index, first, callbacks);
    }
    
    public static void applyToView(ImageView view, Rectangle rect, int index, boolean first, QuarterMagCallbacks callbacks) {
        final SliceViewport viewport = view.getSliceDisplay();
        final Dimension dimension = viewport.getPanelSize();
        
        // An idle index leaves zoom and pan untouched.
        if (index == NO_INDEX) { return; }

        final double zoom = computeZoom(
            dimension, rect,
            viewport.getImageParameters().getImagePixelAspectRatio(),
            viewport.getDisplayParameters().getScreenAspectRatio()
        );
        // The zoom is set before any corner offset is computed, since those offsets are derived
        // from the viewport's transformed panel size.
        viewport.setAbsoluteZoom(zoom);
        stepQuadrant(index, first, callbacks, viewport, dimension, rect);
    }

    private static void stepQuadrant(int index, boolean first, QuarterMagCallbacks callbacks, SliceViewport viewport,
        Dimension dimension, Rectangle rect
    ) {
        // The end corners are always panned to directly, without the duplicate-offset search.
        if (index == MIN_INDEX || index == MAX_INDEX) {
            final Point2D origin = QuarterMagNavigator.getQuadrantOffset(index, rect, viewport, dimension);
            viewport.setPan(origin.getX(), origin.getY());
            
            // A forward step landing on the first corner with no distinct corner after it reports
            // the first flag; a backward step reaching the last corner with no distinct corner
            // before it reports the second flag.
            if (first && index == MIN_INDEX && !QuarterMagNavigator.hasHigherQuadrant(index, rect, viewport, dimension)) {
                callbacks.setFirstFlag();
                viewport.getDisplayedDataset().getEventDispatcher();
            }
            if (!first && index == MAX_INDEX && !QuarterMagNavigator.hasLowerQuadrant(index, rect, viewport, dimension)) {
                callbacks.setSecondFlag();
                viewport.getDisplayedDataset().getEventDispatcher();
            }
        } else { // inner indices skip quadrants that share the same offset
            // Inner indices search from the previous position in the direction of travel, so a
            // corner whose offset equals the one just shown is passed over.
            final int found = first ?
                QuarterMagNavigator.findHigherQuadrant(index - 1, rect, viewport, dimension) :
                QuarterMagNavigator.findLowerQuadrant(index + 1, rect, viewport, dimension);
            
            // When no distinct corner is found, the pan is left where it was and no callback is
            // made.
            if (found >= 0) {
                final Point2D origin = QuarterMagNavigator.getQuadrantOffset(found, rect, viewport, dimension);
                viewport.setPan(origin.getX(), origin.getY());
                // If another distinct corner still lies ahead, the found index is handed to the
                // callbacks; otherwise the flag for that direction is raised instead.
                if (first ? QuarterMagNavigator.hasHigherQuadrant(found, rect, viewport, dimension) : 
                    QuarterMagNavigator.hasLowerQuadrant(found, rect, viewport, dimension)) {
                    callbacks.setIndex(found);
                } else {
                    if (first) {
                        callbacks.setFirstFlag();
                    } else {
                        callbacks.setSecondFlag();
                    }
                }
            }
        }
    }

    private static boolean hasHigherQuadrant(int start, Rectangle rect, SliceViewport viewport, Dimension dimension) {
        return QuarterMagNavigator.findHigherQuadrant(start, rect, viewport, dimension) >= 0;
    }

    /**
     * Returns the first index after start whose offset differs from start's, or NO_INDEX. With an
     * anchor that is neither Left nor Right, every index maps to TOP_LEFT, so all offsets match
     * and the result is NO_INDEX.
     */
    private static int findHigherQuadrant(int start, Rectangle rect, SliceViewport viewport, Dimension dimension) {
        final Point2D startOffset = QuarterMagNavigator.getQuadrantOffset(start, rect, viewport, dimension);
        for (int index = start + 1; index < QUADRANT_COUNT; index++) {
            final Point2D offset = QuarterMagNavigator.getQuadrantOffset(index, rect, viewport, dimension);
            // repeat of first quadrant?
            if (index == MAX_INDEX && QuarterMagNavigator.getQuadrantOffset(MIN_INDEX, rect, viewport, dimension).equals(offset)) {
                return NO_INDEX;
            }
            if (!startOffset.equals(offset)) {
                return index;
            }
        }
        return NO_INDEX;
    }

    private static boolean hasLowerQuadrant(int start, Rectangle rect, SliceViewport viewport, Dimension dimension) {
        return QuarterMagNavigator.findLowerQuadrant(start, rect, viewport, dimension) >= 0;
    }

    /**
     * Mirror of findHigherQuadrant: walks down from start and treats a first corner that repeats
     * the last corner's offset as no corner.
     */
    private static int findLowerQuadrant(int start, Rectangle rect, SliceViewport viewport, Dimension dimension) {
        final Point2D startOffset = QuarterMagNavigator.getQuadrantOffset(start, rect, viewport, dimension);
        for (int index = start - 1 ; index >= MIN_INDEX; index--) {
            final Point2D offset = QuarterMagNavigator.getQuadrantOffset(index, rect, viewport, dimension);
            // repeat of last quadrant?
            if (index == MIN_INDEX && QuarterMagNavigator.getQuadrantOffset(MAX_INDEX, rect, viewport, dimension).equals(offset)) {
                return NO_INDEX;
            }
            if (!startOffset.equals(offset)) {
                return index;
            }
        }
        return NO_INDEX;
    }
    
    /**
     * Maps the index to a corner through the viewport's current anchor point and vertical flip,
     * then turns it into a pan origin.
     */
    private static Point2D getQuadrantOffset(int index, Rectangle rect, SliceViewport viewport, Dimension dimension) {
        final AnchorPoint point = viewport.getDisplayParameters().getAnchorPoint();
        final QuadrantId id = quadrantAt(point, index, viewport.isFlipX(), viewport.isFlipY());
        return QuarterMagNavigator.computeQuadrantOrigin(id, rect, point, viewport, dimension);
    }

    private static Dimension toDimension(ImageParameters params) {
        return new Dimension(params.getWidth(), params.getHeight());
    }
    
    /**
     * Example: extent 1000 and rect 1600 give a base of 1.9 × 1000 / 1600 = 1.1875; at zoom 1 the
     * ratio is 2 − 1600/1000 = 0.4, which lies within 0.1–0.5, so 1 is returned. With rect 400 and
     * extent 800 the base is 3.8 and the ratio at zoom 1 is 1.5, so 3.8 is kept.
     */
    static double computeZoom(Dimension dimension, Rectangle rect, double pixelAspect, double screenAspect) {
        final double zoom = computeBaseZoom(dimension, rect, pixelAspect, screenAspect, MIN_RATIO);
        if (ONE < zoom) {
            // use a zoom of 1 when it keeps the ratio between MIN_RATIO and MAX_RATIO
            final double next = QuarterMagNavigator.computeZoomAt(ONE, dimension, rect, pixelAspect, screenAspect);
            if (next >= MIN_RATIO && next <= MAX_RATIO) {
                return ONE;
            }
        }
        return zoom;
    }

    /**
     * Only Right and Left anchors pick from the order lists; flipX does not affect the result. The
     * get call needs an index from 0 to 3.
     */
    static QuadrantId quadrantAt(AnchorPoint point, int index, boolean flipX, boolean flipY) {
        if (point == AnchorPoint.Right) {
            return flipY ? QuarterMagNavigator.RIGHT_ORDER_ALT.get(index) : QuarterMagNavigator.RIGHT_ORDER.get(index);
        } else if (point == AnchorPoint.Left) {
            return flipY ? QuarterMagNavigator.LEFT_ORDER_ALT.get(index) : QuarterMagNavigator.LEFT_ORDER.get(index);
        } 
        // Every other anchor maps each index to TOP_LEFT, so all four offsets coincide.
        return QuadrantId.TOP_LEFT;
    }
    
    /**
     * The limiting axis is chosen after fitting the panel to the screen aspect; the result is the
     * zoom at which the content spans (2 − ratio) times that axis's extent.
     */
    static double computeBaseZoom(Dimension dimension, Rectangle rect, double pixelAspect, double screenAspect, double ratio) {
        final Dimension2D scaled = ViewLayoutUtils.fitDimensionToAspect(dimension, screenAspect);
        return ViewLayoutUtils.isWidthLimited(scaled, rect, pixelAspect) ?
            zoomCeiling(scaled.getWidth(), rect.width, ratio) : zoomCeiling(scaled.getHeight(), rect.height, ratio);
    }
    
    /**
     * Inverse of computeBaseZoom: for a given zoom it returns the ratio 2 − zoom × rect / extent
     * along the limiting axis.
     */
    static double computeZoomAt(double zoom, Dimension dimension, Rectangle rect, double pixelAspect, double screenAspect) {
        final Dimension2D scaled = ViewLayoutUtils.fitDimensionToAspect(dimension, screenAspect);
        return ViewLayoutUtils.isWidthLimited(scaled, rect, pixelAspect) ?
            zoomFloor(scaled.getWidth(), rect.width, zoom) : zoomFloor(scaled.getHeight(), rect.height, zoom);
    }
    
    private static double zoomFloor(double extent, double rect, double zoom) {
        // Panels narrower than one unit yield a ratio of 0.
        if (extent < ONE) { return 0.0; }
        return TWO - (zoom * rect) / extent;
    }

    private static double zoomCeiling(double extent, double rect, double ratio) {
        // Ratio is clamped to 0–1 and rect to at least 1, so the division never uses zero; with
        // ratio 0.1, extent 800 and rect 400 the result is 1.9 × 800 / 400 = 3.8.
        if (ratio < 0) { ratio = 0; }
        if (ratio > 1) { ratio = 1; }
        if (rect < 1) { rect = 1; }
        return (TWO - ratio) * extent / rect;
    }
    
    /**
     * The returned pan equals the anchor position in image coordinates minus the anchor position
     * of the chosen corner region.
     */
    static Point2D computeQuadrantOrigin(QuadrantId id, Rectangle rect, 
                                         AnchorPoint point, SliceViewport viewport, 
                                         Dimension dimension
    ) {
        final Point2D displayed = new Point2D.Double(
            dimension.getWidth(), 
            dimension.getHeight()
        );
        // The panel size is passed through the viewport's slice context, and the absolute values
        // are kept so that a flipped transform still yields a positive region size.
        final Point2D transformed = viewport.createSliceContext().transform(displayed);
        final Point2D absolute = new Point2D.Double(
            Math.abs(transformed.getX()),
            Math.abs(transformed.getY())
        );
        
        final Point2D offset = QuarterMagNavigator.anchorOffset(point, id, rect, absolute);
        // The image-space anchor comes from the image width and height and the anchor's relative
        // position.
        final Point2D jaiOrigin = JaiSliceToScreenConverter.mapToSize(toDimension(viewport.getImageParameters()),
                                                                      JaiSliceToScreenConverter.getAnchorPointRelative(point));
        
        return new Point2D.Double(
            jaiOrigin.getX() - offset.getX(),
            jaiOrigin.getY() - offset.getY()
        );
    }
    
    /**
     * Centre of a box of the given size placed flush into corner id of rect.
     */
    private static Point2D quadrantCenter(QuadrantId id, Rectangle rect, Rectangle2D image) {
        if (id == QuadrantId.TOP_LEFT) {
            return new Point2D.Double(
                rect.x + image.getWidth() / 2.0,
                rect.y + image.getHeight() / 2.0
            );
        }
        if (id == QuadrantId.BOTTOM_LEFT) {
            return new Point2D.Double(
                rect.x + image.getWidth() / 2.0,
                rect.y + rect.height - image.getHeight() / 2.0
            );
        }
        if (id == QuadrantId.TOP_RIGHT) {
            return new Point2D.Double(
                rect.x + rect.width - image.getWidth() / 2.0,
                rect.y + image.getHeight() / 2.0
            );
        }
        if (id == QuadrantId.BOTTOM_RIGHT) {
            return new Point2D.Double(
                rect.x + rect.width - image.getWidth() / 2.0,
                rect.y + rect.height - image.getHeight() / 2.0
            );
        }
        return null;
    }

    /**
     * Starts from the centre of the clipped corner region and moves by half its width and/or
     * height to the side or corner named by the anchor.
     */
    private static Point2D anchorOffset(AnchorPoint point, QuadrantId id, Rectangle rect, Point2D size) {
        final Rectangle2D quadrant = QuarterMagNavigator.quadrantRect(id, rect, size);
        final double halfWidth = quadrant.getWidth() / 2;
        final double halfHeight = quadrant.getHeight() / 2;
        final Point2D center = QuarterMagNavigator.quadrantCenter(id, rect, quadrant);
        
        if (point == AnchorPoint.Center) {
            return center;
        }
        if (point == AnchorPoint.Left) {
            return new Point2D.Double(
                center.getX() - halfWidth,
                center.getY()
            );
        }
        if (point == AnchorPoint.Right) {
            return new Point2D.Double(
                center.getX() + halfWidth,
                center.getY()
            );
        }
        if (point == AnchorPoint.Top) {
            return new Point2D.Double(
                center.getX(),
                center.getY() - halfHeight
            );
        }
        if (point == AnchorPoint.Bottom) {
            return new Point2D.Double(
                center.getX(),
                center.getY() + halfHeight
            );
        }
        if (point == AnchorPoint.TopLeft) {
            return new Point2D.Double(
                center.getX() - halfWidth,
                center.getY() - halfHeight
            );
        }
        if (point == AnchorPoint.TopRight) {
            return new Point2D.Double(
                center.getX() + halfWidth,
                center.getY() - halfHeight
            );
        }
        if (point == AnchorPoint.BottomLeft) {
            return new Point2D.Double(
                center.getX() - halfWidth,
                center.getY() + halfHeight 
            );
        }
        if (point == AnchorPoint.BottomRight) {
            return new Point2D.Double(
                center.getX() + halfWidth,
                center.getY() + halfHeight 
            );
        }
        return null;
    }
    
    /**
     * Places a box of the given size in corner id of rect, then clips it to rect. Example: rect
     * (0,0,400,300) with size (500,200) at TOP_RIGHT is placed at x = −100 and clipped to
     * (0,0,400,200).
     */
    private static Rectangle2D quadrantRect(QuadrantId id, Rectangle rect, Point2D size) {
        final Rectangle2D quadrant = new Rectangle2D.Double(0, 0, size.getX(), size.getY());
        final Point2D location = new Point2D.Double();

        if (id == QuadrantId.TOP_LEFT) {
            location.setLocation(rect.getX(), rect.getY());
        }
        if (id == QuadrantId.TOP_RIGHT) {
            location.setLocation(rect.getX() + rect.getWidth()  - quadrant.getWidth(), rect.getY());
        }
        if (id == QuadrantId.BOTTOM_LEFT) {
            location.setLocation(rect.getX(), rect.getY() + rect.getHeight() - quadrant.getHeight());
        }
        if (id == QuadrantId.BOTTOM_RIGHT) {
            location.setLocation(rect.getX() + rect.getWidth()  - quadrant.getWidth(), 
                                 rect.getY() + rect.getHeight() - quadrant.getHeight());
        }
        
        quadrant.setRect(location.getX(), location.getY(), quadrant.getWidth(), quadrant.getHeight()); 
        final Rectangle2D.Double intersection = new Rectangle2D.Double();
        Rectangle2D.intersect(rect, quadrant, intersection);
        return intersection;
    }

}
