/*
 * Immutable pair of an image view and a screen point, captured before a scroll and replayed
 * afterwards to keep the cursor's screen position.
 */
package Viewer.Gui.ViewingArea;

import java.awt.geom.Point2D;

import org.apache.commons.lang.builder.ToStringBuilder;

class ViewCursor {
	private final ImageView view;
	private final Point2D cursorScreen;

	ViewCursor(final ImageView view, final Point2D cursorScreen) {
		this.view = view;
		this.cursorScreen = cursorScreen;
	}

	final ImageView getView() {
		return this.view;
	}

	final Point2D getCursorScreen() {
		return this.cursorScreen;
	}

	/**
	 * Shows the view by its slice index alongside the screen point.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this)
				.append("ImageView", getView().getSliceIndex())
				.append("CursorScreen", getCursorScreen()).toString();
	}
}
