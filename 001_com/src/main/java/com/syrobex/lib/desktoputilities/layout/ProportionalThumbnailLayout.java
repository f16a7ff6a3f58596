/*
 * Lays out children one after another along a single scrolling axis. Each child fills the
 * container across that axis, and its length along the axis comes from its aspect ratio plus
 * padding, or from its preferred size if it is not a ProportionalComponent. layoutContainer first
 * runs initAxis to take the axis from the parent's Scrollable flags, then places children from the
 * inset corner with mGap between them. The class is also the FixedDimensionLayoutHelper for the
 * FixedDimensionLayout built by create, which calls calculatePreferredTotalLength at candidate
 * widths.
 */
package com.syrobex.lib.desktoputilities.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;

import javax.swing.Scrollable;

/**
 * Sets the dimension of the component using the aspect ratio (given by ProportionalComponent) and the position of the
 * component along the scrolling axis.
 * <p>
 * This is an example of how this will look like. The height for all the components is set, and they are positioned with
 * an arbitrary gap between them:
 * <pre>
 *      |----------------------------------------|
 *      | |------------------------------------| |
 *      | |                                    | |
 *      | |               comp1                | |
 *      | |                                    | |
 *      | |------------------------------------| |
 *      |                                       /
 *      |                                       /
 *      | |------------------------------------| /
 *      | |                                    |/
 *      | |                                    / Scroll Offset
 *      | |               comp2                /
 *      | |                                    /
 *      | |                                    |\
 *      | |------------------------------------| \
 *      |                                         \
 *      |                                         \
 *      | |------------------------------------|   \
 *      | |                                    |    \
 *      | |                                    |
 *      | |               comp3                |
 *      | |                                    |
 *      | |                                    |
 *      | |                                    |
 *      | |------------------------------------|
 *      |----------------------------------------|
 * </pre>
 * @see FixedDimensionLayout
 */
public class ProportionalThumbnailLayout implements FixedDimensionLayoutHelper, LayoutManager2 {

    /**
     * Passes false for layoutFollowsSizes, so in the band where the scrollbar decision is unstable
     * the wrapper narrows the width until the thumbnails fit, rather than filling the viewport.
     */
    public static LayoutManager create( int gap ) {
        return FixedDimensionLayout.create( new ProportionalThumbnailLayout( gap ),
                FixedDimensionLayout.SIZE_FOLLOWS_DIMENSION_LAYOUT_HELPER );
    }

    /**
     * Pixels added after each child along the scrolling axis, both in layout and in the
     * total-length sum.
     */
    private final int mGap;
    /**
     * Null until layoutContainer has run initAxis; preferredLayoutSize reads it as it stands.
     */
    private Axis mAxis;

    private ProportionalThumbnailLayout( int gap ) {
        mGap = gap;
    }

    @Override
    public void layoutContainer( Container parent ) {
        initAxis( parent );
        synchronized( parent.getTreeLock() ) {
            Insets insets = parent.getInsets();
            final Component[] components = parent.getComponents();

            int panelXOffset = insets.left;
            int panelYOffset = insets.top;
            for( Component component: components ) {
                switch( mAxis ) {
                // Each child spans the inner width and children stack downward. Example: inner
                // width 300, aspect ratio 1.5 and Y padding 10 give height 300 / 1.5 + 10 = 210,
                // so the next child starts 210 + mGap lower.
                case VERTICAL_AXIS: {
                    int width = parent.getSize().width - insets.left - insets.right;
                    int height = computeProportionalLength( width, component, mAxis );
                    component.setBounds( panelXOffset, panelYOffset, width, height );
                    panelYOffset += height + mGap;
                    break;
                }
                // Mirror case: each child fills the inner height and children run rightward.
                // Height 200, ratio 1.5 and X padding 4 give width 200 * 1.5 + 4 = 304.
                case HORIZONTAL_AXIS: {
                    final int height = parent.getSize().height - insets.top - insets.bottom;
                	int width = computeProportionalLength( height, component, mAxis );

                    component.setBounds( panelXOffset, panelYOffset, width, height );
                    panelXOffset += width + mGap;
                    break;
                }
                default:
                    throw new IllegalStateException( "unknown axis " + mAxis );
                }
            }
        }
    }

    private void initAxis( Container parent ) {
        if( !(parent instanceof Scrollable ) ) {
            throw new IllegalStateException(
                    "parent (container in the scrollpane) must implement the ScrollablePanel interface!" );
        }

        Scrollable scrollable = (Scrollable)parent;

        if( !( scrollable.getScrollableTracksViewportHeight() ^ scrollable.getScrollableTracksViewportWidth() ) ) {
            throw new IllegalStateException(
                    "Only one of getScrollableTracksViewportHeight() and getScrollableTracksViewportWidth() " +
                            "should be set to true." );
        }

        mAxis = scrollable.getScrollableTracksViewportWidth() ?
                Axis.VERTICAL_AXIS : Axis.HORIZONTAL_AXIS;
    }

    /**
     * Passes the full parent width, insets included, to the length sum. It returns that width
     * together with the summed length plus the top and bottom insets, whichever axis is active.
     */
    public Dimension preferredLayoutSize( Container parent ) {
        int lengthAxis = calculatePreferredTotalLength( parent, parent.getWidth(), mAxis );
        int heightOfPreferredLayout = lengthAxis + parent.getInsets().bottom + parent.getInsets().top ;

        return new Dimension( parent.getWidth(), heightOfPreferredLayout );
    }

    /**
     * Sums each child's length plus mGap, so a gap follows the last child too. Children 210 and
     * 150 long with gap 8 total 376, and no children give 0.
     */
    public int calculatePreferredTotalLength( Container parent, int width, Axis axis ) {
        final Component[] components = parent.getComponents();
        int total = 0;
        for( Component component: components ) {
            total += computeProportionalLength( width, component, axis )
                    + mGap;
        }
        return total;
    }

    /**
     * Divides by the aspect ratio for vertical layout and multiplies for horizontal, so the ratio
     * is width over height; the int cast truncates before the padding is added. Components that
     * are not a ProportionalComponent use their preferred height or width with no padding.
     */
    private static int computeProportionalLength( int firstAxisLength, Component component, Axis axis ) {
        if( component instanceof ProportionalComponent ) {
            ProportionalComponent proportionalComponent = ((ProportionalComponent)component);
            switch( axis ) {
                case VERTICAL_AXIS:
                    return (int)( firstAxisLength / proportionalComponent.getAspectRatio() ) +
                            proportionalComponent.getPaddingAlongTheYAxis();
                case HORIZONTAL_AXIS:
                    return (int)( firstAxisLength * proportionalComponent.getAspectRatio() ) +
                            proportionalComponent.getPaddingAlongTheXAxis();
                default:
                    throw new IllegalStateException( "unknown axis " + axis );
            }
        } else {
            return axis.equals( Axis.VERTICAL_AXIS ) ? component.getPreferredSize().height:component.getPreferredSize().width;
        }
    }

    /**
     * The wrapper forwards its minimumLayoutSize here, so the container reports no minimum.
     */
    public Dimension minimumLayoutSize( Container parent ) {
        return new Dimension( 0, 0 );
    }

    /**
     * Children are not tracked, since each layout reads parent.getComponents() afresh; these
     * registration and invalidation hooks therefore do nothing.
     */
    public void addLayoutComponent( String name, Component comp ) {}
    public void removeLayoutComponent( Component comp ) {}
    public void addLayoutComponent( Component comp, Object constraints ) {}
    public Dimension maximumLayoutSize( Container target ) { return new Dimension( Integer.MAX_VALUE, Integer.MAX_VALUE ); }
    public float getLayoutAlignmentX( Container target ) { return 0f; }
    public float getLayoutAlignmentY( Container target ) { return 0f; }
    public void invalidateLayout( Container target ) {}

    /**
     * Implemented by children whose size is derived from the cross-axis length; the padding for
     * the active axis is added after scaling.
     */
    public static interface ProportionalComponent {
        double getAspectRatio();
        int getPaddingAlongTheYAxis();
        int getPaddingAlongTheXAxis();
    }
}
