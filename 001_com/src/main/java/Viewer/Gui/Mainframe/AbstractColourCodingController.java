/*
 * Base class for prior colour-coding controllers. It keeps the relevant-prior manager provider and
 * the viewing frame, and creates three handlers on first request through abstract factory methods
 * that subclasses supply. It restores the main window's size and position from preferences stored
 * as fractions of the screen size. It also registers a FramePreferenceSaver, which writes later
 * changes back through computeRelativeBounds, so the stored values and the restored values use the
 * same scale. setWorkflowContext must be called before resetState.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Util.FrameStateTracker;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.MenuContributor;

import Viewer.Handler.FrameActionHandler;
import Viewer.Handler.ToggleActionHandler;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Preferences.ViewerPreferences;

import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

public abstract class AbstractColourCodingController implements PriorColourCodingControl {
	private final RelevantPriorManagerProvider relevantPriorManagerProvider;
	/**
	 * Null until setWorkflowContext is called, and resetState dereferences it without a check.
	 */
	private ViewingFrame workflowContext;
	private FrameActionHandler handler;
	private ToggleActionHandler dataHandler;
	private MenuContributor viewingAreaHandler;

	public AbstractColourCodingController(RelevantPriorManagerProvider relevantPriorManagerProvider) {
		this.relevantPriorManagerProvider = relevantPriorManagerProvider;
	}

	public void setWorkflowContext(ViewingFrame context) {
		workflowContext = context;
	}

	@Override
	public ViewingFrame getWorkflowContext() {
		return workflowContext;
	}

	@Override
	public FrameActionHandler getHandler(ViewingFrame viewerFrame) {
		// The handler is created on the first call and cached. Later calls return that first
		// handler and ignore their viewerFrame argument, and the same holds for the two getters
		// below.
		return handler != null ? handler : (handler = createHandler(viewerFrame));
	}

	@Override
	public ToggleActionHandler getDataHandler(ViewingFrame viewerFrame) {
		return dataHandler != null ? dataHandler : (dataHandler = createDataHandler(viewerFrame));
	}

	@Override
	public MenuContributor getViewingAreaHandler() {
		return viewingAreaHandler != null ? viewingAreaHandler : (viewingAreaHandler = createViewingAreaHandler());
	}

	@Override
	public void resetState() {
		// Returns the frame to an idle state: it closes the frame context's load, clears the
		// status bar, its message and the title, and starts drag-and-swap.
		ViewingFrame viewerFrame = getWorkflowContext();
		viewerFrame.getFrameContext().closeLoad();
		viewerFrame.getStatusBar().reset();
		viewerFrame.getStatusBar().setMessage("");
		viewerFrame.startDragAndSwap();
		viewerFrame.setTitleText("");
	}

	@Override
	public boolean applyWindowBounds(ViewingFrame viewerFrame) {
		// Each call registers another FramePreferenceSaver, so calling this twice on one frame
		// attaches two savers.
		addBoundsListener(viewerFrame);
		Dimension screenSize = GuiUtilities.getScreenSize();
		RoamingPreferenceManager roamingPreferenceManager = viewerFrame.getPreferences();
		// The stored bounds are screen fractions. For example, x 0.25 and width 0.5 on a
		// 1920-pixel-wide screen give location 480 and width 960. The int casts truncate any
		// fractional pixel.
		Rectangle2D.Double bounds = ViewerPreferences.getMainWindowBounds(roamingPreferenceManager.getPreferenceNode());
		viewerFrame.setSize((int)(bounds.getWidth() * screenSize.getWidth()), (int)(bounds.getHeight() * screenSize.getHeight()));
		viewerFrame.setLocation((int)(bounds.getX() * screenSize.getWidth()), (int)(bounds.getY() * screenSize.getHeight()));
		// The maximised flag is only returned here; the caller decides whether to maximise the
		// window.
		return roamingPreferenceManager.isMainWindowMaximized();
	}

	private static void addBoundsListener(ViewingFrame viewerFrame) {
		FrameStateTracker.addBoundsListener(viewerFrame, new FramePreferenceSaver(viewerFrame));
	}

	/**
	 * The inverse of the scaling in applyWindowBounds. A frame at x 480 with width 960 on a
	 * 1920-pixel-wide screen yields 0.25 and 0.5. A zero or negative screen dimension is replaced
	 * by 1, so those values then stay in raw pixels instead of dividing by zero.
	 */
	static Rectangle2D.Double computeRelativeBounds(ViewingFrame viewerFrame) {
		Dimension screenSize = GuiUtilities.getScreenSize();
		double width = screenSize.getWidth() > 0 ? screenSize.getWidth() : 1;
		double height = screenSize.getHeight() > 0 ? screenSize.getHeight() : 1;
		return new Rectangle2D.Double(viewerFrame.getX() / width, viewerFrame.getY() / height, viewerFrame.getWidth() / width, viewerFrame.getHeight() / height);
	}

	protected abstract ToggleActionHandler createDataHandler(ViewingFrame viewerFrame);

	protected abstract MenuContributor createViewingAreaHandler();

	protected abstract FrameActionHandler createHandler(ViewingFrame viewerFrame);

	@Override
	public RelevantPriorManagerProvider getRelevantPriorManagerProvider() {
		return relevantPriorManagerProvider;
	}
}
