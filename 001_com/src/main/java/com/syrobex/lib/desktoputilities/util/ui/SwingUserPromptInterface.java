/*
 * Implements UserPromptInterface with MultiMonitorOptionDialog message and option dialogs, all
 * parented on the one component given at construction. Progress dialogs are owned by the window
 * that holds that component.
 */
package com.syrobex.lib.desktoputilities.util.ui;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows the prompts as Swing dialogs over the given parent.
 */
public class SwingUserPromptInterface implements UserPromptInterface {

    private final Component mParent;

    public SwingUserPromptInterface(Component parent) {
        mParent = parent;
    }

    @Override
    public void showErrorDialog(String title, String message) {
        MultiMonitorOptionDialog.showMessageDialog(mParent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void showErrorDialog(String message, Throwable cause) {
        // A missing cause, or a cause without a message, adds nothing. Otherwise its message
        // follows after a blank line, so "Save failed" with a cause whose message is "Disk full"
        // shows both on separate lines.
        String detail = cause == null || cause.getMessage() == null ? "" : "\n\n" + cause.getMessage();
        MultiMonitorOptionDialog.showMessageDialog(mParent, message + detail, "Error", JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void showWarningDialog(String title, String message) {
        MultiMonitorOptionDialog.showMessageDialog(mParent, message, title, JOptionPane.WARNING_MESSAGE);
    }

    @Override
    public int showQuestionDialog(String title, String message, String[] options) {
        // options must hold at least one label, because options[0] is read as the preselected
        // button: an empty array throws ArrayIndexOutOfBoundsException and null throws
        // NullPointerException.
        return MultiMonitorOptionDialog.showOptionDialog(mParent, message, title, JOptionPane.DEFAULT_OPTION,
            JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
    }

    @Override
    public ProgressDialogInterface buildProgressDialog(String title, String message, long delayMs, boolean cancellable) {
        // The dialog's owner is the window that holds the parent, found through GuiUtilities, not
        // the parent component itself.
        return new ProgressDialog(GuiUtilities.getParentWindowForComponent(mParent), title, message, null, null,
            delayMs, cancellable);
    }
}
