/*
 * A look-and-feel delegate for the thumbnail scroll bar, built on the Metal scroll bar UI. It adds
 * a jump button at the far left, lays out the jump, decrement and increment buttons, the track and
 * the thumb around it, and paints one coloured marker per series before the standard painting.
 * Marker x positions come from the owning bar's model offsets, scaled onto the track by
 * xForFraction, which ThumbnailScrollBar.imageAt reuses for hit testing. Only horizontal
 * left-to-right bars are supported; any other orientation throws when components are installed.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.IconLoader;
import MelvaVo.Study2;

import Viewer.Gui.Mainframe.PriorColourCodingController;
import Viewer.Layout.StudyOrderId;

import com.google.common.collect.ImmutableMap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalScrollBarUI;

class ThumbnailSection extends MetalScrollBarUI {
	private static final String CURRENT_TAB_ICON = "tab-current.png";
	private static final String JUMP_TOOLTIP = "Jump to current study";
	final ThumbnailScrollBar thumbnailBar;
	JButton jumpButton;
	protected MouseAdapter jumpButtonListener;

	ThumbnailSection(final ThumbnailScrollBar thumbnailBar) {
		this.thumbnailBar = thumbnailBar;
	}

	@Override
	protected void installComponents() {
		switch (scrollbar.getOrientation()) {
			case JScrollBar.VERTICAL:
				throw new IllegalStateException(
					"ThumbnailScrollBarUI doesn't support a vertical oritentation.");

			case JScrollBar.HORIZONTAL: {
				if (scrollbar.getComponentOrientation().isLeftToRight()) {
					jumpButton = createJumpButton();
					break;
				}
				throw new IllegalStateException(
					"ThumbnailScrollBarUI doesn't support the right-to-left orientation.");
			}
		}

		// The jump button is added before the superclass adds its decrement and increment buttons.
		scrollbar.add(jumpButton);
		super.installComponents();
	}

	private JButton createJumpButton() {
		final JButton button = new JumpButton(this,
			IconLoader.loadIcon(CURRENT_TAB_ICON));
		button.setToolTipText(JUMP_TOOLTIP);
		return button;
	}

	@Override
	protected void uninstallComponents() {
		// The superclass buttons are removed first, then the jump button is dropped; the next
		// installComponents creates a fresh one.
		super.uninstallComponents();
		scrollbar.remove(jumpButton);
		jumpButton = null;
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		jumpButtonListener = createJumpListener();
		// installUI installs components before listeners, so the jump button normally exists here.
		if (jumpButton != null) {
			jumpButton.addMouseListener(jumpButtonListener);
		}
	}

	private MouseAdapter createJumpListener() {
		return new ThumbnailPressListener(this);
	}

	@Override
	protected void uninstallListeners() {
		super.uninstallListeners();
		if (jumpButton != null) {
			jumpButton.removeMouseListener(jumpButtonListener);
		}
	}

	@Override
	protected void layoutHScrollbar(final JScrollBar sb) {
		// UIManager.getInt returns 0 when a key has no Integer value, so missing gaps count as
		// none.
		final int incrGap = UIManager.getInt("ScrollBar.incrementButtonGap");
		final int decrGap = UIManager.getInt("ScrollBar.decrementButtonGap");

		final Dimension sbSize = sb.getSize();
		final Insets sbInsets = sb.getInsets();

		/*
		 * Height and top edge of the buttons and the thumb.
		 */
		final int thickness = (sbSize.height - (sbInsets.top + sbInsets.bottom));
		final int thumbTop = sbInsets.top;

		// All three buttons start square, as wide as the bar is thick.
		int decrButtonWidth = thickness;
		int incrButtonWidth = thickness;
		int jumpButtonWidth = thickness;

		/*
		 * Left edge of the scrollbar
		 */
		final int jumpButtonX = sbInsets.left;
		// From left to right the order is jump button, gap, decrement button, gap, track, gap,
		// increment button against the right inset.
		int decrX = jumpButtonX + jumpButtonWidth + decrGap;
		int incrX = sbSize.width - (sbInsets.right + incrButtonWidth);

		final int horizontalInsets = sbInsets.left + sbInsets.right;
		final int buttonWidth = jumpButtonWidth + decrButtonWidth + incrButtonWidth;
		// Subtracts both insets, the three button widths, two decrement gaps and one increment
		// gap. For example, width 300, no insets, thickness 20 and zero gaps leave 240.
		final float trackLength = sbSize.width - (horizontalInsets + buttonWidth)
			- (2 * decrGap + incrGap);

		/*
		 * The thumb must be at least as long as the minimum thumb length, but we
		 * preferably want it to match its size in relation to the track as a
		 * whole. If it's actually bigger than all of the space available, basically
		 * don't bother showing it.
		 */
		final float min = sb.getMinimum();
		final float max = sb.getMaximum();
		final float extent = sb.getVisibleAmount();

		final float range = max - min;
		final float thumbPosition = sb.getValue();
		int thumbSize;
		if (range <= 0) {
			// Not much to do. I /think/ it makes most sense to show
			// the thumb as the maximum size in this case.
			thumbSize = getMaximumThumbSize().width;
		} else {
			// The thumb takes the track's share of the visible fraction, then is clamped to the
			// minimum and maximum thumb size. For example, extent 50 of range 200 on a 240-pixel
			// track gives 60.
			final float fractionalPageSize = (extent / range);
			final float thumbPixelSize = trackLength * fractionalPageSize;
			thumbSize = (int) thumbPixelSize;
		}
		thumbSize = Math.max(thumbSize, getMinimumThumbSize().width);
		thumbSize = Math.min(thumbSize, getMaximumThumbSize().width);

		/*
		 * Where should the thumb be?
		 */

		final float availableTrackLength = (trackLength - thumbSize);

		// By default the thumb sits flush against the increment side, which is kept when the value
		// is at or beyond max minus extent.
		int thumbLeft = incrX - incrGap - thumbSize;
		if (thumbPosition < (max - sb.getVisibleAmount())) {
			// The fraction runs 0 to 1 over the scrollable range. With min 0, max 200, extent 50
			// and value 75 it is 0.5, so a 60-pixel thumb on a 240-pixel track starts round(180 *
			// 0.5) = 90 pixels past the track start.
			final float fractionalPosition = ((thumbPosition - min)) / (range
				- extent);
			final int relativeThumbLeft =
				(int) (0.5f + availableTrackLength * fractionalPosition);
			thumbLeft = relativeThumbLeft + (decrX + decrButtonWidth + decrGap);
		}

		/*
		 * Go ahead and actually resize and move the components now.
		 */

		final int availableWidth = sbSize.width - horizontalInsets;
		// When the bar is narrower than three full buttons, each button gets half the available
		// width and both button positions are recomputed. The clamps below then use the new
		// positions.
		if (availableWidth < buttonWidth) {
			final int squeezedButtonWidth = availableWidth / 2;
			jumpButtonWidth = squeezedButtonWidth;
			decrButtonWidth = squeezedButtonWidth;
			incrButtonWidth = squeezedButtonWidth;
			decrX = jumpButtonX + decrButtonWidth + decrGap;
			incrX = sbSize.width - (sbInsets.right + incrButtonWidth + incrGap);
		}

		jumpButton.setBounds(jumpButtonX, thumbTop, jumpButtonWidth, thickness);
		decrButton.setBounds(decrX, thumbTop, decrButtonWidth, thickness);
		incrButton.setBounds(incrX, thumbTop, incrButtonWidth, thickness);

		final int trackX = decrX + decrButtonWidth + decrGap;
		trackRect.setBounds(trackX, thumbTop, incrX - incrGap - trackX, thickness);

		/*
		 * Actually set the thumb's parameters
		 */

		if (thumbSize >= (int) trackLength) {
			setThumbBounds(0, 0, 0, 0);
		} else {
			// The thumb is kept inside the track, first against the right end and then against the
			// left. The left clamp wins if both apply and places the thumb one pixel past the
			// track start.
			if (thumbLeft + thumbSize > incrX - incrGap) {
				thumbLeft = incrX - incrGap - thumbSize;
			}
			if (thumbLeft < decrX + decrButtonWidth + decrGap) {
				thumbLeft = decrX + decrButtonWidth + decrGap + 1;
			}
			setThumbBounds(thumbLeft, thumbTop, thumbSize, thickness);
		}
	}

	@Override
	public void paint(final Graphics g, final JComponent c) {
		// Draw the colour markers.
		if (thumbnailBar.enabled && thumbnailBar.model != null) {
			final ImmutableMap<Study2, Integer> counts = thumbnailBar.model
				.thumbnailCounts();
			for (final Study2 seriesPresentation : counts.keySet()) {
				final float fractionalPos =
					counts.get(seriesPresentation)
						/ (float) thumbnailBar.thumbnailPane.getViewport().getView()
							.getWidth();
				paintMarker(
					g,
					PriorColourCodingController.forContext(thumbnailBar.viewerContext)
						.getColour(new StudyOrderId(seriesPresentation)).brighter(),
					fractionalPos);
			}
		}
		super.paint(g, c);
	}

	@Override
	protected Rectangle getThumbBounds() {
		// This override exposes the protected method to this package, so
		// ThumbnailScrollBar.imageAt can read the thumb bounds.
		return super.getThumbBounds();
	}

	private void paintMarker(final Graphics g, final Color color,
		final float position)
	{
		final Rectangle track = getTrackBounds();

		g.setColor(color);
		final int markerWidth = 3;
		// The marker is 3 pixels wide and starts one pixel left of its position so it straddles
		// it, but it never starts left of the track.
		g.fillRect(Math.max(track.x, xForFraction(position) - 1), track.y,
			markerWidth, track.height);
	}

	/**
	 * Maps a fraction of 0 to 1 linearly onto the track, truncating to int. For example, 0.25 on a
	 * track at x 40 and 200 wide gives 90.
	 */
	final int xForFraction(final float fraction) {
		final Rectangle track = getTrackBounds();
		final int trackX = (int) (track.x + fraction * track.width);
		return trackX;
	}
}
