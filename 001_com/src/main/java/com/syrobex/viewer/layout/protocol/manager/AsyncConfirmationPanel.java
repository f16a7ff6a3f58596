/*
 * Builds a confirmation strip with a right-aligned warning message and OK and Cancel buttons that
 * complete one AsyncReturn. Both actions share the callback and a DialogActionHandler. OK delivers
 * the handler's OK result, while Cancel first asks confirmDiscard when the handler reports unsaved
 * changes and then delivers a cancel result. Callers place getComponent() in their UI and drive
 * the enabled states, button visibility and message through the setters.
 */
package com.syrobex.viewer.layout.protocol.manager;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.ViewerIconLoader;

import StringUtilities.StringCheck;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class AsyncConfirmationPanel {
    private static final String okLabel = "OK";
    private static final String cancelLabel = "Cancel";
    private static final ImageIcon warningIcon = ViewerIconLoader.loadIcon("warning.png");
    private final JComponent component;
    private final JLabel messageLabel;
    private final Action okAction;
    private final Action cancelAction;
    private final JPanel buttonPanel;

    private AsyncConfirmationPanel(AsyncReturn callback,
                                   DialogActionHandler handler) {
        // The actions are created before the button panel so PanelUtilities can build buttons from
        // them. messageLabel must exist before createButtonPanel adds it.
        okAction = createOkAction(okLabel, callback, handler);
        cancelAction = createCancelAction(cancelLabel, callback, handler);
        messageLabel = createMessageLabel();
        buttonPanel = PanelUtilities.createButtonPanel(okAction, cancelAction);
        component = createButtonPanel(buttonPanel);
    }

    public static AsyncConfirmationPanel create(AsyncReturn callback,
                                                DialogActionHandler handler) {
        return new AsyncConfirmationPanel(callback, handler);
    }

    public JComponent getComponent() { return component; }

    public void setButtonsVisible(boolean visible) {
        // keep the current size when the buttons are hidden
        if (!visible && !component.getPreferredSize().equals(component.getSize())) component.setPreferredSize(component.getSize());
        // Nothing here resets the pinned preferred size, so after the buttons are shown again the
        // strip keeps that size until a later hide pins a new one.
        buttonPanel.setVisible(visible);
    }

    public void setOkEnabled(boolean enabled) { okAction.setEnabled(enabled); }

    public void setCancelEnabled(boolean enabled) {
        cancelAction.setEnabled(enabled);
        // Disabling cancel also greys out the message, so the message's look follows the cancel
        // button's state.
        messageLabel.setEnabled(enabled);
    }

    public void setMessage(String message) {
        // Blank text, as StringCheck judges it, clears both text and icon rather than showing an
        // empty warning.
        if (StringCheck.isStringBlank(message)) clearMessage();
        else {
            messageLabel.setText(message);
            messageLabel.setIcon(warningIcon);
        }
    }

    public void clearMessage() {
        messageLabel.setText("");
        messageLabel.setIcon(null);
    }

    private Action createOkAction(String okLabel, AsyncReturn callback,
                                  DialogActionHandler handler) {
        return new OkAction(this, okLabel, callback, handler);
    }

    private Action createCancelAction(String cancelLabel,
                                      AsyncReturn callback,
                                      DialogActionHandler handler) {
        // The cancel label is also passed as the title, so the discard dialog opened from
        // CancelAction is titled "Cancel".
        return new CancelAction(this, cancelLabel, handler, cancelLabel, callback);
    }

    final boolean confirmDiscard(String title) {
        final String message = "All the current changes will be lost. Continue?";
        int selection = MultiMonitorOptionDialog.showConfirmDialog(SwingUtilities.windowForComponent(getComponent()),
                                                                   message,
                                                                   title,
                                                                   JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        // OK_OPTION and YES_OPTION are both 0, so this is true only when OK is chosen.
        return selection == JOptionPane.YES_OPTION;
    }

    private JLabel createMessageLabel() {
        JLabel label = new JLabel();
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        return label;
    }

    private JPanel createButtonPanel(JPanel buttonPanel) {
        final JPanel buttonContainer = new JPanel(new BorderLayout());

        // This replaces the BorderLayout given to the constructor, and FlowLayout ignores the
        // BorderLayout constraints below. The label and button panel therefore sit side by side,
        // right-aligned, in the order they are added, with 5-pixel horizontal gaps and no vertical
        // gap.
        buttonContainer.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        buttonContainer.add(messageLabel, BorderLayout.CENTER);
        buttonContainer.add(buttonPanel, BorderLayout.EAST);
        buttonContainer.validate();

        return buttonContainer;
    }

}
