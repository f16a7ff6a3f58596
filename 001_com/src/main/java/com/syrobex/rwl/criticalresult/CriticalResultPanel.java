/*
 * Shows and edits the single critical-result communication of one order, identified by its
 * accession number, inside a Swing container that is rebuilt on every state change. A state field
 * drives buildCriticalResultPanel, and updateState records the prior state so a failed save can
 * return to it. Service calls run as Callables through CallableUtilities, and one shared listener
 * takes both load and save results: successes go to handleLoadResult, and failures are routed by
 * the current state. A strategy object decides which abilities exist, lays out the edit form,
 * validates it and fills the communication from the widgets. Callers construct the panel once,
 * then call getCriticalResultComponent with an order to start the first load.
 */
package com.syrobex.rwl.criticalresult;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import BrineVik.BrineVik;

import com.google.common.collect.ImmutableList;
import com.syrobex.criticalresultservice.lib.CriticalResultServices1;
import com.syrobex.criticalresultservice.lib.CriticalResultServices2;
import com.syrobex.criticalresultservice.lib.exception.DuplicateCriticalResultServiceException;
import com.syrobex.criticalresultservice.lib.exception.OutdatedCriticalResultServiceException;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.ResultCommunicationFilter;
import com.syrobex.datamodels.reportworkflow.ResultFieldLabel;
import com.syrobex.datamodels.reportworkflow.ResultFinding;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ReadyToCloseCommand;
import com.syrobex.lib.guiutilities.text.GenericDocumentFilter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.orderinfo.OrderSummaryPanel;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import org.apache.commons.lang.StringUtils;

/**
 * Callers never add this object to a hierarchy; they receive mContainer, whose children are
 * removed and re-inserted each time the state changes.
 */
public class CriticalResultPanel
{
    protected static final String PANEL_TITLE = "Critical Results";
    protected static final String I_MADE_CALL = "Mark as done";
    private static final String SEND_TO_ASSISTANT = "Assign to assistant";
    private static final String MARK_TODO_BY_MYSELF = "Assign to myself";

    protected static final String INSTRUCTION_LABEL = "Instruction: ";
    private static final String INSTRUCTION_PHRASE = "with the instruction to:";

    private static final String LOAD_LABEL = "Loading...";
    private static final String SAVE_LABEL = "Sending...";
    private static final String NO_COMMUNICATION = "No result communication";

    /**
     * The message text carries <br> markup and is shown in an error dialog together with the
     * accession number.
     */
    private static final String ERROR_SAVING =
            "Error submitting result communication.<br>Please contact your PACS Administrator.";

    private static final String ERROR_LOADING =
            "Error loading result communication.<br>Please contact your PACS Administrator.";

    private static final String ERROR_SAVING_TITLE = "Error submitting result communication.";
    private static final String WARNING_SAVING_OUTDATED_CRITICAL_RESULT =
            "Warning: Critical result has changed";
    private static final String WARNING_SAVING_DUPLICATE_CRITICAL_RESULT =
            "Warning: Critical result already exists";
    private static final String ERROR_LOADING_TITLE = "Error loading result communication.";
    private static final String ADD_LABEL = "New";
    private static final String EDIT_LABEL = "Edit";
    private static final String ACTION_LABEL = "Action:";
    private static final String OK_LABEL = "Ok";
    private static final String CANCEL_LABEL = "Cancel";

    protected static final String FINDING_LABEL = "Finding:";
    private static final String SPOKE_TO_LABEL = "- Communicated to:";
    protected static final String DEFAULT_FINDING_ITEM = "Select Diagnosis";
    protected static final String CUSTOM_FINDING_ITEM = "Custom Diagnosis...";
    protected static final String DEFAULT_LEVEL_ITEM = "Select Level";
    protected static final String DEFAULT_COMMENT_LABEL = "Comments:";
    protected static final String CREATED_BY = "Created by: ";
    protected static final String COMMUNICATED_BY = "Communicated by ";
    protected static final String PRIORITY = "Priority: ";
    /**
     * Visible row count of the comments text area; its minimum size is fixed from the preferred
     * size this produces.
     */
    protected static final int TEXT_COMPONENT_ROWS = 4;
    /**
     * Added to both the width and the height of the comments area's minimum size to get the scroll
     * pane's minimum size.
     */
    private static final int SCROLLPANE_PADDING = 3;

    /**
     * The pattern puts the 24-hour time before the month, day and year, joined by a literal "on".
     */
    public static final SimpleDateFormat TIME_FIRST_DATE_FORMAT =
            new SimpleDateFormat("HH:mm 'on' MMM dd, yyyy");

    /**
     * Length caps enforced by FixedLengthPlainDocument on the spoke-to, custom finding, comments
     * and instruction editors.
     */
    private static final int MAXIMUM_CHARACTERS_SPOKE_TO_FIELD = 50;
    private static final int MAXIMUM_CHARACTERS_FINDING_FIELD = 100;
    private static final int MAXIMUM_CHARACTERS_COMMENT_FIELD = 15000;
    private static final int MAXIMUM_CHARACTERS_INSTRUCTION_FIELD = 1000;

    /**
     * Passed to setMaximumRowCount so the findings popup shows up to 20 rows before scrolling.
     */
    private static final int FINDINGS_ITEM_COUNT = 20;
    /**
     * Shared by all instances and incremented once per construction, so each panel gets a distinct
     * name such as CriticalResultPanel-0, CriticalResultPanel-1, used only in trace messages.
     */
    private static int mCount = 0;
    String mPanelName;

    private final Action mAddAction;
    private final AbstractButton mAddButton;
    private final JRadioButton mIMadeCallButton;
    private final Action mIMadeCallAction;
    private final JRadioButton mMarkTodoByMyselfButton;
    private final Action mMarkTodoByMyselfAction;
    private final JRadioButton mSendToAssistantButton;
    private final Action mSendToAssistantAction;
    private final ButtonGroup mUserActionButtonGroup;
    private final JTextArea mCommentsTextArea;
    private final JTextField mSpokeToTextComponent;
    private final JLabel mSpokeToLabel;
    private final AbstractButton mOkButton;
    private final JLabel mInstructionLabel;
    private JComboBox mInstructionField;

    final JComboBox mFindingsComboBox;
    final JComboBox mPriorityLevelComboBox;
    private final JComboBox mPriorityField;
    private final JPanel mContainer;

    /**
     * Drives what buildCriticalResultPanel inserts into mContainer; change it only through
     * updateState or restorePreviousState so the view is rebuilt.
     */
    CriticalResultPanelState mCriticalResultPanelState;
    /**
     * Restored by restorePreviousState after a generic save failure; for a save from the form it
     * holds SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE.
     */
    private CriticalResultPanelState mPreviousCriticalResultPanelState;
    final CriticalResultServices1 mCriticalResultServices;
    /**
     * Non-null means edit mode (isEditMode); replaced by every load or save result handled in
     * handleLoadResult, including a null result.
     */
    private ResultCommunication mLoadedResultCommunication = null;
    private final String mUsername;
    String mAccessionNumber;
    private String mWorkOrderRefPhysicianInfo;
    private boolean mIsEditablePanel;
    /**
     * Set by invalidate, read by getCriticalResultComponent and handleLoadResult, and cleared in
     * the listener's handleFinally after any call completes.
     */
    boolean mIsInvalidated = false;
    /**
     * Legacy priority labels shown in mPriorityField; the selected index, not the text, is what
     * goes into the communication.
     */
    private final ImmutableList mLegacyPriorities;
    /**
     * Reference list used to tell whether a finding text is one of the predefined findings or
     * custom text.
     */
    final ImmutableList mInitialResultFindings;
    /**
     * Last element of the ascending sort of the session's levels, or null when there are none;
     * preselected when a custom diagnosis is chosen.
     */
    ResultPriorityLevel mLeastUrgentPriorityLevel = null;
    private final CriticalResultPanelStrategy mPanelStrategy;
    /**
     * HIDDEN makes updateFormComponents hide the findings combo box.
     */
    private CriticalResultFindingPolicy mFindingAvailability;
    /**
     * The first session instruction, selected again by each resetFormFields.
     */
    private final String mDefaultInstruction;

    public CriticalResultPanel(CriticalResultWorklistFeatureSessionState sessionState,
                               CriticalResultServices1 criticalResultServices,
                               CriticalResultPanelStrategy criticalResultPanelStrategy)
    {
        // Each panel takes the next counter value for its trace name.
        mPanelName = "CriticalResultPanel-" + mCount++;
        mSpokeToLabel = new JLabel(SPOKE_TO_LABEL);
        mCriticalResultServices = criticalResultServices;
        mUsername = sessionState.getUsername();
        mPanelStrategy = criticalResultPanelStrategy;
        mFindingAvailability = sessionState.getResultFindingAvailability();
        mInitialResultFindings = sessionState.getResultFindings();
        mInstructionLabel = new JLabel(INSTRUCTION_PHRASE);
        mContainer = new JPanel(new GridBagLayout());
        mContainer.setOpaque(false);
        mAddAction = addCriticalResultAction();
        mAddButton = new JButton(mAddAction);
        mIMadeCallAction = createIMadeCallAction();
        mIMadeCallButton = new JRadioButton(mIMadeCallAction);
        mIMadeCallButton.setOpaque(false);
        mMarkTodoByMyselfAction = createMarkTodoByMyselfAction();
        mMarkTodoByMyselfButton = new JRadioButton(mMarkTodoByMyselfAction);
        mMarkTodoByMyselfButton.setOpaque(false);
        mSendToAssistantAction = createSendToAssistantAction();
        mSendToAssistantButton = new JRadioButton(mSendToAssistantAction);
        mSendToAssistantButton.setOpaque(false);
        mOkButton = new JButton(createOkButtonAction());
        // Must run before the default instruction is read; the session must supply at least one
        // instruction because get(0) on an empty list throws.
        initializeInstructionField(sessionState.getInstructions());
        mDefaultInstruction = sessionState.getInstructions().get(0);
        mCriticalResultPanelState = CriticalResultPanelState.NOT_INITIALIZED;
        mPreviousCriticalResultPanelState = CriticalResultPanelState.NOT_INITIALIZED;
        mUserActionButtonGroup = new ButtonGroup();
        mUserActionButtonGroup.add(mIMadeCallButton);
        mUserActionButtonGroup.add(mSendToAssistantButton);
        if (mPanelStrategy.isCapableOf(CriticalResultsAbility.CRITICAL_RESULT_MARK_TODO))
        {
            mUserActionButtonGroup.add(mMarkTodoByMyselfButton);
        }
        mFindingsComboBox = new JComboBox();
        mPriorityLevelComboBox = new JComboBox();
        mLeastUrgentPriorityLevel = null;


        // Without this ability the level combo stays empty and mLeastUrgentPriorityLevel stays
        // null.
        if (mPanelStrategy.isCapableOf(CriticalResultsAbility.CRITICAL_RESULT_PRIORITY_LEVELS))
        {
            List priorityLevels = setLeastUrgentPriorityLevel(sessionState);
            initPriorityLevelsComboBox(priorityLevels);
        }

        // Copied into a mutable list because initFindingsComboBox sorts it in place and the
        // session's list is held as an ImmutableList.
        List findings = new ArrayList(sessionState.getResultFindings());
        initFindingsComboBox(findings);

        mCommentsTextArea = new JTextArea(new FixedLengthPlainDocument(MAXIMUM_CHARACTERS_COMMENT_FIELD));
        mCommentsTextArea.setRows(TEXT_COMPONENT_ROWS);
        mCommentsTextArea.setWrapStyleWord(true);
        mCommentsTextArea.setLineWrap(true);
        // Pinning the minimum to the preferred size keeps the four-row height when the layout is
        // short of space.
        mCommentsTextArea.setMinimumSize(mCommentsTextArea.getPreferredSize());

        Document spokeToDocument = new FixedLengthPlainDocument(MAXIMUM_CHARACTERS_SPOKE_TO_FIELD);
        // Every edit of the spoke-to text re-runs validation, so the OK button follows the typed
        // value.
        spokeToDocument.addDocumentListener(createDocumentListener());
        // Hidden until "Mark as done" is selected; updateFormComponents toggles it together with
        // its label.
        mSpokeToTextComponent = new JTextField(spokeToDocument, null, 25);
        mSpokeToTextComponent.setVisible(false);
        mSpokeToTextComponent.setEditable(true);
        mSpokeToTextComponent.setMinimumSize(mSpokeToTextComponent.getPreferredSize());
        mLegacyPriorities = sessionState.getLegacyPriorities();

        // resetFormFields selects index 0, so the session must supply at least one legacy
        // priority.
        mPriorityField = new JComboBox(sessionState.getLegacyPriorities().toArray(new String[0]));
    }

    /**
     * Sorts a copy of the session's levels by their natural order and records the last one as the
     * least urgent level; an empty list leaves that field null. The sorted list is returned so the
     * combo box lists levels in the same order.
     */
    private LinkedList setLeastUrgentPriorityLevel(
            CriticalResultWorklistFeatureSessionState sessionState)
    {
        List priorityLevels = sessionState.getPriorityLevels();
        LinkedList ascendingPriorityLevels = new LinkedList(priorityLevels);
        Collections.sort(ascendingPriorityLevels);

        if (!ascendingPriorityLevels.isEmpty())
        {
            mLeastUrgentPriorityLevel =
                    (ResultPriorityLevel)ascendingPriorityLevels.getLast();
        }

        return ascendingPriorityLevels;
    }

    /**
     * Builds the editable instruction combo box. The listener is attached after the document is
     * replaced; attached before, it would watch the discarded document and typing would not
     * re-validate the form.
     */
    private void initializeInstructionField(ImmutableList instructions)
    {
        mInstructionField =
                new JComboBox(instructions.toArray(new String[0]));
        mInstructionField.setOpaque(false);
        mInstructionField.setEditable(true);
        JTextComponent editorCmp =
                (JTextComponent)mInstructionField.getEditor().getEditorComponent();
        editorCmp.setDocument(
                new FixedLengthPlainDocument(MAXIMUM_CHARACTERS_INSTRUCTION_FIELD));
        editorCmp.getDocument().addDocumentListener(createDocumentListener());
    }

    /**
     * Returns the same container on every call. When invalidated it reloads using the stored
     * accession number and ignores the order argument. Once initialized and not invalidated, it
     * returns without loading. The first call records the accession number, the referring
     * physician text used to prefill the spoke-to field, and whether editing is allowed.
     */
    public JComponent getCriticalResultComponent(WorklistOrder order, boolean isEditablePanel)
    {
        if (mIsInvalidated)
        {
            startLoad();
            return mContainer;
        }

        if (mCriticalResultPanelState != CriticalResultPanelState.NOT_INITIALIZED)
        {
            return mContainer;
        }

        mAccessionNumber = order.getAccessionNumber();
        mWorkOrderRefPhysicianInfo =
                new OrderSummaryPanel.ReferringDoctorInfoExtractor().extractValue(order);
        mIsEditablePanel = isEditablePanel;
        startLoad();
        return mContainer;
    }

    public boolean isEditablePanel()
    {
        return mIsEditablePanel;
    }

    /**
     * True only while the add form is open for a new communication; an open edit form or any other
     * state returns false.
     */
    public boolean canBeInvalidated()
    {
        boolean notInEditMode = !isEditMode();
        boolean stillEditing =
                mCriticalResultPanelState == CriticalResultPanelState.SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE;
        return stillEditing && notInEditMode;
    }

    /**
     * Only sets the flag; the reload happens at the next getCriticalResultComponent. When that
     * reload finds no communication, handleLoadResult reopens the form directly without resetting
     * the fields, so unsent input reappears.
     */
    public void invalidate()
    {
        mIsInvalidated = true;
    }

    /**
     * Returns null when the form is not open, meaning nothing is pending. An invalid form yields
     * non-ready metadata whose command only logs and offers Discard or Cancel. A valid form yields
     * a command that can save, discard or cancel.
     */
    public ClosingMetadata getClosingMetadata()
    {
        if (mCriticalResultPanelState != CriticalResultPanelState.SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE)
        {
            return null;
        }

        if (!isFormInputValid())
        {
            ReadyToCloseCommand readyToCloseCommand = createReadyToCloseCommand(mAccessionNumber);
            return ClosingMetadata.createNonReadyToCloseMedatadata(
                    ClosingMetadata.ClosingContext.CRITICAL_RESULT,
                    "There is an unsent result communication.", readyToCloseCommand);
        }
        return new ClosingMetadata(ClosingMetadata.ClosingContext.CRITICAL_RESULT,
                "There is an unsent result communication.",
                createCloseCommand());
    }

    /**
     * Static and capturing only the accession number, so neither close nor cancel touches the
     * panel state; both only write a trace.
     */
    private static ReadyToCloseCommand createReadyToCloseCommand(final String accessionNumber)
    {
        return new ReadyToCloseCommand()
        {
            @Override
            public void close()
            {
                DebugUtilities.printTrace(
                        "Discarding changes to the critical result for accession number " +
                        accessionNumber);
            }

            @Override
            public void cancelWithAction()
            {
                cancel();
            }

            @Override
            public void cancel()
            {
                DebugUtilities.printTrace(
                        "Cancelling close of patient record tab. There are pending modifications" +
                        " to the critical result for accession number " + accessionNumber);
            }

            @Override
            public String[] getDialogOptionLabels()
            {
                return new String[] { "Discard", "Cancel" };
            }
        };
    }

    /**
     * Discard returns to the New button view without clearing the fields; save goes through
     * saveResultCommunication, which throws IllegalStateException if the form has become invalid.
     */
    private CloseCommand createCloseCommand()
    {
        return new CloseCommand()
        {
            @Override
            public void discard()
            {
                updateState(CriticalResultPanelState.SHOW_CONTACT_REF_PHYSICIAN_CHECK_BOX_STATE);
            }

            @Override
            public void save()
            {
                DebugUtilities.printTrace("Saving critical result through CloseCommand.");
                saveResultCommunication();
            }

            @Override
            public void cancel()
            {
                //do nothing
            }
        };
    }

    /**
     * The fetch is queued before the state changes. The listener sends failures to
     * handleLoadingError only while the state is SHOW_LOADING_STATE, and updateState rejects this
     * call if the panel is already loading.
     */
    private void startLoad()
    {
        fetchResultCommunications(mAccessionNumber);
        updateState(CriticalResultPanelState.SHOW_LOADING_STATE);
    }

    /**
     * Opens an empty form. If a required combo box lacks its session entries, checkInitialized
     * throws and the failure is reported like a load error, leaving SHOW_ERROR_STATE.
     */
    private Action addCriticalResultAction()
    {
        Action action = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    checkInitialized();
                    resetFormFields();
                    updateState(CriticalResultPanelState.SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE);
                }
                catch (IllegalStateException ex)
                {
                    handleLoadingError(ex);
                }
            }
        };

        action.putValue(Action.NAME, ADD_LABEL);
        return action;
    }

    /**
     * Each of the three radio-button actions only refreshes visibility and the OK button; the
     * choice is read when saving.
     */
    private Action createIMadeCallAction()
    {
        Action action = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                updateFormComponents();
            }
        };

        action.putValue(Action.NAME, I_MADE_CALL);
        return action;
    }

    private Action createMarkTodoByMyselfAction()
    {
        Action action = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                updateFormComponents();
            }
        };
        action.putValue(Action.NAME, MARK_TODO_BY_MYSELF);
        return action;
    }

    private Action createSendToAssistantAction()
    {
        Action action = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                updateFormComponents();
            }
        };
        action.putValue(Action.NAME, SEND_TO_ASSISTANT);
        return action;
    }

    /**
     * OK is enabled only while isFormInputValid holds; see updateFormComponents.
     */
    private Action createOkButtonAction()
    {
        Action action = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                saveResultCommunication();
            }
        };
        action.putValue(Action.NAME, OK_LABEL);
        return action;
    }

    /**
     * The selected radio button decides both the service call and the flags passed to
     * extractResultCommunicationFromGui. Done passes (false, true), keeping the spoke-to text and
     * clearing the instruction. Myself passes (false, false), clearing both. The fallback,
     * assistant or no selection, passes (true, false), keeping the instruction. An invalid form
     * throws IllegalStateException instead of saving.
     */
    final void saveResultCommunication()
    {
        if (isFormInputValid())
        {
            if (mIMadeCallButton.isSelected())
            {
                ResultCommunication resultCommunication =
                        extractResultCommunicationFromGui(false, true);
                changeStateToDone(resultCommunication);
            }
            else if (mMarkTodoByMyselfButton.isSelected())
            {
                ResultCommunication resultCommunication =
                        extractResultCommunicationFromGui(false, false);
                markAsTodoByMyself(resultCommunication);
            }
            else
            {
                ResultCommunication resultCommunication =
                        extractResultCommunicationFromGui(true, false);
                sendToAssistant(resultCommunication);
            }
        }
        else
        {
            throw new IllegalStateException(
                    "The critical result cannot be saved. The form inputs are not valid.");
        }
    }

    /**
     * A new instance is made on each form build. Cancelling an edit returns to the summary;
     * cancelling a new entry returns to the New button.
     */
    private Action createCancelButtonAction()
    {
        Action action = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (isEditMode())
                {
                    updateState(CriticalResultPanelState.SHOW_RESULT_COMMUNICATIONS_STATE);
                }
                else
                {
                    updateState(CriticalResultPanelState.SHOW_CONTACT_REF_PHYSICIAN_CHECK_BOX_STATE);
                }
            }
        };
        action.putValue(Action.NAME, CANCEL_LABEL);
        return action;
    }

    final boolean isEditMode()
    {
        return mLoadedResultCommunication != null;
    }

    /**
     * Only allowed from the open form. The strategy builds the Callable; it runs with the shared
     * listener, so a successful save is handled exactly like a load and shows the returned
     * communication. SHOW_SAVING_STATE is set after queuing, so a failure is routed to
     * handleSavingError.
     */
    private void sendToAssistant(final ResultCommunication resultCommunication)
    {
        if (mCriticalResultPanelState != CriticalResultPanelState.SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE)
        {
            throw new IllegalStateException(
                    "Critical Result Panel sendToAssistant() called in Invalid state: " + mCriticalResultPanelState.name());
        }

        Callable sendToAssistant = mPanelStrategy.sendToAssistant(resultCommunication,
                mPanelName, mAccessionNumber, (String)mPriorityField.getSelectedItem(),
                getSelectedPriorityLevelLabel(),
                (String)mInstructionField.getSelectedItem(), isEditMode(), mCriticalResultServices);
        // Runs the strategy's Callable with the shared load listener; the listener is called on
        // the event thread.
        CallableUtilities.execute(sendToAssistant, getLoadListener(), Invoker.EVENT_THREAD_INVOKER);
        updateState(CriticalResultPanelState.SHOW_SAVING_STATE);
    }

    private void markAsTodoByMyself(final ResultCommunication resultCommunication)
    {
        if (mCriticalResultPanelState != CriticalResultPanelState.SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE)
        {
            throw new IllegalStateException(
                    "Critical Result Panel sendToAssistant() called in Invalid state: " + mCriticalResultPanelState.name());
        }

        if (!mPanelStrategy.isCapableOf(CriticalResultsAbility.CRITICAL_RESULT_MARK_TODO))
        {
            throw new UnsupportedOperationException();
        }

        Callable markAsTodo = markAsTodoByMyself(resultCommunication, mPanelName, mAccessionNumber,
                (String)mPriorityField.getSelectedItem(), isEditMode(), mCriticalResultServices);
        CallableUtilities.execute(markAsTodo, getLoadListener(), Invoker.EVENT_THREAD_INVOKER);
        updateState(CriticalResultPanelState.SHOW_SAVING_STATE);
    }

    /**
     * Requires the services object to be a CriticalResultServices2. Otherwise the cast fails
     * inside call(), and that exception reaches the listener's handleException like any service
     * failure. Edit mode updates the existing result with a true flag; otherwise it submits a new
     * result assigned to the current user.
     */
    private static Callable<ResultCommunication> markAsTodoByMyself(
            final ResultCommunication resultCommunication, final String panelName,
            final String accessionNumber, final String priorityLevel, final boolean isEditMode,
            final CriticalResultServices1 services)
    {
        return new Callable<ResultCommunication>()
        {
            @Override
            public ResultCommunication call() throws Exception
            {
                DebugUtilities.printTrace(
                        "Sending critical results <" + panelName + "> to my todo list" +
                        " for accession num: " + accessionNumber +
                        ", priority: " + priorityLevel + ".");

                CriticalResultServices2 criticalResultServices2 = (CriticalResultServices2)services;
                if (isEditMode)
                {
                    return criticalResultServices2.updateCriticalResult(resultCommunication, true);
                }
                else
                {
                    return criticalResultServices2.submitAndAssignToMyself(resultCommunication);
                }
            }
        };
    }

    /**
     * Edit mode starts from a ResultCommunication built from the loaded one, so it keeps that
     * communication's identity. A new entry starts empty with only the accession number. The
     * strategy fills the rest from the widgets, the level being null while the placeholder is
     * selected. An existing assigned time is kept; otherwise it is set to now.
     */
    private ResultCommunication extractResultCommunicationFromGui(boolean isSendingRequest,
                                                                  boolean isDoingCall)
    {
        ResultCommunication resultCommunication;
        if (isEditMode())
        {
            resultCommunication = new ResultCommunication(mLoadedResultCommunication);
        }
        else
        {
            resultCommunication = new ResultCommunication();
            resultCommunication.setAccessionNumber(mAccessionNumber);
        }

        // The spoke-to text is sent only for "Mark as done"; the other actions send an empty
        // string even if the hidden field holds text.
        String spokeTo = "";
        if (isDoingCall)
        {
            spokeTo = getCommunicatedToFormValue();
        }

        mPanelStrategy.fillResultCommunicationFromGui(resultCommunication,
                mPriorityField.getSelectedIndex(), getSelectedFinding(),
                getSelectedPriorityLevel(), getCommentFormValue(), spokeTo);

        if (isSendingRequest)
        {
            resultCommunication.setInstruction(getInstructionFormValue());
        }
        else
        {
            resultCommunication.setInstruction("");
        }

        if (resultCommunication.getAssignedTime() == null)
        {
            resultCommunication.setAssignedTime(new Date());
        }

        return resultCommunication;
    }

    /**
     * Reads the editor's text rather than the selected item, so a typed instruction counts; the
     * value is trimmed.
     */
    private String getInstructionFormValue()
    {
        return ((JTextComponent)mInstructionField.getEditor().getEditorComponent()).getText()
                .trim();
    }

    private String getCommentFormValue()
    {
        return mCommentsTextArea.getText().trim();
    }

    private String getCommunicatedToFormValue()
    {
        return mSpokeToTextComponent.getText().trim();
    }

    /**
     * Also used by the summary's "Mark as done" button when editing is not allowed, so no state
     * guard is applied. isEditMode is evaluated inside call(), when the Callable runs. The label
     * I_MADE_CALL is passed to the service with the communication.
     */
    final void changeStateToDone(final ResultCommunication resultCommunication)
    {
        Callable callable = new Callable<ResultCommunication>()
        {
            @Override
            public ResultCommunication call() throws Exception
            {
                DebugUtilities.printTrace("Setting critical results <" + mPanelName + ">" +
                        " as done (refering physician has been contacted)" +
                        " for accession num: " + mAccessionNumber);

                if (isEditMode())
                {
                    return mCriticalResultServices
                            .updateCriticalResultAsDone(resultCommunication, I_MADE_CALL);
                }
                else
                {
                    return mCriticalResultServices
                            .submitCriticalResultAsDone(resultCommunication, I_MADE_CALL);
                }
            }
        };

        CallableUtilities.execute(callable, getLoadListener(), Invoker.EVENT_THREAD_INVOKER);
        updateState(CriticalResultPanelState.SHOW_SAVING_STATE);
    }

    /**
     * The Callable returns the single communication for the order, or null when there is none; the
     * result goes to handleLoadResult through the shared listener.
     */
    private void fetchResultCommunications(final String accessionNumber)
    {
        Callable callable = new Callable<ResultCommunication>()
        {
            @Override
            public ResultCommunication call() throws Exception
            {
                DebugUtilities.printTrace(
                        "Loading detailed history and impressions in <" + mPanelName + "> " +
                         "for accession num: " + mAccessionNumber);

                return getCriticalResultByAccNum(accessionNumber);
            }
        };
        CallableUtilities.execute(callable, getLoadListener(), Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Blocking service lookup. An empty list yields null. With several results, the filter keeps
     * one per order using the legacy priority comparator, and the first remaining element is
     * returned.
     */
    public ResultCommunication getCriticalResultByAccNum(String accessionNumber)
            throws ServiceException
    {
        List communications = mCriticalResultServices.getCriticalResults(accessionNumber);

        if (communications.isEmpty())
        {
            return null;
        }

        if (communications.size() > 1)
        {
            communications =
                    ResultCommunicationFilter.ensureOneCriticalResultPerOrder(communications,
                            ResultCommunicationFilter.createLegacyPriorityComparator());
        }

        return (ResultCommunication)communications.get(0);
    }

    /**
     * A priority combo holding exactly one item has only its placeholder, meaning the session
     * supplied no levels; entering a form then would leave no level to choose.
     */
    final void checkInitialized() throws IllegalStateException
    {
        if (mPanelStrategy.isCapableOf(CriticalResultsAbility.CRITICAL_RESULT_PRIORITY_LEVELS) &&
            mPriorityLevelComboBox.getItemCount() == 1)
        {
            throw new IllegalStateException(
                    "The critical result panel is not initialized: priority levels are missing.");
        }

        if (mPanelStrategy.isCapableOf(CriticalResultsAbility.CRITICAL_RESULT_FINDINGS) &&
            mFindingsComboBox.getItemCount() == 1)
        {
            throw new IllegalStateException(
                    "The critical result panel is not initialized: findings are missing.");
        }
    }

    /**
     * One listener type serves loads and saves. Successes always go to handleLoadResult. Failures
     * count as load errors only while the state is SHOW_LOADING_STATE. handleLoadResult reads
     * mIsInvalidated, so it depends on handleFinally clearing the flag only after the success
     * handler has run.
     */
    private CallListener getLoadListener()
    {
        return new CallAdapter<ResultCommunication>()
        {
            @Override
            public void handleSuccess(ResultCommunication resultCommunication)
            {
                DebugUtilities.printTrace(
                        "Successfully loaded detailed history and impressions in <" +
                        mPanelName + "> for accession num: " + mAccessionNumber);
                handleLoadResult(resultCommunication);
            }

            @Override
            public void handleException(Exception e)
            {
                if (mCriticalResultPanelState == CriticalResultPanelState.SHOW_LOADING_STATE)
                {
                    handleLoadingError(e);
                }
                else
                {
                    handleSavingError(e);
                }
            }

            @Override
            public void handleFinally()
            {
                mIsInvalidated = false;
            }
        };
    }

    /**
     * Logs the exception, shows a modal error with the accession number over the panel's frame,
     * then switches to SHOW_ERROR_STATE, which keeps an error label in the panel.
     */
    final void handleLoadingError(Exception e)
    {
        DebugUtilities.printException(
                "Error loading result communication. Accession Number: " + mAccessionNumber, e);
        MultiMonitorOptionDialog.showMessageDialog(
                GuiUtilities.getAncestorOfClass(mContainer, JFrame.class),
                BrineVik.addHtmlAndBodyTags(ERROR_LOADING + "<br>Accession Number: " + mAccessionNumber),
                ERROR_LOADING_TITLE, JOptionPane.ERROR_MESSAGE);
        updateState(CriticalResultPanelState.SHOW_ERROR_STATE);
    }

    /**
     * Outdated and duplicate conflicts show a warning and reload the order. Other failures show an
     * error and return to the state before saving, normally the form. The form is rebuilt without
     * resetting its fields, so the user's input survives.
     */
    final void handleSavingError(Exception e)
    {
        DebugUtilities.printException(
                "Error submitting result communication. Accession Number: " + mAccessionNumber, e);
        if (e instanceof OutdatedCriticalResultServiceException)
        {
            handleOutdatedCriticalResult();
        }
        else if (e instanceof DuplicateCriticalResultServiceException)
        {
            handleDuplicateCriticalResult();
        }
        else
        {
            MultiMonitorOptionDialog.showMessageDialog(
                    GuiUtilities.getAncestorOfClass(mContainer, JFrame.class),
                    BrineVik.addHtmlAndBodyTags(ERROR_SAVING + "<br>Accession Number: " + mAccessionNumber),
                    ERROR_SAVING_TITLE, JOptionPane.ERROR_MESSAGE);
            restorePreviousState();
        }
    }

    /**
     * Uses the loaded communication's id to fetch the latest version; a failed lookup is only
     * logged and leaves it null. A completed latest version adds its status label to the message.
     * The reload keeps SHOW_SAVING_STATE, so a failure of that reload is also treated as a save
     * error.
     */
    private void handleOutdatedCriticalResult()
    {
        CriticalResultServices2 criticalResultServices2 =
                (CriticalResultServices2)mCriticalResultServices;
        String commId = mLoadedResultCommunication.getCommunicationId();
        ResultCommunication latestCommunication = null;
        try
        {
            latestCommunication =
                    criticalResultServices2.getCriticalResultById(commId);
        }
        catch (ServiceException e)
        {
            DebugUtilities
                    .printException("There was a problem fetching the critical result with id " + commId, e);
        }

        // The message is built with <br/> markup for display in the warning dialog.
        StringBuffer message = new StringBuffer(
                "Another user has changed this critical result since you began editing it.");
        message.append("<br/>Your changes were not saved.")
                .append("<br/>Accession Number: " + mAccessionNumber)
                .append("<br/>");
        if ((latestCommunication != null) && (latestCommunication.isCompleted()))
        {
            message
                    .append("<br/><b>")
                    .append(
                            ResultCommunicationComponentBuilder.buildStatusLabel(latestCommunication))
                    .append("</b>")
                    .append("<br/><br/>Click OK to see the other user's changes.");
        }
        else
        {
            message
                    .append("<br/>Click OK to see the other user's changes.")
                    .append("<br/>Then make your changes and save again if necessary.");
        }

        MultiMonitorOptionDialog.showMessageDialog(
                GuiUtilities.getAncestorOfClass(mContainer, JFrame.class),
                BrineVik.addHtmlAndBodyTags(message.toString()),
                WARNING_SAVING_OUTDATED_CRITICAL_RESULT, JOptionPane.WARNING_MESSAGE);

        fetchResultCommunications(mAccessionNumber);
    }

    /**
     * Same recovery as the outdated case: warn, then reload so the other user's communication is
     * shown.
     */
    private void handleDuplicateCriticalResult()
    {
        StringBuffer message = new StringBuffer();
        message
                .append("<br/>Your changes were not saved because")
                .append(" you and another user are ")
                .append("<br/>attempting to add the same critical result at the same time.")
                .append("<br/>Click OK to see the other user's changes.")
                .append("<br/>Then make your changes and save if necessary.");

        MultiMonitorOptionDialog.showMessageDialog(
                GuiUtilities.getAncestorOfClass(mContainer, JFrame.class),
                BrineVik.addHtmlAndBodyTags(message.toString()),
                WARNING_SAVING_DUPLICATE_CRITICAL_RESULT, JOptionPane.WARNING_MESSAGE);

        fetchResultCommunications(mAccessionNumber);
    }

    /**
     * Handles both loads and save results. A non-null communication shows the summary. For null:
     * an invalidated panel reopens the form, an editable panel shows the New button, and a
     * read-only panel shows "No result communication".
     */
    final void handleLoadResult(ResultCommunication communication)
    {
        mLoadedResultCommunication = communication;
        if (mLoadedResultCommunication == null)
        {
            if (mIsInvalidated)
            {
                updateState(CriticalResultPanelState.SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE);
            }
            else
            {
                if (isEditablePanel())
                {
                    updateState(CriticalResultPanelState.SHOW_CONTACT_REF_PHYSICIAN_CHECK_BOX_STATE);
                }
                else
                {
                    updateState(CriticalResultPanelState.SHOW_NO_RESULT_COMMUNICATION_STATE);
                }
            }
        }
        else
        {
            updateState(CriticalResultPanelState.SHOW_RESULT_COMMUNICATIONS_STATE);
        }
    }

    /**
     * Resetting first keeps values from an earlier form out of the edit. A finding missing from
     * the initial list makes the combo editable, because a non-editable JComboBox ignores
     * setSelectedItem for items not in its model. The level is set after the finding, so the
     * stored level overrides the default level the findings listener may have chosen.
     */
    final void populateFormFields(final ResultCommunication resultCommunication)
    {
        resetFormFields();
        if (!StringUtils.isBlank(resultCommunication.getFinding()))
        {
            if (!CriticalResultUtilities.containsResultFinding(resultCommunication.getFinding(),
                    mInitialResultFindings))
            {
                mFindingsComboBox.setEditable(true);
            }
            mFindingsComboBox.setSelectedItem(resultCommunication.getFinding());
        }

        // A communication assigned to the current user selects "Assign to myself" when that
        // ability exists, and any other, including an unassigned one, selects "Assign to assistant".
        if (mPanelStrategy.isCapableOf(CriticalResultsAbility.CRITICAL_RESULT_MARK_TODO)
            && resultCommunication.getAssignedTo() != null
            && resultCommunication.getAssignedTo().getUsername().equals(mUsername))
        {
            mMarkTodoByMyselfButton.setSelected(true);
        }
        else
        {
            mSendToAssistantButton.setSelected(true);
        }

        mPriorityLevelComboBox.setSelectedItem(resultCommunication.getLevel());
        mSpokeToTextComponent.setText(resultCommunication.getCommunicatedTo());
        mCommentsTextArea.setText(resultCommunication.getComment());
        // A blank stored instruction keeps the default instruction selected by resetFormFields.
        if (!StringUtils.isBlank(resultCommunication.getInstruction()))
        {
            mInstructionField.setSelectedItem(resultCommunication.getInstruction());
        }
        updateFormComponents();
    }

    /**
     * Clearing to null before choosing the placeholder discards any custom finding or typed
     * instruction left in an editable editor. The default action is "Assign to myself" when that
     * ability exists, otherwise "Mark as done".
     */
    final void resetFormFields()
    {
        mFindingsComboBox.setEditable(false);
        mFindingsComboBox.setSelectedItem(null);
        mFindingsComboBox.setSelectedItem(DEFAULT_FINDING_ITEM);
        mPriorityLevelComboBox.setSelectedItem(DEFAULT_LEVEL_ITEM);
        mPriorityField.setSelectedIndex(0);
        if (mPanelStrategy.isCapableOf(CriticalResultsAbility.CRITICAL_RESULT_MARK_TODO))
        {
            mMarkTodoByMyselfButton.setSelected(true);
        }
        else
        {
            mIMadeCallButton.setSelected(true);
        }
        mSpokeToTextComponent.setText("");
        mInstructionField.setSelectedItem(null);
        mInstructionField.setSelectedItem(mDefaultInstruction);
        mCommentsTextArea.setText("");
    }

    /**
     * Rebuilds the whole container through the strategy. The spoke-to field is prefilled with the
     * referring physician only when empty, so an edited value or earlier typing is kept.
     * updateFormComponents runs last so visibility and the OK button match the new form.
     */
    private void buildAddCommunicationForm()
    {
        mContainer.removeAll();
        mPanelStrategy.insertCriticalResultEditForm(mContainer, isEditMode(), mIMadeCallButton,
                mMarkTodoByMyselfButton, mFindingsComboBox, mFindingAvailability, mPriorityField,
                mPriorityLevelComboBox, createCommentsScrollPane(mCommentsTextArea),
                buildActionPanel(), mOkButton, createCancelButtonAction(),
                mLoadedResultCommunication);

        autoFillReferringPhysician();
        updateFormComponents();
    }

    private JScrollPane createCommentsScrollPane(JTextArea commentsTextArea)
    {
        JScrollPane scroll = new JScrollPane(commentsTextArea);
        scroll.setMinimumSize(new Dimension(
                commentsTextArea.getMinimumSize().width + SCROLLPANE_PADDING,
                commentsTextArea.getMinimumSize().height + SCROLLPANE_PADDING));
        return scroll;
    }

    private void autoFillReferringPhysician()
    {
        if (!StringUtils.isBlank(mWorkOrderRefPhysicianInfo)
                && StringUtils.isBlank(mSpokeToTextComponent.getText()))
        {
            mSpokeToTextComponent.setText(mWorkOrderRefPhysicianInfo);
        }
    }

    /**
     * Inserts one summary when a communication is loaded, or an empty list otherwise.
     */
    private void buildDisplayAllResultCommunicationsGui()
    {
        List mainComponents = new ArrayList();

        if (mLoadedResultCommunication != null)
        {
            JComponent summaryComponent =
                    ResultCommunicationComponentBuilder.buildSummaryPanel(mLoadedResultCommunication,
                            mIsEditablePanel, createEditAction(mLoadedResultCommunication),
                            mLegacyPriorities, mPanelStrategy);
            mainComponents.add(summaryComponent);
        }

        ResultCommunicationComponentBuilder.insertAllCriticalResults(mContainer, mainComponents);
    }

    /**
     * Without the edit ability, the summary's button marks the communication done instead. With
     * it, the panel passes through SHOW_LOADING_STATE, fills the fields, then builds the form, so
     * the form shows the loaded values. A failed initialization check ends in SHOW_ERROR_STATE.
     */
    private Action createEditAction(final ResultCommunication communication)
    {
        if (!mPanelStrategy.isCapableOf(CriticalResultsAbility.EDIT_CRITICAL_RESULT))
        {
            return createSubmitAsDoneButtonAction(communication);
        }

        Action action = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // Check that the panel is completely initialized before entering the edit mode.
                    checkInitialized();
                    updateState(CriticalResultPanelState.SHOW_LOADING_STATE);
                    populateFormFields(communication);
                    updateState(CriticalResultPanelState.SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE);
                }
                catch (IllegalStateException ex)
                {
                    handleLoadingError(ex);
                }
            }
        };

        action.putValue(Action.NAME, EDIT_LABEL);
        return action;
    }

    private Action createSubmitAsDoneButtonAction(final ResultCommunication communication)
    {
        Action action = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                changeStateToDone(communication);
            }
        };
        action.putValue(Action.NAME, I_MADE_CALL);
        return action;
    }

    /**
     * Inserts the view for the current state into mContainer. NOT_INITIALIZED has no view and
     * throws, as does any state without a case.
     */
    private void buildCriticalResultPanel()
    {
        switch (mCriticalResultPanelState)
        {

            case SHOW_NO_RESULT_COMMUNICATION_STATE:
                ResultCommunicationComponentBuilder.insertLabel(mContainer, NO_COMMUNICATION);
                break;

            case SHOW_LOADING_STATE:
                ResultCommunicationComponentBuilder.insertLabel(mContainer, LOAD_LABEL);
                break;

            case SHOW_ERROR_STATE:
                ResultCommunicationComponentBuilder
                        .insertLabel(mContainer, BrineVik.addHtmlAndBodyTags(ERROR_LOADING));
                break;

            case SHOW_SAVING_STATE:
                ResultCommunicationComponentBuilder.insertLabel(mContainer, SAVE_LABEL);
                break;

            case SHOW_CONTACT_REF_PHYSICIAN_CHECK_BOX_STATE:
                ResultCommunicationComponentBuilder.insertAddButtonOnlyGui(mContainer, mAddButton);
                break;

            case SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE:
                buildAddCommunicationForm();
                break;

            case SHOW_RESULT_COMMUNICATIONS_STATE:
                buildDisplayAllResultCommunicationsGui();
                break;

            default:
                throw new IllegalStateException("Critical Result Panel Invalid state: " + mCriticalResultPanelState.name());
        }
    }

    private JComponent buildActionPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagBuilder gbb = new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setFill(
                GridBagConstraints.NONE, 1.0, 0.0);

        int row = 0;
        panel.add(new JLabel(ACTION_LABEL),
                gbb.setLocation(0, row).setInsets(0, 0, 0, 5).getConstraints());

        panel.add(buildSpokeToPanel(),
                gbb.setLocation(1, row++).setInsets(0, 0, 0, 0).getConstraints());

        if (mPanelStrategy.isCapableOf(CriticalResultsAbility.CRITICAL_RESULT_MARK_TODO))
        {
            panel.add(mMarkTodoByMyselfButton,
                    gbb.setLocation(1, row++).setInsets(0, 0, 0, 0).getConstraints());
        }
        panel.add(buildSendToAssistantPanel(),
                gbb.setLocation(1, row++).setInsets(0, 0, 0, 0).getConstraints());

        return panel;
    }

    private JComponent buildSpokeToPanel()
    {
        return mPanelStrategy.buildSpokeToPanel(mIMadeCallButton, mSpokeToLabel,
                mSpokeToTextComponent);
    }

    private JComponent buildSendToAssistantPanel()
    {
        return mPanelStrategy.buildSendToAssistantPanel(isEditMode(), mSendToAssistantButton,
                mInstructionLabel, mInstructionField);
    }

    /**
     * Validation rules live in the strategy; they receive the live widgets plus the current
     * finding text.
     */
    private boolean isFormInputValid()
    {
        return mPanelStrategy.isFormInputValid(mSendToAssistantButton,
                mInstructionField, getSelectedFinding(), mPriorityLevelComboBox,
                mIMadeCallButton, mSpokeToTextComponent, mFindingAvailability);
    }

    /**
     * Called from every radio, combo and document listener. A hidden findings combo is never shown
     * again here. The spoke-to and instruction widgets appear only with their radio button
     * selected, and OK is enabled only while validation holds.
     */
    final void updateFormComponents()
    {
        if(CriticalResultFindingPolicy.HIDDEN.equals(mFindingAvailability))
        {
            mFindingsComboBox.setVisible(false);
        }
        mSpokeToLabel.setVisible(mIMadeCallButton.isSelected());
        mSpokeToTextComponent.setVisible(mIMadeCallButton.isSelected());

        mInstructionLabel.setVisible(mSendToAssistantButton.isSelected());
        mInstructionField.setVisible(mSendToAssistantButton.isSelected());
        mOkButton.getAction().setEnabled(isFormInputValid());
    }

    /**
     * Rejects a transition to the current state. Otherwise it records the old state before
     * switching and rebuilds the view. For example, FORM to SAVING leaves FORM as the previous
     * state, which restorePreviousState returns to after a failed save.
     */
    final void updateState(CriticalResultPanelState state)
    {
        if (state == mCriticalResultPanelState)
        {
            throw new IllegalStateException(
                    "Critical Result Panel Illegal transition to same state: " + state.name());
        }

        mPreviousCriticalResultPanelState = mCriticalResultPanelState;
        mCriticalResultPanelState = state;
        buildCriticalResultPanel();
    }

    /**
     * Bypasses the same-state check and leaves the previous state unchanged, so it then equals the
     * current state.
     */
    private void restorePreviousState()
    {
        mCriticalResultPanelState = mPreviousCriticalResultPanelState;
        buildCriticalResultPanel();
    }

    /**
     * Items are the placeholder, the findings sorted by default level, and the custom entry last.
     * A separator with the next group's label as tooltip goes between level groups, never before
     * the first. For example, findings at levels A, A, B give: placeholder, f1, f2, separator, f3,
     * custom.
     */
    private void initFindingsComboBox(List findings)
    {
        mFindingsComboBox.setEnabled(true);
        mFindingsComboBox.setEditable(false);
        // This client property lets arrow keys move through the popup without committing each item
        // as a selection, so separators are not selected while browsing.
        mFindingsComboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
        mFindingsComboBox.setOpaque(false);
        mFindingsComboBox.setRenderer(new ResultFindingCellRenderer());
        mFindingsComboBox.addItem(DEFAULT_FINDING_ITEM);
        Collections.sort(findings, new Comparator<ResultFinding>()
        {
            @Override
            public int compare(ResultFinding o1, ResultFinding o2)
            {
                return o1.getDefaultLevel().compareTo(o2.getDefaultLevel());
            }
        });

        String previousLabel = "";
        for (Iterator it = findings.iterator(); it.hasNext();)
        {
            ResultFinding resultFinding = (ResultFinding)it.next();
            String currentLabel = resultFinding.getDefaultLevel()
                    .getLabel(ResultFieldLabel.Language.ENGLISH).getText();

            if (!StringUtils.isBlank(previousLabel) && !currentLabel.equals(previousLabel))
            {
                JSeparator separator = new JSeparator();
                separator.setToolTipText(currentLabel);
                mFindingsComboBox.addItem(separator);
            }
            mFindingsComboBox.addItem(
                    resultFinding.getLabel(ResultFieldLabel.Language.ENGLISH).getText());
            previousLabel = currentLabel;
        }

        mFindingsComboBox.addItem(CUSTOM_FINDING_ITEM);
        mFindingsComboBox.setSelectedItem(DEFAULT_FINDING_ITEM);
        mFindingsComboBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // A separator cannot stay selected; snapping back to the placeholder also makes
                // the String cast below hold.
                JComboBox cb = (JComboBox)e.getSource();
                if (cb.getSelectedItem() instanceof JSeparator)
                {
                    cb.setSelectedItem(DEFAULT_FINDING_ITEM);
                }
                String selectedFinding = (String)cb.getSelectedItem();
                ResultFinding resultFinding =
                        CriticalResultUtilities.getResultFinding(selectedFinding,
                                mInitialResultFindings);
                // The placeholder and typed custom text are neither predefined nor the custom
                // entry, so they change nothing except validation.
                if (resultFinding == null)
                {
                    if (CUSTOM_FINDING_ITEM.equals(selectedFinding))
                    {
                        mFindingsComboBox.setEditable(true);
                        // Clears the "Custom Diagnosis..." text so the editor starts empty. The
                        // least urgent level is filled in only while the level combo still shows
                        // its placeholder.
                        mFindingsComboBox.setSelectedItem(null);

                        if (DEFAULT_LEVEL_ITEM.equals(mPriorityLevelComboBox.getSelectedItem()))
                        {
                            mPriorityLevelComboBox.setSelectedItem(mLeastUrgentPriorityLevel);
                        }
                    }
                }
                else
                {
                    mPriorityLevelComboBox.setSelectedItem(resultFinding.getDefaultLevel());
                }

                updateFormComponents();
            }
        });

        mFindingsComboBox.setMaximumRowCount(FINDINGS_ITEM_COUNT);
        JTextComponent editorCmp =
                (JTextComponent)mFindingsComboBox.getEditor().getEditorComponent();
       // The finding editor is limited to 100 characters, and its listener re-validates the form
       // while custom text is typed.
       editorCmp.setDocument(new FixedLengthPlainDocument(MAXIMUM_CHARACTERS_FINDING_FIELD));
       editorCmp.getDocument().addDocumentListener(createDocumentListener());
    }

    /**
     * Lists the placeholder first, then the levels in the order given, which the constructor has
     * sorted ascending.
     */
    private void initPriorityLevelsComboBox(List priorityLevels)
    {
        mPriorityLevelComboBox.setEnabled(true);
        mPriorityLevelComboBox.setEditable(false);
        mPriorityLevelComboBox.setOpaque(false);
        mPriorityLevelComboBox.setRenderer(new ResultPriorityLevelListCellRenderer());
        mPriorityLevelComboBox.addItem(DEFAULT_LEVEL_ITEM);

        for (Iterator it = priorityLevels.iterator(); it.hasNext();)
        {
            mPriorityLevelComboBox.addItem(it.next());
        }

        mPriorityLevelComboBox.setSelectedItem(DEFAULT_LEVEL_ITEM);
        mPriorityLevelComboBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                updateFormComponents();
            }
        });
    }

    /**
     * An editable combo returns the typed editor text, whether custom or loaded; otherwise it
     * returns the selected label, which may be the placeholder text itself.
     */
    private String getSelectedFinding()
    {
        if (mFindingsComboBox.isEditable())
        {
            return ((JTextComponent)mFindingsComboBox.getEditor().getEditorComponent()).getText();
        }
        return (String)mFindingsComboBox.getSelectedItem();
    }

    /**
     * Returns null while the placeholder string is selected.
     */
    private ResultPriorityLevel getSelectedPriorityLevel()
    {
        Object selectedItem = mPriorityLevelComboBox.getSelectedItem();
        if (selectedItem instanceof ResultPriorityLevel)
        {
            return (ResultPriorityLevel)selectedItem;
        }
        return null;
    }

    /**
     * Returns the placeholder string as is, a level's English label, or an empty string when
     * nothing is selected.
     */
    private String getSelectedPriorityLevelLabel()
    {
        Object selectedItem = mPriorityLevelComboBox.getSelectedItem();
        if (selectedItem instanceof String)
        {
            return (String)selectedItem;
        }
        else if (selectedItem instanceof ResultPriorityLevel)
        {
            ResultPriorityLevel level = (ResultPriorityLevel)selectedItem;
            return level.getLabel(ResultFieldLabel.Language.ENGLISH).getText();
        }
        return "";
    }

    /**
     * All three document events re-run updateFormComponents, so any edit updates the OK button.
     */
    private DocumentListener createDocumentListener()
    {
        return new DocumentListener()
        {
            @Override
            public void removeUpdate(DocumentEvent e)
            {
                updateFormComponents();
            }

            @Override
            public void insertUpdate(DocumentEvent e)
            {
                updateFormComponents();
            }

            @Override
            public void changedUpdate(DocumentEvent e)
            {
                updateFormComponents();
            }
        };
    }

    /**
     * NOT_INITIALIZED holds only until the first load; the other states each map to one view in
     * buildCriticalResultPanel.
     */
    enum CriticalResultPanelState
    {

        NOT_INITIALIZED,
        SHOW_NO_RESULT_COMMUNICATION_STATE,
        SHOW_ERROR_STATE,
        SHOW_LOADING_STATE,
        SHOW_CONTACT_REF_PHYSICIAN_CHECK_BOX_STATE,
        SHOW_CONTACT_REF_PHYSICIAN_FORM_STATE,
        SHOW_SAVING_STATE,
        SHOW_RESULT_COMMUNICATIONS_STATE,
    }

    /**
     * The length cap is applied by a GenericDocumentFilter built with the maximum count; the panel
     * uses this for every text editor it limits.
     */
    static class FixedLengthPlainDocument extends PlainDocument
    {
        public FixedLengthPlainDocument(int maxNumberOfChars)
        {
            setDocumentFilter(new GenericDocumentFilter(maxNumberOfChars));
        }
    }
}
