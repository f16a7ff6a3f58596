/*
 * Contract between the viewing frame and a prior colour-coding controller.
 * AbstractColourCodingController implements the handlers, window bounds, reset and relevant-prior
 * provider parts, and leaves the session, labelling and enabled state to subclasses.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.DataSet;
import MelvaVo.MenuContributor;

import Viewer.Handler.FrameActionHandler;
import Viewer.Handler.ToggleActionHandler;
import Viewer.Session.WindowHolder;

import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

public interface PriorColourCodingControl {

	ViewingFrame getWorkflowContext();

	FrameActionHandler getHandler( ViewingFrame viewerFrame );

	ToggleActionHandler getDataHandler( ViewingFrame viewerFrame );

	MenuContributor getViewingAreaHandler();

	WindowHolder getSession();

	void resetState();

	String formatLabel( DataSet imageDataSet );

	boolean isEnabled();

	/**
	 * In the abstract implementation, the return value is the stored maximised flag for the
	 * window.
	 */
	boolean applyWindowBounds( ViewingFrame viewerFrame );

	RelevantPriorManagerProvider getRelevantPriorManagerProvider();
}
