/*
 * Shows modal confirmation and message dialogs and runs the chosen action. The close confirmation
 * offers Save, Discard and Continue Editing and runs the save or discard action through an
 * ActionAdapter. The cancel confirmation offers only Discard and Continue Editing. The default
 * discard action disposes the window that holds the parent component. The error and warning
 * dialogs build a message from a summary, a suggestion and optional details, log it, and then
 * display it.
 */
package com.syrobex.lib.desktoputilities.util;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.lib.guiutilities.actions.ActionAdapter;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DialogUtils {
    private static final String CONTACT_PACS_ADMIN = "Contact your PACS administrator if the problem persists.";
    private static final String CONFIRMATION_CONTINUE_EDITING = "Continue Editing";
    private static final String DISCARD_ACTION_NAME = "Discard";
    private static final String SAVE_ACTION_NAME = "Save";

    private DialogUtils() {
    }

    public static void showCloseConfirmation(Action saveAction, Component parent) {
        // Uses the default discard action, which closes the window that contains parent.
        showCloseConfirmation(saveAction, getConfirmationDiscardAction(parent), parent);
    }

    public static void showCloseConfirmation(Action saveAction, Action discardAction, Component parent) {
        String message = "There are unsaved changes. Do you want to save?";
        ActionAdapter saveActionAdapter = new ActionAdapter(saveAction);
        ActionAdapter discardActionAdapter = createConfirmationDiscardActionAdapter(discardAction);
        String[] closeConfirmButtons = new String[] { SAVE_ACTION_NAME, DISCARD_ACTION_NAME, CONFIRMATION_CONTINUE_EDITING };
        // The result is used as an index into the button array, and JOptionPane.CLOSED_OPTION
        // marks a dialog that was closed without a choice.
        int result = MultiMonitorOptionDialog.showOptionDialog(parent, message, "Unsaved changes", JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, closeConfirmButtons, null);
        // Closing the dialog and pressing Continue Editing both leave the editor as it is; the
        // button text, not its index, picks the action, so the labels must stay distinct.
        if (result != JOptionPane.CLOSED_OPTION && !closeConfirmButtons[result].equals(CONFIRMATION_CONTINUE_EDITING)) {
            if (closeConfirmButtons[result].equals(SAVE_ACTION_NAME)) {
                // Index 0 runs saveAction and index 1 runs the discard action, with the parent and
                // the button name handed to the adapter.
                saveActionAdapter.actionPerformed(parent, SAVE_ACTION_NAME);
            } else if (closeConfirmButtons[result].equals(DISCARD_ACTION_NAME)) {
                discardActionAdapter.actionPerformed(parent, DISCARD_ACTION_NAME);
            } else {
                DebugUtilities.printWarning("Unknown answer from confirmation dialog: " + result);
            }
        } else {
            DebugUtilities.printTrace("User chose to continue editing");
        }
    }

    public static void showCancelConfirmation(Component parent) {
        String message = "Cancelling now will discard your changes.\nHow do you want to proceed?";
        ActionAdapter discardActionAdapter = createConfirmationDiscardActionAdapter(getConfirmationDiscardAction(parent));
        String[] options = new String[] { DISCARD_ACTION_NAME, CONFIRMATION_CONTINUE_EDITING };
        int result = MultiMonitorOptionDialog.showOptionDialog(parent, message, "Unsaved changes", JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, null);
        // Here index 0 is Discard and index 1 is Continue Editing, so only the discard action can
        // run.
        if (result != JOptionPane.CLOSED_OPTION && !options[result].equals(CONFIRMATION_CONTINUE_EDITING)) {
            if (options[result].equals(DISCARD_ACTION_NAME)) {
                discardActionAdapter.actionPerformed(parent, DISCARD_ACTION_NAME);
            } else {
                DebugUtilities.printWarning("Unknown answer from confirmation dialog: " + result);
            }
        } else {
            DebugUtilities.printTrace("User chose to continue editing");
        }
    }

    private static ActionAdapter createConfirmationDiscardActionAdapter(Action discardAction) {
        return new ActionAdapter(discardAction);
    }

    /**
     * Built fresh for each dialog and bound to the given parent; if the parent is null or not
     * inside any window, it only logs.
     */
    private static AbstractAction getConfirmationDiscardAction(final Component parent) {
        return new AbstractAction(DISCARD_ACTION_NAME) {
            @Override
            public void actionPerformed(ActionEvent e) {
                DebugUtilities.printTrace("User chose to discard Quick Text Editor changes");
                Window window = getWindowForComponent(parent);
                if (null != window) {
                    window.dispose();
                }
            }
        };
    }

    public static void showError(Exception e, String summary, String suggestion, String details, String messageType,
            Component parent) {
        showMessage(e, summary, suggestion, details, messageType, parent, true, JOptionPane.ERROR_MESSAGE);
    }

    public static void showWarning(Exception e, String summary, String suggestion, String details, String messageType,
            Component parent, boolean showPacsAdmin) {
        showMessage(e, summary, suggestion, details, messageType, parent, showPacsAdmin, JOptionPane.WARNING_MESSAGE);
    }

    private static void showMessage(Exception e, String summary, String suggestion, String details, String messageType,
            Component parent, boolean showPacsAdmin, int messageTypeInt) {
        String message = createErrorMessage(summary, suggestion, details, showPacsAdmin);
        // Warnings are logged with the exception's string form, and errors with printException so
        // the stack trace is kept.
        if (messageTypeInt == JOptionPane.WARNING_MESSAGE) {
            DebugUtilities.printWarning(message + ". Exception: " + e);
        } else if (messageTypeInt == JOptionPane.ERROR_MESSAGE) {
            DebugUtilities.printException(message, e);
        }
        // messageType is used as the dialog title, while messageTypeInt picks the icon.
        JOptionPane.showMessageDialog(parent, message, messageType, messageTypeInt);
    }

    private static String createErrorMessage(String summary, String suggestion, String details, boolean showPacsAdmin) {
        // For example, summary "Save failed", suggestion "Try again", null details and
        // showPacsAdmin true give "Save failed." then "Try again." on the next line, followed by a
        // blank line and the administrator note.
        StringBuilder sb = new StringBuilder(summary + ".");
        sb.append("\n" + suggestion + ".");
        if (null != details) {
            sb.append("\n\n" + details + ".");
        }
        if (showPacsAdmin) {
            sb.append("\n\n" + CONTACT_PACS_ADMIN);
        }
        return sb.toString();
    }

    /**
     * Returns the component itself when it is a window, and otherwise its ancestor window, which
     * is null if the component is not yet placed in a window.
     */
    static Window getWindowForComponent(Component component) {
        if (null == component) {
            return null;
        } else if (component instanceof Window) {
            return (Window) component;
        } else {
            return SwingUtilities.windowForComponent(component);
        }
    }
}
