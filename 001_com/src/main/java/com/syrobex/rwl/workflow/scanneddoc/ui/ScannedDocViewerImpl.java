/*
 * Shows scanned documents for a worklist order inside one Swing panel whose contents are driven
 * entirely by a ScannedDocViewerModel. The constructor registers a model listener and then renders
 * the model's current content. Picking an order in the toolbar drop-down sets the model's selected
 * order. The model's orderSelected callback turns that order into a WorkflowItemId and starts a
 * search. Each search result or failure is stored in the model as new content, and the model's
 * contentChanged callback rebuilds the whole panel. Every rebuild first cancels the download
 * manager's tasks, so downloads from the previous content stop before the new content's downloads
 * start.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.documentviewer.ui.MessageComponent;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocViewerPreferences;
import com.syrobex.rwl.workflow.scanneddoc.io.ScannedDocumentDownloadManager;
import com.syrobex.rwl.workflow.scanneddoc.io.ScannedDocumentSearcher;
import com.syrobex.rwl.workflow.scanneddoc.io.ScannedDocumentSearcher.ScannedDocumentSearcherListener;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.ImageLoader.ImageLoaderFactory;
import com.syrobex.rwl.workflow.scanneddoc.ui.PriorOrderDropDown.PriorOrderDropDownModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.PriorOrderDropDown.PriorOrderDropDownSelectionListener;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewerModelImpl.ErrorMessageContent;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewerModelImpl.MessageContent;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewerModelImpl.ScannedDocViewerContent;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewerModelImpl.ScannedDocViewerModelListener;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewerModelImpl.ScannedDocumentGroupContent;
import com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer.DefaultRendererRegistry;
import com.syrobex.rwl.workflow.scanneddoc.util.OpenDocumentTask;
import com.syrobex.rwl.workflow.scanneddoc.util.ScannedDocumentSorter;
import com.syrobex.scanneddocservice.lib.ScannedDocumentQueryResult;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ScannedDocViewerImpl implements ScannedDocViewer {
	private final SwingRenderedScannedDocument mComponent;
	
	final ScannedDocViewerModel mScannedDocViewerModel;
	private final ImageLoaderFactory mImageLoaderFactory;

	private final OpenDocumentTask mOpenDocumentTask;

	private final PreferenceNodeInterface mLocalPreferenceNode; 
	private final ScannedDocumentSearcher mScannedDocumentSearcher;
	private final ScannedDocumentDownloadManager mScannedDocumentDownloadManager;
	private final UserPromptInterface mUserPromptInterface;
	private final ScannedDocViewerPreferences mScannedDocViewerPreferences;

	public ScannedDocViewerImpl(
			final ScannedDocViewerModel scannedDocViewerModel,
			final ImageLoaderFactory imageLoaderFactory,
			final PreferenceNodeInterface localPreferenceNode,
			final ScannedDocViewerPreferences scannedDocViewerPreferences,
			final OpenDocumentTask openDocumentTask, 
			final ScannedDocumentSearcher scannedDocumentSearcher, 
			final ScannedDocumentDownloadManager scannedDocumentDownloadManager,
			final UserPromptInterface userPromptInterface) {
		mScannedDocViewerModel = scannedDocViewerModel;
		mImageLoaderFactory = imageLoaderFactory;
		mLocalPreferenceNode = localPreferenceNode;
		mScannedDocViewerPreferences = scannedDocViewerPreferences;
		mOpenDocumentTask = openDocumentTask;
		mScannedDocumentSearcher = scannedDocumentSearcher;
		mScannedDocumentDownloadManager = scannedDocumentDownloadManager;
		mUserPromptInterface = userPromptInterface;

		mComponent = new SwingRenderedScannedDocument();
		mComponent.setLayout(new BorderLayout());		
		
		// setListener on ScannedDocViewerModelImpl throws if a listener is already set, so that
		// model can back only one viewer.
		mScannedDocViewerModel.setListener(createScannedDocViewerModelListener());

		// Renders whatever the model already holds, for example the empty MessageContent a fresh
		// ScannedDocViewerModelImpl starts with.
		rebuildUI(mScannedDocViewerModel.getContent());
	}

	@Override
	public ScannedDocViewerModel getModel() {
		return mScannedDocViewerModel;
	}
	
	@Override
	public SwingRenderedScannedDocument getComponent() {
		return mComponent;
	}

	/**
	 * Stops any running search and releases the download manager; the viewer is not meant to be
	 * used after this.
	 */
	@Override
	public void dispose() {
		mScannedDocumentSearcher.cancelCurrentTask();
		mScannedDocumentDownloadManager.dispose();
	}
	
	/**
	 * Must run on the event dispatch thread because it tears down and re-adds Swing components;
	 * any content type other than SCANNED_DOC or MESSAGE throws.
	 */
	final void rebuildUI(ScannedDocViewerContent content) {
		EventQueueUtilities.ensureEventDispatcherThread();
		
		// Cancelled before the old panel is removed so that downloads started for earlier content
		// cannot keep feeding components that are no longer shown.
		mScannedDocumentDownloadManager.cancelAllTasks();

		mComponent.removeAll();

		switch (content.getType()) {
		case SCANNED_DOC:
			ScannedDocPanel scannedDocPanel = createScannedDocPanel((ScannedDocumentGroupContent)content);
			addScannedDocComponents(scannedDocPanel);
			// Downloads start only after the panel's toolbar, viewer and status bar are in place.
			scannedDocPanel.startDownloadingDocuments();
			break;
		case MESSAGE:
			MessageContent message = (MessageContent) content;
			addToolbarPanel();
			mComponent.add(new MessageComponent(message.getMessage(), message.getIcon()), BorderLayout.CENTER);
			break;
		default:
			throw new IllegalStateException("Do not know how to render content: " + content.getType());	
		}

		// Needed after removeAll and add so Swing lays out the new children; without it the panel
		// can keep showing the old layout.
		mComponent.revalidate();
	}

	private void addScannedDocComponents(ScannedDocPanel scannedDocPanel) {
		addToolbarPanel(scannedDocPanel.getToolbar());
		mComponent.add(scannedDocPanel.getImageViewer(), BorderLayout.CENTER);
		mComponent.add(scannedDocPanel.getStatusBar(), BorderLayout.SOUTH);
	}

	private void addToolbarPanel() {
		addToolbarPanel(null);
	}
	
	/**
	 * Builds a three-column row: the order drop-down on the left, a glue cell with weight 1.0 that
	 * takes all spare width, and the optional right component pinned to the east edge. With a null
	 * right component only the first two columns exist.
	 */
	private void addToolbarPanel(JComponent rightComponent) {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		GridBagBuilder gridBagBuilder = new GridBagBuilder();
		int column = 0;

		// The drop-down is rebuilt from the model on every rebuild, so it always reflects the
		// model's current orders and selection.
		JComboBox priorsDropDown = createPriorDropDown().getComboBox();
		priorsDropDown.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
		panel.add(priorsDropDown, gridBagBuilder.setLocation(column++, 0).setAnchor(GridBagConstraints.WEST).getConstraints());

		panel.add(Box.createHorizontalGlue(), gridBagBuilder.setLocation(column++, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
		if (rightComponent != null) {
			panel.add(rightComponent, gridBagBuilder.setLocation(column++, 0).setAnchor(GridBagConstraints.EAST).getConstraints());
		}

		mComponent.add(panel, BorderLayout.NORTH);
	}

	
	private PriorOrderDropDown createPriorDropDown() {
		PriorOrderDropDownModel priorOrderDropDownModel = new PriorOrderDropDownModel(mScannedDocViewerModel.getAllOrders(), 
				mScannedDocViewerModel.getMainOrder(), mScannedDocViewerModel.getSelectedOrder());
		PriorOrderDropDown priorOrderDropDown = new PriorOrderDropDown(priorOrderDropDownModel);
		priorOrderDropDown.addSelectionListener(createPriorOrderDropDownSelectionListener());
		return priorOrderDropDown;
	}

	private PriorOrderDropDownSelectionListener createPriorOrderDropDownSelectionListener() {
		return new PriorOrderDropDownSelectionListener() {

			public void priorOrderSelected(WorklistOrder worklistOrder) {
				DebugUtilities.printTrace("ScannedDoc: prior dropdown changed to : " + worklistOrder.toIdString());
				// ScannedDocViewerModelImpl ignores an order equal to the current selection, so
				// picking the same entry again does not trigger a new search.
				mScannedDocViewerModel.setSelectedOrder(worklistOrder);
			}

		};
	}

	private ScannedDocPanel createScannedDocPanel(ScannedDocumentGroupContent scannedDocumentGroupContent) {
		return new ScannedDocPanel(scannedDocumentGroupContent.getDocumentGroupModel(), scannedDocumentGroupContent.hasPartialResults(), 
				mImageLoaderFactory, mLocalPreferenceNode, mScannedDocViewerPreferences, 
				mOpenDocumentTask, mScannedDocumentDownloadManager, mUserPromptInterface, DefaultRendererRegistry.DEFAULT_RENDERER_FACTORY);
	}

	/**
	 * With ScannedDocViewerModelImpl, setContent calls contentChanged synchronously, so the
	 * searching message is rendered before the search is started.
	 */
	final void searchForScannedDocuments(final WorkflowItemId workflowItemId) {
		mScannedDocViewerModel.setContent(new MessageContent("Searching for scanned documents..."));

		mScannedDocumentSearcher.searchForScannedDocuments(workflowItemId, createScannedDocSearcherListener(workflowItemId));	
	}
	
	private ScannedDocumentSearcherListener createScannedDocSearcherListener(final WorkflowItemId workflowItemId) {
		return new ScannedDocumentSearcherListener() {
			@Override
			public void handleScannedDocQueryResult(ScannedDocumentQueryResult scannedDocumentQueryResult) {
				// The list goes through ScannedDocumentSorter before the emptiness check, and the
				// group model is built from that result.
				List scannedDocuments = 
						ScannedDocumentSorter.sortDocumentsRequisitionFirst(scannedDocumentQueryResult.getScannedDocumentInfoList());
						
				// An empty result has two cases. If the result is partial, it shows a warning that
				// sources may be missing. If the result is complete, it shows a plain no-documents
				// message with the accession number. A non-empty result keeps its partial flag so
				// the document panel can still show what arrived.
				if (scannedDocuments.isEmpty()) {
					if (scannedDocumentQueryResult.isPartialResult()) {
						mScannedDocViewerModel.setContent(
								new ErrorMessageContent("<html><body>There was a problem contacting external data sources.<p>Documents may be missing.</p></body></html>"));
					} else {
						mScannedDocViewerModel.setContent(new MessageContent("No scanned documents found for accession#" + workflowItemId.getAccessionNumber()));
					}
				} else {
					ScannedDocumentGroupModel documentGroupModel = new ScannedDocumentGroupModel(scannedDocuments);
					mScannedDocViewerModel.setContent(new ScannedDocumentGroupContent(documentGroupModel, scannedDocumentQueryResult.isPartialResult()));
				}
			}
			
			@Override
			public void handleException(Exception e) {
				// Failures are logged with the item id, and the user is shown only a generic
				// warning.
				DebugUtilities.printException("Failed to query scanned documents for " + workflowItemId, e);
				mScannedDocViewerModel.setContent(new ErrorMessageContent("Error searching for scanned documents !"));
			}
		};
	}
	
	private ScannedDocViewerModelListener createScannedDocViewerModelListener() {
		return new ScannedDocViewerModelListener() {

			public void orderSelected(WorklistOrder order) {
				WorkflowItemId workflowItemId = WorklistOrderUtils.extractWorfklowItemId(order);
				searchForScannedDocuments(workflowItemId);
			}

			public void contentChanged(ScannedDocViewerContent content) {
				rebuildUI(content);
			}

		};
	}

	/**
	 * Turns per-file download completions into a whole-number percentage for a callback. The total
	 * counts scanned files across all documents in the group, not documents.
	 */
	static class DownloadProgressUpdater {
		private final int mTotalItemsToDownload;
		private int mDownloadedItemCount;
		private DownloadProgressUpdaterCallback mCallback;

		public DownloadProgressUpdater(DownloadProgressUpdaterCallback callBack, ScannedDocumentGroupModel documentGroupModel) {
			mCallback = callBack;
			mTotalItemsToDownload = countDocuments(documentGroupModel);
		}

		private int countDocuments(ScannedDocumentGroupModel documentGroupModel) {
			int totalItems = 0;
			for (ScannedDocumentModel document : documentGroupModel.getDocumentModels()) {
				totalItems += document.getDocumentInfo().getScannedFileInfoList().size();
			}
			return totalItems;
		}

		public void incrementProgress() {
			// A group with no scanned files would divide by zero, so this fails fast instead.
			Preconditions.checkState(mTotalItemsToDownload != 0);
			mDownloadedItemCount++;
			// Integer division truncates; for example, with 3 files the callback receives 33, 66,
			// then 100.
			int percentComplete = mDownloadedItemCount * 100 / mTotalItemsToDownload;
			mCallback.setDownloadProgressValue(percentComplete);
		}

		/**
		 * Only reports 0 to the callback.
		 */
		public void reset() {
			mCallback.setDownloadProgressValue(0);
		}

	}

	interface DownloadProgressUpdaterCallback {
		void setDownloadProgressValue(int progress);
	}

	/**
	 * Serves as both the Swing panel and its RenderedComponent by returning itself.
	 */
	static class SwingRenderedScannedDocument extends JPanel implements RenderedComponent {

		public SwingRenderedScannedDocument() {
		}

		public JComponent getComponent() {
			return this;
		}
	}
}
