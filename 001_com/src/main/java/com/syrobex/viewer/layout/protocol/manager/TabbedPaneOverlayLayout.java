package com.syrobex.viewer.layout.protocol.manager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Layout that allows one overlay component to be placed on top of a TabbedPane. The overlay is to the right of the tabs
 * in order to not interfere with the tabs.
 *
 */
public class TabbedPaneOverlayLayout implements LayoutManager2 {

    private static final int overlayGap = 10;

    /**
     * Pass this identity token as the constraint when adding the overlay. Components are matched
     * by reference, not by equals.
     */
    public static final Object overlayConstraint = new Object();

    private JTabbedPane tabbedPane;
    private JComponent overlayComponent;
    private final int alignment;

    public TabbedPaneOverlayLayout() {
        this(SwingConstants.RIGHT);
    }

    /** The Layout supports only LEFT and RIGHT. LEFT will attach the overlay according to the bounds of
     * the last tab in the {@link #tabbedPane}. RIGHT will attach the overlay to the right border if it fits. */
    public TabbedPaneOverlayLayout(int alignment) {
        if (alignment != SwingConstants.LEFT && alignment != SwingConstants.RIGHT) {
            throw new IllegalArgumentException(getClass().getSimpleName()
                    + " only supports LEFT or RIGHT alignment for the overlay component.");
        }
        this.alignment = alignment;
    }

    @Override
    public void addLayoutComponent(final Component comp, final Object constraints) {
        // A JTabbedPane is taken as the main component whatever constraint comes with it. Adding
        // another one replaces the earlier one.
        if (comp instanceof JTabbedPane) {
            tabbedPane = (JTabbedPane) comp;
        } else if (constraints == overlayConstraint) {
            // The overlay must be a JComponent. Any other component type throws ClassCastException
            // here.
            overlayComponent = (JComponent) comp;
        } else {
            throw new IllegalArgumentException(new StringBuilder().append(getClass().getSimpleName())
                    .append(" only supports one tabbed pane and one overlay. ").append("Offending component: ")
                    .append(comp.getClass()).append(". Unknown constraint: ").append(constraints).toString());
        }
    }

    @Override
    public void layoutContainer(final Container parent) {
        // Holding the tree lock keeps the component hierarchy from changing while bounds are
        // computed and the overlay may be re-added.
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int top = insets.top;
            int bottom = parent.getHeight() - insets.bottom;
            int left = insets.left;
            int right = parent.getWidth() - insets.right;
            if (tabbedPane == null) {
                throw new IllegalStateException("JTabbedPane missing: Cannot do layout");
            }
            tabbedPane.setBounds(left, top, right - left, bottom - top);

            // The overlay position comes from the last tab's bounds, so an empty tabbed pane
            // cannot be laid out.
            if (tabbedPane.getTabCount() == 0) {
                // not supported, because the code is relying on the tab bounds to calculate where to place the overlay
                throw new IllegalStateException("Limitation: Tabbed pane must have tabs");
            }

            if (overlayComponent == null || !overlayComponent.isVisible()) {
                return;
            }

            // The overlay is kept at index 0 because Swing paints children in reverse index order,
            // so index 0 is drawn last and lands on top of the tabbed pane.
            if (parent.getComponent(0) != overlayComponent) {
                parent.add(overlayComponent, overlayConstraint, 0);
            }

            Dimension overlayPref = overlayComponent.getPreferredSize();
            int overlayX;
            int overlayY;

            Rectangle tabBounds = getLastTabBounds();
            // LEFT always sits after the last tab. RIGHT falls back to that too when tabs plus
            // overlay exceed the width. For example, with the last tab ending at x=300, an overlay
            // 250 wide and a width of 500, 550 is over 500, so the overlay goes at x=310.
            if (alignment == SwingConstants.LEFT || tabBounds.x + tabBounds.width + overlayPref.width > right - left) {
                // if overlay does not fit in full width, then just place it right after the tabs
                overlayX = tabBounds.x + tabBounds.width + overlayGap;
            } else {
                // otherwise place it at the right border
                overlayX = right - overlayPref.width;
            }
            // Tab bounds are relative to the tabbed pane, which sits at the top inset, so the
            // inset is added to line the overlay up with the tab row.
            overlayY = top + tabBounds.y;
            overlayComponent.setBounds(overlayX, overlayY, overlayPref.width, overlayPref.height);

            // The first tab's height is raised to the overlay's preferred height so the tab row is
            // tall enough to hold the overlay without clipping it.
            Component tabComponent = tabbedPane.getTabComponentAt(0);
            if (tabComponent == null) { // for whatever reason we didn't set tab components
                // A tab with no tab component gets a label built from its title, so that its
                // preferred height can be adjusted.
                tabbedPane.setTabComponentAt(0, new JLabel(tabbedPane.getTitleAt(0)));
                tabComponent = tabbedPane.getTabComponentAt(0);
            }
            if (tabComponent.getPreferredSize().height < overlayComponent.getPreferredSize().height) {
                tabComponent.setPreferredSize(new Dimension(tabComponent.getPreferredSize().width,
                        overlayComponent.getPreferredSize().height));
                // Revalidating queues another layout pass. That pass then finds the heights equal
                // and does not change the tab again.
                tabbedPane.revalidate();
            }
        }
    }

    @Override
    public Dimension preferredLayoutSize(final Container parent) {
        // Only the tabbed pane's preferred size counts. The overlay is drawn inside the tab row
        // and adds no size of its own.
        return tabbedPane.getPreferredSize();
    }

    @Override
    public float getLayoutAlignmentX(final Container target) {
        return 0.5f; // this is an helper for BoxLayout, but it does nothing for this layout
    }

    @Override
    public float getLayoutAlignmentY(final Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(final Container target) {
    }

    @Override
    public Dimension maximumLayoutSize(final Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public void addLayoutComponent(final String name, final Component comp) {
        // Only the constraint-based add is supported. Adding by name always fails.
        throw new IllegalAccessError(); // this method should not be used the addLayoutComponent(Component, Object) is more detailed
    }

    @Override
    public Dimension minimumLayoutSize(final Container parent) {
        // The minimum size is a dimension that takes all the tabs and the overlay
        if (tabbedPane.getTabCount() == 0) {
            // With no tabs there are no tab bounds to measure, so a fixed small size is returned.
            return new Dimension(10, 10);
        }
        Rectangle tabBounds = getLastTabBounds();
        // The minimum width is the space needed for all tabs plus the overlay placed flush after
        // them, without the gap used in layout.
        int minimumWidth = tabBounds.x + tabBounds.width
                + (overlayComponent == null ? 0 : overlayComponent.getPreferredSize().width);
        int minimumHeight = overlayComponent == null ? tabBounds.height : overlayComponent.getPreferredSize().height;

        return new Dimension(minimumWidth, minimumHeight);
    }

    private Rectangle getLastTabBounds() {
        // This assumes the tabbed pane's UI extends BasicTabbedPaneUI. With any other UI the cast
        // throws ClassCastException.
        return ((BasicTabbedPaneUI) tabbedPane.getUI()).getTabBounds(tabbedPane, tabbedPane.getTabCount() - 1);
    }

    @Override
    public void removeLayoutComponent(final Component comp) {
        if (comp == overlayComponent) {
            overlayComponent = null;
        } else if (comp == tabbedPane) {
            tabbedPane = null;
        }
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new TabbedOverlayDemo());
    }
}
