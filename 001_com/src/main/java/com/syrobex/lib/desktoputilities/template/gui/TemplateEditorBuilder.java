/*
 * Opens the template editor, either for a new template or for an existing one, and shows the
 * rename dialog. To create a template, the caller's fetch task runs inside a progress dialog, then
 * a document model is chosen (directly if only one exists, otherwise through a selector), and the
 * editor opens on that model. Cancellation at either step ends the flow quietly with a trace. A
 * failed fetch or a failure to open the editor is logged and shown to the user as an error dialog.
 * The update path skips fetching and opens the editor on the given template.
 */
package com.syrobex.lib.desktoputilities.template.gui;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import BrineVik.BrineVik;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateUtils;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.desktoputilities.dialog.rename.NameInputDialog;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceExceptionMessage;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceTaskExceptionHandler;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextControlProvider;
import com.syrobex.lib.desktoputilities.template.gui.documentmodel.DocumentModelSelectorBuilder;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItemAbilities;
import com.syrobex.lib.desktoputilities.util.task.SimpleNamedTask;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Frame;
import java.awt.Window;
import java.util.Collection;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

public class TemplateEditorBuilder {

    /**
     * Used only as the title of the rename dialog.
     */
    private static final String DIALOG_TITLE = "Rename Template";

    /**
     * Runs fetch, then selection, then editor. Each early return leaves the editor unopened, so
     * the caller learns nothing back from this method.
     */
    public static void showTemplateEditorForCreate(
            Callable fetchDocumentModelsTask, TemplateItemAbilities templateItemAbilities,
            SimpleNamedTask simpleNamedTask, PreferenceNodeInterface preferenceNode, Repository repository,
            Frame parentFrame, DictionaryProvider dictionaryProvider,
            QuickTextControlProvider quickTextControlProvider) {

        // Progress is set to indeterminate because the fetch task reports no step count.
        ProgressDialogInterface progressDialog = new ProgressDialog(
                parentFrame, "Please wait...", "Fetching document models...",
                DesktopUtilitiesGuiCache.loadImage("logo32.png"), null);
        progressDialog.setCallable(fetchDocumentModelsTask);
        progressDialog.setIndeterminateProgress(true);

        // The checks below read cancellation, error and result right after show(), so this flow
        // depends on show() returning only once the task has ended.
        progressDialog.show();

        // Cancellation is checked before the throwable, so a cancelled fetch never produces an
        // error dialog.
        if (progressDialog.isCancelled()) {
            DebugUtilities.printTrace("User cancelled template document model selection."
                    + "No template editor will be shown.");
            return;
        }

        // On a fetch failure the result is never read, so the unchecked cast below is not reached.
        if (progressDialog.getThrowable() != null) {
            handleTemplateEditorException(parentFrame, progressDialog);
            return;
        }

        // The fetch task must return a Collection of TemplateDocumentModel; an empty one makes
        // selectDocumentModel throw IllegalStateException.
        Collection<TemplateDocumentModel> availableDocumentModels =
                (Collection<TemplateDocumentModel>) progressDialog.getResult();
        TemplateDocumentModel selectedDocumentModel = selectDocumentModel(availableDocumentModels, preferenceNode, parentFrame);
        // A null selection is treated the same as cancelling the progress dialog.
        if (selectedDocumentModel == null) {
            DebugUtilities.printTrace("User cancelled template document model selection."
                    + "No template editor will be shown.");
            return;
        }
        DebugUtilities.printTrace("User selected document model: " + selectedDocumentModel.getName());
        try {
            TemplateEditor.show(selectedDocumentModel, templateItemAbilities, simpleNamedTask, preferenceNode,
                    repository, parentFrame, dictionaryProvider, quickTextControlProvider);
        }
        catch (EditorException e) {
            // The fetch succeeded on this path, so the EditorException itself is logged and reported.
            DebugUtilities.printException("Error displaying template editor.", e);
            MultiMonitorOptionDialog.showMessageDialog(
                    parentFrame,
                    BrineVik.addHtmlAndBodyTags(
                            "Error opening template editor.<br>Cannot open template manager"), "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Unlike the create path, an EditorException here is only logged and no dialog is shown to the
     * user.
     */
    public static void showTemplateEditorForUpdate(MultiMethodReportTemplate template,
                                                   TemplateItemAbilities templateItemAbilities,
                                                   SimpleNamedTask simpleNamedTask,
                                                   PreferenceNodeInterface preferenceNode,
                                                   Repository repository, Frame parentFrame,
                                                   DictionaryProvider dictionaryProvider,
                                                   QuickTextControlProvider quickTextControlProvider) {
        try {
            TemplateEditor.show(template, templateItemAbilities, simpleNamedTask, preferenceNode,
                    repository, parentFrame, dictionaryProvider, quickTextControlProvider);
        } catch (EditorException e) {
            DebugUtilities.printException("Failed to create EditorWrapperFactory", e);
        }
    }

    public static void showRenameTemplateDialog(String templateName, SimpleNamedTask simpleNamedTask,
                                                Repository repository, Frame parentFrame) {
        // The existing template names are taken from the repository's current content and passed
        // to the dialog together with the rename task and a persistence error handler.
        NameInputDialog.showRenameDialog(parentFrame, DIALOG_TITLE, templateName,
                MultiMethodReportTemplateUtils.extractTemplateNames(repository.getContent()), simpleNamedTask,
                new PersistenceTaskExceptionHandler(PersistenceExceptionMessage.DEFAULT_MESSAGES,
                        "Rename Template Error"), 35);
    }

    /**
     * Called only from the create path, when the fetch task left a throwable; it logs that
     * throwable, not any later editor error.
     */
    private static void handleTemplateEditorException(Frame parentFrame, ProgressDialogInterface progressDialog) {
        DebugUtilities.printException("Error fetching document models or displaying template editor.",
                progressDialog.getThrowable());
        MultiMonitorOptionDialog.showMessageDialog(
                parentFrame,
                BrineVik.addHtmlAndBodyTags(
                        "Error feching document models from server.<br>Cannot open template manager"), "Error",
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Returns the only model without any UI when exactly one exists, and otherwise asks the user.
     * With three models, for example, the selector opens, and its state goes under the
     * "TemplateDocumentModelSelector" child node of the given preferences. Empty input is treated
     * as a broken precondition.
     */
    private static TemplateDocumentModel selectDocumentModel(Collection<TemplateDocumentModel> documentModels,
                                                             PreferenceNodeInterface preferenceNode, Window parent) {
        if (documentModels.isEmpty()) {
            throw new IllegalStateException("There should be at least one TemplateDocumentModel");
        }

        if (documentModels.size() == 1) {
            return documentModels.iterator().next();
        }

        return DocumentModelSelectorBuilder.showDocumentModelSelector(
                documentModels, parent,
                preferenceNode.preferenceNodeInterface("TemplateDocumentModelSelector"));

    }

}
