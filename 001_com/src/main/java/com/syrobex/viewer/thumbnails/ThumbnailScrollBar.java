/*
 * A horizontal scroll bar for the thumbnail pane that marks where each series' thumbnails start
 * and can scroll to them. The ThumbnailManager given to setModel supplies thumbnailCounts, a map
 * from each series to an x offset within the pane's view, and that offset is used directly as the
 * scroll value. The mouse handlers and ThumbnailSection share the enabled, pressed and hovering
 * flags with this class. setModel and setViewerContext must be called before scrolling, hit
 * testing or jumping, since those methods dereference model and viewerContext.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.Study2;
import MelvaVo.PriorOrder;

import Viewer.Gui.Mainframe.PriorOrderUtilities;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameUtils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Ordering;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
class ThumbnailScrollBar extends JScrollBar {
	final ThumbnailScrollPane thumbnailPane;
	ViewingFrame viewerContext = null;
	private final MouseMotionListener mouseMotionListener;
	private final MouseListener mouseListener;
	/**
	 * The JScrollBar constructor calls updateUI, which sets this field. It has no initializer, so
	 * that value survives; adding "= null" would wipe it after super returns.
	 */
	ThumbnailSection ui;
	/**
	 * Gates marker painting, hover feedback and click jumps; change it through
	 * setThumbnailsEnabled.
	 */
	boolean enabled = true;
	/**
	 * Set on each press and cleared only by clearPressed. While it is set, scrollToOrder,
	 * scrollToImage and scrollToPersistentImage do nothing.
	 */
	boolean pressed = false;
	protected boolean hovering = false;
	ThumbnailManager model;

	ThumbnailScrollBar(final ThumbnailScrollPane thumbnailPane) {
		// Only HORIZONTAL works, because ThumbnailSection rejects a vertical bar.
		super(HORIZONTAL);
		this.thumbnailPane = thumbnailPane;
		mouseMotionListener = createMouseMotionListener();
		addMouseMotionListener(mouseMotionListener);
		mouseListener = createMouseListener();
		addMouseListener(mouseListener);
		registerResolutionUpdates(this);
	}

	private void registerResolutionUpdates(final JScrollBar scrollBar) {
		ResolutionManager.manage(this, new ScrollBarResolutionUpdater(this,
			scrollBar));
	}

	@Override
	public int getBlockIncrement(final int direction) {
		// A track click while over a marker pages by 0, leaving the press handler's jump as the
		// only scroll.
		return hovering ? 0 : super.getBlockIncrement(direction);
	}

	public void scrollToOrder(final OrderId orderId) {
		if (!pressed) {
			// The parent is validated first so any pending layout is done before offsets are read
			// and the value is set.
			getParent().validate();
			final ImmutableMap<Study2, Integer> presentations =
				model.thumbnailCounts();
			int first = Integer.MAX_VALUE;
			// Keeps the smallest offset among series whose first series' layout series equals the
			// order ID. For example, with offsets {A: 0, B: 120, C: 340} and only B and C
			// matching, the bar scrolls to 120. With no match, first stays Integer.MAX_VALUE and
			// is passed to setValue as is.
			for (final Study2 presentation : presentations.keySet()) {
				if (orderId.equals(presentation.getFirstSeries().getLayoutSeries())) {
					if (presentations.get(presentation) < first) {
						first = presentations.get(presentation);
					}
				}
			}
			setScrollValue(Integer.valueOf(first));
		}
	}

	public void scrollToImage(final Study2 seriesPresentation) {
		if (!pressed) {
			scrollToImageNow(seriesPresentation);
		}
	}

	public void scrollToPersistentImage(final PersistentImageId persistentImageId) {
		if (!pressed) {
			scrollToImageId(persistentImageId);
		}
	}

	public void clearPressed() {
		pressed = false;
	}

	/**
	 * Jumps straight to the thumbnail for the given Study2.
	 */
	public boolean scrollToImageNow(final Study2 seriesPresentation) {
		getParent().validate();
		// A series missing from the map yields null, which setScrollValue ignores, so the result
		// is false. Unlike scrollToImage, this method ignores the pressed flag.
		return setScrollValue(model.thumbnailCounts().get(seriesPresentation));
	}

	/**
	 * If necessary, scrolls the given thumbnail into view.
	 */
	public boolean scrollToImageId(final PersistentImageId persistentImageId) {
		final ThumbnailHolder seriesButton = findThumbnailHit(persistentImageId);
		if (seriesButton == null) {
			return false;
		}
		getParent().validate();
		// Returns false for a thumbnail already fully in view, so no scrolling happens.
		if (isFullyVisible(seriesButton.getComponent())) {
			return false;
		}
		final Study2 series = seriesButton.getSeries().getStudy();
		final Integer count = model.thumbnailCounts().get(series);
		final int oldValue = getValue();
		if (count != null) {
			final Rectangle bounds = seriesButton.getComponent().getBounds();
			// Puts the thumbnail's right edge (series offset plus its x and width) at the right of
			// the visible area, but never below the series offset. For example, offset 200, x 400,
			// width 100 and visible amount 300 give max(200, 400) = 400.
			setValue(Math.max(count, count + bounds.x + bounds.width
				- getVisibleAmount()));
		}
		return (oldValue != getValue());
	}

	/**
	 * Does nothing unless the frame's workflow item is active. Otherwise it walks the prior groups
	 * for the current order and jumps to the first series, in natural order, of the first group
	 * that has any. If every group is empty, it jumps to the layout's current study instead.
	 */
	final void jumpToCurrentStudy() {
		final UniversalWorkflowItemId currentWorkflowItem = viewerContext
			.getFrameContext().getWorkflowItemId();
		if (!ViewerFrameUtils.isActiveWorkflowItem(currentWorkflowItem)) {
			return;
		}
		for (final PriorOrder summary : PriorOrderUtilities.buildPriorGroups(
			ViewerFrameUtils.toOrderId(currentWorkflowItem),
			viewerContext.getFrameContext().getWorkflowItemId(), viewerContext
				.getFrameContext().getRelevantPriorManager(), viewerContext
				.getStackingSession().getItemList(), true).getAllItems()) {
			final ImmutableList<Study2> series =
				Ordering.natural().immutableSortedCopy(summary.getSeries());
			if (!series.isEmpty()) {
				scrollToImageNow(series.get(0));
				return;
			}
		}
		scrollToImageNow(getCurrentImage());
	}

	private Study2 getCurrentImage() {
		return viewerContext.getViewerLayout().getCurrentStudy();
	}

	/**
	 * Returns true only if the value really changed. A null offset leaves it untouched, and the
	 * range model can also clamp a set into a no-op.
	 */
	private boolean setScrollValue(final Integer xOffset) {
		final int oldValue = getValue();
		if (xOffset != null) {
			setValue(xOffset);
		}
		return (oldValue != getValue());
	}

	private ThumbnailHolder findThumbnailHit(
		final PersistentImageId persistentImageId) {
		return model.findItem(persistentImageId);
	}

	private boolean isFullyVisible(final JComponent component) {
		// Only the width is compared, so vertical clipping does not count as hidden.
		return (component.getVisibleRect().width == component.getWidth());
	}

	public void setThumbnailsEnabled(final boolean enabled) {
		if (this.enabled == enabled) {
			return;
		}
		// Repaints only on a real change, because ThumbnailSection.paint draws markers only while
		// enabled.
		this.enabled = enabled;
		repaint();
	}

	@Override
	public void updateUI() {
		// Keeps the same ThumbnailSection across look-and-feel changes instead of taking the
		// UIManager's delegate, so the custom layout, jump button and markers persist.
		if (ui == null) {
			ui = new ThumbnailSection(this);
		}
		setUI(ui);
	}

	private MouseMotionListener createMouseMotionListener() {
		return new ThumbnailMouseMotionHandler(this);
	}

	private MouseListener createMouseListener() {
		return new ThumbnailMousePressHandler(this);
	}

	/**
	 * Returns the series whose marker lies within a few pixels of the given x
	 * position, or null if the position is on the thumb or near no marker.
	 */
	Study2 imageAt(final int x) {
		final Rectangle thumbBounds = ui.getThumbBounds();
		if (x >= thumbBounds.x && x < thumbBounds.x + thumbBounds.width) {
			return null;
		}
		Study2 closestSeries = null;
		int closestDistance = 0;
		final ImmutableMap<Study2, Integer> counts = model.thumbnailCounts();
		for (final Study2 seriesPresentation : counts.keySet()) {
			// Maps the offset to a fraction of the view width and then to a track x, the same
			// mapping paint uses, so hits line up with the drawn markers. For example, offset 500
			// in a 2000-wide view is 0.25 of the track.
			final float fractionalPos =
				counts.get(seriesPresentation)
					/ (float) thumbnailPane.getViewport().getView().getWidth();
			final int distance = Math.abs(x - ui.xForFraction(fractionalPos));
			// Markers must be under 10 pixels away and the nearest one wins; on a tie, the first
			// one found is kept.
			if (distance < 10 && (closestSeries == null || distance < closestDistance)) {
				closestDistance = distance;
				closestSeries = seriesPresentation;
			}
		}
		return closestSeries;
	}

	void setViewerContext(final ViewingFrame viewerContext) {
		this.viewerContext = viewerContext;
		// Also sizes the jump button's font and icon for this context's scale factor. ui already
		// exists because the constructor ran updateUI.
		ResolutionManager.setFontAndIconSize(ui.jumpButton,
			ResolutionManager.getScaleFactor(this.viewerContext));
	} // end setViewerContext()

	public void setModel(final ThumbnailManager model) {
		this.model = model;
	}

} // end class ThumbnailScrollBar
