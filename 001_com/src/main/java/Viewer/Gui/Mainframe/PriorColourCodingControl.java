package Viewer.Gui.Mainframe;

import MelvaVo.DataSet;
import MelvaVo.MenuContributor;

import Viewer.Handler.FrameActionHandler;
import Viewer.Handler.ToggleActionHandler;
import Viewer.Session.WindowHolder;

import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

/**
 * Prior colour-coding control for a frame.
 */
public interface PriorColourCodingControl {

	ViewerFrame2 getWorkflowContext();

	FrameActionHandler getHandler( ViewerFrame2 viewerFrame );

	ToggleActionHandler getDataHandler( ViewerFrame2 viewerFrame );

	MenuContributor getViewingAreaHandler();

	WindowHolder getSession();

	void resetState();

	String formatLabel( DataSet imageDataSet );

	boolean isEnabled();

	boolean applyWindowBounds( ViewerFrame2 viewerFrame );

	RelevantPriorManagerProvider getRelevantPriorManagerProvider();
}
