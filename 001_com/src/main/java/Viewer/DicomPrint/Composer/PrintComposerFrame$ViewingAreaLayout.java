package Viewer.DicomPrint.Composer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

// simple sub-class that helps layout the image tab
class PrintComposerFrame$ViewingAreaLayout implements LayoutManager {

	final PrintComposerFrame frame;

	PrintComposerFrame$ViewingAreaLayout(final PrintComposerFrame frame) {
		this.frame = frame;
	}

	@Override
	public Dimension preferredLayoutSize(final Container parent) {
		// The preferred size is the image bounds the frame state computes for this panel.
		return frame.getFrameState().computeImageBounds(parent).getSize();
	}

	@Override
	public Dimension minimumLayoutSize(final Container parent) {
		// The minimum size is the preferred size.
		return preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(final Container container) {
		final Rectangle r = frame.getFrameState().computeImageBounds(container);
		// Only the shared viewing area's display component is placed; any other child of the panel
		// is left unpositioned.
		frame.getViewingArea().getDisplayComponent().setBounds(r);
	}

	@Override
	public void removeLayoutComponent(final Component component) {
	}

	@Override
	public void addLayoutComponent(final String name, final Component component) {
	}
}
