package com.syrobex.lib.desktoputilities.filtering;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * Panel that tracks the viewport width, which prevents a horizontal scrollbar. Its preferred viewport width is that of
 * the longest button, capped at MAX_LONGEST_BUTTON_WIDTH.
 *
 */
class TodaysFilterSelector$FiltersScrollablePanel extends JPanel implements Scrollable {
    private static final int MAX_LONGEST_BUTTON_WIDTH = 400;

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        // The preferred viewport width is the widest button capped at 400. With buttons of 180 and
        // 520 px, the viewport prefers 400.
        return new Dimension(computeLongestButtonWidth(), getPreferredSize().height);
    }

    private int computeLongestButtonWidth() {
        int longestButtonWidth = 0;
        for (Component buttonPanel : getComponents()) {
            if (buttonPanel instanceof TodaysFilterSelector$FilterButtonPanel) {
                // The wrapping panel's width is used, so it includes the link toggle and the gap.
                int width = ((TodaysFilterSelector$FilterButtonPanel) buttonPanel).getPreferredSize().width;
                if (width > longestButtonWidth) {
                    longestButtonWidth = width;
                }
            }
        }

        return Math.min(longestButtonWidth, MAX_LONGEST_BUTTON_WIDTH);
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 20;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Tracking the width means the panel is always sized to the viewport and never scrolls
        // horizontally. Wide names are clipped by the button layout instead.
        return true;
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 5;
    }
}
