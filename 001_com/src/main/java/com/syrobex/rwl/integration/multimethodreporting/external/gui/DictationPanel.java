/*
 * Builds and drives the Swing panel for editing one report: a header with order details and
 * dictation audio controls, the report editor, a status bar and a row of report actions. The
 * constructor only stores the actions and the quick text store, so initGui must run before any
 * other method, because the editor, audio control, order panel, status bar and content pane are
 * all created there. Quick text reaches the editor along two paths: a handler inserts it on
 * request, and a listener on the voice command executor reports quick text inserted by voice; both
 * paths show the same status message. The helper classes in this package read and write the
 * panel's package-private fields directly.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControl;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorWrapperFactory;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextControl;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextHandler;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextManagerDialog;
import com.syrobex.lib.desktoputilities.util.ColorSchemeUtils;
import com.syrobex.lib.guiutilities.BoxContainer;
import com.syrobex.lib.guiutilities.BoxUIDecorator;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.EditorCommandExecutor;
import com.syrobex.rwl.integration.multimethodreporting.EditorCommandExecutorListener;
import com.syrobex.rwl.integration.multimethodreporting.RecognizerCommandHandler;
import com.syrobex.rwl.integration.multimethodreporting.external.StatusBar;
import com.syrobex.rwl.integration.multimethodreporting.gui.shared.SimpleStatusBar;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayer;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayerException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.DictationEditor;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.ui.OrderInfoPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * UI component that represents Editing a report
 */
public class DictationPanel {

    /**
     * Created in initGui and null before it; QuickTextInsertionHandler reads it directly to check
     * the cursor and insert text.
     */
    ReportEditor mReportEditor;

    private ReportAudioControl mReportAudioControl;

    /**
     * Root component returned by getComponent; ManageQuickTextAction uses it to find the owning
     * window for the manager dialog.
     */
    JPanel mContentPane;

    private ReportActionPanel mReportActionPanel;

    private OrderInfoPanel mOrderInfoPanel;

    private final Action mSendToTranscriptionistAction;

    private final Action mSignAction;

    private final Action mSaveDraftAction;

    private final Action mDiscardAction;

    private final Action mEditReportAction;

    /**
     * Package-private so QuickTextInsertionHandler can write its refusal message straight to it.
     */
    StatusBar mStatusBar;

    /**
     * One shared quick text store, handed to the quick text control, the report editor, the
     * manager dialog and its factories; its canPersist result decides whether a manage action is
     * offered at all.
     */
    final CachingPersister mQuickTextProvider;

    EditorWrapperFactory mEditorWrapperFactory;
    /**
     * Stays null until the manage action first runs; each run replaces it with a new dialog, so
     * only the most recent one is held for closeAllQuickTextScreens.
     */
    QuickTextManagerDialog mQuickTextManagerDialog = null;

    public DictationPanel(Action sendToTranscriptionistAction, Action signAction, Action discardAction, Action editReportAction, Action saveDraftAction, CachingPersister quickTextProvider) {
        mSendToTranscriptionistAction = sendToTranscriptionistAction;
        mSignAction = signAction;
        mDiscardAction = discardAction;
        mEditReportAction = editReportAction;
        mSaveDraftAction = saveDraftAction;
        mQuickTextProvider = quickTextProvider;
    }

    /**
     * Step order matters: the header sets mOrderInfoPanel and mReportAudioControl, then the editor
     * is built, then the status bar, so refreshUI and the enable setters only work after this
     * returns. If the header throws EditorException, nothing after it is built.
     */
    public void initGui(EditorWrapperFactory editorWrapperFactory, EditorWrapper editorWrapper, ReportEditorModel model, RecognizerCommandHandler commandHandler, StreamerStateManager streamerStateManager) throws EditorException {
        mContentPane = new JPanel(new GridBagLayout());
        BoxContainer boxContainer = new BoxContainer(ColorSchemeUtils.DEFAULT_BOX_SCHEME, 5, 5, 0, 5);
        GridBagBuilder gridBagBuilder = new GridBagBuilder().setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);

        boxContainer.addBox(buildHeaderPanel(editorWrapper, streamerStateManager));
        initReportEditor(editorWrapperFactory, editorWrapper, model, commandHandler);
        boxContainer.addDecoratedBoxFillVertical(mReportEditor.getComponent(), "Report");
        boxContainer.addBox(buildStatusBar());

        // Weights of 1.0 in both directions make the boxed header, editor and status bar take all
        // extra space when the panel is resized.
        mContentPane.add(boxContainer,
                gridBagBuilder.setLocation(0, 1).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());

        // Action panel located at the bottom of the screen
        mReportActionPanel = new ReportActionPanel(mSendToTranscriptionistAction, mSignAction, mSaveDraftAction);
        mContentPane.add(mReportActionPanel.getComponent(), gridBagBuilder
                .setLocation(0, 2).setInsets(0, 5, 5, 5).getConstraints());
    }

    /**
     * The label sits in its own panel stretched horizontally, and the status bar wraps that label.
     * The bar is cleared once at creation, before anything can write to it.
     */
    private JComponent buildStatusBar() {
        final JLabel label = new JLabel();
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.add(label, new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

        mStatusBar = createStatusBar(label);
        mStatusBar.clear();

        return panel;
    }

    /**
     * Stores the factory for later use by the manage dialog. The quick text control gets the
     * manage action (null when the store cannot persist), a provider over the shared store and the
     * insertion handler. A command executor wraps the new editor and gets two listeners: the
     * command handler's own and the voice quick text status listener. It is then given back to the
     * command handler, so recognized voice commands act on this editor.
     */
    private void initReportEditor(EditorWrapperFactory editorWrapperFactory, EditorWrapper editorWrapper, ReportEditorModel model, RecognizerCommandHandler commandHandler) {
        mEditorWrapperFactory = editorWrapperFactory;
        final QuickTextControl quickTextControl = new QuickTextControl(createManageQuickTextAction(),
                QuickTextControl.createQuickTextProvider(mQuickTextProvider), createQuickTextHandler());
        mReportEditor = new ReportEditor(model, editorWrapperFactory, editorWrapper, mQuickTextProvider, quickTextControl);

        // listen to voice command execution so that status bar messages can be appropriately displayed
        EditorCommandExecutorListener editorCommandExecutorListener = commandHandler.getEditorCommandExecuterListener();
        EditorCommandExecutor editorCommandExecutor = new MutlMethodEditorCommandExecutor(mReportEditor);
        editorCommandExecutor.addEditorCommandExecutorListener(editorCommandExecutorListener);
        editorCommandExecutor.addEditorCommandExecutorListener(createVoiceCommandQuickTextListener());
        commandHandler.setEditorCommandListener(editorCommandExecutor);
    }

    private QuickTextHandler createQuickTextHandler() {
        return new QuickTextInsertionHandler(this);
    }

    /**
     * Shared by the click path (QuickTextInsertionHandler) and the voice path
     * (VoiceCommandQuickTextListener), so both report an insertion with the same wording.
     */
    final void showQuickTextInsertedStatus(QuickText quickText) {
        mStatusBar.setText("Quick text: " + quickText.getName() + " inserted.", false);
    }

    private EditorCommandExecutorListener createVoiceCommandQuickTextListener() {
        return new VoiceCommandQuickTextListener(this);
    }

    /**
     * Returns null when the store cannot persist quick text; per the trace message, the control
     * then shows no manage option in its drop-down.
     */
    private Action createManageQuickTextAction() {
        if (!mQuickTextProvider.canPersist()) {
            DebugUtilities.printTrace("Quick text management is not available on the PACS. Drop down button option will not show.");
            return null;
        }
        return new ManageQuickTextAction(this, "Manage Quick Text...");
    }

    /**
     * An audio player is found only when the editor is a DictationEditor; otherwise null is handed
     * to ReportAudioControl. Extra width is split by weight 0.10 to order info and 0.90 to
     * dictation, so of 100 spare pixels about 10 go to order info and 90 to the audio controls,
     * with a 5 pixel right inset after order info.
     */
    private JPanel buildHeaderPanel(EditorWrapper editorWrapper, StreamerStateManager streamerStateManager) throws EditorException {
        try {
            AudioPlayer audioPlayer = null;
            Editor editor = editorWrapper.getEditor();
            if (editor instanceof DictationEditor) {
                audioPlayer = ((DictationEditor) editor).getAudioPlayer();
            } else {
                DebugUtilities.printTrace("The current editor does not have an associated audio player. The dictation panel will not display an audio player.");
            }

            JPanel headerPanel = new JPanel();
            headerPanel.setLayout(new GridBagLayout());
            GridBagBuilder gridBagBuilder = new GridBagBuilder().setFill(GridBagConstraints.BOTH, 1.0, 1.0);
            mOrderInfoPanel = new OrderInfoPanel();
            headerPanel.add(new BoxUIDecorator(mOrderInfoPanel.getComponent(), "Order Info", ColorSchemeUtils.DEFAULT_BOX_SCHEME),
                    gridBagBuilder.setFill(GridBagConstraints.BOTH, 0.10, 1.0).setInsets(0, 0, 0, 5).getConstraints());
            mReportAudioControl = new ReportAudioControl(streamerStateManager, audioPlayer, mDiscardAction, mEditReportAction);
            headerPanel.add(
                    new BoxUIDecorator(mReportAudioControl.getComponent(), "Dictation", ColorSchemeUtils.DEFAULT_BOX_SCHEME),
                    gridBagBuilder.setFill(GridBagConstraints.BOTH, 0.90, 1.0).getConstraints());
            return headerPanel;
        } catch (EditorException e) {
            // Any EditorException raised in the try, including one from getEditor, is rethrown
            // with this message and the original as cause.
            throw new EditorException("Unable to get the audio player linked to the editor.", e);
        }
    }

    /**
     * Calls the event dispatch thread check before handing out the status bar.
     */
    public StatusBar getStatusBar() {
        EventQueueUtilities.ensureEventDispatcherThread();
        return mStatusBar;
    }

    public JPanel getComponent() {
        return mContentPane;
    }

    /**
     * Swaps in the order details and audio control for a newly loaded order. invalidate marks the
     * layout stale so the next validation lays out the replaced parts, and the status bar is
     * cleared of messages from the previous order.
     */
    public void refreshUI(OrderInfo orderInfo, AudioControl audioControl) {
        mOrderInfoPanel.replaceOrderInfo(orderInfo);
        mReportAudioControl.replaceAudioControl(audioControl);
        mContentPane.invalidate();
        mStatusBar.clear();
    }

    public void setTemplates(List templates,  boolean applyDefaultSystemTemplate) throws EditorException {
        mReportEditor.setTemplates(templates, applyDefaultSystemTemplate);
    }

    public String getReportText() throws EditorException {
        return mReportEditor.getReportText();
    }

    public ReportEditor getReportEditor() {
        return mReportEditor;
    }

    /**
     * Despite the name, this toggles quick text insertion in the report editor.
     */
    public void setMacroEnabled(boolean enabled) {
        mReportEditor.setQuickTextEnabled(enabled);
    }

    public void setEditorEnabled(boolean enabled) throws EditorException {
        mReportEditor.setEditorEnabled(enabled);
    }

    public void setTemplateEnabled(boolean enabled) {
        mReportEditor.setTemplateEnabled(enabled);
    }

    public void setAudioControlEnabled(boolean enabled) {
        mReportAudioControl.setAudioControlEnabled(enabled);
    }

    /**
     * The two parts are restored independently: report text only when report is non-null, and
     * audio only when the file is non-null and exists on disk. When audio is restored, the same
     * position goes to both the audio control and streamerState, so streamerState must be non-null
     * in that case. For example, a file that was deleted is skipped silently and the text is still
     * restored.
     */
    public void setDictationData(ReportContent report, File audioFile, long audioPosition, StreamerState streamerState) throws EditorException, AudioPlayerException {
        if (report != null) {
            DebugUtilities.printTrace("Restoring report text.");
            mReportEditor.setDictationData(report);
        }

        if (audioFile != null && audioFile.exists()) {
            DebugUtilities.printTrace("Restoring audioFile: " + audioFile.getAbsolutePath());
            DebugUtilities.printTrace("Restoring audioPosition: " + audioPosition);
            mReportAudioControl.loadAudio(audioFile, audioPosition);
            streamerState.setPosition(audioPosition);
        }
    }

    /**
     * An EditorException is only logged, so callers get no signal that the template was not
     * applied.
     */
    public void setSelectedTemplate(MultiMethodDictationTemplate selectedTemplate) {
        try {
            mReportEditor.setSelectedTemplate(selectedTemplate, false, true);
        } catch (EditorException e) {
            DebugUtilities.printException("Unable to set selected template to " + selectedTemplate, e);
        }
    }

    public void resetEditor() throws EditorException {
        mReportEditor.resetEditor();
    }

    private static StatusBar createStatusBar(JLabel privateLabel) {
        return new SimpleStatusBar(privateLabel);
    }

    /**
     * Closes the manager dialog only if the manage action has run at least once, then closes the
     * editor's quick text editor dialog if the report editor reports one.
     */
    public void closeAllQuickTextScreens() {
        if (mQuickTextManagerDialog != null) {
            mQuickTextManagerDialog.close();
            DebugUtilities.printTrace("Closed the quick text manager window.");
        }
        if (mReportEditor.getQuickTextEditorDialog() != null) {
            mReportEditor.getQuickTextEditorDialog().close();
            DebugUtilities.printTrace("Closed the quick text editor window.");
        }
    }
}
