/*
 * Opens a modal dialog for editing a report template's name, scope and HTML content, and saves it
 * through a caller-supplied named task. The show method builds an HTML editor wrapper and a
 * TemplateEditorModel that holds the editor, the template and a case-insensitive unique-name
 * validator. It then builds three Runnables for save, close and discard, which a
 * TemplateEditorController runs when the actions fire. The dialog's content is a header with the
 * name field and optional scope radios, the decorated editor in the middle, and a Save and Cancel
 * footer. Closing while the model cannot save disposes the dialog at once; otherwise a
 * confirmation is shown.
 */
package com.syrobex.lib.desktoputilities.template.gui;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateUtils;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.desktoputilities.editor.DefaultEditorPanelFactory;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorPanel;
import com.syrobex.lib.desktoputilities.editor.EditorToolbarUtils;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorWrapperFactory;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditorWrapperFactory;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceExceptionMessage;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceTaskExceptionHandler;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextControlProvider;
import com.syrobex.lib.desktoputilities.template.gui.TemplateEditorModel.Scope;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItemAbilities;
import com.syrobex.lib.desktoputilities.util.DialogUtils;
import com.syrobex.lib.desktoputilities.util.task.GlassPaneExecutor;
import com.syrobex.lib.desktoputilities.util.task.SimpleNamedTask;
import com.syrobex.lib.desktoputilities.validation.UniqueValueValidator;
import com.syrobex.lib.desktoputilities.validation.ui.ValidatingTextField;
import com.syrobex.lib.desktoputilities.validation.ui.ValueChangedListener;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Instances only hold the assembled dialog content; every entry point is static and creates its
 * own instance inside show.
 */
public class TemplateEditor {

    private final JComponent mEditorComponent;

    /**
     * Builds the entire content tree once, from the Save and Cancel actions, the editor panel's
     * component, the name validator and the model.
     */
    private TemplateEditor(TemplateEditorModel editorModel, TemplateEditorActions actions, EditorPanel editorPanel,
            UniqueValueValidator nameValidator) {

        mEditorComponent = buildEditor(actions.getSaveAndCloseAction(), actions.getCancelAction(),
                editorPanel.getComponent(), nameValidator, editorModel);
    }

    /**
     * Turns a document model into a template whose content is the HTML built from that model and
     * whose document model id is the model's name, then hands it to the other show overload.
     */
    public static void show(TemplateDocumentModel templateDocumentModel, TemplateItemAbilities templateItemAbilities,
            SimpleNamedTask task, PreferenceNodeInterface guiEditorPreferences, Repository repository, Frame owner,
            DictionaryProvider dictionaryProvider, QuickTextControlProvider quickTextControlProvider)
            throws EditorException {
        MultiMethodReportTemplate template = new MultiMethodReportTemplateBuilder()
                .setContent(TemplateEditorUtils.buildHtmlTemplate(templateDocumentModel))
                .setDocumentModelId(templateDocumentModel.getName())
                .build();
        show(template, templateItemAbilities, task, guiEditorPreferences, repository, owner, dictionaryProvider,
                quickTextControlProvider);
    }

    /**
     * Builds every collaborator, wires them together and displays the dialog; because the dialog
     * is modal, setVisible does not return until the dialog is hidden.
     */
    public static void show(MultiMethodReportTemplate template, TemplateItemAbilities templateItemAbilities,
            SimpleNamedTask task, PreferenceNodeInterface guiEditorPreferences, Repository repository, Frame owner,
            DictionaryProvider dictionaryProvider, QuickTextControlProvider quickTextControlProvider)
            throws EditorException {
        // Guards the precondition that all Swing construction below happens on the event dispatch
        // thread.
        EventQueueUtilities.ensureEventDispatcherThread();

        final EditorWrapperFactory wrapperFactory =
                new HtmlBasedEditorWrapperFactory.Builder()
                        .setDictionaryProvider(dictionaryProvider)
                        .setQuickTextProvider(quickTextControlProvider.getShortcutQuickTextProvider())
                        .setPreferences(guiEditorPreferences)
                        .build();

        final JDialog dialog = new JDialog(owner, "Template Editor", true);
        // The frame's close button does nothing by itself; the windowClosing listener below routes
        // it through the controller so that pending changes can lead to a confirmation.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // The toolbar is built from the editor wrapper it receives, so the quick text control is
        // bound to that same wrapper and the owner frame; the three boolean flags go to
        // EditorToolbarUtils unchanged.
        EditorPanel.ToolbarFactory toolbarFactory = new EditorPanel.ToolbarFactory() {

            @Override
            public JComponent createToolbar(EditorWrapper editorWrapper) {
                return EditorToolbarUtils.createConfiguredToolBar(editorWrapper,
                        quickTextControlProvider.buildQuickTextControl(owner, editorWrapper),
                        guiEditorPreferences,
                        false,
                        true,
                        true)
                        .getToolbar();
            }
        };
        final EditorWrapper editorWrapper = wrapperFactory.createEditorWrapper();

        // Names of all templates already in the repository feed the validator, so a name equal to
        // an existing one regardless of case is reported; 35 matches the column count given to the
        // name field in buildEditorHeader.
        Set<String> currentTemplateNames = MultiMethodReportTemplateUtils.extractTemplateNames(repository.getContent());
        UniqueValueValidator nameValidator = UniqueValueValidator.createCaseInsensitiveValidator(template.getName(),
                currentTemplateNames, "name", "template", 35, true);
        // The cast relies on the HtmlBasedEditorWrapperFactory above producing an HtmlBasedEditor;
        // with any other editor type it throws ClassCastException.
        final TemplateEditorModel editorModel = new TemplateEditorModel((HtmlBasedEditor) editorWrapper.getEditor(),
                template, nameValidator, templateItemAbilities);
        // Order matters: the close task wraps the save task so its confirmation can offer saving,
        // so saveTask must exist first; all three tasks share the same dialog and model.
        Runnable saveTask = createSaveAndCloseTask(dialog, editorModel, task);
        Runnable closeTask = createEditorCloseTask(dialog, editorModel, saveTask);
        Runnable discardTask = createEditorDiscardTaks(dialog, editorModel);
        final TemplateEditorController editorController = new TemplateEditorController(saveTask, closeTask,
                discardTask);
        TemplateEditorActions actions = new TemplateEditorActions(editorModel, editorController);
        final EditorPanel editorPanel = DefaultEditorPanelFactory.buildDecoratedEditorPanel(editorWrapper, toolbarFactory);

        final TemplateEditor templateEditor = new TemplateEditor(editorModel, actions, editorPanel, nameValidator);

        // windowClosing sends the frame's close button down the same controller path as the Close
        // action; windowClosed fires only after the dialog is disposed and then releases the
        // editor panel.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                editorController.closeEditor();
            }

            @Override
            public void windowClosed(WindowEvent e) {
                editorPanel.dispose();
            }
        });

        dialog.setContentPane(templateEditor.getComponent());
        // pack sizes the dialog from its children's preferred sizes before it is centred on the
        // owner, so centring uses the final size.
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
        editorPanel.requestFocusInEditor();
    }

    /**
     * Backs the Cancel button: if the model cannot save, the dialog closes at once; otherwise a
     * cancel confirmation is shown over the dialog.
     */
    private static Runnable createEditorDiscardTaks(final JDialog dialog, final TemplateEditorModel editorModel) {
        return new Runnable() {
            @Override
            public void run() {
                if (silentClose(dialog, editorModel)) {
                    return;
                }

                DialogUtils.showCancelConfirmation(dialog);
            }
        };
    }

    /**
     * Backs the Close action and the window close button: same silent-close check, but the
     * confirmation also gets a "Save" action that runs saveTask.
     */
    private static Runnable createEditorCloseTask(final JDialog dialog, final TemplateEditorModel editorModel,
            final Runnable saveTask) {
        return new Runnable() {
            @Override
            public void run() {
                if (silentClose(dialog, editorModel)) {
                    return;
                }

                DialogUtils.showCloseConfirmation(makeAction(saveTask, "Save"), dialog);
            }
        };
    }

    /**
     * Logs the save, then hands the named task and a callable to a GlassPaneExecutor built on the
     * dialog; failures are reported through a handler using the default persistence messages under
     * the title "Save template error".
     */
    private static Runnable createSaveAndCloseTask(final JDialog dialog, final TemplateEditorModel editorModel,
            final SimpleNamedTask task) {
        return new Runnable() {
            @Override
            public void run() {
                TemplateEditorUtils.logAction("Save", task.getActionName() + " a report template");

                // The callable reads the model when the executor calls it, so the template it
                // returns includes every edit up to that moment.
                Callable<MultiMethodReportTemplate> persistenceOperation = new Callable<MultiMethodReportTemplate>() {
                    @Override
                    public MultiMethodReportTemplate call() throws Exception {
                        return editorModel.getContentAsTemplate();
                    }
                };

                PersistenceTaskExceptionHandler handler = new PersistenceTaskExceptionHandler(
                        PersistenceExceptionMessage.DEFAULT_MESSAGES, "Save template error");
                GlassPaneExecutor<MultiMethodReportTemplate> glassPaneExecutor = GlassPaneExecutor.build(dialog,
                        handler, true);
                glassPaneExecutor.executeTask(task, persistenceOperation, "Saving template to PACS.");
            }
        };
    }

    private JComponent getComponent() {
        return mEditorComponent;
    }

    /**
     * BorderLayout puts the header on top and the footer at the bottom, with the editor in the
     * centre taking any extra space when the dialog is resized.
     */
    private static JComponent buildEditor(Action saveAndCloseAction, Action cancelAction, JComponent editorPanel,
            UniqueValueValidator nameValidator, TemplateEditorModel editorModel) {
        JPanel liquidPanel = new JPanel(new BorderLayout());

        liquidPanel.add(buildEditorHeader(nameValidator, editorModel), BorderLayout.NORTH);
        liquidPanel.add(buildEditorPanel(editorPanel), BorderLayout.CENTER);
        liquidPanel.add(buildEditorFooter(saveAndCloseAction, cancelAction), BorderLayout.SOUTH);

        return liquidPanel;
    }

    private static Component buildEditorPanel(JComponent editorPanel) {
        // Horizontal insets around the editor
        return GuiUtilities.addInsets(editorPanel, 0, 10, 0, 10);
    }

    /**
     * Columns run left to right: name field, a 20 pixel strut, the optional category selector,
     * then glue with weight 1.0 that takes the spare width so the other columns stay packed to the
     * left.
     */
    private static JComponent buildEditorHeader(UniqueValueValidator nameValidator,
            final TemplateEditorModel editorModel) {
        final ValidatingTextField nameField =
                new ValidatingTextField(editorModel.getTemplateName(), nameValidator, "name", 35);

        // Every value the field reports is pushed straight into the model, which also keeps the
        // Save action's enabled state current.
        nameField.setListener(new ValueChangedListener() {
            @Override
            public void valueChanged(String value) {
                editorModel.setTemplateName(value);
            }
        });

        JPanel headerPanel = new JPanel(new GridBagLayout());
        GridBagBuilder gbb = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

        int col = 0;
        headerPanel.add(nameField.getComponent(), gbb.setLocation(col++, 0).getConstraints());
        // Without rename permission the field still shows the current name but its editor is
        // disabled.
        nameField.setEditorEnabled(editorModel.getTemplateItemAbilities().isRenameAllowed());

        headerPanel.add(Box.createHorizontalStrut(20), gbb.setLocation(col++, 0).getConstraints());

        // Without scope-change permission the category column is left out, and the glue simply
        // takes the next column index.
        if (editorModel.getTemplateItemAbilities().isScopeChangeAllowed()) {
            headerPanel.add(createCategorySelectorPanel(editorModel, nameField.getTopInset()),
                    gbb.setLocation(col++, 0).getConstraints());
        }

        headerPanel.add(Box.createHorizontalGlue(),
                gbb.setLocation(col++, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

        return headerPanel;
    }

    /**
     * Each radio button writes its scope straight into the model, and the ButtonGroup keeps them
     * exclusive. The label is given the name field's top inset so that it lines up vertically with
     * the field.
     */
    private static JComponent createCategorySelectorPanel(final TemplateEditorModel editorModel, int topInset) {
        final JRadioButton globalRadioButton = new JRadioButton("Global");
        globalRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                editorModel.setTemplateScope(Scope.GLOBAL);
            }
        });
        final JRadioButton personalRadioButton = new JRadioButton("Personal");
        personalRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                editorModel.setTemplateScope(Scope.PERSONAL);
            }
        });
        final ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(globalRadioButton);
        buttonGroup.add(personalRadioButton);

        JPanel categorySelectorPanel = new JPanel(new GridBagLayout());
        GridBagBuilder gbb = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

        JLabel categoryLabel = new JLabel("Category :");
        int col = 0;
        categorySelectorPanel.add(categoryLabel, gbb.setLocation(col++, 0).setInsets(topInset, 0, 0, 0).getConstraints());
        categorySelectorPanel.add(personalRadioButton, gbb.setLocation(col++, 0).setInsets(1, 5, 0, 0).getConstraints());
        categorySelectorPanel.add(globalRadioButton, gbb.setLocation(col++, 0).setInsets(1, 0, 0, 0).getConstraints());

        // The initial selection mirrors the model's scope; any value other than GLOBAL or PERSONAL
        // leaves both buttons unselected and disabled, so the scope cannot be changed from here.
        Scope scope = editorModel.getTemplateScope();
        switch (scope) {
            case GLOBAL:
                globalRadioButton.setSelected(true);
                break;
            case PERSONAL:
                personalRadioButton.setSelected(true);
                break;
            default:
                personalRadioButton.setEnabled(false);
                globalRadioButton.setEnabled(false);
                break;
        }

        return categorySelectorPanel;
    }

    /**
     * The leading glue with weight 1.0 pushes both buttons to the right edge. Save has no right
     * inset, so the 10 pixel gap between the buttons comes from Cancel's left inset, and only
     * Cancel keeps a right margin.
     */
    private static JComponent buildEditorFooter(Action saveAndCloseAction, Action cancelAction) {
        JPanel footerPanel = new JPanel(new GridBagLayout());
        GridBagBuilder gbb = new GridBagBuilder();
        JButton saveButton = new JButton(saveAndCloseAction);
        JButton cancelButton = new JButton(cancelAction);

        int col = 0;
        int inset = 10;
        footerPanel.add(Box.createHorizontalGlue(),
                gbb.setAnchor(GridBagConstraints.WEST).setLocation(col++, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        footerPanel.add(saveButton, gbb.setAnchor(GridBagConstraints.EAST).setInsets(inset, inset, inset, 0).setLocation(col++, 0).getConstraints());
        footerPanel.add(cancelButton, gbb.setAnchor(GridBagConstraints.EAST).setInsets(inset, inset, inset, inset).setLocation(col++, 0).getConstraints());

        return footerPanel;
    }

    /**
     * Returns true after disposing the dialog when the model cannot save, so no confirmation is
     * needed. Returns false and leaves the dialog open otherwise, letting the caller ask the user.
     */
    static boolean silentClose(JDialog dialog, TemplateEditorModel editorModel) {
        if (editorModel.canSave()) {
            return false;
        }

        dialog.dispose();
        return true;
    }

    /**
     * Adapts a Runnable to an Action titled saveTitle, for APIs that take Actions, such as the
     * close confirmation.
     */
    static Action makeAction(final Runnable runnable, String saveTitle) {
        return new AbstractAction(saveTitle) {
            @Override
            public void actionPerformed(ActionEvent e) {
                runnable.run();
            }
        };
    }

}
