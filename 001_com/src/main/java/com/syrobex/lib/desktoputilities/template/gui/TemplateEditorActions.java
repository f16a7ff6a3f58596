/*
 * Wraps the controller's save, close and discard operations in Swing Actions labelled Save, Close
 * and Cancel. The Save action's enabled state follows the model's canSave: it is set when the
 * action is built and checked again each time the model calls modelChanged. All three actions are
 * built once in the constructor and returned by the getters, so every caller shares the same
 * instances.
 */
package com.syrobex.lib.desktoputilities.template.gui;

import com.syrobex.lib.desktoputilities.template.gui.TemplateEditorModel.TemplateEditorModelListener;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class TemplateEditorActions {

    private final Action mSaveAndCloseAction;
    private final Action mCloseAction;
    private final Action mCancelAction;
    /**
     * Read by each action's handler at the moment the action fires, not when the action is built.
     */
    final TemplateEditorController mController;

    public TemplateEditorActions(final TemplateEditorModel editorModel,
            TemplateEditorController controller) {
        mController = controller;
        mSaveAndCloseAction = createSaveAndCloseAction(editorModel);
        mCloseAction = createCloseAction();
        mCancelAction = createCancelAction();
    }

    public Action getSaveAndCloseAction() {
        return mSaveAndCloseAction;
    }

    public Action getCloseAction() {
        return mCloseAction;
    }

    public Action getCancelAction() {
        return mCancelAction;
    }

    /**
     * The initialiser block runs while the action is built, so Save starts disabled if the model
     * cannot save yet, and the listener it registers re-evaluates canSave on every model change.
     */
    private Action createSaveAndCloseAction(final TemplateEditorModel editorModel) {
        return new AbstractAction("Save") {
            {
                setEnabled(editorModel.canSave());
                editorModel.setListener(new TemplateEditorModelListener() {
                    @Override
                    public void modelChanged() {
                        setEnabled(editorModel.canSave());
                    }
                });
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // Reached only while canSave holds, because a button whose Action is disabled is
                // disabled too and does not fire.
                mController.save();
            }
        };
    }

    private Action createCloseAction() {
        return new AbstractAction("Close") {
            @Override
            public void actionPerformed(ActionEvent e) {
                mController.closeEditor();
            }
        };
    }

    /**
     * Labelled "Cancel", but it routes to discardEditor, which runs the discard task and not the
     * close task.
     */
    private Action createCancelAction() {
        return new AbstractAction("Cancel") {
            @Override
            public void actionPerformed(ActionEvent e) {
                mController.discardEditor();
            }
        };
    }

}
