package com.syrobex.viewer.layout.protocol;

import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.collect.ImmutableSet;

import java.util.List;

/**
 * Represents an interface for protocol layout controller to manage and update the protocol layout.
 *
 */
public interface ProtocolLayoutController {

	/**
	 * Accepts a list of Step to be displayed in the protocol thumbnail area.
	 *
	 * @param newList A list of Step to be displayed in the thumbnail area.
	 */
	void setSteps(List newList);

	/**
	 * Indicates if the controller has Steps to process.
	 *
	 * @return True when Steps have been provided.
	 */
	boolean hasSteps();

	/**
	 * Indicates if the controller has already been initialized.
	 *
	 * @return True when controller already initialized.
	 */
	boolean isActive();

	/**
	 * When requested; allow the controller to refresh itself to represent the existing selected Steps on the
	 * thumbnail board.
	 */
	void refresh();

	/**
	 * When requested; allow the controller to reset itself.
	 */
	void reset();

	/**
	 * Cleans up the controller.
	 */
	void dispose();

	/**
	 * Collects the views of the given view frame.
	 *
	 * @param frame The ViewFrame to inspect.
	 * @return An immutable set of views.
	 */
	ImmutableSet collectViews(SeriesView frame);
}
