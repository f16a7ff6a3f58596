/*
 * Hooks a JTextField's document to a new UndoManager and binds Ctrl+Z and Ctrl+Y in the field's
 * focused input map to undo and redo actions. The manager is returned so the caller can keep or
 * discard it. Calling this twice on one field adds a second manager to the document and rebinds
 * the keys to the newer one.
 */
package com.syrobex.lib.guiutilities;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

/**
 * Simple wrapper to encapsulate the functionality of hooking up a JTextField to a UndoManager
 */
public class UndoManagerUtilities {
    private static final String REDO = "Redo";
    private static final String UNDO = "Undo";

    public static UndoManager attachUndoManager(final JTextField musicTextField) {
        final UndoManager undoManager = new UndoManager();
        musicTextField.getDocument().addUndoableEditListener(undoManager);
        musicTextField.getActionMap().put(UNDO, createUndoAction(undoManager));
        musicTextField.getInputMap().put(KeyStroke.getKeyStroke("control Z"), UNDO);

        musicTextField.getActionMap().put(REDO, createRedoAction(undoManager));
        musicTextField.getInputMap().put(KeyStroke.getKeyStroke("control Y"), REDO);
        return undoManager;
    }

    private static Action createUndoAction(final UndoManager undoManager) {
        return new AbstractAction(UNDO) {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Checking canUndo first avoids the CannotUndoException that undo() throws when
                // there is nothing to undo.
                if (undoManager.canUndo()) {
                    undoManager.undo();
                }
            }
        };
    }

    private static Action createRedoAction(final UndoManager undoManager) {
        return new AbstractAction(REDO) {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Same guard for redo: redo() throws CannotRedoException when nothing can be
                // redone.
                if (undoManager.canRedo()) {
                    undoManager.redo();
                }
            }
        };
    }
}
