/*
 * Builds the Swing actions behind the quick text manager's controls, and each one logs its label
 * before it acts. Create, Duplicate and Edit open a QuickTextEditorDialog on a prepared quick
 * text. Rename and Delete instead run named tasks against the caching persister, through a rename
 * dialog or a glass-pane executor. Every action shares the collaborators given to the constructor.
 * They also share the after-delete task and exception handler, which are taken once from the
 * manager factory. The three filter actions only forward to the screen's showAll, showPublic and
 * showPrivate.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.datamodels.worklistcommon.mmr.QuickTextBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.QuickTextFactory;
import com.syrobex.datamodels.worklistcommon.mmr.QuickTextUtilities;
import com.syrobex.lib.desktoputilities.dialog.rename.NameInputDialog;
import com.syrobex.lib.desktoputilities.editor.EditorPanelFactory;
import com.syrobex.lib.desktoputilities.editor.EditorWrapperFactory;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateManagerUtils;
import com.syrobex.lib.desktoputilities.util.task.GlassPaneExecutor;
import com.syrobex.lib.desktoputilities.util.task.SimpleNamedTask;
import com.syrobex.lib.desktoputilities.util.task.TaskExceptionHandler;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public class QuickTextManagerActions {
    private static final String DIALOG_TITLE = "Rename Quick Text";
    final QuickTextManagerScreen mQuickTextManagerScreen;
    private final EditorWrapperFactory mEditorWrapperFactory;
    final CachingPersister mQuickTextProvider;
    final QuickTextFactory mQuickTextFactory;
    private final EditorPanelFactory mEditorPanelFactory;
    private final PreferenceNodeInterface mPreferencesRoot;
    private final QuickTextManagerFactory mManagerFactory;
    final SimpleNamedTask mAfterDeleteTask;
    final TaskExceptionHandler mTaskExceptionHandler;

    public QuickTextManagerActions(
        QuickTextManagerScreen quickTextManagerScreen, EditorWrapperFactory editorWrapperFactory, CachingPersister quickTextProvider, QuickTextFactory quickTextFactory, PreferenceNodeInterface preferencesRoot,
        EditorPanelFactory editorPanelFactory, QuickTextManagerFactory quickTextManagerFactory) {
        mQuickTextManagerScreen = quickTextManagerScreen;
        mEditorWrapperFactory = editorWrapperFactory;
        mQuickTextProvider = quickTextProvider;
        mPreferencesRoot = preferencesRoot;
        mEditorPanelFactory = editorPanelFactory;
        mQuickTextFactory = quickTextFactory;
        mManagerFactory = quickTextManagerFactory;
        // Both are fetched once here, so every rename and delete run through this instance uses
        // the same after-delete task and exception handler.
        mAfterDeleteTask = mManagerFactory.getAfterDeleteAction();
        mTaskExceptionHandler = mManagerFactory.createTaskExceptionHandler();
    }

    /**
     * Despite the method name, this action is labelled Close and only closes the manager screen;
     * it saves nothing.
     */
    Action createOkAction() {
        return new AbstractAction("Close") {
            public void actionPerformed(ActionEvent e) {
                logAction(this);

                mQuickTextManagerScreen.close();
            }
        };
    }

    Action createNewAction() {
        return new AbstractAction("Create...") {
            public void actionPerformed(ActionEvent e) {
                logAction(this);

                // Each press gets a fresh empty quick text from the factory, so nothing carries
                // over between creations.
                QuickText quickTextToEdit = mQuickTextFactory.createEmptyQuickText();

                showEditor(quickTextToEdit, QuickTextEditorDialog.Mode.CREATE);
            }
        };
    }

    Action createDuplicateAction() {
        return new AbstractAction("Duplicate...") {
            public void actionPerformed(ActionEvent e) {
                logAction(this);

                QuickText origQuickText = mQuickTextManagerScreen.getSelectedQuickText();
                // Only name, description and content are copied onto a fresh empty quick text, so
                // any other field keeps the empty quick text's value. The name comes from
                // determineDuplicateName rather than reusing the original.
                QuickText duplicated = mQuickTextFactory.createBuilder(mQuickTextFactory.createEmptyQuickText())
                    .setName(determineDuplicateName(origQuickText))
                    .setDescription(origQuickText.getDescription())
                    .setContent(origQuickText.getContent())
                    .build();
                showEditor(duplicated, QuickTextEditorDialog.Mode.DUPLICATE);
            }
        };
    }

    Action createEditAction() {
        return new AbstractAction("Edit...") {
            public void actionPerformed(ActionEvent e) {
                logAction(this);

                // Unlike Duplicate, the selected instance itself goes to the editor in EDIT mode,
                // with no copy made here.
                QuickText quickTextToEdit = mQuickTextManagerScreen.getSelectedQuickText();

                showEditor(quickTextToEdit, QuickTextEditorDialog.Mode.EDIT);
            }
        };
    }

    Action createRenameAction() {
        return new AbstractAction("Rename...") {
            public void actionPerformed(ActionEvent e) {
                logAction(this);

                QuickText origQuickText = mQuickTextManagerScreen.getSelectedQuickText();
                // Names are collected from the persister's content at the moment of the press.
                // They are handed to the dialog along with the current name, the rename task and
                // the shared exception handler.
                Set<String> allNames = QuickTextUtilities.extractQuickTextNames(mQuickTextProvider.getContent());
                SimpleNamedTask renameTask = createRenameQuickTextTask(mQuickTextProvider, origQuickText, mQuickTextFactory);
                NameInputDialog.showRenameDialog(mQuickTextManagerScreen.getComponent(), DIALOG_TITLE, origQuickText.getName(), allNames, renameTask, mTaskExceptionHandler,
                                                 35);
            }
        };
    }

    /**
     * Creates a task that takes a new name, sets it on a builder and passes the built quick text
     * to the persister's updateItem. The builder is made once from origQuickText when the task is
     * created, so every run of this task reuses that same builder. The method uses only its
     * arguments, not instance state.
     */
    public static SimpleNamedTask createRenameQuickTextTask(final CachingPersister quickTextProvider, QuickText origQuickText, QuickTextFactory quickTextFactory) {
        final QuickTextBuilder builder = quickTextFactory.createBuilder(origQuickText);

        return new SimpleNamedTask<String>("rename", "quick text") {
            @Override
            protected void executeInternal(String name) throws Exception {
                QuickText updatedQt = builder.setName(name).build();
                quickTextProvider.updateItem(updatedQt);
            }
        };
    }

    Action createDeleteAction() {
        return new AbstractAction("Delete") {
            public void actionPerformed(ActionEvent e) {
                logAction(this);

                QuickText deleteQT = mQuickTextManagerScreen.getSelectedQuickText();
                int choice = MultiMonitorOptionDialog.showConfirmDialog(
                    mQuickTextManagerScreen.getComponent(), "Are you sure you want to delete the quick text \"" + deleteQT.getName() + "\"?",
                    "Delete Quick Text", JOptionPane.YES_NO_OPTION);
                // Only an explicit YES proceeds; any other returned value logs the refusal and
                // returns without deleting anything.
                if (choice != JOptionPane.YES_OPTION) {
                    DebugUtilities.printTrace("User decided not to delete quick text \"" + deleteQT.getName() + "\"");
                    return;
                }

                // The delete runs on a glass-pane executor over the manager component, with the
                // selected quick text as the task argument. The progress message takes its verb
                // from the task's action name, giving "Contacting service to delete quick
                // text...".
                SimpleNamedTask deleteTask = createDeleteQuickTextTask(mQuickTextProvider, mAfterDeleteTask);
                GlassPaneExecutor.build(mQuickTextManagerScreen.getComponent(), mTaskExceptionHandler, false)
                    .executeTask(deleteTask, deleteQT, "Contacting service to " + deleteTask.getActionName() + " quick text...");
            }
        };
    }

    Action createShowAllAction() {
        return new AbstractAction("All Quick Texts") {
            public void actionPerformed(ActionEvent e) {
                logAction(this);

                mQuickTextManagerScreen.showAll();
            }
        };
    }

    Action createShowPublicAction() {
        return new AbstractAction("Public Quick Texts") {
            public void actionPerformed(ActionEvent e) {
                logAction(this);

                mQuickTextManagerScreen.showPublic();
            }
        };
    }

    Action createShowPrivateAction() {
        return new AbstractAction("My Quick Texts") {
            public void actionPerformed(ActionEvent e) {
                logAction(this);

                mQuickTextManagerScreen.showPrivate();
            }
        };
    }

    /**
     * Create, Duplicate and Edit all funnel through here. Each press builds one new dialog,
     * parented to the manager component and given the same collaborators this class holds, so only
     * the quick text and the mode differ between those actions.
     */
    final void showEditor(QuickText quickText, QuickTextEditorDialog.Mode mode) {
        final QuickTextEditorDialog dialog = new QuickTextEditorDialog(mQuickTextManagerScreen.getComponent(), mEditorWrapperFactory, quickText, mode, mQuickTextProvider,
                                                                       mQuickTextFactory, mPreferencesRoot, mEditorPanelFactory, mManagerFactory);
        dialog.show();
    }

    /**
     * Reads back the label given to the AbstractAction constructor through Action.NAME; for the
     * Delete action this logs "User pressed Delete in the quick text manager".
     */
    static void logAction(Action action) {
        String name = (String)action.getValue(Action.NAME);
        DebugUtilities.printTrace("User pressed " + name + " in the quick text manager");
    }

    /**
     * Collects every stored quick text name from the persister and passes them, with the original
     * name as the base, to TemplateManagerUtils.createUniqueName. Its result becomes the
     * duplicate's name, so the name is computed against the names stored at the moment of the
     * press.
     */
    final String determineDuplicateName(QuickText qt) {
        return TemplateManagerUtils.createUniqueName(QuickTextUtilities.extractQuickTextNames(mQuickTextProvider.getContent()), qt.getName());
    }

    /**
     * Creates a delete task whose argument is the quick text to remove. It traces the name,
     * deletes the item through the persister, then runs the supplied follow-up task with the same
     * quick text. Because the follow-up runs after deleteItem, an exception from deleteItem leaves
     * it unrun and propagates out of executeInternal.
     */
    static SimpleNamedTask createDeleteQuickTextTask(final CachingPersister quickTextProvider, final SimpleNamedTask task) {
        return new SimpleNamedTask<QuickText>("delete", "quick text") {
            @Override
            protected void executeInternal(QuickText qt) throws Exception {
                DebugUtilities.printTrace("Deleting quick text \"" + qt.getName() + "\"");
                quickTextProvider.deleteItem(qt);
                task.execute(qt);
            }
        };
    }
}
