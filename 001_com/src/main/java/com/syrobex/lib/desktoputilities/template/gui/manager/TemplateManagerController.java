/*
 * Turns the template manager's user commands into editor dialogs and background tasks, using the
 * shared TemplateManagerModel for the current selection and the editor-open flag. Edit and create
 * open the template editor through TemplateEditorBuilder and hand it the update or create task
 * along with the preference, repository, parent-frame, dictionary and quick-text collaborators.
 * Rename opens a name dialog with a task built for the selected template. Delete and duplicate
 * submit a task to the executor with a status message and then clear the model's selection. Edit,
 * rename, delete and duplicate all read the selected template, so one must be selected before they
 * are called.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateUtils;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.lib.desktoputilities.dialog.rename.NameInputDialog;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextControlProvider;
import com.syrobex.lib.desktoputilities.template.gui.TemplateEditorBuilder;
import com.syrobex.lib.desktoputilities.util.task.NamedTaskExecutor;
import com.syrobex.lib.desktoputilities.util.task.SimpleNamedTask;
import com.syrobex.lib.desktoputilities.util.task.SimpleNamedTaskFactory;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Frame;
import java.util.concurrent.Callable;

public class TemplateManagerController {

    private final TemplateManagerModel mModel;
    private final SimpleNamedTask mDeleteSelectedTemplateTask;
    private final SimpleNamedTask mCreateTemplateTask;
    private final SimpleNamedTask mDuplicateTemplateTask;
    private final SimpleNamedTaskFactory mRenameTemplateTaskFactory;
    /**
     * Passed unchanged to the create editor and never called in this class.
     */
    private final Callable mRetrieveDocumentModels;
    private final PreferenceNodeInterface mPreferenceNode;
    private final NamedTaskExecutor mTaskExecutor;
    private final SimpleNamedTask mUpdateTemplateTask;
    private final Repository mTemplateRepository;
    private final QuickTextControlProvider mQuickTextControlProvider;
    private final Frame mParent;
    private final DictionaryProvider mDictionaryProvider;
    /**
     * Used only as the first flag of the abilities given to newly created templates.
     */
    private final boolean mScopeChangeAllowed;

    TemplateManagerController(TemplateManagerModel model,
                              NamedTaskExecutor taskExecutor,
                              SimpleNamedTask createTemplateTask,
                              SimpleNamedTask duplicateTemplateTask,
                              SimpleNamedTask updateTemplateTask,
                              SimpleNamedTask deleteTemplateTask,
                              SimpleNamedTaskFactory renameTemplateTaskFactory,
                              PreferenceNodeInterface preferenceNode,
                              Callable retrieveDocumentModels,
                              Repository templateRepository,
                              Frame parent,
                              DictionaryProvider dictionaryProvider,
                              QuickTextControlProvider quickTextControlProvider,
                              boolean scopeChangeAllowed) {
        mModel = model;
        mTaskExecutor = taskExecutor;
        mDuplicateTemplateTask = duplicateTemplateTask;
        mPreferenceNode = preferenceNode;
        mRetrieveDocumentModels = retrieveDocumentModels;
        mCreateTemplateTask = createTemplateTask;
        mUpdateTemplateTask = updateTemplateTask;
        mDeleteSelectedTemplateTask = deleteTemplateTask;
        mRenameTemplateTaskFactory = renameTemplateTaskFactory;
        mTemplateRepository = templateRepository;
        mParent = parent;
        mDictionaryProvider = dictionaryProvider;
        mQuickTextControlProvider = quickTextControlProvider;
        mScopeChangeAllowed = scopeChangeAllowed;
    }

    /**
     * A second editor is refused while one is open, because checkArgument throws
     * IllegalArgumentException. A missing selection makes checkNotNull throw NullPointerException
     * with the given message. The editor receives the selected item's own abilities rather than
     * the defaults from createTemplateAbilities.
     */
    public void editSelectedTemplate() {
        Preconditions.checkArgument(!mModel.isEditorOpened(), "Editor is already opened.");
        Preconditions.checkNotNull(mModel.getSelectedTemplate(), "No template is selected.");

        final TemplateItem templateItem = mModel.getSelectedTemplate();

        TemplateEditorBuilder.showTemplateEditorForUpdate(templateItem.getTemplate(), templateItem.getTemplateItemAbilities(), mUpdateTemplateTask, mPreferenceNode, mTemplateRepository, mParent, mDictionaryProvider, mQuickTextControlProvider);
    }

    /**
     * The factory builds a fresh task bound to this template for every rename. The dialog gets the
     * current name together with the repository, so it can compare against the stored templates.
     */
    void renameSelectedTemplate() {
        MultiMethodReportTemplate template = mModel.getSelectedTemplate().getTemplate();
        SimpleNamedTask renameTemplateTask = mRenameTemplateTaskFactory.create(template);
        TemplateEditorBuilder.showRenameTemplateDialog(template.getName(), renameTemplateTask, mTemplateRepository, mParent);
    }

    /**
     * An absent Optional clears the selection in the model; a present one selects the wrapped
     * TemplateItem.
     */
    public void selectTemplate(Optional target) {
        mModel.setSelectedTemplate(target);
    }

    void close() {
        mModel.fireManagerClosed();
    }

    /**
     * The selected template is read as an argument before clearSelection runs, so the task still
     * receives it. The message is built from the task's action name; for example, an action name
     * of "delete" gives "Contacting service to delete template...".
     */
    void deleteSelectedTemplate() {
        mTaskExecutor.executeTask(mDeleteSelectedTemplateTask,
                                  mModel.getSelectedTemplate().getTemplate(),
                                  "Contacting service to " + mDeleteSelectedTemplateTask.getActionName() + " template...");
        mModel.clearSelection();
    }

    /**
     * Only the editor-open flag is checked here; creating a template needs no selection.
     */
    void createNewTemplate() {
        Preconditions.checkArgument(!mModel.isEditorOpened(), "Editor is already opened.");
        TemplateEditorBuilder.showTemplateEditorForCreate(mRetrieveDocumentModels, createTemplateAbilities(), mCreateTemplateTask, mPreferenceNode, mTemplateRepository, mParent, mDictionaryProvider, mQuickTextControlProvider);
    }

    @VisibleForTesting 
    TemplateItemAbilities createTemplateAbilities() {
        return new TemplateItemAbilities(mScopeChangeAllowed, true, true, true);
    }

    /**
     * The copy is built locally with a unique name and private scope, then handed to the duplicate
     * task; the repository is not changed here.
     */
    void duplicateSelectedTemplate() {
        final TemplateItem source = mModel.getSelectedTemplate();
        if (source == null) {
            throw new IllegalStateException("Template selection is expected");
        }

        final MultiMethodReportTemplate sourceTemplate = source.getTemplate();
        String name = sourceTemplate.getName();

        DebugUtilities.printTrace("User duplicating report template [" + name + "] " + "with ID " + sourceTemplate.getTemplateId());
        // createUniqueName appends " copy" until the name no longer matches an existing one. For
        // example, "Chest" with "Chest" and "Chest copy" already stored becomes "Chest copy copy".
        name = TemplateManagerUtils.createUniqueName(MultiMethodReportTemplateUtils.extractTemplateNames(mTemplateRepository.getContent()), name);

        // Repeated " copy" suffixes can push the name past this limit, which is what sends the
        // user to the rename dialog below.
        int maxLength = 35;

        if (name.length() > maxLength) {
            DebugUtilities.printTrace("Duplicate name [" + name + "] is longer then the allowed length " + "( " + maxLength + "). Showing the rename dialog.");
            // The dialog gets the existing names and the length limit. An absent result means the
            // user cancelled, and nothing is duplicated.
            Optional nameFromInputDialog = NameInputDialog.getNameFromInputDialog(mParent, "Duplicate Template", name, MultiMethodReportTemplateUtils.extractTemplateNames(mTemplateRepository.getContent()), maxLength);
            
            if (!nameFromInputDialog.isPresent()) {
                DebugUtilities.printTrace("User canceled the report template renaming. Cancelling duplication.");
                return;
            }

            name = (String) nameFromInputDialog.get();
        }

        DebugUtilities.printTrace("Duplicating the report template with name: " + name);
        // The copy keeps the source's other fields but always gets the chosen name and a PRIVATE
        // sharing scope, whatever the source's scope was.
        MultiMethodReportTemplate duplicateTemplate = MultiMethodReportTemplateBuilder.from(sourceTemplate)
            .setName(name)
            .setSharingScope(SharingScope.PRIVATE)
            .build();

        // Send the cloned template to the duplicate task
        mTaskExecutor.executeTask(mDuplicateTemplateTask, duplicateTemplate, "Contacting service to " + mDuplicateTemplateTask.getActionName() + " template...");
        mModel.clearSelection();
    }

}
