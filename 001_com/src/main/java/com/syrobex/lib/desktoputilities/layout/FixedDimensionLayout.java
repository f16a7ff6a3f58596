/*
 * Wraps a delegate LayoutManager so that a container inside a JScrollPane gets a preferred size
 * fitted to the scroll pane along one tracked dimension, choosing between the sizes with and
 * without a scrollbar. preferredLayoutSize reads the axis from the container's Scrollable flags
 * and measures the scroll pane's area. It then asks the FixedDimensionLayoutHelper for the
 * content's total length at two widths and picks a dimension. layoutContainer applies that size to
 * the container and lets the delegate place the children, but only when the size differs from the
 * last one it cached. The create methods return an anonymous LayoutManager or LayoutManager2 that
 * forwards the remaining calls to the delegate.
 */
package com.syrobex.lib.desktoputilities.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

/**
 * A decorator for another layout manager which sets the desired with/height of a component, and delegates to the
 * underlying LayoutManager to position the children.
 * <p>
 * The layout is centered either along the y or the x axis. This is meant to work with when using a ScrollPane. You can
 * specify whether or not the size follows the layout. If it does then, if the maximum height is reached, no scrollbar
 * will be present. See below:
 * <pre>
 * |-------------------|
 * |  |-------------------------|
 * |  |----------------------|  |
 * |  |                      |  |
 * |  |      Children        |  |
 * |  |                      |  |
 * |  |----------------------|  |
 * |-------------------------|  |
 *    |----------------------|
 *    |                      |
 *    |       ScrollPane     |
 *    |                      |
 *    |----------------------|
 * </pre>
 * In the above case, the childrens dimensions could be calculate to be exactly the width of the ScrollPane and not
 * one pixel less. These children may be positioned using an underlying layout manager which does not make this
 * assumption and leaves room for scrollbars.
 */
public final class FixedDimensionLayout {
    /**
     * Values for the layoutFollowsSizes argument of create. True makes the in-between case fill
     * the viewport exactly; false makes it search for a slightly narrower size that needs no
     * scrollbar.
     */
    public static final boolean LAYOUT_FOLLOWS_SIZE = true;
    public static final boolean SIZE_FOLLOWS_DIMENSION_LAYOUT_HELPER = false;

    /**
     * Supplies the total preferred length along the scrolling axis for a given cross-axis width;
     * it is queried at least twice per preferred-size calculation.
     */
    private final FixedDimensionLayoutHelper mHelper;
    private final boolean mLayoutFollowsSizes;
    /**
     * Places the children once layoutContainer has sized the container; it also receives the
     * forwarded add, remove and minimum-size calls.
     */
    final LayoutManager mDelegate;
    /**
     * Size last applied in layoutContainer; a layout pass is delegated only when the computed size
     * differs from it. Its starting value of 0x0, and the reset to 0x0 by invalidateLayout in the
     * LayoutManager2 wrapper, make the next pass delegate.
     */
    Dimension mLastPreferredLayoutSize = new Dimension( 0, 0 );
    /**
     * True when the container tracks the viewport width, so "width" maps to the x size and
     * "length" to the y size; it is re-read from the Scrollable flags on each preferred-size call.
     */
    private boolean mXAxis;

    public static LayoutManager create( LayoutManager delegate, FixedDimensionLayoutHelper helper,
            boolean layoutFollowsSizes ) {
        return new FixedDimensionLayout( delegate, helper, layoutFollowsSizes ).getLayoutManager();
    }

    /**
     * Uses the thumbnail layout both as the delegate that places children and as the helper that
     * measures lengths.
     */
    static LayoutManager create( ProportionalThumbnailLayout thumbnailLayout, boolean layoutFollowsSizes ) {
        return new FixedDimensionLayout( thumbnailLayout, thumbnailLayout, layoutFollowsSizes ).getLayoutManager();
    }

    /**
     * Chooses the wrapper by the delegate's type, so constraint, alignment and invalidation calls
     * reach the delegate only when it implements LayoutManager2.
     */
    private LayoutManager getLayoutManager() {
        if( mDelegate instanceof LayoutManager2 ) {
            return createLayoutManager2();
        }
        return createLayoutManager1();
    }

    private FixedDimensionLayout( LayoutManager delegate, FixedDimensionLayoutHelper helper,
            boolean layoutFollowsSizes ) {
        mDelegate = delegate;
        mHelper = helper;
        mLayoutFollowsSizes = layoutFollowsSizes;
    }

    /**
     * Adds the container's own insets back onto the inset-free size derived from the scroll pane,
     * giving the container's full preferred size.
     */
    public Dimension preferredLayoutSize( Container container ) {
        Insets containerInsets = container.getInsets();
        Dimension preferredWithoutInsets = calculatePreferredLayoutSizeWithoutInsets( container );
        return new Dimension( preferredWithoutInsets.width + containerInsets.left + containerInsets.right,
                preferredWithoutInsets.height + containerInsets.top + containerInsets.bottom );
    }

    private Dimension calculatePreferredLayoutSizeWithoutInsets( Container container ) {
        initAxisVariable( container );
        // The container must have a JScrollPane ancestor, because the scroll pane's bounds, not
        // the container's, define the available area.
        JScrollPane scrollPane = (JScrollPane)SwingUtilities.getAncestorOfClass( JScrollPane.class, container );
        if( scrollPane == null ) {
            throw new IllegalStateException( "This is meant to work within a scrollpane only." );
        }
        int scrollbarWidth = findScrollbarWidth( scrollPane );
        Rectangle playArea = calculateArea( scrollPane, container );

        synchronized( container.getTreeLock() ) {
            // Measures the content twice: once at the full cross-axis width and once at that width
            // minus the scrollbar thickness. For example, take a 300x400 area tracking width, a 15
            // pixel scrollbar, and a helper giving 420 at width 300 and 390 at width 285.
            int lengthWithoutScrollbar = mHelper.calculatePreferredTotalLength( container, findWidth( playArea ),
                    convertToAxisEnum() );
            int lengthWithScrollbar = mHelper.calculatePreferredTotalLength( container,
                    findWidth( playArea ) - scrollbarWidth, convertToAxisEnum() );
            // In-between band: the content is too long to fit at full width but would fit once a
            // scrollbar takes its room, so neither choice is stable on its own. In the example,
            // 390 < 400 < 420 lands here.
            if( findLength( playArea ) > lengthWithScrollbar && findLength( playArea ) < lengthWithoutScrollbar ) {
                if( mLayoutFollowsSizes ) {
                    // There should be no scrollbar present, so we can just set the dimension to match
                    // exactly the width/height of the viewport.
                    return createNewDimension( findWidth( playArea ), findLength( playArea ) );
                }
                // There should be no scrollbar present, but the component is at its end-point, and if
                // layout follows size, may oscillate between with and without scrollbar.
                return findMaxDimensionWithNoScrollbar( container, playArea, scrollbarWidth );
            }
            // The content overflows even at the narrower width, so the scrollbar will show; the
            // cross-axis size leaves room for it and the length is the narrower measurement.
            if( findLength( playArea ) <= lengthWithScrollbar ) {
                // Scrollbar is present.
                return createNewDimension( findWidth( playArea ) - scrollbarWidth, lengthWithScrollbar );
            }
            // Reaching this point means the viewport length already exceeds lengthWithScrollbar.
            // The remaining case, a length of at least lengthWithoutScrollbar, fits without a
            // scrollbar below.
            if( findLength( playArea ) < lengthWithoutScrollbar ) {
                throw new IllegalStateException(
                                "Impossible condition detected. lengthWithScrollbar: " + lengthWithScrollbar +
                                        " lengthWithoutScrollbar: " + lengthWithoutScrollbar + " findLength( playArea ): "
                                        + findLength( playArea ) );
            }
            // Scrollbar is not present.
            return createNewDimension( findWidth( playArea ), lengthWithoutScrollbar );
        }
    }

    /**
     * Tracking the viewport width means the content scrolls along y, which the helper calls
     * VERTICAL_AXIS.
     */
    private FixedDimensionLayoutHelper.Axis convertToAxisEnum() {
        return mXAxis ? FixedDimensionLayoutHelper.Axis.VERTICAL_AXIS : FixedDimensionLayoutHelper.Axis.HORIZONTAL_AXIS;
    }

    /**
     * Requires a Scrollable container with exactly one of the two track-viewport flags true,
     * checked by XOR; both true or both false throws IllegalStateException.
     */
    private void initAxisVariable( Container container ) {
        if( !(container instanceof Scrollable) ) {
            throw new IllegalStateException(
                    "parent (container in the scrollpane) must implement the ScrollablePanel interface!" );
        }

        Scrollable scrollable = (Scrollable)container;
        if( !( scrollable.getScrollableTracksViewportHeight() ^ scrollable.getScrollableTracksViewportWidth() ) ) {
            throw new IllegalStateException(
                    "Only one of getScrollableTracksViewportHeight() and getScrollableTracksViewportWidth() " +
                            "should be set to true." );
        }
        mXAxis = scrollable.getScrollableTracksViewportWidth();
    }

    /**
     * Maps the axis-neutral (width, length) pair back to AWT x and y, swapping them when the
     * container tracks the viewport height.
     */
    private Dimension createNewDimension( int width, int length ) {
        if( mXAxis ) {
            return new Dimension( width, length );
        } else {
            return new Dimension( length, width );
        }
    }

    /**
     * findWidth and findLength read the cross-axis and scrolling-axis sizes of the area, using the
     * same mapping as createNewDimension.
     */
    private int findWidth( Rectangle playArea ) {
        if( mXAxis ) {
            return playArea.width;
        } else {
            return playArea.height;
        }
    }

    private int findLength( Rectangle playArea ) {
        if( mXAxis ) {
            return playArea.height;
        } else {
            return playArea.width;
        }
    }

    /**
     * Thickness to subtract for a scrollbar: the horizontal bar's preferred height when mXAxis is
     * set, otherwise the vertical bar's preferred width.
     */
    private int findScrollbarWidth( JScrollPane scrollPane ) {
        int scrollbarWidth = 0;
        if( mXAxis ) {
            scrollbarWidth = scrollPane.getHorizontalScrollBar().getPreferredSize().height;
        } else {
            scrollbarWidth = scrollPane.getVerticalScrollBar().getPreferredSize().width;
        }
        return scrollbarWidth;
    }

    /**
     * Shrinks the cross-axis width one pixel at a time, by at most scrollbarWidth - 1 pixels, and
     * returns the first width whose preferred length fits the viewport. If none fits, the last
     * width tried and its length are returned. If scrollbarWidth is 1 or less, the loop does not
     * run and the result is 0x0. In the example it tries 299, 298 and so on until the length drops
     * to 400 or below.
     */
    private Dimension findMaxDimensionWithNoScrollbar( Container container, Rectangle playArea, int scrollbarWidth ) {
        int width = 0;
        int length = 0;

        for( int increment = 1; increment < scrollbarWidth; ++increment  ) {
            width = findWidth( playArea ) - increment;
            length = mHelper.calculatePreferredTotalLength( container, width, convertToAxisEnum() );
            if( length <= findLength( playArea ) ) {
                break;
            }
        }

        return createNewDimension( width, length );
    }

    /**
     * Space available to the container: the scroll pane's size less its insets and the container's
     * insets. The origin is 0,0 because only the width and height are read.
     */
    private Rectangle calculateArea( JScrollPane scrollPane, Container container ) {
        Rectangle area = scrollPane.getBounds();
        Insets scrollPaneInsets = scrollPane.getInsets();
        Insets containerInsets = container.getInsets();

        int width = area.width - scrollPaneInsets.left - scrollPaneInsets.right;
        int height = area.height - scrollPaneInsets.top - scrollPaneInsets.bottom;

        width -= containerInsets.left + containerInsets.right;
        height -= containerInsets.top + containerInsets.bottom;

        return new Rectangle( 0, 0, width, height );
    }

    /**
     * Sizes the container to its preferred size and runs the delegate only when that size has
     * changed since the last pass; with an unchanged size the children keep their bounds.
     * preferredLayoutSize takes the tree lock again inside this block, which works because Java
     * monitors are reentrant.
     */
    public void layoutContainer( Container container ) {
        // Handle resizing
        synchronized( container.getTreeLock() ) {
            final Dimension size = preferredLayoutSize( container );
            if( !mLastPreferredLayoutSize.equals( size ) ) {
                // Set the size of the container so that the delegate lays out within it.
                container.setSize( size );
                mLastPreferredLayoutSize = size;

                // Delegate to the underlying layout manager.
                mDelegate.layoutContainer( container );
            }
        }
    }

    /**
     * Plain LayoutManager wrapper: preferred size and layout go through this class, and everything
     * else goes straight to the delegate. It has no invalidateLayout, so the cached size is
     * replaced only when the computed size changes.
     */
    private LayoutManager createLayoutManager1() {
        return new LayoutManager() {
            @Override
            public void addLayoutComponent( String name, Component comp ) { mDelegate.addLayoutComponent( name, comp ); }
            @Override
            public void removeLayoutComponent( Component comp ) { mDelegate.removeLayoutComponent( comp ); }
            @Override
            public Dimension preferredLayoutSize( Container parent ) { return FixedDimensionLayout.this.preferredLayoutSize( parent ); }
            @Override
            public Dimension minimumLayoutSize( Container parent ) { return mDelegate.minimumLayoutSize( parent ); }
            @Override
            public void layoutContainer( Container parent ) { FixedDimensionLayout.this.layoutContainer( parent ); }
        };
    }

    /**
     * LayoutManager2 wrapper with the same forwarding. Its extra calls cast the delegate, which
     * holds because getLayoutManager picks this wrapper only for LayoutManager2 delegates.
     */
    private LayoutManager createLayoutManager2() {
        return new LayoutManager2() {
            @Override
            public void removeLayoutComponent( Component comp ) { mDelegate.removeLayoutComponent( comp ); }
            @Override
            public Dimension preferredLayoutSize( Container parent ) { return FixedDimensionLayout.this.preferredLayoutSize( parent ); }
            @Override
            public Dimension minimumLayoutSize( Container parent ) { return mDelegate.minimumLayoutSize( parent ); }
            @Override
            public void layoutContainer( Container parent ) { FixedDimensionLayout.this.layoutContainer( parent ); }
            @Override
            public void addLayoutComponent( String name, Component comp ) { mDelegate.addLayoutComponent( name, comp ); }

            @Override
            public void addLayoutComponent( Component comp, Object constraints ) { ((LayoutManager2)mDelegate).addLayoutComponent( comp, constraints ); }
            @Override
            public Dimension maximumLayoutSize( Container target ) { return ((LayoutManager2)mDelegate).maximumLayoutSize( target ); }
            @Override
            public float getLayoutAlignmentX( Container target ) { return ((LayoutManager2)mDelegate).getLayoutAlignmentX( target ); }
            @Override
            public float getLayoutAlignmentY( Container target ) { return ((LayoutManager2)mDelegate).getLayoutAlignmentY( target ); }
            // Clearing the cached size makes the next layoutContainer call delegate again, even if
            // the preferred size is unchanged.
            @Override
            public void invalidateLayout( Container target ) { mLastPreferredLayoutSize = new Dimension( 0, 0 ); ((LayoutManager2)mDelegate).invalidateLayout( target ); }
        };
    }
}
