/*
 * Edits the multi-method dictation settings: three checkboxes and a button mapping, held against a
 * DictationSystemPreferences store. The constructor builds the controls, calls refreshState for
 * the manager's current system and registers a manager listener, so each later system change
 * reaches the manage actions and re-queries the report template status. The panel itself is built
 * lazily by getUiHelper on first use. getOptionPanel reloads every control from the store before
 * returning it, so unsaved edits from an earlier showing are dropped. The status lookup goes
 * through CallableUtilities.execute, with its listener dispatched via
 * Invoker.EVENT_THREAD_INVOKER.
 */
package com.syrobex.rwl.preferences.gui;

import static GuiUtilities.Event.EventQueueUtilities.ensureEventDispatcherThread;
import static com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfigurationUtils.MULTI_METHOD_WITH_MMODAL_UI_CONFIGURATION;
import static com.syrobex.rwl.preferences.gui.MultiMethodPreferenceEditorActions.createOpenTemplateMatcherAction;
import static com.syrobex.rwl.preferences.gui.MultiMethodPreferenceEditorUiHelper.construct;
import static com.syrobex.rwl.preferences.gui.MultiMethodPreferenceEditorUtilities.createCheckBox;
import static com.syrobex.rwl.preferences.gui.MultiMethodPreferenceEditorUtilities.createManageButtonsField;
import static com.syrobex.rwl.preferences.gui.MultiMethodPreferenceEditorUtilities.getMultiMethodDictationSystem;
import static javax.swing.BorderFactory.createCompoundBorder;
import static javax.swing.BorderFactory.createEmptyBorder;
import static javax.swing.BorderFactory.createTitledBorder;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.LabeledSeparator;

import BrineVik.BrineVik;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfigurationUtils.MmrUiConfiguration;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystem;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemManager;
import com.syrobex.rwl.dictation.DictationSystemManager.DictationSystemManagerListener;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodDictationSystem;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicatorException;
import com.syrobex.rwl.integration.multimethodreporting.template.ReportTemplateClientStatus;
import com.syrobex.rwl.preferences.gui.MultiMethodPreferenceEditorActions.PreferenceEditorAction;
import com.syrobex.rwl.preferences.gui.speechmike.SpeechMikePreferences;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * The checkboxes and mMikePreferences are the editable copy of the settings, and
 * mDictationPreferences holds the stored values they are compared with and written back to.
 */
class MultiModalPreferenceEditor extends AbstractDictationSystemPreferenceEditor {

    /**
     * Passed to the superclass; updateReportTemplateServiceStatusMsg compares
     * getDictationSystemType() with it to decide whether the status box is shown at all.
     */
    private static final DictationSystemEnum DICTATION_SYSTEM_TYPE = DictationSystemEnum.MULTI_METHOD;

    private static final String MANAGE_VOICE_RECOGNITION_DICTIONARY_BUTTON_LABEL = "Manage M*Modal Dictionary...";
    private static final String AUDIBLE_RECOGNIZED_VOICE_COMMANDS_LABEL = "Use audible voice command indicator";
    private static final String AUDIBLE_RECOGNIZED_VOICE_COMMANDS_TOOLTIP = "Sounds a beep when a voice command is executed";
    private static final String REPORT_TEMPLATE_STATUS_LABEL = "Report Template Status";
    private static final String LOADING_MESSAGE = "Loading...";

    private final JCheckBox mBeepBeforeRecordingCheckBox;
    private final JCheckBox mBeepOnRecognizedVoiceCommandsCheckBox;
    private final JCheckBox mAllowClickToRecordCheckBox;

    private final DictationSystemPreferences mDictationPreferences;
    private final SpeechMikePreferences mMikePreferences;

    /**
     * Holds either the indeterminate loading bar or the final status label; it is emptied and
     * refilled on each status refresh, and getUiHelper places it in the panel.
     */
    private final Box mReportTemplateServerStatusBox;

    /**
     * Supplies the current dictation system to refreshState and to the status lookup, and the
     * constructor registers mDictationSystemManagerListener on it.
     */
    final DictationSystemManager mDictationSystemManager;
    private final DictationSystemManagerListener mDictationSystemManagerListener;
    /**
     * Built once in the constructor; refreshState hands every system change to each of these
     * actions.
     */
    private final ImmutableList<PreferenceEditorAction> mManageActions;

    /**
     * Stays null until getUiHelper is first called, from getOptionPanel or setEnabled.
     */
    private MultiMethodPreferenceEditorUiHelper mUiHelper;

    public MultiModalPreferenceEditor(DictationSystemPreferences preferences, DictationSystemManager dictationSystemManager,
            List recordingPlugins) {
        super(DICTATION_SYSTEM_TYPE, MULTI_METHOD_WITH_MMODAL_UI_CONFIGURATION.getDictationSystemName());
        // Swing components are created below, so construction is checked to run on the event
        // dispatch thread.
        ensureEventDispatcherThread();

        mDictationSystemManager = dictationSystemManager;
        mManageActions = createManageActions(MULTI_METHOD_WITH_MMODAL_UI_CONFIGURATION, recordingPlugins);
        mDictationPreferences = preferences;
        mBeepBeforeRecordingCheckBox = MultiMethodPreferenceEditorUtilities.createBeepBeforeRecordingCheckBox();
        mBeepOnRecognizedVoiceCommandsCheckBox = createBeepOnRecognizedVoiceCommandsCheckBox();
        mAllowClickToRecordCheckBox = MultiMethodPreferenceEditorUtilities.createAllowClickToRecordCheckBox();
        mMikePreferences = SpeechMikePreferences.createPreferences(MultiMethodPreferenceEditorUtilities.createSpeechMikeButtons(),
                MultiMethodPreferenceEditorUtilities.createDictationSystemActions());
        // Titled border with 5 pixels of padding on every side.
        Border reportTemplateServiceStatusBorder = createCompoundBorder(createTitledBorder(REPORT_TEMPLATE_STATUS_LABEL),
                createEmptyBorder(5, 5, 5, 5));
        mReportTemplateServerStatusBox = Box.createVerticalBox();
        mReportTemplateServerStatusBox.setBorder(reportTemplateServiceStatusBorder);

        // Runs before the listener is registered, so the actions and status box match the system
        // that is current at construction; later changes arrive through the listener.
        refreshState(mDictationSystemManager.getCurrent());

        mDictationSystemManagerListener = buildDictationSystemManagerListener();
        mDictationSystemManager.addDictationSystemManagerListener(mDictationSystemManagerListener);
    }

    /**
     * Two actions, the template matcher and the add-word dictionary dialog, both later fed system
     * changes by refreshState.
     */
    private static ImmutableList<PreferenceEditorAction> createManageActions(MmrUiConfiguration mmrUiConfig,
            List recordingPlugins) {
        return ImmutableList.of(
                createOpenTemplateMatcherAction(mmrUiConfig, recordingPlugins),
                createOpenWordAction(MULTI_METHOD_WITH_MMODAL_UI_CONFIGURATION.getDictationSystemName()));
    }

    /**
     * The action asks for the current dictation system only when clicked. If openAddWord throws
     * MultiMethodCommunicatorException, the exception is logged and an error dialog with a single
     * default button is shown with no parent component.
     */
    private static PreferenceEditorAction createOpenWordAction(String configName) {

        return new PreferenceEditorAction(MANAGE_VOICE_RECOGNITION_DICTIONARY_BUTTON_LABEL, configName) {
            @Override
            public void actionPerformed(ActionEvent event) {
                try {
                    getCurrentDictationSystem().openAddWord();
                } catch (MultiMethodCommunicatorException e) {
                    DebugUtilities.printException("Exception while launching the add word dialog", e);
                    MultiMonitorOptionDialog.showConfirmDialog(
                            null,
                            "Could not launch the Voice Recognition Dictionary Dialog.",
                            "Error Launching Voice Recognition Dictionary Dialog",
                            JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                }
            }
        };
    }

    /**
     * getMultiMethodDictationSystem turns the given system and this editor's type into an
     * Optional, which may be absent. Each manage action receives that Optional, and then the
     * status box is refreshed.
     */
    final void refreshState(DictationSystem dictationSystem) {
        Optional<MultiMethodDictationSystem> multiMethodDictationSystem = getMultiMethodDictationSystem(dictationSystem,
                getDictationSystemType());
        for (PreferenceEditorAction action : mManageActions) {
            action.dictationSystemChanged(multiMethodDictationSystem);
        }

        updateReportTemplateServiceStatusMsg();
    }

    @Override
    public JPanel getOptionPanel() {
        // Reloading here discards control changes that were never saved, and it also restarts the
        // template status lookup.
        resetFieldsFromPreferences();
        return getUiHelper().getPanel();
    }

    /**
     * If this editor's type is not MULTI_METHOD, the box is hidden and no lookup starts. Otherwise
     * the box shows an indeterminate "Loading..." bar until the listener replaces it with the
     * result.
     */
    private void updateReportTemplateServiceStatusMsg() {
        if (getDictationSystemType() != DICTATION_SYSTEM_TYPE) {
            this.mReportTemplateServerStatusBox.setVisible(false);
            return;
        }

        // Clears whatever the previous refresh left, either a bar or a label, so repeated
        // refreshes never stack components.
        this.mReportTemplateServerStatusBox.removeAll();
        JProgressBar progressBar = new JProgressBar(SwingConstants.HORIZONTAL);
        progressBar.setValue(0);
        progressBar.setString(LOADING_MESSAGE);
        progressBar.setStringPainted(true);
        progressBar.setIndeterminate(true);
        this.mReportTemplateServerStatusBox.add(progressBar);
        this.mReportTemplateServerStatusBox.setVisible(true);

        // The success handler edits Swing components, which is why the listener is dispatched
        // through EVENT_THREAD_INVOKER.
        CallableUtilities.execute(createStatusCallable(), createStatusMsgCallListener(this.mReportTemplateServerStatusBox, progressBar),
                Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Reads the manager's current system when called, not the system passed to refreshState. With
     * no multi-method system present, the result is UNAVAILABLE instead of a call into the
     * worklist service.
     */
    private Callable<ReportTemplateClientStatus> createStatusCallable() {
        return new Callable<ReportTemplateClientStatus>() {

            @Override
            public ReportTemplateClientStatus call() throws Exception {
                return getReportTemplateStatus();
            }

            private ReportTemplateClientStatus getReportTemplateStatus() {
                Optional<MultiMethodDictationSystem> multiMethodDictationSystem = MultiMethodPreferenceEditorUtilities.getMultiMethodDictationSystem(
                        mDictationSystemManager.getCurrent(), getDictationSystemType());
                if (!multiMethodDictationSystem.isPresent()) {
                    return ReportTemplateClientStatus.UNAVAILABLE;
                }
                return multiMethodDictationSystem.get().getWorklistDataService().getReportTemplateProvider3().getReportTemplateClientStatus();
            }
        };
    }

    /**
     * Static, so it captures only the box and bar passed in. On success it stops and hides the
     * bar, clears the box, adds a label with the status icon and the label text wrapped in HTML
     * and body tags, and revalidates so the layout updates. On failure it only logs, leaving the
     * loading bar in place.
     */
    private static CallListener<ReportTemplateClientStatus> createStatusMsgCallListener(final Box reportTemplateStatusBox,
            final JProgressBar progressBar) {
        return new CallAdapter<ReportTemplateClientStatus>() {
            @Override
            public void handleSuccess(ReportTemplateClientStatus status) {
                progressBar.setIndeterminate(false);
                progressBar.setVisible(false);
                reportTemplateStatusBox.removeAll();
                JLabel statusLabel = new JLabel(status.getIcon(), SwingConstants.LEFT);
                statusLabel.setText(BrineVik.addHtmlAndBodyTags(status.getLabel()));
                reportTemplateStatusBox.add(statusLabel);
                reportTemplateStatusBox.revalidate();
            }

            @Override
            public void handleException(Exception e) {
                DebugUtilities.printException("There was a problem getting the report template service status.", e);
            }
        };
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Goes through getUiHelper, so enabling or disabling builds the panel if it does not exist
        // yet.
        getUiHelper().setEnabled(enabled);
    }

    @Override
    public boolean settingsHaveChanged() {
        // Each control is compared with its stored value, and the first difference returns true.
        // The mapping comparison is delegated to mMikePreferences against the stored mapping.
        if (mBeepBeforeRecordingCheckBox.isSelected() != mDictationPreferences.getMultiModalBeepBeforeRecording()) {
            return true;
        }

        if (mBeepOnRecognizedVoiceCommandsCheckBox.isSelected() != mDictationPreferences.getMultiModalBeepOnRecognizedVoiceCommands()) {
            return true;
        }

        if (mAllowClickToRecordCheckBox.isSelected() != mDictationPreferences.getMultiModalAllowClickToRecord()) {
            return true;
        }

        if (mMikePreferences.settingHaveChanged(mDictationPreferences.getMultiModalSpeechMikeMapping())) {
            return true;
        }

        return false;
    }

    @Override
    public void savePreferences() throws DictationSystemPreferencesException {
        // Writes all four values back whether or not settingsHaveChanged reports a difference.
        mDictationPreferences.setMultiModalBeepBeforeRecording(mBeepBeforeRecordingCheckBox.isSelected());
        mDictationPreferences.setMultiModalBeepOnRecognizedVoiceCommands(mBeepOnRecognizedVoiceCommandsCheckBox.isSelected());
        mDictationPreferences.setMultiModalAllowClickToRecord(mAllowClickToRecordCheckBox.isSelected());
        mDictationPreferences.setMultiModalSpeechMikeMapping(mMikePreferences.getMapping());
    }

    @Override
    public void addToDictationSystemFactoryParameters(DictationSystemPreferenceParameters parameters)
            throws DictationSystemPreferencesException {
        // Copies the same four values as savePreferences, taken from the controls, so the
        // parameters carry edits that have not been saved.
        parameters.setMultiModalBeepBeforeRecording(mBeepBeforeRecordingCheckBox.isSelected());
        parameters.setMultiModalBeepOnRecognizedVoiceCommands(mBeepOnRecognizedVoiceCommandsCheckBox.isSelected());
        parameters.setMultiModalAllowClickToRecord(mAllowClickToRecordCheckBox.isSelected());
        parameters.setMultiMethodSpeechMikeMapping(mMikePreferences.getMapping());
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        return null;
    }

    private MultiMethodPreferenceEditorUiHelper getUiHelper() {
        // Both the lazy build and later reuse are restricted to the event dispatch thread.
        ensureEventDispatcherThread();

        if (mUiHelper == null) {
            // The field order sets the panel layout: click-to-record, the two beep checkboxes, the
            // manage buttons, the status box, a labeled separator, then the mapping fields.
            ImmutableList.Builder<PreferenceField> builder = ImmutableList.builder();

            builder.add(new PreferenceField(null, mAllowClickToRecordCheckBox));
            builder.add(new PreferenceField(null, mBeepBeforeRecordingCheckBox));
            builder.add(new PreferenceField(null, mBeepOnRecognizedVoiceCommandsCheckBox));
            builder.add(createManageButtonsField(mManageActions));

            // The status box is added once here; its contents change later through
            // updateReportTemplateServiceStatusMsg without rebuilding the helper.
            builder.add(new PreferenceField(null, null, mReportTemplateServerStatusBox));

            builder.add(new PreferenceField(null, new LabeledSeparator("SpeechMike Button Mapping")));
            builder.addAll(mMikePreferences.getPreferenceFields());

            mUiHelper = construct(builder.build());
        }

        return mUiHelper;
    }

    /**
     * Each control is loaded from the store, the mapping is reset by mMikePreferences, and the
     * template status lookup is restarted.
     */
    private void resetFieldsFromPreferences() {
        mBeepBeforeRecordingCheckBox.setSelected(mDictationPreferences.getMultiModalBeepBeforeRecording());
        mBeepOnRecognizedVoiceCommandsCheckBox.setSelected(mDictationPreferences.getMultiModalBeepOnRecognizedVoiceCommands());
        mAllowClickToRecordCheckBox.setSelected(mDictationPreferences.getMultiModalAllowClickToRecord());
        mMikePreferences.resetFromPreferences(mDictationPreferences);
        updateReportTemplateServiceStatusMsg();
    }

    private DictationSystemManagerListener buildDictationSystemManagerListener() {
        return new DictationSystemManagerListener() {
            @Override
            public void dictationSystemChanged(DictationSystem dictationSystem) {
                refreshState(dictationSystem);
            }
        };
    }

    private static JCheckBox createBeepOnRecognizedVoiceCommandsCheckBox() {
        return createCheckBox(AUDIBLE_RECOGNIZED_VOICE_COMMANDS_LABEL, AUDIBLE_RECOGNIZED_VOICE_COMMANDS_TOOLTIP);
    }
}
