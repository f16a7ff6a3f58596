/*
 * A panel whose scrolling behaviour inside a viewport is fixed by its constructor arguments. Block
 * and unit increments are returned unchanged whatever the visible rectangle, orientation or
 * direction, so both axes scroll by the same amounts. A tracking flag set to true makes the
 * viewport size the panel to its own width or height, so that axis does not scroll.
 */
package GuiUtilities.Panel;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

public class ScrollablePanel extends JPanel implements Scrollable
{
	private final int mScrollableBlockIncrement;
	private final int mScrollableUnitIncrement;
	private final boolean mTracksViewportHeight;
	private final boolean mTracksViewportWidth;

	public ScrollablePanel(int blockIncrement, int unitIncrement, boolean tracksViewportHeight, boolean tracksViewportWidth)
	{
		mScrollableBlockIncrement = blockIncrement;
		mScrollableUnitIncrement = unitIncrement;
		mTracksViewportHeight = tracksViewportHeight;
		mTracksViewportWidth = tracksViewportWidth;
	}

	public Dimension getPreferredScrollableViewportSize()
	{
		return getPreferredSize();
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return mScrollableBlockIncrement;
	}

	public boolean getScrollableTracksViewportHeight()
	{
		return mTracksViewportHeight;
	}

	public boolean getScrollableTracksViewportWidth()
	{
		return mTracksViewportWidth;
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return mScrollableUnitIncrement;
	}
}
