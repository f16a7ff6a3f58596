package com.syrobex.lib.guiutilities.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * FlowLayout subclass that fully supports wrapping of components.
 */
public class WrapLayout extends FlowLayout {

    public WrapLayout() {
        super();
    }

    public WrapLayout(int align) {
        super(align);
    }

    public WrapLayout(int align, int hgap, int vgap) {
        super(align, hgap, vgap);
    }

    /**
     * Returns the preferred dimensions for this layout given the <i>visible</i> components in the specified target
     * container.
     *
     * @param target
     *            the component which needs to be laid out
     * @return the preferred dimensions to lay out the subcomponents of the specified container
     */
    @Override
    public Dimension preferredLayoutSize(Container target) {
        return layoutSize(target, true);
    }

    /**
     * Returns the minimum dimensions needed to layout the <i>visible</i> components contained in the specified target
     * container.
     *
     * @param target
     *            the component which needs to be laid out
     *
     * @return the minimum dimensions to lay out the subcomponents of the specified container
     */
    @Override
    public Dimension minimumLayoutSize(Container target) {
        Dimension minimum = layoutSize(target, false);
        // Subtracting hgap + 1 keeps the minimum width just under any width the container was
        // already given, so the parent can still shrink it and rows rewrap.
        minimum.width -= (getHgap() + 1);
        return minimum;
    }

    /**
     * Returns the minimum or preferred dimension needed to layout the <i>visible</i> components contained in the
     * specified target container.
     *
     * @param target
     *            the container that needs to be laid out
     * @param preferred
     *            true for the preferredLayoutSize(), otherwise false for minimumLayoutSize()
     *
     * @return the dimensions to layout the subcomponents of the specified container
     */
    private Dimension layoutSize(Container target, boolean preferred) {
        synchronized (target.getTreeLock()) {
            // Each row must fit with the width allocated to the container.
            // When the container width has not yet been established, treat the width as unbounded.

            int targetWidth = target.getSize().width;
            // A zero width means the container has not been sized yet, so every visible component
            // is laid on one row.
            if (targetWidth == 0) {
                targetWidth = Integer.MAX_VALUE;
            }

            int hgap = getHgap();
            int vgap = getVgap();
            Insets insets = target.getInsets();
            int hInsetHgap = insets.left + insets.right + (hgap * 2);
            // Row content must fit inside both insets plus one hgap on each side, matching the
            // margins FlowLayout itself leaves.
            int maxWidth = targetWidth - hInsetHgap;

            // Fit components into the allowed width
            Dimension dim = new Dimension(0, 0);
            int rowWidth = 0;
            int rowHeight = 0;

            int nmembers = target.getComponentCount();

            for (int i = 0; i < nmembers; i++) {
                Component m = target.getComponent(i);

                if (m.isVisible()) {
                    Dimension d = (preferred ? m.getPreferredSize() : m.getMinimumSize());

                    // Can't add the component to current row. Start a new row.
                    if ((rowWidth + d.width) > maxWidth) {
                        addRow(dim, rowWidth, rowHeight);
                        rowWidth = 0;
                        rowHeight = 0;
                    }

                    // Add a horizontal gap for all components after the first
                    if (rowWidth != 0) {
                        rowWidth += hgap;
                    }

                    rowWidth += d.width;
                    rowHeight = Math.max(rowHeight, d.height);
                }
            }

            // The last row is never closed inside the loop, so it is added here; with no visible
            // components this adds a zero-height row.
            addRow(dim, rowWidth, rowHeight);
            dim.width += hInsetHgap;
            // Vertical gaps above the first and below the last row, plus the vertical insets.
            dim.height += insets.top + insets.bottom + vgap * 2;

            // Inside a scroll pane, keep the preferred size less than the size of the
            // target container so shrinking the container size works
            // correctly. Removing the horizontal gap is an easy way to do this

            if (SwingUtilities.getAncestorOfClass(JScrollPane.class, target) != null) {
                // Example: with hgap 5, a preferred width of 400 becomes 394, so a scroll pane
                // viewport of 400 can still shrink the panel.
                dim.width -= (hgap + 1);
            }

            return dim;
        }
    }

    /**
     * A new row has been completed. Use the dimensions of this row to update the preferred size for the container.
     *
     * @param dim
     *            update the width and height when appropriate
     * @param rowWidth
     *            the width of the row to add
     * @param rowHeight
     *            the height of the row to add
     */
    private void addRow(Dimension dim, int rowWidth, int rowHeight) {
        dim.width = Math.max(dim.width, rowWidth);

        // A gap goes only between rows, so the first row adds no vgap.
        if (dim.height > 0) {
            dim.height += getVgap();
        }

        dim.height += rowHeight;
    }
}
