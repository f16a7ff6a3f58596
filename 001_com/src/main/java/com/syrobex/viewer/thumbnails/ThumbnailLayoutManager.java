/*
 * Lays out thumbnail group components in one horizontal row inside a JScrollPane. Each group is as
 * tall as the viewport. The free viewport width is shared among all thumbnails, and the same
 * per-thumbnail amount is added to each group for each thumbnail it holds. preferredLayoutSize
 * works out the total width, and as a side effect sets the scroll pane's horizontal scrollbar
 * policy. layoutContainer then calls it and places the groups. Group data comes from the supplier,
 * and the components are matched to it by position.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableCollection;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

/**
 * Must be used within a JScrollPane.
 */
public class ThumbnailLayoutManager implements LayoutManager {

	/**
	 * Pixels left between neighbouring groups. It is counted in getComponentsWidth and added after
	 * each group in layoutContainer.
	 */
	private static final int GAP = 20;
	/**
	 * Yields the current SeriesThumbnailPanel groups as an ImmutableCollection, and is read again
	 * on every layout and size call.
	 */
	private final Supplier groupsSupplier;

	/**
	 * Constructor.
	 *
	 * @param supplier supplies the thumbnail groups to lay out
	 */
	public ThumbnailLayoutManager(Supplier supplier) {
		groupsSupplier = supplier;
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public void layoutContainer(Container parent) {
		// Gives each component its preferred width plus its thumbnail count times extraWidth.
		// Continuing the preferredLayoutSize example, width 870, taken 270 and 5 thumbnails give
		// extraWidth 120, so a group of 2 with preferred width 100 spans 340. Components are
		// indexed by supplier order, so the container needs one component per group in the same
		// order.
		synchronized (parent.getTreeLock()) {
			int insetSumHeight = parent.getInsets().bottom + parent.getInsets().top;
			int insetSumWidth = parent.getInsets().left + parent.getInsets().right;

			Dimension bounds = preferredLayoutSize(parent);
			bounds.width -= insetSumWidth;
			bounds.height -= insetSumHeight;

			int widthTaken = getComponentsWidth(parent);
			int thumbCount = getTotalItemCount();
			// A zero thumbnail count gives no extra width instead of dividing by zero.
			int extraWidth = (thumbCount > 0 ? (bounds.width-widthTaken)/thumbCount : 0);

			int posx = parent.getInsets().left;
			int posy = parent.getInsets().top;

			int i=0;
			for (SeriesThumbnailPanel panel : (ImmutableCollection<SeriesThumbnailPanel>) groupsSupplier.get()) {
				int fromx = posx;
				posx += parent.getComponents()[i].getPreferredSize().width + panel.getAllThumbnails().size()*extraWidth;
				// Insets were already subtracted from bounds above.
				int height = bounds.height;

				parent.getComponents()[i++].setBounds(fromx, posy, posx - fromx, height);

				posx += GAP;
			}
		}
	}

	private int getComponentsWidth(Container parent) {
		int widthTaken = 0;
		Component components[] = parent.getComponents();
		// With no components there are no gaps. Otherwise there is one gap fewer than components,
		// for example 3 components add 40.
		if (components.length == 0) {
			return 0;
		}

		for (Component comp : components) {
			widthTaken += comp.getPreferredSize().width;
		}

		widthTaken += (components.length-1)*GAP;
		return widthTaken;
	}

	private int getTotalItemCount() {
		int thumbCount = 0;
		for (SeriesThumbnailPanel panel : (ImmutableCollection<SeriesThumbnailPanel>) groupsSupplier.get()) {
			thumbCount += panel.getAllThumbnails().size();
		}
		return thumbCount;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {

		// Throws if the Scrollable ancestor tracks viewport width, because this layout only
		// arranges a horizontal row.
		if (isVerticalScrollable(parent)) {
			throw new IllegalStateException("This layout doesn't know how to deal with vertical thumbnails.");
		}

		JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, parent);
		if (scrollPane == null) {
			throw new IllegalStateException("This is meant to work within a scrollpane only.");
		}

		synchronized (parent.getTreeLock()) {
			int insetSumHeight = parent.getInsets().bottom + parent.getInsets().top;
			int insetSumWidth = parent.getInsets().left + parent.getInsets().right;

			//compute preferred size
			Rectangle viewRect = scrollPane.getViewport().getViewRect();
			// The viewport's visible area minus the insets is the space the thumbnails are sized
			// to fill.
			viewRect.width -= insetSumWidth;
			viewRect.height -= insetSumHeight;
			int widthTaken = getComponentsWidth(parent);
			int thumbCount = getTotalItemCount();

			if (thumbCount == 0) {
				// With no thumbnails the width is just the components and gaps, and the height
				// follows the viewport.
				return new Dimension(widthTaken + insetSumWidth, viewRect.height + insetSumHeight);
			}

			int width = -1;
			int height = -1;

			int scrollBarHeight = 0;
			boolean isHShown = false;
			if (scrollPane.getHorizontalScrollBar() != null) {
				scrollBarHeight = scrollPane.getHorizontalScrollBar().getPreferredSize().height;
				isHShown = scrollPane.getHorizontalScrollBar().isVisible();
			}

			// Gives each thumbnail an equal share of the free viewport width, using integer
			// division before the result is widened to double. Example: a view 1000 wide with
			// components 100 and 150 and one gap of 20 gives widthTaken 270, so 5 thumbnails give
			// zoomWidth 146.
			double zoomWidth = (thumbCount > 0 ? (viewRect.width-widthTaken)/thumbCount : 0);

			int minThumbWidth = (int) zoomWidth;
			int minThumbWidth2 = (int) (zoomWidth + scrollBarHeight);
			int minThumbHeight = viewRect.height + (isHShown ? scrollBarHeight : 0);
			// With a hidden 15-pixel scrollbar and a view height of 120, minThumbWidth2 is 161, so
			// the vertical case is skipped. Because 120 <= 146, the horizontal case picks width
			// 120, and the total width is 120*5+270 = 870. A height of 200 would exceed 161,
			// giving width 200-15 = 185 with the scrollbar always shown.
			boolean zoomInTooMuchVert = minThumbHeight > minThumbWidth2;
			boolean zoomInTooMuchHorz = minThumbHeight <= zoomWidth;

			if (zoomInTooMuchVert) {
				// Subtracts the bar height when the bar is not yet visible, because the ALWAYS
				// policy set next will take that height from the viewport.
				width = viewRect.height - (isHShown ? 0 : scrollBarHeight);
				scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			} else if (zoomInTooMuchHorz) {
				width = minThumbHeight;
				scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			} else {
				height = minThumbHeight;
				width = minThumbWidth;
				scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			}

			// The height always equals the viewport height plus insets, so thumbnails never need
			// vertical scrolling.
			return new Dimension(width*thumbCount + widthTaken + insetSumWidth,
								 viewRect.height + insetSumHeight);
		}
	}

	private boolean isVerticalScrollable(Component comp) {
		Scrollable scrollable = (Scrollable)
			SwingUtilities.getAncestorOfClass(Scrollable.class, comp);

		if (scrollable == null) {
			return false;
		}

		// Exactly one of the two tracking flags must be set. Tracking width means vertical
		// scrolling, and having both or neither set throws.
		if (scrollable.getScrollableTracksViewportWidth() ^
			scrollable.getScrollableTracksViewportHeight()) {
			return (scrollable.getScrollableTracksViewportWidth());
		}

		throw new IllegalStateException("Scrollable must track either the height xor the width to use this layout.");
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// Sums the components' minimum widths and takes the largest minimum height. Gaps are not
		// counted here.
		synchronized (parent.getTreeLock()) {
			Insets dim = parent.getInsets();
			int w = 0;
			int h = 0;
			int n = parent.getComponentCount();
			for (int i = 0 ; i < n ; i++) {
				Component c = parent.getComponent(i);
				Dimension d = c.getMinimumSize();
				w += d.width;
				if (h < d.height) {
					h = d.height;
				}
			}

			return new Dimension(dim.left + dim.right + w, dim.top + dim.bottom + h);
		}
	}

}
