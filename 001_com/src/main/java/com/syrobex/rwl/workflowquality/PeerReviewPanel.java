/*
 * Shows and sends a peer review for one worklist order inside a Swing panel, plus a status line
 * saying whether the order already has a review. A six-value state machine in updateState rebuilds
 * the inner container for each step: New button, loading, load error, form, sending, or the
 * restored form after a failed send. Option lists are loaded, reviews submitted and existence
 * checked through the review service, each via CallableUtilities with an adapter on
 * Invoker.EVENT_THREAD_INVOKER, and the adapters move the panel to its next state. The comment
 * document and the option lists are shared by every rebuild of the form and are cleared by
 * resetUI.
 */
package com.syrobex.rwl.workflowquality;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices2;

import DataStructures.CollectionUtilities;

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
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Owns the outer container (status label on row 0, state container on row 1) and hands out closing
 * metadata when a filled-in form would be lost.
 */
public class PeerReviewPanel {
    private static final String NEW_BUTTON = "New";
    private static final String CANCEL_BUTTON = "Cancel";
    private static final String SEND_BUTTON = "Send";
    private static final String ACTIONS_TAKEN = "Actions Taken";
    private static final String COMMENTS = "Comments";
    private static final String LOADING = "Loading...";
    private static final String SENDING = "Sending...";
    private static final String ERROR_SENDING = "Error sending peer review";
    private static final String ERROR_LOADING = "Error getting peer review form";

    private static final int TEXT_COMPONENT_ROWS = 4;
    private static final int SCROLLPANE_PADDING = 3;

    /**
     * Each option model gets an action whose handler runs nothing here, so picking an option does
     * no work of its own; createReview later reads the choices back through the option lists.
     */
    public static OptionModelUtil.OptionActionFactory OPTION_ACTION_FACTORY = new OptionModelUtil.OptionActionFactory() {

        public Action createAction() {
            return new AbstractAction() {
                public void actionPerformed(ActionEvent ae) {
                }
            };
        }
    };

    /**
     * The same service instance loads the opinion and action lists, submits reviews and answers
     * the existence check.
     */
    final PeerReviewServices2 mPeerReviewServices;

    private final JComponent mContainer;
    /**
     * Emptied at the start of every updateState call, so it only ever holds the components of the
     * current state.
     */
    final JComponent mStateComponentContainer;

    private final Action mLoadReviewFormAction;
    private final Action mCancelReviewAction;
    private final Action mSendReviewAction;

    final WorklistOrder mReviewedOrder;
    final JLabel mExistenceStatusLabel;
    /**
     * One document outlives every form rebuild: each new text area wraps it, so typed text
     * survives a restore, and resetUI is what clears it.
     */
    private final Document mComments;

    /**
     * Both lists start empty and are swapped wholesale when a load succeeds; an empty list makes
     * the form leave out that section.
     */
    List mOpinionOptions;
    List mActionOptions;

    /**
     * The last state applied by updateState; isPanelDirty reads it to decide whether closing needs
     * a prompt.
     */
    private PanelState mActivePanelState;
    /**
     * Kept after it is built so the restore state can re-add the exact panel, with the user's
     * selections, after a failed send.
     */
    private JPanel mPeerReviewForm;

    /**
     * Set by invalidate and consumed by the next getContainer call, which is when the existence
     * check reruns.
     */
    private boolean mInvalidated = false;

    public PeerReviewPanel(PeerReviewServices2 peerReviewServices, WorklistOrder reviewedOrder) {
        mPeerReviewServices = peerReviewServices;
        mOpinionOptions = Collections.emptyList();
        mActionOptions = Collections.emptyList();
        mComments = new PlainDocument();

        // Runs before the rest of the setup, so the lists and document assigned just above must
        // already exist; with both lists still empty it only clears the empty comment document.
        resetUI();

        mReviewedOrder = reviewedOrder;

        mExistenceStatusLabel = new JLabel(PeerReviewExistenceStatus.VERIFYING_EXISTENCE.getLabel());
        mStateComponentContainer = new JPanel(new GridBagLayout());
        mStateComponentContainer.setOpaque(false);
        mContainer = new JPanel(new GridBagLayout());

        mContainer.add(mExistenceStatusLabel, new GridBagBuilder()
                        .setLocation(0, 0)
                        .setAnchor(GridBagConstraints.WEST)
                        .setFill(GridBagConstraints.HORIZONTAL, 1, 0)
                        .setInsets(0, 0, 10, 0)
                        .getConstraints());
        mContainer.add(mStateComponentContainer, new GridBagBuilder()
                        .setLocation(0, 1)
                        .setFill(GridBagConstraints.HORIZONTAL, 1, 0)
                        .getConstraints());

        // The actions must exist before the updateState call below, since buildNewButton wraps
        // mLoadReviewFormAction in a button.
        mLoadReviewFormAction = createShowLoadingReviewFormAction();
        mCancelReviewAction = createCancelReviewAction();
        mSendReviewAction = createSendReviewAction();

        // The constructor starts no existence check, so the label stays at its verifying text
        // until checkForExistingReview runs.
        updateState(PanelState.SHOW_NEW_REVIEW_BUTTON_STATE);
    }

    /**
     * Refreshes the existence label lazily: after invalidate, the next caller triggers one
     * background check and then gets the same container back.
     */
    public JComponent getContainer() {
        if (mInvalidated) {
            checkForExistingReview();
            mInvalidated = false;
        }
        return mContainer;
    }

    public void invalidate() {
        mInvalidated = true;
    }

    /**
     * Returns null when no form is showing; otherwise reports the unsent review along with a
     * command that can save or discard it.
     */
    public ClosingMetadata getClosingMetadata() {
        if (!isPanelDirty()) {
            return null;
        }
        return new ClosingMetadata(ClosingMetadata.ClosingContext.PEER_REVIEW, "There is an unsent peer review.",
                createCloseCommand());
    }

    private Action createShowLoadingReviewFormAction() {
        return new AbstractAction(NEW_BUTTON) {
            public void actionPerformed(ActionEvent ae) {
                PeerReviewPanel.this.updateState(PanelState.SHOW_LOADING_REVIEW_FORM_STATE);
            }
        };
    }

    private Action createCancelReviewAction() {
        return new AbstractAction(CANCEL_BUTTON) {
            public void actionPerformed(ActionEvent ae) {
                PeerReviewPanel.this.resetUI();
                PeerReviewPanel.this.updateState(PanelState.SHOW_NEW_REVIEW_BUTTON_STATE);
            }
        };
    }

    private Action createSendReviewAction() {
        return new AbstractAction(SEND_BUTTON) {
            public void actionPerformed(ActionEvent ae) {
                PeerReviewPanel.this.saveReview();
            }
        };
    }

    /**
     * Must run on the event dispatch thread. It clears the state container, builds the components
     * for the new state, records it and revalidates. For the loading state the fetch is started
     * before the label is shown, and the fetch's adapter later calls back into this method with
     * the form or error state.
     */
    final void updateState(PanelState state) {
        DebugManager.getDefault().printDebug("PeerReviewPanel: Updating panel state: " + state);
        EventQueueUtilities.ensureEventDispatcherThread();
        mStateComponentContainer.removeAll();

        switch (state) {
            case SHOW_LOADING_REVIEW_FORM_STATE :
                loadPeerReviewFormElements();
                buildLoadingUi();
                break;
            case SHOW_ERROR_LOADING_REVIEW_FORM_STATE :
                buildErrorLoadingUi();
                break;
            case SHOW_NEW_REVIEW_BUTTON_STATE :
                buildNewButton();
                break;
            case SHOW_NEW_REVIEW_FORM_STATE :
                // A fresh form is built from the current option lists each time this state is
                // entered, replacing any earlier mPeerReviewForm.
                mPeerReviewForm = createNewPeerReviewForm();
                buildFormFromPanel(mPeerReviewForm);
                break;
            case SHOW_SENDING_REVIEW_STATE :
                buildLabel(SENDING);
                break;
            // Reuses the stored form instead of building a new one, so selections and comment text
            // made before the failed send stay in place.
            case RESTORE_FAILED_SUBMISSION_PANEL_STATE :
                buildFormFromPanel(mPeerReviewForm);
                break;
            // No current constant reaches this branch; it only fires if a state is added to the
            // enum without a case here.
            default :
                throw new IllegalStateException("Unknown State: " + state);
        }

        // Recorded only after the build for the new state finished without throwing.
        mActivePanelState = state;
        mStateComponentContainer.revalidate();
    }

    /**
     * Fetches both option catalogs in one background call and converts them to option models
     * ordered by layout sequence.
     */
    private void loadPeerReviewFormElements() {
        Callable<Object[]> loadAllCallable = new Callable<Object[]>() {

            public Object[] call() throws Exception {
                Collection userOpinions = mPeerReviewServices.getAllOpinions();
                Collection userActions = mPeerReviewServices.getAllActions();

                // An empty catalog keeps the empty list, which makes createNewPeerReviewForm skip
                // that section entirely.
                List opinionOptions = Collections.emptyList();
                if (!userOpinions.isEmpty()) {
                    opinionOptions = OptionModelUtil.createOptionModels(
                                    CollectionUtilities.sort(userOpinions, CUSTOM_USER_FIELD_COMPARATOR),
                                    OPTION_ACTION_FACTORY);
                }

                List actionOptions = Collections.emptyList();
                if (!userActions.isEmpty()) {
                    actionOptions = OptionModelUtil.createOptionModels(
                                    CollectionUtilities.sort(userActions, CUSTOM_USER_FIELD_COMPARATOR),
                                    OPTION_ACTION_FACTORY);
                }

                // Index 0 carries the opinions and index 1 the actions; handleSuccess unpacks them
                // in that order.
                return new Object[] {opinionOptions, actionOptions};
            }
        };

        CallAdapter<Object[]> loadAllAdapter = new CallAdapter<Object[]>() {

            public void handleSuccess(Object[] options) {
                // The fields are replaced before the state change because createNewPeerReviewForm
                // reads them while building the form.
                mOpinionOptions = (List) options[0];
                mActionOptions = (List) options[1];
                updateState(PanelState.SHOW_NEW_REVIEW_FORM_STATE);
            }

            public void handleException(Exception e) {
                DebugManager.getDefault().printException("Failed to retrieve the Peer Review form elements. Displaying error panel", e);
                updateState(PanelState.SHOW_ERROR_LOADING_REVIEW_FORM_STATE);
            }

        };

        CallableUtilities.execute(loadAllCallable, loadAllAdapter, Invoker.EVENT_THREAD_INVOKER);
    }

    private void buildLoadingUi() {
        // The container was just emptied, so the loading label is the only component in it.
        mStateComponentContainer.add(
                new JLabel(LOADING), new GridBagBuilder()
                .setLocation(0, 1)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 1, 0)
                .getConstraints());
    }

    private void buildNewButton() {
        mStateComponentContainer.add(
                new JButton(mLoadReviewFormAction), new GridBagBuilder()
                .setLocation(0, 1)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 1, 0)
                .getConstraints());
    }

    /**
     * Shows the New button on row 1 and the warning on row 2, so the user can retry the load
     * straight from the error screen; the html wrapper lets the label text wrap.
     */
    private void buildErrorLoadingUi() {
        JLabel errorMessage = new JLabel("<html>"+ ERROR_LOADING + "</html>");
        errorMessage.setBackground(SyrobexTheme.getStatCaseHighlightColor());
        errorMessage.setOpaque(true);
        errorMessage.setHorizontalAlignment(SwingConstants.CENTER);
        errorMessage.setIcon(DesktopUtilitiesGuiCache.loadImage("warning.png"));

        buildNewButton();
        mStateComponentContainer.add(
                errorMessage, new GridBagBuilder()
                .setLocation(0, 2)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.HORIZONTAL, 1, 0)
                .getConstraints());
    }

    /**
     * Rows are numbered with row++, so absent sections leave no gaps. With both lists filled:
     * opinions row 0, Actions Taken label 1, actions 2, Comments label 3, text area 4, buttons 5.
     * With neither: Comments label 0, text area 1, buttons 2. Every row except the buttons spans
     * two columns.
     */
    private JPanel createNewPeerReviewForm() {
        JPanel peerReviewForm = new JPanel(new GridBagLayout());
        peerReviewForm.setOpaque(false);

        GridBagBuilder builder = new GridBagBuilder()
                .setFill(GridBagConstraints.HORIZONTAL, 1, 0);

        int row = 0;
        if (!mOpinionOptions.isEmpty()) {
            peerReviewForm.add(OptionModelUtil.buildOptionForm(mOpinionOptions, true),
                    builder.setLocation(0, row++).setSize(2, 1).setInsets(0, 0, 10, 0).getConstraints());

            // The first opinion starts selected, so a newly opened form never lacks an opinion;
            // resetUI restores the same default.
            OptionModel selectedOpinion = (OptionModel) mOpinionOptions.get(0);
            Action action = selectedOpinion.getAction();
            action.putValue(Action.SELECTED_KEY, Boolean.TRUE);
        }

        if (!mActionOptions.isEmpty()) {
            peerReviewForm.add(
                new JLabel(ACTIONS_TAKEN),
                builder.setLocation(0, row++).setSize(2, 1).setInsets(0, 0, 5, 0).getConstraints());

            peerReviewForm.add(OptionModelUtil.buildOptionForm(mActionOptions, false),
                    builder.setLocation(0, row++).setSize(2, 1).setInsets(0, 0, 10, 0).getConstraints());
        }

        peerReviewForm.add(
                new JLabel(COMMENTS),
                builder.setLocation(0, row++).setSize(2, 1).setInsets(0, 0, 5, 0).getConstraints());

        // Wrapping the shared document instead of a new one is what carries the comment across
        // rebuilds and lets resetUI clear it.
        JTextArea textArea = new JTextArea(mComments);
        textArea.setLineWrap(false);
        textArea.setRows(TEXT_COMPONENT_ROWS);
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        // Pins the minimum to the preferred size of the four-row area so the grid bag layout
        // cannot shrink the comment box below four rows.
        textArea.setMinimumSize(textArea.getPreferredSize());

        JScrollPane scrollPane = new JScrollPane(textArea);
        // The scroll pane's minimum is the text area's minimum plus 3 pixels in each dimension,
        // leaving room for its border around the area.
        scrollPane.setMinimumSize(
                        new Dimension(
                                        textArea.getMinimumSize().width + SCROLLPANE_PADDING,
                                        textArea.getMinimumSize().height + SCROLLPANE_PADDING));
        peerReviewForm.add(scrollPane,
                builder.setLocation(0, row++).setSize(2, 1).setInsets(0, 0, 10, 0)
                .setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());

        // Placed in column 1 and anchored at the line end, so the buttons sit at the right under
        // the two-column rows above.
        peerReviewForm.add(buildFormButtonPanel(),
                builder.setLocation(1, row++).setFill(GridBagConstraints.NONE, 0, 0)
                .setAnchor(GridBagConstraints.LINE_END).getConstraints());

        return peerReviewForm;
    }

    /**
     * Used both for a freshly built form and for the stored one after a failed send; the panel is
     * pinned to the top-left cell.
     */
    private void buildFormFromPanel(JPanel panel) {
        GridBagBuilder builder = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1, 0);
        mStateComponentContainer.add(panel, builder.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
    }

    private JComponent buildFormButtonPanel() {
        // One row, two equal cells, 5 pixels apart: Send first, then Cancel.
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        buttonPanel.setOpaque(false);

        buttonPanel.add(new JButton(mSendReviewAction));
        buttonPanel.add(new JButton(mCancelReviewAction));

        return buttonPanel;
    }

    /**
     * The label spans three columns with a 5-pixel top inset; it is used for the sending message.
     */
    private void buildLabel(String message) {
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 0, 0);
        mStateComponentContainer.add(new JLabel(message),
                builder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setSize(3, 1).setInsets(5, 0, 0, 0).getConstraints());
    }

    /**
     * Only the two form states count as unsent work; loading, sending, error and button states do
     * not trigger a closing prompt.
     */
    private boolean isPanelDirty() {
        return mActivePanelState == PanelState.SHOW_NEW_REVIEW_FORM_STATE
            || mActivePanelState == PanelState.RESTORE_FAILED_SUBMISSION_PANEL_STATE;
    }

    /**
     * save submits the current form, cancel does nothing here, and discard clears the inputs and
     * goes back to the New button.
     */
    private CloseCommand createCloseCommand() {
        return new CloseCommand() {

            public void save() {
                DebugManager.getDefault().printTrace("Hit saveReview() through CloseCommand.");
                saveReview();
            }

            public void cancel() {
            }

            public void discard() {
                PeerReviewPanel.this.resetUI();
                PeerReviewPanel.this.updateState(PanelState.SHOW_NEW_REVIEW_BUTTON_STATE);
            }
        };
    }

    /**
     * Hands the submission to a background call, then shows the sending label; the adapter later
     * replaces that label with the New button on success or the restored form on failure.
     */
    final void saveReview() {

        Callable<PeerReview> saveReviewCallable = new Callable<PeerReview>() {
            public PeerReview call() throws Exception {
                DebugManager.getDefault().printTrace("Submitting new peer review for " + mReviewedOrder);
                long start = System.currentTimeMillis();

                // The review is built inside call(), so it holds the option and comment values as
                // they stand when the call runs.
                PeerReview submission = mPeerReviewServices.submitPeerReview(createReview());

                DebugManager.getDefault().printTrace(">> Sending peer review took: " + (System.currentTimeMillis() - start) + " ms");
                return submission;
            }
        };

        CallableUtilities.execute(saveReviewCallable,
            new CallAdapter<PeerReview>() {
                public void handleSuccess(PeerReview peerReview) {
                    DebugManager.getDefault().printTrace(
                            String.format("Successfully submitted peer review: id = [%s], reviewer = [%s], reviewedOn = [%s]",
                                    peerReview.getId(),
                                    peerReview.getReviewer(),
                                    peerReview.getReviewedOn()));

                    // On success the inputs are cleared and the status label is set to the
                    // existing-review text directly, with no new existence query.
                    PeerReviewPanel.this.resetUI();
                    mExistenceStatusLabel.setText(PeerReviewExistenceStatus.EXISTING_REVIEW.getLabel());
                    PeerReviewPanel.this.updateState(PanelState.SHOW_NEW_REVIEW_BUTTON_STATE);
                }

                public void handleException(Exception e) {
                    // The error dialog is parented to the frame that holds this panel, and its
                    // message carries the order's accession number.
                    JFrame ancestorFrame = GuiUtilities.getAncestorOfClass(mStateComponentContainer, JFrame.class);
                    String errorMessage = "<html>" + ERROR_SENDING + "<br>Accession Number: "
                                    + mReviewedOrder.getAccessionNumber() + "</br>";
                    String dialogTitle = ERROR_SENDING;
                    MultiMonitorOptionDialog.showMessageDialog(ancestorFrame, errorMessage, dialogTitle,
                            JOptionPane.ERROR_MESSAGE);
                    DebugManager.getDefault().printException("Error saving peer review", e);
                    // Returns to the same form the user filled in, so pressing Send again retries
                    // with no input lost.
                    PeerReviewPanel.this.updateState(PanelState.RESTORE_FAILED_SUBMISSION_PANEL_STATE);
                }
            }, Invoker.EVENT_THREAD_INVOKER);

        updateState(PanelState.SHOW_SENDING_REVIEW_STATE);
    }

    /**
     * Assembles the review from the order's extracted info, the one selected opinion, every
     * selected action and the full comment text.
     */
    final PeerReview createReview() {
        PeerReview review = new PeerReview();
        review.setOrderInfo(OrderInfoExtractor.extractOrderInfo(mReviewedOrder));
        review.setOpinion(PeerReviewPanelUtil.extractSelectedOpinion(mOpinionOptions));
        review.addAllActionsTaken(PeerReviewPanelUtil.extractSelectedActions(mActionOptions));
        review.setComments(DocumentUtil.getDocumentText(mComments));
        return review;
    }

    /**
     * Queries by accession number in the background and only updates the status label; the state
     * container and panel state are left alone.
     */
    public void checkForExistingReview() {
        Callable<Boolean> hasPeerReviewCallable = new Callable<Boolean>() {
            public Boolean call() throws Exception {
                DebugManager.getDefault().printTrace("Verifying peer review existence for " + mReviewedOrder);
                long start = System.currentTimeMillis();

                boolean exists = mPeerReviewServices.hasPeerReview(mReviewedOrder.getAccessionNumber());

                DebugManager.getDefault().printTrace(">> Verification took: " + (System.currentTimeMillis() - start) + " ms");
                return exists;
            }
        };

        CallableUtilities.execute(hasPeerReviewCallable,
            new CallAdapter<Boolean>() {
                public void handleSuccess(Boolean peerReviewExists) {
                    DebugManager.getDefault().printTrace(
                            String.format("Successfully verified for existing peer review for acc# %s - peer review exists=[%s]",
                            mReviewedOrder.getAccessionNumber(),
                            peerReviewExists ? "true" : "false"));

                    PeerReviewExistenceStatus status = peerReviewExists
                            ? PeerReviewExistenceStatus.EXISTING_REVIEW
                            : PeerReviewExistenceStatus.INEXISTING_REVIEW;
                    mExistenceStatusLabel.setText(status.getLabel());
                }

                public void handleException(Exception e) {
                    DebugManager.getDefault().printException(
                            String.format("Error verifying for existing peer review for acc# %s",
                                    mReviewedOrder.getAccessionNumber()), e);
                    mExistenceStatusLabel.setText(PeerReviewExistenceStatus.ERROR_VERIFYING_EXISTENCE.getLabel());

                }
            }, Invoker.EVENT_THREAD_INVOKER);
    }


    /**
     * Clears every option selection and the comment text, then reselects the first opinion to
     * match the form's default; with empty lists it only clears the comment.
     */
    final void resetUI() {
        OptionModelUtil.resetOptionModels(mOpinionOptions);
        OptionModelUtil.resetOptionModels(mActionOptions);
        DocumentUtil.resetDocumentText(mComments);

        if (!mOpinionOptions.isEmpty()) {
            OptionModel optionModel = (OptionModel) mOpinionOptions.get(0);
            optionModel.select();
        }
    }

    /**
     * The six screens updateState can build; each constant has its own case there.
     */
    enum PanelState {
        SHOW_NEW_REVIEW_BUTTON_STATE,
        SHOW_LOADING_REVIEW_FORM_STATE,
        SHOW_ERROR_LOADING_REVIEW_FORM_STATE,
        SHOW_NEW_REVIEW_FORM_STATE,
        SHOW_SENDING_REVIEW_STATE,
        RESTORE_FAILED_SUBMISSION_PANEL_STATE
    }

    /**
     * Each status carries the fixed text shown in the status label above the state container.
     */
    enum PeerReviewExistenceStatus {
        VERIFYING_EXISTENCE("Verifying for existing peer review..."),
        EXISTING_REVIEW("A peer review has been done"),
        INEXISTING_REVIEW("No peer review yet"),
        ERROR_VERIFYING_EXISTENCE("Error while verifying for existing peer review");

        private String mLabel;

        private PeerReviewExistenceStatus(String label) {
            mLabel = label;
        }

        public String getLabel() {
            return mLabel;
        }
    }

    /**
     * Orders fields by ascending layout sequence: sequences 2 and 5 give 2 - 5 = -3, so the field
     * with sequence 2 comes first.
     */
    static final Comparator<CustomUserField> CUSTOM_USER_FIELD_COMPARATOR = new Comparator<CustomUserField>() {
        public int compare(CustomUserField o1, CustomUserField o2) {
            return o1.getLayoutSequence() - o2.getLayoutSequence();
        }
    };
}
