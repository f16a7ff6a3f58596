/*
 * Forwards the editor's save, close and discard actions to runnables supplied at construction.
 * Close and discard first check that they are on the event dispatch thread and log the user
 * action. Save runs its task directly, without either step.
 */
package com.syrobex.lib.desktoputilities.template.gui;

import GuiUtilities.Event.EventQueueUtilities;

public class TemplateEditorController {

    private final Runnable mSaveTask;
    private final Runnable mEditorCloseTask;
    private final Runnable mEditorDiscardTask;

    public TemplateEditorController(Runnable saveTask, Runnable editorCloseTask,
                                    Runnable editorDiscardTask) {
        mSaveTask = saveTask;
        mEditorCloseTask = editorCloseTask;
        mEditorDiscardTask = editorDiscardTask;
    }

    public void save() {
        mSaveTask.run();
    }

    public void closeEditor() {
        EventQueueUtilities.ensureEventDispatcherThread();
        TemplateEditorUtils.logAction("Close", " close the template editor.");
        mEditorCloseTask.run();
    }

    public void discardEditor() {
        EventQueueUtilities.ensureEventDispatcherThread();
        TemplateEditorUtils.logAction("Cancel", " cancel the changes in the template editor");
        mEditorDiscardTask.run();
    }

}
