package com.syrobex.viewer.layout.protocol;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * This interface provide a generic approach to handling user case operations over different view type.
 */
public interface StepViewHandler {

	/**
	 * Called each time a new view is attached in its progression through the protocol.
	 *
	 * @param listener The viewer frame.
	 */
	void onAttach(ViewingFrame listener);

	/**
	 * Called to create the state that will participate in monitoring user's
	 * activities on its corresponding view.
	 * @param listener The viewer frame.
	 * @param parent The parent coordinating progression through the protocol.
	 * @return A state that will monitor the activities of user on the corresponding view.
	 */
	StepViewState createState(ViewingFrame listener, ProtocolRunner parent);

	/**
	 * Called when the view is to be removed.
	 * @param listener The viewer frame.
	 * @return True if the handler can be detached.
	 */
	boolean canDetach(ViewingFrame listener);
}
