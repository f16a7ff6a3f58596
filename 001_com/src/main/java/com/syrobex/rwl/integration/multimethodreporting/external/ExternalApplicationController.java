/*
 * Drives a Swing dictation-reporting panel for whichever dictation the DictationProvider reports
 * as current. The constructor builds the sign, send-to-transcriptionist, save-draft, discard-audio
 * and edit-report actions, registers them in a MultiMethodActionRepos and hands them to a
 * DictationPanel. setDictation, or updateGui, pushes a dictation's order info, audio control,
 * templates, report text and display strategy into the panel, and passing null clears the panel
 * back to an empty state. changeMode stores a DisplayStrategy, relabels actions and enables each
 * control by the strategy's abilities. A streamer listener feeds audio length to EditReportAction,
 * which then either requests a draft or edits in place.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.StreamerEvent;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControl;
import com.syrobex.lib.desktoputilities.audio.ui.WaveformBuffer;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorWrapperFactory;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListener;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.CompleteDictationListener;
import com.syrobex.rwl.integration.multimethodreporting.MmrWorkflowManagerUtils;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodActionRepos;
import com.syrobex.rwl.integration.multimethodreporting.RecognizerCommandHandler;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction;
import com.syrobex.rwl.integration.multimethodreporting.external.StatusBar.StatusBarMessageType;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.DictationPanel;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.DisplayStrategy;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.DisplayStrategy.DisplayModeAbility;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.ReportEditorModel;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodReportingException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalUnreachableException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayerException;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalReportingDictation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplateRepository;
import com.syrobex.rwl.multimethodreporting.NullAudioControlFocusListener;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.OrderInfoBuilder;
import com.syrobex.rwl.multimethodreporting.template.DictationTemplateMatchingUtils;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.PatientHistoryUtilities.PatientHistory;

import TimeUtilities.StopWatch;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class ExternalApplicationController {

    /**
     * Format template with one %s, filled with the formatted accession numbers; it serves both as
     * status-bar text and as the first sentence of the save-draft dialog.
     */
    private static final String SAVE_DRAFT_ERROR = "Unable to save draft report for accession number(s) %s";
    private static final String EDIT_REPORT = "Edit Report";
    /**
     * Placeholder order info with "-" in every field, shown by unsetDictation when no dictation is
     * current; built once when the class is initialised.
     */
    private static final OrderInfo EMPTY_ORDER_INFO = createEmptyOrderInfo();
    private final ControllerDictationWorkflowListener mDictationWorkflowListener;
    /**
     * Read directly by EditReportAction through its controller reference.
     */
    final DictationPanel mDictationPanel;
    final DictationProvider mDictationProvider;
    /**
     * Created by a field initializer, so it exists before the constructor body passes it to the
     * panel; its body calls back into the controller only when the action fires.
     */
    private final DictationAwareAction mDiscardAudioAction = createDiscardAudioAction();
    /**
     * Holds a reference to this controller from construction onward, but only uses it when the
     * action fires.
     */
    final EditReportAction mEditReportAction = new EditReportAction(this);
    private final Action mSignAction;
    /**
     * Null when sendToTranscriptionistPossible is false; this class checks for null before
     * touching it, and the panel receives it as it is.
     */
    private final Action mSendToTranscriptionistAction;
    /**
     * Null when saveDraftEnabled is false, handled in the same way as the transcriptionist action.
     */
    private final Action mSaveDraftAction;
    private final MultiMethodTemplateRepository mTemplateRepository;
    private final StreamerStateListener mUiStreamerStateListener;
    private final StreamerStateManager mStreamerStateManager;
    final ReportEditorModel mReportEditorModel;

    private final StatusBar mStatusBar;

    /**
     * Set once through setCompleteDictationListener; the sign, send and save-draft actions call it
     * directly, so it must be set before any of them fire.
     */
    CompleteDictationListener mCompleteDictationListener;
    /**
     * Current strategy: it starts empty and is replaced only by changeMode, which then drives
     * enableUiComponents.
     */
    private DisplayStrategy mDisplayStrategy;

    public ExternalApplicationController(DictationProvider dictationProvider, EditorWrapper editorWrapper,
            EditorWrapperFactory editorWrapperFactory, boolean allowGetDraft,
            boolean sendToTranscriptionistPossible, MultiMethodActionRepos actions,
            MultiMethodTemplateRepository templateRepository, RecognizerCommandHandler omniSpeechKeysHandler,
            CachingPersister cachingPersister, StreamerStateManager streamerStateManager, boolean saveDraftEnabled)
            throws EditorException {

        // Builds Swing components, so it must run on the event dispatch thread; the check fails
        // fast otherwise.
        EventQueueUtilities.ensureEventDispatcherThread();

        // These arguments are only checked and passed on to the panel, editor or repos, not
        // stored.
        Preconditions.checkNotNull(editorWrapper);
        Preconditions.checkNotNull(editorWrapperFactory);
        Preconditions.checkNotNull(actions);
        Preconditions.checkNotNull(omniSpeechKeysHandler);
        Preconditions.checkNotNull(cachingPersister);

        mTemplateRepository = Preconditions.checkNotNull(templateRepository);
        mStreamerStateManager = Preconditions.checkNotNull(streamerStateManager);
        mDictationProvider = Preconditions.checkNotNull(dictationProvider);
        // Receives each dictation through setDictation, so it always tracks the same dictation as
        // the actions.
        mDictationWorkflowListener = new ControllerDictationWorkflowListener(allowGetDraft);
        actions.register(mDictationWorkflowListener);

        // --------------------- GUI Actions ---------------------
        mSignAction = createSignAction();
        // Without this flag no SAVE_AS_DRAFT action is registered and the panel receives null in
        // its place.
        if (saveDraftEnabled) {
            mSaveDraftAction = createSaveDraftAction();
            actions.register(MultiMethodAction.SAVE_AS_DRAFT, mSaveDraftAction);
        } else {
            mSaveDraftAction = null;
        }

        if (sendToTranscriptionistPossible) {
            mSendToTranscriptionistAction = createSendToTranscriptionistAction();
            actions.register(MultiMethodAction.SEND_TO_TRANSCRIPTIONIST, mSendToTranscriptionistAction);
        } else {
            mSendToTranscriptionistAction = null;
        }

        actions.register(MultiMethodAction.SIGN_REPORT, mSignAction);
        actions.register(MultiMethodAction.GET_DRAFT, mEditReportAction);

        // --------------------- GUI Creation ---------------------
        // Forward the actions to the DictationPanel so that UI components
        // are made with it.
        mDisplayStrategy = DisplayStrategy.createEmpty();

        // The panel is built after every action exists, so its buttons bind to the final action
        // objects, including any nulls.
        mDictationPanel = new DictationPanel(mSendToTranscriptionistAction, mSignAction, mDiscardAudioAction,
                mEditReportAction, mSaveDraftAction, cachingPersister);
        DebugUtilities.printTrace("Initializing main panel GUI...");
        // The editor model wraps the provider and is shared with the panel through initGui and
        // with EditReportAction.
        mReportEditorModel = new ReportEditorModelImplementation(dictationProvider);
        mDictationPanel.initGui(editorWrapperFactory, editorWrapper, mReportEditorModel, omniSpeechKeysHandler,
                streamerStateManager);

        // --------------------- Keyboard Actions ---------------------
        actions.register(MultiMethodAction.NAVIGATE_TO_PREVIOUS_FIELD, editorWrapper.getPreviousFieldAction());
        // Field and section navigation come from the editor wrapper, so these keyboard actions act
        // on the editor directly.
        actions.register(MultiMethodAction.NAVIGATE_TO_NEXT_FIELD, editorWrapper.getNextFieldAction());
        actions.register(MultiMethodAction.NAVIGATE_TO_PREVIOUS_SECTION, editorWrapper.getPreviousSectionAction());
        actions.register(MultiMethodAction.NAVIGATE_TO_NEXT_SECTION, editorWrapper.getNextSectionAction());

        // --------------------- Handle status bar messages ---------------------

        mStatusBar = mDictationPanel.getStatusBar();
        // Created once, so that setDictation can remove and re-add the same instance on each
        // dictation.
        mUiStreamerStateListener = createUIStreamerStateListener();
        // Applies the empty strategy set above, so the controls start in the no-dictation state.
        enableUiComponents(mDisplayStrategy);
    }

    /**
     * True only when a dictation is current and its item id equals itemId; with no current
     * dictation it returns false.
     */
    public boolean isCurrentId(UniversalWorkflowItemId itemId) {
        if (mDictationProvider.getCurrentDictation().isPresent()) {
            return mDictationProvider.getCurrentDictation().get().getUniversalItemId().equals(itemId);
        }
        return false;
    }

    /**
     * One-time setter: a second call fails checkState with IllegalStateException, and a null
     * argument fails checkNotNull.
     */
    public void setCompleteDictationListener(CompleteDictationListener completeDictationListener) {
        Preconditions.checkState(mCompleteDictationListener == null);
        mCompleteDictationListener = Preconditions.checkNotNull(completeDictationListener);
    }

    /**
     * Guards that the argument is the provider's current dictation (null, no current dictation or
     * a different id each fail a precondition), then rebuilds the panel through setDictation,
     * logging rather than rethrowing its checked failure.
     */
    public void updateGui(MultiModalReportingDictation dictation) {
        Preconditions.checkNotNull(dictation, "Can't update the GUI if there's no current dictation.");
        Preconditions.checkState(mDictationProvider.getCurrentDictation().isPresent(),
                "Can't update the GUI if there's no current dictation.");
        Preconditions.checkState((mDictationProvider.getCurrentDictation().get().getUniversalItemId())
                .equals(dictation.getUniversalItemId()),
                "Asked to update a dictaiton that is not current.");

        DebugUtilities.printTrace("Updating the M*Modal GUI (expensive operation): " + dictation.getUniversalItemId());
        try {
            setDictation(dictation);
        } catch (MultiMethodDictationException e) {
            DebugUtilities.printException("Unexcepted Exception", e);
        }
    }

    /**
     * Hands the dictation to the three dictation-aware parts first, even when it is null, so none
     * of them keeps pointing at the previous dictation; null then takes the clearing path.
     */
    public void setDictation(MultiModalReportingDictation dictation) throws MultiMethodDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();

        mDiscardAudioAction.setDictation(dictation);
        mEditReportAction.setDictation(dictation);
        mDictationWorkflowListener.setDictation(dictation);

        if (dictation == null) {
            unsetDictation();
            return;
        }

        // Removes before adding, so setting the same dictation again does not leave the listener
        // registered twice.
        dictation.getStreamerState().removeListener(mUiStreamerStateListener);
        dictation.getStreamerState().addListener(mUiStreamerStateListener);
        // Seeds the audio flag from the dictation's current state, because the streamer listener
        // only updates it when an event arrives.
        mEditReportAction.setHasAudio(dictation.getStreamerState().hasAudioContent());

        // A failed draft request is only logged here; which controls are usable still comes from
        // the dictation's display strategy applied below.
        if (dictation.hasDraftRequestFailed()) {
            DebugUtilities.printTrace("M*Modal Draft request failed for " + dictation.getUniversalItemId()
                    + ". The dictation will not be resumed, only get draft will be available.");
        }

        DebugUtilities.printTrace("Setting current dictation in MMR Window controller to: "
                + dictation.getUniversalItemId());

        WaveformBuffer waveformBuffer = dictation.getWaveformData();
        DebugUtilities.printTrace("Trying to load waveform " + waveformBuffer + " data with "
                + waveformBuffer.getSize() + " bytes");
        // A new audio control is built for each dictation, bound to its streamer state and
        // waveform; the last argument is the resource path for its images.
        AudioControl audioControl = new AudioControl(dictation.getStreamerState(), mStreamerStateManager,
                new NullAudioControlFocusListener(), waveformBuffer, "/com/syrobex/rwl/resources/images/");
        mDictationPanel.refreshUI(dictation.getOrderInfo(), audioControl);

        // Order matters: the template list is set before the selected template is chosen from it,
        // and only then are text and audio loaded.
        try {
            List templates = DictationTemplateMatchingUtils
                    .getSortedTemplateList(dictation.getUniversalItemId(), dictation.getDictationType(),
                                    dictation.getFilteredTemplateIds(), mTemplateRepository.getContent());
            mDictationPanel.setTemplates(templates, mTemplateRepository.hasFetchedContent());
            loadSelectedTemplate(dictation);
            setDictationData(dictation);
        } catch (EditorException e) {
            // Editor and audio failures are wrapped so callers handle a single exception type.
            throw new MultiMethodDictationException("Cannot set text in the editor component.", e);
        } catch (AudioPlayerException e) {
            throw new MultiMethodDictationException("Cannot set audio in the editor component.", e);
        } finally {
            // Runs even when loading failed, so the controls always reflect the dictation's
            // strategy; errors here are only logged and never replace the exception already
            // thrown.
            try {
                changeMode(dictation.getDisplayStrategy());
            } catch (Exception e) {
                DebugUtilities.printException(e, "Unexpected exception while changing the display mode.");
            }
        }
    }

    /**
     * Used by unsetDictation with an empty list; with no current dictation, loadSelectedTemplate
     * just logs a warning. Editor failures are logged, not thrown.
     */
    private void setTemplates(List templates) {
        EventQueueUtilities.ensureEventDispatcherThread();
        try {
            mDictationPanel.setTemplates(templates, mTemplateRepository.hasFetchedContent());
            loadSelectedTemplate(mDictationProvider.getCurrentDictation().orNull());
        } catch (EditorException e) {
            DebugUtilities.printException("Failed to set the templates onto the dictation panel.", e);
        }
    }

    /**
     * Reads mDisplayStrategy, which changeMode assigns just before calling here. Each ability maps
     * to one control: for example a read-only strategy without SIGN disables the sign button.
     * Optional actions are skipped when null, and an editor failure is logged while the remaining
     * controls are still updated.
     */
    private void enableUiComponents(DisplayStrategy displayMode) {
        EventQueueUtilities.ensureEventDispatcherThread();
        DisplayStrategy strategy = mDisplayStrategy;
        DebugUtilities.printTrace("Display mode is: [" + strategy.toString() + "]");

        mDictationPanel.setTemplateEnabled(strategy.can(DisplayModeAbility.SELECT_TEMPLATE));
        mDictationPanel.setAudioControlEnabled(strategy.can(DisplayModeAbility.CONTROL_AUDIO));
        mDictationPanel.setMacroEnabled(strategy.can(DisplayModeAbility.SELECT_MACRO));

        if (mSendToTranscriptionistAction != null) {
            mSendToTranscriptionistAction.setEnabled(strategy.can(DisplayModeAbility.SEND_TO_TRANSCRIPTIONIST));
        }
        mSignAction.setEnabled(strategy.can(DisplayModeAbility.SIGN));
        try {
            mDictationPanel.setEditorEnabled(strategy.can(DisplayModeAbility.EDIT_TEXT));
        } catch (EditorException e) {
            DebugUtilities.printException("Cannot correctly set the mode of the editor.", e);
        }
        mDiscardAudioAction.setEnabled(strategy.can(DisplayModeAbility.DISCARD_AUDIO));
        mEditReportAction.setEnabled(strategy.can(DisplayModeAbility.EDIT_REPORT));

        if (mSaveDraftAction != null) {
            mSaveDraftAction.setEnabled(strategy.can(DisplayModeAbility.SAVE_DRAFT));
        }
    }

    /**
     * Raw editor text, which the sign path later converts to HTML; it can throw if the editor
     * cannot produce text.
     */
    final String getCurrentReportTextFromDictationPanel() throws EditorException {
        return mDictationPanel.getReportText();
    }

    /**
     * Single point for switching modes: stores the strategy, takes the sign and transcriptionist
     * labels from it so button text can differ per mode, then updates enablement.
     */
    final void changeMode(DisplayStrategy newDisplayMode) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mDisplayStrategy = newDisplayMode;

        mSignAction.putValue(Action.NAME, newDisplayMode.getSignLabel());

        if (mSendToTranscriptionistAction != null) {
            mSendToTranscriptionistAction.putValue(Action.NAME, newDisplayMode.getSendToTranscriptionistLabel());
        }

        enableUiComponents(newDisplayMode);
    }

    /**
     * Same as changeMode, then posts statusMessage as both text and tooltip; live is passed
     * through as the status bar's timed-removal flag.
     */
    final void changeMode(DisplayStrategy newDisplayMode, String statusMessage, StatusBarMessageType mode, boolean live) {
        changeMode(newDisplayMode);
        setStatus(statusMessage, statusMessage, mode, live);
    }

    /**
     * Switches to read-only, then paints the root pane synchronously so the disabled state is
     * visible before the event thread returns; the panel must already sit inside a root pane.
     */
    public void disableGui() {
        changeMode(DisplayStrategy.createReadOnly());
        JRootPane rootPane = extractRootPane();
        rootPane.paintImmediately(0, 0, rootPane.getSize().width, rootPane.getSize().height);
    }

    final JRootPane extractRootPane() {
        return SwingUtilities
                        .getRootPane(mDictationPanel.getComponent());
    }

    public JComponent getComponent() {
        EventQueueUtilities.ensureEventDispatcherThread();
        return mDictationPanel.getComponent();
    }

    /**
     * Copies the editor text into the current dictation and does nothing when none is current; on
     * an editor failure the dictation keeps its previous text.
     */
    public void updateCurrentDictationWithEditorText() {
        Optional<MultiModalReportingDictation> dictation = mDictationProvider.getCurrentDictation();
        if (!dictation.isPresent()) {
            return;
        }

        try {
            String reportText = getCurrentReportTextFromDictationPanel();
            dictation.get().setReportText(reportText);
        } catch (EditorException ex) {
            DebugUtilities.printException("Could not update current dictation with latest report text.", ex);
        }
    }

    /**
     * ERROR messages go through setError, which does not take the timed-removal flag; every other
     * type uses setText with it. A blank tooltip clears the tooltip with null, and a non-blank one
     * is wrapped as HTML.
     */
    public void setStatus(String statusText, String toolTipText, StatusBarMessageType type, boolean removeInXSeconds) {
        switch (type) {
        case ERROR:
            mStatusBar.setError(statusText);
            break;
        default:
            mStatusBar.setText(statusText, removeInXSeconds);
            break;
        }

        if (!StringCheck.isStringBlank(toolTipText)) {
            mStatusBar.setToolTipText(encodeToolTip(toolTipText));
        } else {
            mStatusBar.setToolTipText(null);
        }
    }

    /**
     * Builds a dialog message with no extra reason, shows it, logs it to the status bar and falls
     * back to the dictation's own strategy; for accession "A1" the status reads "Unable to get the
     * draft for A1".
     */
    public void handleDraftRequestFailure(MultiModalReportingDictation dictation) {
        String acc = formatAccessionNumberList(dictation);
        String dialogTitle = "Draft Retrieval Error";
        String logMessage = "Unable to get the draft for " + acc;
        String dialogMessage = buildGetDraftError(acc, dictation.isAddendum(), null);
        handleFailure(dialogMessage, dialogTitle, logMessage, dictation.getDisplayStrategy());
    }

    /**
     * For an addendum with accession "A1" the status reads "Unable to initialize voice recognition
     * module for addendum 'A1'." and the dialog adds an "Error:" prefix.
     */
    public void handleJobFailure(MultiModalReportingDictation dictation) {
        String acc = formatAccessionNumberList(dictation);
        String dialogTitle = "Voice Recognition Internal error";
        String logMessage = String.format("Unable to initialize voice recognition module for %s '%s'.",
                dictationTypeString(dictation.isAddendum()), acc);
        String dialogMessage = buildJobFailureError(acc, dictation.isAddendum());
        handleFailure(dialogMessage, dialogTitle, logMessage, dictation.getDisplayStrategy());
    }

    /**
     * Requires a current dictation (Optional.get throws when absent). It shows the warning dialog
     * first, then leaves an error status that does not time out.
     */
    final void handleSaveDraftFailure() {
        EventQueueUtilities.ensureEventDispatcherThread();

        MultiModalReportingDictation dictation = mDictationProvider.getCurrentDictation().get();
        String acc = formatAccessionNumberList(dictation);
        String errorMessage = buildSaveDraftError(acc, dictation.isAddendum());
        MultiMonitorOptionDialog.showMessageDialog(extractRootPane(), errorMessage, "Save Draft Error",
                JOptionPane.WARNING_MESSAGE);
        setStatus(String.format(SAVE_DRAFT_ERROR, acc), errorMessage, StatusBarMessageType.ERROR, false);
    }

    /**
     * Every streamer event refreshes the edit-report audio flag from the event's length; only
     * record-state changes also reapply the display mode.
     */
    private StreamerStateListener createUIStreamerStateListener() {
        return new StreamerStateListener() {

            @Override
            public void streamBufferChanged(StreamerEvent event) {
                updateEditReportAction(event);
            }

            @Override
            public void recordStateChanged(StreamerEvent event) {
                DebugUtilities.printTrace("Handling record state changed event. It is "
                        + (event.isRecording() ? "" : "not ") + "recording. "
                        + (event.getLength() > 0 ? "With" : "No") + " audio. ");
                updateEditReportAction(event);
                Optional<MultiModalReportingDictation> currentDictation = mDictationProvider.getCurrentDictation();
                if (!currentDictation.isPresent()) {
                    DebugUtilities.printWarning("Got a record state change event while there is no dictation.");
                } else {
                    // Reapplies the mode once audio exists, so controls whose abilities depend on
                    // recorded audio are refreshed.
                    if (currentDictation.get().getStreamerState().hasAudioContent()) {
                        changeMode(currentDictation.get().getDisplayStrategy());
                    }
                }
            }

            @Override
            public void positionChanged(StreamerEvent event) {
                updateEditReportAction(event);
            }

            @Override
            public void playStateChanged(StreamerEvent event) {
                updateEditReportAction(event);
            }

            private void updateEditReportAction(StreamerEvent event) {
                // Any length above zero counts as audio: length 0, for example after a discard,
                // makes the edit-report action edit in place instead of requesting a draft.
                mEditReportAction.setHasAudio(event.getLength() > 0);
            }
        };
    }

    /**
     * Converts newlines to HTML breaks so Swing renders multi-line tooltips: "a\nb" becomes
     * "<html>a<br>b</html>".
     */
    private static String encodeToolTip(String toolTipText) {
        String escaped = toolTipText.replace("\n", "<br>");
        return "<html>" + escaped + "</html>";
    }

    /**
     * Three cases: no dictation logs a warning, no selected template logs a trace, and otherwise
     * the panel selects the dictation's template.
     */
    private void loadSelectedTemplate(MultiModalReportingDictation dictation) {
        if (dictation == null) {
            DebugUtilities.printWarning("There must be a current dictation when setting the templates.");
        } else if (dictation.getSelectedTemplate() == null) {
            DebugUtilities
                    .printTrace("Not loading the template from the dictation, since the selected template in dictation is null");
        } else {
            mDictationPanel.setSelectedTemplate(dictation.getSelectedTemplate());
        }
    }

    /**
     * Clears in a fixed order: an empty template list, placeholder order info with no audio
     * control, the empty strategy, then an editor reset, followed by a synchronous repaint so the
     * cleared panel shows at once.
     */
    private void unsetDictation() throws MultiMethodDictationException {
        EventQueueUtilities.ensureEventDispatcherThread();
        DebugUtilities.printTrace("Removing current dictation in MMR Window controller.");
        setTemplates(new ArrayList<>());
        mDictationPanel.refreshUI(EMPTY_ORDER_INFO, null);
        try {
            changeMode(DisplayStrategy.createEmpty());
            clearDictationPanel();
        } catch (EditorException e) {
            throw new MultiMethodDictationException("Cannot unset text in editor component.", e);
        }
        JPanel component = mDictationPanel.getComponent();
        component.paintImmediately(0, 0, component.getSize().width, component.getSize().height);
    }

    /**
     * Uses the dictation last given to setDictation, discards its audio, then reapplies its
     * strategy because the set of usable controls can change without audio.
     */
    private DictationAwareAction createDiscardAudioAction() {
        return new DictationAwareAction("Discard", null) {
            {
                putValue(SHORT_DESCRIPTION, "Discard Audio Buffer");
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                MultiModalReportingDictation dictation = getDictation();
                dictation.discardAudio();
                changeMode(dictation.getDisplayStrategy());
            }
        };
    }

    /**
     * Signing checks, in order, that the editor text can be read, that it converts to HTML, and
     * that the HTML is not blank; each failure sets an error status and stops, and only a passing
     * report reaches the complete-dictation listener.
     */
    private Action createSignAction() {
        return new AbstractAction("Sign") {

            private static final String SIGN_ERROR_MESSAGE = "Could not sign the report. Contact your PACS administrator.";

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // Events that the button-press check rejects are ignored, so a single press
                // triggers signing once.
                if (!SpeechMikeButtonEvent.isPressed(actionEvent)) {
                    return;
                }
                DebugUtilities.printTrace("User clicked on: " + getValue(NAME));
                long start = System.currentTimeMillis();

                DebugUtilities.printTrace("Verifying that the report is not blank.");
                // Null means the helper already logged the failure and set an error status.
                String cds = extractCdsReport();
                if (cds == null) {
                    return;
                }

                DebugUtilities.printTrace("Getting the report text from the editor : "
                        + (System.currentTimeMillis() - start) + "ms.");

                String htmlReport = convertToHtml(cds);
                if (htmlReport == null) {
                    return;
                }

                DebugUtilities.printTrace("Getting the report text **and** converting it to html : "
                        + (System.currentTimeMillis() - start) + "ms.");

                // Blankness is checked on the converted HTML rather than the raw editor text.
                if (StringCheck.isStringBlank(htmlReport)) {
                    printTraceWithCurrentDictation("User tried to sign a report with no text in it for %s.");
                    mDictationPanel.getStatusBar().setError("Can't sign an empty report.");
                    return;
                }
                printTraceWithCurrentDictation("The report is not blank. Sending the sign command to IVWL for %s.");
                mCompleteDictationListener.signCurrentReport();
            }

            // Returns null after logging and setting the sign error status, which the caller
            // treats as a stop signal.
            private String convertToHtml(String cdsReport) {
                try {
                    return MmrWorkflowManagerUtils.convertReportToStandardHtml(cdsReport);
                } catch (MultiMethodDictationException e) {
                    DebugUtilities
                            .printException(
                                    "Could not convert the report text to html (are you running on Linux? or the MacOS?).",
                                    e);
                    DebugUtilities.printTrace("Could not convert the report text to html:\n\n" + cdsReport);

                    setStatus(SIGN_ERROR_MESSAGE, SIGN_ERROR_MESSAGE, StatusBarMessageType.ERROR, false);
                    return null;
                }
            }

            // Returns null on an editor failure, after setting the same sign error status.
            private String extractCdsReport() {
                try {
                    return getCurrentReportTextFromDictationPanel();
                } catch (EditorException e) {
                    DebugUtilities.printException("Could not get report text to sign.", e);
                    setStatus(SIGN_ERROR_MESSAGE, SIGN_ERROR_MESSAGE, StatusBarMessageType.ERROR, false);
                    return null;
                }
            }
        };
    }

    /**
     * The message must contain one %s, filled with the current dictation's item id, and a current
     * dictation must exist: "Requesting dictation draft for %s" becomes that text with the id
     * appended.
     */
    final void printTraceWithCurrentDictation(String message) {
        DebugUtilities.printTrace(formatMessageWithCurrentDictation(message));
    }

    final void printExceptionWithCurrentDictation(String message, Exception e) {
        DebugUtilities.printException(formatMessageWithCurrentDictation(message), e);
    }

    private String formatMessageWithCurrentDictation(String message) {
        UniversalWorkflowItemId id = mDictationProvider.getCurrentDictation().get().getUniversalItemId();
        return String.format(message, id);
    }

    /**
     * Passes the root pane so the listener can parent any dialogs it shows on this window.
     */
    private Action createSendToTranscriptionistAction() {
        return new AbstractAction("Send to Transcriptionist") {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                if (!SpeechMikeButtonEvent.isPressed(actionEvent)) {
                    return;
                }
                DebugUtilities.printTrace("User clicked on: " + getValue(NAME));
                mCompleteDictationListener.sendCurrentToTranscriptionist(extractRootPane());
            }
        };
    }

    /**
     * Each call returns a new listener bound to the same provider, panel and repository.
     */
    public RepositoryListener createTemplateRepositoryListener() {
        return new DefaultTemplateRepositoryListener(mDictationProvider, mDictationPanel, mTemplateRepository);
    }

    private void clearDictationPanel() throws EditorException {
        mDictationPanel.resetEditor();
    }

    /**
     * Only interactive dictations pass report text and an audio file; others pass null for both,
     * but the audio position and streamer state are always forwarded.
     */
    private void setDictationData(MultiModalReportingDictation dictation) throws EditorException,
            AudioPlayerException {
        Preconditions.checkNotNull(dictation, "Dictation should not be null at this point");
        DebugUtilities.printTrace("Replacing current dictation with dictation " + dictation.getUniversalItemId());
        File audioFile = null;
        ReportContent reportText = null;
        if (dictation.isInteractive()) {
            audioFile = dictation.getAudioFile();
            reportText = dictation.getReportTextForGui();
        }
        mDictationPanel.setDictationData(reportText, audioFile, dictation.getAudioPosition(),
                dictation.getStreamerState());
    }

    /**
     * For ("A1", false, "Server down") the text starts "Unable to get the draft for A1. Server
     * down." followed by the network hint and a suggestion to send the dictation to the
     * transcriptionist; a blank reason adds nothing.
     */
    static String buildGetDraftError(String accessionNumber, boolean isAddendum, String reason) {
        StringBuilder sb = new StringBuilder("Unable to get the draft for " + accessionNumber + ".");
        if (!StringCheck.isStringBlank(reason)) {
            sb.append(" " + reason + ".");
        }
        sb.append("\n");
        sb.append("Please verify your network connection and retry.");
        sb.append("\n\n");
        sb.append("If you continue experiencing problems getting the draft, you can send the "
                + dictationTypeString(isAddendum) + " to the transcriptionist instead.");
        return sb.toString();
    }

    /**
     * Starts with the SAVE_DRAFT_ERROR sentence plus a period and ends with "addendum" or
     * "dictation", with no final period.
     */
    private static String buildSaveDraftError(String accessionNumber, boolean isAddendum) {
        String sb = String.format(SAVE_DRAFT_ERROR,
                accessionNumber) + "." +
                "\n\n" +
                "Please try again." +
                "\n\n" +
                "If you continue to experience problems when trying to save this draft,  " +
                "\n" +
                "you may have to complete the " +
                dictationTypeString(isAddendum);
        return sb;
    }

    /**
     * Single-line message that names the dictation type and quotes the accession numbers.
     */
    private static String buildJobFailureError(String accessionNumber, boolean isAddendum) {
        String sb = String.format("Error: Unable to initialize voice recognition module for %s '%s'.",
                        dictationTypeString(isAddendum),
                        accessionNumber);
        return sb;
    }

    /**
     * Maps the addendum flag to the noun used in every user message: true gives "addendum", false
     * gives "dictation".
     */
    static String dictationTypeString(boolean isAddendum) {
        return isAddendum ? "addendum" : "dictation";
    }

    /**
     * Shows a timed "Saving" status, saves through the complete-dictation listener and then
     * replaces it with a success status; on failure it returns early, so the error status from
     * handleSaveDraftFailure stays visible.
     */
    private Action createSaveDraftAction() {
        return new AbstractAction("Save As Draft") {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                if (!SpeechMikeButtonEvent.isPressed(actionEvent)) {
                    return;
                }
                // Used only to log the elapsed save time at the end.
                StopWatch stopWatch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
                stopWatch.start();
                DebugUtilities.printTrace("User clicked on: " + getValue(NAME));
                setStatus("Saving report draft", "Saving report audio and text data as a draft",
                        StatusBarMessageType.NORMAL, true);
                try {
                    mCompleteDictationListener.saveDraft();
                } catch (MultiMethodReportingException e) {
                    printExceptionWithCurrentDictation("Failed to sign report for %s", e);
                    handleSaveDraftFailure();
                    // Keep the error status instead of reporting success
                    return;
                }
                setStatus("Report draft saved successfully.", "Finished saving report draft.",
                        StatusBarMessageType.NORMAL, false);
                DebugUtilities.printTrace("Saving draft : " + stopWatch.getElapsedTimeUiString());
            }
        };
    }

    /**
     * Disables itself on each press and is re-enabled only through changeMode: requestDraft calls
     * it on every path, and editReport reaches it through updateGui and the finally block of
     * setDictation.
     */
    static class EditReportAction extends DictationAwareAction {

        /**
         * Chooses the branch on press: true requests a draft, false edits the current text in
         * place.
         */
        private boolean mHasAudio;
        private static final String UNEXPECTED_ERROR_MESSAGE = "Error while requesting the draft. You can send the %s to the transcriptionist instead."
                + "\n\n"
                + "Please contact your PACS administrator for assistance.";
        private final ExternalApplicationController controller;

        public EditReportAction(ExternalApplicationController controller) {
            super(EDIT_REPORT, null);
            this.controller = controller;
            mHasAudio = false;
        }

        @Override
        public void setDictation(MultiModalReportingDictation dictation) {
            super.setDictation(dictation);
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            DebugUtilities.printTrace("Edit Report action called");

            if (!SpeechMikeButtonEvent.isPressed(actionEvent)) {
                DebugUtilities.printTrace("Edit Report is not pressed. Doing nothing.");
                return;
            }
            DebugUtilities.printTrace("Edit Report is pressed. Disabling the action.");
            // Disabled at once so a second press cannot start another request before the mode is
            // reapplied.
            this.setEnabled(false);

            if (mHasAudio) {
                requestDraft();
            } else {
                editReport();
            }
        }

        /**
         * Skips the live step, copies the editor text into the dictation and rebuilds the GUI
         * through updateGui, then stores the HTML form of that text as the model's initial
         * template text. Dictation failures become a RuntimeException; editor failures are only
         * logged.
         */
        private void editReport() {
            EventQueueUtilities.ensureEventDispatcherThread();
            MultiModalReportingDictation currentDictation = null;
            try {
                currentDictation = getDictation();
                DebugUtilities.printTrace("Editing " + currentDictation.getUniversalItemId() + " in interactive mode");
                currentDictation.skipLive();
                String currentCdsText = controller.mDictationPanel.getReportText();
                currentDictation.setReportText(currentCdsText);
                controller.updateGui(currentDictation);

                DebugUtilities.printTrace("Setting initialTemplateText on dictation "
                        + currentDictation.getUniversalItemId());

                String currentHtmlText = MmrWorkflowManagerUtils.convertReportToStandardHtml(currentCdsText);
                controller.mReportEditorModel.setInitialTemplateText(currentHtmlText);

            } catch (MultiMethodDictationException e) {
                throw new RuntimeException("Could not go to interactive mode.", e);
            } catch (EditorException e) {
                DebugUtilities.printException("Failed to set initialTemplateText", e);
            }
        }

        /**
         * A null dictation throws IllegalStateException. On success the controller goes read-only
         * with a timed status; an unreachable server shows the draft error with a reason; any
         * other dictation error shows a generic dialog. Both failure paths restore the dictation's
         * own strategy.
         */
        private void requestDraft() {
            MultiModalReportingDictation dictation = getDictation();
            if (dictation == null) {
                throw new IllegalStateException("No current dictation, don't know what to send.");
            }
            String dictationTypeEnum = dictationTypeString(dictation.isAddendum());
            controller.printTraceWithCurrentDictation("Requesting " + dictationTypeEnum + " draft for %s");
            String accessionNumbersText = formatAccessionNumberList(dictation);
            try {
                dictation.requestDraft();
                controller.changeMode(DisplayStrategy.createReadOnly(),
                        "Draft for " + accessionNumbersText + " requested", StatusBarMessageType.NORMAL, true);

            } catch (MultiModalUnreachableException e) {
                DebugUtilities
                        .printTrace("M*Modal is not reachable, will not request M*Modal draft. The cause is: "
                                + e.getMessage() + ".");
                String dialogMessageText = buildGetDraftError(accessionNumbersText, dictation.isAddendum(),
                        "The M*Modal server cannot be reached at this time");
                MultiMonitorOptionDialog.showMessageDialog(controller.extractRootPane(), dialogMessageText,
                        "M*Modal server cannot be reached",
                        JOptionPane.WARNING_MESSAGE);
                controller.changeMode(dictation.getDisplayStrategy());
            } catch (MultiMethodDictationException e) {
                DebugUtilities.printException("Error while requesting M*Modal draft", e);
                MultiMonitorOptionDialog.showMessageDialog(controller.extractRootPane(), String.format(
                        UNEXPECTED_ERROR_MESSAGE, dictationTypeEnum), "Unexpected Error",
                        JOptionPane.ERROR_MESSAGE);
                controller.changeMode(dictation.getDisplayStrategy());
            }
        }

        /**
         * Called by setDictation and by the streamer listener.
         */
        public void setHasAudio(boolean hasAudio) {
            mHasAudio = hasAudio;
        }
    }

    /**
     * Every field is "-", so the panel shows a visible placeholder rather than empty labels.
     */
    private static OrderInfo createEmptyOrderInfo() {
        OrderInfoBuilder builder = new OrderInfoBuilder();
        builder.setAccessionNumbers(Lists.newArrayList("-")).setPatientId("-").setAgeSexString("-")
                .setPatientHistory(new PatientHistory("-", "-"));
        return builder.build();
    }

    /**
     * Shows the dialog, puts logMessage in the status bar with the dialog text as its tooltip
     * (newlines become breaks), then applies the recovery strategy, which also re-enables
     * controls.
     */
    private void handleFailure(String dialogMessage, String dialogTitle, String logMessage,
            DisplayStrategy strategyFailureRecovery) {
        EventQueueUtilities.ensureEventDispatcherThread();
        MultiMonitorOptionDialog
                .showMessageDialog(extractRootPane(), dialogMessage, dialogTitle, JOptionPane.WARNING_MESSAGE);
        setStatus(logMessage, dialogMessage, StatusBarMessageType.ERROR, false);
        changeMode(strategyFailureRecovery);
    }

    /**
     * Formats the accession numbers taken from the dictation's item id; every user message and log
     * line here uses this form.
     */
    static String formatAccessionNumberList(MultiModalReportingDictation dictation) {
        UniversalWorkflowItemId id = dictation.getUniversalItemId();
        return WorklistOrderUtils.formatAccessionNumberList(id);
    }

    /**
     * Delegates to the panel, which owns the quick-text screens.
     */
    void closeAllQuickTextScreens() {
        mDictationPanel.closeAllQuickTextScreens();
    }
}
