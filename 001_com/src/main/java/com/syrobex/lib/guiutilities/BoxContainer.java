/*
 * Stacks components as full-width rows in a single-column GridBagLayout, optionally wrapping each
 * in a titled, colored BoxUIDecorator first. Every add places the new box in the row after the
 * current last child, and a box asked to fill vertically also takes extra height. As a Scrollable
 * it follows the viewport's width but keeps its own height, so a surrounding scroll pane scrolls
 * it vertically only.
 */
package com.syrobex.lib.guiutilities;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.guiutilities.color.UiColorScheme;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Scrollable;

public class BoxContainer extends JPanel implements Scrollable {

    private final UiColorScheme mDefaultUiColorScheme;
    /**
     * Shared constraint template: one cell, the given insets, horizontal stretch with full
     * x-weight and no y-weight, pinned to the top-left corner.
     */
    private final GridBagBuilder mBuilder;

    public BoxContainer(UiColorScheme uiColorScheme, int inset) {
        this(uiColorScheme, inset, inset, inset, inset);
    }

    public BoxContainer(UiColorScheme uiColorScheme, int top, int left, int bottom, int right) {
        mDefaultUiColorScheme = uiColorScheme;
        mBuilder = new GridBagBuilder()
                .setSize(1, 1)
                .setInsets(top, left, bottom, right)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .setAnchor(GridBagConstraints.NORTHWEST);
        setLayout(new GridBagLayout());
    }

    public void addDecoratedBox(JComponent component, String title, UiColorScheme uiColorScheme) {
        addBox(new BoxUIDecorator(component, title, uiColorScheme));
    }

    public void addDecoratedBox(JComponent component, String title) {
        addBox(new BoxUIDecorator(component, title, mDefaultUiColorScheme));
    }

    public void addDecoratedBoxFillVertical(JComponent component, String title) {
        addBox(new BoxUIDecorator(component, title, mDefaultUiColorScheme), true);
    }

    public void addBox(JComponent component) {
        addBox(component, false);
    }

    private void addBox(JComponent component, boolean fillVertically) {
        // Components with no children are not added; a BoxUIDecorator holds its wrapped component
        // as a child, so decorated boxes pass this check and only direct addBox calls can be
        // skipped.
        if (isEmpty(component)) {
            return;
        }

        // The row index is the current child count, so with three boxes already added the next one
        // lands in row 3.
        GridBagBuilder builder = mBuilder.setLocation(0, getComponentCount());
        if (fillVertically) {
            builder = builder.setFill(GridBagConstraints.BOTH, 1.0, 1.0);
        }
        add(component, builder.getConstraints());
    }

    private static boolean isEmpty(JComponent component) {
        return component.getComponentCount() == 0;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 20;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 50;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

}
