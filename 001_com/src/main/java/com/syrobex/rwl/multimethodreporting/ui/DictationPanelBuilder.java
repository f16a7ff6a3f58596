/*
 * Assembles the dictation screen from an order-info panel, the audio panel and the report editor,
 * stacked above a row of three buttons, and wires it to a DictationPresenter. The sign, save and
 * send actions are created first with only a label. The presenter is then built over models of the
 * panels and those actions, and only after that does each action get a task that calls back into
 * the presenter, because the tasks need the presenter and the presenter needs the action models.
 * The Swing view is built next from the panel components and actions. The two approvers are made
 * from that finished view before the presenter and view are returned together as a DictationPanel.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.lib.desktoputilities.util.ColorSchemeUtils.DEFAULT_BOX_SCHEME;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextControlProvider;
import com.syrobex.lib.guiutilities.BoxContainer;
import com.syrobex.lib.guiutilities.BoxUIDecorator;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.ui.AudioPanelBuilder.AudioPanel;
import com.syrobex.rwl.multimethodreporting.ui.ReportEditorPanelBuilder.ReportEditorPanel;
import com.syrobex.rwl.multimethodreporting.ui.TaskableAction.ActionTask;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Holds only static members; callers use buildPanel and get back the presenter as view model
 * together with the root component.
 */
public class DictationPanelBuilder {

    /**
     * These are the initial button names; the presenter renames the sign and send actions when the
     * dictation type is an addendum type.
     */
    private static final String SIGN_LABEL = "Sign";
    private static final String SAVE_LABEL = "Save Draft";
    private static final String SEND_TO_TRANSCRIPTIONIST_LABEL = "Send to Transcriptionist";

    /**
     * dictationWithReportTextSupported is passed straight to the presenter, where it decides
     * whether report text without audio may enable sending to a transcriptionist.
     */
    public static DictationPanel buildPanel(
            UniversalWorkflowItemId universalItemId,
            IvCommunicator ivCommunicator,
            StreamerStateManager streamerManager,
            File audioFile,
            QuickTextControlProvider quickTextProvider,
            PreferenceNodeInterface preferenceNode,
            DictionaryProvider dictionaryProvider,
            boolean dictationWithReportTextSupported) {
        OrderInfoPanel orderInfoPanel = new OrderInfoPanel();
        // The actions are created without a task because a task needs the presenter, and the
        // presenter in turn needs models wrapping these same actions.
        TaskableAction signAction = createSignAction();
        TaskableAction saveAction = createSaveAction();
        TaskableAction sendToTranscriptionistAction = createSendToTranscriptionistAction();

        AudioPanel audioPanel = AudioPanelBuilder.buildPanel(streamerManager);
        ReportEditorPanel reportEditorPanel = ReportEditorPanelBuilder.buildPanel(
            quickTextProvider, preferenceNode, dictionaryProvider);
        // The presenter reaches the panels only through their models, and its constructor applies
        // the READ_ONLY type, so all three actions start disabled.
        DictationPresenter dictationPresenter = new DictationPresenter(
            universalItemId, ivCommunicator, createOrderInfoPanelModel(orderInfoPanel),
            audioPanel.getViewModel(), reportEditorPanel.getViewModel(),
            new ActionModelImpl(signAction), new ActionModelImpl(saveAction),
            new ActionModelImpl(sendToTranscriptionistAction), audioFile, dictationWithReportTextSupported);
        // This closes the cycle: each button now forwards to the matching presenter handler.
        signAction.setTask(createSignTask(dictationPresenter));
        saveAction.setTask(createSaveDraftTask(dictationPresenter));
        sendToTranscriptionistAction.setTask(createSendToTranscriptionistTask(dictationPresenter));

        JComponent dictationPanel = buildView(
            orderInfoPanel.getComponent(),
            audioPanel.getComponent(),
            reportEditorPanel.getComponent(),
            signAction,
            saveAction,
            sendToTranscriptionistAction);
        // Both approvers are built from the finished view component, so they can only be made
        // after buildView; the presenter consults them in its sign and send handlers.
        dictationPresenter.setSendSilentAudioApprover(
            DictationSystemUtilities.createSilentDictationApprover(dictationPanel));
        dictationPresenter.setSignDictationWithAudioApprover(
            DictationSystemUtilities.createSignDictationWithAudioApprover(dictationPanel));
        // The presenter is handed out as the DictationViewModel that the caller drives.
        return new DictationPanel(dictationPresenter, dictationPanel);
    }

    /**
     * The action task factories capture the presenter through a final parameter, and each task
     * only delegates to one handler.
     */
    private static TaskableAction.ActionTask createSignTask(final DictationViewEventHandler dictationPresenter) {
        return new ActionTask() {
            @Override
            public void execute() {
                dictationPresenter.handleSignReport();
            }
        };
    }

    private static TaskableAction.ActionTask createSaveDraftTask(final DictationViewEventHandler dictationPresenter) {
        return new ActionTask() {
            @Override
            public void execute() {
                dictationPresenter.handleSaveDraft();
            }
        };
    }

    private static TaskableAction.ActionTask createSendToTranscriptionistTask(
            final DictationViewEventHandler dictationPresenter) {
        return new ActionTask() {
            @Override
            public void execute() {
                dictationPresenter.handleSendToTranscriptionist();
            }
        };
    }

    /**
     * Adapts the concrete OrderInfoPanel to the model interface the presenter expects, so the
     * presenter never sees the Swing panel itself.
     */
    private static OrderInfoPanelModel createOrderInfoPanelModel(final OrderInfoPanel orderInfoPanel) {
        return new OrderInfoPanelModel() {
            @Override
            public void replaceOrderInfo(OrderInfo orderInfo) {
                orderInfoPanel.replaceOrderInfo(orderInfo);
            }
        };
    }

    private static TaskableAction createSignAction() {
        return new TaskableAction(SIGN_LABEL);
    }

    private static TaskableAction createSaveAction() {
        return new TaskableAction(SAVE_LABEL);
    }

    private static TaskableAction createSendToTranscriptionistAction() {
        return new TaskableAction(SEND_TO_TRANSCRIPTIONIST_LABEL);
    }

    /**
     * Lays out two grid-bag rows, with row going from 0 to 1: the boxed main area, holding the
     * header and the "Report" box, and under it the action row.
     */
    private static JComponent buildView(
            JComponent orderInfoView,
            JComponent audioPanel,
            JComponent reportEditor,
            Action signAction,
            Action saveAction,
            Action sendToTranscriptionistAction) {
        BoxContainer mainPanelContainer = new BoxContainer(DEFAULT_BOX_SCHEME, 5, 5, 0, 5);
        mainPanelContainer.addBox(buildHeaderPanel(orderInfoView, audioPanel));
        mainPanelContainer.addDecoratedBoxFillVertical(reportEditor, "Report");
        JPanel actionPanel = buildReportActionPanel(signAction, saveAction, sendToTranscriptionistAction);

        JPanel builtPanel = new JPanel(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1, 0);
        int row = 0;

        // Only the main container is given fill BOTH here, so it stretches in both directions
        // within its cell.
        builtPanel.add(mainPanelContainer, builder.setLocation(0, row++).setFill(GridBagConstraints.BOTH, 1, 1)
                .getConstraints());
        builtPanel.add(actionPanel, builder.setLocation(0, row++).setInsets(5, 5, 5, 5).getConstraints());
        return builtPanel;
    }

    /**
     * The columns are numbered by post-incrementing col: glue goes in 0, sign in 1, a strut in 2,
     * save in 3, a strut in 4 and send in 5, all on row 0.
     */
    private static JPanel buildReportActionPanel(Action signAction, Action saveAction, Action sendAction) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder();
        int row = 0;
        int col = 0;
        panel.add(
            Box.createHorizontalGlue(), builder.setFill(GridBagConstraints.BOTH, 1, 0).setLocation(col++, row)
                    .getConstraints());
        addButton(panel, builder, col++, row, signAction);
        addSpacer(panel, builder, col++, row);
        addButton(panel, builder, col++, row, saveAction);
        addSpacer(panel, builder, col++, row);
        addButton(panel, builder, col++, row, sendAction);
        return panel;
    }

    /**
     * Adds a horizontal strut 40 pixels wide that separates neighbouring buttons.
     */
    private static void addSpacer(JPanel panel, GridBagBuilder builder, int col, int row) {
        panel.add(Box.createHorizontalStrut(40), builder.setLocation(col, row).getConstraints());
    }

    private static void addButton(JPanel panel, GridBagBuilder builder, int col, int row, Action action) {
        panel.add(new JButton(action), builder.setLocation(col, row).getConstraints());
    }

    /**
     * Puts the order-info box and the "Dictation" box side by side; the dictationPanel argument is
     * the audio panel component that buildView passes in. The two cells differ in the 0.1 and 0.9
     * values given with fill BOTH, and the order-info cell also gets insets.
     */
    private static JComponent buildHeaderPanel(JComponent orderInfoPanel, JComponent dictationPanel) {
        JComponent topPanel = new JPanel(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setFill(GridBagConstraints.BOTH, 1, 1);
        topPanel.add(
                new BoxUIDecorator(orderInfoPanel, "Order Info", DEFAULT_BOX_SCHEME),
                builder.setFill(GridBagConstraints.BOTH, 0.1, 1).setInsets(0, 0, 0, 5).getConstraints());
        topPanel.add(new BoxUIDecorator(dictationPanel, "Dictation", DEFAULT_BOX_SCHEME),
                builder.setFill(GridBagConstraints.BOTH, 0.9, 1).getConstraints());
        return topPanel;
    }

    /**
     * Pairs the presenter, exposed as the view model, with the root component. Both are required
     * to be non-null, and the package-private constructor limits creation to this package.
     */
    public static class DictationPanel {

        private final DictationViewModel mViewModel;
        private final JComponent mComponent;

        DictationPanel(DictationViewModel viewModel, JComponent component) {
            mViewModel = checkNotNull(viewModel);
            mComponent = checkNotNull(component);
        }

        public DictationViewModel getViewModel() {
            return mViewModel;
        }

        public JComponent getComponent() {
            return mComponent;
        }
    }
}
