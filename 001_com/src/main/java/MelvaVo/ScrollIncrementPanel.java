/*
 * Flow panel with fixed scroll steps: one unit is always 36 pixels, and one block is three
 * quarters of the visible height.
 */
package MelvaVo;

import GuiUtilities.Panel.ScrollableFlowPanel;

import java.awt.Rectangle;

final class ScrollIncrementPanel extends ScrollableFlowPanel
{
    ScrollIncrementPanel(int param)
    {
        super(param);
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        return 36;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        // Uses the height whatever the orientation; with integer division, a visible height of 401
        // gives 1203 / 4 = 300.
        return visibleRect.height * 3 / 4;
    }
}
