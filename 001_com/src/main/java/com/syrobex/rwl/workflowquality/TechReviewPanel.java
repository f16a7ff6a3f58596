/*
 * Shows an image quality review panel for one worklist order and drives it through a small state
 * machine. updateState clears the inner container and rebuilds it for each PanelState: a New
 * button, a loading label, an error notice, the review form, or a sending label. Pressing New
 * loads the issue and action choices from TechReviewServices2 through CallableUtilities. The form
 * then shares its option models and comment document with createReview, isPanelDirty and resetUI.
 * Send submits the review and returns to the New button on success, or restores the same form on
 * failure, while a separate label reports whether a review already exists for the order's
 * accession number.
 */
package com.syrobex.rwl.workflowquality;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.TechReview;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.workflowqualityservice.lib.TechReviewServices2;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import DataStructures.CollectionUtilities;

public class TechReviewPanel {
	private static final String NEW_BUTTON = "New";
	private static final String CANCEL_BUTTON = "Cancel";
	private static final String SEND_BUTTON = "Send";
	private static final String ACTIONS_TAKEN = "Actions Taken";
	private static final String COMMENTS = "Comments";
	private static final String LOADING = "Loading...";
	private static final String SENDING = "Sending...";
	private static final String ERROR_SENDING = "Error sending image quality review";
	private static final String ERROR_LOADING = "Error getting image quality form";

	/**
	 * Visible row count given to the comment text area, which sets its preferred size and so its
	 * minimum height.
	 */
	private static final int TEXT_COMPONENT_ROWS = 4;

	/**
	 * Pixels added to both the width and the height of the comment text area's minimum size to get
	 * the scroll pane's minimum size.
	 */
	private static final int SCROLLPANE_PADDING = 3;

	final TechReviewServices2 mTechReviewServices;
	private final JComponent mContainer;
	/**
	 * Inner container whose children are removed and rebuilt by updateState on every state change;
	 * it sits in the row below the existence label.
	 */
	final JComponent mStateComponentContainer;
	private final Action mLoadReviewFormAction;
	private final Action mCancelReviewAction;
	private final Action mSendReviewAction;
	final WorklistOrder mReviewedOrder;
	/**
	 * Top row label showing a TechReviewExistenceStatus text; it is set by the
	 * checkForExistingReview callbacks and after a successful send.
	 */
	final JLabel mExistenceStatusLabel;
	/**
	 * Start as empty lists and are replaced by the option models built in
	 * loadTechReviewFormElements; an empty list leaves its section out of the form.
	 */
	List mIssueOptions; // OptionModel objects
	List mActionOptions; // OptionModel objects
	/**
	 * Comment text shared by the form's text area, createReview, isPanelDirty and resetUI; it
	 * outlives each form, so a restored form shows the same text.
	 */
	private final Document mComments;
	/**
	 * Last state applied by updateState; null until the constructor's first updateState, and
	 * isPanelDirty treats that as not dirty.
	 */
	private PanelState mActivePanelState;

	/**
	 * Form built for the new-review state, kept so the restore-after-failure state can show the
	 * same panel with its entries.
	 */
	private JPanel mTechReviewForm;

	/**
	 * Set by invalidate; getContainer consumes it to run the existence check once.
	 */
	private boolean mInvalidated = false;

	public TechReviewPanel(TechReviewServices2 techReviewServices, WorklistOrder reviewedOrder) {
		mTechReviewServices = techReviewServices;
		mIssueOptions = Collections.EMPTY_LIST;
		mActionOptions = Collections.EMPTY_LIST;
		mComments = new PlainDocument();
		installDocumentHandler(mComments);
		mReviewedOrder = reviewedOrder;

		// The constructor shows the verifying text but does not start the check; it runs only when
		// checkForExistingReview is called, directly or through getContainer after invalidate.
		mExistenceStatusLabel = new JLabel(TechReviewExistenceStatus.VERIFYING_EXISTENCE.getLabel());

		mStateComponentContainer = new JPanel(new GridBagLayout());
		mStateComponentContainer.setOpaque(false);
		mContainer = new JPanel(new GridBagLayout());
		mContainer.add(mExistenceStatusLabel, new GridBagBuilder().setLocation(0, 0).setAnchor(GridBagConstraints.WEST)
			.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(0, 0, 10, 0).getConstraints());
		mContainer.add(mStateComponentContainer,
			new GridBagBuilder().setLocation(0, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

		mLoadReviewFormAction = createLoadReviewFormAction();
		mCancelReviewAction = createCancelReviewAction();
		mSendReviewAction = createSendReviewAction();

		// resetUI runs before any state is set, so isPanelDirty sees a null state and Send starts
		// disabled.
		resetUI();
		updateState(PanelState.SHOW_NEW_REVIEW_BUTTON_STATE);
	}

	public void invalidate() {
		mInvalidated = true;
	}

	/**
	 * Gets the Closing Metadata for this panel.
	 * @return The closing metadata, or null if there is nothing unsent.
	 */
	public ClosingMetadata getClosingMetadata() {
		if (!isPanelDirty()) {
			return null;
		}
		return new ClosingMetadata(ClosingContext.TECH_REVIEW, "There is an unsent image quality review.",
			createCloseCommand());
	}

	/**
	 * Gets the container which holds all of the components in this panel. This is the component that should be added to
	 * other JComponents
	 * @return The container.
	 */
	public JComponent getContainer() {
		if (mInvalidated) {
			// The check is started and the flag cleared before returning, so each invalidate leads
			// to one check; the label changes later from the check's callbacks.
			checkForExistingReview();
			mInvalidated = false;
		}
		return mContainer;
	}

	/**
	 * Each action it creates recomputes the Send button's enabled state; the factory is passed to
	 * createOptionModels for both option lists.
	 */
	final OptionModelUtil.OptionActionFactory createOptionActionFactory() {
		return new OptionModelUtil.OptionActionFactory() {
			public Action createAction() {
				return new AbstractAction() {
					public void actionPerformed(ActionEvent event) {
						updateSendButtonState();
					}
				};
			}
		};
	}

	private void installDocumentHandler(Document document) {
		document.addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent event) {
				// this is the style-change handler.
			}

			// Inserting or removing comment text can change whether the panel is dirty, so both
			// recompute the Send state.
			public void insertUpdate(DocumentEvent event) {
				updateSendButtonState();
			}

			public void removeUpdate(DocumentEvent event) {
				updateSendButtonState();
			}
		});
	}

	private Action createLoadReviewFormAction() {
		return new AbstractAction(NEW_BUTTON) {
			public void actionPerformed(ActionEvent event) {
				// Entering the loading state starts the fetch of the form choices.
				updateState(PanelState.SHOW_LOADING_TECH_REVIEW_PANEL_STATE);
			}
		};
	}

	private Action createCancelReviewAction() {
		return new AbstractAction(CANCEL_BUTTON) {
			public void actionPerformed(ActionEvent event) {
				// Clears the selections and the comment before going back to the New button, so
				// the next form opens empty.
				resetUI();
				updateState(PanelState.SHOW_NEW_REVIEW_BUTTON_STATE);
			}
		};
	}

	private Action createSendReviewAction() {
		return new AbstractAction(SEND_BUTTON) {
			public void actionPerformed(ActionEvent event) {
				saveReview();
			}
		};
	}

	final void updateState(PanelState newPanelState) {
		DebugManager.getDefault().printDebug("TechReviewPanel: Updating panel state: " + newPanelState);
		// Every state change must happen on the event dispatch thread; the service callbacks that
		// call this method are given the event thread invoker.
		EventQueueUtilities.ensureEventDispatcherThread();

		// All components of the previous state are dropped before the new ones are added.
		mStateComponentContainer.removeAll();
		switch (newPanelState) {
			case SHOW_NEW_REVIEW_BUTTON_STATE:
				buildNewButton();
				break;
			case SHOW_NEW_REVIEW_FORM_STATE:
				mTechReviewForm = createNewTechReviewForm();
				buildFormFromPanel(mTechReviewForm);
				break;
			case SHOW_SENDING_REVIEW_STATE:
				buildLabel(SENDING);
				break;
			case SHOW_LOADING_TECH_REVIEW_PANEL_STATE:
				// The fetch is started before the loading label is built; its callbacks later call
				// updateState again with the form or the error state.
				loadTechReviewFormElements();
				buildLoadingUi();
				break;
			case SHOW_ERROR_LOADING_TECH_REVIEW_PANEL_STATE:
				buildErrorLoadingUi();
				break;
			// Re-adds the form kept from the last new-review state, so selections and comments
			// that failed to send reappear.
			case RESTORE_FAILED_TECH_REVIEW_SUBMISSION_STATE:
				buildFormFromPanel(mTechReviewForm);
				break;
			default:
				throw new IllegalStateException("Unknown panel state: " + newPanelState.toString());
		}
		// Recorded after the components are built, so isPanelDirty and getClosingMetadata see the
		// new state.
		mActivePanelState = newPanelState;
		mStateComponentContainer.revalidate();
	}

	private void loadTechReviewFormElements() {
		CallableUtilities.execute(new Callable<Object[]>() {

			@SuppressWarnings("unchecked")
			public Object[] call() throws Exception {
				// Both lists are fetched inside the callable; each non-empty list is sorted by
				// layout sequence and turned into option models whose actions update the Send
				// state.
				Collection<CustomUserField> allQualityIssues = mTechReviewServices.getAllQualityIssues();
				Collection<CustomUserField> allActions = mTechReviewServices.getAllActions();

				// An empty service result keeps an empty list, which createNewTechReviewForm
				// skips.
				List<OptionModel> allIssuesOptionModels = Collections.emptyList();
				if (!allQualityIssues.isEmpty()) {
					allIssuesOptionModels = OptionModelUtil.createOptionModels(
						CollectionUtilities.sort(allQualityIssues, CUSTOM_USER_FIELD_COMPARATOR),
						createOptionActionFactory());
				}
				List<OptionModel> allActionOptionModels = Collections.emptyList();
				if (!allActions.isEmpty()) {
					allActionOptionModels = OptionModelUtil.createOptionModels(
						CollectionUtilities.sort(allActions, CUSTOM_USER_FIELD_COMPARATOR), createOptionActionFactory());
				}
				// Packs the two lists in fixed order, index 0 issues and index 1 actions, which
				// handleSuccess reads back.
				return new Object[] { allIssuesOptionModels, allActionOptionModels };
			}
		}, new CallAdapter<Object[]>() {
			@Override
			public void handleSuccess(Object[] result) {
				// The lists are replaced only on success; a failed load leaves the previous
				// options in place.
				mIssueOptions = (List<OptionModel>) result[0];
				mActionOptions = (List<OptionModel>) result[1];
				updateState(PanelState.SHOW_NEW_REVIEW_FORM_STATE);
			}

			@Override
			public void handleException(Exception exception) {
				DebugManager.getDefault().printException(
					"Failed to retrieve the Peer Review " + "form elements. Displaying error panel", exception);
				// The error state still shows the New button, so loading can be retried.
				updateState(PanelState.SHOW_ERROR_LOADING_TECH_REVIEW_PANEL_STATE);
			}
		}, Invoker.EVENT_THREAD_INVOKER);
	}

	private void buildLoadingUi() {
		mStateComponentContainer.add(new JLabel(LOADING),
			new GridBagBuilder().setLocation(0, 1).setAnchor(GridBagConstraints.WEST)
				.setFill(GridBagConstraints.NONE, 1.0, 0.0).getConstraints());
	}

	private void buildNewButton() {
		mStateComponentContainer.add(new JButton(mLoadReviewFormAction),
			new GridBagBuilder().setLocation(0, 1).setAnchor(GridBagConstraints.WEST)
				.setFill(GridBagConstraints.NONE, 1.0, 0.0).getConstraints());
	}

	private void buildErrorLoadingUi() {
		JLabel errorLabel = new JLabel("<html>" + ERROR_LOADING + "</html>");
		errorLabel.setBackground(SyrobexTheme.getStatCaseHighlightColor());
		errorLabel.setOpaque(true);
		errorLabel.setHorizontalAlignment(SwingConstants.CENTER);
		errorLabel.setIcon(DesktopUtilitiesGuiCache.loadImage("warning.png"));

		// The New button goes in row 1 and the error label below it in row 2.
		buildNewButton();
		mStateComponentContainer.add(errorLabel,
			new GridBagBuilder().setLocation(0, 2).setAnchor(GridBagConstraints.WEST)
				.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
	}

	private JPanel createNewTechReviewForm() {
		JPanel formPanel = new JPanel(new GridBagLayout());
		formPanel.setOpaque(false);

		GridBagBuilder constraintsBuilder = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);

		// Issue and action sections are added only when their lists have entries; the issues get
		// no heading label.
		if (!mIssueOptions.isEmpty()) {
			formPanel.add(OptionModelUtil.buildOptionForm(mIssueOptions, false), constraintsBuilder.setLocation(0, 1)
				.setSize(2, 1).setInsets(0, 0, 10, 0).getConstraints());
		}
		if (!mActionOptions.isEmpty()) {
			formPanel.add(new JLabel(ACTIONS_TAKEN), constraintsBuilder.setLocation(0, 2)
				.setSize(2, 1).setInsets(0, 0, 5, 0).getConstraints());
			formPanel.add(OptionModelUtil.buildOptionForm(mActionOptions, false), constraintsBuilder.setLocation(0, 3)
				.setSize(2, 1).setInsets(0, 0, 10, 0).getConstraints());
		}

		formPanel.add(new JLabel(COMMENTS), constraintsBuilder.setLocation(0, 4)
			.setSize(2, 1).setInsets(0, 0, 5, 0).getConstraints());

		// The text area is bound to the shared comment document, so typing fires the listener
		// installed in the constructor.
		JTextArea textArea = new JTextArea(mComments);
		textArea.setLineWrap(false);
		textArea.setRows(TEXT_COMPONENT_ROWS);
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		// Pinning the minimum to the preferred size keeps the four rows visible when the layout
		// shrinks.
		textArea.setMinimumSize(textArea.getPreferredSize());
		JScrollPane scrollPane = new JScrollPane(textArea);
		// The scroll pane minimum adds the padding to each dimension of the text area minimum; a
		// 200 by 68 pixel text area gives 203 by 71.
		scrollPane.setMinimumSize(new Dimension(textArea.getMinimumSize().width + SCROLLPANE_PADDING, textArea
			.getMinimumSize().height + SCROLLPANE_PADDING));
		// Only the comment scroll pane gets both fills and weights, so it takes the extra space.
		formPanel.add(scrollPane, constraintsBuilder.setLocation(0, 5).setSize(2, 1)
			.setInsets(0, 0, 10, 0).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());

		// The button panel sits in column 1 of row 6, anchored to the line end with no fill.
		formPanel.add(buildFormButtonPanel(), constraintsBuilder.setLocation(1, 6)
			.setFill(GridBagConstraints.NONE, 0.0, 0.0).setAnchor(GridBagConstraints.LINE_END).getConstraints());
		return formPanel;
	}

	private void buildFormFromPanel(JPanel node) {
		GridBagBuilder constraintsBuilder = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);
		// The form takes row 0 of the inner container, anchored top-left and stretched
		// horizontally.
		mStateComponentContainer.add(node, constraintsBuilder.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST)
			.getConstraints());
	}

	private JComponent buildFormButtonPanel() {
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
		buttonPanel.setOpaque(false);
		buttonPanel.add(new JButton(mSendReviewAction));
		buttonPanel.add(new JButton(mCancelReviewAction));

		return buttonPanel;
	}

	private void buildLabel(String text) {
		GridBagBuilder constraintsBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setFill(
			GridBagConstraints.NONE, 0.0, 0.0);
		// The label spans three columns of row 0 with a 5 pixel top inset and stretches
		// horizontally.
		mStateComponentContainer.add(new JLabel(text), constraintsBuilder.setLocation(0, 0)
			.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(3, 1).setInsets(5, 0, 0, 0).getConstraints());
	}

	/**
	 * Reports unsent content only while the form is shown, fresh or restored; then any selected
	 * issue, any selected action, or comment text that DocumentUtil returns as non-null makes it
	 * dirty.
	 */
	private boolean isPanelDirty() {
		if (mActivePanelState != PanelState.SHOW_NEW_REVIEW_FORM_STATE
			&& mActivePanelState != PanelState.RESTORE_FAILED_TECH_REVIEW_SUBMISSION_STATE) {
			return false;
		}
		if (!OptionModelUtil.findSelectedOptions(mIssueOptions).isEmpty()) {
			return true;
		}
		if (!OptionModelUtil.findSelectedOptions(mActionOptions).isEmpty()) {
			return true;
		}
		if (DocumentUtil.getDocumentText(mComments) != null) {
			return true;
		}
		return false;
	}

	final void updateSendButtonState() {
		// Send is enabled exactly when isPanelDirty reports unsent content, so an empty form or
		// any non-form state disables it.
		mSendReviewAction.setEnabled(isPanelDirty());
	}

	private CloseCommand createCloseCommand() {
		// Discard clears the entries and returns to the New button, save submits as Send does, and
		// cancel leaves the panel as it is.
		return new CloseCommand() {

			public void discard() {
				resetUI();
				updateState(PanelState.SHOW_NEW_REVIEW_BUTTON_STATE);
			}

			public void save() {
				DebugManager.getDefault().printTrace("Hit saveReview() through CloseCommand.");
				saveReview();
			}

			public void cancel() {
			}
		};
	}

	public void checkForExistingReview() {
		// Runs the service lookup through CallableUtilities and reports the outcome only through
		// the existence label.
		CallableUtilities.execute(new Callable<Boolean>() {

			public Boolean call() throws Exception {
				DebugManager.getDefault().printTrace("Verifying image quality review existence for " + mReviewedOrder);
				// Times the service call for the trace log.
				long startTime = System.currentTimeMillis();
				boolean hasTechReview =
					mTechReviewServices.hasTechReview(mReviewedOrder.getAccessionNumber());
				DebugManager.getDefault().printTrace(
					">> Verification took: " + (System.currentTimeMillis() - startTime) + " ms");
				return hasTechReview;
			}
		}, new CallAdapter<Boolean>() {
			@Override
			public void handleSuccess(Boolean result) {
				DebugManager.getDefault().printTrace(
					String.format(
						"Successfully verified for existing image quality "
							+ "review for acc# %s - image quality review exists=[%s]", mReviewedOrder
							.getAccessionNumber(), result ? "true" : "false"));
				// True maps to the existing-review text and false to the no-review text.
				TechReviewExistenceStatus status =
					result ? TechReviewExistenceStatus.EXISTING_REVIEW
						: TechReviewExistenceStatus.INEXISTING_REVIEW;
				mExistenceStatusLabel.setText(status.getLabel());
			}

			@Override
			public void handleException(Exception e) {
				DebugManager.getDefault().printException(
					String.format("Error verifying for existing image quality review for acc# %s", mReviewedOrder
						.getAccessionNumber()), e);
				// A failed check replaces the verifying text with the error text.
				mExistenceStatusLabel.setText(TechReviewExistenceStatus.ERROR_VERIFYING_EXISTENCE.getLabel());
			}
		}, Invoker.EVENT_THREAD_INVOKER);
	}

	final void saveReview() {
		CallableUtilities.execute(new Callable<TechReview>() {
			public TechReview call() throws Exception {
				DebugManager.getDefault().printTrace("Submitting new image quality review for " + mReviewedOrder);
				long startTime = System.currentTimeMillis();
				// createReview is called inside the callable, so the review holds the fields as
				// they are when the call runs.
				TechReview submitted = mTechReviewServices.submitTechReview(createReview());
				DebugManager.getDefault().printTrace(
					">> Sending image quality review took: " + (System.currentTimeMillis() - startTime) + " ms");
				return submitted;
			}
		}, new CallAdapter<TechReview>() {

			@Override
			public void handleSuccess(TechReview result) {
				DebugManager.getDefault().printTrace(
					String.format(
						"Successfully submitted image " + "quality review: id = [%s], reviewer = [%s], reviewedOn = [%s]", result.getId(),
						result.getReviewer(), result.getReviewedOn()));
				// On success the fields are cleared, the label is set to existing without a new
				// check, and the panel returns to the New button.
				resetUI();
				mExistenceStatusLabel.setText(TechReviewExistenceStatus.EXISTING_REVIEW.getLabel());
				updateState(PanelState.SHOW_NEW_REVIEW_BUTTON_STATE);
			}

			@Override
			public void handleException(Exception exception) {
				// The error dialog is parented to the frame that holds the inner container and
				// names the accession number.
				MultiMonitorOptionDialog.showMessageDialog(
					GuiUtilities.getAncestorOfClass(mStateComponentContainer,
						JFrame.class), "<html>" + ERROR_SENDING + "<br>Accession Number: "
						+ mReviewedOrder.getAccessionNumber() + "</br>", ERROR_SENDING,
					JOptionPane.ERROR_MESSAGE);
				DebugManager.getDefault().printException("Error saving image quality review", exception);
				// The panel returns to the kept form, whose entries were not reset, so the user
				// can send again.
				updateState(PanelState.RESTORE_FAILED_TECH_REVIEW_SUBMISSION_STATE);
			}
		}, Invoker.EVENT_THREAD_INVOKER);
		// The sending label is set after the submission is started; the callbacks replace it with
		// the New button or the restored form.
		updateState(PanelState.SHOW_SENDING_REVIEW_STATE);
	}

	/**
	 * Builds the review from the order's extracted info, the selected issues and actions, and the
	 * comment text.
	 */
	final TechReview createReview() {
		TechReview techReview = new TechReview();
		techReview.setOrderInfo(OrderInfoExtractor.extractOrderInfo(mReviewedOrder));
		techReview.addAllQualityIssues(TechReviewPanelUtil.extractSelectedIssues(mIssueOptions));
		techReview.addAllActionsTaken(TechReviewPanelUtil.extractSelectedActions(mActionOptions));
		techReview.setComments(DocumentUtil.getDocumentText(mComments));
		return techReview;
	}

	/**
	 * Clears selections in both option lists and the comment text, then recomputes the Send state,
	 * which stays disabled unless the panel is still dirty.
	 */
	final void resetUI() {
		OptionModelUtil.resetOptionModels(mIssueOptions);
		OptionModelUtil.resetOptionModels(mActionOptions);
		DocumentUtil.resetDocumentText(mComments);
		updateSendButtonState();
	}

	/**
	 * Orders fields by ascending layout sequence: sequences 3 and 1 give 3 - 1 = 2, so the field
	 * with 1 comes first.
	 */
	static final Comparator<CustomUserField> CUSTOM_USER_FIELD_COMPARATOR = new Comparator<CustomUserField>() {
		public int compare(CustomUserField first, CustomUserField second) {
			return first.getLayoutSequence() - second.getLayoutSequence();
		}
	};

	/**
	 * States applied by updateState; only the form and restored-form states count as holding
	 * unsent content.
	 */
	enum PanelState {
		SHOW_NEW_REVIEW_BUTTON_STATE, SHOW_LOADING_TECH_REVIEW_PANEL_STATE,
		SHOW_ERROR_LOADING_TECH_REVIEW_PANEL_STATE, SHOW_NEW_REVIEW_FORM_STATE,
		SHOW_SENDING_REVIEW_STATE, RESTORE_FAILED_TECH_REVIEW_SUBMISSION_STATE
	}

	/**
	 * Texts for the existence label, set at construction, by the checkForExistingReview callbacks
	 * and after a successful send.
	 */
	enum TechReviewExistenceStatus {
		VERIFYING_EXISTENCE("Verifying for existing image quality review..."),
		EXISTING_REVIEW("An image quality review has been done"),
		INEXISTING_REVIEW("No image quality review yet"),
		ERROR_VERIFYING_EXISTENCE("Error while verifying for existing image quality review");

		private String mLabel;

		private TechReviewExistenceStatus(String label) {
			mLabel = label;
		}

		public String getLabel() {
			return mLabel;
		}
	}
}
