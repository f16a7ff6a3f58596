/*
 * Drives the teaching file viewing area. It listens for teaching case load events on its frame,
 * remembers the loaded case and whether it is a teaching file, and picks a detail mode.
 * ModeActionListener then switches modes through clearView, loadCaseSeries, setViewerMode and
 * updateDetails. Each mode change fires a frame flag event that carries the key-image state.
 */
package Viewer.TeachingFile;

import GuiUtilities.Event.EventListener;

import MelvaVo.MenuContributor;
import MelvaVo.RelatedSeriesLoader;
import MelvaVo.DataSet;
import MelvaVo.TeachingCaseLoadEvent;

import Viewer.Event.FrameFlagEvent;
import Viewer.Gui.Mainframe.AbstractColourCodingController;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.FrameActionHandler;
import Viewer.Handler.ToggleActionHandler;
import Viewer.Session.WindowHolder;

import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.patientsearch.client.search.SeriesSubsetClient;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

public class TeachingFileViewer extends AbstractColourCodingController implements TeachingCaseHolder {
	final TeachingFileContext viewerContext;
	private final CaseDetailsView detailsPanel;
	private final ModeActionListener modeListener;

	private Boolean historyEnabled = null; // not that null has any special meaning as far as this object is concerned, it's just what it is in initial state
	private TeachingCase teachingCase = null;
	CaseViewerMode viewerMode = null;
	private final EventListener caseEventListener;

	public TeachingFileViewer(TeachingFileContext viewerContext, RelevantPriorManagerProvider relevantPriorManagerProvider) {
		super(relevantPriorManagerProvider);
		this.viewerContext = viewerContext;
		this.modeListener = new ModeActionListener(this);
		this.detailsPanel = new CaseDetailsView(modeListener);
		this.caseEventListener = createCaseEventListener();
	}

	private EventListener createCaseEventListener() {
		return new CaseEventListener(this);
	}

	@Override
	public void setWorkflowContext(ViewingFrame workflowContext) {
		super.setWorkflowContext(workflowContext);
		// Registered each time a workflow context is set, so that case loads on that frame reach
		// handleCaseEvent.
		workflowContext.addEventListener(TeachingCaseLoadEvent.class, caseEventListener);
	}

	@Override
	public TeachingCase getTeachingCase() {
		return teachingCase;
	}

	@Override
	public boolean canModify() {
		// Only a teaching file case shown in HISTORY mode can be modified.
		return historyEnabled == Boolean.TRUE && viewerMode == CaseViewerMode.HISTORY;
	}

	public boolean isKeyImageView() {
		// A teaching file case in HISTORY or KEY_IMAGES counts as key-image view; ALL, or no case
		// at all, does not.
		return historyEnabled == Boolean.TRUE && (viewerMode == CaseViewerMode.HISTORY || viewerMode == CaseViewerMode.KEY_IMAGES);
	}

	public CaseDetailsView getDetailsPanel() {
		return detailsPanel;
	}

	@Override
	public WindowHolder getSession() {
		return viewerContext;
	}

	@Override
	public void resetState() {
		clearView();
		resetCase();
	}

	final void clearView() {
		// Resets only the inherited view state; the case, the mode and the history flag stay as
		// they are.
		super.resetState();
		detailsPanel.refresh();
	}

	private void resetCase() {
		this.teachingCase = null;
		// Fires a frame flag event with key-image view set to false, since the mode is now null.
		setViewerMode((CaseViewerMode)null);
		this.historyEnabled = null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public String formatLabel(DataSet series) {
		return teachingCase != null? teachingCase.getDescription() : "Teaching File Viewer";
	}

	@Override
	protected FrameActionHandler createHandler(ViewingFrame viewer) {
		return new TeachingCaseHandler(this, viewer);
	}

	@Override
	protected ToggleActionHandler createDataHandler(ViewingFrame viewer) {
		return new ToggleActionHandler(viewer, "CLOSE-TEACHING-CASE");
	}

	@Override
	protected MenuContributor createViewingAreaHandler() {
		return new TeachingCaseMenu(this);
	}

	void handleCaseEvent(TeachingCaseLoadEvent caseEvent) {
		this.teachingCase = caseEvent.getTeachingCase();
		this.historyEnabled = caseEvent.isTeachingFile();
		// historyEnabled was just set from the event, so it is not null here. Example: a teaching
		// file case clears the view and opens in HISTORY, while any other case opens in ALL and
		// keeps the view.
		if (historyEnabled) {
			clearView();
			setViewerMode(CaseViewerMode.HISTORY);
		} else {
			setViewerMode(CaseViewerMode.ALL);
		}
		updateDetails();
		getWorkflowContext().show();
	}

	void toggleDetailsVisibility() {
		detailsPanel.getComponent().setVisible(!isDetailsVisible());
	}

	boolean isDetailsVisible() {
		return detailsPanel.getComponent().isVisible();
	}

	final void updateDetails() {
		// A null or false flag, as before any case is loaded or for a case that is not a teaching
		// file, shows the case without a mode.
		if (historyEnabled == Boolean.TRUE) {
			detailsPanel.showCaseInMode(teachingCase, viewerMode);
		} else {
			detailsPanel.showCase(teachingCase);
		}
	}


	final void loadCaseSeries() {
		// Requires a loaded case. It loads the case's series into the current viewing frame.
		SeriesSubsetClient seriesClient = new SeriesSubsetClient(viewerContext.getSession().getSearchConfig(), teachingCase.getSeriesUids());
		RelatedSeriesLoader.searchAndLoad(
			viewerContext.getSession(), 
			viewerContext, 
			getWorkflowContext(), 
			seriesClient, 
			LoadRequestType.LOAD_IN_CURRENT, 
			null
		);
	}

	void setViewerMode(CaseViewerMode viewerMode) {
		this.viewerMode = viewerMode;
		// The flag reads historyEnabled as it is at this moment, so callers set historyEnabled
		// before changing the mode, as handleCaseEvent does.
		getWorkflowContext().fireEvent(new FrameFlagEvent(getWorkflowContext(), isKeyImageView()));
	}
}
