/*
 * Lays out children side by side in one row inside a scroll pane viewport. preferredLayoutSize
 * derives each child's width and height from the viewport's view rectangle, the ratio and the
 * fixed SpacerComponent widths. It picks a height that either fills the viewport or leaves room
 * for a horizontal scroll bar. layoutContainer then reuses that preferred size, giving non-spacer
 * children equal widths and spacers their preferred widths. The parent must sit inside a
 * JScrollPane, and any Scrollable ancestor must track exactly one viewport dimension, which must
 * not be the width.
 */
package com.syrobex.viewer.layout.protocol.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

/**
 * Resizes the children keeping a width/height ratio. Tries to get it so there would be no scroll bar.
 */
public class ViewportFitLayout implements LayoutManager {
    /**
     * Width divided by height for each non-spacer child; for example, with 0.75 a child 300 pixels
     * high is 225 wide.
     */
    private final double ratio;
    /**
     * When true, children take the parent's full inner height instead of the computed preferred
     * height.
     */
    private final boolean stretchHeight;

    public ViewportFitLayout(double ratio) {
        this(ratio, false);
    }

    public ViewportFitLayout(double ratio, boolean stretchHeight) {
        this.ratio = ratio;
        this.stretchHeight = stretchHeight;
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            int verticalSpace = parent.getInsets().bottom + parent.getInsets().top;
            int horizontalSpace = parent.getInsets().left + parent.getInsets().right;

            // The row size comes from preferredLayoutSize, not the parent's current width, and
            // insets are removed to get the inner area.
            Dimension size = preferredLayoutSize(parent);
            size.width -= horizontalSpace;
            size.height -= verticalSpace;

            final Component[] components = parent.getComponents();
            int requiredSpacersSpace = totalPreferredWidth(components);
            int componentCount = components.length - getPreviewComponents(components).size();
            // With only spacers, or no children, the divisor is forced to 1 to avoid division by
            // zero.
            componentCount = (componentCount == 0 ? 1 : componentCount);
            // For example, an inner width of 700, two spacers of 50 and three other children give
            // (700 - 100) / 3 = 200 each; any remainder of the integer division stays unused.
            int componentWidth = (size.width - requiredSpacersSpace) / componentCount;
            int currentX = parent.getInsets().left;
            int currentY = parent.getInsets().top;

            for (int i = 0; i < components.length; i++) {
                int width = components[i] instanceof SpacerComponent
                    ? components[i].getPreferredSize().width : componentWidth;
                components[i].setBounds(
                    currentX,
                    currentY,
                    width,
                    stretchHeight ? parent.getSize().height - verticalSpace : size.height);
                currentX += width;
            }
        }
    }

    private int totalPreferredWidth(final Component[] components) {
        int requiredSpacersSpace = 0;
        // Sums the preferred widths of the spacers returned by getPreviewComponents; this width is
        // reserved before the rest is shared.
        for (Component component : (List<Component>) getPreviewComponents(components)) {
            requiredSpacersSpace += component.getPreferredSize().width;
        }
        return requiredSpacersSpace;
    }

    /**
     * Returns only the SpacerComponent children, in order, as an unmodifiable list.
     */
    private List getPreviewComponents(final Component[] components) {
        List list = new ArrayList();
        for (int j = 0; j < components.length; j++) {
            if (components[j] instanceof SpacerComponent) {
                list.add(components[j]);
            }
        }
        return Collections.unmodifiableList(list);
    }

    private int countNonPreviewComponents(final Component[] components) {
        return components.length - getPreviewComponents(components).size();
    }

    /**
     * No per-component state is kept, because layout reads the parent's children directly.
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        // Vertical scrolling, where the Scrollable tracks width, is rejected; only a horizontally
        // scrolling row is supported.
        if (tracksViewportWidth(parent)) {
            throw new IllegalStateException("This layout doesn't know how to deal with vertical ProtocolPreviewPanels.");
        }
        JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, parent);
        if (scrollPane == null) {
            throw new IllegalStateException("This is meant to work within a scrollpane only.");
        }
        synchronized (parent.getTreeLock()) {
            int verticalSpace = parent.getInsets().bottom + parent.getInsets().top;
            int horizontalSpace = parent.getInsets().left + parent.getInsets().right;

            int horizontalScrollBarHeight = 0;
            boolean isHorizontalScrollBarVisible = false;
            if (scrollPane.getHorizontalScrollBar() != null) {
                horizontalScrollBarHeight = scrollPane.getHorizontalScrollBar().getPreferredSize().height;
                isHorizontalScrollBarVisible = scrollPane.getHorizontalScrollBar().isVisible();
            }
            // At least 1, so a parent holding only spacers still divides safely.
            double componentCount = Math.max(1, countNonPreviewComponents(parent.getComponents()));

            Rectangle rect = scrollPane.getViewport().getViewRect();
            rect.width -= horizontalSpace;
            rect.height -= verticalSpace;
            // fullHeight is the height available if the horizontal scroll bar goes away, which
            // reclaims the bar's space when it is shown now.
            int fullHeight = rect.height + (isHorizontalScrollBarVisible ? horizontalScrollBarHeight : 0);

            int requiredSpacersSpace = totalPreferredWidth(parent.getComponents());

            double availableWidth = rect.width - requiredSpacersSpace;

            // height each component gets when the available width is shared at the given ratio
            double fittedHeight = availableWidth / (componentCount * ratio);
            // For example, an available width of 600 with 2 children and ratio 1.5 gives
            // fittedHeight = 600 / 3 = 200 and newWidth = 300.
            int newWidth = (int) (fittedHeight * ratio);
            int newHeight = fullHeight;

            // When the full height exceeds the fitted height by more than a scroll bar's height,
            // the row cannot fit, so a scroll bar is assumed; in the example, fullHeight 250 with
            // a 15-pixel bar gives 250 > 215.
            boolean definitelyCausesScrollBar = newHeight > (int) (fittedHeight + horizontalScrollBarHeight);
            boolean scrollBarNotNeededSurely = newHeight <= fittedHeight;

            if (definitelyCausesScrollBar) {
                // The height shrinks to make room for a bar that is still hidden, and the width
                // follows the ratio, so the row overflows horizontally; for example, 250 - 15 =
                // 235 high and (int) (235 * 1.5) = 352 wide.
                newHeight = rect.height - (isHorizontalScrollBarVisible ? 0 : horizontalScrollBarHeight);
                newWidth = (int) (newHeight * ratio);
            } else if (scrollBarNotNeededSurely) {
                newHeight = fullHeight;
                newWidth = (int) (newHeight * ratio);
            }
            // Total width is each child's width times the child count, plus spacer widths and
            // horizontal insets; the height adds the vertical insets back.
            return new Dimension((int) (newWidth * componentCount + requiredSpacersSpace + horizontalSpace), newHeight + verticalSpace);
        }
    }

    private boolean tracksViewportWidth(Component parent) {
        Scrollable scrollable = (Scrollable) SwingUtilities.getAncestorOfClass(Scrollable.class, parent);
        // Without a Scrollable ancestor, the layout is treated as horizontal.
        if (scrollable == null) {
            return false;
        }
        // Exactly one of width and height tracking must be true; both or neither throws.
        boolean oneTrackingWidthXorHeight = scrollable.getScrollableTracksViewportWidth() ^ scrollable.getScrollableTracksViewportHeight();
        if (!oneTrackingWidthXorHeight) {
            throw new IllegalStateException("Scrollable must track either the height xor the width to use this layout.");
        }
        return scrollable.getScrollableTracksViewportWidth();
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int count = parent.getComponentCount();
            int minLength = 0;
            int maxHeight = 0;

            for (int i = 0; i < count; i++) {
                Component comp = parent.getComponent(i);
                Dimension dim = comp.getMinimumSize();
                minLength += dim.width;
                if (maxHeight < dim.height) {
                    maxHeight = dim.height;
                }
            }
            return new Dimension(insets.left + insets.right + minLength,
                                 insets.top + insets.bottom + maxHeight);
        }
    }

    /**
     * Only ratio takes part in hashCode and equals; stretchHeight does not, so two layouts
     * differing only in it compare equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(ratio);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ViewportFitLayout other = (ViewportFitLayout) obj;
        if (Double.doubleToLongBits(ratio) != Double.doubleToLongBits(other.ratio)) {
            return false;
        }
        return true;
    }

    /**
     * Creates the fixed-width children that this layout sizes separately from the others.
     */
    public static SpacerComponent createSpacer(int width) {
        return new SpacerComponent(width);
    }
}
